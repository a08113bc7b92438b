/*
 * Repository for DbDeviceStateInput rows, with one derived query listing the input state rows for
 * a deviceId.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInput;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbDeviceStateInputDao extends BaseRepository<DbDeviceStateInput, Long>{

	List<DbDeviceStateInput> findByDeviceId(Long deviceId);
	
}
