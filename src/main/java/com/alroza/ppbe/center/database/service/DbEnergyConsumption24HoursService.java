/*
 * Stores and reads 24-hour energy consumption rows. Reads filter by node type, optionally by node
 * id, and by a creation-date range widened to whole days. The single-day reads pass the same date
 * as both start and end to the interval queries, and getEnergyConsumption24Hours keeps only the
 * earliest row of that day.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbEnergyConsumption24HoursDao;
import com.alroza.ppbe.center.database.model.filedb.DbEnergyConsumption24Hours;
import com.alroza.utility.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 管理能源消耗24小時服務。
 * </P>
 *
 * **/
@Service
public class DbEnergyConsumption24HoursService {
	@Autowired
	private DbEnergyConsumption24HoursDao dbEnergyConsumption24HoursDao;

	/**
	 * 儲存能源消耗24小時資料到SQL
	 *
	 * @param dbEnergyConsumption24Hours 能源消耗24小時基礎資訊
	 * @see com.alroza.ppbe.center.database.model.filedb.DbEnergyConsumption24Hours
	 **/
	public DbEnergyConsumption24Hours save(DbEnergyConsumption24Hours dbEnergyConsumption24Hours) {
		// A null argument returns null and never reaches the DAO; otherwise the DAO's returned
		// entity is passed back.
		if (dbEnergyConsumption24Hours != null) {
			return dbEnergyConsumption24HoursDao.save(dbEnergyConsumption24Hours);
		} else {

			return null;
		}
	}

	/**
	 * 儲存能源消耗24小時資料到SQL
	 *
	 * @param dbEnergyConsumption24HoursList 能源消耗24小時基礎資訊清單
	 * @see com.alroza.ppbe.center.database.model.filedb.DbEnergyConsumption24Hours
	 **/
	public void saveAll(List<DbEnergyConsumption24Hours> dbEnergyConsumption24HoursList) {
		// A null or empty list is ignored; otherwise the whole list goes to the DAO in one call.
		if (dbEnergyConsumption24HoursList != null && !dbEnergyConsumption24HoursList.isEmpty()) {
			dbEnergyConsumption24HoursDao.saveAll(dbEnergyConsumption24HoursList);
		}
	}

	/**
	 * 取得能源24小時資料
	 * 
	 * @param nodeId       設備id
	 * @param nodeType     設備類別
	 * @param searchTarget 搜尋的日期
	 * @return 24小時電量表資訊(能源消耗24小時基礎資訊)
	 * @see com.alroza.ppbe.center.database.model.filedb.DbEnergyConsumption24Hours
	 * 
	 */
	public DbEnergyConsumption24Hours getEnergyConsumption24Hours(int nodeId, int nodeType, Date searchTarget) {

		List<DbEnergyConsumption24Hours> dbEnergyConsumption24HoursList = filterByDay(nodeId, nodeType, searchTarget);

		if (dbEnergyConsumption24HoursList != null && !dbEnergyConsumption24HoursList.isEmpty()) {

			// The query orders by CREATEDATE ascending, so index 0 is the earliest row created on
			// that day.
			return dbEnergyConsumption24HoursList.get(0);
		} else {

			return null;
		}
	}

	/**
	 * 讀取SQL內的24小時電量表資訊(能源消耗24小時基礎資訊)
	 * 
	 * @param nodeId    設備id
	 * @param nodeType  設備類別
	 * @param searhDate 搜尋的日期
	 * @return 24小時電量表資訊(能源消耗24小時基礎資訊)
	 * @see com.alroza.ppbe.center.database.model.filedb.DbEnergyConsumption24Hours
	 */
	public List<DbEnergyConsumption24Hours> filterByDay(int nodeId, int nodeType, Date searhDate) {

		// Start and end are the same date, so the range covers that calendar day from 00:00:00 to
		// 23:59:59.
		return filterByDayInterval(nodeId, nodeType, searhDate, searhDate);
	}

	/**
	 * Without a node id, this returns the rows of every node of the given type for that day.
	 */
	public List<DbEnergyConsumption24Hours> filterByDay(int nodeType, Date searhDate) {

		return filterByDayInterval(nodeType, searhDate, searhDate);
	}

	/**
	 * 讀取SQL內的24小時電量表資訊(能源消耗24小時基礎資訊)
	 * 
	 * @param nodeId     設備id
	 * @param nodeType   設備類別
	 * @param startDate  開始的日期
	 * @param endDate    結束的日期
	 * @return 24小時電量表資訊(能源消耗24小時基礎資訊)
	 * @see com.alroza.ppbe.center.database.model.filedb.DbEnergyConsumption24Hours
	 *
	 */

	public List<DbEnergyConsumption24Hours> filterByDayInterval(int nodeId, int nodeType, Date startDate, Date endDate) {

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("NODEID", nodeId);
		paramMap.put("NODETYPE", nodeType);

		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(startDate);

		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTime(endDate);

		SimpleDateFormat daySdfMatcher = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// Each date is cut to its day by formatting it as yyyy-MM-dd and parsing it back with a
		// time of day appended, using the default time zone. A start at 14:30 becomes 00:00:00 of
		// that day, and an end at 09:10 becomes 23:59:59 of its day, with zero milliseconds.
		try {
			Date theDayFirstTime = dateFormat
					.parse(daySdfMatcher.format(new Date(startCalendar.getTimeInMillis())) + " 00:00:00");
			Date theDayLastTime = dateFormat
					.parse(daySdfMatcher.format(new Date(endCalendar.getTimeInMillis())) + " 23:59:59");
			paramMap.put("STARTDATE", theDayFirstTime);
			paramMap.put("ENDDATE", theDayLastTime);
		} catch (ParseException e) {
			Logger.println(e);
		}

		// BETWEEN includes both bounds, and ascending CREATEDATE order is what the single-row
		// lookup depends on.
		String sql = "SELECT * FROM DB_ENERGY_CONSUMPTION_24_HOURS WHERE (NODEID = :NODEID) AND (NODETYPE = :NODETYPE) AND (CREATEDATE BETWEEN :STARTDATE AND :ENDDATE) ORDER BY CREATEDATE ASC";
		return dbEnergyConsumption24HoursDao.findListByNativeSql(sql, DbEnergyConsumption24Hours.class, paramMap);
	}

	/**
	 * Same day widening and ordering as the overload above, but with no node id filter, so every
	 * node of the type is returned.
	 */
	public List<DbEnergyConsumption24Hours> filterByDayInterval(int nodeType, Date startDate, Date endDate) {

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("NODETYPE", nodeType);

		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(startDate);

		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTime(endDate);

		SimpleDateFormat daySdfMatcher = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			Date theDayFirstTime = dateFormat
					.parse(daySdfMatcher.format(new Date(startCalendar.getTimeInMillis())) + " 00:00:00");
			Date theDayLastTime = dateFormat
					.parse(daySdfMatcher.format(new Date(endCalendar.getTimeInMillis())) + " 23:59:59");
			paramMap.put("STARTDATE", theDayFirstTime);
			paramMap.put("ENDDATE", theDayLastTime);
		} catch (ParseException e) {
			Logger.println(e);
		}

		String sql = "SELECT * FROM DB_ENERGY_CONSUMPTION_24_HOURS WHERE (NODETYPE = :NODETYPE) AND (CREATEDATE BETWEEN :STARTDATE AND :ENDDATE) ORDER BY CREATEDATE ASC";
		return dbEnergyConsumption24HoursDao.findListByNativeSql(sql, DbEnergyConsumption24Hours.class, paramMap);
	}

	public void initDefaultData() {
	}
}
