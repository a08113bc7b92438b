/*
 * Reads, saves and deletes shutdown event configurations through the DAO, filtered by a VMware
 * configuration id and optionally a connect type. The two map methods build on the filtered list
 * query and index its results by action id, and one of them keeps only triggered events. A null id
 * or null input returns null or does nothing, without reaching the DAO.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbVMwareShutdownEventConfigurationDao;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownEventConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbVMwareShutdownEventConfigurationService {

	@Autowired
	private DbVMwareShutdownEventConfigurationDao dbVMwareShutdownEventConfigurationDao;

	public List<DbVMwareShutdownEventConfiguration> getAll() {
		return dbVMwareShutdownEventConfigurationDao.findAll();
	}

	/**
	 * A null id returns null without querying, so callers must handle null as well as an empty
	 * list.
	 */
	public List<DbVMwareShutdownEventConfiguration> getShutdownEventsByVmwareConfigurationId(
			Long vmwareConfigurationId) {
		if (vmwareConfigurationId == null) {
			return null;
		}
		return dbVMwareShutdownEventConfigurationDao.findByVmwareConfigurationId(vmwareConfigurationId);
	}

	public List<DbVMwareShutdownEventConfiguration> getShutdownEventsByVmwareConfigurationIdAndConnectType(
			Long vmwareConfigurationId, int connectType) {
		if (vmwareConfigurationId == null) {
			return null;
		}
		return dbVMwareShutdownEventConfigurationDao.findByVmwareConfigurationIdAndConnectType(vmwareConfigurationId,
				connectType);
	}

	/**
	 * Returns an empty map, not null, when the id is null or nothing matches, because the null
	 * from the list query is absorbed here.
	 */
	public Map<Integer, DbVMwareShutdownEventConfiguration> getShutdownEventsMapByVmwareConfigurationIdAndConnectType(
			Long vmwareConfigurationId, int connectType) {
		Map<Integer, DbVMwareShutdownEventConfiguration> shutdownEventMap = new HashMap<>();
		List<DbVMwareShutdownEventConfiguration> shutdownEvents = getShutdownEventsByVmwareConfigurationIdAndConnectType(
				vmwareConfigurationId, connectType);
		if (shutdownEvents != null && !shutdownEvents.isEmpty()) {
			shutdownEvents.forEach(shutdownEvent -> {
				// Keyed by action id: if two events share one, the later in the list replaces the
				// earlier, so the map can hold fewer entries than the list.
				shutdownEventMap.put(shutdownEvent.getActionId(), shutdownEvent);
			});
		}
		return shutdownEventMap;
	}

	public Map<Integer, DbVMwareShutdownEventConfiguration> getTriggeredShutdownEventsMapByVmwareConfigurationIdAndConnectType(
			Long vmwareConfigurationId, int connectType) {
		Map<Integer, DbVMwareShutdownEventConfiguration> shutdownEventMap = new HashMap<>();
		List<DbVMwareShutdownEventConfiguration> shutdownEvents = getShutdownEventsByVmwareConfigurationIdAndConnectType(
				vmwareConfigurationId, connectType);
		if (shutdownEvents != null && !shutdownEvents.isEmpty()) {
			shutdownEvents.forEach(shutdownEvent -> {
				// Events that are not triggered are skipped, so for the same arguments this map
				// holds a subset of the previous method's entries.
				if (shutdownEvent.isTriggered()) {
					shutdownEventMap.put(shutdownEvent.getActionId(), shutdownEvent);
				}
			});
		}
		return shutdownEventMap;
	}

	public DbVMwareShutdownEventConfiguration save(DbVMwareShutdownEventConfiguration dbVMwareShutdownEventConfiguration) {
		if (dbVMwareShutdownEventConfiguration == null) {
			return null;
		}
		return dbVMwareShutdownEventConfigurationDao.save(dbVMwareShutdownEventConfiguration);
	}

	public List<DbVMwareShutdownEventConfiguration> saveAll(
			List<DbVMwareShutdownEventConfiguration> dbVMwareShutdownEventConfigurations) {
		if (dbVMwareShutdownEventConfigurations == null) {
			return null;
		}
		return dbVMwareShutdownEventConfigurationDao.saveAll(dbVMwareShutdownEventConfigurations);
	}

	public void deleteByVmwareConfigurationId(Long vmwareConfigurationId) {
		if (vmwareConfigurationId != null) {
			List<DbVMwareShutdownEventConfiguration> deleteList = getShutdownEventsByVmwareConfigurationId(
					vmwareConfigurationId);
			// Deletes only the rows found for this id; when none match, the DAO is not called, and
			// a null id does nothing.
			if (deleteList != null && !deleteList.isEmpty()) {
				dbVMwareShutdownEventConfigurationDao.deleteAll(deleteList);
			}
		}
	}

	public void deleteAll() {
		this.dbVMwareShutdownEventConfigurationDao.deleteAll();
	}
}
