/*
 * Repository for DbDeviceAccessoryEnvironmentContact rows, looked up by the pair of deviceId and
 * sensorId.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbDeviceAccessoryEnvironmentContact;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbDeviceAccessoryEnvironmentContactDao extends BaseRepository<DbDeviceAccessoryEnvironmentContact, Long>{
	
	/**
	 * Both values must match; Spring Data turns a null argument into an IS NULL condition.
	 */
	List<DbDeviceAccessoryEnvironmentContact> findByDeviceIdAndSensorId(Long deviceId, String sensorId);

}
