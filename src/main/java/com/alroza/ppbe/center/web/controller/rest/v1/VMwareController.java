/*
 * Exposes JSON endpoints under rest/v1/vmware to list, fetch, add and remove the vCenter and ESXi
 * servers of a group. Listing, adding and removing go through VMwareOperator. The vCenter and ESXi
 * database services resolve a single server by id, or find a newly added server by address so its
 * stored name can go into the account action log. Failures are answered with HTTP 400 and an empty
 * body, successes with 200.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareServer;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVCenter;
import com.alroza.ppbe.center.database.service.DbVMwareESXiHostService;
import com.alroza.ppbe.center.database.service.DbVMwareVCenterService;
import com.alroza.ppbe.center.web.model.vmware.VMwareOperator;
import com.alroza.ppbe.center.web.model.vmware.VMwareServerSetting;
import com.alroza.ppbe.center.web.model.vmware.VMwareServerType;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * VMware vCenter/ESXi
 * API prefix: /rest/v1/vmware
 * Produces format: JSON
 */
@RestController
@RequestMapping(value = "rest/v1/vmware", produces = "application/json")
public class VMwareController {

	@Autowired
	VMwareOperator operator;
	
	@Autowired 
	private DbVMwareVCenterService dbVMwareVCenterService;
	
	@Autowired
	private DbVMwareESXiHostService dbVMwareESXiHostService;
	
	/**
	 * Both keys hold the same value, so dashboard actions are logged with identical menu and page
	 * keys.
	 */
	private final String DASHBOARD_MENU_I18N_KEY = "dashboard__web_header";
	private final String DASHBOARD_PAGE_I18N_KEY = "dashboard__web_header";

	@GetMapping("/servers/{groupId}")
	public ResponseEntity<List<VMwareServerSetting>> getVMwareServerList(@PathVariable("groupId") Long groupId) {
		List<VMwareServerSetting> list = operator.getVMwareServerSettingList(groupId);
		return ResponseEntity.status(HttpStatus.OK).body(list);
	}
	
	@GetMapping("/server/{id}")
	public ResponseEntity<VMwareServerSetting> getVMwareServer(@PathVariable("id") Long id) {
		// The id is tried as a vCenter first and only then as an ESXi host, so if both services
		// resolve the same id, the vCenter is used.
		DbVMwareServer server = dbVMwareVCenterService.getVCenterByIdWithoutComposeRelation(id);
		if (server == null) {
			server = dbVMwareESXiHostService.getESXiHostByIdWithoutComposeRelation(id);
		}
		if (server != null) {
			// The server record is used only to find its group. That group's composed setting list
			// is then scanned for the entry whose id equals the requested one. For example, id 7
			// found as an ESXi host in group 3 means the settings of group 3 are scanned for id 7.
			for (VMwareServerSetting setting : operator.getVMwareServerSettingList(server.getBelongGroupId())) {
				if (id.equals(setting.getId())) {
					return ResponseEntity.status(HttpStatus.OK).body(setting);
				}
			}
		}
		// Reached when neither service knows the id, or when the group's setting list has no entry
		// with that id.
		return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
	}
	
	@PostMapping("/server/add/{groupId}")
	public ResponseEntity<?> addVMwareServer(@PathVariable("groupId") Long groupId, @RequestBody VMwareServerSetting setting) {
		// Logging happens only after a successful add. The new server is re-read by its request
		// address to get the stored name for the log message. A server type other than ESXi or
		// vCenter is added without any log entry but still gets 200.
		if(operator.addVMwareServer(groupId, setting)) {
			if(setting.getServerType() == VMwareServerType.TYPE_ESXi) {
				// Relies on the just-added host being findable by the address sent in the request.
				DbVMwareESXiHost esXiHost = dbVMwareESXiHostService.getESXiHostByAddress(setting.getAddress());
				operator.addAccountActionLog(DASHBOARD_MENU_I18N_KEY, DASHBOARD_PAGE_I18N_KEY, 
						"account_action__esxi_action_add", "account_action__dashboard_esxi_add", esXiHost.getName());
			} else if(setting.getServerType() == VMwareServerType.TYPE_vCENTER) {
				DbVMwareVCenter vcenter = dbVMwareVCenterService.getVCenterByAddress(setting.getAddress());
				operator.addAccountActionLog(DASHBOARD_MENU_I18N_KEY, DASHBOARD_PAGE_I18N_KEY, 
						"account_action__vcenter_action_add", "account_action__dashboard_vcenter_add", vcenter.getName());
			}
			return ResponseEntity.status(HttpStatus.OK).body(null);
		} else {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
		}
		
	}
	
	/**
	 * The id and type arrive as request parameter strings and are passed to the operator unparsed,
	 * together with a log built before the attempt. A true result from the operator gives 200;
	 * false gives 400.
	 */
	@PostMapping("/server/remove")
	public ResponseEntity<?> deleteVMwareServer(@RequestParam("id") String id, @RequestParam("type") String type) {
	
		DbUserActionLog log = operator.initActionLog(DASHBOARD_MENU_I18N_KEY, DASHBOARD_PAGE_I18N_KEY);
		if(operator.deleteVMwareServer(id, type, log)) {
			return ResponseEntity.status(HttpStatus.OK).body(null);
		} else {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
		}
	}
}
