/*
 * Keeps the DbEnergyCountryTable rows in step with the country energy list held by the
 * ManagementModule singleton, and otherwise passes lookups, saves and deletes straight to the DAO.
 * initDefaultData needs ManagementModule to have its country data ready, because it copies each
 * entry's name, code, CO2 figures, cost and currency into a new row.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.core.ManagementModule;
import com.alroza.ppbe.center.database.dao.filedb.DbEnergyCountryTableDao;
import com.alroza.ppbe.center.database.model.filedb.DbEnergyCountryTable;
import com.alroza.ppbe.core.country.info.CountryEnergyInfo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbEnergyCountryTableService {

    @Autowired
    private DbEnergyCountryTableDao dbEnergyCountryTableDao;


    public List<DbEnergyCountryTable> getDbEnergyCountryTableList() {
        return this.dbEnergyCountryTableDao.findAll();
    }

    public DbEnergyCountryTable getDbEnergyCountryTableByCountryCode(String countryCode) {
        return this.dbEnergyCountryTableDao.findByCountryCode(countryCode);
    }

    public void save(DbEnergyCountryTable dbEnergyCountryTable) {
        this.dbEnergyCountryTableDao.save(dbEnergyCountryTable);
    }

    public void delete(long id) {
        this.dbEnergyCountryTableDao.deleteById(id);
    }


    public void initDefaultData() {
        ArrayList<CountryEnergyInfo> countryEnergyInfoList = ManagementModule.getInstance().getCountryEnergyInfos().all();
        // Only row counts are compared, so a table with the right number of rows but stale values
        // is left as it is, while any count mismatch triggers a full rebuild.
        if (this.dbEnergyCountryTableDao.findAll().size() != countryEnergyInfoList.size()) {
            // Clearing the table first means old and new rows never sit side by side. Each entry
            // is then saved one at a time.
            this.dbEnergyCountryTableDao.deleteAll();

            for (CountryEnergyInfo countryEnergyInfo : countryEnergyInfoList) {
                DbEnergyCountryTable dbEnergyCountryTable = new DbEnergyCountryTable();
                dbEnergyCountryTable.setCountryName(countryEnergyInfo.getCountryName());
                dbEnergyCountryTable.setCountryCode(countryEnergyInfo.getCountryCode());
                dbEnergyCountryTable.setCo2EmittedKg(countryEnergyInfo.getEmittedCO2Kg());
                dbEnergyCountryTable.setCo2EmittedLb(countryEnergyInfo.getEmittedCO2Lb());
                dbEnergyCountryTable.setCost(countryEnergyInfo.getElectricCost());
                dbEnergyCountryTable.setCurrency(countryEnergyInfo.getCurrency());
                this.dbEnergyCountryTableDao.save(dbEnergyCountryTable);
            }
        }
    }
}
