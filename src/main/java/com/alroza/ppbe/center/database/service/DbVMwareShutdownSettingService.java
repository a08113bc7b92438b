/*
 * Reads and stores one shutdown setting per VMware device type and id, and can create and save a
 * default one when none exists.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbVMwareShutdownSettingDao;
import com.alroza.ppbe.center.database.model.field.VMwareDeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownSetting;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbVMwareShutdownSettingService {

	@Autowired
	private DbVMwareShutdownSettingDao dbShutdownSettingDao;

	public DbVMwareShutdownSetting getShutdownSetting(VMwareDeviceType vmwareDeviceType, Long vmwareDeviceId) {
		List<DbVMwareShutdownSetting> shutdownSettingList = dbShutdownSettingDao
				.findByVmwareDeviceTypeAndVmwareDeviceId(vmwareDeviceType, vmwareDeviceId);
		if (shutdownSettingList != null && !shutdownSettingList.isEmpty()) {
			// If several settings match the same device, only the first returned by the DAO is
			// used.
			return shutdownSettingList.get(0);
		} else {
			return null;
		}
	}

	public List<DbVMwareShutdownSetting> getAllShutdownSettings() {
		return dbShutdownSettingDao.findAll();
	}

	/**
	 * Creates and saves a setting with only device type and id set, and returns what the DAO save
	 * returns rather than the local object.
	 */
	public DbVMwareShutdownSetting initShutdownSetting(VMwareDeviceType vmwareDeviceType, Long vmwareDeviceId) {
		DbVMwareShutdownSetting shutdown = new DbVMwareShutdownSetting();
		shutdown.setVmwareDeviceId(vmwareDeviceId);
		shutdown.setVmwareDeviceType(vmwareDeviceType);
		return this.save(shutdown);
	}

	public DbVMwareShutdownSetting save(DbVMwareShutdownSetting shutdown) {
		return dbShutdownSettingDao.save(shutdown);
	}

	public void saveAll(List<DbVMwareShutdownSetting> shutdown) {
		dbShutdownSettingDao.saveAll(shutdown);
	}

	public void deleteAll() {
		dbShutdownSettingDao.deleteAll();
	}
}
