/*
 * Repository for DbUserActionLog rows with Long keys; it declares nothing beyond BaseRepository.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.database.dao.base.BaseRepository;

public interface DbUserActionLogDao extends BaseRepository<DbUserActionLog, Long> {

}
