/*
 * Completes a device rename sent over SNMP. On success it writes the name read back from the
 * device into the stored device, and renames the daisy-chain group too when the device is the
 * chain master. It then records the user action and reports the event. Both done() and
 * onSnmpError() report the outcome and call notifyAll on the shared lock, so a thread waiting on
 * that lock wakes after either path.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.database.model.filedb.DbDaisyChainGroup;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.service.DbDaisyChainGroupService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbUserActionLogService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.EventReason;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.DemandKey;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DemandType.DemandTypeKind;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.SnmpDemand;
import com.alroza.utility.Logger;

import java.sql.Timestamp;
import java.util.Vector;

public class DeviceRenameDemand2 extends SnmpDemand {

	private DbDevice device;
	/**
	 * Monitor shared with the caller; it must be the object the caller waits on, or the notifyAll
	 * calls wake nobody.
	 */
	private Object lock;
	private SystemEvent2 event;
	private DbUserActionLog userActionLog;

	public DeviceRenameDemand2(DemandOwner owner, String key,
			DemandTypeKind type, DemandType demandType,
			DeviceType2 deviceType, DbDevice device, SystemEvent2 event,
			Object lock, DbUserActionLog userActionLog) {
		super(owner, key, type, demandType, deviceType);
		this.device = device;
		this.lock = lock;
		this.event = event;
		this.userActionLog = userActionLog;
	}

	@Override
	public void done() {
		Cell cell = this.getCell(DemandKey.DEVICE_NAME);
		DbDeviceService dbDeviceService = SpringUtilCenter
				.getBean(DbDeviceService.class);
		Integer daisyChainRole = device.getDaisyChainRole();
		DbDevice dbDevice = dbDeviceService
				.getDeviceByAddressAndDaisyChainRoleWithoutPropertyAndState(
						device.getAddress(), daisyChainRole);
		// If the device is gone or no name came back, nothing is renamed, but the log and the
		// success report below still run.
		if (dbDevice != null && cell != null) {
			dbDevice.setName((String) cell.getValue());
			DbDevice d2 = dbDeviceService.saveDevice(dbDevice);
			Logger.println("Device rename from snmp is successful.");

			if (daisyChainRole == 0) { // master set daisychain group
				DbDaisyChainGroupService dbDaisyChainGroupService = SpringUtilCenter
						.getBean(DbDaisyChainGroupService.class);
				// The group is found through the saved device's group id and takes the saved name.
				DbDaisyChainGroup dbDaisyChainGroup = dbDaisyChainGroupService
						.getDaisyChainGroupById(d2.getBelongDaisyChainGroupId());
				if (dbDaisyChainGroup != null) {
					dbDaisyChainGroup.setName(d2
							.getName());
					dbDaisyChainGroupService.save(dbDaisyChainGroup);
				}
			}
		}
		if(userActionLog != null){  //用户操作的日志记录
			userActionLog.setTimestamp(new Timestamp(System.currentTimeMillis()));
			SpringUtilCenter.getBean(DbUserActionLogService.class).addDbUserActionLog(userActionLog);
		}

		// Reporting and notifying inside the same synchronized block means a waiter woken by
		// notifyAll resumes only after eventSucceeded has returned.
		synchronized (lock) {
			CenterContext.getInstance().eventSucceeded(event);
			lock.notifyAll();
		}

	}

	@Override
	public void onSnmpError() {
		Logger.println("Device rename from snmp is failed.");
		// Uses the same lock protocol as done(), with the event failed for an unknown reason; no
		// user action is logged on this path.
		synchronized (lock) {
			CenterContext.getInstance().eventFailed(event, EventReason.UNKNOWN);
			lock.notifyAll();
		}
	}

	@Override
	public void rejectBroadcast(String key, Vector<Cell<?>> cells) {
		assert false : "should use BroadcastSnmpDemand instead";
	}

}
