/*
 * Handles device registration outcomes by updating the DeviceRegistration status held by
 * CenterManager and queuing a TeamBinding with DeviceRegisterManager. A successful registration is
 * ignored unless the address is registered and has a status. It is marked failed when storing a
 * new device would exceed the limit of 10000 devices. canRegister accepts every session.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.team.DeviceRegistration;
import com.alroza.ppbe.core.team.DeviceRegistration.AddResult;
import com.alroza.ppbe.core.team.DeviceSession;
import com.alroza.ppbe.core.team.RegistrationListener;
import com.alroza.utility.Logger;

/**
 * @about center handler for device registration results
 */
public class RegistrationHandler implements RegistrationListener {

    private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);

    public void onRegisterOk(DeviceSession deviceSession, String extra, int line) {
		String address = deviceSession.getAddress();		
		if (!CenterManager.getInstance().isDeviceRegistered(address))
			return;

		DeviceRegistration deviceStatus = CenterManager.getInstance().getStatusByAddress(address);
		if (deviceStatus == null) {
			return;
		}
		
		boolean bNoMoreDevice = false;
		// The limit applies only to addresses not yet stored. With 10000 devices stored, an
		// unknown address gets FAILED and nothing is queued, while a known address still succeeds.
		if (dbDeviceService.getDeviceByAddressWithoutPropertyAndState(address) == null) {
			if(dbDeviceService.getDeviceCount()>=10000L) {
				bNoMoreDevice = true;
				Logger.println(4, "registerOk but reached max device amount: 10000");
			}
		}

        deviceStatus.setAddResult(bNoMoreDevice ? AddResult.FAILED : AddResult.SUCCEED);
        if(bNoMoreDevice)
        	return;
        
    	// A non-null extra value replaces the script host IP unless it is a loopback address
    	// starting with "127.".
    	if (extra != null && !extra.startsWith("127.")) {
            ManagementModule.getInstance().getScriptCommandInfo().setHostIp(extra);
        }

		// queue the registration data for reporting
		TeamBinding regData = new TeamBinding(true, deviceSession, line,
				deviceStatus.getRegistrationData());
		DeviceRegisterManager.getInstance().addRegisterData(regData);
	}

	public void onRegisterFailed(DeviceSession deviceSession) {
		String address = deviceSession.getAddress();
		DeviceRegistration deviceStatus = CenterManager.getInstance()
				.getStatusByAddress(address);
		if (deviceStatus != null) {

			deviceStatus.setAddResult(AddResult.FAILED);
			Logger.println("TEST: add NOK with IP: " + address);
		}

		// queue the registration data for reporting
		TeamBinding regData = new TeamBinding(false, deviceSession);
		// A failure is queued even when no status exists for the address, while the success path
		// returns early in that case.
		DeviceRegisterManager.getInstance().addRegisterData(regData);
	}

	public boolean canRegister(DeviceSession deviceSession) {
		return true;
	}
}
