/*
 * Reads and writes DB_DEVICE_OUTLET rows through the injected DAO, which every method shares.
 * Lookups return one device's rows as a list or as a map keyed by outlet id, or all rows as a map
 * keyed by device id. Saves and deletes go row by row, while deleteByDeviceId removes rows for
 * many devices in bounded chunks via a native query.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbDeviceOutletDao;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * TableName= DB_DEVICE_OUTLET 的CRUD服務層。
 */
@Service
public class DbDeviceOutletService {

	@Autowired
	private DbDeviceOutletDao dbDeviceOutletDao;

	/**
	 * Swaps a null DAO result for an empty list, so callers can iterate without a null check.
	 */
	public List<DbDeviceOutlet> getDeviceOutletList(Long deviceId) {
		List<DbDeviceOutlet> dbDeviceOutletList = dbDeviceOutletDao.findByDeviceId(deviceId);
		if (dbDeviceOutletList == null) {
			dbDeviceOutletList = new ArrayList<>();
		}
		return dbDeviceOutletList;
	}

	/**
	 * Keys each row by outlet id; if two rows of the device share an outlet id, the one met later
	 * replaces the earlier.
	 */
	public Map<Integer, DbDeviceOutlet> getDeviceOutletMap(Long deviceId) {
		Map<Integer, DbDeviceOutlet> dbDeviceOutletMap = new HashMap<>();
		dbDeviceOutletDao.findByDeviceId(deviceId).forEach(dbDeviceOutlet -> {
			dbDeviceOutletMap.put(dbDeviceOutlet.getOutletId(), dbDeviceOutlet);
		});
		return dbDeviceOutletMap;
	}

	/**
	 * Returns the first matching row, or null when the DAO yields null or nothing.
	 */
	public DbDeviceOutlet getDeviceOutletByDeviceIdAndOutletId(Long deviceId, Integer outletId) {
		List<DbDeviceOutlet> dbDeviceOutletList = dbDeviceOutletDao.findByDeviceIdAndOutletId(deviceId, outletId);
		if ((dbDeviceOutletList != null) && !dbDeviceOutletList.isEmpty()) {
			return dbDeviceOutletList.get(0);
		}
		return null;
	}

	public Map<Long, Map<Integer, DbDeviceOutlet>> getAllDeviceOutletMap() {
		Map<Long, Map<Integer, DbDeviceOutlet>> dbDeviceOutletAllMap = new HashMap<>();
		dbDeviceOutletDao.findAll().forEach(dbDeviceOutlet -> {
			Long deviceId = dbDeviceOutlet.getDeviceId();
			// Creates the inner map on the first row seen for each device id, so each device with
			// rows gets exactly one inner map.
			Map<Integer, DbDeviceOutlet> dbDeviceOutletMap = dbDeviceOutletAllMap.get(deviceId);
			if (dbDeviceOutletMap == null) {
				dbDeviceOutletMap = new HashMap<>();
				dbDeviceOutletAllMap.put(deviceId, dbDeviceOutletMap);
			}
			dbDeviceOutletMap.put(dbDeviceOutlet.getOutletId(), dbDeviceOutlet);
		});
		return dbDeviceOutletAllMap;
	}

	public DbDeviceOutlet save(DbDeviceOutlet dbDeviceOutlet) {
		return dbDeviceOutletDao.save(dbDeviceOutlet);
	}

	public void saveDeviceOutletList(List<DbDeviceOutlet> dbDeviceOutletList) {
		for (DbDeviceOutlet dbDeviceOutlet : dbDeviceOutletList) {
			save(dbDeviceOutlet);
		}
	}

	public void delete(Long dbDeviceOutletId) {
		if (dbDeviceOutletId != null) {
			dbDeviceOutletDao.deleteById(dbDeviceOutletId);
		}
	}

	/**
	 * Rows without an id are passed on but skipped by delete.
	 */
	public void deleteDeviceOutletList(List<DbDeviceOutlet> dbDeviceOutletList) {
		dbDeviceOutletList.forEach(dbDeviceOutlet -> {
			delete(dbDeviceOutlet.getId());
		});
	}

	/**
	 * 根據指定的裝置清單匹配DB中DB_DEVICE_OUTLET的裝置，刪除DB中的裝置出埠資料
	 * @param deviceIdList 指定的裝置清單
	 */
	public void deleteByDeviceId(List<Long> deviceIdList ) {
		//防呆
		if (deviceIdList == null || deviceIdList.isEmpty()) {
			return;
		}
		//一次刪除上限
		long DeleteUpperLimit = 1000;
		//估計刪除次數
		long times = dbDeviceOutletDao.count() / DeleteUpperLimit + 5;
		Map<String, Object> parameterMap = new HashMap<>();
		parameterMap.put("DELETE_UPPER_LIMIT", DeleteUpperLimit);
		parameterMap.put("DEVICE_ID", deviceIdList);
		String sql = "SELECT TOP :DELETE_UPPER_LIMIT * FROM DB_DEVICE_OUTLET WHERE DEVICEID IN :DEVICE_ID";
		// Each pass re-runs the same query, which finds only rows left after earlier deletes, and
		// the loop ends early once it comes back empty.
		for (long i = 0; i < times; i++) {
			List<DbDeviceOutlet> tempList = dbDeviceOutletDao.findListByNativeSql(sql, DbDeviceOutlet.class, parameterMap);
			if ((tempList == null) || tempList.isEmpty()) {
				break;
			}
			dbDeviceOutletDao.deleteInBatch(tempList);
		}
	}

	public void deleteAll() {
		dbDeviceOutletDao.deleteAllInBatch();
	}

}
