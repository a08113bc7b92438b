/*
 * Totals stored watt-hour readings for a node or an outlet over a time window, and turns those
 * totals into an energy cost and a CO2 figure. Callers pass a calendar period, which
 * getPeriodRange turns into a begin and end in milliseconds. isInRange then filters the readings,
 * and the end of the window is stretched by one day. Cost matches each reading to the first tariff
 * whose dates contain it. Settings and records are looked up through Spring beans on every call,
 * so no state is held between calls.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.database.model.filedb.DbEnergyConsumption;
import com.alroza.ppbe.center.database.model.filedb.DbEnergyCost;
import com.alroza.ppbe.center.database.model.filedb.DbEnergyOutletConsumption;
import com.alroza.ppbe.center.database.service.DbEnergyConsumptionService;
import com.alroza.ppbe.center.database.service.DbEnergyCostService;
import com.alroza.ppbe.center.database.service.DbEnergyOutletConsumptionService;
import com.alroza.ppbe.center.database.service.DbEnergySettingService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.country.info.CountryEnergyInfo;
import com.alroza.ppbe.core.country.info.CountryEnergyInfos;
import com.alroza.ppbe.core.team.i18nMessages;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Computes consumption, cost and CO2 for nodes and outlets; all windows are in epoch milliseconds.
 */
public class EnergyCalculator {
	/**
	 * Period codes for getPeriodRange; any other value leaves the end equal to the start, just as
	 * PERIOD_DAY does.
	 */
	static final int PERIOD_DAY = 1;
	static final int PERIOD_MONTH = 2;
	static final int PERIOD_YEAR = 3;
	static final int PERIOD_TEN_YEARS = 4;
	
	//1 calculate the consumption by the period
	public Vector<Long> sumNodeConsumption(int nodeId, int nodeType, long begin, long end){
		// Loads every reading for the node, and sumConsumptions then filters them by date in
		// memory.
		List<DbEnergyConsumption> dbConsumptions = SpringUtilCenter.getBean(DbEnergyConsumptionService.class).getDbEnergyConsumptionByNodeIdAndNodeType(nodeId, nodeType);	
		return sumConsumptions(dbConsumptions, begin, end);
	}
	
	public Vector<Long> sumOutletConsumption(int deviceId, int outletId, long begin, long end){
		List<DbEnergyOutletConsumption> dbConsumptions = SpringUtilCenter.getBean(DbEnergyOutletConsumptionService.class).getDbEnergyOutletConsumptionByDeviceIdAndOutletId(deviceId, outletId);
		return sumOutletConsumptions(dbConsumptions, begin, end);
	}
	
	/**
	 * Returns a two-element vector: index 0 is the total Wh in range, and index 1 is how many of
	 * those readings were above zero. An empty list gives [0, 0].
	 */
	private Vector<Long> sumConsumptions(List<DbEnergyConsumption> consumptions, long begin, long end){
		long sum = 0, nonZero=0;
		for(DbEnergyConsumption c : consumptions) {
			if(isInRange(begin, end, c.getCreateDate().getTime())){
				sum += c.getLoadWh();
				if(c.getLoadWh()>0) nonZero++;
			}
		}
		
		Vector<Long> vSum = new Vector<Long>();
		vSum.add(sum);
		vSum.add(nonZero);
		return vSum;
	}
	
	/**
	 * Same totals as sumConsumptions, taken over outlet readings.
	 */
	private Vector<Long> sumOutletConsumptions(List<DbEnergyOutletConsumption> consumptions, long begin, long end){
		long sum = 0, nonZero = 0;
		for(DbEnergyOutletConsumption c : consumptions) {
			if(isInRange(begin, end, c.getCreateDate().getTime())){
				sum += c.getLoadWh();
				if(c.getLoadWh()>0) nonZero++;
			}
		}
		
		Vector<Long> vSum = new Vector<Long>();
		vSum.add(sum);
		vSum.add(nonZero);
		return vSum;
	}
	
	//3 according to 1 and 2
	public Float getNodeEnergyCost(int nodeId, int nodeType, int periodType, Date start) {
		// Index 0 is the begin and index 1 is the end, as built by getPeriodRange.
		Vector<Long> lPeriod = getPeriodRange(start, periodType);
		return calcNodeCost(nodeId, nodeType, lPeriod.get(0), lPeriod.get(1));
	}
	
	public Float getOutletEnergyCost(int deviceId, int outletId, int periodType, Date start) {
		Vector<Long> lPeriod = getPeriodRange(start, periodType);
		return calcOutletCost(deviceId, outletId, lPeriod.get(0), lPeriod.get(1));
	}
	
	public Float getNodeCo2(int nodeId, int nodeType, int periodType, Date start) {
		Vector<Long> lPeriod = getPeriodRange(start, periodType);
		// Only the Wh total at index 0 is used; the count of non-zero readings is dropped.
		float sum = sumNodeConsumption(nodeId, nodeType, lPeriod.get(0), lPeriod.get(1)).get(0); //wh
		// Divides by 1000 to turn Wh into kWh before applying the factor per kWh; for example,
		// 2500 Wh with a factor of 0.5 gives 1.25.
		return sum * getCo2Factor() / 1000;
	}
	
	public Float getOutletCo2(int deviceId, int outletId, int periodType, Date start) {
		Vector<Long> lPeriod = getPeriodRange(start, periodType);
		float sum = sumOutletConsumption(deviceId, outletId, lPeriod.get(0), lPeriod.get(1)).get(0); //wh
		return sum * getCo2Factor() / 1000;
	}	
	
	//2 get the real begin to end in mill secs
	private Vector<Long> getPeriodRange(Date start, int periodType){
		Vector<Long> lPeriod = new Vector<Long>();//begin - end
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTime(start);
		c2.setTime(start);
		// End dates are set to the last day of the period, and isInRange later adds one day. A
		// month from Mar 1 becomes Apr 1, then Mar 31, then the check runs up to Apr 1 at the same
		// time of day.
		switch(periodType){
		case PERIOD_DAY:
			// Adding zero keeps the end equal to the start, so a day window is begin to begin plus
			// 24 hours.
			c2.add(Calendar.DATE, 0);
			break;
		case PERIOD_MONTH:
			c2.add(Calendar.MONTH, 1);
			c2.add(Calendar.DATE, -1);
			break;
		case PERIOD_YEAR:
			c2.add(Calendar.YEAR, 1);
			c2.add(Calendar.DATE, -1);
			break;
		case PERIOD_TEN_YEARS:
			c2.add(Calendar.YEAR, 10);
			c2.add(Calendar.DATE, -1);
			break;						
		}
		lPeriod.add(0, c1.getTimeInMillis());
		lPeriod.add(1, c2.getTimeInMillis());
		return lPeriod;
	}
	
	/**
	 * checks whether middle lies between begin and one day after end
	 */
	private boolean isInRange(long begin, long end, long middle) {
		// Taken when begin sits exactly one day after end. Here only an upper bound applies: any
		// middle up to one day past begin is accepted.
		if(begin==end+86400000L) {
			return (middle - (end+86400000L)) <= 86400000L;
		}
		
		// Both ends are inclusive, and the one-day stretch lets readings on the final end date
		// count.
		return middle>=begin && middle<=(end+86400000L);
	}
	
	public float calcNodeCost(int nodeId, int nodeType, long begin, long end) {
		DbEnergyCostService costService = SpringUtilCenter.getBean(DbEnergyCostService.class);
		DbEnergyConsumptionService consumptionService = SpringUtilCenter.getBean(DbEnergyConsumptionService.class);
		float costSum = 0;
		float wh = 0;
		List<DbEnergyCost> dbCosts = costService.getDbEnergyCosts();
		List<DbEnergyConsumption> dbConsumptions = consumptionService.getDbEnergyConsumptionByNodeIdAndNodeType(nodeId, nodeType);
		for(DbEnergyConsumption dbConsumption : dbConsumptions) {
			// A reading outside the window adds nothing, even if a tariff covers it.
			if(isInRange(begin, end, dbConsumption.getCreateDate().getTime())){
				// Tariffs are tried in list order, and the break keeps only the first match, so
				// when tariffs overlap the earlier one wins. A reading that no tariff covers adds
				// no cost.
				for(DbEnergyCost dbCost : dbCosts) {
					long consumeDate = dbConsumption.getCreateDate().getTime();
					long costBegin = truncateToDay(dbCost.getStartDate());
					long costEnd = dbCost.getEndDate();
					// An end date of -1 marks an open tariff, which runs to the current moment.
					if(costEnd==-1) {
						costEnd = new Date().getTime();
					} else {
						costEnd = truncateToDay(costEnd);
					}
					
					if(isInRange(costBegin, costEnd, consumeDate)) {
						wh = dbConsumption.getLoadWh();
						// The tariff is priced per kWh; for example, 1500 Wh at 0.2 adds 0.3.
						costSum += dbCost.getCost() * (wh/1000);
						break;
					}
				}
			}
		}
		
		return costSum;
	}
	
	public float calcOutletCost(int deviceId, int outletId, long begin, long end) {
		DbEnergyCostService costService = SpringUtilCenter.getBean(DbEnergyCostService.class);
		DbEnergyOutletConsumptionService consumptionService = SpringUtilCenter.getBean(DbEnergyOutletConsumptionService.class);
		float costSum = 0;
		float wh = 0;
		List<DbEnergyCost> dbCosts = costService.getDbEnergyCosts();
		List<DbEnergyOutletConsumption> dbConsumptions = consumptionService.getDbEnergyOutletConsumptionByDeviceIdAndOutletId(deviceId, outletId);
		for(DbEnergyOutletConsumption dbConsumption : dbConsumptions) {
			if(isInRange(begin, end, dbConsumption.getCreateDate().getTime())){
				// Same tariff matching as calcNodeCost, applied to outlet readings.
				for(DbEnergyCost dbCost : dbCosts) {
					long consumeDate = dbConsumption.getCreateDate().getTime();
					long costBegin = truncateToDay(dbCost.getStartDate());
					long costEnd = dbCost.getEndDate();
					if(costEnd==-1) {
						costEnd = new Date().getTime();//counts to now
					} else {
						costEnd = truncateToDay(costEnd);
					}
					
					if(isInRange(costBegin, costEnd, consumeDate)) {
						wh = dbConsumption.getLoadWh();
						costSum += dbCost.getCost() * (wh/1000);
						break;
					}
				}
			}
		}
		
		return costSum;
	}
	
	/**
	 * Sets hour, minute and second to zero in the default time zone and keeps the millisecond
	 * field, so tariff dates line up with the start of the day.
	 */
	private long truncateToDay(long v) {
		Date date = new Date(v);
		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(0);
		return date.getTime();
	}
	
	/*
	 * currency sign of the country set in the energy setting
	 */
	public String getCurrent() {
		String currencyCode = SpringUtilCenter.getBean(DbEnergySettingService.class).getDbEnergySetting().getCountryCode();
		
		// Used when no country matches, which gives the sign "$".
		String current = "$ 100";
		List<CountryEnergyInfo> countries = new CountryEnergyInfos().all();
		for(CountryEnergyInfo info : countries) {
			if(currencyCode.equals(info.getCountryCode())) {
				current = info.getCurrency();
				break;
			}
		}
		// Returns only the first space-separated token of the currency text.
		String sign = current.split(" ")[0];
		return sign;
	}
	
	/*
	 * CO2 emission factor from the energy setting
	 */
	public float getCo2Factor() {
		// The factor is used per kWh, as in getNodeCo2.
		return SpringUtilCenter.getBean(DbEnergySettingService.class).getDbEnergySetting().getCo2Emitted();
	}
	
	/*
	 * localized label of the CO2 unit from the energy setting
	 */
	public String getCo2UnitLabel(Locale locale) {
		int eType = SpringUtilCenter.getBean(DbEnergySettingService.class).getDbEnergySetting().getCo2EmittedUnit();
		i18nMessages i18n = i18nMessagesEssential.createMessages();
		i18n.setLocale(locale);
		
		String kgLb = "kg";
		// A unit value of 1 selects pounds; 0 and any other value select kilograms.
		if(eType == 0)
			kgLb = i18n.getString("energy_consumption__kg");
		else if(eType == 1)
			kgLb = i18n.getString("energy_consumption__lb");
		else
			kgLb = i18n.getString("energy_consumption__kg");
				
		return kgLb;
	}
}
