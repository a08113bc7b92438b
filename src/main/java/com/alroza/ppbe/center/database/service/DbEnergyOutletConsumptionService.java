/*
 * Condenses raw per-outlet watt-hour readings into per-day and per-hour summary records, and turns
 * those summaries into energy and cost figures. Every range query widens its dates to whole days,
 * keeps only rows with positive LOADWH, and, for entity queries, sorts by CREATEDATE. The
 * conversion walks each year from the setup year to the current one, then each device with
 * readings that year, then each month. It builds an outlet → day-of-year → hour map of summed Wh
 * and hands 24-hour and 365-day records to their services in batches. getAllTimeData reads those
 * records back and prices each value through getCost.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbEnergyOutletConsumptionDao;
import com.alroza.ppbe.center.database.model.filedb.DbEnergyOutletConsumption;
import com.alroza.ppbe.center.database.model.filedb.DbEnergyOutletConsumption24Hours;
import com.alroza.ppbe.center.database.model.filedb.DbEnergyOutletConsumption365Days;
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
public class DbEnergyOutletConsumptionService {

	@Autowired
	private DbEnergyOutletConsumptionDao dbEnergyOutletConsumptionDao;
	@Autowired
	private DbSystemPreferenceService dbSystemPreferenceService;
	@Autowired
	private DbEnergyOutletConsumption24HoursService dbEnergyOutletConsumption24HoursService;
	@Autowired
	private DbEnergyOutletConsumption365DaysService dbEnergyOutletConsumption365DaysService;
	
	/**
	 * Key used in every inner map built by getAllTimeData: ENERGY (1) holds watt-hours and COST
	 * (2) holds the priced value.
	 */
	final int ENERGY = 1;
	final int COST = 2;
	
	public List<DbEnergyOutletConsumption> getDbEnergyOutletConsumptionByDeviceIdAndOutletId(int deviceId, int outletId) {
		
		return dbEnergyOutletConsumptionDao.findByDeviceIdAndOutletId(deviceId, outletId);
	}
	
	public List<DbEnergyOutletConsumption> getDbEnergyOutletConsumptions() {
		
		return dbEnergyOutletConsumptionDao.findAll();
	}
	
	public void save(DbEnergyOutletConsumption dbEnergyOutletConsumption) {
		
		dbEnergyOutletConsumptionDao.save(dbEnergyOutletConsumption);
	}
	
	/**
	 * Returns the distinct device ids with at least one positive reading in the calendar year of
	 * specifiedDate. The query selects only DEVICEID, so each element is a bare column value
	 * rather than an entity, and the conversion casts it to Integer.
	 */
	public List<Object> getAllDeviceIdFilterByYear(Date specifiedDate) {
		
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(specifiedDate);
		startCalendar.set(Calendar.MONTH, Calendar.JANUARY);
		startCalendar.set(Calendar.DAY_OF_MONTH, 1);
		
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTime(specifiedDate);
		endCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
		endCalendar.set(Calendar.DAY_OF_MONTH, 31);
		
		Map<String, Object> queryCondition = new HashMap<String, Object>();
		
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
		
		try {
			// Formatting to yyyy-MM-dd and reparsing with a fixed time drops the time of day,
			// giving Jan 1 00:00:00 and Dec 31 23:59:59 in the default time zone.
			Date startDate = sdfDateTime.parse(sdfDate.format(new Date(startCalendar.getTimeInMillis())) +" 00:00:00");
			Date endDate = sdfDateTime.parse(sdfDate.format(new Date(endCalendar.getTimeInMillis())) +" 23:59:59");
			
			queryCondition.put("STARTDATE", startDate);
			queryCondition.put("ENDDATE", endDate);
			
		} catch (ParseException ex) {
			Logger.println(ex);
		}
				
		StringBuffer queryString = new StringBuffer();		
		queryString.append("SELECT DISTINCT DEVICEID ");
		queryString.append("FROM DB_ENERGY_OUTLET_CONSUMPTION ");
		queryString.append("WHERE (LOADWH > 0) AND ");
		queryString.append("(CREATEDATE BETWEEN :STARTDATE AND :ENDDATE)");
		
		return dbEnergyOutletConsumptionDao.findListSingleContentByNativeSql(queryString.toString(), queryCondition);
	}
	
	/**
	 * Counts every row of the raw table. Any result that is not a Long, including null, yields 0,
	 * and the conversion then does no work.
	 */
	private Long getTableSize() {
		
		Object obj = dbEnergyOutletConsumptionDao.executeNativeSqlWithSingleResult("SELECT COUNT(*) FROM DB_ENERGY_OUTLET_CONSUMPTION", null);
		
		if (obj instanceof Long) 
			return (Long) obj;
		else 
			return 0L;
	}
	
	/**
	 * Returns one device's positive readings across all its outlets, oldest first. The range runs
	 * from 00:00:00 of startDate's day to 23:59:59 of endDate's day, inclusive, and the parameters
	 * are reassigned to those bounds before binding.
	 */
	public List<DbEnergyOutletConsumption> filterByDayInterval(int deviceId, Date startDate, Date endDate) {
		
		Map<String, Object> queryCondition = new HashMap<String, Object>();
		queryCondition.put("DEVICEID", deviceId);
		
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(startDate);
		
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTime(endDate);
		
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
		
		try {
			startDate = sdfDateTime.parse(sdfDate.format(new Date(startCalendar.getTimeInMillis())) +" 00:00:00");
			endDate = sdfDateTime.parse(sdfDate.format(new Date(endCalendar.getTimeInMillis())) +" 23:59:59");
			queryCondition.put("STARTDATE", startDate);
			queryCondition.put("ENDDATE", endDate);
			
		} catch (ParseException ex) {
			Logger.println(ex);
		}
		
		StringBuffer queryString = new StringBuffer();		
		queryString.append("SELECT * ");
		queryString.append("FROM DB_ENERGY_OUTLET_CONSUMPTION ");
		queryString.append("WHERE (DEVICEID = :DEVICEID)  AND (LOADWH > 0) AND ");
		queryString.append("(CREATEDATE BETWEEN :STARTDATE AND :ENDDATE) ");
		queryString.append("ORDER BY CREATEDATE ASC");
		
		return dbEnergyOutletConsumptionDao.findListByNativeSql(queryString.toString(), DbEnergyOutletConsumption.class, queryCondition);
	}
	
	/**
	 * Same as the device-wide overload but limited to one outlet. Example: a start at 14:30 on one
	 * day and an end at 09:00 two days later covers three whole calendar days.
	 */
	public List<DbEnergyOutletConsumption> filterByDayInterval(int deviceId, int outletId, Date startDate, Date endDate) {
		
		Map<String, Object> queryCondition = new HashMap<String, Object>();
		queryCondition.put("DEVICEID", deviceId);
		queryCondition.put("OUTLETID", outletId);
		
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(startDate);
		
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTime(endDate);
		
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
		
		try {
			startDate = sdfDateTime.parse(sdfDate.format(new Date(startCalendar.getTimeInMillis())) +" 00:00:00");
			endDate = sdfDateTime.parse(sdfDate.format(new Date(endCalendar.getTimeInMillis())) +" 23:59:59");
			queryCondition.put("STARTDATE", startDate);
			queryCondition.put("ENDDATE", endDate);
			
		} catch (ParseException ex) {
			Logger.println(ex);
		}
		
		StringBuffer queryString = new StringBuffer();		
		queryString.append("SELECT * ");
		queryString.append("FROM DB_ENERGY_OUTLET_CONSUMPTION ");
		queryString.append("WHERE (DEVICEID = :DEVICEID) AND (OUTLETID = :OUTLETID) AND (LOADWH > 0) AND ");
		queryString.append("(CREATEDATE BETWEEN :STARTDATE AND :ENDDATE) ");
		queryString.append("ORDER BY CREATEDATE ASC");
		
		return dbEnergyOutletConsumptionDao.findListByNativeSql(queryString.toString(), DbEnergyOutletConsumption.class, queryCondition);
	}
	
	/**
	 * Passing the same date as both ends yields 00:00:00 to 23:59:59 of that single day.
	 */
	public List<DbEnergyOutletConsumption> filterByDay(int deviceId, int outletId, Date specifiedDate) {
		
		return filterByDayInterval(deviceId, outletId, specifiedDate, specifiedDate);
	}	
	
	/**
	 * Covers the whole calendar month of specifiedDate for every outlet of the device.
	 * getActualMaximum picks the month's last day, for example 30 for April or 29 for February in
	 * a leap year. The time of day left on both calendars is discarded by filterByDayInterval.
	 */
	public List<DbEnergyOutletConsumption> filterByMonth(int deviceId, Date specifiedDate) {
		
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(specifiedDate);
		startCalendar.set(Calendar.DAY_OF_MONTH, 1);
		
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTime(specifiedDate);
		endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		
		return filterByDayInterval(deviceId, new Date(startCalendar.getTimeInMillis()), new Date(endCalendar.getTimeInMillis()));
	}
	
	/**
	 * Outlet-limited form of the month query above, with the same first-to-last-day bounds.
	 */
	public List<DbEnergyOutletConsumption> filterByMonth(int deviceId, int outletId, Date specifiedDate) {
		
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(specifiedDate);
		startCalendar.set(Calendar.DAY_OF_MONTH, 1);
		
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTime(specifiedDate);
		endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		
		return filterByDayInterval(deviceId, outletId, new Date(startCalendar.getTimeInMillis()), new Date(endCalendar.getTimeInMillis()));
	}
	
	/**
	 * Covers Jan 1 through Dec 31 of specifiedDate's year for one outlet. Fixing day 31 in
	 * December is valid for every year.
	 */
	public List<DbEnergyOutletConsumption> filterByYear(int deviceId, int outletId, Date specifiedDate) {
		
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(specifiedDate);
		startCalendar.set(Calendar.MONTH, Calendar.JANUARY);
		startCalendar.set(Calendar.DAY_OF_MONTH, 1);
		
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTime(specifiedDate);
		endCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
		endCalendar.set(Calendar.DAY_OF_MONTH, 31);
		
		return filterByDayInterval(deviceId, outletId, new Date(startCalendar.getTimeInMillis()), new Date(endCalendar.getTimeInMillis()));
	}
	
	/**
	 * Does nothing when the raw table is empty. Otherwise every device with readings yields one
	 * 365-day record per outlet per year and one 24-hour record per day that has data. Both batch
	 * lists persist across all years, devices and outlets and are saved whenever they reach 1800
	 * entries, with a final save for the remainder.
	 */
	public void convertDbTableFromDbEnergyOutletConsumptionTo365DaysAnd24Hours() {
		
		long startTime = System.currentTimeMillis();
		long tableSize = getTableSize();
		Logger.println(3, "[convertDbEnergyOutletConsumptionTable] tableSize: " + tableSize + "(" + (System.currentTimeMillis()-startTime)+ " ms)");
		
		if (tableSize == 0) {
			
			return;
		}
		
		// Get setup time from DbSystemPreference
		Date setupTime = dbSystemPreferenceService.getDbSystemPreference().getSetupTime();
		
		// The current year processing data
		Calendar currentTime = Calendar.getInstance();
		// Each year pass restarts from this fixed instant. Adding the negative year offset
		// therefore lands in the intended year, even though the month loop changes currentTime.
		Date specifiedDate = new Date();
		
		// Start year are processing data
		Calendar setupCalendar = Calendar.getInstance();
		setupCalendar.setTime(setupTime);
		
		// Get year interval
		int yearInterval = currentTime.get(Calendar.YEAR) - setupCalendar.get(Calendar.YEAR) + 1;
		// These lists collect records across every year, device and outlet, and are emptied only
		// after a batch save.
		List<DbEnergyOutletConsumption365Days> dbEnergyConsumption365DaysList = new ArrayList<DbEnergyOutletConsumption365Days>();
		List<DbEnergyOutletConsumption24Hours> dbEnergyConsumption24HoursList = new ArrayList<DbEnergyOutletConsumption24Hours>();
		
		// The offset year+1-yearInterval runs from -(yearInterval-1) up to 0, so years are handled
		// oldest first. With a setup year three years before now, yearInterval is 4 and the
		// offsets are -3, -2, -1 and 0.
		for (int year = 0; year < yearInterval; year++) {
			
			currentTime.setTime(specifiedDate);
			currentTime.add(Calendar.YEAR, year+1-yearInterval);
			
			List<Object> allDeviceIdInYear = getAllDeviceIdFilterByYear(new Date(currentTime.getTimeInMillis()));
			
			// A year without positive readings produces no records.
			if (allDeviceIdInYear == null || allDeviceIdInYear.isEmpty()) continue;
			
			for (Object objDeviceId : allDeviceIdInYear) {
				
				long deviceStartTime = System.currentTimeMillis();
				
				// The DAO must return DEVICEID values as Integer; any other type makes this cast
				// throw ClassCastException.
				int deviceId = (Integer) objDeviceId;
				// Nested as outlet id → day of year → hour of day → summed Wh. The map is rebuilt
				// for each device in each year, so days from different years never mix.
				Map<Integer, Map<Integer, Map<Integer, Long>>> outletList = new TreeMap<Integer, Map<Integer, Map<Integer, Long>>>();
				
				// Filter dbEnergyOutletConsumption month by month
				for (int month = Calendar.JANUARY; month <= Calendar.DECEMBER; month++) {
					
					// Avoid rolling over into the next month on days missing from shorter months
					currentTime.set(Calendar.DAY_OF_MONTH, 1);
					// Calendar.JANUARY is 0, so this sets the month to the loop index; the year
					// stays the one chosen by the offset above.
					currentTime.set(Calendar.MONTH, Calendar.JANUARY + month);
					// Fetches the readings of all the device's outlets at once; grouping by outlet
					// happens below.
					List<DbEnergyOutletConsumption> dbEnergyOutletConsumptionList = filterByMonth(deviceId, new Date(currentTime.getTimeInMillis()));
					
					Logger.println(3, "[convertDbEnergyOutletConsumptionTable] filterByYear: " + dbEnergyOutletConsumptionList.size() + " year: " + currentTime.get(Calendar.YEAR) + " month: " + (currentTime.get(Calendar.MONTH) + 1) + " / deviceId: " + deviceId + " (" + (System.currentTimeMillis()-deviceStartTime)+ " ms)");
					
					if (dbEnergyOutletConsumptionList == null || dbEnergyOutletConsumptionList.isEmpty()) continue;
					
					Calendar tmpCal = Calendar.getInstance();
					int outletId;
					
					for (DbEnergyOutletConsumption dbEnergyOutletConsumption : dbEnergyOutletConsumptionList) {
						
						// The query's LOADWH > 0 already excludes zero-load rows, and this check
						// applies the same rule again in code.
						if (dbEnergyOutletConsumption.getLoadWh() == 0) continue;						
						
						// Convert data into List(365Days)
						tmpCal.setTime(dbEnergyOutletConsumption.getCreateDate());
						outletId = dbEnergyOutletConsumption.getOutletId();
						
						Map<Integer, Map<Integer, Long>> dayList = outletList.get(outletId);
						if (dayList == null) {
							
							dayList = new TreeMap<Integer, Map<Integer, Long>>();
							outletList.put(outletId, dayList);
						}
						
						// Day-of-year keys run from 1 to 365, or 366 in a leap year, matching the
						// day loop that reads them back below.
						Map<Integer, Long> hourList = dayList.get(tmpCal.get(Calendar.DAY_OF_YEAR));
						if (hourList == null) {
							
							hourList = new TreeMap<Integer, Long>();
							dayList.put(tmpCal.get(Calendar.DAY_OF_YEAR), hourList);
						}
						
						// Readings in the same hour are summed. Two rows at 10:05 and 10:40 with
						// 12 and 8 Wh give hour 10 a total of 20.
						int hours = tmpCal.get(Calendar.HOUR_OF_DAY);
						if (hourList.get(hours) == null) hourList.put(hours, 0L);
						hourList.put(hours, hourList.get(hours) + dbEnergyOutletConsumption.getLoadWh());
					}
				}
				
				// A device whose months held only zero-load rows yields no records.
				if (outletList.isEmpty()) continue;
				
				// TreeMap keys iterate in ascending order, so outlets are written in increasing id
				// order.
				for (Integer outletId : outletList.keySet()) {
					
					Map<Integer, Map<Integer, Long>> dayList = outletList.get(outletId);
					
					if (dayList == null || dayList.isEmpty()) continue;
					
					// Convert List(365Days) into DbEnergyConsumption365Days
					DbEnergyOutletConsumption365Days dbEnergyOutletConsumption365Days = new DbEnergyOutletConsumption365Days();
					// Stamps the yearly record at midnight on Jan 1 of the processed year. YEAR
					// comes from currentTime, which the month loop left in that year.
					Calendar tmpCal = Calendar.getInstance();
					tmpCal.set(Calendar.MILLISECOND, 0);
					tmpCal.set(Calendar.SECOND, 0);
					tmpCal.set(Calendar.MINUTE, 0);
					tmpCal.set(Calendar.HOUR_OF_DAY, 0);
					tmpCal.set(Calendar.DAY_OF_YEAR, 1);
					tmpCal.set(Calendar.YEAR, currentTime.get(Calendar.YEAR));
					dbEnergyOutletConsumption365Days.setCreateDate(tmpCal.getTime());
					dbEnergyOutletConsumption365Days.setDeviceId(deviceId);
					dbEnergyOutletConsumption365Days.setOutletId(outletId);
					
					List<String> tempDaysLoadWhList = dbEnergyOutletConsumption365Days.getDaysLoadWhList();
					
					// Days with no entry in dayList get neither a 24-hour record nor a value in
					// the yearly list. The bound is 366 in a leap year.
					for (int day = 1; day <= currentTime.getActualMaximum(Calendar.DAY_OF_YEAR); day++) {
						
						if (dayList.get(day) != null) {
							// Convert List(24Hours) into DbEnergyConsumption24Hours
							DbEnergyOutletConsumption24Hours dbEnergyOutletConsumption24Hours = new DbEnergyOutletConsumption24Hours();
							// Stamps the hourly record at midnight of that day. getAllTimeData
							// later passes this same instant to getCost for all 24 hours.
							Calendar tmpCal2 = Calendar.getInstance();
							tmpCal2.set(Calendar.MILLISECOND, 0);
							tmpCal2.set(Calendar.SECOND, 0);
							tmpCal2.set(Calendar.MINUTE, 0);
							tmpCal2.set(Calendar.HOUR_OF_DAY, 0);
							tmpCal2.set(Calendar.DAY_OF_YEAR, day);
							tmpCal2.set(Calendar.YEAR, currentTime.get(Calendar.YEAR));
							dbEnergyOutletConsumption24Hours.setCreateDate(tmpCal2.getTime());
							dbEnergyOutletConsumption24Hours.setDeviceId(deviceId);
							dbEnergyOutletConsumption24Hours.setOutletId(outletId);
							
							List<String> tempHoursLoadWhList = dbEnergyOutletConsumption24Hours.getHoursLoadWhList();
							long daysLoadWh = 0;
							// daysLoadWh becomes the day's total. Hours 9 and 10 holding 20 and 30
							// Wh store those values in the hourly list and put 50 for this day in
							// the yearly list.
							for (int hours = 0; hours < 24; hours++) {
								
								Long hoursLoadWh = dayList.get(day).get(hours);
								
								if (hoursLoadWh != null) {
									
									dbEnergyOutletConsumption24Hours.setHoursLoadWhList(tempHoursLoadWhList, hours, hoursLoadWh);
									daysLoadWh += hoursLoadWh;
								}
							}
							
							// The updated hour list is written back into the record before the
							// record is queued.
							dbEnergyOutletConsumption24Hours.setHoursLoadWh(tempHoursLoadWhList);
							dbEnergyConsumption24HoursList.add(dbEnergyOutletConsumption24Hours);
							
							dbEnergyOutletConsumption365Days.setDaysLoadWhList(tempDaysLoadWhList, day, daysLoadWh);
						}						
					}
					
					// Save data into dbFile and clear List(24Hours)
					if (dbEnergyConsumption24HoursList.size() >= 1800) {
						
						// The size check runs once per outlet, after up to 366 daily records have
						// been added, so a saved batch can exceed 1800.
						long saveStartTime = System.currentTimeMillis();
						
						dbEnergyOutletConsumption24HoursService.saveAll(dbEnergyConsumption24HoursList);		
						
						Logger.println(3, "[convertDbEnergyOutletConsumptionTable] dbEnergyConsumption24HoursService.saveAll: " + dbEnergyConsumption24HoursList.size() + " year: " + currentTime.get(Calendar.YEAR) + " month: " + (currentTime.get(Calendar.MONTH) + 1) + " / deviceId: " + deviceId + " / outletId: " + outletId + " (" + (System.currentTimeMillis()-saveStartTime)+ " ms)");
						
						dbEnergyConsumption24HoursList.clear();
					}
					
					// Save data into dbFile and clear List(365Days)
					dbEnergyOutletConsumption365Days.setDaysLoadWh(tempDaysLoadWhList);
					// Each outlet adds exactly one yearly record, and the yearly batch size is
					// checked right after.
					dbEnergyConsumption365DaysList.add(dbEnergyOutletConsumption365Days);
					
					if (dbEnergyConsumption365DaysList.size() >= 1800) {
						
						long saveStartTime = System.currentTimeMillis();
						
						dbEnergyOutletConsumption365DaysService.saveAll(dbEnergyConsumption365DaysList);
						
						Logger.println(3, "[convertDbEnergyOutletConsumptionTable] dbEnergyOutletConsumption365DaysService.saveAll: " + dbEnergyConsumption24HoursList.size() + " year: " + currentTime.get(Calendar.YEAR) + " month: " + (currentTime.get(Calendar.MONTH) + 1) + " / deviceId: " + deviceId + " / outletId: " + outletId + " (" + (System.currentTimeMillis()-saveStartTime)+ " ms)");
						
						dbEnergyConsumption365DaysList.clear();
					}
					
					Logger.println(3, "[convertDbEnergyOutletConsumptionTable] year: " + currentTime.get(Calendar.YEAR) + " month: " + (currentTime.get(Calendar.MONTH) + 1) + " / deviceId: " + deviceId + " / outletId: " + outletId + " (" + (System.currentTimeMillis()-deviceStartTime)+ " ms)");
				}
			}
		}
		
		// After all loops, whatever remains in each list, possibly nothing, is saved in one call.
		long saveStartTime = System.currentTimeMillis();
		
		// The last saveAll
		dbEnergyOutletConsumption24HoursService.saveAll(dbEnergyConsumption24HoursList);
		
		Logger.println(3, "[convertDbEnergyOutletConsumptionTable] dbEnergyConsumption24HoursService.saveAll: " + dbEnergyConsumption24HoursList.size() + " year: " + currentTime.get(Calendar.YEAR) + " (" + (System.currentTimeMillis()-saveStartTime)+ " ms)");
		
		saveStartTime = System.currentTimeMillis();
		
		dbEnergyOutletConsumption365DaysService.saveAll(dbEnergyConsumption365DaysList);
		
		Logger.println(3, "[convertDbEnergyOutletConsumptionTable] dbEnergyConsumption365DaysService.saveAll: " + dbEnergyConsumption365DaysList.size() + " year: " + currentTime.get(Calendar.YEAR) + " (" + (System.currentTimeMillis()-saveStartTime)+ " ms)");
		Logger.println(3, "[convertDbEnergyOutletConsumptionTable] (" + (System.currentTimeMillis()-startTime)+ " ms)");
	}
	
	public void initDefaultData() {
		
		
	}
	
	// Get energy and cost consumption for all time ranges
	public Map<Integer, Map<Integer, Map<Integer, Double>>> getAllTimeData(int deviceId, int outletId, Date specifiedDate, Date startDate, Map<Long, Float> costList) {
		
		// Integer1 = EnergyUseMetricsType
		// Integer2 = hour					=> EnergyUseMetricsType: DAY
		// Integer2 = day of month			=> EnergyUseMetricsType: MONTH
		// Integer2 = month					=> EnergyUseMetricsType: YEAR
		// Integer2 = year					=> EnergyUseMetricsType: LIFETIME
		// Integer3 = 1: Energy; 2: Cost
		// Double = energy consumption or cost
		Map<Integer, Map<Integer, Map<Integer, Double>>> consumptionList = new TreeMap<Integer, Map<Integer, Map<Integer, Double>>>();
		
		// These four maps are placed into consumptionList by reference, so adding to them fills
		// the returned result.
		Map<Integer, Map<Integer, Double>> energyConsumptionDayList = new TreeMap<Integer, Map<Integer, Double>>();
		Map<Integer, Map<Integer, Double>> energyConsumptionMonthList = new TreeMap<Integer, Map<Integer, Double>>();
		Map<Integer, Map<Integer, Double>> energyConsumptionYearList = new TreeMap<Integer, Map<Integer, Double>>();
		Map<Integer, Map<Integer, Double>> energyConsumptionLifetimeList = new TreeMap<Integer, Map<Integer, Double>>();
		consumptionList.put(EnergyUseMetricsType.DAY.ordinal(), energyConsumptionDayList);
		consumptionList.put(EnergyUseMetricsType.MONTH.ordinal(), energyConsumptionMonthList);
		consumptionList.put(EnergyUseMetricsType.YEAR.ordinal(), energyConsumptionYearList);
		consumptionList.put(EnergyUseMetricsType.LIFETIME.ordinal(), energyConsumptionLifetimeList);

		// specifiedDate picks the day, month and year that the DAY, MONTH and YEAR buckets
		// describe. The LIFETIME range is set by startDate and the current year instead.
		Calendar currentDate = Calendar.getInstance();
		currentDate.setTime(specifiedDate);
		
		// Every slot is pre-filled with zeros, so the sums below always find an existing entry and
		// slots without data still appear in the result.
		for (int h = 0; h < 24; h++) {
			Map<Integer, Double> consumption = new TreeMap<Integer, Double>();
			consumption.put(ENERGY, (double) 0);
			consumption.put(COST, (double) 0);
			energyConsumptionDayList.put(h, consumption);
		}
		
		// Month days are keyed from 1 up to the month's length, for example 1 to 30 for April.
		for (int d = 0; d < currentDate.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
			Map<Integer, Double> consumption = new TreeMap<Integer, Double>();
			consumption.put(ENERGY, (double) 0);
			consumption.put(COST, (double) 0);
			energyConsumptionMonthList.put(d+1, consumption);
		}
		
		for (int m = 0; m < 12; m++) {
			Map<Integer, Double> consumption = new TreeMap<Integer, Double>();
			consumption.put(ENERGY, (double) 0);
			consumption.put(COST, (double) 0);
			energyConsumptionYearList.put(m+1, consumption);
		}
		// The current year processing data
		Calendar currentTime = Calendar.getInstance();
		// As in the conversion, each year pass starts from now and applies a negative offset.
		// LIFETIME therefore covers startDate's year through the current year, oldest first, even
		// when specifiedDate lies in the past.
		Date tempSpecifiedDate = new Date();

		// Start year are processing data
		Calendar startTime = Calendar.getInstance();
		startTime.setTime(startDate);
		
		// Get year interval
		int yearInterval = currentTime.get(Calendar.YEAR) - startTime.get(Calendar.YEAR) + 1;
		
		for (int year = 0; year < yearInterval; year++) {
			
			currentTime.setTime(tempSpecifiedDate);
			currentTime.add(Calendar.YEAR, year+1-yearInterval);
			
			List<DbEnergyOutletConsumption365Days> dbEnergyOutletConsumption365DaysList = dbEnergyOutletConsumption365DaysService.filterByYear(deviceId, outletId, new Date(currentTime.getTimeInMillis()));
			
            Calendar cal = Calendar.getInstance();
            int currentYear = currentTime.get(Calendar.YEAR);
            // Totals restart at zero for each year, so a year with no records still gets a
            // LIFETIME entry of 0 energy and 0 cost.
            double everyYearEnergyTotal = 0.0;
            double everyYearCostTotal = 0.0;
            
            for (DbEnergyOutletConsumption365Days dbEnergyOutletConsumption365Days : dbEnergyOutletConsumption365DaysList) {
				
				cal.setTime(dbEnergyOutletConsumption365Days.getCreateDate());
				List<String> dbEnergyOutletConsumption365DaysLoadWhList = dbEnergyOutletConsumption365Days.getDaysLoadWhList();
				
				// Moves cal to each day of the record's year and passes that date to getCost, so a
				// rate change takes effect from the day it starts.
				for (int day = 1; day <= cal.getActualMaximum(Calendar.DAY_OF_YEAR); day++) {
					cal.set(Calendar.DAY_OF_YEAR, day);
					long tempDaysLoadWh = dbEnergyOutletConsumption365Days.getDayLoadWh(dbEnergyOutletConsumption365DaysLoadWhList, day);
                    double tempEnergyValue = tempDaysLoadWh;
                    double tempCostValue = getCost(cal.getTime(), tempDaysLoadWh, costList);
                    everyYearEnergyTotal = everyYearEnergyTotal + tempEnergyValue;
                    everyYearCostTotal = everyYearCostTotal + tempCostValue;
                    // Only records in specifiedDate's year feed the YEAR buckets, and of those
                    // only days in its month feed the MONTH buckets. Calendar months are 0-based,
                    // hence the +1.
                    if (cal.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)) {
						
                    	Map<Integer, Double> monthEnergyCostMap = energyConsumptionYearList.get(cal.get(Calendar.MONTH)+1);
                    	monthEnergyCostMap.put(ENERGY, monthEnergyCostMap.get(ENERGY) + tempEnergyValue);
                    	monthEnergyCostMap.put(COST, monthEnergyCostMap.get(COST) + tempCostValue);
                    	
                    	if (cal.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH)) {
							
                    		Map<Integer, Double> dayEnergyCostMap = energyConsumptionMonthList.get(cal.get(Calendar.DAY_OF_MONTH));
                    		dayEnergyCostMap.put(ENERGY, dayEnergyCostMap.get(ENERGY) + tempEnergyValue);
                    		dayEnergyCostMap.put(COST, dayEnergyCostMap.get(COST) + tempCostValue);
						}
					}
				}
			}
            // A year's LIFETIME entry sums every 365-day record found for that year for this
            // device and outlet.
            Map<Integer, Double> lifetimeEnergyCostMap = new TreeMap<Integer, Double>();
            lifetimeEnergyCostMap.put(ENERGY, everyYearEnergyTotal);
            lifetimeEnergyCostMap.put(COST, everyYearCostTotal);
            energyConsumptionLifetimeList.put(currentYear, lifetimeEnergyCostMap);
		}
		
		// Hourly values come only from the 24-hour records of specifiedDate. All 24 hours are
		// priced at the record's createDate, so a single rate applies to the whole day.
		for (DbEnergyOutletConsumption24Hours dbEnergyOutletConsumption24Hours : dbEnergyOutletConsumption24HoursService.filterByDay(deviceId, outletId, specifiedDate)) {
			
			List<String> dbEnergyOutletConsumption24HoursLoadWhList = dbEnergyOutletConsumption24Hours.getHoursLoadWhList();
			
			for (int hours = 0; hours < 24; hours++) {
				
				long tempHourLoadWh = dbEnergyOutletConsumption24Hours.getHourLoadWh(dbEnergyOutletConsumption24HoursLoadWhList, hours);
				double tempEnergyValue = tempHourLoadWh;
				double tempCostValue = getCost(dbEnergyOutletConsumption24Hours.getCreateDate(), tempHourLoadWh, costList);
				Map<Integer, Double> hourEnergyCostMap = energyConsumptionDayList.get(hours);
				hourEnergyCostMap.put(ENERGY, hourEnergyCostMap.get(ENERGY) + tempEnergyValue);
				hourEnergyCostMap.put(COST, hourEnergyCostMap.get(COST) + tempCostValue);
			}
		}

		return consumptionList;
	}
	
	/**
	 * Takes the rate of the latest start time at or before date and multiplies the energy in Wh by
	 * rate/1000, so the rate is per kWh. The loop stops at the first start after date, which
	 * assumes the keys iterate in ascending order, as a TreeMap's do. Example: with starts
	 * 1000→2.0 and 5000→3.0, date 6000 gets 3.0, date 3000 gets 2.0 and date 500 gets the default
	 * 0.0; 1500 Wh at 3.0 costs 4.5.
	 */
	private double getCost(Date date, Long energy, Map<Long, Float> costList) {
		
		Long standardDate = date.getTime();
		double unitCost = 0.0; // default
		if (!costList.isEmpty()) {
			
			for (Long start : costList.keySet()) {
				
				if (standardDate >= start) {
					
					unitCost = costList.get(start);
				}
				else break;
			}
		}
		
		return energy * (unitCost/1000.0);
	}
}
