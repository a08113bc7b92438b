/*
 * Spring service over the stored action-log filter: initDefaultData seeds it, getDbActionLogFilter
 * reads it and save writes it through the DAO. initDefaultData has to have run before
 * getDbActionLogFilter, which takes element 0 of findAll and throws IndexOutOfBoundsException on
 * an empty table. With several rows stored, the first one findAll returns is used.
 */
package com.alroza.ppbe.database.service;

import com.alroza.ppbe.core.util.CollectionUtil;
import com.alroza.ppbe.database.dao.filedb.DbActionLogFilterDao;
import com.alroza.ppbe.database.model.filedb.DbActionLogFilter;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbActionLogFilterService {

	@Autowired
	private DbActionLogFilterDao dbActionLogFilterDao;

	public DbActionLogFilter getDbActionLogFilter() {
		List<DbActionLogFilter> dbActionLogFilterList = dbActionLogFilterDao.findAll();
		return dbActionLogFilterList.get(0);
	}

	public DbActionLogFilter save(DbActionLogFilter dbActionLogFilter) {
		return dbActionLogFilterDao.save(dbActionLogFilter);
	}

	public void initDefaultData() {
		List<DbActionLogFilter> dbActionLogFilterList = dbActionLogFilterDao.findAll();
		// Seeds only when the table is empty, so calling this at every start never adds a second
		// filter or overwrites one already stored.
		if (dbActionLogFilterList.size() == 0) {
			//if no filter is stored yet, store one that lets every event log through
			DbActionLogFilter dbActionLogFilter = new DbActionLogFilter();
			dbActionLogFilter.setTimeScopeStartDate(-1L);
			dbActionLogFilter.setTimeScopeEndDate(-1L);
			dbActionLogFilter.setTimeScopeStartHour(-1L);
			dbActionLogFilter.setTimeScopeEndHour(-1L);
			dbActionLogFilter.setTimeScopeStartMin(-1L);
			dbActionLogFilter.setTimeScopeEndMin(-1L);
			dbActionLogFilter.setTimeScopeSunday(true);
			dbActionLogFilter.setTimeScopeMonday(true);
			dbActionLogFilter.setTimeScopeTuesday(true);
			dbActionLogFilter.setTimeScopeWednesday(true);
			dbActionLogFilter.setTimeScopeThursday(true);
			dbActionLogFilter.setTimeScopeFriday(true);
			dbActionLogFilter.setTimeScopeSaturday(true);
			dbActionLogFilter.setSeveritySevere(true);
			dbActionLogFilter.setSeverityWarning(true);
			dbActionLogFilter.setSeverityInfo(true);
			dbActionLogFilter.setTypeSystem(true);
			dbActionLogFilter.setTypePower(true);
			dbActionLogFilter.setSeveritySpecificEventId(-1);
			dbActionLogFilter.setNotiTypeSystem(true);
			dbActionLogFilter.setNotiTypeGroup(true);
			dbActionLogFilter.setNotiTypeUps(true);
			dbActionLogFilter.setNotiTypePdu(true);
			dbActionLogFilter.setNotiTypeAts(true);
			// Null rather than an empty string, so readers of the default filter must handle a
			// missing search text.
			dbActionLogFilter.setSearchString(null);
			dbActionLogFilter.setRecordsPerPage(200);
			// An empty list passed through CollectionUtil.listToString, so the stored MIB type
			// list is that helper's text for no entries, not null.
			dbActionLogFilter.setMibTypeList(CollectionUtil.listToString(new ArrayList<>()));

			dbActionLogFilterDao.save(dbActionLogFilter);
		}
	}
}
