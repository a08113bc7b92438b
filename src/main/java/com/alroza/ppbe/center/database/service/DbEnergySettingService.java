/*
 * Keeps a single stored energy setting. initDefaultData inserts a default record when the table is
 * empty, and getDbEnergySetting returns the first record, throwing IndexOutOfBoundsException if
 * none exists, so initDefaultData must run first.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbEnergySettingDao;
import com.alroza.ppbe.center.database.model.filedb.DbEnergySetting;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbEnergySettingService {

	@Autowired
	private DbEnergySettingDao dbEnergySettingDao;
	
	public DbEnergySetting getDbEnergySetting() {
		
		return dbEnergySettingDao.findAll().get(0);
	}
	
	public void save(DbEnergySetting dbEnergySetting) {
		
		dbEnergySettingDao.save(dbEnergySetting);
	}
	
	public void initDefaultData() {
		
		// Acts only on an empty table, so repeated calls never add a second record.
		if (dbEnergySettingDao.findAll().size() == 0) {
			
			DbEnergySetting dbEnergySetting = new DbEnergySetting();
			dbEnergySetting.setCountryCode("");
			dbEnergySetting.setCo2Emitted(0f);
			dbEnergySetting.setCo2EmittedUnit(0);
			
			dbEnergySettingDao.save(dbEnergySetting);
		}
	}
}
