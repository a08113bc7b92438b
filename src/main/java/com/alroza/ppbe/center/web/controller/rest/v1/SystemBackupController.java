/*
 * Exposes JSON endpoints under rest/v1/systembackup. They read and save the system backup setting,
 * start a manual backup and read the backup result, all through one injected SystemBackupOperator.
 * The two write endpoints record an account action log only when the operator returns a
 * non-negative code. Every endpoint answers HTTP 200 with the operator's value as the body, so
 * failures show only in the returned integer.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import com.alroza.ppbe.center.web.model.systemBackup.SystemBackup;
import com.alroza.ppbe.center.web.model.systemBackup.SystemBackupOperator;
import com.alroza.ppbe.center.web.model.systemBackup.SystemBackupResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * System Backup
 * API prefix: /rest/v1/systembackup
 * Produces format: JSON
 */
@RestController
@RequestMapping(value = "rest/v1/systembackup", produces = "application/json")
public class SystemBackupController {
	
	@Autowired
	private SystemBackupOperator operator;
	
	/**
	 * Menu and page keys passed with every account action log this controller writes.
	 */
	private final String SETTING_MENU_I18N_KEY = "setting__web_header";
	private final String SYSTEM_BACKUP_PAGE_I18N_KEY = "system_backup__web_header";

	@GetMapping("/setting")
	public ResponseEntity<SystemBackup> getSystemBackup() {
		SystemBackup sysBackup = operator.composeSystemBackup();
		return ResponseEntity.status(HttpStatus.OK).body(sysBackup);
	}
	
	@PostMapping("/setting/save")
	public ResponseEntity<?> saveSystemBackup(@RequestBody SystemBackup systemBackup) {
		int result = operator.saveSystemBackup(systemBackup);
		// A negative result counts as failure, so no log entry is written, yet the code is still
		// returned with status 200. For example, -1 gives a 200 response with body -1 and no log,
		// while 0 is logged as a successful apply.
		if(result >= 0) {
			operator.addAccountActionLog(SETTING_MENU_I18N_KEY, SYSTEM_BACKUP_PAGE_I18N_KEY, 
					"account_action__common_action_apply", "account_action__system_backup_settings_apply");
		}
		return ResponseEntity.status(HttpStatus.OK).body(result);
	}
	
	@GetMapping("/result")
	public ResponseEntity<SystemBackupResult> getManualSystembackupResult() {
		// Only reads the result held by the operator and does not start a backup.
		SystemBackupResult backupResult = operator.getSystemBackupResult();
		return ResponseEntity.status(HttpStatus.OK).body(backupResult);
	}
	
	@PostMapping("/manualSystembackup")
	public ResponseEntity<?> manualSystembackup() {
		int result = operator.manualSystemBackup();
		// Applies the same non-negative rule as the save handler, but with the backup action keys.
		if(result >= 0) {
			operator.addAccountActionLog(SETTING_MENU_I18N_KEY, SYSTEM_BACKUP_PAGE_I18N_KEY, 
					"account_action__common_action_backup", "account_action__system_backup__manual_backup");
		}
		return ResponseEntity.status(HttpStatus.OK).body(result);
	}
}
