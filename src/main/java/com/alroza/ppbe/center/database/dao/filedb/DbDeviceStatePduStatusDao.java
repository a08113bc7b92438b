/*
 * Repository for DbDeviceStatePduStatus rows, with one derived query returning every PDU status
 * row stored for a deviceId.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbDeviceStatePduStatus;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbDeviceStatePduStatusDao extends BaseRepository<DbDeviceStatePduStatus, Long>{

	List<DbDeviceStatePduStatus> findByDeviceId(Long deviceId);

}
