/*
 * Repository for DbSystemLog rows with Long keys; it adds nothing to BaseRepository.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbSystemLog;
import com.alroza.ppbe.database.dao.base.BaseRepository;

public interface DbSystemLogDao extends BaseRepository<DbSystemLog, Long> {
}
