/*
 * Read-only Spring service that returns every row of the Flyway schema history table through its
 * DAO, for callers that inspect applied migrations.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbFlywaySchemaHistoryDao;
import com.alroza.ppbe.center.database.model.filedb.DbFlywaySchemaHistory;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbFlywaySchemaHistoryService {
    @Autowired
    private DbFlywaySchemaHistoryDao dbFlywaySchemaHistoryDao;

    public List<DbFlywaySchemaHistory> findAll() {
        return dbFlywaySchemaHistoryDao.findAll();
    }
}
