/*
 * Repository for DbDeviceStateBankStatus rows, with one derived query returning every bank status
 * row stored for a deviceId.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateBankStatus;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbDeviceStateBankStatusDao extends BaseRepository<DbDeviceStateBankStatus, Long>{

	List<DbDeviceStateBankStatus> findByDeviceId(Long deviceId);
}
