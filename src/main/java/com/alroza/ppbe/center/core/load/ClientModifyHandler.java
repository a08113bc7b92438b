/*
 * Sends a client's new settings over the "remote" channel to the device load's address and stores
 * the result. On success, the reply string becomes the load's uid. The load is also updated with
 * the client's name, contact and location, and then a device refresh task is started. The
 * callbacks never touch a lock, and only onError reports the SystemEvent2 to CenterContext.
 */
package com.alroza.ppbe.center.core.load;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.database.service.DbUserActionLogService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.EventReason;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.util.RestClient;
import com.alroza.ppbe.core.xml.agent.request.Client;
import com.alroza.utility.Logger;

import java.net.URI;
import java.sql.Timestamp;

public class ClientModifyHandler {
	
	private Client client;
	private DbDeviceLoad deviceLoad;
	private SystemEvent2 event;
	private DbUserActionLog log;
	
	/**
	 * This inner class carries the request state to the static callbacks, which have no handler
	 * instance.
	 */
	public class ModifyContext {
		DbDeviceLoad deviceLoad;
		SystemEvent2 event;
		Client client;
		DbUserActionLog log;
	}

	public ClientModifyHandler(DbDeviceLoad deviceLoad, SystemEvent2 event, Client client, DbUserActionLog log) {
		this.deviceLoad = deviceLoad;
		this.event = event;
		this.client = client;
		this.log  = log;
	}
	
	public void sendSettings() {
		DbSystemPreferenceService dbSystemPreferenceService = SpringUtilCenter.getBean(DbSystemPreferenceService.class);
		URI uri = RestClient.buildUri("http", deviceLoad.getAddress(), 3052, "remote/rest/v1/networkUpdate/client/menu/settings", null);
		String key = dbSystemPreferenceService.getDbSystemPreference().getEncryptionKey();
		
		ModifyContext modifyContext = new ModifyContext();
		modifyContext.deviceLoad = this.deviceLoad;
		modifyContext.event = this.event;
		modifyContext.client = this.client;
		modifyContext.log = this.log;
		
		// The reply is read as a plain String, which onSuccess treats as the client uid.
		RestClient.submit("remote", uri, key, client, String.class, ClientModifyHandler::onSuccess, ClientModifyHandler::onError, modifyContext);
	}
	
	public static void onSuccess(Object response, Object preQueryInfo) {
		Logger.println("****** ClientModifyHandler request  on success") ;
		String uid = (String)response;
		ModifyContext modifyContext = (ModifyContext)preQueryInfo;
		DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
		// The load is reloaded by id. If it has been deleted, the save is skipped, but the refresh
		// and the log entry still happen.
		DbDeviceLoad deviceLoad = dbDeviceLoadService.getDeviceLoadById(modifyContext.deviceLoad.getId());
		if (deviceLoad != null) {
			// Unlike the agent settings path, each field is copied even when it is null, so a null
			// in the Client clears the stored value.
			deviceLoad.setName(modifyContext.client.getName());
			deviceLoad.setContact(modifyContext.client.getContact());
			deviceLoad.setLocation(modifyContext.client.getLocation());
			deviceLoad.setUid(uid);
			dbDeviceLoadService.save(deviceLoad);
		}
		// A refresh is started whether or not the load record was found.
		CenterManager.getInstance().startDeviceRefreshTask();
		if(modifyContext.log != null)
		{
			// The log is stamped when the success reply is handled.
			modifyContext.log.setTimestamp(new Timestamp(System.currentTimeMillis()));
			DbUserActionLogService dbUserActionLogService = SpringUtilCenter.getBean(DbUserActionLogService.class);
			dbUserActionLogService.addDbUserActionLog(modifyContext.log);
		}
		
	}
	
	public static void onError(Object preQueryInfo)
	{
		Logger.println("****** ClientModifyHandler request on error ") ;
		ModifyContext modifyContext = (ModifyContext)preQueryInfo;
		// On failure the load record is left unchanged and no refresh is started.
		CenterContext.getInstance().eventFailed(modifyContext.event, EventReason.UNKNOWN);
	}

}
