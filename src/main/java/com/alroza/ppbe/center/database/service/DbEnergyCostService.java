/*
 * Thin Spring service that passes each call straight to the injected DbEnergyCostDao to list,
 * fetch by id, save and delete DbEnergyCost rows, with no checks or state of its own.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbEnergyCostDao;
import com.alroza.ppbe.center.database.model.filedb.DbEnergyCost;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbEnergyCostService {

    @Autowired
    private DbEnergyCostDao dbEnergyCostDao;

    public List<DbEnergyCost> getDbEnergyCosts() {
        return dbEnergyCostDao.findAll();
    }

    public DbEnergyCost getDbEnergyCost(long id) {
        // Returns null rather than an empty Optional when no row has this id, so callers must
        // null-check the result.
        return dbEnergyCostDao.findById(id).orElse(null);
    }

    public void save(DbEnergyCost dbEnergyCost) {
        dbEnergyCostDao.save(dbEnergyCost);
    }

    public void saveAll(List<DbEnergyCost> dbEnergyCostList) {
        dbEnergyCostDao.saveAll(dbEnergyCostList);
    }


    public void delete(long id) {
        dbEnergyCostDao.deleteById(id);
    }


    public void deleteAll() {
        dbEnergyCostDao.deleteAll();
    }


    public void initDefaultData() {

    }
}
