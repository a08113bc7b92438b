/*
 * Repository for DbDeviceStateBattery rows, with one derived query listing the battery state rows
 * for a deviceId.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateBattery;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbDeviceStateBatteryDao extends BaseRepository<DbDeviceStateBattery, Long>{

	List<DbDeviceStateBattery> findByDeviceId(Long deviceId);
}
