/*
 * Coordinates the central management server's device work from one process-wide instance. It binds
 * the host address, syncs and schedules firmware updates, starts the HTTPS service and registers
 * listeners with the shared AppCore. Device sessions, pending add callbacks and registration
 * results live in three maps keyed by device address; registerDevices and createTeam fill them and
 * handleDeviceRemoval empties them. Most query and write operations build SNMP demands from Cell
 * and DemandMapValue entries and hand them to coreContext.snmpService, while load, ATS, PDU and
 * client changes go out as HTTP command requests carrying the system UID and encryption key.
 * Callers get the instance with getInstance, call initial and refreshDevices to start work, and
 * call finish to stop the HTTPS service, executor, firmware service and daily timer.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.core.firmware.FirmwareConnectionHandler;
import com.alroza.ppbe.center.core.firmware.FirmwareUpdateRecorder;
import com.alroza.ppbe.center.core.status.DeviceEventHandler;
import com.alroza.ppbe.center.core.snmppoll.BankLoadThresholdSetDemand;
import com.alroza.ppbe.center.core.snmppoll.BankLoadThresholdSyncDemand;
import com.alroza.ppbe.center.core.snmppoll.DaisyChainOutletDemand;
import com.alroza.ppbe.center.core.snmppoll.DaisyChainThresholdTask;
import com.alroza.ppbe.center.core.snmppoll.DeviceLoadThresholdSaveTask;
import com.alroza.ppbe.center.core.snmppoll.DeviceRenameDemand;
import com.alroza.ppbe.center.core.snmppoll.DeviceRenameDemand2;
import com.alroza.ppbe.center.core.snmppoll.OutletControlDemand;
import com.alroza.ppbe.center.core.snmppoll.OutletControlDemand2;
import com.alroza.ppbe.center.core.snmppoll.OutletControlTask;
import com.alroza.ppbe.center.core.snmppoll.DaisyChainOutletThresholdTask;
import com.alroza.ppbe.center.core.snmppoll.OutletLoadThresholdSaveTask;
import com.alroza.ppbe.center.core.snmppoll.OutletStateDemand;
import com.alroza.ppbe.center.core.snmppoll.OutletStateDemand2;
import com.alroza.ppbe.center.core.scheduler.KeepaliveTask;
import com.alroza.ppbe.center.core.scheduler.LegacyDeviceMonitorTask;
import com.alroza.ppbe.center.core.scheduler.PowerSourceResetTask;
import com.alroza.ppbe.center.core.load.DemandContext;
import com.alroza.ppbe.center.core.xml.device.add.State;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.field.PduArchitecture;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceProperty;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceState;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateBankStatus;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStatePduStatus;
import com.alroza.ppbe.center.database.model.filedb.DbFirmwareInfo;
import com.alroza.ppbe.center.database.model.filedb.DbIpRange;
import com.alroza.ppbe.center.database.model.filedb.DbIpRangeSnmpSettings;
import com.alroza.ppbe.center.database.model.filedb.DbSNMPSetting;
import com.alroza.ppbe.center.database.model.filedb.DbSystemPreference;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareServer;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareStorage;
import com.alroza.ppbe.center.database.service.DbDeviceOutletService;
import com.alroza.ppbe.center.database.service.DbDevicePropertyService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbDeviceStatePduStatusService;
import com.alroza.ppbe.center.database.service.DbFirmwareInfoService;
import com.alroza.ppbe.center.database.service.DbIpRangeService;
import com.alroza.ppbe.center.database.service.DbIpRangeSnmpSettingsService;
import com.alroza.ppbe.center.database.service.DbSNMPService;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.web.model.connectionCheck.ConnectionCheckFEResult;
import com.alroza.ppbe.center.web.model.connectionCheck.ConnectionCheckFETargetType;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeCtrlResult;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeMenuBankLoadThresholdData;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeMenuDeviceLoadThresholdData;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeMenuDeviceOutletCtrlData;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeMenuOutletLoadThresholdData;
import com.alroza.ppbe.center.web.model.equipmentManagement.OutletCtrlOption;
import com.alroza.ppbe.center.web.model.equipmentManagement.ThreePhaseInfo;
import com.alroza.ppbe.center.web.model.snmpSettings.SNMPType;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.connectioncheck.ConnectionCheckListener;
import com.alroza.ppbe.core.connectioncheck.ConnectionCheckResultType;
import com.alroza.ppbe.core.connectioncheck.ConnectionCheckStatus;
import com.alroza.ppbe.core.connectioncheck.ConnectionCheckTarget;
import com.alroza.ppbe.core.connectioncheck.ConnectionCheckTask;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.ConfigProperty;
import com.alroza.ppbe.core.snmp.demand.DemandKey;
import com.alroza.ppbe.core.snmp.demand.DemandMapValue;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DemandType.DemandTypeKind;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.EventParameter;
import com.alroza.ppbe.core.demand.snmp.LegacyOutletKey;
import com.alroza.ppbe.core.demand.snmp.UsmUserManager;
import com.alroza.ppbe.core.demand.snmp.outlet.DaisyChainOutletCtrlValue;
import com.alroza.ppbe.core.demand.snmp.outlet.OutletCtrlValue;
import com.alroza.ppbe.core.demand.snmp.outlet.SwitchOutletCtrlValue;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.explore.DeviceExplorer;
import com.alroza.ppbe.core.explore.ExploreConfig;
import com.alroza.ppbe.core.explore.IpRangeSetting;
import com.alroza.ppbe.core.explore.SnmpCredential;
import com.alroza.ppbe.core.firmware.FirmwareDownloader;
import com.alroza.ppbe.core.firmware.FirmwareService;
import com.alroza.ppbe.core.firmware.model.FirmwareQueryResponse;
import com.alroza.ppbe.core.firmware.model.FirmwareUpdateParameter;
import com.alroza.ppbe.core.firmware.model.RmcFirmwareInfo;
import com.alroza.ppbe.core.result.ConnectionCheckResultSource;
import com.alroza.ppbe.core.team.DeviceProbeListener;
import com.alroza.ppbe.core.team.DeviceRegistration;
import com.alroza.ppbe.core.team.DeviceRegistration.AddResult;
import com.alroza.ppbe.core.team.DeviceSession;
import com.alroza.ppbe.core.team.RegistrationListener;
import com.alroza.ppbe.core.team.RemoteTeamRequest;
import com.alroza.ppbe.core.team.TeamCallback;
import com.alroza.ppbe.core.team.TeamCallback.FailReason;
import com.alroza.ppbe.core.team.TeamEntry;
import com.alroza.ppbe.core.team.TeamHelper;
import com.alroza.ppbe.core.team.TeamResult;
import com.alroza.ppbe.core.team.i18nMessages;
import com.alroza.ppbe.core.util.CollectionUtil;
import com.alroza.ppbe.core.xml.agent.request.Client;
import com.alroza.ppbe.core.xml.ats.config.AtsConfig;
import com.alroza.ppbe.core.xml.ats.config.SourceType;
import com.alroza.ppbe.core.xml.client.environment.UninstallEnvironment;
import com.alroza.ppbe.core.xml.facility.load.adjust.Action;
import com.alroza.ppbe.core.xml.facility.load.adjust.Load;
import com.alroza.ppbe.core.xml.facility.load.adjust.LoadAdjust;
import com.alroza.ppbe.core.xml.facility.load.adjust.LoadType;
import com.alroza.ppbe.core.xml.facility.load.list.LoadList;
import com.alroza.ppbe.core.xml.facility.misc.Misc;
import com.alroza.ppbe.core.xml.pdu.config.PduConfig;
import com.alroza.ppbe.core.xml.pdu.config.Successful;
import com.alroza.utility.CompareUtil;
import com.alroza.utility.JaxbUtils;
import com.alroza.utility.Logger;
import com.alroza.utility.Timer;
import com.alroza.utility.TimerTask;
import com.alroza.utility.net.LocalNetworkInfo;
import com.alroza.utility.net.NetInterface;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Lazily created singleton. All collaborator services are looked up from the Spring context when
 * the instance is first built, so getInstance must not run before that context is ready.
 */
public final class CenterManager {
    
    /**
     * Each database service is resolved once through SpringUtilCenter by its field initializer.
     * Field initializers run before the constructor body, so these services are already usable by
     * buildSnmpSettingMap and initIpRanges during construction.
     */
    private DbSystemPreferenceService dbSystemPreferenceService = SpringUtilCenter.getBean(DbSystemPreferenceService.class);
    private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
    private DbDevicePropertyService dbDevicePropertyService = SpringUtilCenter.getBean(DbDevicePropertyService.class);
    private DbDeviceStatePduStatusService dbDeviceStatePduStatusService = SpringUtilCenter.getBean(DbDeviceStatePduStatusService.class);
    private DbDeviceOutletService dbDeviceOutletService = SpringUtilCenter.getBean(DbDeviceOutletService.class);
    private DbSNMPService dbSNMPService = SpringUtilCenter.getBean(DbSNMPService.class);
    private DbIpRangeService dbIpRangeService = SpringUtilCenter.getBean(DbIpRangeService.class);
    private DbIpRangeSnmpSettingsService dbIpRangeSnmpSettingsService = SpringUtilCenter.getBean(DbIpRangeSnmpSettingsService.class);
    private DbFirmwareInfoService dbFirmwareInfoService = SpringUtilCenter.getBean(DbFirmwareInfoService.class);
	
	/**
	 * Shared short-period timer taken from CenterConstants. It runs the 30-second monitor, refresh
	 * and keepalive tasks and the per-address callback removal tasks, and it is also handed to
	 * both explorers.
	 */
	final Timer scheduler;
	/**
	 * Private timer used only for the daily firmware check; finish cancels it.
	 */
	final Timer dailyTimer;
	
	/**
	 * Held so that startDeviceRefreshTask can cancel the running refresh task before scheduling a
	 * new one.
	 */
	TimerTask deviceRefreshTask = null;
    LegacyDeviceMonitorTask legacyMonitorTask = null;
    KeepaliveTask unusedTask = null;
	
	/**
	 * Core explorer built with the stored SNMP setting map and the IP range config.
	 * registerDevices stops it before adding devices.
	 */
	final DeviceExplorer snmpManager;
	/**
	 * Center-side explorer that shares the short timer; it is exposed through getIpRangeScanner.
	 */
	final com.alroza.ppbe.center.core.explorer.DeviceExplorer ipRangeScanner;
	final DeviceDetectionReporter detectionReporter;
    final FirmwareService firmwareService;
	
    com.alroza.ppbe.core.result.ConnectionCheckResultProvider connectionCheckResultProvider;
    DeviceProbeListener ipAddressListener;
    
	/**
	 * Added to coreContext.deviceEventService by registerDeviceListener and removed by
	 * unregisterDeviceListener, so both calls work on this same object.
	 */
	final DeviceEventHandler deviceListener;
	
	com.alroza.ppbe.core.AppCore coreContext = null;
	/**
	 * Live session per device address. createTeam creates each session and handleDeviceRemoval
	 * removes it. The SNMP version, MIB type and SNMP setting getters read their per-device values
	 * from these sessions' connections.
	 */
	private ConcurrentHashMap<String, DeviceSession> devicesByAddress;
	/**
	 * Callbacks waiting on an address being added. registerDevices appends one shared callback per
	 * batch, and DeviceAddressRemovalTask drops that callback after TIMEOUT_MILLIS, deleting the
	 * entry once its list is empty.
	 */
	private ConcurrentHashMap<String, CopyOnWriteArrayList<TeamCallback>> listenersByAddress;
	/**
	 * Registration progress per address, where AddResult.NONE marks an add still pending.
	 * isDeviceProcessing throws DeviceNotFoundException for any address missing from this map.
	 */
	private ConcurrentHashMap<String, DeviceRegistration> statusByAddress;
	private RegistrationListener deviceStatusListener;
	
	final NodeCtrlExecutor nodeCtrlExecutor;
	
	/**
	 * Used as the delay before DeviceAddressRemovalTask detaches a batch's callback from an
	 * address.
	 */
	private static final long TIMEOUT_MILLIS = 10 * 60 * 1000; // 10 minutes
    
    private ConnectionCheckTask connectionCheckTask = null;
    /**
     * One listener instance serves every connection check run. startConnectionCheck retargets it
     * and wraps it in a new task each time.
     */
    private ConnectionCheckListener connectionCheckListener = new ConnectionCheckService();
	
	/**
	 * Declared volatile so that a thread on the unsynchronized fast path of getInstance sees a
	 * fully constructed instance once the reference is published.
	 */
	private static volatile CenterManager instance = null;
	
	/**
	 * Passed as the last argument when outlet control demands are submitted; the default is 1000.
	 */
	private Long outletCtrlDelay = 1000L;
	
	/**
	 * Double-checked locking. The volatile field is read once into a local for the common case.
	 * Only the first callers synchronize on the class, and there the null test is repeated so that
	 * two racing threads still create a single instance.
	 */
	public static final CenterManager getInstance() {
		CenterManager r = instance;
		if (r != null) {
			return r;
		}
		synchronized (CenterManager.class) {
			if (instance == null) {
				instance = new CenterManager();
			}
			return instance;
		}
	}
	
	/**
	 * The order of steps matters here. snmpManager must exist before initIpRanges stores its
	 * explore config in it. coreContext must be assigned before initListeners adds the probe
	 * listener to coreContext.probeService.
	 */
	private CenterManager() {
		scheduler = CenterConstants.SHORT_TIMER;
		dailyTimer = new Timer();
		detectionReporter = new DeviceDetectionReporter();
		firmwareService = new FirmwareService(new FirmwareUpdateRecorder(), new FirmwareConnectionHandler());
		// Built with the current SNMP setting map, which refreshSnmpSettings later replaces with a
		// rebuilt one.
		snmpManager = new DeviceExplorer(buildSnmpSettingMap(), scheduler, detectionReporter, "management");
		
		initIpRanges();
		ipRangeScanner = new com.alroza.ppbe.center.core.explorer.DeviceExplorer(scheduler);
		
        coreContext = com.alroza.ppbe.core.AppCore.getInstance(true);
        coreContext.probeService.setEnabled(true);

		initListeners();
		deviceListener = new DeviceEventHandler();
		devicesByAddress = new ConcurrentHashMap<String, DeviceSession>();
		listenersByAddress = new ConcurrentHashMap<String, CopyOnWriteArrayList<TeamCallback>>();
		statusByAddress = new ConcurrentHashMap<String, DeviceRegistration>();
		
		nodeCtrlExecutor = new NodeCtrlExecutor();
	}
	
	/**
	 * Startup sequence for the running server. It applies the host binding first, then syncs
	 * firmware info, starts the HTTPS listener on the stored port, adds the registration and
	 * device event listeners, and finally schedules the daily firmware check. Call it once after
	 * getInstance; finish undoes the listener and service steps.
	 */
	public void initial(){
		
    	// bind to the specified host address if it is configured and present
		DbSystemPreference dbSystemPreference = dbSystemPreferenceService.getDbSystemPreference();
		// The preference holds the chosen interface as JSON. It is applied only when parsing
		// succeeds and LocalNetworkInfo reports a MAC address for that address, so a stored
		// interface that is no longer present leaves the default host address in place.
		if(!"".equals(dbSystemPreference.getSpecificHostIp()) && dbSystemPreference.getSpecificHostIp() != null) {
			NetInterface netInterface = CollectionUtil.fromJson(dbSystemPreference.getSpecificHostIp(), NetInterface.class);
			if(netInterface != null) {
				if (LocalNetworkInfo.getInstance().getMacAddress(netInterface.getAddress()) != null) {
					InetAddress inetAddress;
					try {
						// An UnknownHostException is swallowed, which leaves both the host address
						// and the fixed-host flag unchanged.
						inetAddress = InetAddress.getByName(netInterface.getAddress());
						LocalNetworkInfo.getInstance().setLocalHostIp(inetAddress);
						LocalNetworkInfo.getInstance().setFixHostIp(true);
					} catch (UnknownHostException e) {
					}
				}
			}
		}
		
		// The boolean result is ignored here. The startup sync only refreshes the stored firmware
		// info and downloads files; pushing updates to devices happens in checkFirmwareUpdates.
		syncFirmwareInfo();
		
		// start https server
		coreContext.httpService.start(dbSystemPreference.getHttpsPort());
		
		deviceStatusListener = new RegistrationHandler();
		coreContext.teamService.registrationListeners.add(deviceStatusListener);
		registerDeviceListener();
		
		// The first run comes one hour after startup (3,600,000 ms), then the task repeats every
		// 24 hours (86,400,000 ms). Each run calls checkFirmwareUpdates, which syncs again before
		// deciding on updates.
		dailyTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				checkFirmwareUpdates();
			}
		}, 1000 * 60 * 60, 1000 * 60 * 60 * 24);
	}
	
	/**
	 * Pushes newer firmware to devices that opted in. It acts only if syncFirmwareInfo returns
	 * true. It keeps RMC, ATS and PDU devices that are either standalone or the daisy-chain member
	 * with role 0. It then builds one FirmwareUpdateParameter per kept device whose stored RMC
	 * firmware version is older than the latest known for its firmware type. All parameters go to
	 * firmwareService in one batch, and any exception is logged and ends the run.
	 */
	private void checkFirmwareUpdates() {
		try {
			boolean result = syncFirmwareInfo();
			
			if (result) {
				List<DbDevice> deviceList = dbDeviceService.getDeviceListWithoutPropertyAndState();
				
				if (!deviceList.isEmpty()) {
					// The devices were loaded without properties, so each property is attached
					// from a map keyed by device id. A device with no property row gets null and
					// is skipped further down.
					Map<Long, DbDeviceProperty> devicePropertyMap = dbDevicePropertyService.getDevicePropertyMap();
					List<DbDevice> validDeviceList = new ArrayList<>();
					
					for (DbDevice device: deviceList) {
						DeviceType type = device.getType();
						if (type == DeviceType.RMC || type == DeviceType.ATS || type == DeviceType.PDU) {
							DbDeviceProperty property = devicePropertyMap.get(device.getId());
							device.setProperty(property);
							
							// For daisy-chained devices only the role-0 member is kept, so a chain
							// yields a single update entry rather than one per member.
							if (!device.isDaisyChainDevice()) {
								validDeviceList.add(device);
							} else if (device.getDaisyChainRole() == 0) {
								validDeviceList.add(device);
							}
						}
					}
					
					if (!validDeviceList.isEmpty()) {
						List<FirmwareUpdateParameter> parameterList = new ArrayList<>();
						Map<com.alroza.ppbe.core.firmware.model.FirmwareType, DbFirmwareInfo> firmwareInfoMap = dbFirmwareInfoService.getDbFirmwareInfoMap();
						String baseDir = firmwareService.getFirmwareDirectory();
						
						for (DbDevice device: validDeviceList) {
							DbDeviceProperty property = device.getProperty();
							
							if (property != null && property.getRmcFirmwareAutoUpdate()) {
								DbFirmwareInfo firmwareInfo = firmwareInfoMap.get(property.getRmcFirmwareType());
								
								// Only a negative compareVersion result queues an update. A
								// firmware type with no stored firmware info row also skips the
								// device.
								if (firmwareInfo != null && CompareUtil.compareVersion(property.getRmcFirmware(), firmwareInfo.getRmcFirmwareVersion()) < 0) {
									// The local directory is the base directory, then the firmware
									// type, then the version, each joined with the platform
									// separator.
									String currentFirmwareDir = baseDir + File.separator + firmwareInfo.getFirmwareType() + File.separator + firmwareInfo.getRmcFirmwareVersion();
									
									FirmwareUpdateParameter firmwareUpdateParameter = new FirmwareUpdateParameter();
									firmwareUpdateParameter.setIp(device.getAddress());
									firmwareUpdateParameter.setAccount(property.getRmcFirmwareUser());
									firmwareUpdateParameter.setPassword(property.getRmcFirmwarePwd());
									firmwareUpdateParameter.setCurrentVersion(property.getRmcFirmware());
									firmwareUpdateParameter.setTargetVersion(firmwareInfo.getRmcFirmwareVersion());
									firmwareUpdateParameter.setRmcFirmwareType(firmwareInfo.getFirmwareType());
									firmwareUpdateParameter.setFtpPort(property.getRmcFirmwareFtpPort());
									firmwareUpdateParameter.setScpPort(property.getRmcFirmwareScpPort());
									firmwareUpdateParameter.setConnectionTimeout(property.getRmcFirmwareConnectionTimeout());
									firmwareUpdateParameter.setUploadTimeout(property.getRmcFirmwareUploadTimeout());
									firmwareUpdateParameter.setMaxRetryCount(property.getRmcFirmwareMaxRetryCount());
									
									// The two lists stay index-aligned: entry i of pathList is the
									// local copy of the remote name at entry i of nameList. Slots
									// are taken in order 1 to 5 and empty slots are skipped; for
									// example, with slots 1 and 3 set and slot 2 empty, each list
									// gets two entries.
									ArrayList<String> pathList = new ArrayList<>();
									ArrayList<String> nameList = new ArrayList<>();
									
									if (firmwareInfo.getFirmwareFileName1() != null && !firmwareInfo.getFirmwareFileName1().isEmpty()) {
										String fileName = FirmwareDownloader.getLocalFileName(firmwareInfo.getFirmwareFileName1());
										pathList.add(currentFirmwareDir + File.separator + fileName);
										nameList.add(firmwareInfo.getFirmwareFileName1());
									}
									
									if (firmwareInfo.getFirmwareFileName2() != null && !firmwareInfo.getFirmwareFileName2().isEmpty()) {
										String fileName = FirmwareDownloader.getLocalFileName(firmwareInfo.getFirmwareFileName2());
										pathList.add(currentFirmwareDir + File.separator + fileName);
										nameList.add(firmwareInfo.getFirmwareFileName2());
									}
									
									if (firmwareInfo.getFirmwareFileName3() != null && !firmwareInfo.getFirmwareFileName3().isEmpty()) {
										String fileName = FirmwareDownloader.getLocalFileName(firmwareInfo.getFirmwareFileName3());
										pathList.add(currentFirmwareDir + File.separator + fileName);
										nameList.add(firmwareInfo.getFirmwareFileName3());
									}
									
									if (firmwareInfo.getFirmwareFileName4() != null && !firmwareInfo.getFirmwareFileName4().isEmpty()) {
										String fileName = FirmwareDownloader.getLocalFileName(firmwareInfo.getFirmwareFileName4());
										pathList.add(currentFirmwareDir + File.separator + fileName);
										nameList.add(firmwareInfo.getFirmwareFileName4());
									}
									
									if (firmwareInfo.getFirmwareFileName5() != null && !firmwareInfo.getFirmwareFileName5().isEmpty()) {
										String fileName = FirmwareDownloader.getLocalFileName(firmwareInfo.getFirmwareFileName5());
										pathList.add(currentFirmwareDir + File.separator + fileName);
										nameList.add(firmwareInfo.getFirmwareFileName5());
									}
									
									firmwareUpdateParameter.setFilePaths(pathList);
									firmwareUpdateParameter.setFileNames(nameList);
									
									parameterList.add(firmwareUpdateParameter);
								}
							}
						}
						
						if (parameterList.size() > 0) {
							firmwareService.updateFirmware(parameterList);
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.println(e);
		}
	}
	
	/**
	 * Fetches the latest firmware catalogue and mirrors it into the database. For each firmware
	 * type it loads or creates the row, overwrites the version, release note and file names, saves
	 * the row, and downloads the files into the firmware directory. It returns true only on HTTP
	 * 200 with a successful body. A null response, another status, a failed body or any exception
	 * (which is logged) gives false, and rows saved before an exception stay saved.
	 */
	public boolean syncFirmwareInfo() {
		boolean result = false;
		
		try {
			ResponseEntity<FirmwareQueryResponse> responseEntity = FirmwareDownloader.queryLatestFirmware();
			
			if (responseEntity != null) {
				if (responseEntity.getStatusCode() == HttpStatus.OK) {
					if (responseEntity.getBody().isSuccess()) {
						// The result list is cast through a raw List to RmcFirmwareInfo, so
						// element types are checked only as each element is read in the loop.
						List<RmcFirmwareInfo> firmwareInfoList = (List<RmcFirmwareInfo>) (List) responseEntity.getBody().getResult().getFirmwareInfoList();
						for (RmcFirmwareInfo rmcFirmwareInfo: firmwareInfoList) {
							DbFirmwareInfo dbFirmwareInfo = dbFirmwareInfoService.getDbFirmwareInfoByFirmwareType(rmcFirmwareInfo.getFirmwareType());
							
							if (dbFirmwareInfo == null) {
								dbFirmwareInfo = new DbFirmwareInfo();
							}
							
							dbFirmwareInfo.setFirmwareType(rmcFirmwareInfo.getFirmwareType());
							dbFirmwareInfo.setRmcFirmwareVersion(rmcFirmwareInfo.getVersion());
							dbFirmwareInfo.setReleaseNote(rmcFirmwareInfo.getReleaseNote());
							
							List<String> fileNames = rmcFirmwareInfo.getFileNames();
							if (fileNames != null && !fileNames.isEmpty()) {
								// With a single file the other four slots are cleared, so names
								// left over from an earlier release with more files do not
								// survive. If the list is null or empty, all five slots keep their
								// previous values.
								if (fileNames.size() == 1) {
									dbFirmwareInfo.setFirmwareFileName1(fileNames.get(0));
									dbFirmwareInfo.setFirmwareFileName2(null);
									dbFirmwareInfo.setFirmwareFileName3(null);
									dbFirmwareInfo.setFirmwareFileName4(null);
									dbFirmwareInfo.setFirmwareFileName5(null);
								} else {
									// file names containing "data" come first
									fileNames.sort((a, b) -> Boolean.compare(b.contains("data"), a.contains("data")));
									dbFirmwareInfo.setFirmwareFileName1(fileNames.size() > 0 ? fileNames.get(0) : null);
									dbFirmwareInfo.setFirmwareFileName2(fileNames.size() > 1 ? fileNames.get(1) : null);
									dbFirmwareInfo.setFirmwareFileName3(fileNames.size() > 2 ? fileNames.get(2) : null);
									dbFirmwareInfo.setFirmwareFileName4(fileNames.size() > 3 ? fileNames.get(3) : null);
									dbFirmwareInfo.setFirmwareFileName5(fileNames.size() > 4 ? fileNames.get(4) : null);
								}
							}
							
							dbFirmwareInfoService.save(dbFirmwareInfo);
							// The download runs right after each save in the same loop. If it
							// throws, the catch below ends the loop, later firmware types are not
							// synced, and the result stays false.
							FirmwareDownloader.downloadFiles(rmcFirmwareInfo, firmwareService.getFirmwareDirectory());
						}
						
						result = true;
					} else {
						result = false;
					}
				}
			}
		} catch (Exception e) {
			Logger.println(e);
		}
		
		return result;
	}
	
	/**
	 * Restarts the periodic tasks, then queues background SNMP queries for every stored device
	 * based on its type and cached state, and finally reloads the SNMPv3 users. Three-phase PDUs
	 * always get a threshold query; depending on their properties and bank data they also get
	 * outlet state, outlet load and bank load queries. Other devices get only the outlet state
	 * query, and only when a property row exists and the architecture is not MONITOR.
	 */
	public void refreshDevices() {
        startLegacyMonitorTask();
	    startDeviceRefreshTask();
        startStatusTask();
	    
	    List<DbDevice> deviceList = dbDeviceService.getDeviceListWithoutPropertyAndState();
	    Map<Long, DbDeviceProperty> devicePropertyMap = dbDevicePropertyService.getDevicePropertyMap();
        Map<Long, DbDeviceStatePduStatus> deviceStatePduStatusMap = dbDeviceStatePduStatusService.getDeviceStatePduStatusMap();
        
        // The property and PDU status maps are keyed by device id and may lack entries. The null
        // checks below turn a missing entry into a skipped query.
        if (deviceList != null) {
            for (DbDevice device: deviceList) {
                DbDeviceProperty deviceProperty = devicePropertyMap.get(device.getId());
                DbDeviceStatePduStatus deviceStatePduStatus = deviceStatePduStatusMap.get(device.getId());
                
                if (device.getType() == DeviceType.PDU && device.isThreePhase()) {
                    // query threshold
                    queryThreePhaseLoad(device, false);
                    
                    if (deviceProperty != null) {
                        if (deviceProperty.getPduArch() != PduArchitecture.MONITOR) {
                            // query outlet state
                            queryDeviceOutputState(device, false);
                        }
                        
                        if (device.getMboPDU()) {
                            // query outlet load threshold for mbo outlets
                            queryOutletLoad(device, false);
                        }
                    }
                    
                    // Bank thresholds are queried only when the stored PDU status lists at least
                    // one bank.
                    if (deviceStatePduStatus != null && !deviceStatePduStatus.getBankList().isEmpty()) {
                        // query bank load threshold
                        queryBankLoad(device, false);
                    }
                } else {    
                    if (deviceProperty != null) {
                        if (deviceProperty.getPduArch() != PduArchitecture.MONITOR) {
                            // query outlet state
                            queryDeviceOutputState(device, false);
                        }
                    }
                }
            }
        }
        
        // refresh snmpv3 settings
        resetUsmUserForSnmpV3();
	}
	
	/**
	 * The steps run in order inside one try block. An exception from any step is discarded and the
	 * remaining steps do not run.
	 */
	public void finish() {
		try {
			unregisterDeviceListener();
			
			coreContext.teamService.registrationListeners.remove(deviceStatusListener);
			
			coreContext.httpService.stop();
			coreContext.executor.shutdown();
			firmwareService.shutdown();
			dailyTimer.cancel();
		} catch (Exception e) {}
	}
	
	/**
	 * Creates the result provider used by getConnectionCheckResultSource and attaches an SNMP
	 * probe listener. It is called from the constructor, so coreContext must already be set.
	 */
	private void initListeners() {

        connectionCheckResultProvider = new com.alroza.ppbe.core.result.ConnectionCheckResultProvider();

		ipAddressListener = new SnmpProbeService();
		coreContext.probeService.addListener(ipAddressListener);
	}
	
	public void registerDeviceListener() {
		coreContext.deviceEventService.addListener(deviceListener);
	}
	
	public void unregisterDeviceListener() {
		coreContext.deviceEventService.removeListener(deviceListener);
	}

	public DeviceDetectionReporter getDetectionReporter() {
		return detectionReporter;
	}
	
	public DeviceExplorer getSnmpManager() {
		return snmpManager;
	}
	
	public com.alroza.ppbe.center.core.explorer.DeviceExplorer getIpRangeScanner() {
		return ipRangeScanner;
	}
	
	public DeviceEventHandler getDeviceListener() {
		return deviceListener;
	}
	
	public com.alroza.ppbe.core.AppCore getCoreContext() {
		return coreContext;
	}
	
	public DeviceSession getTeamByAddress(String address) {
		return devicesByAddress.get(address);
	}
	
	public DeviceRegistration getStatusByAddress(String address) {
		return statusByAddress.get(address);
	}
	
	public CopyOnWriteArrayList<TeamCallback> getListenersByAddress(String address) {
		return listenersByAddress.get(address);
	}
	
	public NodeCtrlExecutor getNodeCtrlExecutor() {
		return nodeCtrlExecutor;
	}
	
	/**
	 * Updates only sessions already in devicesByAddress. Sessions created later get their key from
	 * system preferences in createTeam.
	 */
	public void setEncryptionKeyForAll(String key) {
		for (DeviceSession d : devicesByAddress.values()) {
			d.getConnection().setEncryptionKey(key);
		}
	}
	
	// SNMP Manager Demand
	
	public DemandType.DemandTypeKind getSnmpVersion(String deviceAddress) {
	    // Falls back to V1 when the address has no session or the session's connection holds no
	    // version.
	    DeviceSession ps = devicesByAddress.get(deviceAddress);
		DemandTypeKind version = DemandType.DemandTypeKind.V1;
		if (ps != null) {
		    if (ps.getConnection().getSnmpVersion() != null) {
		        version = ps.getConnection().getSnmpVersion();
		    }
		}
		return version;
	}
	
	/**
	 * Defaults to the CPS MIB when the address is unknown or the MIB type is unset.
	 */
	public DeviceType2 getMibType(String deviceAddress) {
	    DeviceSession ps = devicesByAddress.get(deviceAddress);
		DeviceType2 type = DeviceType2.CPS;		// default
		if (ps != null) {
		    if (ps.getConnection().getMibType() != null) {
		        type = ps.getConnection().getMibType();
		    }
		}
		return type;
	}
	
	/**
	 * Returns the session's own setting object, so changes made to it, as bindSnmpSetting does
	 * with the SNMP id, affect that session. For unknown addresses a new SnmpSettingAccess is
	 * built on each call.
	 */
	public DemandType getSnmpSetting(String deviceAddress) {
	    DeviceSession ps = devicesByAddress.get(deviceAddress);
		if (ps != null) {
		    if (ps.getConnection().getSnmpSetting() != null) {
			    return ps.getConnection().getSnmpSetting();
			}
		}
		return new SnmpSettingAccess();
	}
	
	/**
	 * Rebuilds the SNMPv3 users from stored settings. Each v3 setting becomes a demand type
	 * carrying its id, and the list is handed to UsmUserManager under the "management" context.
	 * When there are no settings, or no v3 settings, nothing is reset.
	 */
	public void resetUsmUserForSnmpV3() {
    	List<DbSNMPSetting> snmpSettingList = dbSNMPService.getSNMPSettings();
        if (snmpSettingList != null && !snmpSettingList.isEmpty()) {
            List<DemandType> usmParams = new ArrayList<>();
            for (DbSNMPSetting snmpSetting: snmpSettingList) {
                if (snmpSetting.getSnmpType() == SNMPType.SNMPv3.getValue()) {
                    DemandType demandType = new SnmpSettingAccess();
                    demandType.setSnmpId(snmpSetting.getId());
                    usmParams.add(demandType);
                }
            }
            
            if (!usmParams.isEmpty()) {
                UsmUserManager.getInstance().resetUsers(usmParams, "management");
            }
        }
	}
	
	/**
	 * Switches a registered device to another stored SNMP setting. It returns true only when the
	 * device row, its live session, the session's connection and the setting all exist. In that
	 * case the session's version, MIB type and setting id are updated in memory and the id is
	 * saved on the device row. If any piece is missing it returns false and changes nothing.
	 */
	public boolean bindSnmpSetting(Long deviceId, Long snmpId) {
		DbDevice dbDevice = dbDeviceService.getDeviceById(deviceId);
		
		if (dbDevice != null) {
		    DeviceSession ps = devicesByAddress.get(dbDevice.getAddress());
	        
	        if (ps != null) {
	            if (ps.getConnection() != null) {
	                DbSNMPSetting dbSNMPSetting = dbSNMPService.getSNMPSettingById(snmpId);
	                
					if (dbSNMPSetting != null) {
						// SNMP types other than SNMPv1 and SNMPv3 stay at V1.
						DemandTypeKind demandTypeKind = DemandTypeKind.V1;
						if (dbSNMPSetting.getSnmpType() == SNMPType.SNMPv1.getValue()) {
                            demandTypeKind = DemandTypeKind.V1;
                        } else if (dbSNMPSetting.getSnmpType() == SNMPType.SNMPv3.getValue()) {
                            demandTypeKind = DemandTypeKind.V3;
                        }
						
						// MIB codes 0, 1 and 2 map to CPS, APC and EATON. Any other code falls
						// back to CPS, the same default that getMibType uses.
						DeviceType2 mibType = DeviceType2.CPS;
						if (dbSNMPSetting.getMibType() == 0) 
						    mibType = DeviceType2.CPS;
						else if (dbSNMPSetting.getMibType() == 1)
						    mibType = DeviceType2.APC;
						else if (dbSNMPSetting.getMibType() == 2)
						    mibType = DeviceType2.EATON;
						
						ps.getConnection().setSnmpVersion(demandTypeKind);
						ps.getConnection().setMibType(mibType);
						ps.getConnection().getSnmpSetting().setSnmpId(snmpId);
						
						dbDevice.setSnmpId(snmpId);
						dbDeviceService.saveDevice(dbDevice);
						
						return true;
					}
				}
	        }
	    }
		
		return false;
	}
	
	/**
	 * Like setEncryptionKeyForAll, this affects only current sessions and is not persisted.
	 */
	public void setSnmpVersionForAll(DemandType.DemandTypeKind version) {
		for (DeviceSession d : devicesByAddress.values()) {
			d.getConnection().setSnmpVersion(version);
		}
	}
	
	/**
	 * Renames a device over SNMP using the session's setting, version and MIB type. A null address
	 * returns without submitting, so the token is not handed to any demand. Daisy-chain members
	 * write the DEVICE_NAME column at role + 1, so role 0 writes index 1. Standalone devices write
	 * the NAME config property with no index.
	 */
	public void sendSnmpSetup(String name, DbDevice dbDevice, Object token, SystemEvent2 event, DbUserActionLog userActionLog) {
		String ip = dbDevice.getAddress();
		
        if (ip == null) {
            return ;
        }
        
		DemandType demandType = getSnmpSetting(ip);
		DemandTypeKind snmpVersion = getSnmpVersion(ip);
		DeviceType2 mibType = getMibType(ip);
		
		if (dbDevice.isDaisyChainDevice()) {
			DeviceRenameDemand2 demand = 
				new DeviceRenameDemand2(DemandOwner.SNMP_SETUP_DEMAND, 
					dbDevice.getAddress(), snmpVersion, demandType, mibType, dbDevice, event, token, userActionLog);
			Cell deviceNameCell = new Cell(String.class);
			deviceNameCell.key = DemandKey.DEVICE_NAME;
			deviceNameCell.index = dbDevice.getDaisyChainRole() + 1;
            deviceNameCell.setValue(name);
            demand.addCell(deviceNameCell);
			coreContext.snmpService.submit(demand, true);
		} else {
			DeviceRenameDemand demand = 
				new DeviceRenameDemand(DemandOwner.SNMP_SETUP_DEMAND, 
					dbDevice.getAddress(), snmpVersion, demandType, mibType, dbDevice, event, token, userActionLog);
			Cell deviceNameCell = new Cell(String.class);
			deviceNameCell.key = ConfigProperty.NAME;
            deviceNameCell.setValue(name);
            demand.addCell(deviceNameCell);
			coreContext.snmpService.submit(demand, true);
		}
	}

	/**
	 * Renames a load entry using fixed defaults: a new SnmpSettingAccess, V1 and CPS. No session
	 * lookup is done for the load's address.
	 */
	public void sendSnmpSetupLoad(String name, DbDeviceLoad dbDevice, Object token, SystemEvent2 event, DbUserActionLog userActionLog) {
		DemandType demandType = new SnmpSettingAccess();		// just default
		DeviceType2 mibType = DeviceType2.CPS;
		DemandTypeKind snmpVersion = DemandTypeKind.V1;
		
		DeviceRenameDemand demand = new DeviceRenameDemand(DemandOwner.SNMP_SETUP_DEMAND, 
				dbDevice.getAddress(), snmpVersion, demandType, mibType, dbDevice, event, token, userActionLog);
		Cell deviceNameCell = new Cell(String.class);
		deviceNameCell.key = ConfigProperty.NAME;
        deviceNameCell.setValue(name);
        demand.addCell(deviceNameCell);
		coreContext.snmpService.submit(demand, true);
	}
	
	/**
	 * The provider gets the address together with that device's SNMP setting, or a fresh default
	 * setting if the device has none.
	 */
	public ConnectionCheckResultSource getConnectionCheckResultSource(String deviceIp) {
		DemandType demand = getSnmpSetting(deviceIp);
		return connectionCheckResultProvider.getSource(deviceIp, demand);
	}
	
	// SNMP Manager Handle
	
	public void queryThreePhaseLoad(DbDevice dbDevice, Boolean isExecuteImmediate) {
	    // Queues a read of the device and phase load limits and thresholds for one daisy-chain
	    // member. Single-value cells use index role + 1, while the DemandMapValue entries carry no
	    // index. isExecuteImmediate is unboxed in the final if, so it must not be null. True
	    // submits at once; false queues with the 10 argument that every background query in this
	    // class uses.
	    String ip = dbDevice.getAddress();
	    Integer role = dbDevice.getDaisyChainRole();
		DemandType demandType = getSnmpSetting(ip);
		
		DaisyChainThresholdTask demand = new DaisyChainThresholdTask(DemandOwner.SNMP_QUERY_DEMAND, 
				ip, getSnmpVersion(ip), demandType, getMibType(ip), role);
		Cell deviceOverloadLimitCell = new Cell(Integer.class);
	   	Cell phaseOverloadLimitCell = new Cell(Integer.class);
		deviceOverloadLimitCell.key = DemandKey.DEVICE_OVERLOAD_LIMIT;
		phaseOverloadLimitCell.key = DemandKey.PHASE_OVERLOAD_LIMIT;
		deviceOverloadLimitCell.index = role + 1;
		phaseOverloadLimitCell.index = role + 1;
	    demand.addCell(deviceOverloadLimitCell);
		demand.addCell(phaseOverloadLimitCell);
		
		Cell deviceLowLoadCell = new Cell(Integer.class);
		Cell deviceNearOverloadCell = new Cell(Integer.class);
		Cell deviceOverloadCell = new Cell(Integer.class);
		deviceLowLoadCell.key = DemandKey.DEVICE_LOW_LOAD_THRESHOLD;
		deviceNearOverloadCell.key = DemandKey.DEVICE_NEAR_OVERLOAD_THRESHOLD;
		deviceOverloadCell.key = DemandKey.DEVICE_OVERLOAD_THRESHOLD;
		deviceLowLoadCell.index = role + 1;
		deviceNearOverloadCell.index = role + 1;
		deviceOverloadCell.index = role + 1;
		demand.addCell(deviceLowLoadCell);
		demand.addCell(deviceNearOverloadCell);
		demand.addCell(deviceOverloadCell);

		DemandMapValue phaseLoadThresholdIndex = new DemandMapValue(Integer.class);
		DemandMapValue phaseLoadThresholdNumber = new DemandMapValue(Integer.class);
		DemandMapValue phaseLowLoadThreshold = new DemandMapValue(Integer.class);
		DemandMapValue phaseNearOverloadThreshold = new DemandMapValue(Integer.class);
		DemandMapValue phaseOverloadThreshold = new DemandMapValue(Integer.class);
		phaseLoadThresholdIndex.key = DemandKey.PHASE_LOAD_THRESHOLD_MODULE_INDEX;
		phaseLoadThresholdNumber.key = DemandKey.PHASE_LOAD_THRESHOLD_NUMBER;
		phaseLowLoadThreshold.key = DemandKey.PHASE_LOW_LOAD_THRESHOLD;
		phaseNearOverloadThreshold.key = DemandKey.PHASE_NEAR_OVERLOAD_THRESHOLD;
		phaseOverloadThreshold.key = DemandKey.PHASE_OVERLOAD_THRESHOLD;
		demand.addCell((Cell) phaseLoadThresholdIndex);
		demand.addCell((Cell) phaseLoadThresholdNumber);
		demand.addCell((Cell) phaseLowLoadThreshold);
		demand.addCell((Cell) phaseNearOverloadThreshold);
		demand.addCell((Cell) phaseOverloadThreshold);
		
		if (isExecuteImmediate) {
			coreContext.snmpService.submit(demand, true, true, 0);
		} else {
			coreContext.snmpService.submit(demand, true, false, 10);
		}
	}
	
	/**
	 * Adds the three device-level threshold writes in an order chosen against the device's stored
	 * limits. By default near-overload is written first, then overload, then low-load. If the new
	 * near-overload is at or above the stored overload, overload is written first and low-load
	 * last. If it is at or below the stored low-load, the order is low-load, near-overload,
	 * overload, and this test wins when both hold. Example: with stored overload 80 and new values
	 * 90/85/20, the writes go 90, 85, 20.
	 */
	private boolean addDeviceLoadThresholds(DbDevice device, NodeMenuDeviceLoadThresholdData loadThresholdData, DeviceLoadThresholdSaveTask demand) {
		DemandKey[] key = {
			DemandKey.DEVICE_OVERLOAD_THRESHOLD, 
			DemandKey.DEVICE_NEAR_OVERLOAD_THRESHOLD, 
			DemandKey.DEVICE_LOW_LOAD_THRESHOLD
		};
		Integer[] valueInt = new Integer[3];
		// These are positions into key and valueInt: 0 is overload, 1 is near-overload and 2 is
		// low-load.
		Integer[] keyIndex = {1, 0, 2};
		Integer role = device.getDaisyChainRole();
		boolean result = false;
		
		// Integer.parseInt runs outside the try below, so a non-numeric string throws
		// NumberFormatException to the caller. Callers only check that the strings are non-null
		// and non-empty.
		valueInt[0] = Integer.parseInt(loadThresholdData.getOverload());
		valueInt[1] = Integer.parseInt(loadThresholdData.getNearOverload());
		valueInt[2] = Integer.parseInt(loadThresholdData.getLowLoad());
		
		// the write order depends on where the new near-overload value lies against the current limits
		if (valueInt[1] >= device.getDeviceOverload()) {
			keyIndex[0] = 0;
			keyIndex[1] = 1;
			keyIndex[2] = 2;
		}
		
		if (valueInt[1] <= device.getDeviceLowLoad()) {
			keyIndex[0] = 2;
			keyIndex[1] = 1;
			keyIndex[2] = 0;
		}
		
		for (Integer index : keyIndex) {
			try {
				Cell cell = new Cell(Integer.class);
				
				cell.key = key[index];
				// The cell index is role + 1, so role 0 writes index 1.
				cell.index = role + 1;
	            cell.setValue(valueInt[index]);
	            demand.addCell(cell);
	            result = true;
	        } catch (NumberFormatException e) {}
		}
		
		return result;
	}
	
	/**
	 * Phase-level counterpart for phases 1, 2 and 3, indexed by the phase's stored SNMP appendix
	 * instead of role + 1. Any other index, or a negative appendix, returns false without adding
	 * cells. The default order is near-overload, overload, low-load. A new near-overload at or
	 * above the stored phase overload gives overload, low-load, near-overload. One at or below the
	 * stored phase low-load gives low-load, overload, near-overload. In both of these cases
	 * near-overload is written last.
	 */
	private boolean addPhaseLoadThresholds(DbDevice device, ThreePhaseInfo info, int index, DeviceLoadThresholdSaveTask demand) {
		DemandKey[] key = {
			DemandKey.PHASE_OVERLOAD_THRESHOLD, 
			DemandKey.PHASE_NEAR_OVERLOAD_THRESHOLD, 
			DemandKey.PHASE_LOW_LOAD_THRESHOLD
		};
		Integer[] valueInt = new Integer[3];
		Integer[] keyIndex = {1, 0, 2};
		Integer role = -1;
		boolean result = false;
		
		if (index == 1) {
			role = device.getSnmpPhase1Appendix();
		} else if (index == 2) {
			role = device.getSnmpPhase2Appendix();
		} else if (index == 3) {
			role = device.getSnmpPhase3Appendix();
		}
		
        if (role < 0) {
        	return false;
        }
		
		valueInt[0] = Integer.parseInt(info.getOverload());
		valueInt[1] = Integer.parseInt(info.getNearOverload());
		valueInt[2] = Integer.parseInt(info.getLowLoad());
		
		Integer phaseOverload = 0;
		Integer phaseLowLoad = 0;
		if (index == 1) {
			phaseOverload = device.getPhase1Overload();
			phaseLowLoad = device.getPhase1LowLoad();
		} else if (index == 2) {
			phaseOverload = device.getPhase2Overload();
			phaseLowLoad = device.getPhase2LowLoad();
		} else if (index == 3) {
			phaseOverload = device.getPhase3Overload();
			phaseLowLoad = device.getPhase3LowLoad();
		}	
		
		// Example: with stored phase limits 50 (overload) and 5 (low-load) and new values 60, 55,
		// 10, 55 is at least 50, so the writes go 60, 10, 55.
		if (valueInt[1] >= phaseOverload) {
			keyIndex[0] = 0;
			keyIndex[1] = 2;
			keyIndex[2] = 1;
		}
		
		if (valueInt[1] <= phaseLowLoad) {
			keyIndex[0] = 2;
			keyIndex[1] = 0;
			keyIndex[2] = 1;
		}
		
		for (Integer keyIndex2 : keyIndex) {
			try {
				Cell cell = new Cell(Integer.class);
				
				cell.key = key[keyIndex2];
				// The appendix is used as it is, without the +1 applied to daisy-chain roles.
				cell.index = role;
	            cell.setValue(valueInt[keyIndex2]);
	            demand.addCell(cell);
	            result = true;
	        } catch (NumberFormatException e) {}
		}
		
		return result;
	}
	
	/**
	 * Builds one save demand for device and phase thresholds together. Device thresholds are added
	 * only when all three strings are non-empty. Phase thresholds are added only when the list has
	 * exactly three entries, and each phase needs all three values non-null. The demand is
	 * submitted immediately only if at least one cell was added, so a request with nothing usable
	 * sends nothing.
	 */
	public void applyDeviceLoadThreshold(DbDevice dbDevice, NodeMenuDeviceLoadThresholdData loadThresholdData, DbUserActionLog userActionLog) {
		String ip = dbDevice.getAddress();
        Integer role = dbDevice.getDaisyChainRole();
		boolean flag = false;
		DemandType demandType = getSnmpSetting(ip);
		
		DeviceLoadThresholdSaveTask demand = new DeviceLoadThresholdSaveTask(DemandOwner.SNMP_SETUP_DEMAND, 
				ip, getSnmpVersion(ip), demandType, getMibType(ip), role, loadThresholdData, userActionLog);

		// Launch device load threshold
		if (loadThresholdData.getOverload() != null && !loadThresholdData.getOverload().isEmpty() &&
			loadThresholdData.getNearOverload() != null && !loadThresholdData.getNearOverload().isEmpty() &&
			loadThresholdData.getLowLoad() != null && !loadThresholdData.getLowLoad().isEmpty()) {
			flag = addDeviceLoadThresholds(dbDevice, loadThresholdData, demand);
		}
		
		// Launch phase threshold
		if (loadThresholdData.getThreePhaseInfoList() != null && loadThresholdData.getThreePhaseInfoList().size() == 3) {
			ThreePhaseInfo p1 = loadThresholdData.getThreePhaseInfoList().get(0);
			ThreePhaseInfo p2 = loadThresholdData.getThreePhaseInfoList().get(1);
			ThreePhaseInfo p3 = loadThresholdData.getThreePhaseInfoList().get(2);
			
			if (p1.getLowLoad() != null && p1.getNearOverload() != null && p1.getOverload() != null) {
				// Boolean |= evaluates its right side every time, so each phase is added even
				// after an earlier one has set the flag.
				flag |= addPhaseLoadThresholds(dbDevice, p1, 1, demand);
			}
			
			if (p2.getLowLoad() != null && p2.getNearOverload() != null && p2.getOverload() != null) {
				flag |= addPhaseLoadThresholds(dbDevice, p2, 2, demand);
			}
			
			if (p3.getLowLoad() != null && p3.getNearOverload() != null && p3.getOverload() != null) {
				flag |= addPhaseLoadThresholds(dbDevice, p3, 3, demand);
			}
		}
		
		if (flag) {
			coreContext.snmpService.submit(demand, true, true, 0);
		}
	}
		
	/**
	 * Queues a read of the outlet load limit and the outlet threshold tables. Unlike the
	 * three-phase query, no cell here carries a role-based index, although role is passed to the
	 * demand.
	 */
	public void queryOutletLoad(DbDevice dbDevice, Boolean isExecuteImmediate) {
	    String ip = dbDevice.getAddress();
	    Integer role = dbDevice.getDaisyChainRole();
		DemandType demandType = getSnmpSetting(ip);
		
		DaisyChainOutletThresholdTask demand = new DaisyChainOutletThresholdTask(DemandOwner.SNMP_QUERY_DEMAND, 
				ip, getSnmpVersion(ip), demandType, getMibType(ip), role);
		DemandMapValue outletLoadLimit = new DemandMapValue(Integer.class);
		outletLoadLimit.key = DemandKey.OUTLET_LOAD_LIMIT;
	    demand.addCell((Cell) outletLoadLimit);
	    
		DemandMapValue outletLoadThresholdIndex = new DemandMapValue(Integer.class);
		outletLoadThresholdIndex.key = DemandKey.OUTLET_LOAD_THRESHOLD_MODULE_INDEX;
		demand.addCell((Cell) outletLoadThresholdIndex);
		
		DemandMapValue outletLoadThresholdNumber = new DemandMapValue(Integer.class);
		outletLoadThresholdNumber.key = DemandKey.OUTLET_LOAD_THRESHOLD_NUMBER;
		demand.addCell((Cell) outletLoadThresholdNumber);
		
		DemandMapValue outletLowLoadThreshold = new DemandMapValue(Integer.class);
		DemandMapValue outletNearOverloadThreshold = new DemandMapValue(Integer.class);
		DemandMapValue outletOverloadThreshold = new DemandMapValue(Integer.class);
		outletLowLoadThreshold.key = DemandKey.OUTLET_LOW_LOAD_THRESHOLD;
		outletNearOverloadThreshold.key = DemandKey.OUTLET_NEAR_OVERLOAD_THRESHOLD;
		outletOverloadThreshold.key = DemandKey.OUTLET_OVERLOAD_THRESHOLD;
		demand.addCell((Cell) outletLowLoadThreshold);
		demand.addCell((Cell) outletNearOverloadThreshold);
		demand.addCell((Cell) outletOverloadThreshold);
		
		if (isExecuteImmediate) {
			coreContext.snmpService.submit(demand, true, true, 0);
		} else {
			coreContext.snmpService.submit(demand, true, false, 10);
		}
	}
	
	/**
	 * Outlet counterpart of addPhaseLoadThresholds. It looks up the stored outlet by device id and
	 * outlet id, and returns false if the outlet is missing or its threshold appendix is negative.
	 * Otherwise it writes all three cells at that appendix, ordered by the same rule against the
	 * outlet's stored overload and low-load.
	 */
	private boolean addOutletLoadThresholds(DbDevice device, Integer outletId, NodeMenuOutletLoadThresholdData loadThresholdData, OutletLoadThresholdSaveTask demand) {
		DemandKey[] key = {
			DemandKey.OUTLET_OVERLOAD_THRESHOLD, 
			DemandKey.OUTLET_NEAR_OVERLOAD_THRESHOLD, 
			DemandKey.OUTLET_LOW_LOAD_THRESHOLD
		};
		Integer[] valueInt = new Integer[3];
		Integer[] keyIndex = {1, 0, 2};
		boolean result = false;
		
		DbDeviceOutlet deviceOutlet = dbDeviceOutletService.getDeviceOutletByDeviceIdAndOutletId(device.getId(), outletId);
		if (deviceOutlet == null) {
			return false;
		}
		
		Integer appendix = deviceOutlet.getSnmpOutletLoadThresholdAppendix();
		
		if (appendix < 0) {
			return false;
		}
		
		valueInt[0] = Integer.parseInt(loadThresholdData.getOverload());
		valueInt[1] = Integer.parseInt(loadThresholdData.getNearOverload());
		valueInt[2] = Integer.parseInt(loadThresholdData.getLowLoad());
		
		// Example: with stored outlet limits 16 and 2 and new values 14/12/1, neither test holds,
		// so the default order applies: 12, then 14, then 1.
		if (valueInt[1] >= deviceOutlet.getOverload()) {
			keyIndex[0] = 0;
			keyIndex[1] = 2;
			keyIndex[2] = 1;
		}
		
		if (valueInt[1] <= deviceOutlet.getLowLoad()) {
			keyIndex[0] = 2;
			keyIndex[1] = 0;
			keyIndex[2] = 1;
		}
		
		for (Integer index : keyIndex) {
			try {
				Cell cell = new Cell(Integer.class);
				
				cell.key = key[index];
				cell.index = appendix;
	            cell.setValue(valueInt[index]);
	            demand.addCell(cell);
	            result = true;
	        } catch (NumberFormatException e) {}
		}
		
		return result;
	}
	
	/**
	 * Submits only when all three strings are non-empty and addOutletLoadThresholds added cells.
	 * outletId is used both for the lookup and by the demand itself.
	 */
	public void applyOutletLoadThreshold(DbDevice dbDevice, Integer outletId, NodeMenuOutletLoadThresholdData loadThresholdData, DbUserActionLog userActionLog) {
		String ip = dbDevice.getAddress();
        Integer role = dbDevice.getDaisyChainRole();
		DemandType demandType = getSnmpSetting(ip);
		
		OutletLoadThresholdSaveTask demand = new OutletLoadThresholdSaveTask(DemandOwner.SNMP_SETUP_DEMAND, 
				ip, getSnmpVersion(ip), demandType, getMibType(ip), role, outletId, loadThresholdData, userActionLog);
		
		boolean flag = false;
		if (loadThresholdData.getOverload() != null && !loadThresholdData.getOverload().isEmpty() &&
			loadThresholdData.getNearOverload() != null && !loadThresholdData.getNearOverload().isEmpty() &&
			loadThresholdData.getLowLoad() != null && !loadThresholdData.getLowLoad().isEmpty()) {
			flag = addOutletLoadThresholds(dbDevice, outletId, loadThresholdData, demand);
		}
		
		if (flag) {
			coreContext.snmpService.submit(demand, true, true, 0);
		}
	}
	
	/**
	 * Queues a bank threshold read: the bank overload limit as a single cell at role + 1, plus
	 * table entries for module index, threshold number and the three bank thresholds.
	 */
	public void queryBankLoad(DbDevice dbDevice, Boolean isExecuteImmediate) {
	    String ip = dbDevice.getAddress();
	    Integer role = dbDevice.getDaisyChainRole();
		DemandType demandType = getSnmpSetting(ip);
		
		BankLoadThresholdSyncDemand demand = new BankLoadThresholdSyncDemand(DemandOwner.SNMP_QUERY_DEMAND, 
				ip, getSnmpVersion(ip), demandType, getMibType(ip), role);
		Cell bankOverloadLimit = new Cell(Integer.class);
		bankOverloadLimit.key = DemandKey.BANK_OVERLOAD_LIMIT;
		bankOverloadLimit.index = role + 1;
	    demand.addCell(bankOverloadLimit);
		
		DemandMapValue bankLoadThresholdIndex = new DemandMapValue(Integer.class);
		bankLoadThresholdIndex.key = DemandKey.BANK_LOAD_THRESHOLD_MODULE_INDEX;
		demand.addCell((Cell) bankLoadThresholdIndex);
		
		DemandMapValue bankLoadThresholdNumber = new DemandMapValue(Integer.class);
		bankLoadThresholdNumber.key = DemandKey.BANK_LOAD_THRESHOLD_NUMBER;
		demand.addCell((Cell) bankLoadThresholdNumber);

		DemandMapValue bankLowLoadThreshold = new DemandMapValue(Integer.class);
		DemandMapValue bankNearOverloadThreshold = new DemandMapValue(Integer.class);
		DemandMapValue bankOverloadThreshold = new DemandMapValue(Integer.class);
		bankLowLoadThreshold.key = DemandKey.BANK_LOW_LOAD_THRESHOLD;
		bankNearOverloadThreshold.key = DemandKey.BANK_NEAR_OVERLOAD_THRESHOLD;
		bankOverloadThreshold.key = DemandKey.BANK_OVERLOAD_THRESHOLD;
		demand.addCell((Cell) bankLowLoadThreshold);
		demand.addCell((Cell) bankNearOverloadThreshold);
		demand.addCell((Cell) bankOverloadThreshold);
		
		if (isExecuteImmediate) {
			coreContext.snmpService.submit(demand, true, true, 0);
		} else {
			coreContext.snmpService.submit(demand, true, false, 10);
		}
	}
	
	/**
	 * Bank counterpart, which reads the bank from the device's attached state rather than from the
	 * database. A missing state, PDU status or bank entry, or a negative appendix, ends it with
	 * false. bankId is one-based, so bank 1 reads list element 0, and an id outside 1 to size
	 * throws IndexOutOfBoundsException from get.
	 */
	private boolean addBankLoadThresholds(DbDevice device, Integer bankId, NodeMenuBankLoadThresholdData loadThresholdData, BankLoadThresholdSetDemand demand) {
		DemandKey[] key = {
			DemandKey.BANK_OVERLOAD_THRESHOLD, 
			DemandKey.BANK_NEAR_OVERLOAD_THRESHOLD, 
			DemandKey.BANK_LOW_LOAD_THRESHOLD
		};
		Integer[] valueInt = new Integer[3];
		Integer[] keyIndex = {1, 0, 2};
		boolean result = false;
		
		DbDeviceState state = device.getState();
		if (state == null) {
			return false;
		}
		
		DbDeviceStatePduStatus pduStatus = state.getPduStatus();
		if (pduStatus == null) {
			return false;
		}
		
		DbDeviceStateBankStatus bankStatus = pduStatus.getBankList().get(bankId - 1);
		if (bankStatus == null) {
			return false;
		}
	
		if (bankStatus.getSnmpBankLoadThresholdAppendix() < 0) {
			return false;
		}
		
		valueInt[0] = Integer.parseInt(loadThresholdData.getOverload());
		valueInt[1] = Integer.parseInt(loadThresholdData.getNearOverload());
		valueInt[2] = Integer.parseInt(loadThresholdData.getLowLoad());
		
		// Example: with stored bank limits 20 and 2 and new values 25/22/3, 22 is at least 20, so
		// the writes go 25, 3, 22.
		if (valueInt[1] >= bankStatus.getOverload()) {
			keyIndex[0] = 0;
			keyIndex[1] = 2;
			keyIndex[2] = 1;
		}
		
		if (valueInt[1] <= bankStatus.getLowLoad()) {
			keyIndex[0] = 2;
			keyIndex[1] = 0;
			keyIndex[2] = 1;
		}
		
		for (Integer index : keyIndex) {
			try {
				Cell cell = new Cell(Integer.class);
				
				cell.key = key[index];
				cell.index = bankStatus.getSnmpBankLoadThresholdAppendix();
	            cell.setValue(valueInt[index]);
	            demand.addCell(cell);
	            result = true;
	        } catch (NumberFormatException e) {}
		}
		
		return result;
	}
	
	/**
	 * Same gating as the outlet case. The non-empty checks here test low-load first but require
	 * the same three values.
	 */
	public void applyBankLoadThreshold(DbDevice dbDevice, Integer bankId, NodeMenuBankLoadThresholdData loadThresholdData, DbUserActionLog userActionLog) {
		String ip = dbDevice.getAddress();
		Integer role = dbDevice.getDaisyChainRole();
		DemandType demandType = getSnmpSetting(ip);
		
		BankLoadThresholdSetDemand demand = new BankLoadThresholdSetDemand(DemandOwner.SNMP_SETUP_DEMAND, 
				ip, getSnmpVersion(ip), demandType, getMibType(ip), role, bankId, loadThresholdData, userActionLog);
		
		boolean flag = false;
		if (loadThresholdData.getLowLoad() != null && !loadThresholdData.getLowLoad().isEmpty() &&
			loadThresholdData.getNearOverload() != null && !loadThresholdData.getNearOverload().isEmpty() &&
			loadThresholdData.getOverload() != null && !loadThresholdData.getOverload().isEmpty()) {
			flag = addBankLoadThresholds(dbDevice, bankId, loadThresholdData, demand);
		}
		
		if (flag) {
			coreContext.snmpService.submit(demand, true, true, 0);
		}
	}
	
	/**
	 * Dispatches the outlet state query. Three-phase PDUs and dhoid 5 use the daisy-chain phase
	 * query, dhoid 4 uses the LegacyOutletKey query, and dhoid 3 uses the EventParameter query.
	 * Any other dhoid queues nothing.
	 */
	public void queryDeviceOutputState(DbDevice device, Boolean isExecuteImmediate) {
	    if (device.getType() == DeviceType.PDU && device.isThreePhase()) {
	        queryPhaseOutputState(device, isExecuteImmediate);
	    } else {
	        if (device.getDhoid() == 4) {
	            queryOutletStateLegacy(device, isExecuteImmediate);
	        } else if (device.getDhoid() == 3) {
	            queryOutletOutputState(device, isExecuteImmediate);
	        } else if (device.getDhoid() == 5) {
	            queryPhaseOutputState(device, isExecuteImmediate);
	        }
	    }
	}
	
	/**
	 * Outlet control follows the same dhoid split as queryDeviceOutputState. Dhoid 4 uses
	 * SwitchOutletCtrlValue codes with LegacyOutletKey, dhoid 3 uses OutletCtrlValue codes with
	 * EventParameter, and three-phase PDUs or dhoid 5 use DaisyChainOutletCtrlValue codes with the
	 * role. Other dhoid values send nothing and leave processResultRef untouched.
	 */
	public void sendOutletCtrl(DbDevice device, List<NodeMenuDeviceOutletCtrlData> outletCtrlDataList, DbUserActionLog userActionLog, AtomicReference<NodeCtrlResult> processResultRef) {
        if (device.getType() == DeviceType.PDU && device.isThreePhase()) {
            sendOutletCtrlThreePhase(device, outletCtrlDataList, userActionLog, processResultRef);
	    } else {
            if (device.getDhoid() == 4) {
                sendOutletCtrlDefault(device, outletCtrlDataList, userActionLog, processResultRef);
            } else if (device.getDhoid() == 3) {
                sendOutletCtrlLegacy(device, outletCtrlDataList, userActionLog, processResultRef);
            } else if (device.getDhoid() == 5) {
                sendOutletCtrlThreePhase(device, outletCtrlDataList, userActionLog, processResultRef);
            }
        }
	}

	// OutletControl
	private void queryOutletOutputState(DbDevice device, Boolean isExecuteImmediate) {
	    // A single table cell keyed by EventParameter.OUTLET_OUTPUT_STATE; no role is passed to
	    // this demand.
	    String ip = device.getAddress();
		DemandType demandType = getSnmpSetting(ip);
		
		OutletStateDemand2 demand = new OutletStateDemand2(DemandOwner.SNMP_QUERY_DEMAND, 
				ip, getSnmpVersion(ip), demandType, getMibType(ip));
		DemandMapValue outletState = new DemandMapValue(Integer.class);
		outletState.key = EventParameter.OUTLET_OUTPUT_STATE;
		demand.addCell((Cell) outletState);
		
		if (isExecuteImmediate) {
			coreContext.snmpService.submit(demand, true, true, 0);
		} else {
			coreContext.snmpService.submit(demand, true, false, 10);
		}
	}
	
	/**
	 * Builds one control demand for a batch of outlets. An entry is skipped when its outlet id is
	 * null, its option maps to no code (only the three IMMEDIATE options do), the outlet is
	 * unknown for this device, or its control appendix is negative. The remaining entries go into
	 * a map from appendix to code, so two entries for the same outlet keep the later code while
	 * the logged id list shows both. The demand is submitted even when every entry was skipped.
	 */
	private void sendOutletCtrlLegacy(DbDevice device, List<NodeMenuDeviceOutletCtrlData> outletCtrlDataList, DbUserActionLog userActionLog, AtomicReference<NodeCtrlResult> processResultRef) {
		if (outletCtrlDataList == null || outletCtrlDataList.isEmpty()) {
			return ;
		}
		
		String ip = device.getAddress();
		DemandType demandType = getSnmpSetting(ip);
		DeviceType2 deviceType = getMibType(ip);
		
		OutletControlTask demand = new OutletControlTask(DemandOwner.SNMP_SETUP_DEMAND, 
				ip, getSnmpVersion(ip), demandType, deviceType, userActionLog, processResultRef);
		List<String> outletIdList = new ArrayList<>();
		DemandMapValue outletCtrlCell = new DemandMapValue(Integer.class);
		Map<Integer, Integer> itemList = new HashMap<Integer, Integer>();
		outletCtrlCell.key = EventParameter.OUTLET_CTRL;
		
		for (NodeMenuDeviceOutletCtrlData outletCtrlData : outletCtrlDataList) {
			if (outletCtrlData.getOutletId() == null || toCtrlValue(outletCtrlData.getOutletCtrlOption(), deviceType) == null) {
				continue;
			}
			
			DbDeviceOutlet deviceOutlet = dbDeviceOutletService.getDeviceOutletByDeviceIdAndOutletId(device.getId(), outletCtrlData.getOutletId());
			if (deviceOutlet == null || deviceOutlet.getSnmpOutletCtrlAppendix() < 0) {
				continue;
			}
			
			Integer value = toCtrlValue(outletCtrlData.getOutletCtrlOption(), deviceType);
			itemList.put(deviceOutlet.getSnmpOutletCtrlAppendix(), value);
			outletIdList.add(deviceOutlet.getOutletId().toString());
		}
		
		outletCtrlCell.setValue(itemList);
		demand.addCell((Cell) outletCtrlCell);

		// userActionLog must be non-null. It receives the action keys and the parameters [device
		// name, outlet ids joined by spaces]; for example, outlets 1, 3 and 5 give "1 3 5".
		userActionLog.setActionI18nKey("account_action__outlet_action_control");
		userActionLog.setDescriptionI18nKey("account_action__dashboard_device_outlet_control");
		userActionLog.setDescriptionParams(new String[] {
				device.getName(),
				String.join(" ", outletIdList)
		});
		
		// outletCtrlDelay is passed as the last submit argument.
		coreContext.snmpService.submit(demand, true, true, 0, 0, outletCtrlDelay);
	}
	
	/**
	 * Queues the daisy-chain outlet state read for this role: the module index, output number and
	 * state tables.
	 */
	private void queryPhaseOutputState(DbDevice device, Boolean isExecuteImmediate) {
	    String ip = device.getAddress();
	    Integer role = device.getDaisyChainRole();
	    DemandType demandType = getSnmpSetting(ip);
		
		DaisyChainOutletDemand demand = new DaisyChainOutletDemand(DemandOwner.SNMP_QUERY_DEMAND, 
				ip, getSnmpVersion(ip), demandType, getMibType(ip), role);
		
		DemandMapValue phaseModuleIndex = new DemandMapValue(Integer.class);
		phaseModuleIndex.key = DemandKey.OUTLET_OUTPUT_STATE_MODULE_INDEX;
		demand.addCell((Cell) phaseModuleIndex);
		
		DemandMapValue phaseNumber = new DemandMapValue(Integer.class);
		phaseNumber.key = DemandKey.OUTLET_OUTPUT_STATE_NUMBER;
		demand.addCell((Cell) phaseNumber);
		
		DemandMapValue outletState = new DemandMapValue(Integer.class);
		outletState.key = DemandKey.OUTLET_OUTPUT_STATE;
		demand.addCell((Cell) outletState);
		
		if (isExecuteImmediate) {
			coreContext.snmpService.submit(demand, true, true, 0);
		} else {
			coreContext.snmpService.submit(demand, true, false, 10);
		}
	}
	
	/**
	 * Same filtering and map-building as sendOutletCtrlLegacy, but the codes come from
	 * DaisyChainOutletCtrlValue and the demand carries the daisy-chain role.
	 */
	private void sendOutletCtrlThreePhase(DbDevice device, List<NodeMenuDeviceOutletCtrlData> outletCtrlDataList, DbUserActionLog userActionLog, AtomicReference<NodeCtrlResult> processResultRef) {
        if (outletCtrlDataList == null || outletCtrlDataList.isEmpty()) {
            return ;
        }
        
        String ip = device.getAddress();
        Integer role = device.getDaisyChainRole();
        DemandType demandType = getSnmpSetting(ip);
        DeviceType2 deviceType = getMibType(ip);
        
        OutletControlDemand2 demand = new OutletControlDemand2(DemandOwner.SNMP_SETUP_DEMAND, 
                ip, getSnmpVersion(ip), demandType, deviceType, role, userActionLog, processResultRef);
        List<String> outletIdList = new ArrayList<>();
        DemandMapValue outletCtrlCell = new DemandMapValue(Integer.class);
        Map<Integer, Integer> itemList = new HashMap<Integer, Integer>();
        outletCtrlCell.key = DemandKey.OUTLET_CTRL;
        
        for (NodeMenuDeviceOutletCtrlData outletCtrlData : outletCtrlDataList) {
            if (outletCtrlData.getOutletId() == null || toCtrlValueLegacy(outletCtrlData.getOutletCtrlOption(), deviceType) == null) {
                continue;
            }
            
            DbDeviceOutlet deviceOutlet = dbDeviceOutletService.getDeviceOutletByDeviceIdAndOutletId(device.getId(), outletCtrlData.getOutletId());
            if (deviceOutlet == null || deviceOutlet.getSnmpOutletCtrlAppendix() < 0) {
                continue;
            }
            
            Integer value = toCtrlValueLegacy(outletCtrlData.getOutletCtrlOption(), deviceType);
            itemList.put(deviceOutlet.getSnmpOutletCtrlAppendix(), value);
            outletIdList.add(deviceOutlet.getOutletId().toString());
        }
        
        outletCtrlCell.setValue(itemList);
        demand.addCell((Cell) outletCtrlCell);
        
        userActionLog.setActionI18nKey("account_action__outlet_action_control");
        userActionLog.setDescriptionI18nKey("account_action__dashboard_device_outlet_control");
        userActionLog.setDescriptionParams(new String[] {
                device.getName(),
                String.join(" ", outletIdList)
        });
    
        coreContext.snmpService.submit(demand, true, true, 0, 0, outletCtrlDelay);
	}
    
	/**
	 * A single state table keyed by LegacyOutletKey, with no role passed.
	 */
	private void queryOutletStateLegacy(DbDevice device, Boolean isExecuteImmediate) {
	    String ip = device.getAddress();
		DemandType demandType = getSnmpSetting(ip);
		
		OutletStateDemand demand = new OutletStateDemand(DemandOwner.SNMP_QUERY_DEMAND, 
				ip, getSnmpVersion(ip), demandType, getMibType(ip));
		DemandMapValue outletState = new DemandMapValue(Integer.class);
		outletState.key = LegacyOutletKey.OUTLET_OUTPUT_STATE;
		demand.addCell((Cell) outletState);
		
		if (isExecuteImmediate) {
			coreContext.snmpService.submit(demand, true, true, 0);
		} else {
			coreContext.snmpService.submit(demand, true, false, 10);
		}
	}
	
	/**
	 * Same batch rules again, with SwitchOutletCtrlValue codes and the LegacyOutletKey control
	 * key.
	 */
	private void sendOutletCtrlDefault(DbDevice device, List<NodeMenuDeviceOutletCtrlData> outletCtrlDataList, DbUserActionLog userActionLog, AtomicReference<NodeCtrlResult> processResultRef) {
		if (outletCtrlDataList == null || outletCtrlDataList.isEmpty()) {
			return ;
		}
		
		String ip = device.getAddress();
		DemandType demandType = getSnmpSetting(ip);
		DeviceType2 deviceType = getMibType(ip);
		
		OutletControlDemand demand = new OutletControlDemand(DemandOwner.SNMP_SETUP_DEMAND, 
				ip, getSnmpVersion(ip), demandType, deviceType, userActionLog, processResultRef);
		List<String> outletIdList = new ArrayList<>();
		DemandMapValue outletCtrlCell = new DemandMapValue(Integer.class);
		Map<Integer, Integer> itemList = new HashMap<Integer, Integer>();
		outletCtrlCell.key = LegacyOutletKey.OUTLET_CTRL;
		
		for (NodeMenuDeviceOutletCtrlData outletCtrlData : outletCtrlDataList) {
			if (outletCtrlData.getOutletId() == null || toCtrlValueDefault(outletCtrlData.getOutletCtrlOption(), deviceType) == null) {
				continue;
			}
			
			DbDeviceOutlet deviceOutlet = dbDeviceOutletService.getDeviceOutletByDeviceIdAndOutletId(device.getId(), outletCtrlData.getOutletId());
			if (deviceOutlet == null || deviceOutlet.getSnmpOutletCtrlAppendix() < 0) {
				continue;
			}			
			
			Integer value = toCtrlValueDefault(outletCtrlData.getOutletCtrlOption(), deviceType);
			itemList.put(deviceOutlet.getSnmpOutletCtrlAppendix(), value);
			outletIdList.add(deviceOutlet.getOutletId().toString());
		}
		
		outletCtrlCell.setValue(itemList);
		demand.addCell((Cell) outletCtrlCell);
		
		userActionLog.setActionI18nKey("account_action__outlet_action_control");
		userActionLog.setDescriptionI18nKey("account_action__dashboard_device_outlet_control");
		userActionLog.setDescriptionParams(new String[] {
				device.getName(),
				String.join(" ", outletIdList)
		});
		
		coreContext.snmpService.submit(demand, true, true, 0, 0, outletCtrlDelay);
	}
	
	/**
	 * Maps the three immediate options to OutletCtrlValue codes for the given MIB type. Any other
	 * option, including null, returns null, which the callers treat as a signal to skip the entry.
	 */
	private Integer toCtrlValue(OutletCtrlOption o, DeviceType2 deviceType) {
		if (o == OutletCtrlOption.IMMEDIATE_ON) {
			return OutletCtrlValue.ON.getValue(deviceType);
		} else if (o == OutletCtrlOption.IMMEDIATE_OFF) {
			return OutletCtrlValue.OFF.getValue(deviceType);
		} else if (o == OutletCtrlOption.IMMEDIATE_REBOOT) {
			return OutletCtrlValue.REBOOT.getValue(deviceType);
		} else {
			return null;
		}
	}

	/**
	 * Same mapping, using the DaisyChainOutletCtrlValue codes.
	 */
	private Integer toCtrlValueLegacy(OutletCtrlOption o, DeviceType2 deviceType) {
		if (o == OutletCtrlOption.IMMEDIATE_ON) {
			return DaisyChainOutletCtrlValue.ON.getValue(deviceType);
		} else if (o == OutletCtrlOption.IMMEDIATE_OFF) {
			return DaisyChainOutletCtrlValue.OFF.getValue(deviceType);
		} else if (o == OutletCtrlOption.IMMEDIATE_REBOOT) {
			return DaisyChainOutletCtrlValue.REBOOT.getValue(deviceType);
		} else {
			return null;
		}
	}

	/**
	 * Same mapping, using the SwitchOutletCtrlValue codes.
	 */
	private Integer toCtrlValueDefault(OutletCtrlOption o, DeviceType2 deviceType) {
		if (o == OutletCtrlOption.IMMEDIATE_ON) {
			return SwitchOutletCtrlValue.ON.getValue(deviceType);
		} else if (o == OutletCtrlOption.IMMEDIATE_OFF) {
			return SwitchOutletCtrlValue.OFF.getValue(deviceType);
		} else if (o == OutletCtrlOption.IMMEDIATE_REBOOT) {
			return SwitchOutletCtrlValue.REBOOT.getValue(deviceType);
		} else {
			return null;
		}
	}
	
	/**
	 * Starts LegacyDeviceMonitorTask at once and repeats it every 30 s. The new task replaces the
	 * field without the earlier one being cancelled.
	 */
	public void startLegacyMonitorTask() {
        legacyMonitorTask = new LegacyDeviceMonitorTask();
		scheduler.schedule(legacyMonitorTask, 0L, 30000L);
	}
	
	/**
	 * Cancelling the current task first keeps a single PowerSourceResetTask on the 30-second cycle
	 * when refreshDevices runs again.
	 */
	public void startDeviceRefreshTask() {
		if (deviceRefreshTask != null) {
			deviceRefreshTask.cancel();
		}
		
		deviceRefreshTask = new PowerSourceResetTask();
		scheduler.schedule(deviceRefreshTask, 0L, 30000L);
	}
	
	/**
	 * Creates a new keepalive task on each call; its first run comes after 10 s.
	 */
	public void startStatusTask() {
		KeepaliveTask task = new KeepaliveTask();
		// within DevicePoller's lost timeout, as the legacy devices are polled
		scheduler.schedule(task, 10000L, 30000L);
	}
	
	/**
	 * AGENT devices get their load list through an agent request, and RMC, PDU and ATS devices
	 * fetch loadlist.xml asynchronously; other types are ignored.
	 */
	public void handleDeviceRefresh(DbDevice device) {
		switch (device.getType()) {
		case AGENT:
			CenterManager.getInstance().requestAgentLoadList(device);
			break;
		case RMC:
		case PDU:
		case ATS:
			CenterManager.getInstance().fetchLoadList(device, false);
			break;
		default:
			break;
		}
	}
	
	public void requestAgentLoadList(final DbDevice device) {
		Object token = new Object();
		com.alroza.ppbe.center.core.load.AgentLoadListHandler handler = new com.alroza.ppbe.center.core.load.AgentLoadListHandler();
		handler.requestLoadList(device, token);
	}
	
	public void fetchLoadList(DbDevice device, boolean isSync) {
		String ip = "";
		if(com.alroza.ppbe.core.HostEnvironment.isEnabled()) {
			if(com.alroza.ppbe.core.HostEnvironment.isLocalAddress(device.getAddress())) {
				ip = com.alroza.ppbe.core.HostEnvironment.getHostAddress();
			}else {
				ip = device.getAddress();
			}
		}else {
			ip = device.getAddress();
		}
		final String url = "http://" + ip + ":3052" + "/loadlist.xml";
		
		if (isSync) {
			String message = coreContext.networkService.executeGetRequest(device.getAddress(), url).getResponse();
			updateRmcPduLoad(message, device);
		} else {
			com.alroza.ppbe.core.net.HttpResponseHandler handler = new com.alroza.ppbe.core.net.HttpResponseHandler() {
				public void onResponse(String message, String url) {
					// The callback reloads the device by address, so the load update uses the
					// database row as it is when the response arrives.
					DbDevice device2 = dbDeviceService.getDeviceByAddress(device.getAddress());
					updateRmcPduLoad(message, device2);
				}
				
				public void onException(Exception exception) {
					Logger.println("NetworkService: execute HTTP exception with IP: " + device.getAddress());
					Logger.println(exception);
				}
			};
			coreContext.networkService.executeGetRequest(device.getAddress(), url, handler);
		}
	}
	
	/**
	 * A null message does nothing. When extraction yields null, a message is logged instead of
	 * updating; otherwise the parsed LoadList goes to DeviceRegisterManager for this device.
	 */
	private void updateRmcPduLoad(String message, DbDevice device) {
		if (message != null) { 
		
	        LoadList loadList;
			JaxbUtils jaxbUtils = new JaxbUtils();
			loadList = jaxbUtils.extract(LoadList.class, message);
	        
			if (loadList != null) {
				DeviceRegisterManager.getInstance().updateLoadList(device, loadList);
			} else {
				Logger.println(4, "updateRmcPduLoad parse response load list is null.");
			}
		}
	}

	public void loadSnmpLoadList(String rootIp, DbDeviceLoad load) {
		Object token = new Object();
		new com.alroza.ppbe.center.core.load.ClientLoadSync().fetchClientInfo(load, rootIp, load.getOutletId(), token);
	}

	/**
	 * Sends device settings, then blocks the caller for up to 10 seconds on the token's monitor.
	 * Agents get the settings through AgentSetSettingsHandler, while SNMP-managed types only get a
	 * rename to misc.getName(). Types outside the switch send nothing yet still wait the full 10
	 * s, since the wait ends early only if code holding the token notifies it.
	 */
	public void sendDeviceMisc(DbDevice device, Misc misc, SystemEvent2 event, DbUserActionLog userActionLog) {
		Object token = new Object();
		switch (device.getType()) {
		case AGENT:
			sendAgentMisc(misc, device, token, event, userActionLog);
			break;
		case PDU:
		case RMC:
		case ATS:
		case APC_POWER_NET_MIB:
		case EATON_XUPS_MIB:
			sendSnmpSetup(misc.getName(), device, token, event, userActionLog);
			break;
		default:
			break;
		}
		
		synchronized(token) {
			try {
				token.wait(10000L);
			} catch (InterruptedException e) {
				Logger.println(e);
			}
		}
	}

	/**
	 * Only PDU and ATS loads are renamed. Other types return at once without waiting, unlike
	 * sendDeviceMisc.
	 */
	public void sendLoadMisc(DbDeviceLoad load, Misc misc, SystemEvent2 event, DbUserActionLog userActionLog) {
		Object token = new Object();

		switch (load.getType()) {
		case PDU:
		case ATS:
			sendSnmpSetupLoad(misc.getName(), load, token, event, userActionLog);
			break;
		default:
			return ;
		}
		
		synchronized(token) {
			try {
				token.wait(10000L);
			} catch (InterruptedException e) {
				Logger.println(e);
			}
		}
	}
	
	public void sendAgentMisc(Misc misc, DbDevice device, Object token, SystemEvent2 event, DbUserActionLog userActionLog) {
		com.alroza.ppbe.center.core.load.AgentSetSettingsHandler handler = 
			new com.alroza.ppbe.center.core.load.AgentSetSettingsHandler(misc, device, token, event, userActionLog);
		handler.sendSettings();
	}

	/**
	 * Registered here means a session exists for the address, whatever its AddResult.
	 */
	public boolean isDeviceRegistered(String ip) {
		DeviceSession session = devicesByAddress.get(ip);
		return (session != null);
	}
	
	/**
	 * Sends an "ats.config.setup" command with the connection flag, source outlet id, secondary
	 * ATS address and source type. The failed and done callbacks are empty, so the outcome is not
	 * observed here. The request uses "local" handling with the stored key and UID, the same
	 * settings that applyRequestSettings applies.
	 */
	public void setAtsConfig(String atsIp, boolean selection, int sourceId, String secondaryIp, SourceType sourceType) {
		AtsConfig config = new AtsConfig();
		config.setConnected(selection);
		config.setOutlet(sourceId);
		config.setAtsAddress(secondaryIp);
		config.setSourceType(sourceType);
		
		com.alroza.ppbe.core.demand.http.CommandRequest<Object, Successful> request;
		request = new com.alroza.ppbe.core.demand.http.CommandRequest<Object, Successful>(atsIp, "ats.config.setup", config, Successful.class) {
			public void failed() {}
			public void done() {}
		};
		
        DbSystemPreference dbSystemPreference = dbSystemPreferenceService.getDbSystemPreference();
        
        request.setHandleMode("local");
        request.setEncryptionKey(dbSystemPreference.getEncryptionKey());
        request.setUid(dbSystemPreference.getUid());
        
        coreContext.httpService.send(request);
	}

	/**
	 * PDU version of setAtsConfig, with no source type.
	 */
	public void setPduConfig(String pduIp, boolean selection, int sourceId, String secondaryIp) {
		PduConfig config = new PduConfig();
		config.setConnected(selection);
		config.setOutlet(sourceId);
		config.setPduAddress(secondaryIp);

		com.alroza.ppbe.core.demand.http.CommandRequest<Object, Successful> request;
		request = new com.alroza.ppbe.core.demand.http.CommandRequest<Object, Successful>(pduIp, "pdu.config.setup", config, Successful.class) {
			public void failed() {}
			public void done() {}
		};
		
        DbSystemPreference dbSystemPreference = dbSystemPreferenceService.getDbSystemPreference();
        
        request.setHandleMode("local");
        request.setEncryptionKey(dbSystemPreference.getEncryptionKey());
        request.setUid(dbSystemPreference.getUid());
        
        coreContext.httpService.send(request);
	}
	
	/**
	 * Asks a client to drop its environment for the given main agent address. Unlike the config
	 * setup commands, this one uses "remote" handling.
	 */
	public void uninstallClientEnvironment(String clientIp, String mainAgent) {
		UninstallEnvironment uninstall = new UninstallEnvironment();
		uninstall.setDeviceAddress(mainAgent);
		
		com.alroza.ppbe.core.demand.http.CommandRequest<Object, com.alroza.ppbe.core.xml.client.environment.Successful> request;
		request = new com.alroza.ppbe.core.demand.http.CommandRequest<Object, com.alroza.ppbe.core.xml.client.environment.Successful>(clientIp, "client.uninstall.environment", uninstall, com.alroza.ppbe.core.xml.client.environment.Successful.class) {
			public void failed() {}
			public void done() {}
		};
		
        DbSystemPreference dbSystemPreference = dbSystemPreferenceService.getDbSystemPreference();
        
        request.setHandleMode("remote");
        request.setEncryptionKey(dbSystemPreference.getEncryptionKey());
        request.setUid(dbSystemPreference.getUid());
        
        coreContext.httpService.send(request);
	}

	/**
	 * When load is null, the client keeps its existing device id and IP, and the handler is still
	 * created with the null load.
	 */
	public void sendClientLoad(DbDeviceLoad load, SystemEvent2 event, Client client, DbUserActionLog userActionLog) {
		if (load != null) {
			client.setDeviceId(load.getUid());
			client.setDeviceIp(load.getAddress());
		}
		com.alroza.ppbe.center.core.load.ClientModifyHandler handler = 
			new com.alroza.ppbe.center.core.load.ClientModifyHandler(load, event, client, userActionLog);
		handler.sendSettings();
	}
	
	/**
	 * Stamps a request with the handle mode and the current system UID and encryption key, reading
	 * preferences fresh on each call.
	 */
	private void applyRequestSettings(com.alroza.ppbe.core.demand.http.CommandRequest<?, ?> r, String handleMode) {
        DbSystemPreference dbSystemPreference = dbSystemPreferenceService.getDbSystemPreference();
		r.setHandleMode(handleMode);
        r.setEncryptionKey(dbSystemPreference.getEncryptionKey());
        r.setUid(dbSystemPreference.getUid());
	}

	// facility.load.adjust
	
	public void addFacilityLoad(DbDevice device, DbDeviceLoad load, DemandContext context, SystemEvent2 event) {
		// Sends an ADD load adjustment to the device. Client contexts become PPBEC loads with the
		// context's power supply id; everything else becomes EQUIP. fillLoadFromContext sets the
		// outlet id from the context, and a context outlet id of -1 is then overwritten with the
		// load's own outlet id, so that check must run after the fill.
		LoadAdjust loadAdjust = new LoadAdjust();
		Load load2 = new Load();
		loadAdjust.setLoad(load2);
		if (context.isClient()) {
			load2.setType(LoadType.PPBEC);
			load2.setPowerSupplyId(context.getPowerSupplyId());
		} else {
			load2.setType(LoadType.EQUIP);
		}
		load2.setAction(Action.ADD);
		fillLoadFromContext(load2, context);
		if (context.getOutletId() == -1) {
			load2.setOid(load.getOutletId());
		}
		
		com.alroza.ppbe.center.core.load.EquipDemandCleanup demand = 
			new com.alroza.ppbe.center.core.load.EquipDemandCleanup(device.getAddress(), 
				"facility.load.adjust", loadAdjust, com.alroza.ppbe.core.xml.facility.load.adjust.Successful.class, load, context, event);
		applyRequestSettings(demand, "local");
		coreContext.httpService.send(demand);
	}

	/**
	 * Copies the IP, contact, location, name and outlet id as they are, nulls included.
	 */
	private void fillLoadFromContext(Load load, DemandContext context) {
		load.setIp(context.getIp());
		load.setCont(context.getContact());
		load.setLoc(context.getLocation());
		load.setName(context.getName());
		load.setOid(context.getOutletId());
	}

	/**
	 * Sends a MODIFY adjustment. AGENT loads map to PPBEA, CLIENT loads to PPBEC with the load's
	 * power supply id, and others to EQUIP. Only non-null context fields are copied; the rest stay
	 * unset in the request. The outlet id is set only when the context holds -1, and then it comes
	 * from the load.
	 */
	public void modifyFacilityLoad(DbDevice device, DbDeviceLoad load, DemandContext context, SystemEvent2 event) {
		LoadAdjust loadAdjust = new LoadAdjust();
		Load load2 = new Load();
		loadAdjust.setLoad(load2);
		if (load.getType() == com.alroza.ppbe.center.core.xml.facility.structure.LoadType.AGENT) {
			load2.setType(LoadType.PPBEA);
		} else if (load.getType() == com.alroza.ppbe.center.core.xml.facility.structure.LoadType.CLIENT) {
			load2.setType(LoadType.PPBEC);
			load2.setPowerSupplyId(load.getPowerSupplyId());
		} else {
			load2.setType(LoadType.EQUIP);
		}
		load2.setAction(Action.MODIFY);
		if (load.getRefId() != null) {
			load2.setId(load.getRefId());
		}
		
		if (context.getIp() != null) {
			load2.setIp(context.getIp());
		}
		
		if (context.getName() != null) {
			load2.setName(context.getName());
		}

		if (context.getLocation() != null) {
			load2.setLoc(context.getLocation());
		}
		
		if (context.getContact() != null) {
			load2.setCont(context.getContact());
		}
		
		if (context.getOutletId() == -1) {
			load2.setOid(load.getOutletId());
		}
		
		com.alroza.ppbe.center.core.load.EquipDemandFailure demand = 
			new com.alroza.ppbe.center.core.load.EquipDemandFailure(device.getAddress(), 
				"facility.load.adjust", loadAdjust, com.alroza.ppbe.core.xml.facility.load.adjust.Successful.class, load, context, event);
		applyRequestSettings(demand, "local");
		coreContext.httpService.send(demand);
	}

	/**
	 * Sends a REMOVE adjustment identified by the load's refId and uid when they are present, with
	 * the IP sent as an empty string. A null load or device returns without sending.
	 */
	public void removeFacilityLoad(DbDeviceLoad load, DbDevice device) {
		if (load == null || device == null) {
			return ;
		}
		
		LoadAdjust loadAdjust = new LoadAdjust();
		Load load2 = new Load();
		loadAdjust.setLoad(load2);
		if (load.getType() == com.alroza.ppbe.center.core.xml.facility.structure.LoadType.CLIENT) {
			load2.setType(LoadType.PPBEC);
		} else {
			load2.setType(LoadType.EQUIP);
		}
		load2.setAction(Action.REMOVE);
		if (load.getRefId() != null) {
			load2.setId(load.getRefId());
		}
		if (load.getUid() != null) {
			load2.setUid(load.getUid());
		}
		load2.setIp("");
		com.alroza.ppbe.center.core.load.LoadRefUpdate demand = new com.alroza.ppbe.center.core.load.LoadRefUpdate(device.getAddress(), 
				"facility.load.adjust", loadAdjust, com.alroza.ppbe.core.xml.facility.load.adjust.Successful.class, load);
		applyRequestSettings(demand, "local");
		coreContext.httpService.send(demand);
	}

	public void sendMiscSetting(DbDevice dbDeviceLoad, SystemEvent2 event, Misc misc, Integer modbusAddress, DbUserActionLog userActionLog) {
		com.alroza.ppbe.center.core.load.AddAgentLoad handler = new com.alroza.ppbe.center.core.load.AddAgentLoad(dbDeviceLoad, event, misc, modbusAddress, userActionLog);
		handler.sendAdd();
	}

	public void sendLoadSetting(DbDevice dbDevice, DbDeviceLoad load, SystemEvent2 event, Misc misc, DbUserActionLog userActionLog) {
		com.alroza.ppbe.center.core.load.ModifyAgentLoad handler = new com.alroza.ppbe.center.core.load.ModifyAgentLoad(dbDevice, load, event, misc, userActionLog);
		handler.sendModify();
	}

	public void sendLoadRemoval(DbDevice device, DbDeviceLoad load, SystemEvent2 event, DbUserActionLog userActionLog) {
		com.alroza.ppbe.center.core.load.RemoveAgentLoad handler = new com.alroza.ppbe.center.core.load.RemoveAgentLoad(device, load, event, userActionLog);
		handler.sendRemove();
	}

	/**
	 * Each VMware helper uses a new LoadAdjustSender. The two remove methods call its modify
	 * methods, while clearVMwareLoad calls removeLoad.
	 */
	public void addVMwareServer(DbDeviceLoad requestList, DbDevice device, DbVMwareServer server) {
		com.alroza.ppbe.center.core.load.LoadAdjustSender sender = new com.alroza.ppbe.center.core.load.LoadAdjustSender();
		sender.addVMwareServerLoad(requestList, device, server);
	}
	
	public void addVMwareStorage(DbDeviceLoad requestList, DbDevice device, DbVMwareStorage storage) {
		com.alroza.ppbe.center.core.load.LoadAdjustSender sender = new com.alroza.ppbe.center.core.load.LoadAdjustSender();
		sender.addVMwareStorageLoad(requestList, device, storage);
	}
	
	public void removeVMwareServer(DbDeviceLoad requestList, DbDevice device, DbVMwareServer server) {
		com.alroza.ppbe.center.core.load.LoadAdjustSender sender = new com.alroza.ppbe.center.core.load.LoadAdjustSender();
		sender.modifyVMwareServerLoad(requestList, device, server);
	}
	
	public void removeVMwareStorage(DbDeviceLoad requestList, DbDevice device, DbVMwareStorage storage) {
		com.alroza.ppbe.center.core.load.LoadAdjustSender sender = new com.alroza.ppbe.center.core.load.LoadAdjustSender();
		sender.modifyVMwareStorageLoad(requestList, device, storage);
	}
	
	public void clearVMwareLoad(DbDeviceLoad requestList, DbDevice device) {
		com.alroza.ppbe.center.core.load.LoadAdjustSender sender = new com.alroza.ppbe.center.core.load.LoadAdjustSender();
		sender.removeLoad(requestList, device);
	}

	// Team Demand
	
	public void registerDevice(String ip) {
		// Registration starts only for an address that already has a session; createTeam stores
		// the session just before calling this. Unknown addresses are ignored without a log entry.
		DeviceSession session = getTeamByAddress(ip);
		if (session != null) {
			Logger.println(1, "device(" + ip + ") need register start");
			coreContext.teamService.register(session);
		}
	}

	/**
	 * Adds a batch of addresses. The SNMP explorer is stopped first, the list is deduplicated, and
	 * one DeviceAddCallback serves the whole batch. Addresses already stored as devices are marked
	 * SUCCEED (if a status exists) and skipped. Every other address gets the callback, a removal
	 * task after TIMEOUT_MILLIS, a status reset to NONE, and a new session via createTeam.
	 * Example: ["a","b","a"], with "b" already stored, registers only "a".
	 */
	public void registerDevices(List<String> ips, long groupId, String sessionId, Map<String, Short> snmpTypes, Map<String, Long> snmpIds) {
		snmpManager.stop();
		
		TeamCallback listener = new DeviceAddCallback(listenersByAddress, devicesByAddress, CenterContext.getInstance().getEventDispatcher(), ips, sessionId);
		Map<String, DbDevice> devices = dbDeviceService.getDeviceMapWithoutPropertyAndStateWithAddress();
		List<String> idsWithoutDup = ips.stream().distinct().collect(Collectors.toList());
		for (String ip : idsWithoutDup) {
			if(devices.get(ip) != null) {
				if (statusByAddress.containsKey(ip)) {
					statusByAddress.get(ip).setResult(AddResult.SUCCEED);
				}
				continue;
			}
			
			if (!listenersByAddress.containsKey(ip)) {
				CopyOnWriteArrayList<TeamCallback> arrayList = new CopyOnWriteArrayList<TeamCallback>();
				arrayList.add(listener);
				listenersByAddress.put(ip, arrayList);
			} else {
				listenersByAddress.get(ip).add(listener);
			}
			scheduler.schedule(new DeviceAddressRemovalTask(ip, listener), TIMEOUT_MILLIS);
			if (statusByAddress.containsKey(ip)) {
				statusByAddress.get(ip).setResult(AddResult.NONE);
			}
			
			// A missing entry defaults to SNMP type 0 and a null SNMP id.
			short snmpType = 0;
			Long snmpId = null;
			if(snmpTypes.get(ip) != null) {
				snmpType = snmpTypes.get(ip);
			}
			if(snmpIds.get(ip) != null) {
				snmpId = snmpIds.get(ip);
			}
			// groupId is passed as createTeam's interval argument and stored in the status record.
			createTeam(ip, groupId, snmpType, snmpId);
		}
	}

	/**
	 * Timer task that detaches one batch's callback from one address. Once the list is empty the
	 * entry is removed, so the next registerDevices call for that address starts a fresh list.
	 */
	class DeviceAddressRemovalTask extends TimerTask {
		private String address;
		private TeamCallback listener;
		
		public DeviceAddressRemovalTask(String address, TeamCallback listener) {
			this.address = address;
			this.listener = listener;
		}
		
		public void run() {
			if (listenersByAddress.containsKey(address)) {
				CopyOnWriteArrayList<TeamCallback> callbacks = listenersByAddress.get(address);
				callbacks.remove(listener);
				if (callbacks.isEmpty()) {
					listenersByAddress.remove(address);
				}
			}
		}
	}
	
	/**
	 * Creates and stores a session for the address using the system UID, the encryption key and
	 * the given SNMP setting id, with register mode 1 and the given SNMP type, then a status
	 * record set to NONE. The session must be in devicesByAddress before registerDevice runs,
	 * because that method looks it up there. A second call for the same address replaces both
	 * entries. The method always returns TeamResult.OK.
	 */
	public TeamResult createTeam(String ip, long interval, short snmpType, Long snmpId) {
		DbSystemPreference dbSystemPreference = dbSystemPreferenceService.getDbSystemPreference();
		DemandType originDemand = new SnmpSettingAccess();
		originDemand.setSnmpId(snmpId);
		DeviceSession session = new DeviceSession(dbSystemPreference.getUid(), ip, originDemand, "management");
		session.getConnection().setEncryptionKey(dbSystemPreference.getEncryptionKey());
		session.setProtectedSystem(false);
		session.setRegisterMode(1);
		session.setSnmpType(snmpType);
		devicesByAddress.put(ip, session);
			
		DeviceRegistration status = new DeviceRegistration();
		status.setDeviceAddress(ip);
		status.setInterval(interval);
		status.setResult(AddResult.NONE);
		statusByAddress.put(ip, status);
			
		CenterManager.getInstance().registerDevice(ip);
		
		return TeamResult.OK;
	}

	/**
	 * Aborts registration for addresses whose status is still NONE and that have a session, then
	 * calls onFailure on each pending callback. An address with no status record makes
	 * isDeviceProcessing throw DeviceNotFoundException, which is logged before the loop moves on
	 * to the next address. The session and status entries stay in their maps.
	 */
	public void unregisterDevices(List<String> ips) {
		for (String ip : ips) {
			try {
				if (!isDeviceProcessing(ip) && devicesByAddress.containsKey(ip)) {
					coreContext.teamService.abort(devicesByAddress.get(ip));
					if (listenersByAddress.containsKey(ip)) {
						for (TeamCallback listener : listenersByAddress.get(ip)) {
							listener.onFailure(ip, FailReason.REGISTER_ABROT);
						}
					}
					if (statusByAddress.containsKey(ip)) {
					    Logger.println("TEST: add NOK with IP: " + ip);
					}
				}
			} catch (DeviceNotFoundException e) {
				Logger.println(e);
			}
		}
	}

	/**
	 * Single-address form of unregisterDevices, with the same rules.
	 */
	public void unregisterDevice(String ip) {
		try {
			if (!isDeviceProcessing(ip) && devicesByAddress.containsKey(ip)) {
				coreContext.teamService.abort(devicesByAddress.get(ip));
				if (listenersByAddress.containsKey(ip)) {
					for (TeamCallback listener : listenersByAddress.get(ip)) {
						listener.onFailure(ip, FailReason.REGISTER_ABROT);
					}
				}
				if (statusByAddress.containsKey(ip)) {
				    Logger.println("TEST: add NOK with IP: " + ip);
				}
			}
		} catch (DeviceNotFoundException e) {
			Logger.println(e);
		}
	}

	/**
	 * The state becomes PROCESS as soon as any address still has status NONE. Addresses with a
	 * final result are passed over, and unknown ones are logged and passed over. Example: for [a
	 * with SUCCEED, b unknown, c with NONE] the loop stops at c. If no address is NONE,
	 * onDevicesUnreachable gets the full list.
	 */
	public void onDevicesProcessing(List<String> ips, String source) {
		State state = State.NONE;
		// stop at the first known device that is not being processed yet
		for (String ip : ips) {
			try {
				if (isDeviceProcessing(ip)) {
					continue;
				}
				state = State.PROCESS;
			} catch (DeviceNotFoundException e) {
				Logger.println(e);
				continue;
			}
			break;
		}
		
		if (state != State.PROCESS) {
			onDevicesUnreachable(ips, source);
		}
	}

	public void onDevicesUnreachable(List<String> ips, String property) {
	}
	
	/**
	 * Maps each stored SNMP setting id to a SnmpSettingAccess carrying that id. A null list gives
	 * an empty map, and a repeated id keeps its last entry.
	 */
	private final Map<Long, DemandType> buildSnmpSettingMap() {
		List<DbSNMPSetting> dbSnmpSettingList = dbSNMPService.getSNMPSettings();
		Map<Long, DemandType> result = new HashMap<Long, DemandType>();
		
        if (dbSnmpSettingList != null) {
        	DemandType demandType = null;
            for (DbSNMPSetting dbSnmpSetting: dbSnmpSettingList) {
            	demandType = new SnmpSettingAccess();
            	demandType.setSnmpId(dbSnmpSetting.getId());
            	result.put(dbSnmpSetting.getId(), demandType);
            }
        }
		
		return result;
	}
	
	/**
	 * Gives the explorer a freshly built map, which picks up settings added or removed since
	 * construction.
	 */
	public void refreshSnmpSettings() {
		snmpManager.setSnmpSettings(buildSnmpSettingMap());
	}
	
	/**
	 * Runs in the constructor after snmpManager has been created.
	 */
	private final void initIpRanges() {
		ExploreConfig ec = buildIpRangeConfig();
		snmpManager.setExploreConfig(ec);
	}

	/**
	 * Builds the discovery config from stored IP ranges. Only active ranges are included, and
	 * discovery is enabled only when at least one range is active. Each range carries one
	 * credential per linked SNMP setting that still exists. v1 credentials get the community, and
	 * v3 credentials get the user, auth and privacy data. MIB type codes 1 and 2 are copied, while
	 * other codes leave the credential's default. With no active ranges the config is disabled and
	 * its range list is empty.
	 */
	public ExploreConfig buildIpRangeConfig() {
		boolean enable = false;
		ArrayList<IpRangeSetting> ranges = new ArrayList<IpRangeSetting>();

		List<DbIpRange> dbIpRanges = dbIpRangeService.getDbIpRanges();
		if (dbIpRanges != null) {
			for (DbIpRange dbIpRange : dbIpRanges) {
				if (dbIpRange.isActivate()) {
					enable = true;
					
					String[] ipRange = new String[2];
					IpRangeSetting range = new IpRangeSetting();
					ipRange[0] = dbIpRange.getStartIp();
					ipRange[1] = dbIpRange.getEndIp();
					
					// The settings list is iterated directly, so the service must return a
					// non-null list for each active range.
					List<DbIpRangeSnmpSettings> dbIpRangeSnmpSettings = dbIpRangeSnmpSettingsService.getIpRangeSettings(dbIpRange.getId());
					for (DbIpRangeSnmpSettings dbIpRangeSnmpSetting : dbIpRangeSnmpSettings) {
						Optional<DbSNMPSetting> optional = dbSNMPService.getSNMPSetting(dbIpRangeSnmpSetting.getSnmpSettingId());
						if (optional.isPresent()) {
							DbSNMPSetting dbSNMPSetting = optional.get();
							SnmpCredential commonSetting = new SnmpCredential();

							if (dbSNMPSetting.getSnmpType() == SNMPType.SNMPv1.getValue()) {
								commonSetting.setSnmpType(SNMPType.SNMPv1.getValue());
								commonSetting.setCommunity(dbSNMPSetting.getCommunity());
								commonSetting.setId(dbSNMPSetting.getId());
							} else if (dbSNMPSetting.getSnmpType() == SNMPType.SNMPv3.getValue()) {
								commonSetting.setSnmpType(SNMPType.SNMPv3.getValue());
								commonSetting.setUserName(dbSNMPSetting.getUserName());
								commonSetting.setAuthProtocol(dbSNMPSetting.getAuthProtocol());
								commonSetting.setAuthKey(dbSNMPSetting.getAuthKey());
								commonSetting.setPrivacyProtocol(dbSNMPSetting.getPrivacyProtocol());
								commonSetting.setPrivacyKey(dbSNMPSetting.getPrivacyKey());
								commonSetting.setId(dbSNMPSetting.getId());
							}
							
							if (dbSNMPSetting.getMibType() == 1) {
							    commonSetting.setMibType(1);
							} else if (dbSNMPSetting.getMibType() == 2) {
							    commonSetting.setMibType(2);
							}
							
							range.getSnmpSettings().add(commonSetting);
						}
					}
					range.setIpRange(ipRange);
					
					ranges.add(range);
				}
			}
		}
		
		ExploreConfig ec = new ExploreConfig();
		ec.setEnabled(enable);
		ec.setIpRanges(ranges);
		
		return ec;
	}
	
	/**
	 * Returns a snapshot copy, so later changes to statusByAddress do not affect the returned map.
	 */
	public HashMap<String, AddResult> getDeviceStatusMap() {
		HashMap<String, AddResult> devices = new HashMap<String, AddResult>();
		
		for (Map.Entry<String, DeviceRegistration> entry : statusByAddress.entrySet()) {
			devices.put(entry.getKey(), entry.getValue().getResult());
		}
		
		return devices;
	}
	
	/**
	 * Returns true once the status has moved off NONE and false while it is NONE. An address with
	 * no status record throws DeviceNotFoundException instead of returning false.
	 */
	public boolean isDeviceProcessing(String ip) throws DeviceNotFoundException {
		if (statusByAddress.containsKey(ip)) {
			if (statusByAddress.get(ip).getResult() != AddResult.NONE) {
				return true;
			} else {
				return false;
			}
		} else {
			throw new DeviceNotFoundException(ip);
		}
	}
	
	/**
	 * Sends a remote team request with the device address, device UID, system UID, encryption key
	 * and a final 0 argument. The token object is created just for this call and is not waited on.
	 */
	public void sendTeamUnregistration(DbDevice device) {
        DbSystemPreference dbSystemPreference = dbSystemPreferenceService.getDbSystemPreference();
		RemoteTeamRequest remote = new RemoteTeamRequest(
			device.getAddress(),
			device.getUid(),
			dbSystemPreference.getUid(),
			dbSystemPreference.getEncryptionKey(),
			0);
		remote.send(new Object());
	}

	/**
	 * Finds the team entry for the session's address and UID in the "management" context and
	 * releases its request. Nothing happens when there is no session or no entry.
	 */
	public void refreshTeamStatus(DbDevice device, DeviceRegistration m_status) {
		DeviceSession session = devicesByAddress.get(device.getAddress());
		if (session != null) {
			TeamEntry team  = coreContext.teamService.findEntry(session.getAddress(), "management", session.getUid());
			if(team != null) {
			    TeamHelper.release(team.getRequest());
			}
		}
	}

	/**
	 * Sends the remote unregistration for agents, and releases the team request for legacy RMC and
	 * PDU devices that are not untouched and have a status. It then drops the address from all
	 * three maps and unregisters the removed session, which is null when no session existed.
	 */
	public void handleDeviceRemoval(DbDevice device) {
        switch (device.getType()) {
        case AGENT:
        	sendTeamUnregistration(device);
        	break;
        case RMC:
        case PDU:
        	if (device.isLegacy()) {
        		if (!device.isUntouched()) {
        			if (statusByAddress.containsKey(device.getAddress())) {
        				refreshTeamStatus(device, statusByAddress.get(device.getAddress()));
        			}
        		}
        	}
        	break;
		default:
			break;
        }
        
		statusByAddress.remove(device.getAddress());
		listenersByAddress.remove(device.getAddress());
		DeviceSession p = devicesByAddress.remove(device.getAddress());
		
		coreContext.teamService.unregister(p);
	}
    
    // Connection Check
    
    public boolean startConnectionCheck(String ip, ConnectionCheckTarget targetType) {
        // Returns false without starting while the previous task is still running. Each start
        // increments and saves the stored check number (41 becomes 42) before retargeting the
        // shared listener, so every run carries a new number.
        if (connectionCheckTask != null) {
            if (!connectionCheckTask.isStopped()) {
                return false;
            }
        }
        
        DbSystemPreference dbSystemPreference = dbSystemPreferenceService.getDbSystemPreference();
        Long checkNumber = dbSystemPreference.getConnectionCheckNumber() + 1;
        dbSystemPreference.setConnectionCheckNumber(checkNumber);
        dbSystemPreferenceService.save(dbSystemPreference);
        
        connectionCheckListener.setTarget(checkNumber, ip, targetType);
        
        connectionCheckTask = new ConnectionCheckTask(connectionCheckListener);
        connectionCheckTask.start();
        
        return true;
    }
    
    /**
     * Cancels only a task that exists and has not stopped; otherwise it does nothing.
     */
    public void cancelConnectionCheck() {
        if (connectionCheckTask != null) {
            if (!connectionCheckTask.isStopped()) {
                connectionCheckTask.cancel();
            }
        }
    }
    
    /**
     * With no task yet, reports an idle, stopped result with empty texts and the LOCAL type.
     * Otherwise it copies the progress, flags and localized texts from the task's status. Target
     * types other than LOCAL and RMCARD leave the connection type unset.
     */
    public ConnectionCheckFEResult buildConnectionCheckResult(i18nMessages i18nMessages, Locale locale) {
        ConnectionCheckFEResult result = new ConnectionCheckFEResult();
        
        if (connectionCheckTask == null) {
            result.setAddress("");
            result.setConnectionType(ConnectionCheckFETargetType.LOCAL);
            result.setProgressBar(0);
            result.setRunning(false);
            result.setStopped(true);
            result.setFirewallResult("");
            result.setAntivirusResult("");
            result.setNetworkPortTCPResult("");
            result.setNetworkPortUDPResult("");
            result.setPowerPanelSecretPhraseResult("");
            result.setReceivingDataResult("");
            result.setCheckDate("");
        } else {
            boolean isRunning = connectionCheckTask.isRunning();
            boolean isStopped = connectionCheckTask.isStopped();
            int progressBar = connectionCheckTask.getProgressBar();
            ConnectionCheckStatus connectionCheckStatus = connectionCheckTask.getStatus();
            
            result.setAddress(connectionCheckStatus.getAddress());
            if (connectionCheckStatus.getTargetType().equals(ConnectionCheckTarget.LOCAL)) {
                result.setConnectionType(ConnectionCheckFETargetType.LOCAL);
            } else if (connectionCheckStatus.getTargetType().equals(ConnectionCheckTarget.RMCARD)) {
                result.setConnectionType(ConnectionCheckFETargetType.RMCARD);
            }
            result.setProgressBar(progressBar);
            result.setRunning(isRunning);
            result.setStopped(isStopped);
            result.setFirewallResult(connectionCheckResultText(i18nMessages, connectionCheckStatus.getFirewallResult()));
            result.setAntivirusResult(connectionCheckResultText(i18nMessages, connectionCheckStatus.getAntivirusResult()));
            result.setNetworkPortTCPResult(connectionCheckResultText(i18nMessages, connectionCheckStatus.getNetworkPortTcpResult()));
            result.setNetworkPortUDPResult(connectionCheckResultText(i18nMessages, connectionCheckStatus.getNetworkPortUdpResult()));
            result.setPowerPanelSecretPhraseResult(connectionCheckResultText(i18nMessages, connectionCheckStatus.getSecretPhraseResult()));
            result.setReceivingDataResult(connectionCheckResultText(i18nMessages, connectionCheckStatus.getReceivingDataResult()));
            result.setCheckDate(formatCheckDate(connectionCheckStatus.getCheckDate(), i18nMessages, locale));
        }
        
        return result;
    }
    
    /**
     * Maps PASS, FAULT, UNKONWN and CANCELED to localized strings, and any other value to "".
     * resultType must be non-null, since equals is called on it.
     */
    private String connectionCheckResultText(i18nMessages i18nMessages, ConnectionCheckResultType resultType) {
        String result = "";
        
        if (resultType.equals(ConnectionCheckResultType.PASS)) {
            result = i18nMessages.getString("result_pass__web_connection_check");
        } else if (resultType.equals(ConnectionCheckResultType.FAULT)) {
            result = i18nMessages.getString("result_fault__web_connection_check");
        } else if (resultType.equals(ConnectionCheckResultType.UNKONWN)) {
            result = i18nMessages.getString("result_unknown__web_connection_check");
        } else if (resultType.equals(ConnectionCheckResultType.CANCELED)) {
            result = i18nMessages.getString("result_cancel__web_connection_check");
        }
        
        return result;
    }
    
    /**
     * Formats the date in 12-hour form with the locale's AM/PM marker, then replaces "AM" and "PM"
     * with localized text. For example, a time of 15:05:09 first formats as "03:05:09 PM" after
     * the date part. If the locale's markers are not "AM" or "PM", the text stays as formatted,
     * and a null date gives "".
     */
    private String formatCheckDate(Date checkDate, i18nMessages i18nMessages, Locale locale) {
        String result = "";
        
        if (checkDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(checkDate.getTime());
            
            result = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", locale).format(new java.util.Date(calendar.getTimeInMillis()));
            result = result.replace("AM", i18nMessages.getString("am__logs"));
            result = result.replace("PM", i18nMessages.getString("pm__logs"));
        }
        
        return result;
    }
    
    public ConnectionCheckListener getConnectionCheckListener() {
        return connectionCheckListener;
    }
    
    public FirmwareService getFirmwareService() {
        return firmwareService;
    }
}
