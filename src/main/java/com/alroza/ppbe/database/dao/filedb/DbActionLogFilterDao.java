/*
 * Repository of DbActionLogFilter rows keyed by Long, with BaseRepository's native SQL methods.
 */
package com.alroza.ppbe.database.dao.filedb;

import com.alroza.ppbe.database.dao.base.BaseRepository;
import com.alroza.ppbe.database.model.filedb.DbActionLogFilter;

public interface DbActionLogFilterDao extends BaseRepository<DbActionLogFilter, Long> {
}
