/*
 * Repository for DbConnectionCheckDebugLog rows that selects entries by one log number, or by
 * whether their log number is in a list or outside it.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbConnectionCheckDebugLog;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbConnectionCheckDebugLogDao extends BaseRepository<DbConnectionCheckDebugLog, Long> {
	
	/**
	 * One log number can match several debug rows, so the result is a list, which is empty when
	 * nothing matches.
	 */
	List<DbConnectionCheckDebugLog> findByLogNumber(Long logNumber);
	
	List<DbConnectionCheckDebugLog> findByLogNumberNotIn(List<Long> logNumber);
	
	List<DbConnectionCheckDebugLog> findByLogNumberIn(List<Long> logNumber);
	
}
