/*
 * Spring service over DbActionLogSettingDao for the single log-retention settings row.
 * initDefaultData inserts the row into an empty table, getDbActionLogSetting returns the first row
 * from findAll, and save writes changes. Reading before anything is stored throws
 * IndexOutOfBoundsException from get(0).
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbActionLogSettingDao;
import com.alroza.ppbe.center.database.model.filedb.DbActionLogSetting;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbActionLogSettingService {

	@Autowired
	private DbActionLogSettingDao dbActionLogSettingDao;

	public DbActionLogSetting getDbActionLogSetting() {
		List<DbActionLogSetting> dbActionLogSettingList = dbActionLogSettingDao.findAll();
		return dbActionLogSettingList.get(0);
	}

	public DbActionLogSetting save(DbActionLogSetting dbActionLogSetting) {
		return dbActionLogSettingDao.save(dbActionLogSetting);
	}

	public void initDefaultData() {
		// Seeds only when findAll returns no rows, so a second call adds nothing.
		if (dbActionLogSettingDao.findAll().size() == 0) {
			//if no setting is stored yet: logs never expire by time (-1), at most 10000 records, no Event Viewer sync
			DbActionLogSetting dbActionLogSetting = new DbActionLogSetting();
			dbActionLogSetting.setTime(-1L);
			dbActionLogSetting.setNumber(10000);
			dbActionLogSetting.setSyncEventViewer(false);

			dbActionLogSettingDao.save(dbActionLogSetting);
		}
	}
}
