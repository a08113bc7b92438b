/*
 * Repository for DbDeviceStateSystem rows, with one derived query listing the system state rows
 * for a deviceId.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateSystem;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbDeviceStateSystemDao extends BaseRepository<DbDeviceStateSystem, Long>{

	List<DbDeviceStateSystem> findByDeviceId(Long deviceId);

}
