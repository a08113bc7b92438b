/*
 * Serves rest/v1/autoDiscoverRange endpoints that list auto-discover IP range entries and SNMP
 * profiles, save one range entry and remove one by id, all by delegating to
 * AutoDiscoverRangeOperator. The save and delete paths log differently. Saving first asks the
 * operator for a DbUserActionLog built from the menu and page keys and passes it into
 * applyAutoDiscoverRangeIpData. Deletion instead calls addAccountActionLog after the delete call
 * returns.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.web.model.autoDiscoverRange.AutoDiscoverRangeIpData;
import com.alroza.ppbe.center.web.model.autoDiscoverRange.AutoDiscoverRangeOperator;
import com.alroza.ppbe.center.web.model.autoDiscoverRange.SnmpProfile;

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
@RequestMapping(value = "rest/v1/autoDiscoverRange", produces = APPLICATION_JSON_VALUE)
public class AutoDiscoverRangeController {

	@Autowired
	private AutoDiscoverRangeOperator operator;

	/**
	 * These two keys are passed as the first two arguments to both initActionLog and
	 * addAccountActionLog, so saved and deleted entries are logged under the same menu and page.
	 */
	private final String SETTING_MENU_I18N_KEY = "setting__web_header";
	private final String AUTO_DISCOVER_RANGE_PAGE_I18N_KEY = "auto_discover_range__web_header";
	
	public AutoDiscoverRangeController() {

	}

	@GetMapping("/ipdata")
	public ResponseEntity<List<AutoDiscoverRangeIpData>> getAutoDiscoverRangeIpDatas() {
		List<AutoDiscoverRangeIpData> datas = operator.composeAutoDiscoverRangeIpDatas();
		return ResponseEntity.status(HttpStatus.OK).body(datas);
	}

	@GetMapping("/snmpProfile")
	public ResponseEntity<List<SnmpProfile>> getSnmpProfile() {
		List<SnmpProfile> datas = operator.composeSnmpProfile();
		return ResponseEntity.status(HttpStatus.OK).body(datas);
	}

	@PostMapping("/ipdata")
	public ResponseEntity<Integer> applyAutoDiscoverRangeIpData(@RequestBody AutoDiscoverRangeIpData sender) {
		// The null check returns 400 before any log object is created, so a rejected request
		// produces no DbUserActionLog.
		if (sender == null) {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
		}
		DbUserActionLog userActionLog = operator.initActionLog(SETTING_MENU_I18N_KEY, AUTO_DISCOVER_RANGE_PAGE_I18N_KEY);
		
		// The operator's int is returned unchanged with 200 whatever its value; for example, 0
		// still yields status 200 with body 0.
		int rowAffected = operator.applyAutoDiscoverRangeIpData(sender, userActionLog);
		return ResponseEntity.status(HttpStatus.OK).body(rowAffected);
	}

	@PostMapping("/ipdata/remove")
	public ResponseEntity<?> deleteAutoDiscoverRangeIpData(@RequestBody long targetId) {
		operator.deleteAutoDiscoverRangeIpData(targetId);
		
		operator.addAccountActionLog(SETTING_MENU_I18N_KEY, AUTO_DISCOVER_RANGE_PAGE_I18N_KEY, "account_action__common_action_delete", "account_action__auto_discover_range_delete");
		return ResponseEntity.status(HttpStatus.OK).body(null);
	}
}
