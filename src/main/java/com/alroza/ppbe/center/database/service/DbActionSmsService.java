/*
 * Spring service over DbActionSmsDao for the single SMS settings row. initDefaultData seeds the
 * row when the table is empty, and save writes it back. getDbActionSms returns the first row that
 * findAll yields and throws IndexOutOfBoundsException on an empty table.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbActionSmsDao;
import com.alroza.ppbe.center.database.model.filedb.DbActionSms;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbActionSmsService {

	@Autowired
	private DbActionSmsDao dbActionSmsDao;

	public DbActionSms getDbActionSms() {
		List<DbActionSms> dbActionSmsList = dbActionSmsDao.findAll();
		return dbActionSmsList.get(0);
	}

	public DbActionSms save(DbActionSms dbActionSms) {
		return dbActionSmsDao.save(dbActionSms);
	}

	public void initDefaultData() {
		if (dbActionSmsDao.findAll().size() == 0) {
			//if no setting is stored yet: SMS off, messages encoded in UTF-8
			DbActionSms dbActionSms = new DbActionSms();
			dbActionSms.setActivate(false);
			dbActionSms.setEncode("UTF-8");

			dbActionSmsDao.save(dbActionSms);
		}
	}
}
