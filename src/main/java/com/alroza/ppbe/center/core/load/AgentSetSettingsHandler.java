/*
 * Sends a Misc settings update to a device's agent and, on success, writes the new values to the
 * device record, its agent load record and the user action log. The constructor captures the
 * request state, and sendSettings copies it into a SetSettingsContext. RestClient hands that
 * context to the static onSuccess or onError. Each callback reports the SystemEvent2 result to
 * CenterContext and then calls notifyAll on the shared lock, so a waiting caller is released
 * either way.
 */
package com.alroza.ppbe.center.core.load;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.database.service.DbUserActionLogService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.EventReason;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.util.RestClient;
import com.alroza.ppbe.core.xml.facility.misc.Misc;
import com.alroza.utility.Logger;

import java.net.URI;
import java.sql.Timestamp;
import java.util.List;

public class AgentSetSettingsHandler {
	
	/**
	 * These fields hold the request state only until sendSettings copies it into a context object.
	 */
	private Misc misc;
	private DbDevice device;
	private Object lock;
	private SystemEvent2 event;
	private DbUserActionLog log;
	
	/**
	 * This inner class carries state to the static callbacks, which have no instance of the outer
	 * class. Its fields are package-visible so that those callbacks can read them directly.
	 */
	public class SetSettingsContext {
		Misc misc;
		DbDevice device;
		Object lock;
		SystemEvent2 event;
		DbUserActionLog log;
	}
	
	public AgentSetSettingsHandler(Misc misc, DbDevice device, Object lock, SystemEvent2 event, DbUserActionLog log) {
		this.misc = misc;
		this.device = device;
		this.lock = lock;
		this.event = event;
		this.log = log;
	}
	
	public void sendSettings() {
		DbSystemPreferenceService dbSystemPreferenceService = SpringUtilCenter.getBean(DbSystemPreferenceService.class);
		// The request goes to the agent on port 3052 and is encrypted with the key from the system
		// preferences.
		URI uri = RestClient.buildUri("http", device.getAddress(), 3052, "local/rest/v1/networkUpdate/agent/menu/settings", null);
		String key = dbSystemPreferenceService.getDbSystemPreference().getEncryptionKey();
		
		SetSettingsContext settingsContext = new SetSettingsContext();
		settingsContext.misc = this.misc;
		settingsContext.device = this.device;
		settingsContext.lock = this.lock;
		settingsContext.event = this.event;
		settingsContext.log = this.log;
		
		// The reply is parsed as a Misc, but onSuccess ignores it and applies the values that were
		// sent.
		RestClient.submit("local", uri, key, misc, Misc.class, AgentSetSettingsHandler::onSuccess, AgentSetSettingsHandler::onError, settingsContext);
	}
	
	public static void onSuccess(Object response, Object preQueryInfo) {
		Logger.println("****** AgentSetSettingsHandler request  on success") ;
		SetSettingsContext settingsContext = (SetSettingsContext)preQueryInfo;
		DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
		// The device is reloaded by id. If it no longer exists, the device update is skipped but
		// the load and log updates still run.
		DbDevice device = dbDeviceService.getDeviceById(settingsContext.device.getId());
		if (device != null) {
			// Only non-null fields overwrite stored values. For example, a Misc that sets just a
			// name leaves contact and location as they are.
			if (settingsContext.misc.getName() != null)
				device.setName(settingsContext.misc.getName());
			if (settingsContext.misc.getContact() != null)
				device.setContact(settingsContext.misc.getContact());
			if (settingsContext.misc.getLocation() != null)
				device.setLocation(settingsContext.misc.getLocation());
			dbDeviceService.saveDevice(device);
		}
		
		DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
		List<DbDeviceLoad> deviceLoadList = dbDeviceLoadService.getDeviceLoadList(settingsContext.device.getId());
		// Only the first load of type AGENT is updated and saved, because of the break. Loads of
		// other types are skipped. If there is no AGENT load, nothing here changes.
		for (DbDeviceLoad deviceLoad : deviceLoadList) {
			if (deviceLoad.getType() != LoadType.AGENT)
				continue;
			if (settingsContext.misc.getName() != null)
				deviceLoad.setName(settingsContext.misc.getName());
			if (settingsContext.misc.getContact() != null)
				deviceLoad.setContact(settingsContext.misc.getContact());
			if (settingsContext.misc.getLocation() != null)
				deviceLoad.setLocation(settingsContext.misc.getLocation());
			dbDeviceLoadService.save(deviceLoad);
			break;
		}
		// The log is stamped with the time the device confirmed the change, not the time the
		// request was sent.
		if(settingsContext.log != null)
		{
			settingsContext.log.setTimestamp(new Timestamp(System.currentTimeMillis()));
			DbUserActionLogService dbUserActionLogService = SpringUtilCenter.getBean(DbUserActionLogService.class);
			dbUserActionLogService.addDbUserActionLog(settingsContext.log);
		}
		
		// The event is recorded inside the monitor before notifyAll, so a woken waiter sees the
		// success.
		synchronized(settingsContext.lock) {
			CenterContext.getInstance().eventSucceeded(settingsContext.event);
			settingsContext.lock.notifyAll();
		}
	}
	
	/**
	 * On failure no database record is touched; only the event is marked failed and waiters are
	 * released.
	 */
	public static void onError(Object preQueryInfo)
	{
		Logger.println("****** AgentSetSettingsHandler request on error ") ;
		SetSettingsContext settingsContext = (SetSettingsContext)preQueryInfo;
		synchronized(settingsContext.lock)
		{
			CenterContext.getInstance().eventFailed(settingsContext.event, EventReason.UNKNOWN);
			settingsContext.lock.notifyAll();
		}
	}

}
