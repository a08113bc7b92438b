/*
 * Repository for DbDeviceStateInputAtsSource rows, with one derived query listing the ATS source
 * rows recorded for a deviceId.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInputAtsSource;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbDeviceStateInputAtsSourceDao extends BaseRepository<DbDeviceStateInputAtsSource, Long>{

	List<DbDeviceStateInputAtsSource> findByDeviceId(Long deviceId);

}
