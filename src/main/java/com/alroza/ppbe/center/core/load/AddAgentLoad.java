/*
 * Builds an equipment-load add request from the supplied Misc text and outlet id, posts it to an
 * agent device's load_adjust endpoint, and records the new load in the database once the agent
 * replies. sendAdd copies everything the static callbacks need into an AddRequestInfo and passes
 * it to RestClient.send as the context object, which the lambdas hand back to onSuccess or
 * onError. onSuccess saves a new DbDeviceLoad, stores the optional user action log and marks the
 * event succeeded. onError marks the event failed with an unknown reason.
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

public class AddAgentLoad {

	/**
	 * Target device; only its type, id and address are read, and only agent devices are contacted.
	 */
	private DbDevice device;
	private SystemEvent2 event;
	private Misc misc;
	/**
	 * Outlet on the agent that the load is attached to; it is sent as the load's oid and later
	 * stored on the new DbDeviceLoad.
	 */
	private Integer outletId;
	/**
	 * Optional; when non-null it is timestamped and stored only after the agent reports success.
	 */
	private DbUserActionLog actionLog;

	/* This class contains information to return callbacks
	 * After asynchronous send request, the response data
	 * is processed in a static context thus it needs its
	 * own preQueryInfo in order to obtain dynamic data
	 * not available in static context
	 */
	public class AddRequestInfo {
		/**
		 * Only the device id is kept, because onSuccess needs nothing more than the id to link the
		 * saved load to its device.
		 */
		Long deviceId;
		SystemEvent2 event;
		Misc misc;
		Integer outletId;
		DbUserActionLog actionLog;
	}
	
	/**
	 * Sends an equipment load addition to an agent device
	 */
	public AddAgentLoad(DbDevice device, SystemEvent2 event, Misc misc, Integer outletId, DbUserActionLog actionLog) {
		this.device = device;
		this.event = event;
		this.misc = misc;
		this.outletId = outletId;
		this.actionLog = actionLog;
	}
	
	public void sendAdd() {
		
		// A non-agent device gets no request, so neither callback runs and this class never
		// reports the event as succeeded or failed.
		if (device.getType() != DeviceType.AGENT) {
			return;
		}
		
		LoadAdjust loadAdjust = new LoadAdjust();
		Load load = new Load();
		loadAdjust.setLoad(load);
		load.setType(LoadType.EQUIP);
		load.setAction(Action.ADD);
		
		// Only non-null Misc fields are copied, so an absent name, location or contact stays unset
		// in the request.
		if (misc.getName() != null) {
			load.setName(misc.getName());
		}
		if (misc.getLocation() != null) {
			load.setLoc(misc.getLocation());
		}
		if (misc.getContact() != null) {
			load.setCont(misc.getContact());
		}
		load.setOid(outletId);
		
		// Snapshot of this instance's state, passed through RestClient as the context object;
		// onSuccess and onError are static and read everything from it.
		AddRequestInfo requestInfo = new AddRequestInfo();
		requestInfo.deviceId = this.device.getId();
		requestInfo.event = this.event;
		requestInfo.misc = this.misc;
		requestInfo.outletId = this.outletId;
		requestInfo.actionLog = this.actionLog;
		
		DbSystemPreferenceService service = SpringUtilCenter.getBean(DbSystemPreferenceService.class);
		String encryptionKey = service.getDbSystemPreference().getEncryptionKey();
		
		// The stored encryption key and the request go out with Successful.class as the expected
		// reply type; the success lambda forwards both the reply and the context, while onError
		// receives only the context.
		RestClient.send("local", RestClient.buildUrl("http", device.getAddress(), 3052, "local/rest/v1/connected/equipment/load_adjust", null), encryptionKey, loadAdjust, Successful.class,
				(response, preQueryInfo)->{AddAgentLoad.onSuccess(response, preQueryInfo);},
				AddAgentLoad::onError, requestInfo);
	}
	
	/**
	 * Builds the record from the request context, not from an AddAgentLoad instance; a null
	 * context makes the method do nothing, so the event is then left unresolved.
	 */
	public static void onSuccess(Object _resp, Object _info) {
		Successful successful = (Successful)_resp;
		AddRequestInfo requestInfo = (AddRequestInfo)_info;
		DbDeviceLoadService dbService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
		
		if ( requestInfo != null ) {
			DbDeviceLoad deviceLoad = new DbDeviceLoad();
			// Uses the structure-model LoadType, a different enum from the adjust LoadType set on
			// the outgoing request.
			deviceLoad.setType(com.alroza.ppbe.center.core.xml.facility.structure.LoadType.EQUIPMENT);
			deviceLoad.setAvailable(true);
			// Values come straight from Misc, so a field that was left out of the request because
			// it was null is stored as null here.
			deviceLoad.setName(requestInfo.misc.getName());
			deviceLoad.setContact(requestInfo.misc.getContact());
			deviceLoad.setLocation(requestInfo.misc.getLocation());
			deviceLoad.setDeviceId(requestInfo.deviceId);
			deviceLoad.setOutletId(requestInfo.outletId);
			deviceLoad.setUntouched(false);
			deviceLoad.setUid(null);
			
			// The agent's load id becomes refId, which ModifyAgentLoad and RemoveAgentLoad later
			// send back as the load's id; with no reply body, refId is stored as null.
			if (successful != null) {
				deviceLoad.setRefId(successful.getLoadId());
			} else {
				deviceLoad.setRefId(null);
			}
			
			dbService.save(deviceLoad);
			
			if (requestInfo.actionLog != null) {
				// The log time is the moment the agent confirmed the add, not when the action was
				// requested.
				requestInfo.actionLog.setTimestamp(new Timestamp(System.currentTimeMillis()));
				SpringUtilCenter.getBean(DbUserActionLogService.class).addDbUserActionLog(requestInfo.actionLog);
			}
			
			CenterContext.getInstance().eventSucceeded(requestInfo.event);
		}
	}
	
	/**
	 * Every failure is reported as UNKNOWN; nothing is written to the database and the action log
	 * is not stored.
	 */
	public static void onError(Object _info) {
		AddRequestInfo requestInfo = (AddRequestInfo)_info;
		CenterContext.getInstance().eventFailed(requestInfo.event, EventReason.UNKNOWN);
	}
}
