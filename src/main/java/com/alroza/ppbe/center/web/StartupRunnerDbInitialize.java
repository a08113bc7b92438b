/*
 * Calls initDefaultData on each of twenty injected database services, one at a time in a fixed
 * sequence, once the application context is ready. Its order of 1 makes it run before
 * StartupRunnerCenterCore, so the core service thread starts only after every call here has
 * returned. The services come from the database packages that CenterWebApp scans.
 */
package com.alroza.ppbe.center.web;

import com.alroza.ppbe.center.database.service.DbActionBroadcastService;
import com.alroza.ppbe.center.database.service.DbActionEmailService;
import com.alroza.ppbe.center.database.service.DbActionLogSettingService;
import com.alroza.ppbe.center.database.service.DbActionReceiverService;
import com.alroza.ppbe.center.database.service.DbActionSmsService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbEnergyCostService;
import com.alroza.ppbe.center.database.service.DbEnergyCountryTableService;
import com.alroza.ppbe.center.database.service.DbEnergySettingService;
import com.alroza.ppbe.center.database.service.DbLicenseService;
import com.alroza.ppbe.center.database.service.DbManagementCardGridSetupService;
import com.alroza.ppbe.center.database.service.DbSNMPService;
import com.alroza.ppbe.center.database.service.DbSystemBackupResultService;
import com.alroza.ppbe.center.database.service.DbSystemBackupService;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.database.service.DbUserActionLogFilterService;
import com.alroza.ppbe.center.database.service.DbUserService;
import com.alroza.ppbe.center.database.service.DbVMwareConfigurationService;
import com.alroza.ppbe.database.service.DbActionLogFilterService;
import com.alroza.ppbe.database.service.DbActionsService;
import com.alroza.utility.Logger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Order(1)
@Component
public class StartupRunnerDbInitialize implements CommandLineRunner {

	/**
	 * Every field is a required injection, so startup fails if any of these services has no bean
	 * in the scanned packages.
	 */
	@Autowired
	private DbActionsService dbActionService;
	@Autowired
	private DbSystemPreferenceService dbSystemPreferenceService;
	@Autowired
	private DbLicenseService dbLicenseService;
	@Autowired
	private DbActionBroadcastService dbActionBroadcastService;
	@Autowired
	private DbActionEmailService dbActionEmailService;
	/**
	 * Spelled out in full, but it is the same type as the imported DbActionLogFilterService from
	 * the shared database package, unlike the user filter below, which comes from the center
	 * package.
	 */
	@Autowired
	private com.alroza.ppbe.database.service.DbActionLogFilterService dbActionLogFilterService;
	@Autowired
	private DbActionLogSettingService dbActionLogSettingService;
	@Autowired
	private DbActionSmsService dbActionSmsService;
	@Autowired
	private DbActionReceiverService dbActionReceiverService;

	// DbEnergy
	@Autowired
	private DbEnergyCostService dbEnergyCostService;
	@Autowired
	private DbEnergySettingService dbEnergySettingService;
	@Autowired
	private DbEnergyCountryTableService dbEnergyCountryTableService;

	// DbUser
	@Autowired
	private DbUserService dbUserService;
	@Autowired
	private com.alroza.ppbe.center.database.service.DbUserActionLogFilterService dbUserActionLogFilterService;

	// DbSNMP
	@Autowired
	private DbSNMPService dbSNMPService;

	// DbDeviceService
	@Autowired
	private DbDeviceService dbDeviceService;
	// Centervsphere
	@Autowired
	private DbVMwareConfigurationService dbVMwareConfigurationService;
	// DbSystemBackupService
	@Autowired
	private DbSystemBackupService dbSystemBackupService;
	// DbSystemBackupResultService
	@Autowired
	private DbSystemBackupResultService dbSystemBackupResultService;
	// DbManagementCardGridSetupService
	@Autowired
	private DbManagementCardGridSetupService dbManagementCardGridSetupService;

	@Override
	public void run(String... args) throws Exception {
		Logger.println("initialize database data");
		// If any call throws, the exception leaves run, Spring Boot aborts startup, the remaining
		// calls are skipped and the core runner never starts.
		dbSystemPreferenceService.initDefaultData();
		dbLicenseService.initDefaultData();
		// Unlike the other calls, this one takes an argument, the same name that the core service
		// thread is given.
		dbActionService.initDefaultData("management"); // management
		dbActionBroadcastService.initDefaultData();
		dbActionEmailService.initDefaultData();
		dbActionLogFilterService.initDefaultData();
		dbActionLogSettingService.initDefaultData();
		dbActionSmsService.initDefaultData();
		dbActionReceiverService.initDefaultData();
		dbEnergyCostService.initDefaultData();
		dbEnergySettingService.initDefaultData();
		dbEnergyCountryTableService.initDefaultData();
		dbUserService.initDefaultData();
		dbUserActionLogFilterService.initDefaultData();

		// The calls run strictly in sequence on the startup thread, so each begins only after the
		// previous one has returned.
		dbSNMPService.initDefaultData();
		dbDeviceService.initDefaultData();
		dbVMwareConfigurationService.initDefaultData();
		dbSystemBackupService.initDefaultData();
		dbSystemBackupResultService.initDefaultData();
		dbManagementCardGridSetupService.initDefaultData();
	}
}
