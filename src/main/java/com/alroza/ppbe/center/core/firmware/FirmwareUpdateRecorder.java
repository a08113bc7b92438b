/*
 * Records the outcome of each firmware update in the update log. Both methods look the device up
 * by address and do nothing when no device matches. A success writes a log entry marked true and
 * then stores the new version as the device's current firmware. A failure writes a log entry
 * marked false with the error code and leaves the device unchanged.
 */
package com.alroza.ppbe.center.core.firmware;

import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbFirmwareUpdateLog;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbFirmwareUpdateLogService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.firmware.FirmwareUpdateListener;

import java.util.Date;

public class FirmwareUpdateRecorder implements FirmwareUpdateListener {
	private DbFirmwareUpdateLogService dbFirmwareUpdateLogService = SpringUtilCenter.getBean(DbFirmwareUpdateLogService.class);
	private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
	
	/**
	 * The log entry is saved before the device, and its firmware type comes from the device's
	 * current property.
	 */
	public void recordSuccess(String address, String firmwareVersion) {
		DbDevice device = dbDeviceService.getDeviceByAddress(address);
		if (device != null) {
			DbFirmwareUpdateLog log = new DbFirmwareUpdateLog();
			log.setDeviceId(device.getId());
			log.setFirmwareType(device.getProperty().getRmcFirmwareType());
			log.setRmcFirmwareVersion(firmwareVersion);
			log.setUpdateResult(true);
			log.setCreateDate(new Date());
			dbFirmwareUpdateLogService.save(log);
			// Only the success path changes the device's recorded firmware version, so a failed
			// attempt keeps the previous one.
			device.getProperty().setRmcFirmware(firmwareVersion);
			dbDeviceService.save(device, device.getProperty(), device.getState());
		}
	}

	public void recordFailure(String address, String firmwareVersion, int errorCode) {
		DbDevice device = dbDeviceService.getDeviceByAddress(address);
		if (device != null) {
			DbFirmwareUpdateLog log = new DbFirmwareUpdateLog();
			log.setDeviceId(device.getId());
			log.setFirmwareType(device.getProperty().getRmcFirmwareType());
			log.setRmcFirmwareVersion(firmwareVersion);
			log.setUpdateResult(false);
			log.setCreateDate(new Date());
			log.setErrorCode(errorCode);
			dbFirmwareUpdateLogService.save(log);
		}

	}
}
