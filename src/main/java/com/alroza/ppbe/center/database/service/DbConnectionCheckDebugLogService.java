/*
 * Spring service over DbConnectionCheckDebugLogDao that stores and prunes connection-check debug
 * entries. save shortens the hidden-information text before writing. The finders select entries by
 * one log number, by a list of numbers or by everything outside that list.
 * deleteOldLogByCountLimit trims the table to the newest entries by id. Deletion goes through
 * deleteAllInBatch, which removes the given rows in one bulk operation.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbConnectionCheckDebugLogDao;
import com.alroza.ppbe.center.database.model.filedb.DbConnectionCheckDebugLog;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class DbConnectionCheckDebugLogService {

	@Autowired
	private DbConnectionCheckDebugLogDao dbConnectionCheckDebugLogDao;

	/**
	 * Saves the log; a hidden information longer than HIDE_INFO_MAX_LENGTH is cut to it.
	 */
	public DbConnectionCheckDebugLog save(DbConnectionCheckDebugLog dbConnectionCheckDebugLog) {
		String hideInformation = dbConnectionCheckDebugLog.getHideInformation();
		// Changes the passed entity in place. For example, with a limit of 10, a 25-character text
		// keeps its first 10 characters; null, or text no longer than the limit, is saved
		// unchanged.
		if (hideInformation != null && hideInformation.length() > DbConnectionCheckDebugLog.HIDE_INFO_MAX_LENGTH) {
			dbConnectionCheckDebugLog.setHideInformation(hideInformation.substring(0, DbConnectionCheckDebugLog.HIDE_INFO_MAX_LENGTH));
		}
		return dbConnectionCheckDebugLogDao.save(dbConnectionCheckDebugLog);
	}

	/**
	 * @return all logs, oldest first
	 */
	public List<DbConnectionCheckDebugLog> getDbConnectionCheckDebugLogs() {
		return dbConnectionCheckDebugLogDao.findAll(Sort.by(Sort.Direction.ASC, "id"));
	}

	public List<DbConnectionCheckDebugLog> getDbConnectionCheckDebugLogsByLogNumber(Long logNumber) {
		return dbConnectionCheckDebugLogDao.findByLogNumber(logNumber);
	}

	public List<DbConnectionCheckDebugLog> getDbConnectionCheckDebugLogsIn(List<Long> logNumbers) {
		return dbConnectionCheckDebugLogDao.findByLogNumberIn(logNumbers);
	}

	public List<DbConnectionCheckDebugLog> getDbConnectionCheckDebugLogsNotIn(List<Long> logNumbers) {
		return dbConnectionCheckDebugLogDao.findByLogNumberNotIn(logNumbers);
	}

	public void deleteDbConnectionCheckDebugLogs(List<DbConnectionCheckDebugLog> dbConnectionCheckDebugLogs) {
		dbConnectionCheckDebugLogDao.deleteAllInBatch(dbConnectionCheckDebugLogs);
	}

	/**
	 * Keeps the newest RESERVE_LOG_AMOUNT logs and deletes the older ones.
	 */
	public void deleteOldLogByCountLimit() {
		// Zero or negative when the table is within the limit. For example, with a reserve of
		// 1000, 1200 rows give 200, while 900 rows give -100 and nothing is deleted.
		long countToBeDelete = dbConnectionCheckDebugLogDao.count() - DbConnectionCheckDebugLog.RESERVE_LOG_AMOUNT;
		if (countToBeDelete > 0) {
			// Page 0 of that size, sorted by ascending id, holds exactly the surplus rows with the
			// lowest ids; the guard above keeps the page size at least 1, which PageRequest.of
			// requires.
			List<DbConnectionCheckDebugLog> toBeDeleteList = dbConnectionCheckDebugLogDao
					.findAll(PageRequest.of(0, (int) countToBeDelete, Sort.by(Sort.Direction.ASC, "id"))).getContent();
			dbConnectionCheckDebugLogDao.deleteAllInBatch(toBeDeleteList);
		}
	}
}
