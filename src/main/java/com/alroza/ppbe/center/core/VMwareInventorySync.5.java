package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;
import com.alroza.ppbe.center.core.xml.facility.structure.WarningLevel;
import com.alroza.ppbe.center.core.xml.facility.structure.vmware.VmNodeType;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.field.VMwareDeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareAction;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareServer;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdown;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownSetting;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareStorage;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVCenter;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbVMwareActionsService;
import com.alroza.ppbe.center.database.service.DbVMwareESXiHostService;
import com.alroza.ppbe.center.database.service.DbVMwareStorageService;
import com.alroza.ppbe.center.database.service.DbVMwareVCenterService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.EventDispatcher;
import com.alroza.ppbe.core.event.EventType;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.utility.Logger;
import com.vmware.vim25.AlarmSetting;
import com.vmware.vim25.AlarmSpec;
import com.vmware.vim25.Description;
import com.vmware.vim25.DuplicateName;
import com.vmware.vim25.Extension;
import com.vmware.vim25.ExtensionEventTypeInfo;
import com.vmware.vim25.ExtensionResourceInfo;
import com.vmware.vim25.InvalidName;
import com.vmware.vim25.NotFound;
import com.vmware.vim25.OrAlarmExpression;
import com.vmware.vim25.RuntimeFault;
import com.vmware.vim25.mo.Alarm;
import com.vmware.vim25.mo.AlarmManager;
import com.vmware.vim25.mo.ExtensionManager;
import com.vmware.vim25.mo.ServiceInstance;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class VMwareInventorySync {

	private final static String VMWARE_POWERPANELEXTENSION_KEY = "PowerPanelExtension";
	private final static String ALARM_PPB_UPS_COMMUNICATIONEVENT_NAME = "PPB UPS Communication Event";
	private final static String ALARM_PPB_UPS_CRITICALEVENT_NAME = "PPB UPS Critical Event";
	private final static String PPB_EXTENSION_VERSION = "4.12.2";
	private final static String PPB_COMPANY = "Example Vendor Ltd.";

	private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
	private DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);

	private DbVMwareVCenterService dbVMwareVCenterService = SpringUtilCenter.getBean(DbVMwareVCenterService.class);
	private DbVMwareStorageService dbVMwareStorageService = SpringUtilCenter.getBean(DbVMwareStorageService.class);
	private DbVMwareESXiHostService dbVMwareESXiHostService = SpringUtilCenter.getBean(DbVMwareESXiHostService.class);
	private DbVMwareActionsService dbVMwareActionsService = SpringUtilCenter.getBean(DbVMwareActionsService.class);

	final EventDispatcher eventDispatcher;

	/**
	 * Disconnect the server's power source, but still existed in PPBE inventory
	 * @param server
	 */
	private void disconnectServer(
			DbVMwareServer server, DbDevice device) {

		if (device != null) {
			// publish event
			i18nMessagesEssential i18nMsg = i18nMessagesEssential.createMessages();
			List<String> eventMessageParams = new ArrayList<String>();
			eventMessageParams.add(server.getFormatName(true));
			eventMessageParams.add(String.valueOf(server.getPowerSourceOutletId()));
			eventMessageParams.add(device.getFormatName(true));
			SystemEvent2 event =
					new SystemEvent2(EventType.VMSERVER_POWER_SOURCE_DISCONNECT, server.getId(),
							SystemEvent2.EventTarget.VMSERVER, eventMessageParams);
			CenterContext.getInstance().getEventFilter().publish(i18nMsg, null, event, null);

			// remove the device load
			this.removeDeviceLoadForDevice(server.getPowerSourceId(),
					LoadType.fromValue(server.getType()),
					server.getAddress(),
					device);
			server.removePowerSource();
			server.setUseCustomActionSettings(false);
			eventDispatcher.dispatch(new SystemEvent2(EventType.VMSERVER_POWER_SOURCE_DISCONNECT, server.getId(),
					SystemEvent2.EventTarget.VMSERVER, eventMessageParams));
		}
	}

	public void detachStorage(DbVMwareStorage storage) {
		// first find again the device in the PPBE device list
		// even the powerSourceId,outletId still existed in the centralized table,
		// it doesn't means one device really existed in PPBE device list now...
		final DbDevice device = dbDeviceService.getDeviceById(storage.getPowerSourceId());
		if (device != null) {
			disconnectStorage(storage, device);
		}
	}

	private void disconnectStorage(
			DbVMwareStorage storage, DbDevice device) {

		i18nMessagesEssential i18nMsg = i18nMessagesEssential.createMessages();

		String deviceFormatName = "";
		if (device != null)
			deviceFormatName = device.getFormatName(true);

		List<String> eventMessageParams = new ArrayList<String>();
		eventMessageParams.add(storage.getFormatName(true));
		eventMessageParams.add(String.valueOf(storage.getPowerSourceOutletId()));
		eventMessageParams.add(deviceFormatName);
		SystemEvent2 event =
				new SystemEvent2(EventType.VMSERVER_POWER_SOURCE_DISCONNECT, storage.getId(),
						SystemEvent2.EventTarget.VMSERVER, eventMessageParams);
		CenterContext.getInstance().getEventFilter().publish(i18nMsg, null, event, null);

		// remove the device load
		this.removeDeviceLoadForDevice(storage.getPowerSourceId(),
				LoadType.STORAGE,
				getInstance().getStorageKey(storage),
				device);
		storage.removePowerSource();
		storage.setUseCustomActionSettings(false);
		eventDispatcher.dispatch(new SystemEvent2(EventType.VMSERVER_POWER_SOURCE_DISCONNECT, storage.getId(),
				SystemEvent2.EventTarget.VMSERVER, eventMessageParams));
	}

	private DbDeviceLoad createServerLoad(DbVMwareServer vmserver,
			long deviceId, int lid,
			DbDevice device) {
		LoadType loadType = LoadType.fromValue(vmserver.getType());
		DbDeviceLoad load = new DbDeviceLoad();
		load.setAddress(vmserver.getAddress());
		load.setContact("");
		load.setLocation("");
		load.setName(vmserver.getName());
		load.setType(loadType);
		load.setAvailable(true);
		load.setUid("");
		load.setDeviceId(deviceId);
		load.setOutletId(lid);
		load.setUntouched(vmserver.isUntouched());
		load.setWarningLevel(vmserver.isUntouched() ? WarningLevel.UNTOUCHED :
			WarningLevel.NORMAL);
		return dbDeviceLoadService.save(load);
	}

    private DbDeviceLoad createStorageLoad(DbVMwareStorage vmstorage,
    		long deviceId, int lid,
    		DbDevice device) {
    	final LoadType loadType = LoadType.fromValue(VmNodeType.STORAGE);
    	final DbDeviceLoad load = new DbDeviceLoad();
    	load.setAddress(getStorageKey(vmstorage));
    	load.setContact("");
    	load.setLocation("");
    	load.setName(vmstorage.getName());
    	load.setType(loadType);
    	load.setAvailable(true);
    	load.setUid("");
    	load.setDeviceId(deviceId);
    	load.setOutletId(lid);
		DbVMwareVCenter vCenter = dbVMwareVCenterService.getVCenterById(vmstorage.getvCenterId());
		if (vCenter != null) {
   	 		load.setUntouched(vCenter.isUntouched());
    		load.setWarningLevel(vCenter.isUntouched() ? WarningLevel.UNTOUCHED :
    			WarningLevel.NORMAL);
		}
		return dbDeviceLoadService.save(load);
    }

    /**
     * Try to match the server to be one of load of one device
     * @param server
     */
    public void linkServerToPowerSource(DbVMwareServer server) {
        if (!server.hadSetPowerSource()) {
        	long deviceId;
        	int outletId;
        	DbDevice matchedDevice = null;
        	DbDeviceLoad matchedLoad = null;
        	boolean breakForAgentOrRmc = false;
        	boolean isMatched = false;
        	final Map<Long, DbDevice> deviceMap = dbDeviceService.getDeviceMapWithoutPropertyAndState();
           Iterator<Entry<Long, DbDevice>> it = deviceMap.entrySet().iterator();
            while (it.hasNext()) {
            	Map.Entry<Long,DbDevice> pair = (Map.Entry<Long,DbDevice>)it.next();
            	DbDevice d1 = pair.getValue(); // without device load and state
            	final List<DbDeviceLoad> deviceLoadList = dbDeviceLoadService.getDeviceLoadList(d1.getId());
	            for (DbDeviceLoad load: deviceLoadList) {
	                if (load.isAvailable() && load.getType() == LoadType.EQUIPMENT) {
	                    // match the address
	                    if (load.getAddress() != null) {
	                        if (load.getAddress().equals(server.getAddress())) {
	                        	if (d1.getType() == DeviceType.AGENT ||
	                        			d1.getType() == DeviceType.RMC) {
	                        		breakForAgentOrRmc = true;
	                        	}
		                        isMatched = true;
		                        matchedDevice = d1;
		                        matchedLoad = load;
		                        break;
	                        }
	                    }
	                }
	            } // for load
	            if (breakForAgentOrRmc) {
	            	break;
	            }
            } // while
            if (isMatched) {
	            deviceId = matchedDevice.getId();
	            outletId = matchedLoad.getOutletId();
	            server.setPowerSource(deviceId, outletId);
	            matchedLoad.setName(server.getName());
	            matchedLoad.setType(LoadType.fromValue(server.getType()));
	            dbDeviceLoadService.save(matchedLoad);
            }
        } // !server.hadSetPowerSource()
    }

    /**
     * If load is a vm server load, link the server to it and copy the server's name and type to the load
     * @param load
     */
    public void syncLoadWithServer(DbDeviceLoad load) {
        if (load != null && load.getAddress() != null &&
                load.getType() == LoadType.EQUIPMENT && load.isAvailable()) {
            // find host whether in VCenter or ESXi first
        	DbVMwareServer vmServer = dbVMwareVCenterService.getVCenterByAddress(load.getAddress());
        	if (vmServer == null) {
        		vmServer = dbVMwareESXiHostService.getESXiHostByAddress(load.getAddress());
        	}
            if (vmServer != null) {
                vmServer.setPowerSource(load.getDeviceId(), load.getOutletId());
                load.setName(vmServer.getName());
                load.setType(LoadType.fromValue(vmServer.getType()));
            }
        }
    }

    /**
     *
     * @param deviceAddress
     * @return return the max minutes
     */
    public int getMaxVMShutdownMinutes(String deviceAddress) {
    	final int minInSec = 60;
    	final List<DbVMwareStorage> vmStorageList = dbVMwareStorageService.getAllStorageList();
    	final List<DbVMwareESXiHost> vmHostList = dbVMwareESXiHostService.getAllHostList();
    	List<DbVMwareAction> actionList = null;
    	DbVMwareShutdownSetting shutdownSetting = null;
    	DbDevice device = null;
    	int maxSec = 0, durationSec = 0;
    	boolean useCustomActionSetting = false;
    	// storage's duration
    	for (DbVMwareStorage vmStorage : vmStorageList) {
    		useCustomActionSetting = vmStorage.isUseCustomActionSettings();
    		if (!useCustomActionSetting) {
    			continue;
    		}
    		// check device address to get the target storages
    		device = dbDeviceService.getDeviceById(vmStorage.getPowerSourceId());
    		if (device != null && device.getAddress().equals(deviceAddress)) {
				actionList = dbVMwareActionsService.getActionsByVMwareDeviceTypeAndId(VMwareDeviceType.STORAGE, vmStorage.getId());
	    		shutdownSetting = vmStorage.getVmShutdownSetting();
	    		durationSec = computeShutdownDuration(actionList, shutdownSetting);
	    		if (durationSec > maxSec) {
	    			maxSec = durationSec;
	    		}
    		}
    	}
    	// ESXi host's duration
    	for (DbVMwareESXiHost vmHost : vmHostList) {
    		// check device address to get the target hosts
    		device = dbDeviceService.getDeviceById(vmHost.getPowerSourceId());
    		if (device != null && device.getAddress().equals(deviceAddress)) {
            	useCustomActionSetting = vmHost.isUseCustomActionSettings();
            	actionList = dbVMwareActionsService.getActionsByVMwareDeviceTypeAndId(VMwareDeviceType.ESXI_HOST, vmHost.getId());
            	shutdownSetting = vmHost.getVmShutdownSetting();
        		if (!useCustomActionSetting) {
        			continue;
        		}
	    		durationSec = computeShutdownDuration(actionList, shutdownSetting);
	    		if (durationSec > maxSec) {
	    			maxSec = durationSec;
	    		}
    		}
    	}
    	int minutes = 0;
    	if (maxSec % minInSec > 0) {
    		minutes = (maxSec / minInSec) + 1;
    	} else {
    		minutes = maxSec / minInSec;
    	}
    	maxSec = minutes;
    	return maxSec;
    }

	/**
	 * Compute the VM shutdown duration
	 * @param actionList
	 * @param shutdownSetting
	 * @return
	 */
	public int computeShutdownDuration(List<DbVMwareAction> actionList,
			DbVMwareShutdownSetting shutdownSetting) {
		int durationSec = 0;
    	int maxSec = 0;
    	DbVMwareShutdown shutdownSetting2 = null;
    	final DbVMwareShutdownSetting shutdownSetting3 = shutdownSetting;
    	if (actionList != null &&
    			shutdownSetting3 != null) {
    		for (DbVMwareAction action : actionList) {
    			durationSec = 0;
    			shutdownSetting2 = action.getShutdown();
    			if (shutdownSetting2 == null) {
    				continue;
    			}
    			if (shutdownSetting2.isInvoke()) {
    				// sum the setting enable duration
    				if (shutdownSetting3.isVMotionEnable() &&
    						shutdownSetting3.getvMotionDuration().intValue() > 0) {
    					durationSec += shutdownSetting3.getvMotionDuration().intValue();
    				}
    				if (shutdownSetting3.isShutdownVappEnable() &&
    						shutdownSetting3.getShutdownVappDuration().intValue() > 0) {
    					durationSec += shutdownSetting3.getShutdownVappDuration().intValue();
    				}
    				if (shutdownSetting3.isShutdownVmEnable() &&
    						shutdownSetting3.getShutdownVmDuration().intValue() > 0) {
    					durationSec += shutdownSetting3.getShutdownVmDuration().intValue();
    				}
    				if (shutdownSetting3.isShutdownHostEnable() &&
    						shutdownSetting3.getShutdownHostDuration().intValue() > 0) {
    					durationSec += shutdownSetting3.getShutdownHostDuration().intValue();
    				}
    				// get the max duration
    				if (durationSec > maxSec) {
    					maxSec = durationSec;
    				}
    			}
    		}
    	}
		return maxSec;
	}

    /**
     * Get the max VM shutdown delay, in minutes, of the ESXi hosts powered by the device at the given address
     * @return
     */
		public int getMaxVMShutdownDelayMinutes(String deviceAddress) {
    	final int minInSec = 60;
    	final List<DbVMwareStorage> vmStorageList = dbVMwareStorageService.getAllStorageList();
    	final List<DbVMwareESXiHost> vmHostList = dbVMwareESXiHostService.getAllHostList();
    	List<DbVMwareAction> actionList = null;
    	DbVMwareShutdownSetting shutdownSetting = null;
    	DbDevice device = null;
    	int maxDelaySec = 0, delaySec = 0;
    	boolean useCustomActionSetting = false;
    	for (DbVMwareStorage vmStorage : vmStorageList) {
    		useCustomActionSetting = vmStorage.isUseCustomActionSettings();
    		if (!useCustomActionSetting) {
    			continue;
    		}
    		// check device address to get the target storages
    		device = dbDeviceService.getDeviceById(vmStorage.getPowerSourceId());
    		if (device != null && device.getAddress().equals(deviceAddress)) {
    		}
    	}

    	for (DbVMwareESXiHost vmHost : vmHostList) {
    		// check device address to get the target hosts
    		device = dbDeviceService.getDeviceById(vmHost.getPowerSourceId());
    		if (device != null && device.getAddress().equals(deviceAddress)) {
            	useCustomActionSetting = vmHost.isUseCustomActionSettings();
            	actionList = dbVMwareActionsService.getActionsByVMwareDeviceTypeAndId(VMwareDeviceType.ESXI_HOST, vmHost.getId());
            	shutdownSetting = vmHost.getVmShutdownSetting();
        		if (!useCustomActionSetting) {
        			continue;
        		}
	    		delaySec = computeShutdownDelay(actionList, shutdownSetting);
	    		if (delaySec > maxDelaySec) {
	    			maxDelaySec = delaySec;
	    		}
    		}
    	}
    	int minutes = 0;
    	if (maxDelaySec % minInSec > 0) {
    		minutes = (maxDelaySec / minInSec) + 1;
    	} else {
    		minutes = maxDelaySec / minInSec;
    	}
    	maxDelaySec = minutes;
    	return maxDelaySec;
    }

	/**
	 * Compute the VM shutdown delay
	 * @param actionList
	 * @param shutdownSetting
	 * @return
	 */
	public int computeShutdownDelay(List<DbVMwareAction> actionList,
			DbVMwareShutdownSetting shutdownSetting) {
    	int delaySec = 0;
    	int maxDelaySec = 0;
    	DbVMwareShutdown shutdownSetting2 = null;
    	final DbVMwareShutdownSetting shutdownSetting3 = shutdownSetting;
		if (shutdownSetting3 == null) {
			return maxDelaySec;
		}
		for (DbVMwareAction action : actionList) {
			delaySec = 0;
			shutdownSetting2 = action.getShutdown();
			if (shutdownSetting2 == null) {
				continue;
			}
			if (shutdownSetting2.isInvoke()) {
				delaySec = shutdownSetting2.getDelay().intValue();
				if (delaySec > maxDelaySec) {
					maxDelaySec = delaySec;
				}
			}
		}
		return maxDelaySec;
	}

	/**
	 * Get the devices that are the power source of any storage or ESXi host
	 * @return
	 */
	public List<DbDevice> getPowerSourceDevices() {
		List<DbDevice> deviceList = new ArrayList<>();
		Map<Long, DbDevice> deviceMap = dbDeviceService.getDeviceMapWithoutPropertyAndState();
    	List<DbVMwareStorage> vmStorageList = dbVMwareStorageService.getAllStorageList();
    	List<DbVMwareESXiHost> vmHostList = dbVMwareESXiHostService.getAllHostList();
        Iterator<Entry<Long, DbDevice>> it = deviceMap.entrySet().iterator();
        while (it.hasNext()) {
        	final Map.Entry<Long, DbDevice> pair = (Map.Entry<Long,DbDevice>)it.next();
        	final DbDevice item = pair.getValue();
        	final long powerSourceId = item.getId();
        	// storage under single device
        	for (DbVMwareStorage vmStorage : vmStorageList) {
        		if (vmStorage.getPowerSourceId().longValue() == powerSourceId) {
        			if (!deviceList.contains(item)) {
        				deviceList.add(item);
        			}
        			break;
        		}
        	}
        	// ESXi Host under single device
        	for (DbVMwareESXiHost vmHost : vmHostList) {
        		if (vmHost.getPowerSourceId().longValue() == powerSourceId) {
        			if (!deviceList.contains(item)) {
        				deviceList.add(item);
        			}
        			break;
        		}
        	}
        }
		return deviceList;
	}

    /**
     * Set PPB communication and critical events and register extension
     *
     * @param si ServiceInstance
     */
    private void setupAlarms(ServiceInstance si) {
        final ExtensionManager extnManager = si.getExtensionManager();
        try {
            if (extnManager.findExtension(VMWARE_POWERPANELEXTENSION_KEY) == null) {
                extnManager.registerExtension(buildPowerPanelExtension(si));
            }
        } catch (RuntimeFault e) {
            Logger.println(e);
        } catch (RemoteException e) {
            Logger.println(e);
        }

        final AlarmManager alarmManager = si.getAlarmManager();

        final OrAlarmExpression comExpr = new OrAlarmExpression();
        comExpr.setExpression(createCommunicationAlarmExpressions());
        boolean needCreateCommunicationEvent = true;
        boolean needCreateCriticalEvent = true;

        try {
	        for(Alarm alarm : alarmManager.getAlarm(si.getRootFolder())) {
	        	if (alarm.getAlarmInfo().getName().equals(ALARM_PPB_UPS_COMMUNICATIONEVENT_NAME))
	        		needCreateCommunicationEvent = false;
	        	if (alarm.getAlarmInfo().getName().equals(ALARM_PPB_UPS_CRITICALEVENT_NAME))
	        		needCreateCriticalEvent = false;
	        }
		} catch (RuntimeFault e) {
	        Logger.println(e);
		} catch (RemoteException e) {
	        Logger.println(e);
		}

        final AlarmSetting comSetting = new AlarmSetting();
        comSetting.setReportingFrequency(0);
        comSetting.setToleranceRange(0);

        if (needCreateCommunicationEvent) {
            final AlarmSpec comAlarmSpec = new AlarmSpec();
            comAlarmSpec.setAction(null);
            comAlarmSpec.setExpression(comExpr);
            comAlarmSpec.setName(ALARM_PPB_UPS_COMMUNICATIONEVENT_NAME);
            comAlarmSpec.setDescription("Alarm is triggered when PowerPanel Business lost communication with UPS.");
            comAlarmSpec.setEnabled(true);
            comAlarmSpec.setSetting(comSetting);

            try {
				alarmManager.createAlarm(si.getRootFolder(), comAlarmSpec);
			} catch (InvalidName e) {
				Logger.println(e);
			} catch (DuplicateName e) {
				Logger.println(e);
			} catch (RuntimeFault e) {
				Logger.println(e);
			} catch (RemoteException e) {
				Logger.println(e);
			}
        }

   	 	if (needCreateCriticalEvent) {
	        final OrAlarmExpression powerExpr = new OrAlarmExpression();
	        powerExpr.setExpression(createPowerAlarmExpressions());
	
	   	 	final AlarmSpec critAlarmSpec = new AlarmSpec();
	   	 	critAlarmSpec.setAction(null);
	   	 	critAlarmSpec.setExpression(powerExpr);
	   	 	critAlarmSpec.setName(ALARM_PPB_UPS_CRITICALEVENT_NAME);
	   	 	critAlarmSpec.setDescription("Alarm is triggered when a critical UPS event occurs.");
	   	 	critAlarmSpec.setEnabled(true);
	   	 	critAlarmSpec.setSetting(comSetting);

	   	 	try {
				alarmManager.createAlarm(si.getRootFolder(), critAlarmSpec);
			} catch (InvalidName e) {
				Logger.println(e);
			} catch (DuplicateName e) {
				Logger.println(e);
			} catch (RuntimeFault e) {
				Logger.println(e);
			} catch (RemoteException e) {
				Logger.println(e);
			}
        }
    }

    /**
     * Remove PPB communication and critical events and unregister extension
     *
     * @param si ServiceInstance
     */
    private void removeAlarms(ServiceInstance si) {
    	final AlarmManager alarmManager = si.getAlarmManager();
        final ExtensionManager extnManager = si.getExtensionManager();

        try {
	        for(Alarm alarm : alarmManager.getAlarm(si.getRootFolder())) {
	        	if (alarm.getAlarmInfo().getName().equals(ALARM_PPB_UPS_COMMUNICATIONEVENT_NAME) ||
	        			alarm.getAlarmInfo().getName().equals(ALARM_PPB_UPS_CRITICALEVENT_NAME))
	        		alarm.removeAlarm();
	        }

            if (extnManager.findExtension(VMWARE_POWERPANELEXTENSION_KEY) != null) {
            	extnManager.unregisterExtension(VMWARE_POWERPANELEXTENSION_KEY);
            }
		} catch (NotFound e) {
	        Logger.println(e);
		} catch (RuntimeFault e) {
	        Logger.println(e);
		} catch (RemoteException e) {
	        Logger.println(e);
		}
    }

    /**
     * Build PowerPanel Extension
     *
     * @param si ServiceInstance
     * @return Extension object
     */
    private Extension buildPowerPanelExtension(ServiceInstance si) {
        final Extension extn = new Extension();
        Description description = new Description();

        description.setLabel(VMWARE_POWERPANELEXTENSION_KEY);
        description.setSummary("Extension with PPB events.");

        // build event info list
        List<ExtensionEventTypeInfo> eventList = new ArrayList<ExtensionEventTypeInfo>();

        ExtensionEventTypeInfo evtInfo = new ExtensionEventTypeInfo();
        evtInfo.setEventID("Communication lost with UPS in battery mode");
        eventList.add(evtInfo);

        ExtensionEventTypeInfo evtInfo2 = new ExtensionEventTypeInfo();
        evtInfo2.setEventID("Communication lost with UPS");
        eventList.add(evtInfo2);

        ExtensionEventTypeInfo evtInfo5 = new ExtensionEventTypeInfo();
        evtInfo5.setEventID("Communication established");
        eventList.add(evtInfo5);

        ExtensionEventTypeInfo evtInfo4 = new ExtensionEventTypeInfo();
        evtInfo4.setEventID("UPS Low Battery/Remaining Runtime exhausted");
        eventList.add(evtInfo4);

        ExtensionEventTypeInfo evtInfo3 = new ExtensionEventTypeInfo();
        evtInfo3.setEventID("UPS Utility power fail");
        eventList.add(evtInfo3);

        ExtensionEventTypeInfo evtInfo6 = new ExtensionEventTypeInfo();
        evtInfo6.setEventID("UPS Power restored");
        eventList.add(evtInfo6);

        ExtensionResourceInfo[] resInfos = createExtensionResourceInfos(si);
        extn.setDescription(description);
        extn.setKey(VMWARE_POWERPANELEXTENSION_KEY);
        extn.setVersion(PPB_EXTENSION_VERSION);
        extn.setLastHeartbeatTime(Calendar.getInstance());
        extn.setCompany(PPB_COMPANY);

        extn.setEventList(eventList.toArray(new ExtensionEventTypeInfo[0]));
        extn.setResourceList(resInfos);

        return extn;
    }
}
