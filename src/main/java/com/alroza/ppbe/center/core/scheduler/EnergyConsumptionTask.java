/*
 * For each device that has been touched, turns its accumulated output reading into one consumption
 * value for the current hour, stores it on the device state, and appends it to per-device and
 * per-outlet day and hour histories. Afterwards each group gets the sum of its own and its
 * descendant groups' device values. run() drives the flow. sumGroupLoad and sumDeviceLoad read the
 * loadCurrentPerHour values that run() has just written. recordDeviceEnergy and recordOutletEnergy
 * share one truncated Calendar, so every write in a run lands in the same day and hour slot.
 */
package com.alroza.ppbe.center.core.scheduler;

import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceState;
import com.alroza.ppbe.center.database.model.filedb.DbEnergyConsumption24Hours;
import com.alroza.ppbe.center.database.model.filedb.DbEnergyConsumption365Days;
import com.alroza.ppbe.center.database.model.filedb.DbEnergyOutletConsumption24Hours;
import com.alroza.ppbe.center.database.model.filedb.DbEnergyOutletConsumption365Days;
import com.alroza.ppbe.center.database.model.filedb.DbGroup;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbDeviceStateService;
import com.alroza.ppbe.center.database.service.DbEnergyConsumption24HoursService;
import com.alroza.ppbe.center.database.service.DbEnergyConsumption365DaysService;
import com.alroza.ppbe.center.database.service.DbEnergyOutletConsumption24HoursService;
import com.alroza.ppbe.center.database.service.DbEnergyOutletConsumption365DaysService;
import com.alroza.ppbe.center.database.service.DbGroupService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.utility.Logger;
import com.alroza.utility.TimerTask;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class EnergyConsumptionTask extends TimerTask {

	public void run() {
		
		DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
		DbDeviceStateService dbDeviceStateService = SpringUtilCenter.getBean(DbDeviceStateService.class);
		DbGroupService dbGroupService = SpringUtilCenter.getBean(DbGroupService.class); 
		
		Map<Long, DbDevice> deviceMap = dbDeviceService.getDeviceMapWithoutPropertyAndState();
		
		// Truncating to the top of the current hour gives one timestamp for the whole run; its day
		// of year and hour of day choose the slots that the record methods write.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0); 
		
		for (DbDevice device: deviceMap.values()) {
			
			// Each device is handled in its own try, so an exception from one device is logged and
			// the loop moves on to the next; the group pass still runs afterwards.
			try {
			
				// Untouched devices are skipped entirely, so nothing is computed or recorded for
				// them or their outlets, and they keep whatever hourly value they last held.
				if (device.isUntouched()) continue;
				
				// Starts at 0, so a device that supports none of the three readings below records
				// nothing, because recordDeviceEnergy ignores loads that are not positive.
				long load = 0;
				DbDeviceState deviceState = dbDeviceStateService.getStateByDeviceId(device.getId());
				
				// The hour value is the reading minus its base, scaled by 1000 and truncated; e.g.
				// an XLoad of 12.5 and a base of 12.25 give 250. A negative difference is clamped
				// to 0. The X reading takes precedence over Xu when both are supported.
				if (deviceState.getOutput().isXSupported()) {
					load = (long) ((deviceState.getOutput().getXLoad() - deviceState.getOutput().getXLoadHourPeriodBase()) * 1000.0F);
					if (load < 0) {
						load = 0;
					}
					
					deviceState.getOutput().setXLoadHourPeriodBase(0F);
					deviceState.getOutput().setLoadCurrentPerHour(load);
					
					// This save uses false; the same state is saved again with true after the
					// outlets have been updated.
					dbDeviceStateService.save(deviceState, false);
				} else if (deviceState.getOutput().isXuSupported()) {
					load = (long) ((deviceState.getOutput().getXuLoad() - deviceState.getOutput().getXuLoadHourPeriodBase()) * 1000.0F);
					if (load < 0) {
						load = 0;
					}
					
					deviceState.getOutput().setXuLoadHourPeriodBase(0F);
					deviceState.getOutput().setLoadCurrentPerHour(load);
					
					dbDeviceStateService.save(deviceState, false);
				} else if (deviceState.getOutput().isLoadCurrentPerHourTotalAvailable()) {
					float calculateLoad = deviceState.getOutput().getLoadCurrentPerHourTotal() / deviceState.getOutput().getLoadCurrentPerHourCount();
					load = (long)calculateLoad;
					
					deviceState.getOutput().setLoadCurrentPerHour(load);
					deviceState.getOutput().resetLoadCurrentPerHourTotalCount();
					
					dbDeviceStateService.save(deviceState, false);
				}
				
				// save energy consumption of the device to database
				recordDeviceEnergy(load, device.getId().intValue(), 0, c);
				
				
				// save energy consumption of each outlet to database
				List<DbDeviceOutlet> deviceOutletList = deviceState.getOutletList();
				// Outlets reuse load. Each outlet that supports energy load gets its reading minus
				// base times 1000, clamped at 0, stored on the outlet and recorded under the
				// device id and outlet id. Null entries and unsupported outlets are skipped.
				for (DbDeviceOutlet deviceOutlet : deviceOutletList) {
					if (deviceOutlet == null) continue;
					if (deviceOutlet.isEnergyLoadSupported()) {
						load = (long) ((deviceOutlet.getEnergyLoad() - deviceOutlet.getEnergyLoadHourPeriodBase()) * 1000.0F);
						if (load < 0) {
							load = 0;
						}
						
						deviceOutlet.setEnergyLoadHourPeriodBase(0F);
						deviceOutlet.setEnergyLoadPerHour(load);
						recordOutletEnergy(load, device.getId().intValue(), deviceOutlet.getOutletId(), c);
					}
				}
				
				// This final save persists the outlet fields changed in the loop above together
				// with the output changes; its true flag differs from the earlier saves.
				dbDeviceStateService.save(deviceState, true);
			
			} catch (Exception e) {
				Logger.println(e);
			}
		}
		
		// Save energy consumption of the group to database
		List<DbGroup> groupList = dbGroupService.getGroupMap().values().stream().collect(Collectors.toList());
		
		
		// Group -1 is excluded. Every other group in the map is recorded with type 1, using the
		// total of its own devices plus all of its descendant groups.
		for (DbGroup group: groupList) {
			if (group.getId() != -1) {
				long load = sumGroupLoad(group);
				recordDeviceEnergy(load, group.getId().intValue(), 1, c);
			}
		}

		
	}

	/**
	 * Recursive total of the devices directly in the group plus each child group's total; e.g. a
	 * group with devices at 100 and 200 and one child group holding a device at 50 yields 350.
	 */
	private long sumGroupLoad(DbGroup group) {
		long sum = 0;
		sum += sumDeviceLoad(SpringUtilCenter.getBean(DbDeviceService.class).getDeviceListByGroupId(group.getId()));
		
		List<DbGroup> children = group.getChildrenGroupList();
		for (DbGroup childGroup: children) {
			sum += sumGroupLoad(childGroup);
		}
		return sum;
	}
	
	/**
	 * Adds the loadCurrentPerHour stored on each device's state output, which run() has already
	 * refreshed for the touched devices.
	 */
	private long sumDeviceLoad(List<DbDevice> devices) {
		long sum = 0;
		for (DbDevice device: devices) {
			sum += device.getState().getOutput().getLoadCurrentPerHour();
		}
		return sum;
	}
	
	/**
	 * Adds a positive load to two history records for the node (type 0 for devices, 1 for groups,
	 * as called from run()). The yearly record is written at c's day-of-year slot and the daily
	 * record at c's hour-of-day slot. Records are looked up by id, type and c's time, and missing
	 * ones are created. A load of 0 or less writes nothing.
	 */
	private void recordDeviceEnergy(long load, int id, int type, Calendar c) {
		if (load > 0) {
			DbEnergyConsumption365DaysService dbEnergyConsumption365DaysService = SpringUtilCenter.getBean(DbEnergyConsumption365DaysService.class);
			DbEnergyConsumption24HoursService dbEnergyConsumption24HoursService = SpringUtilCenter.getBean(DbEnergyConsumption24HoursService.class);
			
			DbEnergyConsumption365Days dbEnergyConsumption365Days = dbEnergyConsumption365DaysService.getEnergyConsumption365Days(id, type, new Date(c.getTimeInMillis()));
			DbEnergyConsumption24Hours dbEnergyConsumption24Hours = dbEnergyConsumption24HoursService.getEnergyConsumption24Hours(id, type, new Date(c.getTimeInMillis()));
			
			// t is a separate calendar, so c stays unchanged. It keeps c's year at midnight and is
			// moved to January 1 for a new yearly record's create date, or to c's day for a new
			// daily record's create date.
			Calendar t = Calendar.getInstance();
			t.set(Calendar.YEAR, c.get(Calendar.YEAR));
			t.set(Calendar.MILLISECOND, 0);
			t.set(Calendar.SECOND, 0);
			t.set(Calendar.MINUTE, 0);
			t.set(Calendar.HOUR_OF_DAY, 0);
			
			if (dbEnergyConsumption365Days == null) {
				dbEnergyConsumption365Days = new DbEnergyConsumption365Days();
				dbEnergyConsumption365Days.setNodeId(id);
				dbEnergyConsumption365Days.setNodeType(type);
				
				t.set(Calendar.DAY_OF_YEAR, 1);
				dbEnergyConsumption365Days.setCreateDate(t.getTime());
			}
			
			if (dbEnergyConsumption24Hours == null) {
				dbEnergyConsumption24Hours = new DbEnergyConsumption24Hours();
				dbEnergyConsumption24Hours.setNodeId(id);
				dbEnergyConsumption24Hours.setNodeType(type);
				
				t.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR));
				dbEnergyConsumption24Hours.setCreateDate(t.getTime());
			}
			
			// The lists are passed to the add calls and then set back on the records, so the
			// records carry the new slot values before they are saved.
			List<String> daysLoadWhList = dbEnergyConsumption365Days.getDaysLoadWhList();
			List<String> hoursLoadWhList = dbEnergyConsumption24Hours.getHoursLoadWhList();
			
			dbEnergyConsumption365Days.addDaysLoadWhList(daysLoadWhList, c.get(Calendar.DAY_OF_YEAR), load);
			dbEnergyConsumption24Hours.addHoursLoadWhList(hoursLoadWhList, c.get(Calendar.HOUR_OF_DAY), load);
			
			dbEnergyConsumption365Days.setDaysLoadWh(daysLoadWhList);
			dbEnergyConsumption24Hours.setHoursLoadWh(hoursLoadWhList);
			
			dbEnergyConsumption365DaysService.save(dbEnergyConsumption365Days);
			dbEnergyConsumption24HoursService.save(dbEnergyConsumption24Hours);
		}
	}
	
	/**
	 * Follows the same flow as recordDeviceEnergy, but is keyed by device id and outlet id and
	 * uses the outlet history records and their services.
	 */
	private void recordOutletEnergy(long load, int deviceId, int outletId, Calendar c) {
		if (load > 0) {
			DbEnergyOutletConsumption365DaysService dbEnergyConsumption365DaysService = SpringUtilCenter.getBean(DbEnergyOutletConsumption365DaysService.class);
			DbEnergyOutletConsumption24HoursService dbEnergyOutletConsumption24HoursService = SpringUtilCenter.getBean(DbEnergyOutletConsumption24HoursService.class);
			
			DbEnergyOutletConsumption365Days dbEnergyConsumption365Days = dbEnergyConsumption365DaysService.getEnergyOutletConsumption365Days(deviceId, outletId, new Date(c.getTimeInMillis()));
			DbEnergyOutletConsumption24Hours dbEnergyConsumption24Hours = dbEnergyOutletConsumption24HoursService.getEnergyOutletConsumption24Hours(deviceId, outletId, new Date(c.getTimeInMillis()));
			
			Calendar t = Calendar.getInstance();
			t.set(Calendar.YEAR, c.get(Calendar.YEAR));
			t.set(Calendar.MILLISECOND, 0);
			t.set(Calendar.SECOND, 0);
			t.set(Calendar.MINUTE, 0);
			t.set(Calendar.HOUR_OF_DAY, 0);
			
			if (dbEnergyConsumption365Days == null) {
				dbEnergyConsumption365Days = new DbEnergyOutletConsumption365Days();
				dbEnergyConsumption365Days.setDeviceId(deviceId);
				dbEnergyConsumption365Days.setOutletId(outletId);
				
				t.set(Calendar.DAY_OF_YEAR, 1);
				dbEnergyConsumption365Days.setCreateDate(t.getTime());
			}
			
			if (dbEnergyConsumption24Hours == null) {
				dbEnergyConsumption24Hours = new DbEnergyOutletConsumption24Hours();
				dbEnergyConsumption24Hours.setDeviceId(deviceId);
				dbEnergyConsumption24Hours.setOutletId(outletId);
				
				t.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR));
				dbEnergyConsumption24Hours.setCreateDate(t.getTime());
			}
			
			List<String> daysLoadWhList = dbEnergyConsumption365Days.getDaysLoadWhList();
			List<String> hoursLoadWhList = dbEnergyConsumption24Hours.getHoursLoadWhList();
			
			dbEnergyConsumption365Days.addDaysLoadWhList(daysLoadWhList, c.get(Calendar.DAY_OF_YEAR), load);
			dbEnergyConsumption24Hours.addHoursLoadWhList(hoursLoadWhList, c.get(Calendar.HOUR_OF_DAY), load);
			
			dbEnergyConsumption365Days.setDaysLoadWh(daysLoadWhList);
			dbEnergyConsumption24Hours.setHoursLoadWh(hoursLoadWhList);
			
			dbEnergyConsumption365DaysService.save(dbEnergyConsumption365Days);
			dbEnergyOutletConsumption24HoursService.save(dbEnergyConsumption24Hours);
		}
	}
}
