/*
 * Tracks active device, group and system events in per-target event summaries and turns
 * occurrences and restores into dispatcher notifications, scheduled actions and persisted event
 * log rows. Device events flow from handleEvent through updateEventItem, which records the event
 * item and its bank or display parameters under the device's summary lock. Scheduling and
 * saveEventLog follow only when something changed, and handleEventRestore mirrors this path
 * through removeEventParameter. Group and system events use recordGroupEvent or an inline list
 * check instead and carry no parameters. getEventItems picks the warnings, severes or infos list
 * by catalog severity, so recording and restoring an id resolve to the same list. dispatchEvent
 * reports whether the filter accepted an event, which lets callers fall back to another event
 * type.
 */
package com.alroza.ppbe.center.core.dispatch;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.center.core.DeviceEventSummary;
import com.alroza.ppbe.center.core.DeviceRegisterManager;
import com.alroza.ppbe.center.core.ManagementModule;
import com.alroza.ppbe.center.core.xml.facility.structure.EventItem;
import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;
import com.alroza.ppbe.center.core.xml.facility.structure.SystemEvent;
import com.alroza.ppbe.center.core.xml.facility.structure.WarningLevel;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.field.InputState;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceState;
import com.alroza.ppbe.center.database.model.filedb.DbEventLog;
import com.alroza.ppbe.center.database.model.filedb.DbGroup;
import com.alroza.ppbe.center.database.model.filedb.DbSNMPSetting;
import com.alroza.ppbe.center.database.service.DbActionLogSettingService;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbEventLogService;
import com.alroza.ppbe.center.database.service.DbSNMPService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.EventActionSet;
import com.alroza.ppbe.core.event.EventCatalog;
import com.alroza.ppbe.core.event.EventCategory2;
import com.alroza.ppbe.core.event.EventDispatcher;
import com.alroza.ppbe.core.event.EventFilter;
import com.alroza.ppbe.core.event.EventInvoker;
import com.alroza.ppbe.core.event.EventReason;
import com.alroza.ppbe.core.event.EventType;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.util.CollectionUtil;
import com.alroza.utility.Logger;
import com.alroza.utility.Timer;
import com.alroza.utility.TimerTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventManager2 {
	/**
	 * Services are fetched through SpringUtilCenter once, as the instance is created, and reused
	 * by every call.
	 */
	private DbEventLogService dbEventLogService = SpringUtilCenter.getBean(DbEventLogService.class);
	private DbActionLogSettingService dbActionLogSettingService = SpringUtilCenter.getBean(DbActionLogSettingService.class);
	private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
	private DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);  
	private DbSNMPService dbSNMPService = SpringUtilCenter.getBean(DbSNMPService.class);
	private EventFilter eventFilter;  
	private EventDispatcher eventDispatcher;
	/**
	 * Shared by all saveEventLog calls; each log write is handed to it as a task with zero delay.
	 */
	Timer eventTimer = new Timer();
	EventInvoker eventSink;	
	/**
	 * Created per manager and used only by getEventItems to look up an event's severity.
	 */
	private EventCatalog eventCatalog;
	
	public EventManager2(EventFilter eventFilter, EventDispatcher eventDispatcher, EventInvoker eventSink) {
		this.eventFilter=eventFilter;	  		
		this.eventDispatcher=eventDispatcher;		
		this.eventSink = eventSink;
		eventCatalog = new EventCatalog();
	}	
	
	/**
	 * Records eventId for the device under its summary lock and returns a map with keys "exist"
	 * (the item was already present) and "change" (a new item or a new bank id was added). Bank
	 * ids go into the item's parameter list, while error codes replace its display parameter list
	 * without counting as a change.
	 */
	private Map<String, Boolean> updateEventItem(DeviceStatus deviceStatus, int eventId) {
		Map<String, Boolean> result = new HashMap<>();  
		EventItem eventItem = null;
		Boolean exist = false;
		Boolean change = false;
		
		DbDevice device = deviceStatus.getDevice();
		DbDeviceState state = device.getState();
		long timeStamp = deviceStatus.getTime();
		Integer bankId = deviceStatus.getBankId();
		ArrayList<String> parameter = deviceStatus.getErrorCodes();
		
		// Event 87 is stored as 108 while the device input state is POWER_FAILURE; the remap only
		// affects which item is recorded here, and handleEvent still switches, schedules and logs
		// with the id it was given.
		switch(eventId) {
		case 87:
			if(device.getState().getInput().getState() == InputState.POWER_FAILURE)
				eventId = 108;		
			break;
		}
		
		// Every read or write of a device's event lists in this class goes through this same lock
		// object, shared with removeEventParameter and clearEventParameter.
		DeviceEventSummary eventSummary = DeviceRegisterManager.getInstance().getDeviceLock(device.getId());
		synchronized(eventSummary) {
			List<EventItem> eventList = getEventItems(eventSummary, eventId);
			
			for(EventItem item: eventList) {
				if(item.getId()==eventId) {
					exist = true;
					eventItem = item;
					break;
				}
			}
			if(!exist) {
				eventItem = new EventItem();
				eventItem.setId(eventId);
				eventItem.setTime(timeStamp);
				eventList.add(eventItem);
				change = true;
			}
			
			// Bank-only report. Example: an existing item with banks ["1"] whose stored time is
			// more than 300000 ms behind the wall clock is emptied, and bankId 2 then leaves ["2"]
			// with change true; the same bank reported again adds nothing. clearEventParameter
			// takes this monitor again, which Java allows because intrinsic locks are reentrant.
			if(bankId!=null && parameter==null) {
				if(exist) {
					long curTime = System.currentTimeMillis();
					if((curTime-eventItem.getTime()) > 1000*60*5)       //reset parameters after 5 min
						clearEventParameter(state, eventId);
					if(eventItem!=null)
						eventItem.setTime(timeStamp);
				}	
				if(eventItem!=null && !eventItem.getParameter().contains(String.valueOf(bankId))) {
					eventItem.getParameter().add(String.valueOf(bankId));
					change=true;	
				}
			}
			// Error codes replace the display parameters on every report and refresh an existing
			// item's time, but this branch never sets change, so a repeat with new codes is not
			// scheduled or logged again.
			if(parameter!=null) {
				if(exist) {
					if(eventItem!=null)
						eventItem.setTime(timeStamp);
				}
				if(eventItem!=null) {
					eventItem.getDisplayParameter().clear();
					for(String value: parameter)
						eventItem.getDisplayParameter().add(value);
				}
			}
		}
			
		result.put("exist", exist);
		result.put("change", change);
		return result;	
	}
	
	/**
	 * Entry point for a device event occurrence. The switch below runs on every call, repeats
	 * included, while the notifier, scheduling and logging run only when updateEventItem reported
	 * a change.
	 */
	public void handleEvent(DeviceStatus deviceStatus, int eventId) {	
		DbDevice device = deviceStatus.getDevice(); 
		long timeStamp = deviceStatus.getTime();
		Integer bankId = deviceStatus.getBankId(); 
		ArrayList<String> parameter = deviceStatus.getWarningCodes();
		
		Boolean change = false;
		Boolean exist = false;
		Boolean forceRegister=false;		
		Map<String, Boolean> updateEventResult = updateEventItem(deviceStatus, eventId);
		exist = updateEventResult.get("exist");
		change = updateEventResult.get("change");		
		Logger.println(1, "Event id=" + eventId + " has occurred. exist/change= " + exist + "/" + change + " at " + device.getAddress());		
		
		// Ids 17 and 18 report a battery test result as failed and completed; 53/93 complete
		// power-on, or power-cycle when the filter rejects power-on; 54/94 complete power-off.
		switch(eventId) {
		case 17:
			dispatchDeviceEvent(EventType.BATTERY_TEST_RESULT, device, false);
			break;	
		case 18:
			dispatchDeviceEvent(EventType.BATTERY_TEST_RESULT, device, true);	
			break;		
		case 53:
		case 93:	
			if(!dispatchEvent(EventType.POWER_ON_FINISH, device.getId(), SystemEvent2.EventTarget.DEVICE, true, bankId))	
				dispatchEvent(EventType.POWER_CYCLE_FINISH, device.getId(), SystemEvent2.EventTarget.DEVICE, true, bankId);		
			break;	
		case 54:
		case 94:
			dispatchEvent(EventType.POWER_OFF_FINISH, device.getId(), SystemEvent2.EventTarget.DEVICE, true, bankId);	
			break;			
		case 87:
		case 108:
			// forceRegister ends true only when no pending power-off or load shutdown was
			// completed and this is the first occurrence of the event item.
			forceRegister = tryPowerOffDevice(device, false)==false;
			if(forceRegister) {
				forceRegister = exist==false;
			}
			
			// The device is reloaded without state and property, marked untouched and saved; the
			// saved copy replaces device, so the action set, name and address used below come from
			// it.
			DbDevice model = dbDeviceService.getDeviceByIdWithoutStateAndProperty(device.getId());
			model.setUntouched(true);
			model.setWarningLevel(WarningLevel.UNTOUCHED);
			device = dbDeviceService.saveDevice(model);									
			DeviceRegisterManager.getInstance().updateLoadsWarningState(device);
			break;		
		default:
			break;
		}	
		
		if(change==true) {			
			new PowerSupplyShutdownNotifier().notifyEvent(deviceStatus, eventId);
			
			// Actions are chosen by device type and scheduled with target type 0; ids of 216 and
			// above skip both scheduling and logging.
			EventActionSet eventActionSet = CenterContext.getInstance().getEventActionSetByDeviceType(device.getType());
			if(eventId<216)
				CenterContext.getInstance().getEventScheduler().scheduleEvent(eventId, timeStamp, 0, device.getId(), parameter, eventActionSet, device.getName(), device.getAddress());
			
			if(eventId<216) {	
                // The log's MIB type comes from the device's SNMP setting and falls back to 0 when
                // there is no setting or no MIB type.
                DbSNMPSetting dbSnmpSetting = dbSNMPService.getSNMPSettingById(device.getSnmpId());  
                Integer mibType = 0;
                if(dbSnmpSetting!=null && dbSnmpSetting.getMibType()!=null)
                	mibType = dbSnmpSetting.getMibType();
                
				// The log's target column holds the ordinal of the action set's category.
				int eventTarget = eventActionSet.getCategory().ordinal(); 
				saveEventLog(eventId, eventTarget, device.getName(), device.getAddress(), parameter, timeStamp, mibType); 
			}
		}		
		
		// Registration happens only when ManagementModule allows the device's address and uid
		// against the full device list.
		if(forceRegister) {
			List<DbDevice> dbDevices = dbDeviceService.getDeviceListWithoutPropertyAndState();
			if(ManagementModule.getInstance().isDeviceAllowed(device.getAddress(), device.getUid(), dbDevices)) {
				Logger.println(1, "device("+device.getAddress()+") need register");  
		  		CenterManager.getInstance().registerDevice(device.getAddress());  		
			}   
		} 
	}
	
	/**
	 * Returns true when the group already has an item for eventId and false after adding a new
	 * one, so handleGroupEvent acts only on a first occurrence. The method is synchronized on the
	 * manager in addition to taking the group's secondary lock.
	 */
	private synchronized boolean recordGroupEvent(DbGroup group, int eventId) {
		long timeStamp = System.currentTimeMillis();
		EventItem eventItem = null;
		boolean exist = false;
	
		DeviceEventSummary eventSummary = DeviceRegisterManager.getInstance().getSecondaryLock(group.getId());
		synchronized(eventSummary) {
			List<EventItem> eventList = getEventItems(eventSummary, eventId);
			
			for(EventItem item: eventList) {
				if(item.getId()==eventId) {
					exist = true;
					eventItem = item;
					break;
				}
			}
			if(exist==false) {
				eventItem = new EventItem();
				eventItem.setId(eventId);
				eventItem.setTime(timeStamp); 
				eventList.add(eventItem);
			}
			else
				return exist;
		}
		return false;
	}
	
	/**
	 * Group events use target type 1, an empty address, no parameters and MIB type 0; the log line
	 * is written on every call, repeats included.
	 */
	public void handleGroupEvent(DbGroup group, int eventId) {
		long timeStamp = System.currentTimeMillis();	
		if(recordGroupEvent(group, eventId)==false) {
			EventActionSet eventActionSet = CenterContext.getInstance().getEventActionSetByCategory(EventCategory2.GROUP);
			if(eventId<216)
				CenterContext.getInstance().getEventScheduler().scheduleEvent(eventId, timeStamp, 1, group.getId(), null, eventActionSet, group.getName(), "");	
			if(eventId<216)   			
				saveEventLog(eventId, EventCategory2.GROUP.ordinal(), group.getName(), "", null, timeStamp, 0); 
		}
		Logger.println(1, "Event id=" + eventId + " has occurred. group:" + group.getName());
	}
	
	/**
	 * System events have no lock object of their own, so the chosen list itself is the monitor,
	 * also used by handleSystemRestore. A new item fires its actions at once through fireEvent
	 * rather than being scheduled; repeats only log.
	 */
	public void handleSystemEvent(SystemEvent systemEvent, int eventId) {
		List<EventItem> warnings = getEventItems(systemEvent.getEvent(), eventId);		
		long timeStamp = System.currentTimeMillis();		
		EventItem eventItem = null;
		boolean exist = false;
		
		synchronized(warnings) {				
			for(EventItem item: warnings) {
				if(item.getId()==eventId) {
					exist=true;
					eventItem= item;
					break;
				}
			}
			if(exist==false) {
				eventItem = new EventItem();
				eventItem.setId(eventId);
				eventItem.setTime(timeStamp);
				warnings.add(eventItem);  								
				
				EventActionSet eventActionSet = CenterContext.getInstance().getEventActionSetByCategory(EventCategory2.SYSTEM);
				
				if(eventId<216)
					CenterContext.getInstance().getEventScheduler().fireEvent(eventId, timeStamp, null, eventActionSet, "", "");
	
				if(eventId<216)   
					saveEventLog(eventId, EventCategory2.SYSTEM.ordinal(), "", "", null, timeStamp, 0);
			}
		}
		
		Logger.println(1, "System Event id=" + eventId + " has occurred.");
	}
	
	/**
	 * Appends the bank id to the warning codes, then removes that bank from the matching item and
	 * reports whether anything was cleared.
	 */
	private boolean removeEventParameter(DeviceStatus deviceStatus, int eventId) {
		DbDevice device = deviceStatus.getDevice();	
		Integer bankId = deviceStatus.getBankId();		
		Boolean change = false;
		
		addBankParameter(deviceStatus);	
		DeviceEventSummary eventSummary = DeviceRegisterManager.getInstance().getDeviceLock(device.getId());			
		synchronized(eventSummary) {
			List<EventItem> eventList = getEventItems(eventSummary, eventId);
			Iterator<EventItem> iterator = eventList.iterator();
			while(iterator.hasNext()) {			
				EventItem item = iterator.next();
				if(item.getId()==eventId) {	
					// With a bank id, only the listed ids track banks: the bank is removed and
					// change becomes true only if it was present, and other ids leave change
					// false. Without a bank id the restore always counts as a change.
					if(bankId!=null) {
						switch(eventId) {
							case 41:
							case 45:
							case 47:
							case 49:
							case 53:	
							case 54:	
							case 78:
							case 93:	
							case 94:	
							case 95:
							case 191:
							case 193:
							case 195:	
							case 197:
							case 198:
								if(item.getParameter().contains(String.valueOf(bankId))) {
									item.getParameter().remove(String.valueOf(bankId));
									change=true;
								}
								break;
							default:
								break;
						}
					}
					else
						change = true;		
					
					// Example: item 41 with banks ["1","2"] restored for bank 2 keeps ["1"] and
					// stays active; a later restore for bank 1 empties the list and removes the
					// item. An id with no matching item returns false.
					if(item.getParameter().isEmpty())
						iterator.remove();
					
					break;
				}
			}	
		}
		
		return change;		
	}

	/**
	 * Restores a device event. The power dispatches below run on every call, while the notifier,
	 * scheduler and log run only when removeEventParameter reported a change and a restore id was
	 * supplied.
	 */
	public void handleEventRestore(DeviceStatus deviceStatus, int eventId, Integer restoreEventId) {
		DbDevice device = deviceStatus.getDevice();
		long timeStamp = deviceStatus.getTime();
		ArrayList<String> parameter = deviceStatus.getWarningCodes();
		Boolean change = false;
		
		change = removeEventParameter(deviceStatus, eventId);	
		Logger.println(1, "Event id=" + eventId + " has restored by " + restoreEventId + ". change= " + change + " at " + device.getAddress());
		switch(eventId) {
		// For 83 and 87, power-on completion is tried first, then power-cycle; if the filter takes
		// neither and the device is an AGENT, restart completion is sent for its first AGENT load
		// only.
		case 83:
		case 87:		
			if(dispatchDeviceEvent(EventType.POWER_ON_FINISH, device, true))			
				break;		
			if(dispatchDeviceEvent(EventType.POWER_CYCLE_FINISH, device, true))
				break;						
			if(device.getType() == DeviceType.AGENT) {
				List<DbDeviceLoad> list = dbDeviceLoadService.getDeviceLoadList(device.getId());
				for(DbDeviceLoad load: list) {
					if(load.getType() == LoadType.AGENT) {			
						dispatchLoadEvent(EventType.RESTART_COMPUTERS_FINISH, load, true);					
					    break;
					}   
				}
			} 
			break;	
		default:
			break;
		}
		
		if(change==true && restoreEventId!=null) {
			new PowerSupplyShutdownNotifier().notifyPowerSupplyCommand(deviceStatus, eventId, restoreEventId);
			
			EventActionSet eventActionSet = CenterContext.getInstance().getEventActionSetByDeviceType(device.getType());
			// Schedules for the original event under repeat types 0 through 5 are removed before
			// the restore event is scheduled at the current time.
			if(restoreEventId<216) {
				for(int repeatType=0; repeatType<6; repeatType++) 					
					CenterContext.getInstance().getEventScheduler().removeSchedule(eventId, device.getId(), 0, repeatType);	
				
				CenterContext.getInstance().getEventScheduler().scheduleEvent(restoreEventId, System.currentTimeMillis(), 0, device.getId(), parameter, eventActionSet, device.getName(), device.getAddress());		
			}
			
			if(restoreEventId<216) {		
                DbSNMPSetting dbSnmpSetting = dbSNMPService.getSNMPSettingById(device.getSnmpId());  
                Integer mibType = 0;
                if(dbSnmpSetting!=null && dbSnmpSetting.getMibType()!=null)
                	mibType = dbSnmpSetting.getMibType();
                
				int eventTarget = eventActionSet.getCategory().ordinal();
				saveEventLog(restoreEventId, eventTarget, device.getName(), device.getAddress(), parameter, timeStamp, mibType);			
			}
		}		
	}
	
	/**
	 * Appends the bank id as a string to the warning codes list of deviceStatus; nothing is added
	 * when bankId is null.
	 */
	private void addBankParameter(DeviceStatus deviceStatus) {
		ArrayList<String> parameter = deviceStatus.getWarningCodes();
		Integer bankId = deviceStatus.getBankId();
		if(bankId!=null)
			parameter.add(""+bankId);		
	}
	
	/**
	 * Restore actions run whenever an item for eventId is found, whether or not it is removed; the
	 * item is removed only when its parameter list is empty. With no matching item only the log
	 * line is written.
	 */
	public void handleGroupRestore(DbGroup group, int eventId, int restoreEventId) {
		long timeStamp = System.currentTimeMillis();
		
		DeviceEventSummary eventSummary = DeviceRegisterManager.getInstance().getSecondaryLock(group.getId());			
		synchronized(eventSummary) {
			List<EventItem> eventList = getEventItems(eventSummary, eventId);
			Iterator<EventItem> iterator = eventList.iterator();
			while(iterator.hasNext()) {	
				EventItem item = iterator.next();
				if(item.getId()==eventId) {	
					if(item.getParameter().isEmpty())		
						iterator.remove();
					
					EventActionSet eventActionSet = CenterContext.getInstance().getEventActionSetByCategory(EventCategory2.GROUP);		
					if(restoreEventId<216) {
						for(int repeatType=0; repeatType<6; repeatType++) 
							CenterContext.getInstance().getEventScheduler().removeSchedule(eventId, group.getId(), 1, repeatType);
						
						CenterContext.getInstance().getEventScheduler().scheduleEvent(restoreEventId, System.currentTimeMillis(), 1, group.getId(), null, eventActionSet, group.getName(), "");		
					}
					
					if(restoreEventId<216)   			
						saveEventLog(restoreEventId, EventCategory2.GROUP.ordinal(), group.getName(), "", null, timeStamp, 0);			
					break;
				}
			}	
		}
		Logger.println(1, "Event id=" + eventId + " has restored. group:" + group.getName());
	}	
	
	/**
	 * Locks the warnings list itself, as handleSystemEvent does, so the two do not interleave on
	 * that list. Schedules are removed with target id 1 and target type 2, and the restore event
	 * fires immediately.
	 */
	public void handleSystemRestore(SystemEvent systemEvent, int eventId, int restoreEventId) {
		List<EventItem> warnings = getEventItems(systemEvent.getEvent(), eventId);
		long timeStamp = System.currentTimeMillis();
		synchronized(warnings) {		
			Iterator<EventItem> iterator = warnings.iterator();
			while(iterator.hasNext()) {		
				EventItem item = iterator.next();
				if(item.getId()==eventId) {	
					if(item.getParameter().isEmpty())		
						iterator.remove();
					
					EventActionSet eventActionSet = CenterContext.getInstance().getEventActionSetByCategory(EventCategory2.SYSTEM);
					if(restoreEventId<216) {
						for(int repeatType=0; repeatType<6; repeatType++) 
							CenterContext.getInstance().getEventScheduler().removeSchedule(eventId, 1, 2, repeatType);	
						
						CenterContext.getInstance().getEventScheduler().fireEvent(restoreEventId, System.currentTimeMillis(), null, eventActionSet, "", "");	
					}
					if(restoreEventId<216)   			
						saveEventLog(restoreEventId, EventCategory2.SYSTEM.ordinal(), "", "", null, timeStamp, 0);			
					break;
				}
			}
		}
	
		Logger.println(1, "System Event id=" + eventId + " has restored.");
	}	
	
	/**
	 * Example: an id below 216 whose catalog severity is 2 maps to getSeveres(), and severity 1
	 * maps to getWarnings(); any other severity, and every id of 216 or above, maps to getInfos().
	 * Callers in this class hold the summary's lock or the list's monitor while using the result.
	 */
	public List<EventItem> getEventItems(DeviceEventSummary eventSummary, int eventId) {
		List<EventItem> result = null;
		
		if(eventId<216) {
			switch(eventCatalog.getEvent(eventId).getSeverity()) {
			case 1:
				result = eventSummary.getWarnings();
				break;
			case 2:
				result = eventSummary.getSeveres();
				break;
			default:	
				result = eventSummary.getInfos();
					break;
			}
		}
		else 
			result = eventSummary.getInfos();
	
		return result;
	}
	
	/**
	 * Completes a pending power-off for an AGENT device or, failing that, a shutdown for the first
	 * AGENT load whose event the filter accepts, then marks the device WARNING on the passed
	 * objects without saving them. Returns false straight away when both isPowerOff() and
	 * isPowerOn() of the state are null, and for non-AGENT devices.
	 */
	public boolean tryPowerOffDevice(DbDevice device, boolean exist) {			
		DbDeviceState state = device.getState();
		boolean powerOnState = state.isPowerOff()!=null;
		boolean powerOffState = state.isPowerOn()!=null;
		if((powerOnState==false && powerOffState==false))			
			return false;
			
		if(device.getType() == DeviceType.AGENT) {
			if(dispatchDeviceEvent(EventType.POWER_OFF_FINISH, device, true)) {
				state.setUserAskPowerCtrl(true);
				device.setWarningLevel(WarningLevel.WARNING);
				return true;
			}		
		}
		
		if(device.getType() == DeviceType.AGENT) {
			List<DbDeviceLoad> list = dbDeviceLoadService.getDeviceLoadList(device.getId());
			for(DbDeviceLoad load: list) {
				if(load.getType() == LoadType.AGENT) {	
					if(dispatchLoadEvent(EventType.SHUTDOWN_COMPUTERS_FINISH, load, true)) {
						load.setShutdown(true);
						device.setWarningLevel(WarningLevel.WARNING);
						return true;
					}
				}   
			}
		}		
		
		return false;
	}
	
	/**
	 * Builds the DbEventLog row inside a task handed to eventTimer with zero delay, so the save
	 * and the optional event viewer sync run in that task. Variables are joined into one string
	 * with CollectionUtil.join, and callers here pass a category ordinal as deviceType.
	 */
	public void saveEventLog(int eventId, int deviceType, String deviceName, String deviceIp, ArrayList<String> variables, long timeStamp, Integer mibType) {		
		TimerTask eventTimerTask = new TimerTask() {
			public void run() {	
				DbEventLog dbEventLog = new DbEventLog();	
				dbEventLog.setCreateDate(new Date());
				dbEventLog.setDeviceIp(deviceIp);
				dbEventLog.setDeviceName(deviceName);
				dbEventLog.setDeviceType(deviceType);
				dbEventLog.setEventId(eventId);				
				dbEventLog.setVariables(CollectionUtil.join(variables));
				dbEventLog.setMibType(mibType);
			    dbEventLogService.save(dbEventLog); 
			    // The sync setting is read when the task runs, not when the log was requested.
			    if(dbActionLogSettingService.getDbActionLogSetting().isSyncEventViewer())
			    	ManagementModule.getInstance().getEventHandler().syncEvent(eventId, deviceName, deviceType, deviceIp, variables);
			}
		};
		eventTimer.schedule(eventTimerTask, 0L);
	}	
	
	/**
	 * Clears only the bank parameter list of the matching item; display parameters and the item
	 * itself are kept. The lock comes from the state's device id.
	 */
	public void clearEventParameter(DbDeviceState state, int eventId) {		
		DeviceEventSummary eventSummary = DeviceRegisterManager.getInstance().getDeviceLock(state.getDeviceId());
		synchronized(eventSummary) {		
			List<EventItem> eventList = getEventItems(eventSummary, eventId);
			for(EventItem item: eventList) {
				if(item.getId()==eventId) {		
					item.getParameter().clear();	
					break;
				}
			}
		}
	}	
	
	public boolean dispatchDeviceEvent(EventType eventType, DbDevice device, boolean isNotify) {
		return dispatchEvent(eventType, device.getId(), SystemEvent2.EventTarget.DEVICE, isNotify, null); 		
	}
	
	public boolean dispatchLoadEvent(EventType eventType, DbDeviceLoad deviceLoad, boolean isNotify) {
		return dispatchEvent(eventType, deviceLoad.getId(), SystemEvent2.EventTarget.LOAD, isNotify, null); 		
	}
	
	/**
	 * Returns whether the filter accepted the event; only accepted events reach the dispatcher, as
	 * complete when isNotify is true and as fail with reason UNKNOWN otherwise. A bank id, if
	 * given, travels as the event argument.
	 */
	public boolean dispatchEvent(EventType eventType, Long targetId, SystemEvent2.EventTarget eventTarget,  boolean isNotify, Integer bankId) {
		SystemEvent2 se;		
		se = new SystemEvent2(eventType, targetId, eventTarget);		
		if(bankId!=null)
			se.setArgument(String.valueOf(bankId));
		if(eventFilter.accepts(se)) {	
			if(isNotify)
				eventDispatcher.complete(se);
			else
				eventDispatcher.fail(se, EventReason.UNKNOWN);
			return true;
		}	   
		return false;
	}
}
