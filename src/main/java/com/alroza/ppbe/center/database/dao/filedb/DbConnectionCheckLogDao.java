/*
 * Repository for DbConnectionCheckLog rows, queried by a single log number or by whether the
 * number is in or outside a list.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbConnectionCheckLog;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbConnectionCheckLogDao extends BaseRepository<DbConnectionCheckLog, Long> {
	
	/**
	 * Returns null when no row matches; Spring Data throws IncorrectResultSizeDataAccessException
	 * when more than one does.
	 */
	DbConnectionCheckLog findByLogNumber(Long logNumber);
	
	List<DbConnectionCheckLog> findByLogNumberIn(List<Long> logNumbers);
	
	List<DbConnectionCheckLog> findByLogNumberNotIn(List<Long> logNumber);
	
}
