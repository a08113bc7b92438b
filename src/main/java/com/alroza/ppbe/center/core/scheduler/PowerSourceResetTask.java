/*
 * For every device, picks its available client loads with distinct outlet ids and syncs each one
 * through ClientInfoSync. It clears the device's unstable power source at once when there is
 * nothing to sync. Otherwise a shared counter starts at the number of client loads, and an awarer
 * on it clears the source when the counter changes to zero while the shared result flag is still
 * false. Both the counter and the flag are handed to every sync call, so when the clearing happens
 * depends on how those calls update them.
 */
package com.alroza.ppbe.center.core.scheduler;

import com.alroza.ppbe.center.core.load.ClientInfoSync;
import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.utility.Logger;
import com.alroza.utility.awarer.BoolValue;
import com.alroza.utility.awarer.IntValue;
import com.alroza.utility.awarer.VaryAwarer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PowerSourceResetTask extends com.alroza.utility.TimerTask {

	private DbSystemPreferenceService dbSystemPreferenceService = SpringUtilCenter.getBean(DbSystemPreferenceService.class);
	private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
	private DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);

	//constructor
	public PowerSourceResetTask() {
	}

	@Override
	public void run() {
		// One exception ends the whole run, including devices not yet visited, and is only logged.
		try {
			Map<Long, DbDevice> map = dbDeviceService.getDeviceMapWithoutPropertyAndState();
			for(Map.Entry<Long, DbDevice> entry : map.entrySet()) {
				DbDevice dbDevice = entry.getValue();

				List<DbDeviceLoad> list = dbDeviceLoadService.getDeviceLoadList(dbDevice.getId());
				List<DbDeviceLoad> clientList = new ArrayList<DbDeviceLoad>();
				List<Integer> outletIdList = new ArrayList<Integer>();
				// Only the first available CLIENT load per outlet is kept, and loads with no
				// outlet id are skipped. For example, loads on outlets 3, 3 and 5 give two client
				// loads and a starting count of 2.
				for(DbDeviceLoad load : list) {
					if (load.isAvailable() && load.getType() == LoadType.CLIENT &&
							load.getOutletId() != null && !outletIdList.contains(load.getOutletId())) {
						clientList.add(load);
						outletIdList.add(load.getOutletId());
					}
				}
				// With no client loads no sync runs, so the device is cleared directly and the
				// counter is never set up.
				if (clientList.size() == 0) {
					DbDevice dd = dbDeviceService.getDeviceByIdWithoutStateAndProperty(dbDevice.getId());
					dd.setUnstablePowerSource("");
					dbDeviceService.saveDevice(dd);
					continue;
				}

				BoolValue result = new BoolValue();
				// Starts false, so the device is cleared only if no sync has set this flag by the
				// time the counter reaches zero.
				result.setValue(false);

				IntValue count = new IntValue();
				count.setAwarer(new VaryAwarer() {

					@Override
					public void done() {}

					@Override
					public boolean onChanged(int oldValue, int newValue) {
						// A true result at zero leaves the stored unstable power source as it is.
						if(newValue == 0 && !result.value()) {
							DbDevice dd = dbDeviceService.getDeviceByIdWithoutStateAndProperty(dbDevice.getId());
							dd.setUnstablePowerSource("");
							dbDeviceService.saveDevice(dd);
						}
						return false;
					}});
				// Set before any sync starts, so changes to the counter count down from the number
				// of client loads.
				count.setValue(clientList.size());
				for (DbDeviceLoad cl : clientList) {
					applyLoadPower(dbDevice, cl, count, result);
				}
			}

		} catch (Exception e1) {
			Logger.println(e1);
		}
	}

	private void applyLoadPower(DbDevice dev, DbDeviceLoad cl, IntValue count, BoolValue result) {
		// Each load gets a new ClientInfoSync.
		new ClientInfoSync().syncClientInfo(dev, cl, count, result);
	}


}
