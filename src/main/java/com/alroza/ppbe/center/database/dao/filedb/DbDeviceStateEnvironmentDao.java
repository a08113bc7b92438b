/*
 * Repository for DbDeviceStateEnvironment rows, with one derived query listing the environment
 * state rows for a deviceId.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateEnvironment;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbDeviceStateEnvironmentDao extends BaseRepository<DbDeviceStateEnvironment, Long>{

	List<DbDeviceStateEnvironment> findByDeviceId(Long deviceId);

}
