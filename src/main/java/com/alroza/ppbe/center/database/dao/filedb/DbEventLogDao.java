/*
 * Repository for DbEventLog rows with Long keys; it declares nothing beyond BaseRepository.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbEventLog;
import com.alroza.ppbe.database.dao.base.BaseRepository;

public interface DbEventLogDao extends BaseRepository<DbEventLog, Long> {
}
