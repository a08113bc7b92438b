/*
 * Repository for DbSystemBackupResult rows with Long keys; it declares nothing beyond
 * BaseRepository.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbSystemBackupResult;
import com.alroza.ppbe.database.dao.base.BaseRepository;

public interface DbSystemBackupResultDao extends BaseRepository<DbSystemBackupResult, Long> {
}
