/*
 * Holds the user action log filter record and creates a default one on an empty store. The default
 * has no time scope, no search string and 200 records per page.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbUserActionLogFilterDao;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLogFilter;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbUserActionLogFilterService {

    @Autowired
    private DbUserActionLogFilterDao dbUserActionLogFilterDao;

    /**
     * Returns the first stored filter. It throws IndexOutOfBoundsException when the store is
     * empty, so initDefaultData must run first.
     */
    public DbUserActionLogFilter getDbUserActionLogFilter() {
        List<DbUserActionLogFilter> dbUserActionLogFilterList = dbUserActionLogFilterDao.findAll();
        return dbUserActionLogFilterList.get(0);
    }

    /**
     * Unlike the other save methods here, this returns what the DAO saved, so callers can use the
     * persisted instance.
     */
    public DbUserActionLogFilter save(DbUserActionLogFilter dbUserActionLogFilter) {
        return dbUserActionLogFilterDao.save(dbUserActionLogFilter);
    }

    public void initDefaultData() {
        List<DbUserActionLogFilter> dbUserActionLogFilterList = dbUserActionLogFilterDao.findAll();
        if (dbUserActionLogFilterList.size() == 0) {
            //if no filter is stored yet, create and fill the data
            DbUserActionLogFilter dbUserActionLogFilter = new DbUserActionLogFilter();
            // The start and end dates and hours all get -1 together, so no part of the time scope
            // is set.
            dbUserActionLogFilter.setTimeScopeStartDate(-1L);
            dbUserActionLogFilter.setTimeScopeEndDate(-1L);
            dbUserActionLogFilter.setTimeScopeStartHour(-1L);
            dbUserActionLogFilter.setTimeScopeEndHour(-1L);
            dbUserActionLogFilter.setSearchString(null);
            // The page size defaults to 200 records.
            dbUserActionLogFilter.setRecordsPerPage(200);

            dbUserActionLogFilterDao.save(dbUserActionLogFilter);
        }
    }
}
