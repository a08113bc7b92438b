/*
 * On each timer run, walks the legacy device map from the DeviceRegisterManager singleton, keyed
 * by IP string. For each device it queries the demand state when there is one and logs a
 * monitoring line.
 */
package com.alroza.ppbe.center.core.scheduler;

import com.alroza.ppbe.center.core.DeviceRegisterManager;
import com.alroza.ppbe.center.core.snmppoll.SnmpDemandState;
import com.alroza.utility.Logger;

import java.util.Map;

public class LegacyDeviceMonitorTask extends com.alroza.utility.TimerTask {

	//constructor
	public LegacyDeviceMonitorTask() {
	}

	@Override
	public void run() {
		// Any exception, even one thrown partway through the loop, is logged and ends this run, so
		// the remaining devices wait for the next run.
		try {
			Map<String, SnmpDemandState> map = DeviceRegisterManager.getInstance().getLegacyDeviceMap();
			for(Map.Entry<String, SnmpDemandState> entry : map.entrySet()) {
				String ip = entry.getKey();
				SnmpDemandState state = entry.getValue();
				// A null state is skipped, but the device is still logged.
				if (state != null) {
					state.isFailed();
				}
				Logger.println("Monitoring Legacy Device(" + ip + ")");
			}
		} catch (Exception e1) {
			Logger.println(e1);
		}
	}
}
