/*
 * Repository for DbDeviceStateInputAtsSourceStatus rows, with one derived query listing every
 * source status row recorded for a deviceId.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInputAtsSourceStatus;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbDeviceStateInputAtsSourceStatusDao extends BaseRepository<DbDeviceStateInputAtsSourceStatus, Long>{

	List<DbDeviceStateInputAtsSourceStatus> findByDeviceId(Long deviceId);

}
