/*
 * Looks up, saves and clears shutdown records stored per VMware device type and device id, each
 * also carrying an action id. Lookups differ on no match: the map method returns an empty map,
 * while the single and list getters return null.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbVMwareShutdownDao;
import com.alroza.ppbe.center.database.model.field.VMwareDeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdown;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbVMwareShutdownService {

	@Autowired
	private DbVMwareShutdownDao dbShutdownDao;

	// <actionId, DbShutdown>
	public Map<Integer, DbVMwareShutdown> getShutdownMapWithActionId(VMwareDeviceType vmwareDeviceType,
			Long vmwareDeviceId) {
		Map<Integer, DbVMwareShutdown> shutdownMap = new HashMap<>();

		List<DbVMwareShutdown> shutdownList = dbShutdownDao.findByVmwareDeviceTypeAndVmwareDeviceId(vmwareDeviceType,
				vmwareDeviceId);
		if (shutdownList != null) {
			shutdownList.forEach(shutdown -> {
				// A later record with the same action id overwrites the earlier one in the map.
				shutdownMap.put(shutdown.getActionId(), shutdown);
			});
		}
		return shutdownMap;
	}

	public DbVMwareShutdown getShutdown(Integer actionId, VMwareDeviceType vmwareDeviceType, Long vmwareDeviceId) {
		List<DbVMwareShutdown> shutdownList = dbShutdownDao.findByActionIdAndVmwareDeviceTypeAndVmwareDeviceId(actionId,
				vmwareDeviceType, vmwareDeviceId);
		if (shutdownList != null && !shutdownList.isEmpty()) {
			// Several rows may match; only the first in the order the DAO returns is used.
			return shutdownList.get(0);
		} else {
			return null;
		}
	}

	public List<DbVMwareShutdown> getShutdown(VMwareDeviceType vmwareDeviceType, Long vmwareDeviceId) {
		List<DbVMwareShutdown> shutdownList = dbShutdownDao.findByVmwareDeviceTypeAndVmwareDeviceId(vmwareDeviceType,
				vmwareDeviceId);
		if (shutdownList != null && !shutdownList.isEmpty()) {
			return shutdownList;
		} else {
			// An empty result is turned into null, so callers test for null rather than emptiness.
			return null;
		}
	}

	public List<DbVMwareShutdown> getAllShutdowns() {
		return dbShutdownDao.findAll();
	}

	public DbVMwareShutdown save(DbVMwareShutdown shutdown) {
		return dbShutdownDao.save(shutdown);
	}

	public void saveAll(List<DbVMwareShutdown> shutdown) {
		dbShutdownDao.saveAll(shutdown);
	}

	public void deleteAll() {
		// Removes every shutdown record regardless of device type or id.
		dbShutdownDao.deleteAll();
	}
}
