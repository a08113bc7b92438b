/*
 * Repository for DbDeviceState rows, with a derived query listing the state rows of a deviceId.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbDeviceState;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbDeviceStateDao extends BaseRepository<DbDeviceState, Long>{

	List<DbDeviceState> findByDeviceId(Long deviceId);

}
