/*
 * Exposes REST endpoints under rest/v1/advanced that read and save event-action settings, export
 * and import a profile archive, and run a command test. Each save endpoint hands the posted list
 * to EventActionOperator.saveAdvancedData with a fixed EventCategory2 constant. Only when that
 * call returns true does it record an account action log, built from the two page keys plus an
 * action key and a detail key; otherwise it answers 400 with an empty body. Profile import and
 * export go through ProfileOperator, and a null result from either becomes a 400.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.alroza.ppbe.center.web.model.advanced.CommandTestData;
import com.alroza.ppbe.center.web.model.advanced.CommandTestResult;
import com.alroza.ppbe.center.web.model.eventactions.AdvancedGroupSelectItems;
import com.alroza.ppbe.center.web.model.eventactions.EventActionData;
import com.alroza.ppbe.center.web.model.eventactions.EventActionGroupData;
import com.alroza.ppbe.center.web.model.eventactions.EventActionOperator;
import com.alroza.ppbe.center.web.model.profile.ProfileOperator;
import com.alroza.ppbe.core.event.EventCategory2;
import com.alroza.ppbe.web.model.profile.ProfileImportResult;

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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping(value = "rest/v1/advanced", produces = APPLICATION_JSON_VALUE)
public class AdvancedController {

	/**
	 * Both operators are set by Spring field injection after construction, so they are still null
	 * inside the constructor but filled before any request handler runs.
	 */
	@Autowired
	private EventActionOperator eventAcionOperator;
	@Autowired
	ProfileOperator profileOperator;

	/**
	 * These two keys are the first two arguments of every addAccountActionLog call in this
	 * controller, identical for all five saves and for the import; only the last two keys vary per
	 * endpoint.
	 */
	private final String SETTING_MENU_I18N_KEY = "setting__web_header";
	private final String ADVANCED_PAGE_I18N_KEY = "advanced__web_header";
	
	public AdvancedController() {

	}

	/**
	 * Returns whatever the operator composes with status 200; there is no null check, so a null
	 * result gives 200 with an empty body.
	 */
	@GetMapping("/events_items")
	public ResponseEntity<AdvancedGroupSelectItems> getAdvancedSelectItems() {
		AdvancedGroupSelectItems items = eventAcionOperator.composeCommandGroupSelectItems();
		return ResponseEntity.status(HttpStatus.OK).body(items);
	}

	@GetMapping("/events")
	public ResponseEntity<EventActionGroupData> getAdvancedEventActions() {
		EventActionGroupData data = eventAcionOperator.composeAdvancedGroupData();
		return ResponseEntity.status(HttpStatus.OK).body(data);
	}

	/**
	 * The system, group, UPS, PDU and ATS saves share one shape and differ only in the
	 * EventCategory2 constant and the last log key. For example, a POST to /events/ups calls
	 * saveAdvancedData(UPS, list) and, on success, logs account_action__advanced_ups_apply.
	 */
	@PostMapping("/events/system")
	public ResponseEntity<?> saveSystemAdvanced(@RequestBody List<EventActionData> eventActions) {
		if (eventAcionOperator.saveAdvancedData(EventCategory2.SYSTEM, eventActions)) {
			// The log is written only after a successful save, so a rejected save leaves no
			// account action entry.
			eventAcionOperator.addAccountActionLog(SETTING_MENU_I18N_KEY, ADVANCED_PAGE_I18N_KEY, "account_action__common_action_apply", "account_action__advanced_system_apply");
			return ResponseEntity.status(HttpStatus.OK).body(null);
		}
		// A false result from the operator becomes 400 with no body, so the client learns only
		// that the save failed, not which entry caused it.
		return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
	}

	@PostMapping("/events/group")
	public ResponseEntity<?> saveGroupAdvanced(@RequestBody List<EventActionData> eventActions) {

		if (eventAcionOperator.saveAdvancedData(EventCategory2.GROUP, eventActions)) {
			eventAcionOperator.addAccountActionLog(SETTING_MENU_I18N_KEY, ADVANCED_PAGE_I18N_KEY, "account_action__common_action_apply", "account_action__advanced_group_apply");
			return ResponseEntity.status(HttpStatus.OK).body(null);
		}
		return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
	}
	@PostMapping("/events/ups")
	public ResponseEntity<?> saveUpsAdvanced(@RequestBody List<EventActionData> eventActions) {
		if (eventAcionOperator.saveAdvancedData(EventCategory2.UPS, eventActions)) {
			eventAcionOperator.addAccountActionLog(SETTING_MENU_I18N_KEY, ADVANCED_PAGE_I18N_KEY, "account_action__common_action_apply", "account_action__advanced_ups_apply");
			return ResponseEntity.status(HttpStatus.OK).body(null);
		}
		return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
	}
	@PostMapping("/events/pdu")
	public ResponseEntity<?> savePduAdvanced(@RequestBody List<EventActionData> eventActions) {
		if (eventAcionOperator.saveAdvancedData(EventCategory2.PDU, eventActions)) {
			eventAcionOperator.addAccountActionLog(SETTING_MENU_I18N_KEY, ADVANCED_PAGE_I18N_KEY, "account_action__common_action_apply", "account_action__advanced_pdu_apply");
			return ResponseEntity.status(HttpStatus.OK).body(null);
		}
		return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
	}
	@PostMapping("/events/ats")
	public ResponseEntity<?> saveAtsAdvanced(@RequestBody List<EventActionData> eventActions) {
		if (eventAcionOperator.saveAdvancedData(EventCategory2.ATS, eventActions)) {
			eventAcionOperator.addAccountActionLog(SETTING_MENU_I18N_KEY, ADVANCED_PAGE_I18N_KEY, "account_action__common_action_apply", "account_action__advanced_ats_apply");
			return ResponseEntity.status(HttpStatus.OK).body(null);
		}
		return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
	}

	/**
	 * A null Resource from the operator is the only failure signal and becomes 400. Any other
	 * resource is sent with content type application/zip.
	 */
	@GetMapping("/profile/export")
	public ResponseEntity<Resource> exportProfile() {
		Resource resource = profileOperator.exportProfile();
		if (resource != null) {
			return ResponseEntity.ok()
					.contentType(MediaType.parseMediaType("application/zip"))
					.header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + resource.getFilename() + "\"")
					.body(resource);
		} else {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
		}
	}

	/**
	 * The multipart field must be named file. A non-null ProfileImportResult is logged as an
	 * import action and returned as the body. A null result becomes 400 and writes no log entry.
	 */
	@PostMapping("/profile/import")
	public ResponseEntity<ProfileImportResult> importProfile(@RequestParam("file") MultipartFile file){
		ProfileImportResult result = profileOperator.importProfile(file);
		if (result != null) {
			eventAcionOperator.addAccountActionLog(SETTING_MENU_I18N_KEY, ADVANCED_PAGE_I18N_KEY, "account_action__common_action_import", "account_action__advanced_profile_import");
			return ResponseEntity.status(HttpStatus.OK).body(result);
		} else {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
		}
	}

	@PostMapping("/command/test")
	public ResponseEntity<CommandTestResult> commandTest(@RequestBody CommandTestData sender) {
		// The result object is built before the call so that both branches return a body.
		CommandTestResult result = new CommandTestResult();
		String message = eventAcionOperator.commandTest(sender);

		// Any non-null message counts as success, even an empty one, and is passed back unchanged
		// with 200. A null message is replaced by the literal fail and sent with 400.
		if (message != null) {
			result.setResult(message);

			return ResponseEntity.status(HttpStatus.OK).body(result);
		} else {
			result.setResult("fail");
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(result);
		}
	}
}
