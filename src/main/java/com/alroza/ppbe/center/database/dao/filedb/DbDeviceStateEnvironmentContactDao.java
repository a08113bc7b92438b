/*
 * Repository for DbDeviceStateEnvironmentContact rows, keyed by the environment they belong to
 * rather than by a device.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateEnvironmentContact;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbDeviceStateEnvironmentContactDao extends BaseRepository<DbDeviceStateEnvironmentContact, Long>{

	List<DbDeviceStateEnvironmentContact> findByEnvironmentId(Long environmentId);

}
