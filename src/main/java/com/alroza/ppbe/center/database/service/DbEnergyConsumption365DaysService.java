/*
 * Reads and writes daily energy-consumption rows for network nodes through an injected DAO. Year
 * queries build a January 1 to December 31 window from the given date and pass it to the
 * day-interval queries. Those queries widen the window to whole days, bind it with the node type
 * (and optionally the node id), and run native SQL sorted by CREATEDATE ascending. The first row
 * of a year's list is exposed as the single-row lookup.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbEnergyConsumption365DaysDao;
import com.alroza.ppbe.center.database.model.filedb.DbEnergyConsumption365Days;
import com.alroza.utility.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbEnergyConsumption365DaysService {

	@Autowired
	private DbEnergyConsumption365DaysDao dbEnergyConsumption365DaysDao;

	/**
	 * A null argument returns null without calling the DAO.
	 */
	public DbEnergyConsumption365Days save(DbEnergyConsumption365Days dbEnergyConsumption365Days) {
		
		if(dbEnergyConsumption365Days != null) {
			
			return dbEnergyConsumption365DaysDao.save(dbEnergyConsumption365Days);
		}	
		
		return null;
	}
	
	/**
	 * The DAO is called only for a non-null, non-empty list.
	 */
	public void saveAll(List<DbEnergyConsumption365Days> dbEnergyConsumption365DaysList) {
		
		if(dbEnergyConsumption365DaysList != null && !dbEnergyConsumption365DaysList.isEmpty()) {
			
			dbEnergyConsumption365DaysDao.saveAll(dbEnergyConsumption365DaysList);
		}
	}
	
	public void initDefaultData() {

	}
	
	/**
	 * Because the year list is sorted by CREATEDATE ascending, this returns the year's earliest
	 * row for the node, or null if there is none.
	 */
	public DbEnergyConsumption365Days getEnergyConsumption365Days(int nodeId, int nodeType, Date date) {
		
		List<DbEnergyConsumption365Days> dbObjectList = filterByYear(nodeId, nodeType, date);
		
		
		
		if(dbObjectList != null && !dbObjectList.isEmpty()) {
			
			return dbObjectList.get(0);
		}
		
		return null;
	}
	
	/**
	 * Only month and day change, so the time of day is kept; filterByDayInterval then drops it.
	 * For example, 2021-06-15 10:30 gives 2021-01-01 10:30 and 2021-12-31 10:30, which become
	 * 2021-01-01 00:00:00 and 2021-12-31 23:59:59.
	 */
	public List<DbEnergyConsumption365Days> filterByYear(int nodeId, int nodeType, Date year) {
		
		Calendar startTC = Calendar.getInstance();
		startTC.setTime(year);
		startTC.set(Calendar.MONTH, Calendar.JANUARY);
		startTC.set(Calendar.DAY_OF_MONTH, 1);
		
		Calendar endTC = Calendar.getInstance();
		endTC.setTime(year);
		endTC.set(Calendar.MONTH, Calendar.DECEMBER);
		endTC.set(Calendar.DAY_OF_MONTH, 31);
		
		return filterByDayInterval(nodeId, nodeType, new Date(startTC.getTimeInMillis()), new Date(endTC.getTimeInMillis()));
	}
	
	/**
	 * Same year window as the node-specific overload, but it matches every node of the given type.
	 */
	public List<DbEnergyConsumption365Days> filterByYear(int nodeType, Date year) {
		
		Calendar startTC = Calendar.getInstance();
		startTC.setTime(year);
		startTC.set(Calendar.MONTH, Calendar.JANUARY);
		startTC.set(Calendar.DAY_OF_MONTH, 1);
		
		Calendar endTC = Calendar.getInstance();
		endTC.setTime(year);
		endTC.set(Calendar.MONTH, Calendar.DECEMBER);
		endTC.set(Calendar.DAY_OF_MONTH, 31);
		
		return filterByDayInterval(nodeType, new Date(startTC.getTimeInMillis()), new Date(endTC.getTimeInMillis()));
	}
	
	/**
	 * Both bounds become whole days, and BETWEEN includes both ends, so rows on the start and end
	 * days are all matched.
	 */
	public List<DbEnergyConsumption365Days> filterByDayInterval(int nodeId, int nodeType, Date startDay, Date endDay) {
		
		Map<String, Object> parameterMap = new HashMap<String, Object>();

		parameterMap.put("NODEID", nodeId);
		parameterMap.put("NODETYPE", nodeType);
		
		String sql = "SELECT * FROM DB_ENERGY_CONSUMPTION_365_DAYS WHERE (NODEID = :NODEID) AND (NODETYPE = :NODETYPE) AND (CREATEDATE BETWEEN :STARTDATE AND :ENDDATE) ORDER BY CREATEDATE ASC";
		
		Calendar startTC = Calendar.getInstance();
		startTC.setTime(startDay);
		
		Calendar endTC = Calendar.getInstance();
		endTC.setTime(endDay);
		
		DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
		DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		try {
			
			// Formatting to yyyy-MM-dd and parsing back with a fixed time sets the bound to
			// midnight, or to 23:59:59 for the end, in the default time zone.
			String day1 = df1.format(new Date(startTC.getTimeInMillis()));
			Date date1 = df2.parse(day1+ " 00:00:00");
			
			String day2 = df1.format(new Date(endTC.getTimeInMillis()));
			Date date2 = df2.parse(day2 + " 23:59:59");
			
			parameterMap.put("STARTDATE",date1);
			parameterMap.put("ENDDATE",date2);
		} 
		catch (ParseException e) {
			
			// On a parse failure only the error is logged, and the query still runs with STARTDATE
			// and ENDDATE unbound.
			Logger.println(e);
		}
		
		return dbEnergyConsumption365DaysDao.findListByNativeSql(sql, DbEnergyConsumption365Days.class, parameterMap);
	}
	
	/**
	 * Same whole-day widening as the node-specific overload, but it filters by node type alone.
	 */
	public List<DbEnergyConsumption365Days> filterByDayInterval(int nodeType, Date startDay, Date endDay) {
		
		Map<String, Object> parameterMap = new HashMap<String, Object>();

		parameterMap.put("NODETYPE", nodeType);
		
		String sql = "SELECT * FROM DB_ENERGY_CONSUMPTION_365_DAYS WHERE (NODETYPE = :NODETYPE) AND (CREATEDATE BETWEEN :STARTDATE AND :ENDDATE) ORDER BY CREATEDATE ASC";
		
		Calendar startTC = Calendar.getInstance();
		startTC.setTime(startDay);
		
		Calendar endTC = Calendar.getInstance();
		endTC.setTime(endDay);
		
		DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
		DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		try {
			
			String day1 = df1.format(new Date(startTC.getTimeInMillis()));
			Date date1 = df2.parse(day1+ " 00:00:00");
			
			String day2 = df1.format(new Date(endTC.getTimeInMillis()));
			Date date2 = df2.parse(day2 + " 23:59:59");
			
			parameterMap.put("STARTDATE",date1);
			parameterMap.put("ENDDATE",date2);
		} 
		catch (ParseException e) {
			
			Logger.println(e);
		}
		
		return dbEnergyConsumption365DaysDao.findListByNativeSql(sql, DbEnergyConsumption365Days.class, parameterMap);
	}
}
