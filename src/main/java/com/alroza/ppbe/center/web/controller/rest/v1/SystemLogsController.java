/*
 * Exposes JSON endpoints under rest/v1/systemlogs, through an injected SystemLogsOperator, to
 * fetch the composed system log entries and to clear them. Clearing writes an account action log
 * attributed to the reporting menu and the system logs page.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import com.alroza.ppbe.center.web.model.systemLogs.SystemLogsData;
import com.alroza.ppbe.center.web.model.systemLogs.SystemLogsOperator;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * System Log
 * API prefix: /rest/v1/systemlogs
 * Produces format: JSON
 */
@RestController
@RequestMapping(value = "rest/v1/systemlogs", produces = "application/json")
public class SystemLogsController {

	/**
	 * Overwritten by each report request and returned within that same request. Since the
	 * controller is a singleton under Spring's default scope, this one field is shared across
	 * requests.
	 */
	private List<SystemLogsData> systemLogsList;
	
	@Autowired
	private SystemLogsOperator operator;
	
	private final String REPORTING_MENU_I18N_KEY = "reporting__web_header";
	private final String SYSTEM_LOGS_PAGE_I18N_KEY = "system_logs__web_header";

	@GetMapping("/report")
	public ResponseEntity<List<SystemLogsData>> getSystemLogs() {
		systemLogsList = operator.composeSystemLogsData();
		return ResponseEntity.status(HttpStatus.OK).body(systemLogsList);
	}
	
	@PostMapping("/clear")
	public ResponseEntity<?> clearSystemLogs() {
		// No result from clearSystemLogs is checked, so the action log is written every time and
		// the response is 200 with an empty body.
		operator.clearSystemLogs();
		operator.addAccountActionLog(REPORTING_MENU_I18N_KEY, SYSTEM_LOGS_PAGE_I18N_KEY, 
				"account_action__common_action_delete", "account_action__system_logs_delete");
		return ResponseEntity.status(HttpStatus.OK).body(null);
	}
}
