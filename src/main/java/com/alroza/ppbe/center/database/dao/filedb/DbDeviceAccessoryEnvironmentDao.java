/*
 * Repository for DbDeviceAccessoryEnvironment rows, listed for a device or narrowed to one sensor
 * of that device.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbDeviceAccessoryEnvironment;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbDeviceAccessoryEnvironmentDao extends BaseRepository<DbDeviceAccessoryEnvironment, Long>{

	List<DbDeviceAccessoryEnvironment> findByDeviceId(Long deviceId);
	
	/**
	 * Returns a list, so every row stored for the same deviceId and sensorId pair comes back.
	 */
	List<DbDeviceAccessoryEnvironment> findByDeviceIdAndSensorId(Long deviceId, String sensorId);
	

}
