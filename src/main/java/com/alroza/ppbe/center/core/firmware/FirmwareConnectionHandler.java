/*
 * Stores the connection settings used for firmware transfer on a device record once a connection
 * check reports back. On success it copies the account, password, FTP and SCP ports, both timeouts
 * and the retry count from the tested parameters into the device property, then saves the device,
 * property and state together. On failure it retries once with the credentials already stored on
 * the device. If that retry also fails, it clears the stored user and password but keeps the other
 * settings taken from the parameters.
 */
package com.alroza.ppbe.center.core.firmware;

import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.firmware.FirmwareCheckCallback;
import com.alroza.ppbe.core.firmware.rmc.RmcConnectionParams;
import com.alroza.utility.Logger;

public class FirmwareConnectionHandler implements FirmwareCheckCallback {

	/**
	 * Resolved from the Spring context when the handler is constructed, so the context must be
	 * running before an instance is created.
	 */
	private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
	
	@Override
	public void onConnectSuccess(RmcConnectionParams params) {
		Logger.println("Firmware check connection success. - " + params.getIp());
		// A device must be registered under this IP, because the result is used without a null
		// check.
		DbDevice device = dbDeviceService.getDeviceByAddress(params.getIp());
		device.getProperty().setRmcFirmwareUser(params.getAccount());
		device.getProperty().setRmcFirmwarePwd(params.getPassword());
		device.getProperty().setRmcFirmwareFtpPort(params.getFtpPort());
		device.getProperty().setRmcFirmwareScpPort(params.getScpPort());
		device.getProperty().setRmcFirmwareConnectionTimeout(params.getConnectionTimeout());
		device.getProperty().setRmcFirmwareUploadTimeout(params.getUploadTimeout());
		device.getProperty().setRmcFirmwareMaxRetryCount(params.getMaxRetryCount());
		dbDeviceService.save(device, device.getProperty(), device.getState());
	}

	@Override
	public void onConnectFail(RmcConnectionParams params, int errorCode) {
		Logger.println("Firmware check connection fail. - " + params.getIp());
		DbDevice device = dbDeviceService.getDeviceByAddress(params.getIp());
		// The retry runs only when both a stored user and a stored password are non-empty;
		// otherwise a failure leaves the record untouched.
		if (device.getProperty().getRmcFirmwareUser() != null && !device.getProperty().getRmcFirmwareUser().isEmpty()
				&& device.getProperty().getRmcFirmwarePwd() != null && !device.getProperty().getRmcFirmwarePwd().isEmpty()) {
			// Overwrites the caller's params object with the stored credentials, so the caller
			// sees them after this returns.
			params.setAccount(device.getProperty().getRmcFirmwareUser());
			params.setPassword(device.getProperty().getRmcFirmwarePwd());
			if (!CenterManager.getInstance().getFirmwareService().checkConnection(params)) {
				// Clearing both credentials means a later failure for this device skips the retry
				// branch.
				device.getProperty().setRmcFirmwareUser(null);
				device.getProperty().setRmcFirmwarePwd(null);
				device.getProperty().setRmcFirmwareFtpPort(params.getFtpPort());
				device.getProperty().setRmcFirmwareScpPort(params.getScpPort());
				device.getProperty().setRmcFirmwareConnectionTimeout(params.getConnectionTimeout());
				device.getProperty().setRmcFirmwareUploadTimeout(params.getUploadTimeout());
				device.getProperty().setRmcFirmwareMaxRetryCount(params.getMaxRetryCount());
				dbDeviceService.save(device, device.getProperty(), device.getState());
			}
		}
	}

}
