/*
 * Asks a device's agent over HTTP (port 3052, "local" channel) for its load list and hands the
 * parsed LoadList to DeviceRegisterManager. requestLoadList packs the device and the caller's lock
 * into a LoadListQuery that RestClient passes to whichever static callback fires. Both onSuccess
 * and onError end by calling notifyAll on that lock, so a thread waiting on it is released
 * whatever the outcome.
 */
package com.alroza.ppbe.center.core.load;

import com.alroza.ppbe.center.core.DeviceRegisterManager;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.util.RestClient;
import com.alroza.ppbe.core.xml.facility.load.list.LoadList;
import com.alroza.utility.Logger;

import java.net.URI;

public class AgentLoadListHandler {
	
	public void requestLoadList(DbDevice device, Object lock) {
		LoadListQuery info = new LoadListQuery();
		info.setDevice(device);
		info.setLock(lock);
		
		URI uri = RestClient.buildUri("http", device.getAddress(), 3052, "local/rest/v1/connected/equipment/probeLoadList", null);
		// The request is made with the encryption key held in the system preferences.
		String key = SpringUtilCenter.getBean(DbSystemPreferenceService.class).getDbSystemPreference().getEncryptionKey();
		RestClient.query("local", uri, key, LoadList.class, AgentLoadListHandler::onSuccess, AgentLoadListHandler::onError, info);
	}
	
	private static void onSuccess(Object response, Object preQueryInfo) {
		LoadList loadList = (LoadList)response;
		LoadListQuery info = (LoadListQuery) preQueryInfo;
		DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
		// The device is fetched again by id so that the update goes to the stored record. If the
		// device is gone, the list is dropped, but the lock is still notified below.
		DbDevice device = dbDeviceService.getDeviceById(info.getDevice().getId());
		if (device != null) {
			DeviceRegisterManager.getInstance().updateLoadList(device, loadList);
		}
		
		// notifyAll may only be called while holding the lock's monitor, or it throws
		// IllegalMonitorStateException.
		synchronized (info.getLock()) {
			info.getLock().notifyAll();
		}
	}
	
	private static void onError(Object preQueryInfo) {
		LoadListQuery info = (LoadListQuery) preQueryInfo;
		// The error path only logs; the device's load list is left as it was.
		Logger.println(4, "AgentLoadListHandler response error. device name: " + info.getDevice().getName() + ", id: " + info.getDevice().getId());
		synchronized (info.getLock()) {
			info.getLock().notifyAll();
		}
	}
}
