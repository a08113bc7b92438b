/*
 * Repository for DbDeviceProperty rows, with one derived query listing the properties stored for a
 * given deviceId.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbDeviceProperty;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbDevicePropertyDao extends BaseRepository<DbDeviceProperty, Long> {

	List<DbDeviceProperty> findByDeviceId(Long deviceId);
	
}
