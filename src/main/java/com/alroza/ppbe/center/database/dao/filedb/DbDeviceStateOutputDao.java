/*
 * Repository for DbDeviceStateOutput rows, with one derived query listing the output state rows
 * for a deviceId.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateOutput;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbDeviceStateOutputDao extends BaseRepository<DbDeviceStateOutput, Long>{

	List<DbDeviceStateOutput> findByDeviceId(Long deviceId);
	
}
