/*
 * Registers power devices with the center and keeps their stored records, loads and polling state
 * in line with what each device reports. Registration results arrive as TeamBinding objects
 * through addRegisterData. A loop started in the constructor takes them from a bounded queue and
 * runs each one on the task pool. A success updates or creates the DbDevice, gives it a keepalive
 * or a legacy poller, and starts a type-specific follow-up query; a failure marks the device
 * untouched and schedules a retry. updateLoadList matches the stored DbDeviceLoad rows to a
 * reported load list, including the links from PDU/ATS power sources and the virtualization server
 * or storage records. Each address has at most one pending timer task in legacyLostTasks.
 * initial() must run before start(), because start() and registration handling use the poller it
 * creates.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.core.dispatch.DeviceStatus;
import com.alroza.ppbe.center.core.status.DeviceInfo2;
import com.alroza.ppbe.center.core.status.DevicePoller;
import com.alroza.ppbe.center.core.snmppoll.AtsPoller;
import com.alroza.ppbe.center.core.snmppoll.DeviceProbe;
import com.alroza.ppbe.center.core.snmppoll.DeviceSnmpPoller;
import com.alroza.ppbe.center.core.snmppoll.SnmpDemandState;
import com.alroza.ppbe.center.core.snmppoll.SnmpPollTask;
import com.alroza.ppbe.center.core.snmppoll.SnmpPoller;
import com.alroza.ppbe.center.core.scheduler.DeviceLoadTask;
import com.alroza.ppbe.center.core.xml.devicelist.query.BankType;
import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;
import com.alroza.ppbe.center.core.xml.facility.structure.Statistics;
import com.alroza.ppbe.center.core.xml.facility.structure.WarningLevel;
import com.alroza.ppbe.center.core.xml.facility.structure.vmware.VmNodeType;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbDaisyChainGroup;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceAccessoryEnvironment;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceProperty;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareServer;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareStorage;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVCenter;
import com.alroza.ppbe.center.database.service.DbDaisyChainGroupService;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbDeviceOutletService;
import com.alroza.ppbe.center.database.service.DbDevicePropertyService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.database.service.DbVMwareESXiHostService;
import com.alroza.ppbe.center.database.service.DbVMwareServerService;
import com.alroza.ppbe.center.database.service.DbVMwareStorageService;
import com.alroza.ppbe.center.database.service.DbVMwareVCenterService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.AppCore;
import com.alroza.ppbe.core.device.demand.AbstractCallback;
import com.alroza.ppbe.core.explore.AgentDevice;
import com.alroza.ppbe.core.scanner.FirmwareScanner;
import com.alroza.ppbe.core.snmp.demand.DemandKey;
import com.alroza.ppbe.core.snmp.demand.DemandMapValue;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandResult;
import com.alroza.ppbe.core.snmp.demand.SnmpQuery;
import com.alroza.ppbe.core.event.EventDispatcher;
import com.alroza.ppbe.core.firmware.model.FirmwareType;
import com.alroza.ppbe.core.layout.OutletLayoutReader;
import com.alroza.ppbe.core.team.DeviceRegistration;
import com.alroza.ppbe.core.team.DeviceRegistration.AddResult;
import com.alroza.ppbe.core.team.DeviceSession;
import com.alroza.ppbe.core.team.TeamCallback;
import com.alroza.ppbe.core.team.TeamCallback.FailReason;
import com.alroza.ppbe.core.util.DeviceHttpClient;
import com.alroza.ppbe.core.util.RedirectChecker;
import com.alroza.ppbe.core.xml.facility.basic.info.Information;
import com.alroza.ppbe.core.xml.facility.load.list.Load;
import com.alroza.ppbe.core.xml.facility.load.list.LoadList;
import com.alroza.ppbe.core.xml.facility.load.list.ParsedLoad;
import com.alroza.ppbe.core.xml.facility.load.list.Source;
import com.alroza.utility.Logger;
import com.alroza.utility.Timer;
import com.alroza.utility.TimerTask;
import com.alroza.utility.os.OperationSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Singleton reached through getInstance. Its service fields are fetched from the Spring context
 * while the instance is built, so that context must be ready before the first getInstance call.
 */
public class DeviceRegisterManager {
	
	private DbSystemPreferenceService dbSystemPreferenceService = SpringUtilCenter.getBean(DbSystemPreferenceService.class);
	private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
	private DbDevicePropertyService dbDevicePropertyService = SpringUtilCenter.getBean(DbDevicePropertyService.class);
	private DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
	private DbVMwareVCenterService dbVMwareVCenterService = SpringUtilCenter.getBean(DbVMwareVCenterService.class);
	private DbVMwareESXiHostService dbVMwareESXiHostService = SpringUtilCenter.getBean(DbVMwareESXiHostService.class);
	private DbVMwareStorageService dbVMwareStorageService = SpringUtilCenter.getBean(DbVMwareStorageService.class);
	private DbVMwareServerService dbVMwareServerService = SpringUtilCenter.getBean(DbVMwareServerService.class);
	
	/**
	 * Set by finish. The loop started in the constructor tests it only between takes, so a loop
	 * blocked in take ends after one more binding has been taken.
	 */
	private boolean stopped = false;
	/**
	 * Holds at most 1000 bindings, and fair ordering serves blocked threads first in, first out.
	 * When it is full, add throws; addRegisterData catches this and logs it, so that binding is
	 * dropped.
	 */
	private ArrayBlockingQueue<TeamBinding> receiveDataPool = new ArrayBlockingQueue<TeamBinding>(1000, true);
	/**
	 * The same pool runs the endless consumer loop and every dispatched registration, so the loop
	 * holds one of its threads for as long as the manager lives.
	 */
	private ThreadPoolExecutor receiveExecutor;
	
	/**
	 * Delay in milliseconds (120 s) before a scheduled lost check or register retry runs, unless a
	 * newer task for the same address replaces it first.
	 */
	static final long LEGACY_LOST_TIMEOUT = 120 * 1000;
	/**
	 * The single pending lost-check or retry task for each address. scheduleLostTask cancels the
	 * task that a new one replaces.
	 */
	private ConcurrentHashMap<String, TimerTask> legacyLostTasks;
	/**
	 * The polling state object for each address, kept for legacy devices and for ATS units.
	 * handleRegisterSuccess calls isReady on it, and it is removed when registration fails or the
	 * lost check fires.
	 */
	private ConcurrentHashMap<String, SnmpDemandState> legacyDevices;
	/**
	 * Maps each address to its device id. Only cacheDeviceAddress fills it, and only
	 * clearDeviceCache empties it.
	 */
	private ConcurrentHashMap<String, Long> deviceAddressCache;
	
	/**
	 * One DeviceEventSummary per device id, created on first request. The registration paths
	 * synchronize on it while resetting it.
	 */
	private Map<Long, DeviceEventSummary> deviceLocks;
	/**
	 * A second set of summaries per device id, built on request the same way as deviceLocks.
	 */
	private Map<Long, DeviceEventSummary> secondaryLocks;
	/**
	 * Per-device flags. A missing entry or a null id reads as false in isPaused and isSuspended.
	 */
	private Map<Long, Boolean> pausedFlags;
	private Map<Long, Boolean> suspendedFlags;
	
	/**
	 * Shared timer for lost checks, register retries and the heartbeat task.
	 */
	final Timer timer = CenterConstants.SHORT_TIMER;
	final ThreadPoolExecutor executor = CenterConstants.FIXED_POOL;
	final HostInfo hostInfo;
	final EventDispatcher eventCenter;
	final NodeControlService nodeControlService;
	
	/**
	 * Created by initial(); null until then.
	 */
	DevicePoller poller;
	/**
	 * Replaced by a fresh Statistics each time initial() runs.
	 */
	Statistics statistics;
	
	public final static int STATUS_ON = 1;
	public final static int STATUS_OFF = 0;
	
	public final static int TYPE_ZERO = 0;
	public final static int TYPE_ONE = 1;
	public final static int TYPE_TWO = 2;
	public final static int TYPE_THREE = 3;
	
	public final static int LEVEL_ZERO = 0;
	public final static int LEVEL_ONE = 1;
	public final static int LEVEL_TWO = 2;
	public final static int LEVEL_THREE = 3;
	public final static int LEVEL_FOUR = 4;
	
	/**
	 * Volatile, so the read outside the lock in getInstance sees a fully built instance.
	 */
	private static volatile DeviceRegisterManager instance=null; 
	
	
	/**
	 * Double-checked locking: the first test avoids the lock once the instance exists, and the
	 * second test under the class lock makes sure that racing first callers build only one
	 * instance.
	 */
	public static final DeviceRegisterManager getInstance(){
        if(instance!=null) {
        	return instance;
        }
        synchronized(DeviceRegisterManager.class) {
            if(instance==null) {
            	instance=new DeviceRegisterManager();
            }
        }
        return instance;
    }
	
	/**
	 * Fills every map before the consumer loop is submitted at the end. A binding taken right away
	 * then finds all fields set. ManagementModule and CenterContext must already be available
	 * here.
	 */
	private DeviceRegisterManager() {
		legacyLostTasks = new ConcurrentHashMap<String, TimerTask>();
		legacyDevices = new ConcurrentHashMap<String, SnmpDemandState>();
		deviceAddressCache = new ConcurrentHashMap<String, Long>();
		deviceLocks = new ConcurrentHashMap<Long, DeviceEventSummary>();
		secondaryLocks = new ConcurrentHashMap<Long, DeviceEventSummary>();
		suspendedFlags = new ConcurrentHashMap<Long, Boolean>();
		pausedFlags = new ConcurrentHashMap<Long, Boolean>();
		hostInfo = ManagementModule.getInstance().getScriptCommandInfo();
		eventCenter = CenterContext.getInstance().getEventDispatcher();
		nodeControlService = new NodeControlService(
				ManagementModule.getInstance(),
				eventCenter,
				executor
		);
		// The same pool is used for the loop below and for each binding it hands off.
		receiveExecutor = CenterConstants.TASK_POOL;
		// Keeps calling consumeRegisterData, which blocks until a binding arrives, until finish
		// sets stopped.
		Runnable runner = new Runnable() {
			
			@Override
			public void run() {
				while (! stopped) {
					consumeRegisterData();
				}
			}
			
		};
		receiveExecutor.execute(runner);
	}
	
	/**
	 * Must run before start, finish and any registration handling, because they all use the poller
	 * built here on the long timer.
	 */
	public void initial() {
		statistics = new Statistics();
		poller = new DevicePoller(
				CenterConstants.LONG_TIMER,
				CenterContext.getInstance().getPollerListener(),
				CenterContext.getInstance().getPollerContext()
		);
	}
	
	/**
	 * The order matters. Every stored device is first marked untouched, so nothing shows as
	 * communicating until it registers again. The poller then starts, teams are created for the
	 * stored devices, and the heartbeat is scheduled. Last, the VM shutdown table is filled from
	 * the current device list.
	 */
	public void start() {
		initUntouchedDevices();
		poller.start();
		
		registerSnmpDevices();
		scheduleHeartbeat();
		
		refreshDeviceCache();
	}

	/**
	 * Errors from stopping the poller are logged and not rethrown, so the stopped flag is still
	 * set.
	 */
	public void finish() {
		try {
			poller.stop();
		} catch (Exception err) {
			Logger.println(err);
		}
		stopped = true;
	}
	
	/**
	 * Marks each stored device UNTOUCHED and saves it, then copies that level to its loads through
	 * updateLoadsWarningState.
	 */
	private void initUntouchedDevices() {
		List<DbDevice> deviceList = dbDeviceService.getDeviceListWithoutPropertyAndState();
		deviceList.forEach((device) -> {
			device.setUntouched(true);
			device.setWarningLevel(WarningLevel.UNTOUCHED);
			dbDeviceService.saveDevice(device);
			updateLoadsWarningState(device);
		});
	}
	
	/**
	 * Creates a team for each stored device whose daisy-chain role is 0. Guests made by
	 * createDaisyChain share their host's address and have roles from 1 up, so they get no team of
	 * their own.
	 */
	private void registerSnmpDevices() {
		int type = 0;
		
		Map<Long, DbDevice> deviceMap = dbDeviceService.getDeviceMapWithoutPropertyAndState();
		
		for (Map.Entry<Long, DbDevice> entry : deviceMap.entrySet()) {
			
			DbDevice device = entry.getValue();
			
			// These codes match applyPowerSystemType: 8 is APC_POWER_NET_MIB and 9 is
			// EATON_XUPS_MIB. Any other type is sent as 0. Each branch sets type, so no value
			// carries over from the previous device.
			if (device.getType() == DeviceType.APC_POWER_NET_MIB) {
				type = 8;
			} else if (device.getType() == DeviceType.EATON_XUPS_MIB) {
				type = 9;
			} else {
				type = 0;
			}
			
			if (device.getDaisyChainRole() == 0) {
				CenterManager.getInstance().createTeam(
						device.getAddress(),
						device.getBelongGroupId(),
						(short)type,
						device.getSnmpId()
				);
			}
		}
		
	}
	
	public NodeControlService getNodeControlService() {
		return nodeControlService;
	}
	
	public DevicePoller getPoller() {
		return poller;
	}
	
	/**
	 * Both shutdown tables are cleared first so that deleted devices drop out. Each device with a
	 * non-empty address then gets the maximum shutdown minutes and delay minutes that
	 * VMwareInventorySync reports for it.
	 */
	public void refreshDeviceCache() {
		AppCore appCore = CenterManager.getInstance().getCoreContext();
		appCore.vmShutdownTable.clearShutdownMinutes();
		appCore.vmShutdownTable.clearShutdownDelayMinutes();
		
		Map<Long, DbDevice> deviceMap = dbDeviceService.getDeviceMapWithoutPropertyAndState();
		for (Map.Entry<Long, DbDevice> entry : deviceMap.entrySet()) {
			String address = entry.getValue().getAddress();
			if (!address.isEmpty()) {
				int minutes = VMwareInventorySync.getInstance().getMaxVMShutdownMinutes(address);
				appCore.vmShutdownTable.setShutdownMinutes(address, minutes);
				int minutes_delay = VMwareInventorySync.getInstance().getMaxVMShutdownDelayMinutes(address);
				appCore.vmShutdownTable.setShutdownDelayMinutes(address, minutes_delay);
			}
		}
	}
	
	/**
	 * Rebuilds the shutdown table, then asks CenterManager to register each listed address again.
	 */
	public void refreshDevices(List<DbDevice> deviceList) {
		refreshDeviceCache();
		
		for (DbDevice device : deviceList) {
			String address = device.getAddress();
			CenterManager.getInstance().registerDevice(address);
		}
	}
	
	/**
	 * Does nothing on Linux. Elsewhere, each call schedules one more DeviceLoadTask, first run at
	 * once and then every 30 000 ms; start calls it once.
	 */
	public void scheduleHeartbeat() {
		if (OperationSystem.isLinux()) {
			return;
		}
		DeviceLoadTask heartbeatTask = new DeviceLoadTask();
		timer.schedule(heartbeatTask, 0, 30 * 1000);
	}
	
	/**
	 * Does not block. If 1000 bindings are already waiting, the binding is logged as dropped and
	 * lost.
	 */
	public void addRegisterData(final TeamBinding binding) {
		
		try {
			receiveDataPool.add(binding);
		} catch (Exception err) {
			Logger.println(4, "receiveDataPool:full");
		}
		
	}
	
	/**
	 * Takes one binding and hands it to the pool, so a slow registration does not hold up the
	 * queue: a firmware scan can wait 5 s and a daisy-chain query 6 s. Exceptions are logged per
	 * binding. An interrupt is logged, and the loop then comes straight back here.
	 */
	private void consumeRegisterData() {
		
		try {
			final TeamBinding binding = receiveDataPool.take();
			Runnable runner = new Runnable() {
				
				@Override
				public void run() {
					try {
						dispatchRegister(binding);
					} catch (Exception err) {
						Logger.println(err);
					}
				}
				
			};
			receiveExecutor.execute(runner);
		} catch (InterruptedException err) {
			Logger.println(err);
		}
		
	}
	
	/**
	 * A null binding is ignored. isEnabled chooses the success or failure path, and
	 * updateRegisterData later branches on the same flag again.
	 */
	public void dispatchRegister(final TeamBinding binding) {
		
		if (binding == null) {
			return;
		}
		
		// dispatch for success and failure
		
		if (binding.isEnabled()) {
			handleRegisterSuccess(binding);
		} else {
			handleRegisterFailure(binding);
		}
		
	}

	/**
	 * Stops quietly if there is no session, or if CenterManager holds no DeviceRegistration for
	 * the address.
	 */
	private void handleRegisterSuccess(final TeamBinding binding) {
		
		if (binding == null) {
			return;
		}
		DeviceSession session = binding.getTeam();
		if (session == null) {
			return;
		}
		int type = binding.getPowerSystemType();
		String address = session.getAddress();
		
		DeviceRegistration registration = CenterManager.getInstance().getStatusByAddress(address);
		if (registration == null) {
			return;
		}
		
		// Read without property and state only to test whether a record existed before this
		// registration. That sets exists, which decides whether the first-time steps below run.
		DbDevice device = dbDeviceService.getDeviceByAddressWithoutPropertyAndState(address);
		boolean exists = device != null;

		// update
		updateRegisterData(binding);
		// success means it's not initialized any longer
		registration.setInit(false);
		
		Logger.println("TEST: add OK with IP: " + address);
		
		// Read again with property and state, because updateRegisterData has just saved the
		// record, possibly for the first time.
		device = dbDeviceService.getDeviceByAddress(address);
		CenterManager centerManager = CenterManager.getInstance();
		
		// The follow-up depends on the power-system code. Code 1 (agent) asks for the load list.
		// Codes 2, 3, 8 and 9 (legacy) mark the legacy poller ready. Codes 4, 5 and 7 query
		// three-phase load. Any other code does nothing here.
		switch (type) {
			case 1: {
				centerManager.requestAgentLoadList(device);
				break;
			}
			case 2: {
				// For legacy codes, updateRegisterOkData has just stored a poller under this
				// address. For example, code 2 becomes an RMC with a DeviceSnmpPoller, so the
				// lookup finds it.
				getInstance().getLegacyDevice(device.getAddress()).isReady();
				break;
			}
			case 3: {
				getInstance().getLegacyDevice(device.getAddress()).isReady();
				break;
			}
			case 4: {
				centerManager.queryThreePhaseLoad(device, false);
				break;
			}
			case 5: {
				centerManager.queryThreePhaseLoad(device, false);
				break;
			}
			case 7: {
				centerManager.queryThreePhaseLoad(device, false);
				break;
			}
			case 8: {
				getInstance().getLegacyDevice(device.getAddress()).isReady();
				break;
			}
			case 9: {
				getInstance().getLegacyDevice(device.getAddress()).isReady();
				break;
			}
			default:
				break;
		}
		
		// Only for a device that had no record before this registration.
		if (! exists) {
			// For a new agent fed by PDUs, sends each PDU's config to CenterManager, using the
			// outlet stored on that PDU record. Listed PDUs that have no record are skipped.
			if (device.getType() == DeviceType.AGENT
					&& ! device.getPduAddressList().isEmpty()) {
				for (String pduAddr : device.getPduAddressList()) {
					DbDevice pdu = dbDeviceService.getDeviceByAddress(pduAddr);
					if (pdu != null) {
						centerManager.setPduConfig(
								device.getAddress(),
								true,
								pdu.getPowerSourceOutlet(),
								pduAddr
						);
					}
				} // for -- pduList
			} // if -- agent
			
			// With no registered listeners for the address there is nothing left to report.
			CopyOnWriteArrayList<TeamCallback> list = CenterManager.getInstance().getListenersByAddress(address);
			if (list == null) {
				return;
			}
			for (final TeamCallback callback : list) {
				// Listeners hear onSuccess only when the add result is SUCCEED. Otherwise the
				// reason is FACILITY_NODE_NOT_EXIST, unless 10 000 or more devices are stored. In
				// that case a PDU gets PDU_MAX_LIMIT and any other type gets UPS_MAX_LIMIT; for
				// example, with 10 000 devices an RMC gets UPS_MAX_LIMIT.
				if (registration.getAddResult() == AddResult.SUCCEED) {
					callback.onSuccess(address);
				} else {
					FailReason reason = FailReason.FACILITY_NODE_NOT_EXIST;
					if (dbDeviceService.getDeviceCount() >= 10000L) {
						if (device.getType() == DeviceType.PDU) {
							reason = FailReason.PDU_MAX_LIMIT;
						} else {
							reason = FailReason.UPS_MAX_LIMIT;
						}
					}
					callback.onFailure(address, reason);
				}
			} // for
		} // if -- not exists
	}
	
	/**
	 * Listeners are told REGISTER_FAIL first, and only then is the stored record marked lost.
	 * Missing bindings or sessions are ignored.
	 */
	private void handleRegisterFailure(final TeamBinding binding) {
		
		if (binding == null) {
			return;
		}
		DeviceSession session = binding.getTeam();
		if (session == null) {
			return;
		}
		String address = session.getAddress();
		
		CopyOnWriteArrayList<TeamCallback> list = CenterManager.getInstance().getListenersByAddress(address);
		if (list != null) {
			for (final TeamCallback callback : list) {
				callback.onFailure(address, FailReason.REGISTER_FAIL);
			}
		}
		
		updateRegisterData(binding);
		
	}
	
	/**
	 * Called by both handlers with the same binding, so it takes the same branch as
	 * dispatchRegister. The session must not be null.
	 */
	public void updateRegisterData(final TeamBinding binding) {
		if (binding.isEnabled()) {
			updateRegisterOkData(binding);
		} else {
			updateRegisterFailedData(binding);
		}
	}
	
	/**
	 * A device with no record gets a new one, placed in the binding's source group and starting
	 * UNTOUCHED. In every case the uid comes from the session, and snmpId is replaced only when
	 * the peer reports one.
	 */
	private void updateRegisterOkData(final TeamBinding binding) {
		DbDevice device;
		
		DeviceSession session = binding.getTeam();
		int type = binding.getPowerSystemType();
		String address = session.getAddress();
		
		device = dbDeviceService.getDeviceByAddress(address);
		boolean exists = device != null;
		if (!exists) {
			device = new DbDevice();
			device.setAddress(address);
			device.setBelongGroupId(binding.getSourceId());
			device.setWarningLevel(WarningLevel.UNTOUCHED);
		}
		
		if (session.getTeamPeer().getPeerDevice().getSnmpId() != null) {
			device.setSnmpId(session.getTeamPeer().getPeerDevice().getSnmpId());
		}
		device.setUid(session.getAgentUid());
		
		// Codes 1, 4, 5 and 7 are the non-legacy kinds in applyPowerSystemType. For these, the
		// poller's DeviceInfo2, if present, supplies the name and the outlet count.
		if (type == 1
				|| type == 4
				|| type == 5
				|| type == 7) {
			final DeviceInfo2 deviceInfo2 = DeviceRegisterManager.getInstance().getPoller().getDeviceInfo(device.getAddress());
			if (deviceInfo2 != null) {
				device.setName(deviceInfo2.getName());
				// A null result means no layout matched, and the stored outlet count is kept.
				Integer outletNumber = decideOutletNumber(device, deviceInfo2);
				if (outletNumber != null) {
					device.getProperty().setOutletNumber(outletNumber);
				}
			}
		}
		
		// Must come before the legacy test below, because this call sets both the type and the
		// legacy flag that the test reads.
		applyPowerSystemType(type, device);
		
		device.setDhoid(session.getDhoid());
		
		// Non-legacy devices are watched by keepalive: the device and each of its accessory
		// sensors get a fresh keepalive.
		if (!device.isLegacy()) {
			Logger.println("updateRegisterOkData, is not legacy, powerSystemAddress:" + address + ", powerSystemType: " + type + ", deviceType: " + device.getType());
			poller.renewKeepAlive(address, null);
			List<DbDeviceAccessoryEnvironment> envList = device.getState().getAccessoryEnvList();
			if (envList != null && ! envList.isEmpty()) {
				for (DbDeviceAccessoryEnvironment env : envList) {
					poller.renewSensorKeepAlive(device.getAddress(), env.getSensorId());
				}
			}
			// an ATS is polled for its status as the legacy devices are; one registered over SNMP (no ppbe uid, no keepalive) is watched by that poll alone
			if (device.getType() == DeviceType.ATS) {
				legacyDevices.put(address, new AtsPoller(address));
				if (session.getAgentUid() == null) {
					poller.removeTarget(address);
					rescheduleLegacyCheck(address);
				}
			}
		} else {
			// Each legacy type gets its own polling class, replacing any earlier one for the
			// address. A lost check is then scheduled, and it fires 120 s later unless rescheduled
			// first.
			if (device.getType() == DeviceType.APC_POWER_NET_MIB) {
				legacyDevices.put(address, new SnmpPoller(address));
			} else if (device.getType() == DeviceType.EATON_XUPS_MIB) {
				legacyDevices.put(address, new DeviceProbe(address));
			} else if (device.getType() == DeviceType.PDU) {
				legacyDevices.put(address, new SnmpPollTask(address));
			} else if (device.getType() == DeviceType.RMC) {
				legacyDevices.put(address, new DeviceSnmpPoller(address));
			}
			Logger.println("updateRegisterOkData, is legacy, powerSystemAddress:" + address + ", powerSystemType: " + type + ", deviceType: " + device.getType());
			rescheduleLegacyCheck(address);
		}
		// Runs for both kinds, after the poller or keepalive is in place.
		device.getState().initKeepAlive();
		
		// A device coming back from untouched that already has an id has events 108 and 87
		// cleared, both with argument 88. Event 87 is the one raised when registration fails or
		// the lost check fires. Its event summary is also reset while holding its lock.
		if (device.isUntouched()) {
			DeviceStatus status = new DeviceStatus(device);
			if (device.getId() != null) {
				CenterContext.getInstance().clearDeviceEvent(status, 108, Integer.valueOf(88));
				CenterContext.getInstance().clearDeviceEvent(status, 87, Integer.valueOf(88));
				DeviceEventSummary summary = getDeviceLock(device.getId());
				synchronized (summary) {
					summary.reset();
				}
			}
		}
		// Only now is the device marked touched and NORMAL. The untouched test above must read the
		// old state.
		device.getState().setInitial(true);
		device.setUntouched(false);
		device.setWarningLevel(WarningLevel.NORMAL);
		
		// set more properties
		String dsn = session.getDsn();
		if (dsn != null && !dsn.isEmpty()) {
			device.getProperty().setSerialNumber(dsn);
		}
		String csn = session.getCsn();
		if (csn != null && !csn.isEmpty()) {
			device.getProperty().setRmcSerialNumber(csn);
		}
		// RMC, PDU and ATS devices get a firmware scan with a 5000 ms timeout. The firmware type
		// is worked out only while it is still UNKNOWN, so a type found earlier is kept.
		if (device.getType() == DeviceType.RMC
				|| device.getType() == DeviceType.PDU
				|| device.getType() == DeviceType.ATS) {
			AgentDevice scannerDevice = new FirmwareScanner().scan(
					device.getAddress(),
					5 * 1000
			);
			if (scannerDevice != null) {
				device.getProperty().setRmcFirmware(scannerDevice.getFirmware());
				if (device.getProperty().getRmcFirmwareType() == FirmwareType.UNKNOWN) {
					device.getProperty().setRmcFirmwareType(decideFirmwareType(
							device, scannerDevice
					));
				}
			}
		}
		
		// save returns the stored instance. Its id is needed by createDaisyChain and its group id
		// by the guest loop below.
		device = dbDeviceService.save(device, device.getProperty(), device.getState());
		// A PDU with dhoid 5 gets a daisy-chain group only while it belongs to none. A later
		// registration of the same host finds the group id set and takes the guest branch instead.
		if (device.getType() == DeviceType.PDU && device.getDhoid() == 5 && device.getBelongDaisyChainGroupId() == null) {
			createDaisyChain(device);
		} else if (device.getBelongDaisyChainGroupId() != null) {
			// the host registered again (at start, all are untouched): its guests answer through it
			for (DbDevice guest : dbDeviceService.getDeviceListByDaisyChainGroupId(device.getBelongDaisyChainGroupId())) {
				// Only guests still untouched are changed and saved. Guests already NORMAL are
				// left as they are.
				if (guest.isUntouched()) {
					guest.setUntouched(false);
					guest.setWarningLevel(WarningLevel.NORMAL);
					dbDeviceService.saveDevice(guest);
				}
			}
		}
		
		
	}

	/**
	 * A PDU with the daisy-chain outlet control (dhoid 5): reads the ePDU2 device table and makes the
	 * daisy-chain group (in the PDU's group) and one device per module, the registered PDU being the host (role 0).
	 */
	private void createDaisyChain(DbDevice host) {
		String address = host.getAddress();
		CenterManager manager = CenterManager.getInstance();
		// One SNMP query asks for two tables: module names keyed by row index, and the module
		// index of each outlet row.
		DemandMapValue<String> names = new DemandMapValue<String>(String.class);
		names.key = DemandKey.DEVICE_NAME;
		// Both callbacks count the latch down, so the wait ends on a reply or an error. The wait
		// is capped at 6 s. After that, the maps are read as they are, and a timeout leaves them
		// empty or null.
		CountDownLatch latch = new CountDownLatch(1);
		SnmpQuery query = new SnmpQuery(DemandOwner.SNMP_QUERY_DEMAND, address, manager.getSnmpVersion(address),
				manager.getSnmpSetting(address), manager.getMibType(address), new AbstractCallback<CountDownLatch>(latch) {
					@Override
					public void handleResponse(DemandResult result) {
						target.countDown();
					}

					@Override
					public void handleError(DemandResult result) {
						target.countDown();
					}
				});
		query.addCell(names);
		DemandMapValue<Integer> outletModules = new DemandMapValue<Integer>(Integer.class);
		outletModules.key = DemandKey.OUTLET_OUTPUT_STATE_MODULE_INDEX;
		query.addCell(outletModules);
		AppCore.getInstance().snmpService.submit(query, true, false, 2);
		try {
			// The returned boolean is ignored. A timeout goes on to the empty-table check below.
			latch.await(6, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag and gives up without creating a group.
			Thread.currentThread().interrupt();
			return;
		}
		// With no name rows, no group or guest devices are created and the PDU stays a plain
		// device.
		if (names.getValueMap() == null || names.getValueMap().isEmpty()) {
			Logger.println(4, "createDaisyChain: " + address + " has no ePDU2 device table");
			return;
		}
		DbDaisyChainGroup group = new DbDaisyChainGroup();
		// The group is named after row 1, the host module, or after the address if row 1 is
		// missing. Its parent is the host's own group.
		group.setName(names.getValueMap().get(1) != null ? names.getValueMap().get(1) : address);
		group.setParentId(host.getBelongGroupId());
		group = SpringUtilCenter.getBean(DbDaisyChainGroupService.class).save(group);
		DbDeviceOutletService outletService = SpringUtilCenter.getBean(DbDeviceOutletService.class);
		for (Map.Entry<Object, String> row : names.getValueMap().entrySet()) {
			// Role is row index minus 1. Row 1 gives role 0, the host itself; row 2 gives role 1,
			// the first guest; and so on.
			int role = ((Integer) row.getKey()) - 1;
			// The host record is reused, so it also gets the module name, role 0 and the guest
			// count. Each other row becomes a new device.
			DbDevice device = role == 0 ? host : new DbDevice();
			if (role != 0) {
				// Guests copy the host's address, group, SNMP id, type, legacy flag and dhoid.
				// This is why registerSnmpDevices skips them and they are reached through the
				// host.
				device.setAddress(address);
				device.setBelongGroupId(host.getBelongGroupId());
				device.setSnmpId(host.getSnmpId());
				device.setType(host.getType());
				device.setLegacy(host.isLegacy());
				device.setDhoid(host.getDhoid());
				// it answered in the host's device table: communicating, as the host is
				device.setUntouched(false);
				device.setWarningLevel(WarningLevel.NORMAL);
			}
			device.setName(row.getValue());
			device.setDaisyChainDevice(true);
			device.setDaisyChainRole(role);
			// The host counts the other rows as guests. For example, 3 name rows give the host 2
			// guests, and each guest records 0.
			device.setDaisyChainGuestNumber(role == 0 ? names.getValueMap().size() - 1 : 0);
			device.setBelongDaisyChainGroupId(group.getId());
			// its outlets, the rows of the ePDU2 outlet table with its module index
			int outletNumber = outletModules.getValueMap() == null ? 0 : Collections.frequency(outletModules.getValueMap().values(), role + 1);
			device.getProperty().setOutletNumber(outletNumber);
			// Saved before its outlets are created, so that a new guest has an id for the outlet
			// rows.
			device = dbDeviceService.save(device, device.getProperty(), device.getState());
			// Outlets are numbered 1 to outletNumber for each module, and each one is marked
			// handleable.
			for (int outletId = 1; outletId <= outletNumber; outletId++) {
				DbDeviceOutlet outlet = new DbDeviceOutlet();
				outlet.setDeviceId(device.getId());
				outlet.setOutletId(outletId);
				outlet.setHandleable(true);
				outletService.save(outlet);
			}
			// a guest's phases and thresholds are read as the host's are at its registration
			if (role != 0) {
				manager.queryThreePhaseLoad(device, false);
			}
		}
		Logger.println("createDaisyChain: " + address + ", " + names.getValueMap().size() + " module(s) in daisy-chain group " + group.getId());
	}
	
	private FirmwareType decideFirmwareType(DbDevice device, AgentDevice scannerDevice) {
		// The device's own HTTP information comes first. It is used only on status OK with a
		// system section that holds a non-null firmware type.
		FirmwareType firmwareType = FirmwareType.UNKNOWN;
		boolean processed = false;
		try {
			ResponseEntity<Information> responseEntity = DeviceHttpClient.getInformation(device.getAddress());
			if (responseEntity != null
					&& responseEntity.getStatusCode() == HttpStatus.OK
					&& responseEntity.getBody() != null
					&& responseEntity.getBody().getSystem() != null
					  ) {
				if (responseEntity.getBody().getSystem()
						.getDevFirmwareType() != null) {
					firmwareType = responseEntity.getBody()
							.getSystem()
							.getDevFirmwareType();
					processed = true;
				}
			}
		} catch (Exception err) {
			// A failed HTTP call falls through to the fallbacks below, the same as a missing
			// answer.
			Logger.println(err);
			processed = false;
		}
		
		// The fallbacks apply only to RMC devices. Any other type with no HTTP answer stays
		// UNKNOWN.
		if (! processed) {
			if (device.getType() == DeviceType.RMC) {
				// The scanned device name is checked first against the two known names.
				if ("RMCARD205".equals(scannerDevice.getName())) {
					firmwareType = FirmwareType.RMCARD205;
					processed = true;
				} else if ("RMCARD400".equals(scannerDevice.getName())) {
					firmwareType = FirmwareType.RMCARD400;
					processed = true;
				}
				if (! processed) {
					RedirectChecker checker = new RedirectChecker();
					try {
						// As a last resort, the device's web root is fetched with a 1000 ms limit.
						// A redirect ending in login.html means RMCARD205, and any other redirect
						// means RMCARD400. Any exception, including one from a null redirect,
						// gives UNKNOWN.
						String redirect = checker.getRedirectUrl(
								"http://" + device.getAddress(),
								1000
						);
						if (redirect.endsWith("login.html")) {
							firmwareType = FirmwareType.RMCARD205;
						} else {
							firmwareType = FirmwareType.RMCARD400;
						}
					} catch (Exception err) {
						firmwareType = FirmwareType.UNKNOWN;
					}
				} // if
			} // if
		} // if
		return firmwareType;
	}
	
	private void applyPowerSystemType(int type, DbDevice device) {
		// Maps the power-system code from the binding to a device type and legacy flag. Codes 1,
		// 4, 5 and 7 are non-legacy; 2, 3, 8 and 9 are legacy. Code 6 and unknown codes leave both
		// values as they were.
		switch (type) {
			case 1:
				device.setType(DeviceType.AGENT);
				device.setLegacy(false);
				break;
			case 2:
				device.setType(DeviceType.RMC);
				device.setLegacy(true);
				break;
			case 3:
				device.setType(DeviceType.PDU);
				device.setLegacy(true);
				break;
			case 4:
				device.setType(DeviceType.RMC);
				device.setLegacy(false);
				break;
			case 5:
				device.setType(DeviceType.PDU);
				device.setLegacy(false);
				break;
			case 7:
				device.setType(DeviceType.ATS);
				device.setLegacy(false);
				// An ATS also has its input source state reset on each successful registration.
				device.getState().getInput().getAtsSource().initialAtsSource();
				break;
			case 8:
				device.setType(DeviceType.APC_POWER_NET_MIB);
				device.setLegacy(true);
				break;
			case 9:
				device.setType(DeviceType.EATON_XUPS_MIB);
				device.setLegacy(true);
				break;
			default:
				break;
		}
	}

	private void updateRegisterFailedData(final TeamBinding binding) {
		DbDevice device;

		DeviceSession session = binding.getTeam();
		String powerSystemAddress = session.getAddress();
		// A failure for an address with no stored record changes nothing and schedules no retry.
		device = dbDeviceService.getDeviceByAddress(powerSystemAddress);
		if (device != null) {
			Logger.println("updateRegisterFailedData, powerSystemAddress:" + powerSystemAddress + ", registerStateInfo: " + binding);

			// Removing the poller makes getLegacyDevice return null for the address until it
			// registers again.
			getInstance().removeLegacyDevice(powerSystemAddress);
			
			DeviceStatus status = new DeviceStatus(device);
			CenterContext.getInstance().raiseDeviceEvent(status, 87);
			// The summary is reset only when the device was communicating before. If it was
			// already untouched, it has had no reset since it was lost.
			if (! device.isUntouched()) {
				DeviceEventSummary summary = getDeviceLock(device.getId());
				synchronized (summary) {
					summary.reset();
				}
			}
			// The device and its loads are marked untouched and UNTOUCHED and saved. A
			// RegisterRetryTask then replaces any pending lost check for the address.
			device.getState().setInitial(true);
			device.setUntouched(true);
			device.setWarningLevel(WarningLevel.UNTOUCHED);
			updateLoadsWarningState(device);
			dbDeviceService.save(device, device.getProperty(), device.getState());
			// a lost device is tried again, as often as the lost check runs, until it answers
			scheduleLostTask(powerSystemAddress, new RegisterRetryTask(powerSystemAddress));
		}
	}
	
	private Integer decideOutletNumber(DbDevice device, DeviceInfo2 info) {
		
		// Finds the outlet layout for the model and firmware version; either one is skipped when
		// null. The outlet count is the number of outlets in the matched layout.
		int outletNumber = 0;
		boolean equipOnOutlet = true;
		String bindingPSNumber = "";
		
		OutletLayoutReader deviceImageLocator =
				new OutletLayoutReader(
						null,
						equipOnOutlet,
						bindingPSNumber
				);
		
		if (info.getModelName() != null) {
			deviceImageLocator.setModelName(info.getModelName());
		}
		if (info.getFirmwareVersion() != null) {
			deviceImageLocator.setFirmwareVersion(info.getFirmwareVersion());
		}
		deviceImageLocator.locate();
		if (deviceImageLocator.getLayout() != null) {
			outletNumber = deviceImageLocator.getLayout()
					.getOutlet().size();
			return outletNumber;
		} else {
			Logger.println(4, "decideOutletNumber failed, deviceImageLocator.getLayout == null");
		}
		// Null tells the caller that no layout matched, so the stored count is not changed. A
		// layout with no outlets gives 0 instead.
		return null;
	}
	
	public Statistics getStatistics() {
		return statistics;
	}

	public void onParsedLoad(final DbDevice device, final ParsedLoad load) {
	}
	
	public void addClientLoad(final DbDevice device, DbDeviceLoad load) {
		
		load.setType(LoadType.CLIENT);
		CenterManager.getInstance().loadSnmpLoadList(device.getAddress(), load);
		
	}
	
	public void updateLoadList(final DbDevice device, final LoadList loadList) {
		// The load-list change counter is stored and saved before anything else.
		device.setLoadListChangedCount(loadList.getLlc());
		dbDeviceService.saveDevice(device);
		
		// Client entries may hold several loads each, so parsing can return more loads than the
		// list has entries.
		List<ParsedLoad> parsedLoadList = parseLoads(loadList.getLoad());
		Set<Integer> deviceOutletIdSet = new HashSet<Integer>();
		Set<Object> deviceLoadIdSet = new HashSet<Object>();
		
		boolean containLocalUps = false;
		// First, stored loads that the report no longer has are collected for removal.
		List<DbDeviceLoad> deviceLoadList = dbDeviceLoadService.getDeviceLoadList(device.getId());
		List<DbDeviceLoad> removeLoadList = new ArrayList<DbDeviceLoad>();
		// An empty report removes every stored load, except on RMC, PDU, ATS, APC_POWER_NET_MIB
		// and EATON_XUPS_MIB devices. There, EQUIPMENT, ESXIHOST and STORAGE loads are kept.
		if (loadList.getLoad().size() == 0) {
			for (DbDeviceLoad load : deviceLoadList) {
				if ((device.getType() == DeviceType.RMC
						|| device.getType() == DeviceType.PDU
						|| device.getType() == DeviceType.ATS
						|| device.getType() == DeviceType.APC_POWER_NET_MIB
						|| device.getType() == DeviceType.EATON_XUPS_MIB)
						&& (load.getType() == LoadType.EQUIPMENT
						|| load.getType() == LoadType.ESXIHOST
						|| load.getType() == LoadType.STORAGE)) {
					continue;
				}
				removeLoadList.add(load);
			}
		} else {
			// For a non-empty report, a stored load stays if some parsed load has the same IP
			// (null matches null) and the same outlet id. Otherwise it is removed, with the same
			// exception by device and load type as above.
			for (DbDeviceLoad deviceLoad : deviceLoadList) {
				boolean hasFound = false;
				for (ParsedLoad parsedLoad : parsedLoadList) {
					if (java.util.Objects.equals(parsedLoad.getIp(), deviceLoad.getAddress())
							&& parsedLoad.getOid().equals(deviceLoad.getOutletId())) {
						hasFound = true;
						break;
					}
				}
				if (! hasFound) {
					if ((device.getType() == DeviceType.RMC
							|| device.getType() == DeviceType.PDU
							|| device.getType() == DeviceType.ATS
							|| device.getType() == DeviceType.APC_POWER_NET_MIB
							|| device.getType() == DeviceType.EATON_XUPS_MIB)
							&& (deviceLoad.getType() == LoadType.EQUIPMENT
							|| deviceLoad.getType() == LoadType.ESXIHOST
							|| deviceLoad.getType() == LoadType.STORAGE)) {
						continue;
					}
					removeLoadList.add(deviceLoad);
				}
			}
		}
		// Removing a PDU or ATS load also clears the link fields on the device at that load's
		// address: both sides become unavailable, with empty addresses and outlet 0.
		removeLoadList.forEach((deviceLoad) -> {
			dbDeviceLoadService.delete(deviceLoad.getId());
			
			// handle interlink
			if (deviceLoad.getType() == LoadType.PDU
					|| deviceLoad.getType() == LoadType.ATS) {
				DbDevice powerSource = dbDeviceService.getDeviceByAddress(deviceLoad.getAddress());
				if (powerSource != null) {
					powerSource.setPowerSourceAddress("");
					powerSource.setPowerSourceAvailable(false);
					powerSource.setPowerSourceBAddress("");
					powerSource.setPowerSourceBAvailable(false);
					powerSource.setPowerSourceOutlet(0);
					dbDeviceService.saveDevice(powerSource);
				}
			}
		});

		// Second, each reported load with an outlet id of 1 or more is applied to the store.
		for (ParsedLoad parsedLoad : parsedLoadList) {
			if (!isValidLoad(parsedLoad)) {
				continue;
			}
			DbDeviceLoad load;
			// The map is fetched again for each parsed load, so loads saved earlier in this loop
			// are found by later ones.
			load = findLoadByOidOrIp(dbDeviceLoadService.getDeviceLoadMap(device.getId()), parsedLoad);
			LoadType loadType = LoadType.fromValue(parsedLoad.getType());
			switch (loadType) {
			
			// An EMPTY report deletes the load found for that outlet or IP, if any.
			case EMPTY:
				if (load != null) {
					dbDeviceLoadService.delete(load.getId());
				}
				break;
				
			// Agent loads take the device's untouched state and the matching warning level.
			case AGENT:
				if (load == null) {
					load = new DbDeviceLoad();
				}
				load.setDeviceId(device.getId());
				load.setUntouched(device.isUntouched());
				load.setWarningLevel(device.isUntouched() ? WarningLevel.UNTOUCHED : WarningLevel.NORMAL);
				
				copyParsedLoadTo(parsedLoad, load);
				
				dbDeviceLoadService.save(load);
				break;
				
			// New client loads start untouched. An existing one keeps its state. The saved load is
			// then passed to loadSnmpLoadList.
			case CLIENT:

				if (load == null) {
					load = new DbDeviceLoad();
					load.setUntouched(true);
					load.setWarningLevel(WarningLevel.UNTOUCHED);
				}
				load.setDeviceId(device.getId());
				
				copyParsedLoadTo(parsedLoad, load);
				
				DbDeviceLoad newLoad = dbDeviceLoadService.save(load);

				CenterManager.getInstance().loadSnmpLoadList(
						device.getAddress(), newLoad);
				
				break;
				
			case EQUIPMENT :
				updateEquipmentLoad(device, parsedLoad);
				break;
				
			// A PDU load takes the PDU's untouched state when the address belongs to a stored PDU,
			// and the reporting device's state otherwise.
			case PDU: {
				DbDevice powerSource = dbDeviceService.getDeviceByAddress(parsedLoad.getIp());
				
				if (load == null) {
					load = new DbDeviceLoad();
				}
				load.setDeviceId(device.getId());
				
				copyParsedLoadTo(parsedLoad, load);
				
				if (powerSource != null
						&& powerSource.getType() == DeviceType.PDU) {
					// clone untouched state from PDU
					load.setUntouched(powerSource.isUntouched());
				} else {
					load.setUntouched(device.isUntouched());
				}

				dbDeviceLoadService.save(load);
				
				// handle connection of power source
				
				if (powerSource != null
					&& powerSource.getType() == DeviceType.PDU) {
					// Not coupled means the PDU is a plain load here. It leaves the device's
					// unstable PDU list, and the PDU's unstable pointer to this device is cleared.
					// The continue leaves this load out of the id sets.
					if (! parsedLoad.isCouple()) {
						// using PDU as regular load, remove PDU subset
						device.removeUnstablePduAddress(parsedLoad.getIp());
						dbDeviceService.save(device, device.getProperty(), device.getState());
						if (powerSource.getUnstablePowerSource() != null
							&& powerSource.getUnstablePowerSource().equals(device.getAddress())) {
							powerSource.setUnstablePowerSource("");
							dbDeviceService.saveDevice(powerSource);
						}
						continue;
					} else {
						// A PDU already linked to another device keeps that link. A PDU linked to
						// this device is relinked only when its outlet has changed; for example, a
						// move from outlet 3 to outlet 5 updates the stored outlet and relinks.
						if (powerSource.getPowerSourceAvailable()) {
							if (powerSource.getPowerSourceAddress().equals(device.getAddress())) {
								if (! powerSource.getPowerSourceOutlet().equals(parsedLoad.getOid())) {
									// update linked PP, re-establish link
									powerSource.setPowerSourceOutlet(parsedLoad.getOid());
									dbDeviceService.saveDevice(powerSource);
									linkPowerSource(device, powerSource);
								}
							} else {
								continue;
							}
						} else {
							// establish new link
							powerSource.setPowerSourceAddress(device.getAddress());
							powerSource.setPowerSourceAvailable(true);
							powerSource.setPowerSourceOutlet(parsedLoad.getOid());
							dbDeviceService.saveDevice(powerSource);
							linkPowerSource(device, powerSource);
						}
					}
				} else {
					// If the address does not belong to a stored PDU, only the load row is saved,
					// and the load is left out of the id sets.
					continue;
				}
				break;
			}
			
			// Works like the PDU case, but on the A or B side that the load's source names. Unlike
			// the PDU case, a missing or non-ATS source ends with break, so the load is still
			// added to the id sets.
			case ATS: {
				DbDevice powerSource = dbDeviceService.getDeviceByAddress(parsedLoad.getIp());
				
				if (load == null) {
					load = new DbDeviceLoad();
				}
				load.setDeviceId(device.getId());
				
				copyParsedLoadTo(parsedLoad, load);
				
				if (powerSource != null
						&& powerSource.getType() == DeviceType.ATS) {
					// clone untouched state from ATS
					load.setUntouched(powerSource.isUntouched());
				} else {
					load.setUntouched(device.isUntouched());
				}

				dbDeviceLoadService.save(load);
				
				if (powerSource == null
					|| powerSource.getType() != DeviceType.ATS) {
					break;
				}
				
				if (! parsedLoad.isCouple()) {
					// using ATS as regular load, remove PDU subset
					device.removeUnstablePduAddress(parsedLoad.getIp());
					dbDeviceService.save(device, device.getProperty(), device.getState());
					if (powerSource.getUnstablePowerSource() != null
						&& powerSource.getUnstablePowerSource().equals(device.getAddress())) {
						powerSource.setUnstablePowerSource("");
						dbDeviceService.saveDevice(powerSource);
					}
				} else {
					// Linking this device to one side first clears a link to it on the other side,
					// so one device is never on both sides of the same ATS.
					if (parsedLoad.getSource() == Source.SOURCEA) {
						// if source A exists, remove source B
						if (powerSource.getPowerSourceBAvailable()
								&& device.getAddress().equals(powerSource.getPowerSourceBAddress())) {
							powerSource.setPowerSourceBAddress("");
							powerSource.setPowerSourceBAvailable(false);
							powerSource = dbDeviceService.saveDevice(powerSource);
						}
						// handle link to power source A
						if (powerSource.getPowerSourceAvailable()) {
							if (powerSource.getPowerSourceAddress().equals(device.getAddress())) {
								if (! powerSource.getPowerSourceOutlet().equals(parsedLoad.getOid())) {
									// update linked PP, re-establish link
									powerSource.setPowerSourceOutlet(parsedLoad.getOid());
									dbDeviceService.saveDevice(powerSource);
									linkPowerSource(device, powerSource);
								}
							} else {
								// The A side is held by another device. That link is kept, and
								// this load is left out of the id sets.
								continue;
							}
						} else {
							// establish new link
							powerSource.setPowerSourceAddress(device.getAddress());
							powerSource.setPowerSourceAvailable(true);
							powerSource.setPowerSourceOutlet(parsedLoad.getOid());
							dbDeviceService.saveDevice(powerSource);
							linkPowerSource(device, powerSource);
						}
					} else {
						// if source B exists, remove source A
						if (powerSource.getPowerSourceAvailable()
								&& device.getAddress().equals(powerSource.getPowerSourceAddress())) {
							powerSource.setPowerSourceAddress("");
							powerSource.setPowerSourceAvailable(false);
							powerSource = dbDeviceService.saveDevice(powerSource);
						}
						// handle link to power source B
						if (powerSource.getPowerSourceBAvailable()) {
							if (powerSource.getPowerSourceBAddress().equals(device.getAddress())) {
								if (! powerSource.getPowerSourceBOutlet().equals(parsedLoad.getOid())) {
									// update linked PP, re-establish link
									powerSource.setPowerSourceBOutlet(parsedLoad.getOid());
									dbDeviceService.saveDevice(powerSource);
									linkPowerSource(device, powerSource);
								}
							} else {
								continue;
							}
						} else {
							// establish new link
							powerSource.setPowerSourceBAddress(device.getAddress());
							powerSource.setPowerSourceBAvailable(true);
							powerSource.setPowerSourceBOutlet(parsedLoad.getOid());
							dbDeviceService.saveDevice(powerSource);
							linkPowerSource(device, powerSource);
						}
					}
				}
				break;
			}
			
			// Unhandled load types are skipped and stay out of the id sets.
			default:
				continue;
			
			}
			
			// Only loads whose case ends in break reach here; every continue above leaves the load
			// out of both sets.
			deviceOutletIdSet.add(parsedLoad.getOid());
			deviceLoadIdSet.add(parsedLoad.getId());
		}
		
		if (containLocalUps) {
			ParsedLoad parsedLoad = new ParsedLoad();
			parsedLoad.setType(com.alroza.ppbe.core.xml.facility.load.list.LoadType.AGENT);
			parsedLoad.setIp(ManagementModule.getInstance().getScriptCommandInfo().getHostIp());
			parsedLoad.setId(0);
			if (isValidLoad(parsedLoad)) {
				onParsedLoad(device, parsedLoad);
			}
		}
		
		// check and remove for Agent type only
		if (device.getType() == DeviceType.AGENT) {
			// Only agent devices get this third pass. It removes VMware-related loads that this
			// report no longer backs.
			final boolean interlink_files_updated;
			// Read again, because the first two passes may have deleted or added rows.
			deviceLoadList = dbDeviceLoadService.getDeviceLoadList(device.getId());
			boolean changed = false;
			for (final DbDeviceLoad load : deviceLoadList) {
				// check and remove for EQUIPMENT type
				if (load.isAvailable() && load.getType() == LoadType.EQUIPMENT) {
					// An available EQUIPMENT load whose ref id is not among the reported ids is
					// deleted.
					if (! deviceLoadIdSet.contains(load.getRefId())) {
						dbDeviceLoadService.delete(load.getId());
					}
				} // if
				// check and remove for VCENTER and ESXIHOST
				else if (load.isAvailable() && (load.getType() == LoadType.ESXIHOST 
						|| load.getType() == LoadType.VCENTER)) {
					// A server load whose ref id is gone is deleted. The vCenter with that
					// address, or else the ESXi host with it, loses its power source and custom
					// action settings; this counts as a change.
					if (! deviceLoadIdSet.contains(load.getRefId())) {
						DbVMwareServer vms;
						dbDeviceLoadService.delete(load.getId());
						
						// Clean existing location assignments as the VMware server is gone.
						vms = dbVMwareVCenterService.getVCenterByAddress(load.getAddress());
						// An address that is not a vCenter is looked up as an ESXi host.
						if (vms == null) {
							vms = dbVMwareESXiHostService.getESXiHostByAddress(load.getAddress());
						}
						if (vms != null) {
							vms.removePowerSource();
							vms.setUseCustomActionSettings(false);
							// the state of interlink changed
							changed = true;
						}
					} // if -- refId not contained
				} // else -- load.isAvailable() && load.getType() == LoadType.ESXIHOST
				else if (load.isAvailable() && load.getType() == LoadType.STORAGE) {
					if (! deviceLoadIdSet.contains(load.getRefId())) {
						dbDeviceLoadService.delete(load.getId());
						
						// Clean existing location assignments since the VMware storage is gone.
						for (DbVMwareStorage vms : dbVMwareStorageService.getAllStorageList()) {
							// Every storage record powered by this device is cleared, whichever
							// outlet it is on.
							if (vms.getPowerSourceId().equals(device.getId())) {
								vms.removePowerSource();
								vms.setUseCustomActionSettings(false);
								// the state of interlink changed
								changed = true;
							}
						}
						
					} // if -- refId not contained
				} // else -- load.isAvailable() && load.getType() == LoadType.STORAGE
			}
			// When any server or storage record was changed, this device alone is passed to
			// refreshDevices. That rebuilds the shutdown table and registers the device again.
			interlink_files_updated = changed;
			
			// As the list of loads for this device changes, the list of associated VMware vCenter
			// instances and/or ESXi hosts, as well as any associated Storage, also might have
			// changed (from the connectivity point of view). Re-register the device's associated
			// VMware instances/Storage, if any.
			if (interlink_files_updated) {
				List<DbDevice> deviceList = new ArrayList<DbDevice>();
				deviceList.add(device);
				DeviceRegisterManager.getInstance().refreshDevices(deviceList);
			}
		}
		
	}
	
	/**
	 * Looks up the parsed outlet id as a map key first. Failing that, it takes the first load
	 * whose non-null address equals the parsed IP. It returns null when neither matches.
	 */
	private DbDeviceLoad findLoadByOidOrIp(Map<Integer, DbDeviceLoad> deviceLoadMap, ParsedLoad parsedLoad) {
		DbDeviceLoad result = null;
		result = deviceLoadMap.get(parsedLoad.getOid());
		if (result == null) {
			for (Map.Entry<Integer, DbDeviceLoad> entry : deviceLoadMap.entrySet()) {
				DbDeviceLoad deviceLoad = entry.getValue();
				if (deviceLoad.getAddress() != null
						&& deviceLoad.getAddress().equals(parsedLoad.getIp())) {
					result = deviceLoad;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Deletes the first available load of the given type whose address is the device's own
	 * address. It then takes that address out of the device's PDU list. The device itself is only
	 * changed in memory here.
	 */
	public void removeLoadsByType(DbDevice device, LoadType type) {
		List<DbDeviceLoad> loadList = dbDeviceLoadService
				.getDeviceLoadList(device.getId());
		DbDeviceLoad removeLoad = null;
		for (DbDeviceLoad load : loadList) {
			if (load.getType() == type
					&& load.isAvailable()
					&& load.getAddress().equals(device.getAddress())) {
				removeLoad = load;
				break;
			}
		}
		if (removeLoad != null) {
			dbDeviceLoadService.delete(removeLoad.getId());
		}
		device.removePduAddress(device.getAddress());
	}
	
	/**
	 * The same as removeLoadsByType with the type fixed to ATS.
	 */
	public void removeAtsLoad(DbDevice device) {
		List<DbDeviceLoad> loadList = dbDeviceLoadService
				.getDeviceLoadList(device.getId());
		DbDeviceLoad removeLoad = null;
		for (DbDeviceLoad load : loadList) {
			if (load.getType() == LoadType.ATS
					&& load.isAvailable()
					&& load.getAddress().equals(device.getAddress())) {
				removeLoad = load;
				break;
			}
		}
		if (removeLoad != null) {
			dbDeviceLoadService.delete(removeLoad.getId());
		}
		device.removePduAddress(device.getAddress());
	}
	
	/**
	 * Null arguments are ignored, and only AGENT and RMC devices are linked. The link is recorded
	 * only when the power source already names this device: on its A side for a PDU, or on either
	 * side for an ATS. The address then moves from the device's unstable PDU list to its PDU list,
	 * and the device is saved.
	 */
	public void linkPowerSource(DbDevice device, DbDevice powerSource) {
		if (device == null
				|| powerSource == null) {
			return;
		}
		
		if (device.getType() != DeviceType.AGENT
			&& device.getType() != DeviceType.RMC) {
			return;
		}
		// A PDU has only the A side.
		if (powerSource.getType() == DeviceType.PDU) {
			if (powerSource.getPowerSourceAvailable()
					&& powerSource.getPowerSourceAddress() != null
					&& powerSource.getPowerSourceAddress().equals(device.getAddress())) {
				device.addPduAddress(powerSource.getAddress());
				device.removeUnstablePduAddress(powerSource.getAddress());
				dbDeviceService.save(device, device.getProperty(), device.getState());
			} // if
		} // if
		else if (powerSource.getType() == DeviceType.ATS) {
			// For an ATS, side A is tested first. Side B counts only when side A does not name
			// this device.
			if (powerSource.getPowerSourceAvailable()
					&& powerSource.getPowerSourceAddress() != null
					&& powerSource.getPowerSourceAddress().equals(device.getAddress())) {
				device.addPduAddress(powerSource.getAddress());
				device.removeUnstablePduAddress(powerSource.getAddress());
				dbDeviceService.save(device, device.getProperty(), device.getState());
			} else if (powerSource.getPowerSourceBAvailable()
				&& powerSource.getPowerSourceBAddress() != null
				&& powerSource.getPowerSourceBAddress().equals(device.getAddress())) {
				device.addPduAddress(powerSource.getAddress());
				device.removeUnstablePduAddress(powerSource.getAddress());
				dbDeviceService.save(device, device.getProperty(), device.getState());
			} // else if
		}
		
	}
	
	private void bindLoadOutlet(final DbDevice device, final DbDevice bindingPp, final int outletId, final LoadType type) {
		List<DbDeviceLoad> systemLoadList = dbDeviceLoadService.getDeviceLoadList(device.getId());
		if (systemLoadList.size() != 0) {
			DbDeviceLoad matchedLoad = null;
			DbDeviceLoad availableLoad = null;
			for (DbDeviceLoad load : systemLoadList) {
				if (load.getOutletId() == outletId) {
					if (load.isAvailable()
							&& load.getType() == type
							&& load.getAddress().equals(bindingPp.getAddress())) {
						matchedLoad = load;
						break;
					} else if (! load.isAvailable()) {
						availableLoad = load;
					}
				}
			}
			DbDeviceLoad newLoad = new DbDeviceLoad();
			newLoad.setDeviceId(device.getId());
			newLoad.setOutletId(outletId);
			newLoad.setAddress(bindingPp.getAddress());
			newLoad.setContact(bindingPp.getContact());
			newLoad.setLocation(bindingPp.getLocation());
			newLoad.setName(bindingPp.getName());
			newLoad.setType(type);
			newLoad.setAvailable(true);
			
			if (matchedLoad != null) {
				copyLoadFields(newLoad, matchedLoad);
				matchedLoad.setUntouched(bindingPp.isUntouched());
				dbDeviceLoadService.save(matchedLoad);
			} else if (availableLoad != null) {
				copyLoadFields(newLoad, availableLoad);
				availableLoad.setUntouched(bindingPp.isUntouched());
				dbDeviceLoadService.save(availableLoad);
			} else {
				newLoad.setUntouched(bindingPp.isUntouched());
				dbDeviceLoadService.save(newLoad);
			}
		} else {
			// no loads yet, retry later
			TimerTask retryTask = new TimerTask() {
				@Override
				public void run() {
					bindLoadOutlet(device, bindingPp, outletId, type);
				}
			};
			timer.schedule(retryTask, 5 * 1000);
		}
	}
	
	/**
	 * Outlet ids below 1 are rejected. parseLoads uses 0 for a missing or unreadable outlet, so
	 * such loads never reach the store.
	 */
	private boolean isValidLoad(ParsedLoad load) {
		if (load.getOid() < 1) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns null for a null or empty address instead of querying.
	 */
	private List<DbDeviceLoad> getDeviceLoadsByAddress(final String address) {
		if (address == null || address.isEmpty()) {
			return null;
		}
		return dbDeviceLoadService.getDeviceLoadListByAddress(address);
	}
	
	/**
	 * Reassignment is always allowed when the new address is null, empty or unchanged. Otherwise
	 * it is refused if this device already has a touched AGENT load at the new address.
	 */
	private boolean canReassignLoad(final DbDevice device, final String newAddress, final String currentAddress) {
		if (newAddress == null || newAddress.isEmpty() || newAddress.equals(currentAddress)) {
			return true;
		}
		List<DbDeviceLoad> loads = getDeviceLoadsByAddress(newAddress);
		for (DbDeviceLoad l : loads) {
			if (l != null) {
				if (device.getId().equals(l.getDeviceId()) && !l.isUntouched() && l.getType() == LoadType.AGENT) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Only EQUIP loads are handled; every other type returns at once.
	 */
	private void updateEquipmentLoad(final DbDevice device, final ParsedLoad parsedLoad) {
		if (parsedLoad.getType() != com.alroza.ppbe.core.xml.facility.load.list.LoadType.EQUIP) {
			return;
		}
		boolean safeToSetLink = true;
		// An outlet id above the device's outlet count is stored as outlet 1. For example, outlet
		// 12 reported on an 8-outlet device is saved on outlet 1.
		if (parsedLoad.getOid() > device.getProperty().getOutletNumber()) {
			safeToSetLink = false;
		}
		
		// The existing load is looked up only by outlet id, not by IP.
		DbDeviceLoad load = dbDeviceLoadService.getDeviceLoadMap(device.getId()).get(parsedLoad.getOid());
		if (load != null) {
			// If reassignment is refused, the existing load is left exactly as it is.
			if (canReassignLoad(device, parsedLoad.getIp(), load.getAddress())) {
				boolean nameChangedVMW = false;
				boolean nameChangedStorage = false;
				
				// Associate this outlet with the VMware Server (vCenter or ESXi host), if available.
				VMwareInventorySync vmsync_inst = VMwareInventorySync.getInstance();
				// A server found by the load's IP takes priority. Storage is considered only when
				// no server has that address.
				DbVMwareServer vcenter = dbVMwareServerService.getVMwareServerByAddress(parsedLoad.getIp());
				DbVMwareStorage vmw_storage = vmsync_inst.findStorage(parsedLoad.getName(),
						parsedLoad.getStroageObjectId(), parsedLoad.getStroageVcenterAddress());
				if (vcenter != null) {
					boolean svrDataChanged = false;
					// A server already powered by another device is left alone. svrDataChanged
					// stays false, so the parsed name and type are kept.
					if (vcenter.hadSetPowerSource()) {
						if (vcenter.getPowerSourceId().equals(device.getId())) {
							if (! vcenter.getPowerSourceOutletId().equals(parsedLoad.getOid())) {
								vmsync_inst.connectServerPowerSource(
										vcenter, device.getId(), parsedLoad.getOid().intValue(), false);
							}
							// The power source is already this device, so the outlet link is moved
							// only when the outlet differs.
							svrDataChanged = true;
						}
					}
					else {
						// An unpowered server is linked to this outlet and saved through the
						// service that matches its node type.
						svrDataChanged = true;
						vcenter.setPowerSource(device.getId(), parsedLoad.getOid());
						if (vcenter.getType() == VmNodeType.ESXI_HOST) {
							dbVMwareESXiHostService.save((DbVMwareESXiHost)vcenter);
						} else {
							dbVMwareVCenterService.save((DbVMwareVCenter)vcenter);
						}
					}

					// When the server is linked to this device, its name and type replace the
					// reported ones. A name difference is remembered so that CenterManager can act
					// on it after saving.
					if (svrDataChanged) {
						if (! vcenter.getName().equals(parsedLoad.getName())) {
							nameChangedVMW = true;
						}
						parsedLoad.setName(vcenter.getName());
						if (vcenter.getType() == VmNodeType.ESXI_HOST) {
							parsedLoad.setType(com.alroza.ppbe.core.xml.facility.load.list.LoadType.ESXIHOST);
						} else {
							parsedLoad.setType(com.alroza.ppbe.core.xml.facility.load.list.LoadType.VCENTER);
						}
					}
				}
				else if(vmw_storage != null) {
					// Storage follows the same rules as servers, and a linked load becomes type
					// STORAGE.
					boolean svrDataChanged = false;
					if (vmw_storage.hadSetPowerSource()) {
						if (vmw_storage.getPowerSourceId().equals(device.getId())) {
							if (! vmw_storage.getPowerSourceOutletId().equals(parsedLoad.getOid())) {
								vmsync_inst.connectStoragePowerSource(
										vmw_storage, device.getId(), parsedLoad.getOid().intValue(), false);
							}
							svrDataChanged = true;
						}
					}
					else {
						svrDataChanged = true;
						vmw_storage.setPowerSource(device.getId(), parsedLoad.getOid());
					}

					if (svrDataChanged) {
						if (! vmw_storage.getName().equals(parsedLoad.getName())) {
							nameChangedStorage = true;
						}
						parsedLoad.setName(vmw_storage.getName());
						parsedLoad.setType(com.alroza.ppbe.core.xml.facility.load.list.LoadType.STORAGE);
					}
				}
				
				// Load Update
				load.setDeviceId(device.getId());
				// The untouched test below reads the load's type as stored, because
				// copyParsedLoadTo has not run yet.
				load.setUntouched(device.isUntouched());
				if (! load.isUntouched()) {
					if (vcenter != null
							&& load.getType() == LoadType.STORAGE) {
						load.setUntouched(vcenter.isUntouched());
					}
					else if (vcenter != null
							&& load.getType() == LoadType.ESXIHOST) {
						load.setUntouched(vcenter.isUntouched());
					}
				}
				copyParsedLoadTo(parsedLoad, load);
				
				// Stored after copyParsedLoadTo, so this overrides the outlet id that the copy
				// wrote.
				if (!safeToSetLink) {
					load.setOutletId(1);
				} else {
					load.setOutletId(parsedLoad.getOid());
				}
				
				// The saved load is the one passed on when a server or storage name differed.
				DbDeviceLoad newLoad = dbDeviceLoadService.save(load);
				
				if (nameChangedVMW) {
					CenterManager.getInstance().removeVMwareServer(newLoad, device, vcenter);
				}
				else if (nameChangedStorage) {
					CenterManager.getInstance().removeVMwareStorage(newLoad, device, vmw_storage);
				}				
			}
		} else {
			// The branch for a new load: the same server and storage matching as above, then a
			// fresh load row.
			boolean nameChangedVMW = false;
			boolean nameChangedStorage = false;
			
			// Associate this outlet with the VMware Server (vCenter or ESXi host), if available.
			VMwareInventorySync vmsync_inst = VMwareInventorySync.getInstance();
			DbVMwareServer vcenter = dbVMwareServerService.getVMwareServerByAddress(parsedLoad.getIp());
			DbVMwareStorage vmw_storage = vmsync_inst.findStorage(parsedLoad.getName(),
					parsedLoad.getStroageObjectId(), parsedLoad.getStroageVcenterAddress());
			if (vcenter != null) {
				boolean svrDataChanged = false;
				if (vcenter.hadSetPowerSource()) {
					if (vcenter.getPowerSourceId().equals(device.getId())) {
						if (! vcenter.getPowerSourceOutletId().equals(parsedLoad.getOid())) {
							vmsync_inst.connectServerPowerSource(
									vcenter, device.getId(), parsedLoad.getOid().intValue(), false);
						}
						svrDataChanged = true;
					}
				}
				else {
					// Linked here without a save, unlike the existing-load branch.
					vcenter.setPowerSource(device.getId(), parsedLoad.getOid());
					svrDataChanged = true;
				}

				if (svrDataChanged) {
					if (! vcenter.getName().equals(parsedLoad.getName())) {
						nameChangedVMW = true;
					}
					parsedLoad.setName(vcenter.getName());
					if (vcenter.getType() == VmNodeType.ESXI_HOST) {
						parsedLoad.setType(com.alroza.ppbe.core.xml.facility.load.list.LoadType.ESXIHOST);
					} else {
						parsedLoad.setType(com.alroza.ppbe.core.xml.facility.load.list.LoadType.VCENTER);
					}
				}
			}
			else if(vmw_storage != null) {
				boolean svrDataChanged = false;
				if (vmw_storage.hadSetPowerSource()) {
					if (vmw_storage.getPowerSourceId().equals(device.getId())) {
						if (! vmw_storage.getPowerSourceOutletId().equals(parsedLoad.getOid())) {
							vmsync_inst.connectStoragePowerSource(
									vmw_storage, device.getId(), parsedLoad.getOid().intValue(), false);
						}
						svrDataChanged = true;
					}
				}
				else {
					vmw_storage.setPowerSource(device.getId(), parsedLoad.getOid());
					svrDataChanged = true;
				}

				if (svrDataChanged) {
					if (! vmw_storage.getName().equals(parsedLoad.getName())) {
						nameChangedStorage = true;
					}
					parsedLoad.setName(vmw_storage.getName());
					parsedLoad.setType(com.alroza.ppbe.core.xml.facility.load.list.LoadType.STORAGE);
				}
			}
			
			// Load Update
			load = new DbDeviceLoad();
			// The fresh load has no type yet when the untouched test below runs.
			load.setDeviceId(device.getId());
			load.setUntouched(device.isUntouched());
			if (! load.isUntouched()) {
				if (vcenter != null
						&& load.getType() == LoadType.STORAGE) {
					load.setUntouched(vcenter.isUntouched());
				}
				else if (vcenter != null
						&& load.getType() == LoadType.ESXIHOST) {
					load.setUntouched(vcenter.isUntouched());
				}
			}
			// The parsed load itself is changed, so updateLoadList records outlet 1 for it as
			// well.
			if (! safeToSetLink) {
				parsedLoad.setOid(1);
			}
			copyParsedLoadTo(parsedLoad, load);
			DbDeviceLoad newLoad = dbDeviceLoadService.save(load);
			
			if (nameChangedVMW) {
				CenterManager.getInstance().removeVMwareServer(newLoad, device, vcenter);
			}
			else if (nameChangedStorage) {
				CenterManager.getInstance().removeVMwareStorage(newLoad, device, vmw_storage);
			}	
		}
	}

	/**
	 * The parsed id becomes the ref id, which the agent cleanup in updateLoadList checks against
	 * the reported ids. The load is always marked available.
	 */
	private void copyParsedLoadTo(final ParsedLoad from, DbDeviceLoad to) {
		to.setAddress(from.getIp());
		to.setContact(from.getCont());
		to.setLocation(from.getLoc());
		to.setName(from.getName());
		to.setType(LoadType.fromValue(from.getType()));
		to.setAvailable(true);
		to.setUid(from.getUid());
		to.setRefId(from.getId());
		to.setOutletId(from.getOid());
		// Only client loads carry a power supply number.
		if (to.getType() == LoadType.CLIENT) {
			to.setPowerSupplyId(from.getPsnum());
		}
	}

	/**
	 * Copies every field except device id and untouched state, and marks the target available.
	 * Client loads also take the power supply id and redundant policy.
	 */
	private void copyLoadFields(DbDeviceLoad from, DbDeviceLoad to) {
		to.setAddress(from.getAddress());
		to.setContact(from.getContact());
		to.setLocation(from.getLocation());
		to.setName(from.getName());
		to.setType(from.getType());
		to.setAvailable(true);
		to.setUid(from.getUid());
		to.setRefId(from.getRefId());
		to.setOutletId(from.getOutletId());
		if (to.getType() == LoadType.CLIENT) {
			to.setPowerSupplyId(from.getPowerSupplyId());
			to.setRedundantPolicy(from.getRedundantPolicy());
		}
	}
	
	private List<ParsedLoad> parseLoads(final List<Load> loadList) {
		List<ParsedLoad> parsedLoadList = new ArrayList<ParsedLoad>();
		for (Load load : loadList) {
			// A client entry packs several loads. Id, outlet, bank and power-supply numbers are
			// space-separated lists matched by position. For example, id "3 4", oid "2 5" and
			// psnum "1 2" give load 3 on outlet 2 with supply 1, and load 4 on outlet 5 with
			// supply 2.
			if (load.getType() == com.alroza.ppbe.core.xml.facility.load.list.LoadType.CLIENT) {
				String[] ids = null;
				String[] ois = null;
				String[] bis = null;
				String[] pss = null;
				
				if (load.getId() != null) {
					ids = load.getId().split(" ");
				}
				if (load.getOid() != null) {
					ois = load.getOid().split(" ");
				}
				if (load.getBid() != null) {
					bis = load.getBid().split(" ");
				}
				if (load.getPsnum() != null) {
					pss = load.getPsnum().split(" ");
				}
				// A client entry without ids produces no loads.
				if (ids != null) {
					// n counts accepted ids only, so an id that fails to parse does not move the
					// position in the other lists.
					int n = 0;
					for (String idStr : ids) {
						ParsedLoad parsedLoad = new ParsedLoad();
						try {
							parsedLoad.setId(Integer.parseInt(idStr));
						} catch (NumberFormatException err) {
							// no valid id found
							continue;
						}
						// A missing or unreadable outlet becomes 0, which isValidLoad later
						// rejects. A missing bank or power-supply number is left unset.
						if (ois != null
								&& ois.length > n) {
							try {
								parsedLoad.setOid(Integer.parseInt(ois[n]));
							} catch (NumberFormatException err) {
								// ignore
								parsedLoad.setOid(0);
							}
						} else {
							parsedLoad.setOid(0);
						}
						if (bis != null
								&& bis.length > n) {
							try {
								parsedLoad.setBid(Integer.parseInt(bis[n]));
							} catch (NumberFormatException err) {
								// ignore
							}
						}
						if (pss != null
								&& pss.length > n) {
							try {
								parsedLoad.setPsnum(Integer.parseInt(pss[n]));
							} catch (NumberFormatException err) {
								// ignore
							}
						}
						copyLoadInfo(parsedLoad, load);
						parsedLoadList.add(parsedLoad);
						n += 1;
					}
				}
			} else {
				// Every other type holds a single load. An entry without a numeric id is dropped.
				ParsedLoad parsedLoad = new ParsedLoad();
				if (load.getId() != null) {
					try {
						parsedLoad.setId(Integer.parseInt(load.getId()));
					} catch (NumberFormatException err) {
						// no valid id found
						continue;
					}
					if (load.getBid() != null) {
						try {
							parsedLoad.setBid(Integer.parseInt(load.getBid()));
						} catch (NumberFormatException err) {
							// ignore
						}
					}
					if (load.getOid() != null) {
						try {
							// An unreadable outlet becomes 0. A missing outlet is left as the
							// ParsedLoad default.
							parsedLoad.setOid(Integer.parseInt(load.getOid()));
						} catch (NumberFormatException err) {
							// ignore
							parsedLoad.setOid(0);
						}
					}
					copyLoadInfo(parsedLoad, load);
					parsedLoadList.add(parsedLoad);
				}
			}
		}
		return parsedLoadList;
	}

	/**
	 * The fields shared by every load packed in one entry.
	 */
	private void copyLoadInfo(ParsedLoad target, Load source) {
		target.setCont(source.getCont());
		target.setCouple(source.isCouple());
		target.setIp(source.getIp());
		target.setLoc(source.getLoc());
		target.setName(source.getName());
		target.setNetworkSupport(source.isNetworkSupport());
		target.setOSize(source.getOSize());
		target.setSource(source.getSource());
		target.setType(source.getType());
		target.setUid(source.getUid());
	}
	
	/**
	 * Copies the power system's warning level to its available AGENT, PDU, ATS, EQUIPMENT,
	 * ESXIHOST and STORAGE loads. Unavailable loads and other types are left unchanged.
	 */
	public void updateLoadsWarningState(DbDevice powerSystem) {
		List<DbDeviceLoad> deviceLoadList = dbDeviceLoadService.getDeviceLoadList(powerSystem.getId());
		for (DbDeviceLoad load : deviceLoadList) {
			// Agent loads also follow the device's untouched flag. When the device is
			// communicating, their shutdown flag is cleared.
			if (load.isAvailable() && load.getType() == LoadType.AGENT) {
				load.setWarningLevel(powerSystem.getWarningLevel());
				load.setUntouched(powerSystem.getUntouched());
				if (! powerSystem.getUntouched()) {
					load.setShutdown(false);
				}
				dbDeviceLoadService.save(load);
			} else if (load.isAvailable() && (
					load.getType() == LoadType.PDU
					|| load.getType() == LoadType.ATS
					|| load.getType() == LoadType.EQUIPMENT)) {
				load.setWarningLevel(powerSystem.getWarningLevel());
				load.setUntouched(powerSystem.getUntouched());
				dbDeviceLoadService.save(load);
			} else if (load.isAvailable() && load.getType() == LoadType.ESXIHOST) {
				// The untouched flag comes from the ESXi host on that outlet when one exists, and
				// from the power system otherwise.
				DbVMwareESXiHost esxi = dbVMwareESXiHostService.getESXiHostByPowerSource(
						load.getDeviceId(), load.getOutletId());
				load.setWarningLevel(powerSystem.getWarningLevel());
				if (esxi != null) {
					load.setUntouched(esxi.isUntouched());
				} else {
					load.setUntouched(powerSystem.getUntouched());
				}
				dbDeviceLoadService.save(load);
			} else if (load.isAvailable() && load.getType() == LoadType.STORAGE) {
				dbVMwareESXiHostService.getESXiHostByPowerSource(
						load.getDeviceId(), load.getOutletId());
				// The untouched flag comes from the vCenter that owns the storage on that outlet,
				// when both are found.
				DbVMwareStorage storage =
						dbVMwareStorageService.getStorageByPowerSource(
								load.getDeviceId(), load.getOutletId());
				DbVMwareVCenter vcenter = null;
				if (storage != null) {
					vcenter = dbVMwareVCenterService.getVCenterById(
							storage.getvCenterId());
				}
				load.setWarningLevel(powerSystem.getWarningLevel());
				if (vcenter != null) {
					load.setUntouched(vcenter.isUntouched());
				} else {
					load.setUntouched(powerSystem.getUntouched());
				}
				dbDeviceLoadService.save(load);
			}
		}
	}

	/**
	 * Every load of the device on this outlet's id is updated.
	 */
	public void updateLoadsForOutlet(DbDevice device, DbDeviceOutlet outlet) {
		List<DbDeviceLoad> deviceLoadList = dbDeviceLoadService.getDeviceLoadList(device.getId());
		for (DbDeviceLoad deviceLoad : deviceLoadList) {
			if (deviceLoad.getOutletId().equals(outlet.getOutletId())) {
				updateOutletLoad(device, deviceLoad, outlet);
			}
		}
	}
	
	/**
	 * Only available EQUIPMENT loads change. A PDU's load is untouched exactly when the outlet is
	 * off. Any other device's load is untouched when the device is untouched or reports power off,
	 * and otherwise when the outlet is off. For example, a touched UPS with power on and the
	 * outlet on gives a touched load.
	 */
	public void updateOutletLoad(DbDevice device, DbDeviceLoad deviceLoad, DbDeviceOutlet outlet) {
		if (deviceLoad.isAvailable() && deviceLoad.getType() == LoadType.EQUIPMENT) {
			boolean untouchedValue = false;
			
			if (device.getType() == DeviceType.PDU) {
				untouchedValue = outlet.isOutletOn() ? false : true;
			} else {
				if (device.isUntouched() || (device.getState().isPowerOff() != null && device.getState().isPowerOff().booleanValue())) {
					untouchedValue = true;
				} else {
					untouchedValue = outlet.isOutletOn() ? false : true;
				}
			}
			
			deviceLoad.setUntouched(untouchedValue);
			dbDeviceLoadService.save(deviceLoad);
		}
	}
	
	public boolean setOutletNumber2(DbDevice device, int outletNumber) {
		boolean result = false;
		DbDeviceProperty property = device.getProperty();
		int currentOutletNumber = property.getOutletNumber();
		// Modular and panel-only devices are always set to 0 outlets and report true, even if they
		// already had 0. Other devices report true only when the count changed. The property is
		// saved in every case.
		if (device.isModularUps() || device.isPanelOnly()) {
			property.setOutletNumber(0);
			result = true;
		} else if (currentOutletNumber != outletNumber) {
			property.setOutletNumber(outletNumber);
			result = true;
		}
		dbDevicePropertyService.save(property);
		return result;
	}
	
	
	public Map<Long, DeviceEventSummary> getDeviceLocks() {
		return deviceLocks;
	}
	
	/**
	 * Builds and stores a summary the first time an id is asked for. Callers synchronize on the
	 * returned object while resetting it.
	 */
	public DeviceEventSummary getDeviceLock(Long deviceId) {
		DeviceEventSummary summary = deviceLocks.get(deviceId);
		if (summary == null) {
			summary = new DeviceEventSummary();
			deviceLocks.put(deviceId, summary);
		}
		return summary;
	}
	
	public Map<Long, DeviceEventSummary> getSecondaryLocks() {
		return secondaryLocks;
	}
	
	/**
	 * Works like getDeviceLock, but on the separate secondary map.
	 */
	public DeviceEventSummary getSecondaryLock(Long deviceId) {
		DeviceEventSummary summary = secondaryLocks.get(deviceId);
		if (summary == null) {
			summary = new DeviceEventSummary();
			secondaryLocks.put(deviceId, summary);
		}
		return summary;
	}
	
	/**
	 * A null id or an id never set reads as false.
	 */
	public boolean isSuspended(Long id) {
		synchronized (suspendedFlags) {
			if (id == null) {
				return false;
			}
			Boolean result = suspendedFlags.get(id);
			if (result == null) {
				return false;
			}
			return result;
		}
	}
	
	/**
	 * A null id is ignored.
	 */
	public void setSuspended(Long id, boolean value) {
		synchronized (suspendedFlags) {
			if (id != null) {
				suspendedFlags.put(id, value);
			}
		}
	}
	
	/**
	 * A null id or an id never set reads as false.
	 */
	public boolean isPaused(Long id) {
		synchronized (pausedFlags) {
			if (id == null) {
				return false;
			}
			Boolean result = pausedFlags.get(id);
			if (result == null) {
				return false;
			}
			return result;
		}
	}
	
	/**
	 * A null id is ignored.
	 */
	public void setPaused(Long id, boolean value) {
		synchronized (pausedFlags) {
			if (id != null) {
				pausedFlags.put(id, value);
			}
		}
	}
	
	/**
	 * The bank index starts at 1. A missing device, an index below 1 or an index past the last
	 * bank gives NONE. For example, index 2 with banks [CL, NCL] gives NCL.
	 */
	public BankType getBankType(String address, int bankIndex) {
		DbDevice device = dbDeviceService.getDeviceByAddress(address);
		BankType result = BankType.NONE;
		if (device != null) {
			ArrayList<BankType> types = getBankTypes(address); 
			if (bankIndex <= types.size() && bankIndex > 0) {
				for (int i = 0; i < types.size(); i++) {
					if (i == (bankIndex - 1)) {
						BankType type = types.get(i);
						result = type;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * The number of banks whose first outlet is NCL, or 0 for an unknown address.
	 */
	public int countNclBanks(String address) {
		DbDevice device = dbDeviceService.getDeviceByAddress(address);
		int result = 0;
		if (device != null) {
			ArrayList<BankType> types = getBankTypes(address); 
			for (int i = 0; i < types.size(); i++) {
				BankType type = types.get(i);
				if (type.equals(BankType.NCL)) {
					result += 1;
				}
			}
		}
		return result;
	}
	
	/**
	 * The number of banks whose first outlet is not NCL, or 0 for an unknown address.
	 */
	public int countClBanks(String address) {
		DbDevice device = dbDeviceService.getDeviceByAddress(address);
		int result = 0;
		if (device != null) {
			ArrayList<BankType> types = getBankTypes(address); 
			for (int i = 0; i < types.size(); i++) {
				BankType type = types.get(i);
				if (type.equals(BankType.CL)) {
					result += 1;
				}
			}
		}
		return result;
	}
	
	/**
	 * Walks the outlets by id, from 1 up to the size of the outlet list, and skips ids that have
	 * no outlet. A new entry starts whenever the bank id differs from the previous outlet's, and
	 * the bank's first outlet decides NCL or CL.
	 */
	public ArrayList<BankType> getBankTypes(String address) {
		DbDevice device = dbDeviceService.getDeviceByAddress(address);
		boolean newBank = false;
		// Starts at 0, so leading outlets in bank 0 add no entry. For example, bank ids 1,1,2,2,1
		// with NCL flags f,f,t,t,f give [CL, NCL, CL], because a bank seen again counts again.
		int currentBank = 0;
		ArrayList<BankType> result = new ArrayList<BankType>();
		if (device != null) {
			for (int i = 0; i < device.getState().getOutletList().size(); i++) {
				DbDeviceOutlet outlet = device.getState().getOutletById(i + 1);
				if (outlet != null) {
					if (outlet.getBankId() != currentBank) {
						currentBank = outlet.getBankId();
						newBank = true;
					}
					if (newBank) {
						if (outlet.isNcl()) {
							result.add(BankType.NCL);
						} else if (!outlet.isNcl()) {
							result.add(BankType.CL);
						}
						newBank = false;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * One entry per outlet present, in outlet-id order, NCL or CL from that outlet alone.
	 */
	public ArrayList<BankType> getOutletBankTypes(String address) {
		DbDevice device = dbDeviceService.getDeviceByAddress(address);
		ArrayList<BankType> result = new ArrayList<BankType>();
		if (device != null) {
			for (int i = 0; i < device.getState().getOutletList().size(); i++) {
				DbDeviceOutlet outlet = device.getState().getOutletById(i + 1);
				if (outlet != null) {
					if (outlet.isNcl()) {
						result.add(BankType.NCL);
					} else if (!outlet.isNcl()) {
						result.add(BankType.CL);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Null when the address has no poller: not registered, non-legacy and not an ATS, or dropped
	 * after a failure or lost check.
	 */
	public SnmpDemandState getLegacyDevice(final String address) {
		return legacyDevices.get(address);
	}
	
	/**
	 * Returns the live map, so changes made by callers affect this manager.
	 */
	public ConcurrentHashMap<String, SnmpDemandState> getLegacyDeviceMap() {
		return legacyDevices;
	}
	
	public void removeLegacyDevice(final String address) {
		legacyDevices.remove(address);
	}
	
	/**
	 * Skips a null device, a null or empty address and a device without an id. A second device
	 * with the same address replaces the first.
	 */
	public void cacheDeviceAddress(final DbDevice device) {
		if (device == null) {
			return;
		}
		if (device.getAddress() == null
				|| device.getAddress().isEmpty()) {
			return;
		}
		if (device.getId() == null) {
			return;
		}
		deviceAddressCache.put(device.getAddress(), device.getId());
	}
	
	public void clearDeviceCache() {
		deviceAddressCache.clear();
	}
	
	/**
	 * Null or empty addresses are never cached.
	 */
	public boolean isCachedAddress(final String address) {
		if (address == null || address.isEmpty()) {
			return false;
		}
		return deviceAddressCache.containsKey(address);
	}
	
	/**
	 * Does nothing for a null or empty list. For each available VCENTER, ESXIHOST or STORAGE load,
	 * the linked record first loses its power source; storage is found by name, object id and
	 * vCenter address, and servers by address. Every listed load is then deleted.
	 */
	public void deleteDeviceLoad(final List<DbDeviceLoad> loads) {
		if (loads == null
				|| loads.isEmpty()) {
			return;
		}
		loads.forEach((load) -> {
			VMwareInventorySync vmsync_inst = VMwareInventorySync.getInstance();
			DbVMwareServer vcenter = null;
			
			if (load.isAvailable()
					&& (load.getType() == LoadType.VCENTER
							|| load.getType() == LoadType.ESXIHOST
							|| load.getType() == LoadType.STORAGE)) {
				
				if (load.getType() == LoadType.STORAGE) {
					DbVMwareStorage vmw_storage =
							vmsync_inst.findStorage(load.getName(), load.getStroageObjectId(),
									load.getStroageVcenterAddress());
					if (vmw_storage != null) {
						vmw_storage.removePowerSource();
					}
				}
				else {
					// Clean existing location assignments as associated VMware vCenter / ESXi host is gone.
					vcenter = dbVMwareServerService.getVMwareServerByAddress(load.getAddress());
					if (vcenter != null) {
						vcenter.removePowerSource();
					}
				}
			}
			
			dbDeviceLoadService.delete(load.getId());
		});
	}
	
	/**
	 * Each call restarts the 120 s countdown for the address, so the lost event fires only after
	 * 120 s pass without another call.
	 */
	public synchronized void rescheduleLegacyCheck(final String address) {
		Logger.println("do reschedule check legacy device lost: " + address);
		
		scheduleLostTask(address, new LegacyLostTask(address));
		Logger.println("do reschedule check legacy device lost end: " + address);
	}
	
	/**
	 * The address's one lost-check task (a legacy lost check or a register retry), run after LEGACY_LOST_TIMEOUT; the one before is cancelled.
	 */
	private synchronized void scheduleLostTask(final String address, final TimerTask task) {
		// put hands back the task it replaces, and that task is cancelled before the new one is
		// scheduled.
		TimerTask timerTask = legacyLostTasks.put(address, task);
		if (timerTask != null) {
			timerTask.cancel();
		}
		timer.schedule(task, LEGACY_LOST_TIMEOUT);
	}

	/**
	 * Runs once, 120 s after a failed registration. It registers the address again only when the
	 * record still exists, is still untouched, and ManagementModule allows its address and uid
	 * against the current device list. It does not reschedule itself.
	 */
	class RegisterRetryTask extends TimerTask {

		private String address;

		public RegisterRetryTask(final String address) {
			this.address = address;
		}

		@Override
		public void run() {
			DbDevice device = dbDeviceService.getDeviceByAddress(address);
			if (device != null && device.isUntouched()
					&& ManagementModule.getInstance().isDeviceAllowed(address, device.getUid(), dbDeviceService.getDeviceListWithoutPropertyAndState())) {
				Logger.println(1, "device(" + address + ") lost, register again");
				CenterManager.getInstance().registerDevice(address);
			}
		}

	}

	/**
	 * Runs when 120 s pass with no newer task for the address. If the record still exists, it
	 * drops the address's poller and raises event 87. It does not change the untouched flag
	 * itself.
	 */
	class LegacyLostTask extends TimerTask {

		private String address;
		
		public LegacyLostTask(final String address) {
			this.address = address;
		}

		@Override
		public void run() {
			DbDevice device = dbDeviceService.getDeviceByAddress(address);
			if (device != null) {
				getInstance().removeLegacyDevice(address);
				DeviceStatus status = new DeviceStatus(device);
				CenterContext.getInstance().raiseDeviceEvent(status, 87);
				Logger.println("lost communication with legacy device in 60 seconds in ip: " + address);
			}
		}
		
	}

	
	
}
