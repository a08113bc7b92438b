/*
 * Repository for DbSystemBackup rows with Long keys; it adds nothing to BaseRepository.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbSystemBackup;
import com.alroza.ppbe.database.dao.base.BaseRepository;

public interface DbSystemBackupDao extends BaseRepository<DbSystemBackup, Long> {
}
