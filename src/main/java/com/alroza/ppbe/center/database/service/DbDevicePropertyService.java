/*
 * Reads, saves and deletes DB_DEVICE_PROPERTY rows through the injected DAO, either one row at a
 * time, by device in bounded chunks, or all at once.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbDevicePropertyDao;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * TableName= DB_DEVICE_PROPERTY 的CRUD服務層。
 */
@Service
public class DbDevicePropertyService {

	@Autowired
	private DbDevicePropertyDao dbDevicePropertyDao;

	/**
	 * Keys each row by device id, so when one device has several rows only the last one read stays
	 * in the map.
	 */
	public Map<Long, DbDeviceProperty> getDevicePropertyMap() {
		Map<Long, DbDeviceProperty> dbDevicePropertyMap = new HashMap<>();
		dbDevicePropertyDao.findAll().forEach(dbDeviceProperty -> {
			dbDevicePropertyMap.put(dbDeviceProperty.getDeviceId(), dbDeviceProperty);
		});
		return dbDevicePropertyMap;
	}

	/**
	 * Gives the first row found for the device, or null when there is none.
	 */
	public DbDeviceProperty getPropertyByDeviceId(long deviceId) {
		List<DbDeviceProperty> dbDevicePropertyList = dbDevicePropertyDao.findByDeviceId(deviceId);
		if (dbDevicePropertyList != null && ! dbDevicePropertyList.isEmpty()) {
			return dbDevicePropertyList.get(0);
		}
		return null;
	}
	
	public void save(DbDeviceProperty dbProperty) {
		dbDevicePropertyDao.save(dbProperty);
	}
	
	/**
	 * Skips a null row or one without an id, so deleteById is only called with a real id.
	 */
	public void delete(DbDeviceProperty dbProperty) {
		if (dbProperty != null && dbProperty.getId() != null) {
			dbDevicePropertyDao.deleteById(dbProperty.getId());
		}
	}

	/**
	 * 根據指定的裝置清單匹配DB中DB_DEVICE_PROPERTY的裝置，刪除DB中的裝置屬性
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
		long times = dbDevicePropertyDao.count() / DeleteUpperLimit + 5;
		Map<String, Object> parameterMap = new HashMap<>();
		parameterMap.put("DELETE_UPPER_LIMIT", DeleteUpperLimit);
		parameterMap.put("DEVICE_ID", deviceIdList);
		String sql = "SELECT TOP :DELETE_UPPER_LIMIT * FROM DB_DEVICE_PROPERTY WHERE DEVICEID IN :DEVICE_ID";
		for (long i = 0; i < times; i++) {
			List<DbDeviceProperty> tempList = dbDevicePropertyDao.findListByNativeSql(sql, DbDeviceProperty.class, parameterMap);
			if ((tempList == null) || tempList.isEmpty()) {
				break;
			}
			dbDevicePropertyDao.deleteInBatch(tempList);
		}
	}

	public void deleteAll() {
		dbDevicePropertyDao.deleteAllInBatch();
	}

}
