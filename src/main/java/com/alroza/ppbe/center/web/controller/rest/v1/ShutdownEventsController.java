/*
 * Exposes JSON REST endpoints under rest/v1/shutdown. They read shutdown event-action data and
 * manage VMware configurations along with their power supply settings, shutdown events and
 * shutdown commands. Each handler delegates to one of three injected operators and wraps the
 * outcome in an HTTP 200 response, and the controller keeps no request state of its own. Every
 * write endpoint first asks the VMware configuration operator for a user action log built from the
 * two i18n keys below. It then passes that log into the matching operator call and returns the
 * operator's integer result as the body. The configuration listing is the one handler that
 * combines data from two operators.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import com.alroza.ppbe.center.core.ManagementModule;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.web.model.equipmentManagement.EquipmentManagementOperator;
import com.alroza.ppbe.center.web.model.eventactions.EventActionGroupData;
import com.alroza.ppbe.center.web.model.eventactions.EventActionOperator;
import com.alroza.ppbe.center.web.model.vmwareConfiguration.VMwareConfiguration;
import com.alroza.ppbe.center.web.model.vmwareConfiguration.VMwareConfigurationOperator;
import com.alroza.ppbe.center.web.model.vmwareConfiguration.VmwarePowerSupplyDevicesCategory;
import com.alroza.ppbe.center.web.model.vmwareConfiguration.VmwarePowerSupplySetting;
import com.alroza.ppbe.center.web.model.vmwareConfiguration.VmwareShutdownCommandGroupData;
import com.alroza.ppbe.center.web.model.vmwareConfiguration.VmwareShutdownEventGroupData;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "rest/v1/shutdown", produces = "application/json")
public class ShutdownEventsController {

	@Autowired
	private EquipmentManagementOperator eqOperator;
	
	@Autowired
	private EventActionOperator eventActionOperator;
	
	@Autowired
	private VMwareConfigurationOperator vmwareConfigurationOperator;
	
	/**
	 * These two keys are passed to initActionLog by every write endpoint, so each logged change is
	 * attributed to the settings menu and the shutdown events page.
	 */
	private final String SETTING_MENU_I18N_KEY = "setting__web_header";
	private final String SHUTDOWN_EVENTS_PAGE_I18N_KEY = "shutdown_events__web_header";
	
	// -------------------------- Shutdown Events And Actions ----------------------
	@GetMapping("/events")
	public ResponseEntity<EventActionGroupData> getShutdownEventActions() {
		EventActionGroupData data = eventActionOperator.composeShutdownGroupData();
		return ResponseEntity.status(HttpStatus.OK).body(data);
	}
	
	// ---------------------------------- vCenter/ESXi ------------------------------
	@PostMapping("/vmware/configurations")
	public ResponseEntity<?> addOrEditVMwareConfiguration(@RequestBody VMwareConfiguration vmwareConfiguration) {

		// The log is created before the change and handed to the operator, so recording it is left
		// to the operator. The controller never inspects the returned integer and always answers
		// 200, so callers must read the body to learn the outcome.
		DbUserActionLog log = vmwareConfigurationOperator.initActionLog(SETTING_MENU_I18N_KEY, SHUTDOWN_EVENTS_PAGE_I18N_KEY);
		int result = vmwareConfigurationOperator.addOrEditVMwareConfiguration(vmwareConfiguration, log);

		return ResponseEntity.status(HttpStatus.OK).body(result);
	}
	
	/**
	 * The id arrives as the bare JSON request body, not as a path or query parameter, and is then
	 * handled with the same log-then-delegate pattern as the add/edit endpoint.
	 */
	@PostMapping("/vmware/configurations/remove")
	public ResponseEntity<?> deleteVMwareConfiguration(@RequestBody long id) {

		DbUserActionLog log = vmwareConfigurationOperator.initActionLog(SETTING_MENU_I18N_KEY, SHUTDOWN_EVENTS_PAGE_I18N_KEY);
		int result = vmwareConfigurationOperator.deleteVMwareConfiguration(id, log);

		return ResponseEntity.status(HttpStatus.OK).body(result);
	}
	
	@GetMapping("/vmware/powerSupplyConfiguration/devicesList")
	public ResponseEntity<List<VmwarePowerSupplyDevicesCategory>> getVMwarePowerSupplyDevicesList() {
		
		// Returns the operator's device category list unchanged, with no filtering in the
		// controller.
		return ResponseEntity.status(HttpStatus.OK).body(vmwareConfigurationOperator.getVMwarePowerSupplyDevicesList());
	}
	
	/**
	 * Uses POST only to carry the configuration id as the bare JSON body; nothing is written.
	 */
	@PostMapping("/vmware/powerSupplyConfiguration/getSetting")
	public ResponseEntity<VmwarePowerSupplySetting> getVMwarePowerSupplySetting(@RequestBody Long vmwareConfigurationId) {
	
		return ResponseEntity.status(HttpStatus.OK).body(vmwareConfigurationOperator.getVMwarePowerSupplySetting(vmwareConfigurationId));
	}
	
	@GetMapping("/vmware/configurations")
	public ResponseEntity<?> getVmwareConfigurations() {
		List<VMwareConfiguration> list = vmwareConfigurationOperator.getVMwareConfigurations();
		
		// Each configuration from the operator is enriched in place with its VMware node, looked
		// up by configuration id through the equipment management operator, before the list is
		// serialized. This costs one extra lookup per configuration. For example, three
		// configurations cause three getVmwareShutdownCommandConfigurationWithManagementTree
		// calls, and an empty list yields an empty JSON array.
		for(VMwareConfiguration config: list) {
			config.setVmwareNode(eqOperator.getVmwareShutdownCommandConfigurationWithManagementTree(config.getVmwareConfigurationId()));
		}
		
		return ResponseEntity.status(HttpStatus.OK).body(list);
	}
	
	@GetMapping("/vmware/commandItems")
	public ResponseEntity<?> getCommandItems() {	
		// Served by the VMware configuration operator, whereas the commandFileNames endpoint
		// further down reads ManagementModule's singleton directly.
		List<?> commandFileList = vmwareConfigurationOperator.getCommandFileList();
		
		return ResponseEntity.status(HttpStatus.OK).body(commandFileList);
	}
	
	@PostMapping("/vmware/powerSupplySetting")
	public ResponseEntity<?> saveVMwarePowerSupplySetting(@RequestBody VmwarePowerSupplySetting setting) {
		
		DbUserActionLog log = vmwareConfigurationOperator.initActionLog(SETTING_MENU_I18N_KEY, SHUTDOWN_EVENTS_PAGE_I18N_KEY);
		int result = vmwareConfigurationOperator.saveVMwarePowerSupplySetting(setting, log);
		
		return ResponseEntity.status(HttpStatus.OK).body(result);
	}
	
	@PostMapping("/vmware/shutdownEvents/list")
	public ResponseEntity<VmwareShutdownEventGroupData> getVMwareShutdownEventsList(@RequestBody Long vmwareConfigurationId) {
	
		// Read-only despite POST; the configuration id is the bare request body.
		return ResponseEntity.status(HttpStatus.OK).body(vmwareConfigurationOperator.getVMwareShutdownEventsList(vmwareConfigurationId));
	}
	
	@PostMapping("/vmware/shutdownEvents/save")
	public ResponseEntity<?> saveVMwareShutdownEvents(@RequestBody VmwareShutdownEventGroupData setting) {
		
		// Saves the whole event group in one operator call, using the same pre-built log pattern
		// as the other writes.
		DbUserActionLog log = vmwareConfigurationOperator.initActionLog(SETTING_MENU_I18N_KEY, SHUTDOWN_EVENTS_PAGE_I18N_KEY);
		int result = vmwareConfigurationOperator.saveVMwareShutdownEvents(setting, log);
		
		return ResponseEntity.status(HttpStatus.OK).body(result);
	}
	
	@GetMapping("/vmware/shutdownCommandConfiguration/commandFileNames")
	public ResponseEntity<List<String>> getVMwareCommandFileNames() {
		
		// Bypasses all three injected operators and takes the command file list from the
		// ManagementModule singleton.
		return ResponseEntity.status(HttpStatus.OK).body(ManagementModule.getInstance().getCommandFileList());
	}
	
	@PostMapping("/vmware/shutdownCommandConfiguration/saveSetting")
	public ResponseEntity<?> saveVMwareShutdownCommands(@RequestBody VmwareShutdownCommandGroupData setting) {

		// Saves the command group through the operator with a freshly built log, and returns the
		// operator's integer result with status 200 whatever its value.
		DbUserActionLog log = vmwareConfigurationOperator.initActionLog(SETTING_MENU_I18N_KEY, SHUTDOWN_EVENTS_PAGE_I18N_KEY);
		int result = vmwareConfigurationOperator.saveVMwareShutdownCommands(setting, log);
		
		return ResponseEntity.status(HttpStatus.OK).body(result);
	}
}
