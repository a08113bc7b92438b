/*
 * Runs the management service as one lazily created singleton that boots the service, keeps the
 * license quantity current, reports version changes, exports settings and backs up the database.
 * The caller must run initial() before startTasks(): initial() makes the one-time data changes,
 * checks the license, builds the event writer and fills the energy defaults. It then records the
 * installed version and queues the first update report before scheduling the recurring jobs.
 * License checks write the allowed node count into GlobalInfo.licensedNodeQty, and isDeviceAllowed
 * reads that value back. Every recurring job goes through the shared timer, and the stored
 * software-update record with its needSend flag links recordVersionChange, sendPendingUpdateInfo
 * and the retry task.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.core.dispatch.EventLogWriter;
import com.alroza.ppbe.center.core.scheduler.EnergyConsumptionTask;
import com.alroza.ppbe.center.core.scheduler.ThresholdCheckTask;
import com.alroza.ppbe.center.core.scheduler.TimeZoneResetTask;
import com.alroza.ppbe.center.core.scheduler.LogShrinkTask;
import com.alroza.ppbe.center.core.scheduler.SystemBackupTask;
import com.alroza.ppbe.center.database.model.field.LoggerStatus;
import com.alroza.ppbe.center.database.model.filedb.DbActionBroadcast;
import com.alroza.ppbe.center.database.model.filedb.DbActionEmail;
import com.alroza.ppbe.center.database.model.filedb.DbActionLogSetting;
import com.alroza.ppbe.center.database.model.filedb.DbActionReceiver;
import com.alroza.ppbe.center.database.model.filedb.DbActionSms;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.model.filedb.DbEnergyCost;
import com.alroza.ppbe.center.database.model.filedb.DbEnergySetting;
import com.alroza.ppbe.center.database.model.filedb.DbFlywaySchemaHistory;
import com.alroza.ppbe.center.database.model.filedb.DbGroup;
import com.alroza.ppbe.center.database.model.filedb.DbIpRange;
import com.alroza.ppbe.center.database.model.filedb.DbIpRangeSnmpSettings;
import com.alroza.ppbe.center.database.model.filedb.DbLicense;
import com.alroza.ppbe.center.database.model.filedb.DbSNMPSetting;
import com.alroza.ppbe.center.database.model.filedb.DbSystemBackup;
import com.alroza.ppbe.center.database.model.filedb.DbSystemPreference;
import com.alroza.ppbe.center.database.model.filedb.DbUser;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareAction;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareCluster;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareCommand;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareConfiguration;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwarePowerSupplyConfiguration;
import com.alroza.ppbe.center.database.model.filedb.DbVMwarePowerSupplyPolicyConfiguration;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdown;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownCommandConfiguration;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownEventConfiguration;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownSetting;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareStorage;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVApp;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVCenter;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVirtualMachine;
import com.alroza.ppbe.center.database.service.DbActionBroadcastService;
import com.alroza.ppbe.center.database.service.DbActionEmailService;
import com.alroza.ppbe.center.database.service.DbActionLogSettingService;
import com.alroza.ppbe.center.database.service.DbActionReceiverService;
import com.alroza.ppbe.center.database.service.DbActionSmsService;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbEnergyConsumptionService;
import com.alroza.ppbe.center.database.service.DbEnergyCostService;
import com.alroza.ppbe.center.database.service.DbEnergyOutletConsumptionService;
import com.alroza.ppbe.center.database.service.DbEnergySettingService;
import com.alroza.ppbe.center.database.service.DbFlywaySchemaHistoryService;
import com.alroza.ppbe.center.database.service.DbGroupService;
import com.alroza.ppbe.center.database.service.DbIpRangeService;
import com.alroza.ppbe.center.database.service.DbIpRangeSnmpSettingsService;
import com.alroza.ppbe.center.database.service.DbLicenseService;
import com.alroza.ppbe.center.database.service.DbSNMPService;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.database.service.DbUserService;
import com.alroza.ppbe.center.database.service.DbVMwareActionsService;
import com.alroza.ppbe.center.database.service.DbVMwareClusterService;
import com.alroza.ppbe.center.database.service.DbVMwareCommandService;
import com.alroza.ppbe.center.database.service.DbVMwareConfigurationService;
import com.alroza.ppbe.center.database.service.DbVMwareESXiHostService;
import com.alroza.ppbe.center.database.service.DbVMwarePowerSupplyConfigurationService;
import com.alroza.ppbe.center.database.service.DbVMwarePowerSupplyPolicyConfigurationService;
import com.alroza.ppbe.center.database.service.DbVMwareShutdownCommandConfigurationService;
import com.alroza.ppbe.center.database.service.DbVMwareShutdownEventConfigurationService;
import com.alroza.ppbe.center.database.service.DbVMwareShutdownService;
import com.alroza.ppbe.center.database.service.DbVMwareShutdownSettingService;
import com.alroza.ppbe.center.database.service.DbVMwareStorageService;
import com.alroza.ppbe.center.database.service.DbVMwareVAppService;
import com.alroza.ppbe.center.database.service.DbVMwareVCenterService;
import com.alroza.ppbe.center.database.service.DbVMwareVirtualMachineService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.GlobalInfo;
import com.alroza.ppbe.core.LocaleSettings;
import com.alroza.ppbe.core.license.LicenseApi;
import com.alroza.ppbe.core.license.model.LicenseResponse;
import com.alroza.ppbe.core.country.info.CountryEnergyInfo;
import com.alroza.ppbe.core.country.info.CountryEnergyInfos;
import com.alroza.ppbe.core.event.EventCategory2;
import com.alroza.ppbe.core.event.EventWriter;
import com.alroza.ppbe.core.export.ExportUtil;
import com.alroza.ppbe.core.ppSoftwareService.SoftwareService;
import com.alroza.ppbe.core.ppSoftwareService.model.SoftwareResult;
import com.alroza.ppbe.core.softwareupdate.SoftwareUpdateManager;
import com.alroza.ppbe.core.softwareupdate.model.SoftwareUpdateInfo;
import com.alroza.ppbe.core.team.i18nMessages;
import com.alroza.ppbe.core.util.CollectionUtil;
import com.alroza.ppbe.core.util.ZipArchiver;
import com.alroza.ppbe.database.model.filedb.DbAction;
import com.alroza.ppbe.database.model.filedb.DbSoftwareUpdateInfo;
import com.alroza.ppbe.database.service.DbActionsService;
import com.alroza.ppbe.database.service.DbSoftwareUpdateInfoService;
import com.alroza.ppbe.web.model.fileCenter.FileStorageProperties;
import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.alroza.utility.FileUtilityOperation;
import com.alroza.utility.Logger;
import com.alroza.utility.SynchronizedLong;
import com.alroza.utility.Timer;
import com.alroza.utility.TimerTask;
import com.alroza.utility.os.FeatureFactory;
import com.alroza.utility.os.OperationSystem;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Each service field below is looked up through SpringUtilCenter while the instance is being
 * built, so the first getInstance() call has to come after those beans can be found; getInstance()
 * is the only way to get an instance, because the constructor is private.
 */
public class ManagementModule {
	private DbSystemPreferenceService dbSystemPreferenceService = SpringUtilCenter.getBean(DbSystemPreferenceService.class);
	private DbEnergySettingService dbEnergySettingService = SpringUtilCenter.getBean(DbEnergySettingService.class);
	private DbEnergyCostService dbEnergyCostService = SpringUtilCenter.getBean(DbEnergyCostService.class);
	private DbLicenseService dbLicenseService = SpringUtilCenter.getBean(DbLicenseService.class);
	private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
	private DbGroupService dbGroupService = SpringUtilCenter.getBean(DbGroupService.class);
	private DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
	private DbVMwareVCenterService dbVMwareVCenterService = SpringUtilCenter.getBean(DbVMwareVCenterService.class);
	private DbVMwareESXiHostService dbVMwareESXiHostService = SpringUtilCenter.getBean(DbVMwareESXiHostService.class);
	private DbVMwareClusterService dbVMwareClusterService = SpringUtilCenter.getBean(DbVMwareClusterService.class);
	private DbVMwareStorageService dbVMwareStorageService = SpringUtilCenter.getBean(DbVMwareStorageService.class);
	private DbVMwareVirtualMachineService dbVMwareVirtualMachineService = SpringUtilCenter.getBean(DbVMwareVirtualMachineService.class);
	private DbVMwareVAppService dbVMwareVAppService = SpringUtilCenter.getBean(DbVMwareVAppService.class);
	private DbVMwareActionsService dbVMwareActionsService = SpringUtilCenter.getBean(DbVMwareActionsService.class);
	private DbVMwareCommandService dbVMwareCommandService = SpringUtilCenter.getBean(DbVMwareCommandService.class);
	private DbVMwareShutdownService dbVMwareShutdownService = SpringUtilCenter.getBean(DbVMwareShutdownService.class);
	private DbVMwareShutdownSettingService dbVMwareShutdownSettingService = SpringUtilCenter.getBean(DbVMwareShutdownSettingService.class);
	private DbActionsService dbActionsService = SpringUtilCenter.getBean(DbActionsService.class);
	private DbActionBroadcastService dbActionBroadcastService = SpringUtilCenter.getBean(DbActionBroadcastService.class);
	private DbActionEmailService dbActionEmailService = SpringUtilCenter.getBean(DbActionEmailService.class);
	private DbActionSmsService dbActionSmsService = SpringUtilCenter.getBean(DbActionSmsService.class);
	private DbActionReceiverService dbActionReceiverService = SpringUtilCenter.getBean(DbActionReceiverService.class);
	private DbIpRangeService dbIpRangeService = SpringUtilCenter.getBean(DbIpRangeService.class);
	private DbUserService dbUserService = SpringUtilCenter.getBean(DbUserService.class);
	private DbActionLogSettingService dbActionLogSettingService = SpringUtilCenter.getBean(DbActionLogSettingService.class);
	private DbSoftwareUpdateInfoService softwareUpdateInfoService = SpringUtilCenter.getBean(DbSoftwareUpdateInfoService.class);
	private DbFlywaySchemaHistoryService flywaySchemaHistoryService = SpringUtilCenter.getBean(DbFlywaySchemaHistoryService.class);
	private DbEnergyConsumptionService dbEnergyConsumptionService = SpringUtilCenter.getBean(DbEnergyConsumptionService.class);
	private DbEnergyOutletConsumptionService dbEnergyOutletConsumptionService = SpringUtilCenter.getBean(DbEnergyOutletConsumptionService.class);
	private DbVMwareConfigurationService dbVMwareConfigurationService = SpringUtilCenter.getBean(DbVMwareConfigurationService.class);
	private DbVMwarePowerSupplyPolicyConfigurationService dbVMwarePowerSupplyPolicyConfigurationService = SpringUtilCenter.getBean(DbVMwarePowerSupplyPolicyConfigurationService.class);
	private DbVMwarePowerSupplyConfigurationService dbVMwarePowerSupplyConfigurationService = SpringUtilCenter.getBean(DbVMwarePowerSupplyConfigurationService.class);
	private DbVMwareShutdownEventConfigurationService dbVMwareShutdownEventConfigurationService = SpringUtilCenter.getBean(DbVMwareShutdownEventConfigurationService.class);
	private DbVMwareShutdownCommandConfigurationService dbVMwareShutdownCommandConfigurationService = SpringUtilCenter.getBean(DbVMwareShutdownCommandConfigurationService.class);
	private DbSNMPService dbSNMPService = SpringUtilCenter.getBean(DbSNMPService.class);
	private DbIpRangeSnmpSettingsService dbIpRangeSnmpSettingsService = SpringUtilCenter.getBean(DbIpRangeSnmpSettingsService.class);

    /**
     * Levels handed to Logger.println in this class: 1 for a successful loader check, 2 for
     * routine progress, 3 for failed deletes and failed loader checks, 4 for license and backup
     * failures.
     */
    public static final int LOG_LEVEL_1 = 1;
    public static final int LOG_LEVEL_2 = 2;
    public static final int LOG_LEVEL_3 = 3;
    public static final int LOG_LEVEL_4 = 4;
    public static final int LOG_LEVEL_5 = 5;

    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;

    /**
     * Set to CenterConstants.SHORT_TIMER in the constructor, so jobs scheduled through this field
     * and the ones scheduled on SHORT_TIMER directly share one timer object.
     */
    private Timer timer;
    private CountryEnergyInfos countryEnergyInfos;
    /**
     * Supplies the script list that getCommandFileList filters; it is created once in the
     * constructor and never replaced.
     */
    private HostInfo scriptCommandInfo;
    /**
     * Stays null until initEventHandler runs inside initial(), so getEventHandler returns null
     * before that.
     */
    private EventWriter eventHandler;

    /**
     * Kept so restartStatusCheckTask can cancel and reschedule the same task object; while it is
     * null, a restart does nothing.
     */
    ThresholdCheckTask statusCheckTask = null;
    /**
     * Holds the task from the latest scheduleSystemBackupCheck call; every call replaces it with a
     * new task.
     */
    SystemBackupTask systemBackupCheckTask = null;

    /**
     * Returned by getLicenseQty; the license checks in this class write their result to
     * GlobalInfo.licensedNodeQty and leave this field alone.
     */
    private int licenseQty = -1;

    SynchronizedLong lastLicenseCheckTime = new SynchronizedLong(0);
    SynchronizedLong lastSoftwareCheckTime = new SynchronizedLong(0);

    /**
     * Reset to the built-in version at the start of every checkLatestSoftwareVersion call and
     * replaced only when a newer non-empty version is reported.
     */
    private String latestSoftwareVersion = "4.12.2";
    private boolean softwareUpdatable = false;
    private boolean forceUpdate = false;
    /**
     * Keeps 60 until the update manager reports a newer version, then takes the cycle from that
     * report.
     */
    private int majorUpdateReminderCycle = 60;
    private boolean softwareUpdateEnabled = false;

    /**
     * True only for the first run of the daily software-status task in this process, so
     * FIRST_LAUNCH goes out once and NOT_FIRST_LAUNCH every time after.
     */
    private boolean firstStatusCheck = true;

	/**
	 * Mode values for sendSoftwareStatus, picked from firstStatusCheck.
	 */
	private static final int FIRST_LAUNCH = 0;
	private static final int NOT_FIRST_LAUNCH = 1;

	/**
	 * Mode values for sendUpdateInfo: NEW_INSTALL when no previous version is stored,
	 * UPGRADE_INSTALL otherwise.
	 */
	private static final int NEW_INSTALL = 0;
	private static final int UPGRADE_INSTALL = 1;
	/**
	 * Owned by scheduleRetry and cancelRetry; retryTask is null whenever no retry is pending, and
	 * retryCount counts attempts of the current retry cycle only.
	 */
	private TimerTask retryTask;
	private int retryCount = 0;
	/**
	 * Guard for sendPendingUpdateInfo, so calls that overlap (the one at startup and the one from
	 * the daily task) cannot both send the same update record.
	 */
	private final AtomicBoolean sendInProgress = new AtomicBoolean(false);


	/**
	 * volatile so the double-checked locking in getInstance never hands another thread a reference
	 * to an object that is only partly built.
	 */
	private volatile static ManagementModule instance = null;

	final int ONE_DAY_IN_MILLISECONDS = 86400000;

	/**
	 * Double-checked locking: the fast path skips the lock once the instance exists, and the
	 * second null check inside the lock stops two racing threads from each building an instance.
	 */
	public static final ManagementModule getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (ManagementModule.class) {
			if (instance == null) {
				instance = new ManagementModule();
			}
		}
		return instance;
	}

	/**
	 * Field initializers, the service lookups among them, have already run when this body starts;
	 * the body adds only the timer, the country energy table and the script info.
	 */
	private ManagementModule() {
		timer				= CenterConstants.SHORT_TIMER;
		countryEnergyInfos	= new CountryEnergyInfos();
		scriptCommandInfo	= new HostInfo();
	}

	/**
	 * Fills the process-wide identity values; GlobalInfo.systemUid is later sent by
	 * sendSoftwareStatus and sendUpdateInfo, so this has to run before either reporting step.
	 */
	private void initSystemIdentity() {
		GlobalInfo.systemUid = dbSystemPreferenceService.getDbSystemPreference().getUid();
		GlobalInfo.computerUuid = OperationSystem.getComputerUuid();
	}

	/**
	 * One-time migration of both energy consumption tables, guarded by a flag in the system
	 * preference. The flag is saved only after both conversions return, so if either one throws,
	 * the flag stays false and the conversion runs again at the next start.
	 */
	private void convertEnergyTablesIfNeeded() {
		if (!dbSystemPreferenceService.getDbSystemPreference().isConvertDbEnergyConsumptionTable()) {
			dbEnergyConsumptionService.convertDbTableFromDbEnergyConsumptionTo365DaysAnd24Hours();
			dbEnergyOutletConsumptionService.convertDbTableFromDbEnergyOutletConsumptionTo365DaysAnd24Hours();
			// The preference is read again after the conversions, and it is this copy that gets
			// the flag set and is saved.
			DbSystemPreference dbSystemPreference = dbSystemPreferenceService.getDbSystemPreference();
			dbSystemPreference.setConvertDbEnergyConsumptionTable(true);
			dbSystemPreferenceService.save(dbSystemPreference);
		}
	}

	/**
	 * Boot sequence. The table conversion comes first so later steps read converted data. The
	 * license check runs synchronously, so GlobalInfo.licensedNodeQty is set before any task
	 * starts. The event writer must exist before callers use getEventHandler. recordVersionChange
	 * has to precede sendPendingUpdateInfo, because only it sets the needSend flag for a new or
	 * changed version.
	 */
	public void initial() {
		convertEnergyTablesIfNeeded();
		initSystemIdentity();
		scheduleLicenseCheck();
		initEventHandler();
		initCountryEnergyDefaults();
		onInit();
		scheduleDailyTask();
        // Removes leftover PDF files at once and then every 24 hours, on SHORT_TIMER rather than
        // through the timer field.
        CenterConstants.SHORT_TIMER.schedule(new TimerTask() {
        	@Override
            public void run() {
                deleteTempPdfs();
            }
        }, 0, 24*60*60*1000); // 24 hours interval

        // Marks the stored update record as needing to be sent whenever the running version
        // differs from the stored one, so the sendPendingUpdateInfo call at the end of initial()
        // has something to send.
        recordVersionChange();
        // Fills softwareUpdatable and the related fields now, so startTasks can read them right
        // after initial() returns.
        checkLatestSoftwareVersion();
        scheduleVersionCheck();
        scheduleSoftwareStatusCheck();
        sendPendingUpdateInfo();
	}

	/**
	 * Starts the recurring status, energy, time-zone and backup jobs. It must run after initial(),
	 * because the version check there decides whether the update manager is pinned to the built-in
	 * version below.
	 */
	public void startTasks() {
		startStatusCheckTask();
		scheduleHourlyTask();
		scheduleMinuteTask();
		onStartComplete();
		scheduleSystemBackupCheck();

		// When no newer version was found, the update manager is told that the latest version
		// equals the built-in one.
		if (!isSoftwareUpdatable()) {
			SoftwareUpdateManager.getInstance().setLatestVersion("4.12.2");
		}
	}

	public void finish() {
	}

	/**
	 * Only starts the operation logger; if the stored status is anything other than START, nothing
	 * happens and a logger that is already running is left alone.
	 */
	public void startLoggerIfEnabled() {
		if(dbSystemPreferenceService.getDbSystemPreference().getLoggerStatus() == LoggerStatus.START) {
			startOperationLogger();
		}
	}

	/**
	 * Starts and stops refer to the same custom log name; the return values are whatever Logger
	 * reports for adding or removing it.
	 */
	public boolean startOperationLogger() {
		return Logger.addCustomLog("management_Operation");
	}

	public boolean stopOperationLogger() {
		return Logger.removeCustomLog("management_Operation");
	}

	/**
	 * Builds the localized messages from the current locale, then picks the writer: EventLogWriter
	 * under the "management" name on Windows versions other than Windows 98, the plain EventWriter
	 * everywhere else.
	 */
	private void initEventHandler() {
		Locale locale = LocaleSettings.getInstance().getLocale();
		i18nMessages messages = i18nMessagesEssential.createMessages();
		messages.setLocale(locale);

		if (OperationSystem.isWindows() && !OperationSystem.isWindows98()) {
			this.eventHandler = new EventLogWriter("management", messages);
		} else {
			this.eventHandler = new EventWriter();
		}
	}

	public void onStartComplete() {
	}

	public CountryEnergyInfos getCountryEnergyInfos() {
		return countryEnergyInfos;
	}

	public HostInfo getScriptCommandInfo() {
		return scriptCommandInfo;
	}

	public EventWriter getEventHandler() {
		return eventHandler;
	}

	public int getLicenseQty() {
		return licenseQty;
	}

	/**
	 * Runs only while the stored country code is empty, which is the case until this method has
	 * saved one. It then picks a country, creates the first energy cost record and stores the CO2
	 * factor.
	 */
	public void initCountryEnergyDefaults() {
		String countryCode = "";
		float electricCost = 0;
		float emittedCO2Kg = 0;

		String countryCodeByUS = "";
		float electricCostByUS = 0;
		float emittedCO2KgByUS = 0;

		DbEnergySetting dbEnergySetting = dbEnergySettingService.getDbEnergySetting();

		if (dbEnergySetting.getCountryCode().equals("")) {
			String systemLocaleCountryCode = Locale.getDefault().getCountry();
			// One pass over the table: the US entry is remembered as it goes by, and the loop
			// stops at the first entry whose code matches the system locale's country. If the
			// locale's entry comes before the US entry, the US values are never read, but they are
			// not needed in that case.
			for(CountryEnergyInfo countryEnergyInfo : getCountryEnergyInfos().all()) {
				if (countryEnergyInfo.getCountryCode().equals("US")) {
					countryCodeByUS = countryEnergyInfo.getCountryCode();
					electricCostByUS = countryEnergyInfo.getElectricCost();
					emittedCO2KgByUS = countryEnergyInfo.getEmittedCO2Kg();
				}

				if (countryEnergyInfo.getCountryCode().equals(systemLocaleCountryCode)) {
					countryCode = countryEnergyInfo.getCountryCode();
					electricCost = countryEnergyInfo.getElectricCost();
					emittedCO2Kg = countryEnergyInfo.getEmittedCO2Kg();
					break;
				}
			}

			// No locale match, for example a locale country missing from the table, means the US
			// values are used. If the table has no US entry either, the code stays empty and cost
			// and CO2 stay 0, so this whole block runs again on the next start.
			if (countryCode.equals("")) {
				countryCode = countryCodeByUS;
				electricCost = electricCostByUS;
				emittedCO2Kg = emittedCO2KgByUS;
			}

			dbEnergySetting.setCountryCode(countryCode);

			// The first cost record starts at the system's setup time and gets an end date of -1.
			DbEnergyCost dbEnergyCost = new DbEnergyCost();
			dbEnergyCost.setStartDate(dbSystemPreferenceService.getDbSystemPreference().getSetupTime().getTime());
			dbEnergyCost.setEndDate(-1L);
			dbEnergyCost.setCost(electricCost);

			dbEnergyCostService.save(dbEnergyCost);

			// The unit is set to 0 together with the kilogram value taken from the table, so the
			// two always match.
			dbEnergySetting.setCo2EmittedUnit(0);
			dbEnergySetting.setCo2Emitted(emittedCO2Kg);

			dbEnergySettingService.save(dbEnergySetting);
		}
	}

	/**
	 * First run one minute after start, then every 30 seconds. Each call creates a new task and
	 * keeps only the newest one in statusCheckTask.
	 */
	public void startStatusCheckTask() {
		statusCheckTask	= new ThresholdCheckTask();
		timer.schedule(statusCheckTask, 1*60*1000, 30*1000);
	}

	/**
	 * Does nothing until startStatusCheckTask has run once. After that it cancels the task and
	 * schedules the same object again with no delay and a five-minute period instead of 30
	 * seconds.
	 */
	public void restartStatusCheckTask() {
		if (statusCheckTask != null) {
			statusCheckTask.cancel();
			timer.schedule(statusCheckTask, 0, 5*60*1000);
		}
	}

	/**
	 * Schedules the daily backup check for the next 01:00 local time. The delay is the time left
	 * until midnight, plus one hour, modulo one day.
	 */
	public void scheduleSystemBackupCheck() {
		systemBackupCheckTask	= new SystemBackupTask();

		Date currentDate = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		calendar.set(Calendar.MILLISECOND, 0);

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);

		int oneDayInMilliseconds = 24 * 60 * 60 * 1000;
		// Worked values: at 23:30:00 the sum is 86400000 - 84600000 + 3600000 = 5400000 ms, which
		// is 1.5 h and lands at 01:00. At 00:30:00 it is 88200000 % 86400000 = 1800000 ms, or 30
		// minutes. At exactly 01:00:00 the modulo gives 0, so the check runs at once. The largest
		// possible sum, 90000000, still fits in an int.
		int milliseconds = (oneDayInMilliseconds - (hour * 3600 + minute * 60 + second) * 1000 + 3600 * 1000) % oneDayInMilliseconds;

		Logger.println(LOG_LEVEL_2, "startSystemBackupCheck(hh:mm:ss=" +hour+ ":" +minute+ ":" + second + ") after " + milliseconds + " milliseconds");
		timer.schedule(systemBackupCheckTask, milliseconds, oneDayInMilliseconds);
	}

	public void onInit() {
	}

	/**
	 * Aligns the energy consumption task to the top of the hour; because the current milliseconds
	 * are not subtracted, the first run can land up to one second after the hour.
	 */
	public void scheduleHourlyTask() {
		Date currentDate = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		calendar.set(Calendar.MILLISECOND, 0);

        // Calculate the milliseconds to the next hour
        int millisToNextHour = (60 * 60 * 1000) - (calendar.get(Calendar.MINUTE) * 60 * 1000 + calendar.get(Calendar.SECOND) * 1000);
		EnergyConsumptionTask timerTask	= new EnergyConsumptionTask();
        timer.schedule(timerTask, millisToNextHour, 60 * 60 * 1000);
	}

	public void scheduleMinuteTask() {
		// Runs at once and then every minute, with no alignment to the clock.
		TimeZoneResetTask timerTask	= new TimeZoneResetTask();
		timer.schedule(timerTask, 0, 60*1000);	// Every minute
	}

	public void scheduleDailyTask()	{
		// First run ten seconds after scheduling, then once a day from that time, not aligned to
		// midnight.
		LogShrinkTask timerTask = new LogShrinkTask();
		timer.schedule(timerTask, 10*1000, 24* 60 * 60 * 1000);
	}

	/**
	 * Checks the license and loader right away, then again at the next local midnight and every 24
	 * hours after that.
	 */
	public void scheduleLicenseCheck() {
		Date currentDate = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		calendar.set(Calendar.MILLISECOND, 0);

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);

		int oneDayInMilliseconds = 24 * 60 * 60 * 1000;
		// Time left until midnight: at 18:00:00 it is 86400000 - 64800000 = 21600000 ms, or six
		// hours. At exactly 00:00:00 it is a full day, never zero, so the first timed run does not
		// repeat the check just made.
		int milliseconds = oneDayInMilliseconds - (hour * 3600 + minute * 60 + second) * 1000;

		// Called synchronously rather than left to the timer, so GlobalInfo.licensedNodeQty has a
		// value before initial() goes on.
		checkLicense();
		checkLoader();

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				checkLicense();
				checkLoader();
			}
		};
		timer.schedule(timerTask, milliseconds, 24 * 60 * 60 * 1000);	// Everyday
	}

	public String getModuleName() {
		return("management");
	}

	/**
	 * Starts from the current global quantity and replaces it with the stored license's quantity
	 * only when that license passes local verification. If there is no stored license, or the
	 * check fails, the value from the previous license check stays.
	 */
	private int getFallbackQty() {
		int qty = GlobalInfo.licensedNodeQty;
		DbLicense dbLicense = dbLicenseService.getDbLicense();
		if (dbLicense == null) {
			return qty;
		}else {
			String account = "";
			// Accounts activated "ByAccount" verify against the account name; every other
			// activation type uses the license key.
			if ("ByAccount".equals(dbLicense.getActivateType())){
				account = dbLicense.getAccount();
			}else {
				account = dbLicense.getLicenseKey();
			}
			boolean isValid = LicenseApi.verify(
					dbLicense.getNodeQty(),
					dbLicense.getNodeParamKey(),
					account,
					dbLicense.getEditTime()
			);
			if (isValid) {
				qty = dbLicense.getNodeQty();
			}
		}
		return qty;
	}

	/**
	 * Local check only: verifies the stored quantity, node key, account or key, and edit time with
	 * LicenseApi.verify, without a server request. A null argument throws a NullPointerException
	 * on the first getter.
	 */
	public boolean isLicenseValid(DbLicense dbLicense) {
		int nodeQty = 0;
		String account = "";
		if ("ByAccount".equals(dbLicense.getActivateType())){
			account = dbLicense.getAccount();
		}else {
			account = dbLicense.getLicenseKey();
		}

		boolean isValid = LicenseApi.verify(
				dbLicense.getNodeQty(),
				dbLicense.getNodeParamKey(),
				account,
				dbLicense.getEditTime()
		);
		return isValid;
	}

	/**
	 * Without a stored license, the node's license is fetched from the server; with one, the
	 * stored license is validated online and the record is updated.
	 */
	public void checkLicense() {
		DbLicense dbLicense = dbLicenseService.getDbLicense();
		if (dbLicense == null) {
			fetchLicenseStatus();
		} else {
			validateLicense(dbLicense);
		}
	}

	/**
	 * Every path except a successful, locally verified fetch sets GlobalInfo.licensedNodeQty to
	 * the default quantity: a non-OK status, a message other than "success", a failed verify, or
	 * any exception. Verification here passes an empty account and the node's end time.
	 */
	public void fetchLicenseStatus() {
		try {
			ResponseEntity<LicenseResponse> fetchResponse = LicenseApi.fetchLicense();

			if (fetchResponse.getStatusCode() == HttpStatus.OK) {
				if ("success".equals(fetchResponse.getBody().getMsg())) {
					int fetchQty = fetchResponse.getBody().getLicenseInfo().getNodeQty();
					boolean isValid = LicenseApi.verify(
							fetchQty,
							fetchResponse.getBody().getNodeInfo().getNodeParamKey(),
							"",
							fetchResponse.getBody().getNodeInfo().getEndTime().getTime()
					);
					if (isValid) {
						GlobalInfo.licensedNodeQty = fetchQty;
					} else {
						GlobalInfo.licensedNodeQty = GlobalInfo.defaultNodeQty;
					}
				} else {
					GlobalInfo.licensedNodeQty = GlobalInfo.defaultNodeQty;
				}
			} else {
				GlobalInfo.licensedNodeQty = GlobalInfo.defaultNodeQty;
			}

		} catch (Exception e) {
			GlobalInfo.licensedNodeQty = GlobalInfo.defaultNodeQty;
			Logger.println(e);
		}
	}

	/**
	 * Online validation of a stored license. Only when the server answers "success" and the
	 * returned values pass local verify are the server's fields copied into the record and its
	 * quantity used. The loader-limit message forces the default quantity. Every other failure,
	 * including exceptions, sets the validation flag from isLicenseValid and the quantity from
	 * getFallbackQty, so a stored license that still verifies locally keeps its quantity while
	 * offline.
	 */
	public void validateLicense(DbLicense  dbLicense) {
		try {
			String account = "";
			if ("ByAccount".equals(dbLicense.getActivateType())) {
				account = dbLicense.getAccount();
			} else {
				account = dbLicense.getLicenseKey();
			}
			ResponseEntity<LicenseResponse> validateResponse = LicenseApi.validate(account);
			if (validateResponse.getStatusCode() == HttpStatus.OK) {

				if ("success".equals(validateResponse.getBody().getMsg())) {
					long endTM = validateResponse.getBody().getNodeInfo().getEndTime().getTime();
					long fetchATD = validateResponse.getBody().getLicenseInfo().getActivationDate().getTime();
					int fetchQty = validateResponse.getBody().getLicenseInfo().getNodeQty();
					String nodeParamKey = validateResponse.getBody().getNodeInfo().getNodeParamKey();
					boolean isValid = LicenseApi.verify(
							fetchQty,
							nodeParamKey,
							account,
							endTM
					);
					if (isValid) {
						// Together with the server's node key and quantity, the end time is stored
						// as the edit time, so later local checks in isLicenseValid and
						// getFallbackQty verify against the values saved here.
						dbLicense.setEditTime(endTM);
						dbLicense.setActivationDate(fetchATD);
						dbLicense.setLicenseType(validateResponse.getBody().getLicenseInfo().getLicenseType());

						dbLicense.setNodeParamKey(nodeParamKey);
						dbLicense.setNodeQty(fetchQty);
						dbLicense.setProduct(validateResponse.getBody().getLicenseInfo().getProduct());
						dbLicense.setValidation(true);
						// The user name and license level are copied only when user info and both
						// fields are present; otherwise both are cleared to empty strings, so
						// values from an earlier validation do not remain.
						if (validateResponse.getBody().getUserInfo() != null && validateResponse.getBody().getUserInfo().getUserName() != null && validateResponse.getBody().getUserInfo().getLicenseLevel() != null) {
							dbLicense.setUserName(validateResponse.getBody().getUserInfo().getUserName());
							dbLicense.setLicenseLevel(validateResponse.getBody().getUserInfo().getLicenseLevel());
						}
						else {
							dbLicense.setUserName("");
							dbLicense.setLicenseLevel("");
						}

						dbLicenseService.save(dbLicense);
						GlobalInfo.licensedNodeQty = fetchQty;
					} else {
						dbLicense.setValidation(isLicenseValid(dbLicense));
						dbLicenseService.save(dbLicense);
						GlobalInfo.licensedNodeQty = getFallbackQty();
					}
					Logger.println(LOG_LEVEL_2, "License validation success:Qty=" + String.valueOf(GlobalInfo.licensedNodeQty));
				} else if ("You have been reached your loader limit, please unbind useless loader".equals(validateResponse.getBody().getMsg())) {
					dbLicense.setValidation(false);
					dbLicenseService.save(dbLicense);
					GlobalInfo.licensedNodeQty = GlobalInfo.defaultNodeQty;
					Logger.println(LOG_LEVEL_4, "License validation failed:" + validateResponse.getBody().getMsg());
				} else {
					dbLicense.setValidation(isLicenseValid(dbLicense));
					dbLicenseService.save(dbLicense);
					GlobalInfo.licensedNodeQty = getFallbackQty();
					Logger.println(LOG_LEVEL_4, "License validation failed:" + validateResponse.getBody().getMsg());
				}
			} else {
				dbLicense.setValidation(isLicenseValid(dbLicense));
				dbLicenseService.save(dbLicense);
				GlobalInfo.licensedNodeQty = getFallbackQty();
				Logger.println(LOG_LEVEL_4, "License validation failed:" + validateResponse.getBody().getMsg());
			}
		} catch (Exception e) {
			dbLicense.setValidation(isLicenseValid(dbLicense));
			dbLicenseService.save(dbLicense);
			GlobalInfo.licensedNodeQty = getFallbackQty();
			Logger.println(e);
		}
	}

	/**
	 * Asks the server about the loader for the stored account or key and only logs the outcome. It
	 * changes no stored state and does nothing when no license is stored.
	 */
	public void checkLoader() {
		DbLicense dbLicense = dbLicenseService.getDbLicense();
		if (dbLicense != null) {
			try {
				String account = "";
				if ("ByAccount".equals(dbLicense.getActivateType())) {
					account = dbLicense.getAccount();
				} else {
					account = dbLicense.getLicenseKey();
				}
				ResponseEntity<String> checkResponse = LicenseApi.checkLoader(account);
				if (checkResponse.getStatusCode() == HttpStatus.OK) {
					// The body is compared with the surrounding quote characters included, because
					// the response arrives as a JSON string literal.
					if ("\"success\"".equals(checkResponse.getBody())) {
						Logger.println(LOG_LEVEL_1, "Loader check success:" + checkResponse.getBody());
					} else {
						Logger.println(LOG_LEVEL_3, "Loader check failed:" + checkResponse.getBody());
					}
				} else {
					Logger.println(LOG_LEVEL_3, "Loader check failed:" + checkResponse.getBody());
				}
			} catch (Exception e) {
				Logger.println(e);
			}
		}
	}


	/**
	 * With a stored license, every device is allowed. Without one, only the first N entries of
	 * deviceList count, where N is the licensed quantity capped at the list size, so list order
	 * decides which devices get in. Example: quantity 2 and list [A, B, C]: A and B are allowed, C
	 * is not. A quantity of 0 or less, or a null or empty address and uid, gives false.
	 */
	public boolean isDeviceAllowed(String address, String uid, List<DbDevice> deviceList) {
		boolean result = false;

		if (dbLicenseService.getDbLicense() == null) {
			int qty = GlobalInfo.licensedNodeQty;
			// The cap keeps get(i) inside the list when the licensed quantity is larger than the
			// number of known devices.
			if (qty > deviceList.size()) {
				qty = deviceList.size();
			}

			for (int i = 0; i < qty; i++) {
				DbDevice dbDevice = deviceList.get(i);
				if (address != null && !"".equals(address)) {	// SNMP
					if (dbDevice.getAddress().equals(address)) {
						result = true;
						break;
					}
				}
				if (uid != null && !"".equals(uid)) {	// USB or Manual
					if (uid.equals(dbDevice.getUid())) {
						result = true;
						break;
					}
				}
			}
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * Clears temp/pdf under the working directory. Only direct children are deleted; an entry that
	 * File.delete cannot remove, such as a folder that still has files, is logged and skipped.
	 */
	private void deleteTempPdfs() {
		String tempFolderPath = new File("").getAbsolutePath() + File.separatorChar + "temp" + File.separatorChar + "pdf";
		File tempFolder = new File(tempFolderPath);
		if (tempFolder.exists() && tempFolder.listFiles().length > 0) {
			File[] files = tempFolder.listFiles();
			for (File file : files) {
				if (!file.delete()) {
					Logger.println(LOG_LEVEL_3, "Failed to delete file :" + file.getAbsolutePath());
				}
			}
			Logger.println(LOG_LEVEL_2, "All pdf file had been delete in './temp/pdf' path");
		}
	}

	/**
	 * Recomputes the update state from the update manager on every call. It returns false when
	 * checking is disabled, or when a newer version is reported with an empty version string; in
	 * that case the reminder cycle has already been taken while softwareUpdatable stays false. It
	 * returns true when checking is enabled, whether or not a newer version exists.
	 */
	public boolean checkLatestSoftwareVersion() {
		latestSoftwareVersion = "4.12.2";
		softwareUpdatable = false;

        if(SoftwareUpdateManager.getInstance().isUpdateCheckEnabled()){
			softwareUpdateEnabled = true;
			if(SoftwareUpdateManager.getInstance().hasNewVersion()){
				SoftwareUpdateInfo softwareUpdateInfo = SoftwareUpdateManager.getInstance().getSoftwareUpdateInfo();
				String tmpVersion = softwareUpdateInfo.getLatestVersion();
				majorUpdateReminderCycle = softwareUpdateInfo.getMajorUpdateReminderCycle();

				if(tmpVersion==null || tmpVersion.isEmpty()){
					return false;
				}

				latestSoftwareVersion = tmpVersion;
				softwareUpdatable = true;
				// forceUpdate is assigned only here, when a newer version is accepted; the resets
				// at the top of this method do not touch it.
				forceUpdate = softwareUpdateInfo.isForceUpdate();
			}
        } else {
        	softwareUpdateEnabled = false;
        	return false;
        }
        return true;
	}

	/**
	 * Re-runs the version check at the next local midnight and daily after that, using the same
	 * delay formula as scheduleLicenseCheck.
	 */
	private void scheduleVersionCheck() {
		Date currentDate = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		calendar.set(Calendar.MILLISECOND, 0);

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);

		int oneDayInMilliseconds = 24 * 60 * 60 * 1000;
		int milliseconds = oneDayInMilliseconds - (hour * 3600 + minute * 60 + second) * 1000;
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				checkLatestSoftwareVersion();
			}
		};
		CenterConstants.SHORT_TIMER.schedule(timerTask, milliseconds, 24 * 60 * 60 * 1000);
	}

	public String getLatestSoftwareVersion() {
		return latestSoftwareVersion;
	}

	public boolean isSoftwareUpdatable() {
		return softwareUpdatable;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public int getMajorUpdateReminderCycle() {
		return majorUpdateReminderCycle;
	}

	public boolean isSoftwareUpdateEnabled() {
		return softwareUpdateEnabled;
	}

	/**
	 * Keeps one stored record of the current and previous version and sets needSend when a report
	 * is due. It returns true if it created the record or changed the version, and false when the
	 * stored current version already matches. Example: stored current version "A" and running
	 * version "B" give previous "A", current "B", needSend true.
	 */
	public boolean recordVersionChange() {
        String currentVer = "4.12.2";
        DbSoftwareUpdateInfo dbInfo = softwareUpdateInfoService.getDbSoftwareUpdateInfo();
        if (dbInfo == null) {
            DbSoftwareUpdateInfo info = new DbSoftwareUpdateInfo();
            info.setCurrentVersion(currentVer);
            // On the first run, the previous version comes from the database migration history. If
            // that equals the running version, it is cleared to empty, so sendUpdateInfo reports a
            // new install instead of an upgrade to the same version.
            String previousVer = getPreviousFlywayVersion();
            if (!previousVer.isEmpty() && previousVer.equals(currentVer)) {
                previousVer = "";
            }
            info.setPreviousVersion(previousVer);
            info.setNeedSend(true);
            info.setLastUpdateTime(System.currentTimeMillis());
            softwareUpdateInfoService.updateSingle(info);
            return true;
        } else {
            String prev = dbInfo.getCurrentVersion();
            // A stored null counts as empty, so it always differs from the running version and
            // causes a report.
            if (prev == null) prev = "";
            if (!currentVer.equals(prev)) {
                dbInfo.setPreviousVersion(prev);
                dbInfo.setCurrentVersion(currentVer);
                dbInfo.setNeedSend(true);
                dbInfo.setLastUpdateTime(System.currentTimeMillis());
                softwareUpdateInfoService.updateSingle(dbInfo);
                return true;
            }
            return false;
        }
    }

    /**
     * First run 30 seconds after start, then every 24 hours. Each run reports the software status
     * and then tries any update report still pending.
     */
    private void scheduleSoftwareStatusCheck() {
		Date currentDate = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		calendar.set(Calendar.MILLISECOND, 0);
		int oneDayInMilliseconds = 24 * 60 * 60 * 1000;
		int delayMilliseconds = 30 * 1000;
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				Logger.println("checkSoftwareStatusTask start");
	            sendSoftwareStatus(firstStatusCheck);
	            // Cleared after the first send, so only the first run in this process reports
	            // FIRST_LAUNCH.
	            firstStatusCheck = false;
	            sendPendingUpdateInfo();
				Logger.println("checkSoftwareStatusTask end");
			}
		};
		timer.schedule(timerTask, delayMilliseconds, oneDayInMilliseconds);
	}

    /**
     * Creates the update record if it is missing, with needSend false, so this path alone never
     * triggers an update report. A missing current version falls back to the built-in version and
     * a null previous version becomes empty before the status is sent.
     */
    private void sendSoftwareStatus(boolean firstLaunch) {
        DbSoftwareUpdateInfo dbInfo = softwareUpdateInfoService.getDbSoftwareUpdateInfo();
        if (dbInfo == null) {
            DbSoftwareUpdateInfo info = new DbSoftwareUpdateInfo();
            info.setCurrentVersion("4.12.2");
            info.setPreviousVersion("");
            info.setNeedSend(false);
            info.setLastUpdateTime(System.currentTimeMillis());
            softwareUpdateInfoService.updateSingle(info);
            dbInfo = info;
        }
        String currentVersion = dbInfo.getCurrentVersion();
        if (currentVersion == null || currentVersion.isEmpty()) {
            currentVersion = "4.12.2";
        }
        String previousVersion = dbInfo.getPreviousVersion();
        if (previousVersion == null) previousVersion = "";
        int mode = firstLaunch ? FIRST_LAUNCH : NOT_FIRST_LAUNCH;
        SoftwareService.getInstance().sendSoftwareStatus(
                GlobalInfo.systemUid,
                "CyberPower PowerPanel Business",
                "Management",
                currentVersion,
                previousVersion,
                mode
        );
	}


    /**
     * Reads the migration history, orders it by installed rank with null ranks last, logs each row
     * and asks findPreviousVersionBeforeLatestRun for the version in place before the latest run.
     * A missing service or any exception gives an empty string, which recordVersionChange treats
     * as a new install.
     */
    private String getPreviousFlywayVersion(){
		String previousVersion = "";
		try {
			if (flywaySchemaHistoryService == null) {
				Logger.println(LOG_LEVEL_3, "DbFlywaySchemaHistoryService is null, skip flyway schema history log.");
				return "";
			}
			List<DbFlywaySchemaHistory> histories = flywaySchemaHistoryService.findAll();
			histories.sort(Comparator.comparingInt(h -> h.getInstalledRank() == null ? Integer.MAX_VALUE : h.getInstalledRank()));
			for (DbFlywaySchemaHistory history : histories) {
				Logger.println("flyway schema history version: " + history.getVersion()
						+ ", execution_time: " + history.getExecutionTime());
			}
			previousVersion = findPreviousVersionBeforeLatestRun(histories);
			if (!previousVersion.isEmpty()) {
				Logger.println("flyway previous version before latest run: " + previousVersion);
			} else {
				Logger.println("flyway run first");
			}
		} catch (Exception e) {
			Logger.println(LOG_LEVEL_4, "logFlywaySchemaHistory failed: " + e.getMessage());
		}
		return previousVersion;
	}

	/**
	 * Three passes over successful rows that have a version. Pass one finds the latest
	 * installedOn, formatted to the second. Pass two takes the smallest rank among rows installed
	 * at that exact second, which is the first migration of the latest run. Pass three returns the
	 * version of the highest-ranked row below that rank. Example: ranks 1 (v1) and 2 (v2) at time
	 * T1, ranks 3 (v3) and 4 (v4) at a later time T2: minRank is 3, so the result is v2.
	 */
	private String findPreviousVersionBeforeLatestRun(List<DbFlywaySchemaHistory> histories) {
		try {
			if (histories == null || histories.isEmpty()) {
				return "";
			}
			String latestInstalledOn = null;
			for (DbFlywaySchemaHistory h : histories) {
				if (!Boolean.TRUE.equals(h.getSuccess()) || h.getVersion() == null || h.getInstalledOn() == null) {
					continue;
				}
				String day = formatDate(h.getInstalledOn());
				// Plain string comparison orders these timestamps correctly, because the pattern
				// is zero-padded and runs from year down to second.
				if (latestInstalledOn == null || day.compareTo(latestInstalledOn) > 0) {
					latestInstalledOn = day;
				}
			}
			if (latestInstalledOn == null) {
				return "";
			}
			int minRank = Integer.MAX_VALUE;
			for (DbFlywaySchemaHistory h : histories) {
				if (!Boolean.TRUE.equals(h.getSuccess()) || h.getVersion() == null || h.getInstalledOn() == null) {
					continue;
				}
				// Rows count as the same run only when their installedOn matches to the second; a
				// row installed in a different second counts as a separate, earlier run.
				if (!latestInstalledOn.equals(formatDate(h.getInstalledOn()))) {
					continue;
				}
				Integer rank = h.getInstalledRank();
				if (rank != null && rank < minRank) {
					minRank = rank;
				}
			}
			if (minRank == Integer.MAX_VALUE) {
				return "";
			}
			DbFlywaySchemaHistory previous = null;
			for (DbFlywaySchemaHistory h : histories) {
				// Unlike the first two passes, this one does not require installedOn, so a
				// successful row without an install time can still be picked as the previous
				// version.
				if (!Boolean.TRUE.equals(h.getSuccess()) || h.getVersion() == null) {
					continue;
				}
				Integer rank = h.getInstalledRank();
				if (rank == null || rank >= minRank) {
					continue;
				}
				// previous always has a non-null rank here, because rows with a null rank are
				// skipped just above.
				if (previous == null || rank > previous.getInstalledRank()) {
					previous = h;
				}
			}
			return previous == null ? "" : previous.getVersion();
		} catch (Exception e) {
			Logger.println(LOG_LEVEL_4, "findPreviousFlywayVersionBeforeLatestRun failed: " + e.getMessage());
			return "";
		}
	}

	/**
	 * Formats in the system default time zone to whole seconds, so the run grouping above depends
	 * on both the host zone and one-second resolution.
	 */
	private String formatDate(Date date) {
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		LocalDateTime dateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault());
		return dateTime.format(formatter);
	}

    /**
     * Sends the pending update report at most once at a time. A caller that finds the guard taken
     * returns at once without waiting. Nothing is sent unless needSend is set. Success clears the
     * flag, saves the record and stops any retry; failure starts a new retry cycle. The finally
     * block releases the guard on every path, including the early returns.
     */
    private void sendPendingUpdateInfo() {
        if (!sendInProgress.compareAndSet(false, true)) {
            return;
        }
        try {
            DbSoftwareUpdateInfo dbInfo = softwareUpdateInfoService.getDbSoftwareUpdateInfo();
            if (dbInfo == null || !dbInfo.isNeedSend()) {
                return;
            }
            if (sendUpdateInfo(dbInfo)) {
                dbInfo.setNeedSend(false);
                dbInfo.setLastUpdateTime(System.currentTimeMillis());
                softwareUpdateInfoService.updateSingle(dbInfo);
                cancelRetry();
            } else {
                scheduleRetry();
            }
        } finally {
            sendInProgress.set(false);
        }
    }

    /**
     * The mode comes from whether a previous version is stored. The send counts as a success only
     * when a result comes back and its result field is Boolean TRUE; a null result or a null field
     * counts as failure.
     */
    private boolean sendUpdateInfo(DbSoftwareUpdateInfo dbInfo) {
        String currentVersion = dbInfo.getCurrentVersion();
        if (currentVersion == null || currentVersion.isEmpty()) {
            currentVersion = "4.12.2";
        }
        String previousVersion = dbInfo.getPreviousVersion();
        if (previousVersion == null) previousVersion = "";
        int mode = previousVersion.isEmpty() ? NEW_INSTALL : UPGRADE_INSTALL;
        SoftwareResult result = SoftwareService.getInstance().sendSoftwareUpdate(
                GlobalInfo.systemUid,
                "CyberPower PowerPanel Business",
                "Management",
                currentVersion,
                previousVersion,
                mode
        );
        return result != null && Boolean.TRUE.equals(result.result);
    }

    /**
     * Starts a fresh retry cycle: any earlier retry is cancelled and the count starts from zero.
     * Each attempt re-reads the record and stops as soon as it no longer needs sending. Attempts
     * run every five minutes, starting five minutes from now, and stop after a success or after
     * the tenth failed attempt, about 50 minutes in.
     */
    private void scheduleRetry() {
        cancelRetry();
        retryCount = 0;
        retryTask = new TimerTask() {
            @Override
            public void run() {
                DbSoftwareUpdateInfo dbInfo = softwareUpdateInfoService.getDbSoftwareUpdateInfo();
                if (dbInfo == null || !dbInfo.isNeedSend()) {
                    cancelRetry();
                    return;
                }

                retryCount++;
                Logger.println("checkSoftwareUpdateRetryTask attempt: " + retryCount);

                if (sendUpdateInfo(dbInfo)) {
                    dbInfo.setNeedSend(false);
                    dbInfo.setLastUpdateTime(System.currentTimeMillis());
                    softwareUpdateInfoService.updateSingle(dbInfo);
                    cancelRetry();
                } else if (retryCount >= 10) {
                    cancelRetry();
                }
            }
        };
        timer.schedule(retryTask, 5 * 60 * 1000, 5 * 60 * 1000);
    }

    /**
     * Clears the field after cancelling, so a second call does nothing and scheduleRetry can tell
     * that no retry is pending.
     */
    private void cancelRetry() {
        if (retryTask != null) {
            retryTask.cancel();
            retryTask = null;
        }
    }

	// setup new path and delete existing zip file
	public void resetPaths(String tempPath, String zipPath) {
		// Removes the whole temp folder and recreates it empty, so leftovers from an earlier
		// export never end up in the new zip. Failures in these steps are only logged, and the
		// caller carries on.
		File temp = new File(tempPath);
		if (temp.exists()) {
			FileUtilityOperation.deleteFolder(temp);
		}

		try {	// Create directory
			Files.createDirectories(Paths.get(tempPath).toAbsolutePath().normalize());
		} catch (IOException e) {
			Logger.println(e);
		}

		// The old zip is deleted before writing; a leftover file that cannot be deleted is only
		// logged.
		Path zip = Paths.get(zipPath).toAbsolutePath().normalize();
        try {	// If zip file exists, delete first
			if (Files.exists(zip)) {
				Files.delete(zip);
			}
		} catch (IOException e) {
			Logger.println(e);
		}
	}

	/**
	 * Builds one JSON tree holding the stored configuration: a Version and Module header, then one
	 * array or object per table, keyed by the entity class's simple name. Secrets such as
	 * passwords, SNMP and SSL values, and mail and SMS credentials are added again with putValue
	 * after the bulk fill. The index loops below assume fillArray produces exactly one node per
	 * list element, in list order.
	 */
	private ObjectNode buildExportNode() throws Exception {
		ObjectMapper objectMapper = new ObjectMapper();
		ObjectNode rootNode = objectMapper.createObjectNode();

		// Meta
		rootNode.put("Version", "1.0");
		rootNode.put("Module", getModuleName());

		// Export all gooup
		List<DbGroup> dbGroupNodes = dbGroupService.getGroupListWithChildrenOrder();
		ArrayNode dbGroupArray = rootNode.putArray(DbGroup.class.getSimpleName());
		dbGroupArray = CollectionUtil.fillArray(dbGroupArray, dbGroupNodes);

		// Export all device
		List<DbDevice> deviceList = dbDeviceService.getDeviceListWithoutPropertyAndState();

		//Remove the slave device if daisy chain plug in
		Iterator<DbDevice>it = deviceList.iterator();
		// Devices outside a daisy chain are kept; inside a chain, only the device with role 0 is
		// kept and every other role is dropped from the export.
		while(it.hasNext()){
			DbDevice device = it.next();
			if (device.isDaisyChainDevice()) {
				if(device.getDaisyChainRole().intValue() != 0){ // slave
					it.remove();
				}
			}
		}
		ArrayNode dbDeviceArray = rootNode.putArray(DbDevice.class.getSimpleName());
		dbDeviceArray = CollectionUtil.fillArray(dbDeviceArray, deviceList);

		//Export VMware load
		List<DbDeviceLoad> vmware_loads = dbDeviceLoadService.getAllVMwareLoad();
		ArrayNode dbDeviceLoadArray = rootNode.putArray(DbDeviceLoad.class.getSimpleName());
		dbDeviceLoadArray = CollectionUtil.fillArray(dbDeviceLoadArray, vmware_loads);

		// Export Vmware Vcenter
		List<DbVMwareVCenter> vcenterList = dbVMwareVCenterService.getVCenterList();
		ArrayNode vmwareVcenterArray = rootNode.putArray(DbVMwareVCenter.class.getSimpleName());
		vmwareVcenterArray = CollectionUtil.fillArray(vmwareVcenterArray, vcenterList);
		// Index i links each JSON node to the same position in vcenterList, which depends on
		// fillArray keeping order and count.
		for (int i = 0; i < vmwareVcenterArray.size(); i++) {
			ObjectNode node = (ObjectNode) vmwareVcenterArray.get(i);
			CollectionUtil.putValue(node, "password", vcenterList.get(i).getPassword());
		}

		// Export ESXi Host
		List<DbVMwareESXiHost> esxiHostList = dbVMwareESXiHostService.getAllHostList();
		ArrayNode esxiHostArray = rootNode.putArray(DbVMwareESXiHost.class.getSimpleName());
		esxiHostArray = CollectionUtil.fillArray(esxiHostArray, esxiHostList);
		for (int i = 0; i < esxiHostArray.size(); i++) {
			ObjectNode node = (ObjectNode) esxiHostArray.get(i);
			CollectionUtil.putValue(node, "password", esxiHostList.get(i).getPassword());
		}

		// Export Cluster
		List<DbVMwareCluster> clusterList = dbVMwareClusterService.getClusterList();
		ArrayNode clusterArray = rootNode.putArray(DbVMwareCluster.class.getSimpleName());
		clusterArray = CollectionUtil.fillArray(clusterArray, clusterList);

		// Export all Storage
		List<DbVMwareStorage> storageList = dbVMwareStorageService.getAllStorageList();
		ArrayNode storageArray = rootNode.putArray(DbVMwareStorage.class.getSimpleName());
		storageArray = CollectionUtil.fillArray(storageArray, storageList);

		// Export all VM
		List<DbVMwareVirtualMachine> vmList = dbVMwareVirtualMachineService.getAllVMList();
		ArrayNode vmArray = rootNode.putArray(DbVMwareVirtualMachine.class.getSimpleName());
		vmArray = CollectionUtil.fillArray(vmArray, vmList);

		// Export all Vapp
		List<DbVMwareVApp> vappList = dbVMwareVAppService.getAllVappList();
		ArrayNode vappArray = rootNode.putArray(DbVMwareVApp.class.getSimpleName());
		vappArray = CollectionUtil.fillArray(vappArray, vappList);

		// Export all actions
		List<DbVMwareAction> xmlActionList = dbVMwareActionsService.getAllActions();
		ArrayNode xmlActionArray = rootNode.putArray(DbVMwareAction.class.getSimpleName());
		xmlActionArray = CollectionUtil.fillArray(xmlActionArray, xmlActionList);

		// Export all Command list
		List<DbVMwareCommand> xmlCmdLst = dbVMwareCommandService.getAllCommands();
		ArrayNode xmlCmdArray = rootNode.putArray(DbVMwareCommand.class.getSimpleName());
		xmlCmdArray = CollectionUtil.fillArray(xmlCmdArray, xmlCmdLst);

		// Export all Shut down list
		List<DbVMwareShutdown> xmlShtdwnLst = dbVMwareShutdownService.getAllShutdowns();
		ArrayNode xmlShutdownArray = rootNode.putArray(DbVMwareShutdown.class.getSimpleName());
		xmlShutdownArray = CollectionUtil.fillArray(xmlShutdownArray, xmlShtdwnLst);

		// Export all Shut down settings
		List<DbVMwareShutdownSetting> xmlShtdwnSettLst = dbVMwareShutdownSettingService.getAllShutdownSettings();
		ArrayNode xmlShutdownSettingArray = rootNode.putArray(DbVMwareShutdownSetting.class.getSimpleName());
		xmlShutdownSettingArray = CollectionUtil.fillArray(xmlShutdownSettingArray, xmlShtdwnSettLst);

		// Export System preference
		DbSystemPreference dbSystemPreference = dbSystemPreferenceService.getDbSystemPreference();
		ObjectNode dbSystemPreferenceObjectNode = rootNode.putObject(DbSystemPreference.class.getSimpleName());
		dbSystemPreferenceObjectNode = CollectionUtil.fillObject(dbSystemPreferenceObjectNode, dbSystemPreference);
		dbSystemPreferenceObjectNode = CollectionUtil.putValue(dbSystemPreferenceObjectNode, "snmpV1Access", dbSystemPreference.getSnmpV1Access());
		dbSystemPreferenceObjectNode = CollectionUtil.putValue(dbSystemPreferenceObjectNode, "snmpV1Trap", dbSystemPreference.getSnmpV1Trap());
		dbSystemPreferenceObjectNode = CollectionUtil.putValue(dbSystemPreferenceObjectNode, "snmpV3User", dbSystemPreference.getSnmpV3User());
		dbSystemPreferenceObjectNode = CollectionUtil.putValue(dbSystemPreferenceObjectNode, "snmpV3Auth", dbSystemPreference.getSnmpV3Auth());
		dbSystemPreferenceObjectNode = CollectionUtil.putValue(dbSystemPreferenceObjectNode, "snmpV3Privacy", dbSystemPreference.getSnmpV3Privacy());
		dbSystemPreferenceObjectNode = CollectionUtil.putValue(dbSystemPreferenceObjectNode, "snmpV3ContextName", dbSystemPreference.getSnmpV3ContextName());
		dbSystemPreferenceObjectNode = CollectionUtil.putValue(dbSystemPreferenceObjectNode, "lastSslCertificateKeyPassphrase", dbSystemPreference.getLastSslCertificateKeyPassphrase());
		dbSystemPreferenceObjectNode = CollectionUtil.putValue(dbSystemPreferenceObjectNode, "lastSslCertificateKeystorePassword", dbSystemPreference.getLastSslCertificateKeystorePassword());

		// Export Actions
		List<DbAction> dbActions = new ArrayList<>();
		// Actions are collected from five event categories only (system, UPS, PDU, ATS, group);
		// the map keys are dropped and only the values are exported.
		dbActions.addAll(dbActionsService.getDbActionMapByCategory(EventCategory2.SYSTEM).values());
		dbActions.addAll(dbActionsService.getDbActionMapByCategory(EventCategory2.UPS).values());
		dbActions.addAll(dbActionsService.getDbActionMapByCategory(EventCategory2.PDU).values());
		dbActions.addAll(dbActionsService.getDbActionMapByCategory(EventCategory2.ATS).values());
		dbActions.addAll(dbActionsService.getDbActionMapByCategory(EventCategory2.GROUP).values());
		ArrayNode dbActionArray = rootNode.putArray(DbAction.class.getSimpleName());
		dbActionArray = CollectionUtil.fillArray(dbActionArray, dbActions);


		// Export Email server setting
		DbActionEmail dbActionEmail = dbActionEmailService.getDbActionEmail();
		ObjectNode dbActionEmailObjectNode = rootNode.putObject(DbActionEmail.class.getSimpleName());
		dbActionEmailObjectNode = CollectionUtil.fillObject(dbActionEmailObjectNode, dbActionEmail);
		dbActionEmailObjectNode = CollectionUtil.putValue(dbActionEmailObjectNode, "account", dbActionEmail.getAccount());
		dbActionEmailObjectNode = CollectionUtil.putValue(dbActionEmailObjectNode, "password", dbActionEmail.getPassword());
		dbActionEmailObjectNode = CollectionUtil.putValue(dbActionEmailObjectNode, "gmailAccessToken", dbActionEmail.getGmailAccessToken());
		dbActionEmailObjectNode = CollectionUtil.putValue(dbActionEmailObjectNode, "gmailRefreshToken", dbActionEmail.getGmailRefreshToken());

		// Export SMS server setting
		DbActionSms dbActionSms = dbActionSmsService.getDbActionSms();
		ObjectNode dbActionSmsObjectNode = rootNode.putObject(DbActionSms.class.getSimpleName());
		dbActionSmsObjectNode = CollectionUtil.fillObject(dbActionSmsObjectNode, dbActionSms);
		dbActionSmsObjectNode = CollectionUtil.putValue(dbActionSmsObjectNode, "httpGetUri", dbActionSms.getHttpGetUri());
		dbActionSmsObjectNode = CollectionUtil.putValue(dbActionSmsObjectNode, "httpPostBody", dbActionSms.getHttpPostBody());
		dbActionSmsObjectNode = CollectionUtil.putValue(dbActionSmsObjectNode, "smtpEmailBody", dbActionSms.getSmtpEmailBody());
		dbActionSmsObjectNode = CollectionUtil.putValue(dbActionSmsObjectNode, "clickatellUsername", dbActionSms.getClickatellUsername());
		dbActionSmsObjectNode = CollectionUtil.putValue(dbActionSmsObjectNode, "clickatellPassword", dbActionSms.getClickatellPassword());
		dbActionSmsObjectNode = CollectionUtil.putValue(dbActionSmsObjectNode, "clickatellApiId", dbActionSms.getClickatellApiId());
		dbActionSmsObjectNode = CollectionUtil.putValue(dbActionSmsObjectNode, "clickatellAfter201611ApiKey", dbActionSms.getClickatellAfter201611ApiKey());
		dbActionSmsObjectNode = CollectionUtil.putValue(dbActionSmsObjectNode, "clickatellAfter201611TwoWayMessageApiKey", dbActionSms.getClickatellAfter201611TwoWayMessageApiKey());

		// Export Broadcast setting
		DbActionBroadcast dbActionBroadcast = dbActionBroadcastService.getDbActionBroadcast();
		ObjectNode dbActionBroadcastObjectNode = rootNode.putObject(DbActionBroadcast.class.getSimpleName());
		dbActionBroadcastObjectNode = CollectionUtil.fillObject(dbActionBroadcastObjectNode, dbActionBroadcast);

		// Export Receiver
		List<DbActionReceiver> dbActionReceivers = dbActionReceiverService.getDbActionReceivers();
		ArrayNode dbActionReceiverArray = rootNode.putArray(DbActionReceiver.class.getSimpleName());
		dbActionReceiverArray = CollectionUtil.fillArray(dbActionReceiverArray, dbActionReceivers);

		// Export IP range
		List<DbIpRange> dbIpRanges = dbIpRangeService.getDbIpRanges();
		ArrayNode dbIpRangeArray = rootNode.putArray(DbIpRange.class.getSimpleName());
		dbIpRangeArray = CollectionUtil.fillArray(dbIpRangeArray, dbIpRanges);

		// Export IP range SNMP settings
		List<DbIpRangeSnmpSettings> dbIpRangeSnmpSettingsList = dbIpRangeSnmpSettingsService.getAllIpRangeSettings();
		ArrayNode dbIpRangeSnmpSettingsArray = rootNode.putArray(DbIpRangeSnmpSettings.class.getSimpleName());
		dbIpRangeSnmpSettingsArray = CollectionUtil.fillArray(dbIpRangeSnmpSettingsArray, dbIpRangeSnmpSettingsList);

		// Export Users setting
		List<DbUser> dbUsers = dbUserService.getAllUsers();
		ArrayNode dbUsersArray = rootNode.putArray(DbUser.class.getSimpleName());
		dbUsersArray = CollectionUtil.fillArray(dbUsersArray, dbUsers);
		// User names and passwords are written into each user node again, matched to the list by
		// index like the VMware credentials above.
		for (int i = 0; i < dbUsersArray.size(); i++) {
			ObjectNode node = (ObjectNode) dbUsersArray.get(i);
			CollectionUtil.putValue(node, "userName", dbUsers.get(i).getUserName());
			CollectionUtil.putValue(node, "password", dbUsers.get(i).getPassword());
		}

		// Export user log setting (system setting)
		DbActionLogSetting dbActionLogSetting = dbActionLogSettingService.getDbActionLogSetting();
		ObjectNode dbActionLogSettingObjectNode = rootNode.putObject(DbActionLogSetting.class.getSimpleName());
		dbActionLogSettingObjectNode = CollectionUtil.fillObject(dbActionLogSettingObjectNode, dbActionLogSetting);

		DbEnergySetting dbEnergySetting = dbEnergySettingService.getDbEnergySetting();
		ObjectNode dbEnergySettingObjectNode = rootNode.putObject(DbEnergySetting.class.getSimpleName());
		dbEnergySettingObjectNode = CollectionUtil.fillObject(dbEnergySettingObjectNode, dbEnergySetting);

		List<DbEnergyCost> dbEnergyCosts = dbEnergyCostService.getDbEnergyCosts();
		ArrayNode dbEnergyCostArray = rootNode.putArray(DbEnergyCost.class.getSimpleName());
		dbEnergyCostArray = CollectionUtil.fillArray(dbEnergyCostArray, dbEnergyCosts);

		// Export VMware shutdown settings
		List<DbVMwareConfiguration> dbVMwareConfigurations = dbVMwareConfigurationService.getDbVMwareConfigurations();
		ArrayNode dbVMwareConfigurationArray = rootNode.putArray(DbVMwareConfiguration.class.getSimpleName());
		dbVMwareConfigurationArray = CollectionUtil.fillArray(dbVMwareConfigurationArray, dbVMwareConfigurations);

		List<DbVMwarePowerSupplyPolicyConfiguration> dbVMwarePowerSupplyPolicyConfigurations = dbVMwarePowerSupplyPolicyConfigurationService.getAll();
		ArrayNode dbVMwarePowerSupplyPolicyConfigurationArray = rootNode.putArray(DbVMwarePowerSupplyPolicyConfiguration.class.getSimpleName());
		dbVMwarePowerSupplyPolicyConfigurationArray = CollectionUtil.fillArray(dbVMwarePowerSupplyPolicyConfigurationArray, dbVMwarePowerSupplyPolicyConfigurations);

		List<DbVMwarePowerSupplyConfiguration> dbVMwarePowerSupplyConfigurations = dbVMwarePowerSupplyConfigurationService.getAll();
		ArrayNode dbVMwarePowerSupplyConfigurationArray = rootNode.putArray(DbVMwarePowerSupplyConfiguration.class.getSimpleName());
		dbVMwarePowerSupplyConfigurationArray = CollectionUtil.fillArray(dbVMwarePowerSupplyConfigurationArray, dbVMwarePowerSupplyConfigurations);

		List<DbVMwareShutdownEventConfiguration> dbVMwareShutdownEventConfigurations = dbVMwareShutdownEventConfigurationService.getAll();
		ArrayNode dbVMwareShutdownEventConfigurationArray = rootNode.putArray(DbVMwareShutdownEventConfiguration.class.getSimpleName());
		dbVMwareShutdownEventConfigurationArray = CollectionUtil.fillArray(dbVMwareShutdownEventConfigurationArray, dbVMwareShutdownEventConfigurations);

		List<DbVMwareShutdownCommandConfiguration> dbVMwareShutdownCommandConfigurations = dbVMwareShutdownCommandConfigurationService.getAll();
		ArrayNode dbVMwareShutdownCommandConfigurationArray = rootNode.putArray(DbVMwareShutdownCommandConfiguration.class.getSimpleName());
		dbVMwareShutdownCommandConfigurationArray = CollectionUtil.fillArray(dbVMwareShutdownCommandConfigurationArray, dbVMwareShutdownCommandConfigurations);

		// Export SNMP settings with their non-empty keys
		List<DbSNMPSetting> dbSNMPSettings = dbSNMPService.getSNMPSettings();
		ArrayNode dbSNMPSettingArray = rootNode.putArray(DbSNMPSetting.class.getSimpleName());
		dbSNMPSettingArray = CollectionUtil.fillArray(dbSNMPSettingArray, dbSNMPSettings);
		// Keys are added only when they are non-empty, so an empty or null key leaves nothing
		// extra in that node.
		for (int i = 0; i < dbSNMPSettingArray.size(); i++) {
			ObjectNode node = (ObjectNode) dbSNMPSettingArray.get(i);
			DbSNMPSetting dbSNMPSetting = dbSNMPSettings.get(i);
			String authkey = dbSNMPSetting.getAuthKey();
			String privkey = dbSNMPSetting.getPrivacyKey();
			if (authkey != null && !authkey.isEmpty()) {
				CollectionUtil.putValue(node, "authKey", authkey);
			}
			if (privkey != null && !privkey.isEmpty()) {
				CollectionUtil.putValue(node, "privacyKey", privkey);
			}
		}

		return rootNode;
	}

	/**
	 * A null tree or a JSON null writes nothing and returns false. The tree is written to the
	 * target path with a writer built for the ProfileJsonView.Normal view, with default view
	 * inclusion turned off; a serialization or I/O error is logged and returns false.
	 */
	private boolean writeJsonFile(final JsonNode jsonNode, final String targetFilePath) {
		if (jsonNode == null || jsonNode.isNull()) {
			return false;
		}

		try {
			final ObjectMapper mapper = new ObjectMapper();
			mapper.disable(MapperFeature.DEFAULT_VIEW_INCLUSION);
			final ObjectWriter writer = mapper.writerWithView(ProfileJsonView.Normal.class);
			Logger.println("write json node to file.");
			writer.writeValue(new File(targetFilePath), jsonNode);
		} catch (final JsonProcessingException e) {
			Logger.println(e);
			return false;
		} catch (final IOException e) {
			Logger.println(e);
			return false;
		}
		return true;
	}

	/**
	 * Export steps in order: reset the temp folder and zip, write the JSON, copy the certificate
	 * and command folders into temp, call ExportUtil.exportFiles, then zip the temp folder. The
	 * first failing step returns false and leaves the temp folder as it is. Only tempPath goes
	 * into the zip, so configFilePath, tempCertPath and tempCmdPath must lie inside it for their
	 * contents to be included.
	 */
	public Boolean exportConfig(
			String tempPath,
			String zipFilePath,
			String configFilePath,
			String tempCmdPath,
			String tempCertPath,
			String certPath,
			FileStorageProperties fileStorageProperties
	) {
		resetPaths(tempPath, zipFilePath);
		try {
			ObjectNode json_dbObject = buildExportNode();

			if (!writeJsonFile(json_dbObject, configFilePath)) {
				return false;
			}
		}catch(Exception e){
			Logger.println(e);
			return false;
		}

		//Backup certificate to temp folder
		String certDirectory = fileStorageProperties.getCertDir();
		File certPathFile = new File(certDirectory);
		File certTempFile = new File(tempCertPath);
		if (certPathFile.isDirectory()) {
			File[] files = certPathFile.listFiles();
			// A missing, unreadable or empty certificate folder is skipped without error; the same
			// rule applies to the command folder below.
			if (files != null && files.length > 0) {
				try {
					FileUtilityOperation.copyDirectory(certPathFile, certTempFile);
				} catch (IOException e) {
					Logger.println(e);
					return false;
				}
			}
		}

		//Copy command file to temp folder
		String cmdDirectory = fileStorageProperties.getExtcmdDir();
		File cmdPathFile = new File(cmdDirectory);
		File cmdTempFile = new File(tempCmdPath);
		if (cmdPathFile.isDirectory()) {
			File[] files = cmdPathFile.listFiles();
			if (files != null && files.length > 0) {
				try {
					FileUtilityOperation.copyDirectory(cmdPathFile, cmdTempFile);
				} catch (IOException e) {
					Logger.println(e);
					return false;
				}
			}
		}

		if (!ExportUtil.exportFiles(cmdDirectory, certPath)) {
			return false;
		}

		/* ZIP everything and output to zipFilePath(zipFile) */
		File zipFile = new File(zipFilePath);
		ZipArchiver archiver = new ZipArchiver();

		try {
			archiver.zip(new File(tempPath), zipFile, null);
		} catch (Exception e) {
			Logger.println(e);
			return false;
		}

		return true;
	}

    /**
     * Always returns the empty string as the first entry. After it come the host scripts that the
     * platform feature accepts, with their extension removed. A null script list counts as empty,
     * so the result is never smaller than that one empty entry.
     */
    public List<String> getCommandFileList() {
         String esxScriptInfo[] = new String[0];
         esxScriptInfo = getScriptCommandInfo().listScripts();
         if (esxScriptInfo == null) {
             esxScriptInfo = new String[0];
         }

         List<String> validItems = new ArrayList<String>();
         validItems.add("");

         for (int i = 0; i < esxScriptInfo.length; i++) {
        	FeatureFactory featureFactory = FeatureFactory.getFeature();
        	if (featureFactory.isScriptNameValid(esxScriptInfo[i])) {
        		validItems.add(featureFactory.filterScriptExtensionName(esxScriptInfo[i]));
        	}
         }
         return validItems;
    }

    /**
     * Null or empty is rejected before the lookup, even though the list always contains the empty
     * string. Otherwise the name must match a filtered script name exactly, case included. The
     * list is rebuilt from the host on every call.
     */
    public boolean isCommandFileNameValid(String commandFileName) {
        if (commandFileName == null || commandFileName.isEmpty())
            return false;

        List<String> validItems = getCommandFileList();
        for (String item : validItems) {
           if (item.compareTo(commandFileName) == 0)
               return true;
        }
        return false;
    }
    
    /**
     * Copies the db_management folder and two files from bin into a folder named after the given
     * calendar time. Automatic backups prune old folders first; manual backups never do. Any
     * exception is logged and returns false, so a partly copied folder can remain on disk.
     */
    public boolean createDbBackup(Calendar newAddedCalendar, DbSystemBackup dbSystemBackup, boolean isManualBackup) {
		try {
			String dbFilePath = "db_management";
			// Calendar months are zero-based, so MONTH 0 becomes month 1 for LocalDateTime.
			LocalDateTime dateTime = LocalDateTime.of(
					newAddedCalendar.get(Calendar.YEAR),
					newAddedCalendar.get(Calendar.MONTH) + 1,
					newAddedCalendar.get(Calendar.DAY_OF_MONTH),
					newAddedCalendar.get(Calendar.HOUR_OF_DAY),
					newAddedCalendar.get(Calendar.MINUTE),
					newAddedCalendar.get(Calendar.SECOND)
				);

			// Locale.US keeps the folder name in ASCII digits, and cleanOldBackups parses names
			// back with this same formatter.
			DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss").withLocale(Locale.US);
			String dataPath = isManualBackup ? dbSystemBackup.getManualBackupPath() : dbSystemBackup.getAutoBackupPath();
			String prefix = dbFilePath + "__";
			// dataPath is joined with no separator added, so the backup path has to end with one.
			// For example "backups/" gives "backups/db_management__" followed by the timestamp.
			String targetDir = dataPath + prefix + formatter.format(dateTime);

			// if auto, check backup folder number and remove the oldest backup folder
			if (!isManualBackup) {
				cleanOldBackups(dataPath, dbSystemBackup.getUpperLimit(), prefix, formatter);
			}

			/* execute backup */
			if(!deleteFolderAndCheck(targetDir)) {
				throw new Exception("Folder already exists: " + targetDir);
			}
			FileUtilityOperation.copyDirectory(new File(dbFilePath), new File(targetDir));

			FileUtilityOperation.copyFile("bin"+File.separator+"nsr",  targetDir + File.separator + "nsr");
			FileUtilityOperation.copyFile("bin"+File.separator+"nsrd", targetDir + File.separator + "nsrd");
			return true;
		} catch (Exception e) {
			Logger.println(LOG_LEVEL_4, "[System Backup] Failed: " + e.getMessage());
			return false;
		}
	}

    /**
     * Returns true whenever the path is gone after the delete attempt, including when it never
     * existed.
     */
    private boolean deleteFolderAndCheck(String targetPath) {
		File targetFile = new File(targetPath);
		FileUtilityOperation.deleteFolder(targetFile);

		if (targetFile.exists()) {
			return false;
		} else return true;
	}

    /* Before making a new backup folder,
	we first check the backup folder number and
	remove enough older folders to leave a room for the newly created one
	*/
	private void cleanOldBackups(String dataPath, int upperLimit, String prefix, DateTimeFormatter formatter) throws Exception {
		// The early return counts every entry in the folder, but only names of the form prefix
		// plus yyyyMMdd_HHmmss are parsed; any other entry is skipped and can never be deleted.
		File dataFolder = new File(dataPath);
		if (!dataFolder.exists()) return;
		
		File[] files = dataFolder.listFiles();
		if (files == null || files.length < upperLimit) return;

		List<Long> timestamps = new ArrayList<>();
		Map<Long, File> tsToFile = new HashMap<>();

		// Parse timestamp from folder name
		for (File f : files) {
	        try {
	        	String folderName = f.getName().replace(prefix, "");
	        	LocalDateTime dateTime = LocalDateTime.parse(folderName, formatter);
	        	// Parsed in the system default zone, which only needs to be consistent across
	        	// entries, because the values are used just for sorting.
	        	Date date = Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
	        	long ts = date.getTime();
	        	timestamps.add(ts);
	        	tsToFile.put(ts, f);
	        } catch (Exception ignored) {}
	    }

		if (timestamps.isEmpty()) return;

		// Sort by timestamp ascending
	    Collections.sort(timestamps);
	    
	    // Example: upperLimit 5 with 5 parsed backups gives 5 - 5 + 1 = 1, so the oldest folder is
	    // removed and the new backup brings the count back to 5. With fewer parsed backups than
	    // the limit, the result is 0 or less and nothing is removed.
	    int oldFoldersToRemove = (timestamps.size() - upperLimit + 1);

	    // Remove old folders
	    if (oldFoldersToRemove > 0) {
	        for (int i = 0; i < oldFoldersToRemove; i++) {
	            File folderToDelete = tsToFile.get(timestamps.get(i));
	            String path = folderToDelete.getAbsolutePath();
	            // The call goes through the singleton, which is this same object, and throws on
	            // the first folder that survives deletion; createDbBackup catches that and fails
	            // the whole backup.
	            boolean isDeleted = ManagementModule.getInstance().deleteFolderAndCheck(path);
	            if (!isDeleted) {
	                throw new Exception("Delete old backup files failed: " + path);
	            }
	        }
	    }
	}
}
