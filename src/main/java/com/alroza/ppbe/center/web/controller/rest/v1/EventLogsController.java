/*
 * REST endpoints under rest/v1/eventlogs let a client read and apply event-log settings and
 * filter, fetch the log report, download it as a PDF and clear it. Each handler delegates the work
 * to the injected EventLogsOperator. The controller itself only rejects a missing body, chooses
 * the HTTP status and, after applying or clearing, records an account action.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import com.alroza.ppbe.center.web.model.eventLogs.EventLogsData;
import com.alroza.ppbe.center.web.model.eventLogs.EventLogsFilterData;
import com.alroza.ppbe.center.web.model.eventLogs.EventLogsOperator;
import com.alroza.ppbe.center.web.model.eventLogs.EventLogsSettingsData;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "rest/v1/eventlogs", produces = "application/json")
public class EventLogsController {

	/**
	 * Each of these three fields holds the value last returned by its GET handler; the shown code
	 * writes them but never reads them back.
	 */
	private List<EventLogsData> eventLogsList;
	private EventLogsSettingsData settings;
	private EventLogsFilterData filter;
	
	@Autowired
	private EventLogsOperator operator;
	
	/**
	 * These two keys are the first two arguments of every addAccountActionLog call below, naming
	 * the menu and page the logged action belongs to.
	 */
	private final String REPORTING_MENU_I18N_KEY = "reporting__web_header";
	private final String EVENT_LOGS_PAGE_I18N_KEY = "event_logs__web_header";
	
	@GetMapping(value = "/settings")
	public ResponseEntity<EventLogsSettingsData> getEventLogsSettings() {
		
		settings = operator.composeEventLogsSettingsData();
		return ResponseEntity.status(HttpStatus.OK).body(settings);
	}
	
	@PostMapping(value = "/settings")
	public ResponseEntity<?> applyEventLogsSettings(@RequestBody EventLogsSettingsData sender) {

		// A null body gets 400 before the operator is called, so nothing is applied and no action
		// is logged.
		if(sender == null) {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
		}
		operator.applyEventLogsSettingsData(sender);
		// The action is logged only after the apply call returns normally, so an exception there
		// leaves no log entry; the last two keys give the kind of action and the specific action.
		operator.addAccountActionLog(REPORTING_MENU_I18N_KEY, EVENT_LOGS_PAGE_I18N_KEY, "account_action__common_action_apply", "account_action__event_logs_settings_apply");
		
		return ResponseEntity.status(HttpStatus.OK).body(null);
	}
	
	@GetMapping(value = "/filter")
	public ResponseEntity<EventLogsFilterData> getEventLogsFilter() {
		filter = operator.composeEventLogsFilterData();
		return ResponseEntity.status(HttpStatus.OK).body(filter);
	}
	
	@PostMapping(value = "/filter")
	public ResponseEntity<?> applyEventLogsFilter(@RequestBody EventLogsFilterData sender) {

		if(sender == null) {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
		}
		operator.applyEventLogsFilterData(sender);
		// Same order as the settings apply: the filter is applied first, then logged with the
		// filter-specific key.
		operator.addAccountActionLog(REPORTING_MENU_I18N_KEY, EVENT_LOGS_PAGE_I18N_KEY, "account_action__common_action_apply", "account_action__event_logs_filter_apply");
		
		return ResponseEntity.status(HttpStatus.OK).body(null);
	}

	@GetMapping("/report")
	public ResponseEntity<List<EventLogsData>> getEventLogs() {
		eventLogsList = operator.composeEventLogsData();
		return ResponseEntity.status(HttpStatus.OK).body(eventLogsList);
	}
	
	@GetMapping("/report/export")
	public ResponseEntity<Resource> exportEventLogFile() {
		
		Resource resource = operator.exportEventLogFile();
		
		// The file is always labelled application/pdf and sent as an attachment named after the
		// resource; a null resource from the operator becomes 400 with no body.
		if (resource != null) {
			return ResponseEntity.ok()
					.contentType(MediaType.parseMediaType("application/pdf"))
					.header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + resource.getFilename() + "\"")
					.body(resource);
		}
 		return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
 	}
	
	@PostMapping(value = "/clear")
	public ResponseEntity<?> clearEventLogs() {

		// Clearing takes no input and is logged as a delete action; the reply is 200 unless an
		// exception escapes either call.
		operator.clearEventLogs();
		operator.addAccountActionLog(REPORTING_MENU_I18N_KEY, EVENT_LOGS_PAGE_I18N_KEY, "account_action__common_action_delete", "account_action__event_logs_delete");
		return ResponseEntity.status(HttpStatus.OK).body(null);
	}
}
