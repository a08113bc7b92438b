/*
 * Spring service over DbConnectionCheckLogDao for connection-check log entries. It saves entries,
 * reads the newest ones, looks one up by log number, finds those outside a list of numbers, and
 * deletes entries either by list or by age. Deletion by age first loads the matching rows through
 * a native query, then removes them with deleteAllInBatch.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbConnectionCheckLogDao;
import com.alroza.ppbe.center.database.model.filedb.DbConnectionCheckLog;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class DbConnectionCheckLogService {

	@Autowired
	private DbConnectionCheckLogDao dbConnectionCheckLogDao;

	public DbConnectionCheckLog save(DbConnectionCheckLog dbConnectionCheckLog) {
		return dbConnectionCheckLogDao.save(dbConnectionCheckLog);
	}

	/**
	 * @return the newest limit logs, newest first
	 */
	public List<DbConnectionCheckLog> getDbConnectionCheckLogs(int limit) {
		// Page 0 sorted by descending id puts the highest ids first; limit must be at least 1,
		// since PageRequest.of rejects smaller sizes with IllegalArgumentException.
		return dbConnectionCheckLogDao.findAll(PageRequest.of(0, limit, Sort.by(Sort.Direction.DESC, "id"))).getContent();
	}

	public List<DbConnectionCheckLog> getDbConnectionCheckLogsNotIn(List<Long> logNumbers) {
		return dbConnectionCheckLogDao.findByLogNumberNotIn(logNumbers);
	}

	public DbConnectionCheckLog getDbConnectionCheckLogByLogNumber(Long logNumber) {
		return dbConnectionCheckLogDao.findByLogNumber(logNumber);
	}

	public void deleteDbConnectionCheckLogs(List<DbConnectionCheckLog> dbConnectionCheckLogs) {
		dbConnectionCheckLogDao.deleteAllInBatch(dbConnectionCheckLogs);
	}

	/**
	 * Deletes the logs created at or before backupUntil.
	 */
	public void deleteOldLogByTime(Date backupUntil) {
		// Native SQL names the table and column directly, so renaming them in the mapping means
		// changing this string too; :ENDDATE is bound from the map entry keyed ENDDATE.
		String sql = "SELECT * FROM DB_CONNECTION_CHECK_LOG WHERE CREATEDATE <= :ENDDATE";
		Map<String, Object> params = new HashMap<>();
		params.put("ENDDATE", backupUntil);

		List<DbConnectionCheckLog> toBeDeleteList = dbConnectionCheckLogDao.findListByNativeSql(sql, DbConnectionCheckLog.class, params);

		dbConnectionCheckLogDao.deleteAllInBatch(toBeDeleteList);
	}
}
