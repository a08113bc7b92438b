/*
 * Goes through each device in the device map and, for the device types that are kept alive, asks
 * the shared keepalive handler to ping the device's live session, found by its address. The device
 * service is fetched once in the constructor and reused by every run.
 */
package com.alroza.ppbe.center.core.scheduler;

import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.AppCore;
import com.alroza.ppbe.core.team.DeviceSession;
import com.alroza.utility.Logger;
import com.alroza.utility.TimerTask;

import java.util.Map;

public class KeepaliveTask extends TimerTask {
	
	private DbDeviceService dbDeviceService;
	
	public KeepaliveTask() {
		dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
	}
	
	@Override
	public void run() {
		// A single try covers the whole loop, so an exception from one device ends the remaining
		// keepalives of this run and is logged.
		try {
			
			Map<Long, DbDevice> devices = dbDeviceService.getDeviceMapWithoutPropertyAndState();
			
			for (DbDevice device : devices.values()) {
				// only agents, ATS units and non-legacy RMC/PDU devices are kept alive
				if (device.getType() == DeviceType.AGENT || (device.getType() == DeviceType.RMC && !device.isLegacy()) || (device.getType() == DeviceType.PDU && !device.isLegacy()) || device.getType() == DeviceType.ATS) {
					Logger.println(2, "Keepalive device(" + device.getType() + "): " + device.getAddress());
					sendKeepalive(device.getAddress());
				}
			}

		} catch (Exception e) {
			Logger.println(e);
		}
	}
	
	/**
	 * A device with no session registered under its address is skipped without notice.
	 */
	private void sendKeepalive(String deviceAddress) {
		DeviceSession session = CenterManager.getInstance().getTeamByAddress(deviceAddress);
		if (session != null)
			AppCore.getInstance().keepaliveHandler.keepalive(session);
	}
}
