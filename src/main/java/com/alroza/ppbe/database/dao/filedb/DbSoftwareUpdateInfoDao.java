/*
 * Repository of DbSoftwareUpdateInfo rows keyed by Long, adding only BaseRepository's native SQL
 * methods.
 */
package com.alroza.ppbe.database.dao.filedb;

import com.alroza.ppbe.database.dao.base.BaseRepository;
import com.alroza.ppbe.database.model.filedb.DbSoftwareUpdateInfo;

public interface DbSoftwareUpdateInfoDao extends BaseRepository<DbSoftwareUpdateInfo, Long> {
}
