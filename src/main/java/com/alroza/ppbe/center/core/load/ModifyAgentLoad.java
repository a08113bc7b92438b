/*
 * Sends a modify request for an existing equipment load to an agent device and, once the agent
 * confirms, updates the stored load record. sendModify builds the request from the new Misc text
 * plus the record's outlet id and refId, and puts the record id, event, Misc and action log into a
 * ModifyRequestInfo that RestClient hands back to a static callback. onSuccess reloads the record
 * by id, overwrites its text fields, keeps or replaces refId, saves it, stores the action log and
 * marks the event succeeded. onError only marks the event failed.
 */
package com.alroza.ppbe.center.core.load;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.database.service.DbUserActionLogService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.EventReason;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.util.RestClient;
import com.alroza.ppbe.core.xml.facility.load.adjust.Action;
import com.alroza.ppbe.core.xml.facility.load.adjust.Load;
import com.alroza.ppbe.core.xml.facility.load.adjust.LoadAdjust;
import com.alroza.ppbe.core.xml.facility.load.adjust.LoadType;
import com.alroza.ppbe.core.xml.facility.load.adjust.Successful;
import com.alroza.ppbe.core.xml.facility.misc.Misc;

import java.sql.Timestamp;

public class ModifyAgentLoad {

	private DbDevice device;
	/**
	 * Existing load record; its outlet id and refId identify the load on the agent, and its id
	 * lets onSuccess find the record again.
	 */
	private DbDeviceLoad deviceLoad;
	private SystemEvent2 event;
	private Misc misc;
	private DbUserActionLog actionLog;

	/* This class contains information to return callbacks
	 * After asynchronous send request, the response data
	 * is processed in a static context thus it needs its
	 * own preQueryInfo in order to obtain dynamic data
	 * not available in static context
	 */
	public class ModifyRequestInfo {
		/**
		 * Only the id is kept, so onSuccess works on the record as read from the database at
		 * callback time rather than on the instance captured here.
		 */
		Long deviceLoadId;
		SystemEvent2 event;
		Misc misc;
		DbUserActionLog actionLog;
	}
	
	/**
	 * Sends an equipment load modification to an agent device
	 */
	public ModifyAgentLoad(DbDevice device, DbDeviceLoad deviceLoad, SystemEvent2 event, Misc misc, DbUserActionLog actionLog) {
		this.device = device;
		this.deviceLoad = deviceLoad;
		this.event = event;
		this.misc = misc;
		this.actionLog = actionLog;
	}
	
	public void sendModify() {
		
		// Non-agent devices are skipped without sending anything or reporting the event.
		if (device.getType() != DeviceType.AGENT) {
			return;
		}
		
		LoadAdjust loadAdjust = new LoadAdjust();
		Load load = new Load();
		loadAdjust.setLoad(load);
		load.setType(LoadType.EQUIP);
		load.setAction(Action.MODIFY);
		
		// Only non-null fields are sent, but onSuccess writes all three back, so a null value here
		// clears that stored field.
		if (misc.getName() != null) {
			load.setName(misc.getName());
		}
		if (misc.getLocation() != null) {
			load.setLoc(misc.getLocation());
		}
		if (misc.getContact() != null) {
			load.setCont(misc.getContact());
		}
		// oid and id address the existing load on the agent; id is the refId recorded when the
		// load was added.
		load.setOid(deviceLoad.getOutletId());
		load.setId(deviceLoad.getRefId());
		
		ModifyRequestInfo requestInfo = new ModifyRequestInfo();
		requestInfo.deviceLoadId = this.deviceLoad.getId();
		requestInfo.event = this.event;
		requestInfo.misc = this.misc;
		requestInfo.actionLog = this.actionLog;
		
		DbSystemPreferenceService service = SpringUtilCenter.getBean(DbSystemPreferenceService.class);
		String encryptionKey = service.getDbSystemPreference().getEncryptionKey();
		
		// Same endpoint and key as the add path; the Modify action set above is what distinguishes
		// the request.
		RestClient.send("local", RestClient.buildUrl("http", device.getAddress(), 3052, "local/rest/v1/connected/equipment/load_adjust", null), encryptionKey, loadAdjust, Successful.class,
				(response, preQueryInfo)->{onSuccess(response, preQueryInfo);},
				ModifyAgentLoad::onError, requestInfo);
	}
	
	public static void onSuccess(Object _resp, Object _info) {
		Successful successful = (Successful)_resp;
		ModifyRequestInfo requestInfo = (ModifyRequestInfo)_info;
		DbDeviceLoadService dbService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
		
		if ( requestInfo != null ) {
			// Reloads the record by the saved id, then overwrites name, contact and location with
			// the Misc values, nulls included.
			DbDeviceLoad deviceLoad = dbService.getDeviceLoadById(requestInfo.deviceLoadId);
			deviceLoad.setName(requestInfo.misc.getName());
			deviceLoad.setContact(requestInfo.misc.getContact());
			deviceLoad.setLocation(requestInfo.misc.getLocation());
			
			// Unlike the add path, a missing reply or a missing load id keeps the existing refId
			// instead of clearing it.
			if (successful != null && successful.getLoadId() != null) {
				deviceLoad.setRefId(successful.getLoadId());
			}
			
			dbService.save(deviceLoad);
			
			if (requestInfo.actionLog != null) {
				requestInfo.actionLog.setTimestamp(new Timestamp(System.currentTimeMillis()));
				SpringUtilCenter.getBean(DbUserActionLogService.class).addDbUserActionLog(requestInfo.actionLog);
			}
			
			// Reported only after the record and the action log have been saved.
			CenterContext.getInstance().eventSucceeded(requestInfo.event);
		}
	}
	
	/**
	 * The stored record is left unchanged and the action log is not stored; the reason is always
	 * UNKNOWN.
	 */
	public static void onError(Object _info) {
		ModifyRequestInfo requestInfo = (ModifyRequestInfo)_info;
		CenterContext.getInstance().eventFailed(requestInfo.event, EventReason.UNKNOWN);
	}
}
