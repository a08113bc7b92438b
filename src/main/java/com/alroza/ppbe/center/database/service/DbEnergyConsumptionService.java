/*
 * Reads raw energy-consumption rows, each with a node id, node type, timestamp and Wh load,
 * through the DAO, and answers day, month and year queries whose bounds are widened to whole days
 * and which keep only positive loads. A conversion pass walks each year from the system setup year
 * to now and sums each node's raw loads into hour-of-day buckets per day of year. It saves one
 * record of 24 hourly sums per active day and one record of daily sums per node-year, each through
 * its own service. getAllTimeData reads only those rolled-up records, never the raw table, to fill
 * hour, day, month and per-year totals of energy and cost for a given date. Cost comes from
 * getCost, which prices Wh by the time-tiered per-kWh rate in force at each timestamp.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbEnergyConsumptionDao;
import com.alroza.ppbe.center.database.model.filedb.DbEnergyConsumption;
import com.alroza.ppbe.center.database.model.filedb.DbEnergyConsumption24Hours;
import com.alroza.ppbe.center.database.model.filedb.DbEnergyConsumption365Days;
import com.alroza.ppbe.center.web.model.energyUse.EnergyUseMetricsType;
import com.alroza.utility.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbEnergyConsumptionService {
	/**
	 * Data access for the raw consumption table: entity lookups, deletes, and the native SQL used
	 * by the range filters and the row count.
	 */
	@Autowired
	private DbEnergyConsumptionDao dbEnergyConsumptionDao;
	/**
	 * Supplies the setup time that fixes the first year the conversion walks.
	 */
	@Autowired
	private DbSystemPreferenceService dbSystemPreferenceService;
	/**
	 * Saves the per-day hourly records built by the conversion and serves the single-day lookups
	 * in getAllTimeData.
	 */
	@Autowired
	private DbEnergyConsumption24HoursService dbEnergyConsumption24HoursService;
	/**
	 * Saves the per-year daily records built by the conversion and serves the per-year lookups in
	 * getAllTimeData.
	 */
	@Autowired
	private DbEnergyConsumption365DaysService dbEnergyConsumption365DaysService;

	/**
	 * Inner-map key under which getAllTimeData stores energy in Wh; COST is the key for the
	 * matching cost.
	 */
	final int ENERGY = 1;
	final int COST = 2;
	
    public void initDefaultData() {

    }
    
    public List<DbEnergyConsumption> getDbEnergyConsumptionByNodeIdAndNodeType(int nodeId, int nodeType) {
    	return dbEnergyConsumptionDao.findByNodeIdAndNodeType(nodeId, nodeType);
    }
    
    public List<DbEnergyConsumption> getDbEnergyConsumptions() {
    	return dbEnergyConsumptionDao.findAll();
    }
    
    public DbEnergyConsumption save(DbEnergyConsumption dbEnergyConsumption) {
    	return dbEnergyConsumptionDao.save(dbEnergyConsumption);
    }
    
    public void deleteDbEnergyConsumptionByNodeIdAndNodeType(int nodeId, int nodeType) {
    	dbEnergyConsumptionDao.deleteByNodeIdAndNodeType(nodeId, nodeType);
    }
    
    /**
     * Counts every raw row with a native COUNT(*). The count is returned only when the DAO hands
     * back a Long; otherwise the method reports 0, which makes the conversion skip all work.
     */
    private Long getTableSize() {
    	Long size = 0L;
    	
    	Object obj = dbEnergyConsumptionDao.executeNativeSqlWithSingleResult("SELECT COUNT(*) FROM DB_ENERGY_CONSUMPTION", null);
    	if (obj instanceof Long) {
    		size = (Long) obj;
    	}
    	
    	return size;
    }
    
    /**
     * Returns the distinct node ids of the given type that have at least one positive load in
     * targetDate's calendar year. The list holds whatever objects the native query yields, and the
     * conversion casts each one to int.
     */
    public List<Object> getAllNodeIdFilterByYear(int nodeType, Date targetDate) {
    	List<Object> objList = null;

    	Calendar calendar1 = Calendar.getInstance();
    	calendar1.setTime(targetDate);
    	calendar1.set(Calendar.MONTH, 0);
    	calendar1.set(Calendar.DAY_OF_MONTH, 1);
    	
    	Calendar calendar2 = Calendar.getInstance();
    	calendar2.setTime(targetDate);
    	calendar2.set(Calendar.MONTH, 11);
    	calendar2.set(Calendar.DAY_OF_MONTH, 31);

    	Map<String, Object> map = new HashMap<>();
    	map.put("NODETYPE", nodeType);
    	
    	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf01 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        try {
        	// Formatting to a date-only string and parsing it back with a fixed time drops the
        	// time of day. A target taken mid-afternoon still yields a window that starts at
        	// midnight and ends one second before the next midnight.
        	Date date1 = sdf01.parse(sdf1.format(new Date(calendar1.getTimeInMillis())) + " 00:00:00");
        	Date date2 = sdf01.parse(sdf1.format(new Date(calendar2.getTimeInMillis())) + " 23:59:59");
        	
        	map.put("STARTDATE", date1);
        	map.put("ENDDATE", date2);
		} catch (ParseException e) {
			// On a parse failure the error is only logged, the bounds are never put in the map,
			// and the query below still runs.
			Logger.println(e);
		}

    	objList = dbEnergyConsumptionDao.findListSingleContentByNativeSql(
        		"SELECT DISTINCT NODEID FROM DB_ENERGY_CONSUMPTION WHERE (NODETYPE = :NODETYPE) AND (LOADWH > 0) AND (CREATEDATE BETWEEN :STARTDATE AND :ENDDATE)",
        		map
        	);
        
    	return objList;
    }
    
	/**
	 * Returns one node's raw rows with positive load, oldest first, from the start of
	 * startingDate's day through the last second of endingDate's day. For example, equal start and
	 * end dates select that single whole day.
	 */
	public List<DbEnergyConsumption> filterByDayInterval(int nodeId, int nodeType, Date startingDate, Date endingDate) {
		List<DbEnergyConsumption> dbEnergyConsumptionList = null;
		
		Map<String, Object> map = new HashMap<>();
		map.put("NODEID", nodeId);
		map.put("NODETYPE", nodeType);
		
		Calendar startingDateCal = Calendar.getInstance();
		startingDateCal.setTime(startingDate);
		
		Calendar endingDateCal = Calendar.getInstance();
		endingDateCal.setTime(endingDate);
		
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf01 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = null;
        Date date2 = null;
        
        try {
			// Same midnight-to-23:59:59 widening as in getAllNodeIdFilterByYear, so both ends are
			// inclusive whole days.
			date1 = sdf01.parse(sdf1.format(new Date(startingDateCal.getTimeInMillis())) + " 00:00:00");
			date2 = sdf01.parse(sdf1.format(new Date(endingDateCal.getTimeInMillis())) + " 23:59:59");
			
			map.put("STARTDATE", date1);
			map.put("ENDDATE", date2);
		} catch (ParseException e) {
			Logger.println(e);
		}
        
		dbEnergyConsumptionList = dbEnergyConsumptionDao.findListByNativeSql(
			"SELECT * FROM DB_ENERGY_CONSUMPTION WHERE (NODEID = :NODEID) AND (NODETYPE = :NODETYPE) AND (LOADWH > 0) AND (CREATEDATE BETWEEN :STARTDATE AND :ENDDATE) ORDER BY CREATEDATE ASC",
			DbEnergyConsumption.class,
			map
		);
		
		return dbEnergyConsumptionList;
	}
	
	/**
	 * Same whole-day window and ordering as the node overload, but over every node of the type, so
	 * rows of different nodes are interleaved by timestamp.
	 */
	public List<DbEnergyConsumption> filterByDayInterval(int nodeType, Date startingDate, Date endingDate) {
		List<DbEnergyConsumption> dbEnergyConsumptionList = null;
		
		Map<String, Object> map = new HashMap<>();
		map.put("NODETYPE", nodeType);
		
		Calendar startingDateCal = Calendar.getInstance();
		startingDateCal.setTime(startingDate);
		
		Calendar endingDateCal = Calendar.getInstance();
		endingDateCal.setTime(endingDate);
		
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf01 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = null;
        Date date2 = null;
        
        try {
			date1 = sdf01.parse(sdf1.format(new Date(startingDateCal.getTimeInMillis())) + " 00:00:00");
			date2 = sdf01.parse(sdf1.format(new Date(endingDateCal.getTimeInMillis())) + " 23:59:59");
			
			map.put("STARTDATE", date1);
			map.put("ENDDATE", date2);
		} catch (ParseException e) {
			Logger.println(e);
		}
        
		dbEnergyConsumptionList = dbEnergyConsumptionDao.findListByNativeSql(
			"SELECT * FROM DB_ENERGY_CONSUMPTION WHERE (NODETYPE = :NODETYPE) AND (LOADWH > 0) AND (CREATEDATE BETWEEN :STARTDATE AND :ENDDATE) ORDER BY CREATEDATE ASC",
			DbEnergyConsumption.class,
			map
		);
		
		return dbEnergyConsumptionList;
	}

	/**
	 * Narrows to one whole day by passing the same date as both ends of the interval.
	 */
	public List<DbEnergyConsumption> filterByDay(int nodeId, int nodeType, Date targetDay) {
		return filterByDayInterval(nodeId, nodeType, targetDay, targetDay);
	}
	
	public List<DbEnergyConsumption> filterByDay(int nodeType, Date targetDay) {
		return filterByDayInterval(nodeType, targetDay, targetDay);
	}

	/**
	 * Widens targetMonth to its first and last day. getActualMaximum gives the month's real
	 * length, so a leap-year February ends on day 29 and a 30-day month on day 30; the interval
	 * method then adds the whole-day times.
	 */
	public List<DbEnergyConsumption> filterByMonth(int nodeId, int nodeType, Date targetMonth) {
		Calendar startingCal = Calendar.getInstance();
		startingCal.setTime(targetMonth);
		startingCal.set(Calendar.DAY_OF_MONTH, 1);
		
		Calendar endingCal = Calendar.getInstance();
		endingCal.setTime(targetMonth);
		endingCal.set(Calendar.DAY_OF_MONTH, endingCal.getActualMaximum(Calendar.DAY_OF_MONTH));
		
		return filterByDayInterval(nodeId, nodeType, new Date(startingCal.getTimeInMillis()), new Date(endingCal.getTimeInMillis()));
	}
	
	public List<DbEnergyConsumption> filterByMonth(int nodeType, Date targetMonth) {
		Calendar startingCal = Calendar.getInstance();
		startingCal.setTime(targetMonth);
		startingCal.set(Calendar.DAY_OF_MONTH, 1);
		
		Calendar endingCal = Calendar.getInstance();
		endingCal.setTime(targetMonth);
		endingCal.set(Calendar.DAY_OF_MONTH, endingCal.getActualMaximum(Calendar.DAY_OF_MONTH));
		
		return filterByDayInterval(nodeType, new Date(startingCal.getTimeInMillis()), new Date(endingCal.getTimeInMillis()));
	}
	
	/**
	 * Setting month 0 day 1 and month 11 day 31 of targetYear's year covers every day of that
	 * calendar year once the interval method widens the ends to midnight and 23:59:59.
	 */
	public List<DbEnergyConsumption> filterByYear(int nodeId, int nodeType, Date targetYear) {
		Calendar startingCal = Calendar.getInstance();
		startingCal.setTime(targetYear);
		startingCal.set(Calendar.MONTH, 0);
		startingCal.set(Calendar.DAY_OF_MONTH, 1);
		
		Calendar endingCal = Calendar.getInstance();
		endingCal.setTime(targetYear);
		endingCal.set(Calendar.MONTH, 11);
		endingCal.set(Calendar.DAY_OF_MONTH, 31);
		
		return filterByDayInterval(nodeId, nodeType, new Date(startingCal.getTimeInMillis()), new Date(endingCal.getTimeInMillis()));
	}
	
	public List<DbEnergyConsumption> filterByYear(int nodeType, Date targetYear) {
		Calendar startingCal = Calendar.getInstance();
		startingCal.setTime(targetYear);
		startingCal.set(Calendar.MONTH, 0);
		startingCal.set(Calendar.DAY_OF_MONTH, 1);
		
		Calendar endingCal = Calendar.getInstance();
		endingCal.setTime(targetYear);
		endingCal.set(Calendar.MONTH, 11);
		endingCal.set(Calendar.DAY_OF_MONTH, 31);
		
		return filterByDayInterval(nodeType, new Date(startingCal.getTimeInMillis()), new Date(endingCal.getTimeInMillis()));
	}
	
	/**
	 * Runs the roll-up for node type 1 first, then for type 0. Each pass rescans every year and
	 * saves its own records.
	 */
	public void convertDbTableFromDbEnergyConsumptionTo365DaysAnd24Hours() {
		convertDbTableFromDbEnergyConsumptionTo365DaysAnd24Hours(1);
		convertDbTableFromDbEnergyConsumptionTo365DaysAnd24Hours(0);
	}
	
	/**
	 * Rolls one node type's raw rows into hourly-per-day and daily-per-year records. Records for
	 * all years and nodes build up in two lists. The hourly list is flushed whenever it reaches
	 * 1800 entries after a node-year; what is left of it, plus all yearly records, is saved once
	 * at the end.
	 */
	private void convertDbTableFromDbEnergyConsumptionTo365DaysAnd24Hours(int nodeType) {
		long t1 = System.currentTimeMillis();
		
		// check tableSize
		long t2 = System.currentTimeMillis();
		long tableSize = getTableSize();
		Logger.println(3, "[convertDbEnergyConsumptionTable] tableSize: " + tableSize + " (" + (System.currentTimeMillis() - t2) + " ms)");
		
		// An empty raw table ends the pass before any preference lookup or save.
		if (tableSize == 0) {
			return;
		}
		
		List<DbEnergyConsumption24Hours> dbEnergyConsumption24HoursList = new ArrayList<>();
		List<DbEnergyConsumption365Days> dbEnergyConsumption365DaysList = new ArrayList<>();
		Calendar calendar = Calendar.getInstance();
		Date current = new Date();
		
		Date setupTime = dbSystemPreferenceService.getDbSystemPreference().getSetupTime();
		Calendar setupTimeCal = Calendar.getInstance();
		setupTimeCal.setTime(setupTime);
		
		// Number of calendar years from the setup year through the current year, inclusive; a
		// setup year three years before now gives 4.
		int blockYear = calendar.get(Calendar.YEAR) - setupTimeCal.get(Calendar.YEAR) + 1;
		
		for (int i = 0; i < blockYear; ++i) {
			calendar.setTime(current);
			// Offsets run from -(blockYear - 1) up to 0, so years are processed oldest first; with
			// blockYear 4 the offsets are -3, -2, -1, 0. Only the year of calendar matters here,
			// since the filters widen it to a whole year.
			calendar.add(Calendar.YEAR, i - blockYear + 1);
			
			List<Object> objList = getAllNodeIdFilterByYear(nodeType, new Date(calendar.getTimeInMillis()));
			
			if (objList != null && !objList.isEmpty()) {
				for (Object obj : objList) {
					t2 = System.currentTimeMillis();
					// Requires the native query to return Integer ids; any other numeric type
					// makes this cast throw ClassCastException.
					int nodeId = (int) obj;
					
					List<DbEnergyConsumption> dbEnergyConsumptionList = filterByYear(nodeId, nodeType, new Date(calendar.getTimeInMillis()));

					Logger.println(
						3,
						"[convertDbEnergyConsumptionTable] filterByYear: " + dbEnergyConsumptionList.size() + " year: " + calendar.get(Calendar.YEAR) + " / nodeId: " + nodeId + " / nodeType: " + nodeType + " (" + (System.currentTimeMillis() - t2) + " ms)"
					);
					
					t2 = System.currentTimeMillis();
					
					if (dbEnergyConsumptionList != null && !dbEnergyConsumptionList.isEmpty()) {
						// day of year -> hour of day -> summed load
						Map<Integer, Map<Integer, Long>> dayHourMap = new TreeMap<>();
						Calendar dbEnergyConsumptionCal = Calendar.getInstance();
						
						for (DbEnergyConsumption dbEnergyConsumption : dbEnergyConsumptionList) {
							// Rows with zero load are skipped, so they never create an empty day
							// or hour bucket. The SQL filter already excludes them, so this is a
							// second guard.
							if (dbEnergyConsumption.getLoadWh() == 0) {
								continue;
							}
							
							dbEnergyConsumptionCal.setTime(dbEnergyConsumption.getCreateDate());
							
							int day = dbEnergyConsumptionCal.get(Calendar.DAY_OF_YEAR);

							// Buckets are created on first use, so a day or hour appears only if
							// some positive load fell in it. Each hour holds the sum of all loads
							// whose timestamps fall in that hour.
							Map<Integer, Long> map_2 = dayHourMap.get(day);
							if (map_2 == null) {
								map_2 = new TreeMap<>();
								dayHourMap.put(day, map_2);
							}
							
							int hour = dbEnergyConsumptionCal.get(Calendar.HOUR_OF_DAY);
							
							if(map_2.get(hour) == null) {
								map_2.put(hour, 0L);
							}
							
							map_2.put(hour, map_2.get(hour) + dbEnergyConsumption.getLoadWh());
						}
						
						// No positive load in the year means neither a yearly record nor hourly
						// records for this node.
						if (dayHourMap.isEmpty()) {
							continue;
						}
						
						// create DbEnergyConsumption365Days
						DbEnergyConsumption365Days dbEnergyConsumption365Days = new DbEnergyConsumption365Days();
						{
							// A fresh calendar cleared to midnight and moved to day 1 of the
							// processed year timestamps the yearly record at January 1 00:00:00 of
							// that year.
							Calendar calendar1 = Calendar.getInstance();
							calendar1.set(Calendar.MILLISECOND, 0);
							calendar1.set(Calendar.SECOND, 0);
							calendar1.set(Calendar.MINUTE, 0);
							calendar1.set(Calendar.HOUR_OF_DAY, 0);
							calendar1.set(Calendar.DAY_OF_YEAR, 1);
							calendar1.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
							
							dbEnergyConsumption365Days.setCreateDate(calendar1.getTime());
							dbEnergyConsumption365Days.setNodeId(nodeId);
							dbEnergyConsumption365Days.setNodeType(nodeType);
						}
						List<String> daysLoadWhList = dbEnergyConsumption365Days.getDaysLoadWhList();
						
						// day
						int maxDayOfYear = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
						int dayOfYear;

						// Walks days 1 through 365 or 366, as many as the processed year has, and
						// emits a record only for days that hold data.
						for (dayOfYear = 1; dayOfYear <= maxDayOfYear; ++dayOfYear) {
							if (dayHourMap.get(dayOfYear) == null) {
								continue;
							}
							
							// day
							DbEnergyConsumption24Hours dbEnergyConsumption24Hours = new DbEnergyConsumption24Hours();

							{
								// Same midnight timestamping as the yearly record, but on this
								// dayOfYear, so each hourly record is keyed by the start of its
								// day.
								Calendar calendar1 = Calendar.getInstance();
								calendar1.set(Calendar.MILLISECOND, 0);
								calendar1.set(Calendar.SECOND, 0);
								calendar1.set(Calendar.MINUTE, 0);
								calendar1.set(Calendar.HOUR_OF_DAY, 0);
								calendar1.set(Calendar.DAY_OF_YEAR, dayOfYear);
								calendar1.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
								
								dbEnergyConsumption24Hours.setCreateDate(calendar1.getTime());
								dbEnergyConsumption24Hours.setNodeId(nodeId);
								dbEnergyConsumption24Hours.setNodeType(nodeType);
							}
							
							List<String> hoursLoadWhList = dbEnergyConsumption24Hours.getHoursLoadWhList();
							long dayLoadWh = 0;
							
							// hour
							for (int hour = 0; hour < 24; ++hour) {
								// Hours with no bucket are left untouched in the list and add
								// nothing to the day total. For example, 300 Wh at hour 8 and 200
								// Wh at hour 9 give a day total of 500.
								Long hourLoadWh = dayHourMap.get(dayOfYear).get(hour);
								
								if (hourLoadWh != null) {
									dbEnergyConsumption24Hours.setHoursLoadWhList(hoursLoadWhList, hour, hourLoadWh);
									dayLoadWh += hourLoadWh;
								}
							}
							
							// The filled list is handed back to the record before the record is
							// queued for saving.
							dbEnergyConsumption24Hours.setHoursLoadWh(hoursLoadWhList);
							dbEnergyConsumption24HoursList.add(dbEnergyConsumption24Hours);
							
							// The day total goes into the yearly record's list at this dayOfYear
							// slot.
							dbEnergyConsumption365Days.setDaysLoadWhList(daysLoadWhList, dayOfYear, dayLoadWh);
						}
						
						Logger.println(
							3,
							"[convertDbEnergyConsumptionTable] dbEnergyConsumption24HoursList.size: " + dbEnergyConsumption24HoursList.size() + " year: " + calendar.get(Calendar.YEAR) + " / nodeId: " + nodeId + " / nodeType: " + nodeType + " (" + (System.currentTimeMillis() - t2) + " ms)"
						);

						// flush the hourly records in batches
						if (dbEnergyConsumption24HoursList.size() >= 1800) {
							t2 = System.currentTimeMillis();
							
							// The size test runs once per node-year, so a batch can hold up to
							// 1799 plus one year's 366 days, that is 2165 records.
							dbEnergyConsumption24HoursService.saveAll(dbEnergyConsumption24HoursList);
							Logger.println(
								3,
								"[convertDbEnergyConsumptionTable] dbEnergyConsumption24HoursService.saveAll: " + dbEnergyConsumption24HoursList.size() + " year: " + calendar.get(Calendar.YEAR) + " / nodeId: " + nodeId + " / nodeType: " + nodeType + " (" + (System.currentTimeMillis() - t2) + " ms)"
							);
							
							// Clearing after the save leaves only unsaved records in the list, so
							// the final saveAll below does not write these again.
							dbEnergyConsumption24HoursList.clear();
						}
						
						// Yearly records are never flushed early; all of them for this node type
						// are saved in one call at the end.
						dbEnergyConsumption365Days.setDaysLoadWh(daysLoadWhList);
						dbEnergyConsumption365DaysList.add(dbEnergyConsumption365Days);
						
						Logger.println(
							3,
							"[convertDbEnergyConsumptionTable] year: " + calendar.get(Calendar.YEAR) + " / nodeId: " + nodeId + " / nodeType: " + nodeType + " (" + (System.currentTimeMillis() - t2) + " ms)"
						);
					}
				}
				
			}
		}
		
		t2 = System.currentTimeMillis();
		
		// Saves whatever hourly records are left after the last flush, which may be none.
		dbEnergyConsumption24HoursService.saveAll(dbEnergyConsumption24HoursList);
		Logger.println(
			3,
			"[convertDbEnergyConsumptionTable] dbEnergyConsumption24HoursService.saveAll: " + dbEnergyConsumption24HoursList.size() + " year: " + calendar.get(Calendar.YEAR) + " / nodeType: " + nodeType + " (" + (System.currentTimeMillis() - t2) + " ms)"
		);
		
		t2 = System.currentTimeMillis();
		
		dbEnergyConsumption365DaysService.saveAll(dbEnergyConsumption365DaysList);
		Logger.println(
			3,
			"[convertDbEnergyConsumptionTable] dbEnergyConsumption365DaysService.saveAll: " + dbEnergyConsumption365DaysList.size() + " year: " + calendar.get(Calendar.YEAR) + " / nodeType: " + nodeType + " (" + (System.currentTimeMillis() - t2) + " ms)"
		);
		
		Logger.println(
			3,
			"[convertDbEnergyConsumptionTable] (" + (System.currentTimeMillis() - t1) + " ms)"
		);
	}
	
	/**
	 * Builds energy and cost totals for every node of a type, keyed first by EnergyUseMetricsType
	 * ordinal. DAY maps hours 0-23 of date. MONTH maps days 1..n of date's month. YEAR maps months
	 * 1-12 of date's year. LIFETIME maps each calendar year from setupDate's year through the
	 * current year to that year's totals.
	 */
	public Map<Integer, Map<Integer, Map<Integer, Double>>> getAllTimeData(int nodeType, Date date, Date setupDate, Map<Long, Float> costMap) {
		Map<Integer, Map<Integer, Map<Integer, Double>>> allTimeData = new TreeMap<>();

		Map<Integer, Map<Integer, Double>> dayData = new TreeMap<>();
		Map<Integer, Map<Integer, Double>> monthData = new TreeMap<>();
		Map<Integer, Map<Integer, Double>> yearData = new TreeMap<>();
		Map<Integer, Map<Integer, Double>> lifetimeData = new TreeMap<>();

		// allTimeData[metrics type][hour/day/month/year][ENERGY/COST]
		allTimeData.put(EnergyUseMetricsType.DAY.ordinal(), dayData);
		allTimeData.put(EnergyUseMetricsType.MONTH.ordinal(), monthData);
		allTimeData.put(EnergyUseMetricsType.YEAR.ordinal(), yearData);
		allTimeData.put(EnergyUseMetricsType.LIFETIME.ordinal(), lifetimeData);
		
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date);

        // init day
		for (int i = 0; i < 24; i++) {
			// Every hour, day and month slot starts at zero, so the sums below can read and add
			// without null checks, and slots with no data still appear in the result.
			Map<Integer, Double> s = new TreeMap<>();
			s.put(ENERGY, 0.0);
			s.put(COST, 0.0);
			
			dayData.put(i, s);
		}
		
		// init month
        for (int i = 0; i < dateCal.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
			// There are as many day slots as date's month has days, for example 31 for a 31-day
			// month.
			Map<Integer, Double> s = new TreeMap<>();
			s.put(ENERGY, 0.0);
			s.put(COST, 0.0);
			
			monthData.put(i + 1, s);
        }
        
        // init year
		for (int i = 0; i < 12; i++) {
			Map<Integer, Double> s = new TreeMap<>();
			s.put(ENERGY, 0.0);
			s.put(COST, 0.0);
			
			yearData.put(i + 1, s);
		}

		//////////////////////////////////////////////////////////////////////////////////////////////////////

		Calendar calendar1 = Calendar.getInstance();
		Date current = new Date();
		
		Calendar setupCal = Calendar.getInstance();
		setupCal.setTime(setupDate);
		
		// Years from setupDate's year to now, inclusive. As in the conversion, the loop visits
		// them oldest first.
		int year_ = calendar1.get(Calendar.YEAR) - setupCal.get(Calendar.YEAR) + 1;
		
		for (int i = 0; i < year_; i++) {
			calendar1.setTime(current);
			calendar1.add(Calendar.YEAR, i - year_ + 1);
			
			// Yearly records of every node of the type for that year are summed together below.
			List<DbEnergyConsumption365Days> dbEnergyConsumption365DaysList = dbEnergyConsumption365DaysService.filterByYear(nodeType, new Date(calendar1.getTimeInMillis()));

			{
				Calendar dbEnergyConsumption365DaysCal = Calendar.getInstance();
				
				int year = calendar1.get(Calendar.YEAR);
				double lifetimeEnergy = 0.0;
				double lifetimeCost = 0.0;

				for (DbEnergyConsumption365Days dbEnergyConsumption365Days : dbEnergyConsumption365DaysList) {
					dbEnergyConsumption365DaysCal.setTime(dbEnergyConsumption365Days.getCreateDate());
					
					List<String> daysLoadWhList = dbEnergyConsumption365Days.getDaysLoadWhList();
					// day
					for (int dayOfYear = 1; dayOfYear <= dbEnergyConsumption365DaysCal.getActualMaximum(Calendar.DAY_OF_YEAR); ++dayOfYear) {
						// Setting DAY_OF_YEAR walks the calendar through the record's year day by
						// day and keeps the record's time of day. Each day's load is therefore
						// priced at the rate in force on that day.
						dbEnergyConsumption365DaysCal.set(Calendar.DAY_OF_YEAR, dayOfYear);
						
						long loadWh = dbEnergyConsumption365Days.getDayLoadWh(daysLoadWhList, dayOfYear);
						
						double energy = (double) loadWh;
						double cost = getCost(dbEnergyConsumption365DaysCal.getTime(), loadWh, costMap);
						
						// Lifetime totals take every day of the year, while the month and day
						// slots below take only days in date's year and month.
						lifetimeEnergy += energy;
						lifetimeCost += cost;

						// add to the month and day totals of the requested date
						if (dbEnergyConsumption365DaysCal.get(Calendar.YEAR) == dateCal.get(Calendar.YEAR)) {
							// Calendar months are 0-based, so MONTH + 1 matches the 1-12 slot
							// keys; a March day lands in slot 3.
							Map<Integer, Double> s = yearData.get(dbEnergyConsumption365DaysCal.get(Calendar.MONTH) + 1);
							s.put(ENERGY, s.get(ENERGY) + energy);
							s.put(COST, s.get(COST) + cost);
							
							if (dbEnergyConsumption365DaysCal.get(Calendar.MONTH) == dateCal.get(Calendar.MONTH)) {
								s = monthData.get(dbEnergyConsumption365DaysCal.get(Calendar.DAY_OF_MONTH));
								s.put(ENERGY, s.get(ENERGY) + energy);
								s.put(COST, s.get(COST) + cost);
							}
						}
					}
				}

				// A year is recorded even when it has no yearly records, as zeros, so LIFETIME has
				// one entry for each year in the range.
				Map<Integer, Double> s = new TreeMap<>();
				s.put(ENERGY, lifetimeEnergy);
				s.put(COST, lifetimeCost);
				lifetimeData.put(year, s);
			}
		}

		//////////////////////////////////////////////////////////////////////////////////////////////////////	
		
		
		// daily
		List<DbEnergyConsumption24Hours> dbEnergyConsumption24HoursList = dbEnergyConsumption24HoursService.filterByDay(nodeType, date);

		// hour
		{
			// Hourly records for date across all nodes are added hour by hour into the DAY slots.
			// Each hour is priced at the record's creation time, which the conversion sets to the
			// start of the day, so all 24 hours use that day's rate.
			for (DbEnergyConsumption24Hours dbEnergyConsumption24Hours : dbEnergyConsumption24HoursList) {
				List<String> hoursLoadWhList = dbEnergyConsumption24Hours.getHoursLoadWhList();

				for (int hour = 0; hour < 24; ++hour) {
					long loadWh = dbEnergyConsumption24Hours.getHourLoadWh(hoursLoadWhList, hour);
					
					double energy = (double) loadWh;
					double cost = getCost(dbEnergyConsumption24Hours.getCreateDate(), loadWh, costMap);

					Map<Integer, Double> s = dayData.get(hour);
					s.put(ENERGY, s.get(ENERGY) + energy);
					s.put(COST, s.get(COST) + cost);
				}
			}
		}
		
		return allTimeData;
	}
	
	/**
	 * Same aggregation as the node-type overload, but every yearly and hourly lookup is narrowed
	 * to one nodeId, so the totals cover that single node.
	 */
	public Map<Integer, Map<Integer, Map<Integer, Double>>> getAllTimeData(int nodeId, int nodeType, Date date, Date setupDate, Map<Long, Float> costMap) {
		Map<Integer, Map<Integer, Map<Integer, Double>>> allTimeData = new TreeMap<>();

		Map<Integer, Map<Integer, Double>> dayData = new TreeMap<>();
		Map<Integer, Map<Integer, Double>> monthData = new TreeMap<>();
		Map<Integer, Map<Integer, Double>> yearData = new TreeMap<>();
		Map<Integer, Map<Integer, Double>> lifetimeData = new TreeMap<>();

		// allTimeData[metrics type][hour/day/month/year][ENERGY/COST]
		allTimeData.put(EnergyUseMetricsType.DAY.ordinal(), dayData);
		allTimeData.put(EnergyUseMetricsType.MONTH.ordinal(), monthData);
		allTimeData.put(EnergyUseMetricsType.YEAR.ordinal(), yearData);
		allTimeData.put(EnergyUseMetricsType.LIFETIME.ordinal(), lifetimeData);
		
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date);

        // init day
		for (int i = 0; i < 24; i++) {
			Map<Integer, Double> s = new TreeMap<>();
			s.put(ENERGY, 0.0);
			s.put(COST, 0.0);
			
			dayData.put(i, s);
		}
		
		// init month
        for (int i = 0; i < dateCal.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
			Map<Integer, Double> s = new TreeMap<>();
			s.put(ENERGY, 0.0);
			s.put(COST, 0.0);
			
			monthData.put(i + 1, s);
        }
        
        // init year
		for (int i = 0; i < 12; i++) {
			Map<Integer, Double> s = new TreeMap<>();
			s.put(ENERGY, 0.0);
			s.put(COST, 0.0);
			
			yearData.put(i + 1, s);
		}

		//////////////////////////////////////////////////////////////////////////////////////////////////////

		Calendar calendar1 = Calendar.getInstance();
		Date current = new Date();
		
		Calendar setupCal = Calendar.getInstance();
		setupCal.setTime(setupDate);
		
		int year_ = calendar1.get(Calendar.YEAR) - setupCal.get(Calendar.YEAR) + 1;
		
		for (int i = 0; i < year_; i++) {
			calendar1.setTime(current);
			calendar1.add(Calendar.YEAR, i - year_ + 1);
			
			// Only this node's yearly records for the year feed the month, day and lifetime
			// totals.
			List<DbEnergyConsumption365Days> dbEnergyConsumption365DaysList = dbEnergyConsumption365DaysService.filterByYear(nodeId, nodeType, new Date(calendar1.getTimeInMillis()));

			{
				Calendar dbEnergyConsumption365DaysCal = Calendar.getInstance();
				
				int year = calendar1.get(Calendar.YEAR);
				double lifetimeEnergy = 0.0;
				double lifetimeCost = 0.0;

				for (DbEnergyConsumption365Days dbEnergyConsumption365Days : dbEnergyConsumption365DaysList) {
					dbEnergyConsumption365DaysCal.setTime(dbEnergyConsumption365Days.getCreateDate());
					
					List<String> daysLoadWhList = dbEnergyConsumption365Days.getDaysLoadWhList();
					// day
					for (int dayOfYear = 1; dayOfYear <= dbEnergyConsumption365DaysCal.getActualMaximum(Calendar.DAY_OF_YEAR); ++dayOfYear) {
						dbEnergyConsumption365DaysCal.set(Calendar.DAY_OF_YEAR, dayOfYear);
						
						long loadWh = dbEnergyConsumption365Days.getDayLoadWh(daysLoadWhList, dayOfYear);
						
						double energy = (double) loadWh;
						double cost = getCost(dbEnergyConsumption365DaysCal.getTime(), loadWh, costMap);
						
						lifetimeEnergy += energy;
						lifetimeCost += cost;

						// add to the month and day totals of the requested date
						if (dbEnergyConsumption365DaysCal.get(Calendar.YEAR) == dateCal.get(Calendar.YEAR)) {
							Map<Integer, Double> s = yearData.get(dbEnergyConsumption365DaysCal.get(Calendar.MONTH) + 1);
							s.put(ENERGY, s.get(ENERGY) + energy);
							s.put(COST, s.get(COST) + cost);
							
							if (dbEnergyConsumption365DaysCal.get(Calendar.MONTH) == dateCal.get(Calendar.MONTH)) {
								s = monthData.get(dbEnergyConsumption365DaysCal.get(Calendar.DAY_OF_MONTH));
								s.put(ENERGY, s.get(ENERGY) + energy);
								s.put(COST, s.get(COST) + cost);
							}
						}
					}
				}

				Map<Integer, Double> s = new TreeMap<>();
				s.put(ENERGY, lifetimeEnergy);
				s.put(COST, lifetimeCost);
				lifetimeData.put(year, s);
			}
		}

		//////////////////////////////////////////////////////////////////////////////////////////////////////	
		
		
		// daily
		List<DbEnergyConsumption24Hours> dbEnergyConsumption24HoursList = dbEnergyConsumption24HoursService.filterByDay(nodeId, nodeType, date);

		// hour
		{
			// Only this node's hourly records for date fill the DAY slots.
			for (DbEnergyConsumption24Hours dbEnergyConsumption24Hours : dbEnergyConsumption24HoursList) {
				List<String> hoursLoadWhList = dbEnergyConsumption24Hours.getHoursLoadWhList();

				for (int hour = 0; hour < 24; ++hour) {
					long loadWh = dbEnergyConsumption24Hours.getHourLoadWh(hoursLoadWhList, hour);
					
					double energy = (double) loadWh;
					double cost = getCost(dbEnergyConsumption24Hours.getCreateDate(), loadWh, costMap);

					Map<Integer, Double> s = dayData.get(hour);
					s.put(ENERGY, s.get(ENERGY) + energy);
					s.put(COST, s.get(COST) + cost);
				}
			}
		}
		
		return allTimeData;
	}
	
	/**
	 * Prices a load in Wh by the rate of the latest tier whose start time, in epoch milliseconds,
	 * is at or before date. Rates are per kWh, hence the division by 1000. The loop stops at the
	 * first key past date, so it relies on the map iterating its keys in ascending order.
	 */
	private double getCost(Date date, Long loadWh, Map<Long, Float> electricCostMap) {
		double cost = 0;
		Long a_date = date.getTime();
		double costForTier = 0;

		// the rate of the latest tier starting at or before the date applies (per kWh)
		if (!electricCostMap.isEmpty()) {
			// With tiers starting at t1 < t2 < t3 and date between t2 and t3, costForTier takes
			// t1's rate, then t2's, and the loop breaks at t3. A date before t1, or an empty map,
			// leaves the rate at 0 and the cost at 0.
			for (Long test_date : electricCostMap.keySet()) {
				if (a_date >= test_date) {
					costForTier = electricCostMap.get(test_date);
				}
				else
					break;
			}
		}
		
		// For example, 2500 Wh at a rate of 0.2 per kWh gives 2500 * 0.0002 = 0.5.
		cost = loadWh * (costForTier / 1000.0);
		
		return cost;
	}
}
