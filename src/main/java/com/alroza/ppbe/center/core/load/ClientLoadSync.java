/*
 * Asks a remote client host for information about one load and writes it into the load records
 * stored for that client. fetchClientInfo sends a REST query to the load's address and passes a
 * SyncContext with the lock and load through to the callbacks. On success, onSuccess refreshes
 * every stored load whose address matches the client's IP. It then updates the requested load and
 * may move that load to another device, deleting loads with the same address that were already
 * stored under that device. On error, onError flags the load as untouched. Both callbacks end by
 * calling notifyAll on the caller's lock.
 */
package com.alroza.ppbe.center.core.load;

import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.util.RestClient;
import com.alroza.ppbe.core.xml.facility.client.info.Client;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientLoadSync {

	/**
	 * Carries the lock and the requested load through the query, so the static callbacks get them
	 * back as preQueryInfo.
	 */
	private class SyncContext {
		Object lock;
		DbDeviceLoad deviceLoad;
	}
	
	public void fetchClientInfo(DbDeviceLoad deviceLoad, String deviceAddress, int outletId, Object lock) {

		SyncContext syncContext = new SyncContext();
		syncContext.lock = lock;
		syncContext.deviceLoad = deviceLoad;
		
		Map<String, String> params = new HashMap<>();
		params.put("deviceAddress", deviceAddress); 
		params.put("outletId", String.valueOf(outletId));
		// Port 3052 and the path are fixed; deviceAddress and outletId go in as query parameters,
		// with the outlet number sent as its decimal string.
		URI uri = RestClient.buildUri("http", deviceLoad.getAddress(), 3052, "remote/rest/v1/clientHost/info_as_load", params);
		String key = SpringUtilCenter.getBean(DbSystemPreferenceService.class).getDbSystemPreference().getEncryptionKey();
		RestClient.query("remote", uri, key, Client.class, (response, preQueryInfo)->onSuccess(response, preQueryInfo), ClientLoadSync::onError, syncContext);
	}
	
	/**
	 * The load is reread by id instead of using the passed object, so the checks below use the
	 * currently stored record, or null if it has been deleted.
	 */
	private static void onSuccess(Object response, Object preQueryInfo) {
		
		DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
		DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
		
		Client clientInfo = (Client)response;
		
		Object lock = ((SyncContext)preQueryInfo).lock;
		DbDeviceLoad deviceLoad = ((SyncContext)preQueryInfo).deviceLoad;
		
		DbDeviceLoad deviceLoadTemp = dbDeviceLoadService.getDeviceLoadById(deviceLoad.getId());
		List<DbDeviceLoad> deviceLoadList = dbDeviceLoadService.getDeviceLoadListByAddress(clientInfo.getIp());
		
		DbDevice device = null, device2= null;
		
		boolean sync = false;
		// sync records whether the requested load was among the loads matched by the client's IP,
		// so it is not updated a second time below.
		for (DbDeviceLoad dl : deviceLoadList) {
			if( deviceLoadTemp != null && dl.getId().equals(deviceLoadTemp.getId())) {
				sync = true;
			}
			
			updateLoad(dl, clientInfo);
		}
		// If the load was deleted or its address differs from the reported IP, only the IP-matched
		// loads were refreshed; the lock is still notified before returning.
		if (deviceLoadTemp == null || !deviceLoadTemp.getAddress().equals(clientInfo.getIp())) {
			synchronized (lock) {
				lock.notifyAll();
			}
			return;
		}
		
		if (!sync) {
			updateLoad(deviceLoadTemp, clientInfo);
		}
		// Rereads the record so the edits below start from the copy that updateLoad just saved.
		deviceLoadTemp = dbDeviceLoadService.getDeviceLoadById(deviceLoad.getId());

		deviceLoadTemp.setAgentConnected(clientInfo.isAgentConnected());
		deviceLoadTemp.setPowerSupplyId(clientInfo.getPowerSupplyId());
		deviceLoadTemp.setRedundantPolicy(clientInfo.getRedundantPolicy());
		// An outlet id of zero or below keeps the stored value. For example, a reported 0 leaves a
		// stored 3 unchanged.
		if (clientInfo.getOutletId() > 0) {
			deviceLoadTemp.setOutletId(clientInfo.getOutletId());
		}
			
		device = dbDeviceService.getDeviceByAddress(clientInfo.getDeviceIp());
		if (clientInfo.getSlaveDevice() != null) {
			device2 = dbDeviceService.getDeviceByAddress(clientInfo.getSlaveDevice().getDeviceIp());
		}
		DbDevice device3 = null;
		if (clientInfo.getSlaveParallelDevice() != null) {
			device3 = dbDeviceService.getDeviceByAddress(clientInfo.getSlaveParallelDevice().getDeviceIp());
		}

		// When no device is known at the client's primary IP, the load moves to the slave device
		// if its agent is connected, and otherwise to the parallel slave. The load is reassigned
		// only when the chosen device id differs from the current one.
		if (device == null) {
			if (device2 != null && clientInfo.getSlaveDevice().isAgentConnected()) {
				deviceLoadTemp.setAgentConnected(clientInfo.getSlaveDevice().isAgentConnected());
				if (!deviceLoadTemp.getDeviceId().equals(device2.getId())) {
					deviceLoadTemp.setDeviceId(device2.getId());
					deleteStaleLoads(deviceLoadTemp,device2);
				}
			} else if (device3 != null && clientInfo.getSlaveParallelDevice().isAgentConnected()) {
				deviceLoadTemp.setAgentConnected(clientInfo.getSlaveParallelDevice().isAgentConnected());
				if (!deviceLoadTemp.getDeviceId().equals(device3.getId())) {
					deviceLoadTemp.setDeviceId(device3.getId());
					deleteStaleLoads(deviceLoadTemp,device3);
				}
			}
		} else {
			// With a known primary device, the load is reassigned only if the agent is connected,
			// using the value just copied from the client.
			if (deviceLoadTemp.isAgentConnected() && !deviceLoadTemp.getDeviceId().equals(device.getId())) {
				deviceLoadTemp.setDeviceId(device.getId());
				deleteStaleLoads(deviceLoadTemp,device);
			}
		}

		dbDeviceLoadService.save(deviceLoadTemp);
		
		synchronized (lock) {
			lock.notifyAll();
		}
		
		return;
	}
	
	/**
	 * Copies only non-null text fields. It always marks the load available and clears the shutdown
	 * and untouched flags, then saves it.
	 */
	private static void updateLoad(DbDeviceLoad deviceLoad, Client clientInfo) {
		DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
		
		if (clientInfo.getName() != null)
			deviceLoad.setName(clientInfo.getName());
		if (clientInfo.getLocation() != null)
			deviceLoad.setLocation(clientInfo.getLocation());
		if (clientInfo.getContact() != null)
			deviceLoad.setContact(clientInfo.getContact());
		if (clientInfo.getUid() != null)
			deviceLoad.setUid(clientInfo.getUid());
		deviceLoad.setAvailable(true);
		
		deviceLoad.setShutTime(clientInfo.getShutTime());
		deviceLoad.setShutTimeDelay(clientInfo.getShutTimeDelay());
		deviceLoad.setShutdown(false);
		deviceLoad.setUntouched(false);
		
		dbDeviceLoadService.save(deviceLoad);
	}
	
	/**
	 * Deletes every load stored under the given device whose address equals this load's address; a
	 * null or empty list deletes nothing.
	 */
	private static void deleteStaleLoads(DbDeviceLoad deviceLoad, DbDevice device) {
		DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
		List<DbDeviceLoad> deviceLoadList = dbDeviceLoadService.getDeviceLoadList(device.getId());
		if (deviceLoadList != null && !deviceLoadList.isEmpty()) {
			for (DbDeviceLoad deviceLoad2 : deviceLoadList) {
				if (deviceLoad2.getAddress().equals(deviceLoad.getAddress())) {
					dbDeviceLoadService.delete(deviceLoad2.getId());
				}
			}
		}
	}
	
	/**
	 * A missing load or id skips the database update, and the record is saved only when the
	 * untouched flag actually changes. The lock is notified in every case.
	 */
	private static void onError(Object preQueryInfo) {
		
		Object lock = ((SyncContext)preQueryInfo).lock;
		DbDeviceLoad deviceLoad = ((SyncContext)preQueryInfo).deviceLoad;
		
		if (deviceLoad != null && deviceLoad.getId() != null) {
			DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
			deviceLoad = dbDeviceLoadService.getDeviceLoadById(deviceLoad.getId());
			if (deviceLoad != null && !deviceLoad.isUntouched()) {
				deviceLoad.setUntouched(true);
				dbDeviceLoadService.save(deviceLoad);
			}
		}
		synchronized (lock) {
			lock.notifyAll();
		}
	}
}
