/*
 * Repository for DbDetailLog rows, with a derived query that lists the entries whose sysLogId
 * equals a given int.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbDetailLog;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbDetailLogDao extends BaseRepository<DbDetailLog, Long> {
    
	List<DbDetailLog> findBySysLogId(int sysLogId);

}
