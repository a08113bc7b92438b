/*
 * REST endpoints under rest/v1/help expose help data, software update and download control,
 * service-readiness data and an operation logger. Each handler makes one call on the injected
 * HelpOperator and returns that result unchanged. The Boolean actions always answer 200, so the
 * caller must read true or false in the body to learn the outcome. Only the log export picks its
 * status from the operator's result.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import com.alroza.ppbe.center.database.model.field.LoggerStatus;
import com.alroza.ppbe.center.web.model.help.HelpData;
import com.alroza.ppbe.center.web.model.help.HelpOperator;
import com.alroza.ppbe.center.web.model.help.SoftwareUpdateDowngradeData;
import com.alroza.ppbe.center.web.model.help.WaitServiceReadyData;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "rest/v1/help", produces = "application/json")
public class HelpController {
	
	/**
	 * This is the controller's only collaborator; each endpoint below calls exactly one method on
	 * it.
	 */
	@Autowired
	private HelpOperator opearator;
	
	@GetMapping(value = "/data")
	public ResponseEntity<HelpData> getHelpData() {
		HelpData data = opearator.composeHelpData();
		return ResponseEntity.status(HttpStatus.OK).body(data);
	}
	
	@PostMapping(value = "/update_check")
	public ResponseEntity<Boolean> updateCheck() {
		// The operator's Boolean is passed through as the body under status 200, whatever its
		// value.
		Boolean result = opearator.updateCheck();
		return ResponseEntity.status(HttpStatus.OK).body(result);
	}
	
	@GetMapping(value = "/software_update_downgrade_data")
	public ResponseEntity<SoftwareUpdateDowngradeData> getSoftwareUpdateDowngradeData() {
		SoftwareUpdateDowngradeData data = opearator.composeSoftwareUpdateDowngradeData();
		return ResponseEntity.status(HttpStatus.OK).body(data);
	}
	
	@PostMapping(value = "/update_software")
	public ResponseEntity<Boolean> updateSoftware() {
		// The update, download, retry and cancel actions below follow the same pattern: a POST
		// with no request body whose Boolean result is returned as-is.
		Boolean result = opearator.updateSoftware();
		return ResponseEntity.status(HttpStatus.OK).body(result);
	}
	
	@PostMapping(value = "/download_software_update_files")
	public ResponseEntity<Boolean> downloadSoftwareUpdateFiles() {
		Boolean result = opearator.downloadSoftwareUpdateFiles();
		return ResponseEntity.status(HttpStatus.OK).body(result);
	}
	
	@PostMapping(value = "/retry_download")
	public ResponseEntity<Boolean> retryDownload() {
		Boolean result = opearator.retryDownload();
		return ResponseEntity.status(HttpStatus.OK).body(result);
	}
	
	@PostMapping(value = "/cancel_download_software_update_files")
	public ResponseEntity<Boolean> cancelDownloadSoftwareUpdateFiles() {
		Boolean result = opearator.cancelDownloadSoftwareUpdateFiles();
		return ResponseEntity.status(HttpStatus.OK).body(result);
	}
	
	@GetMapping(value = "/wait_service_ready_data")
	public ResponseEntity<WaitServiceReadyData> getWaitServiceReadyData() {
		// Readiness data is fetched with a GET and returned unchanged with 200.
		WaitServiceReadyData data = opearator.composeWaitServiceReadyData();
		return ResponseEntity.status(HttpStatus.OK).body(data);
	}
	
	@PostMapping(value = "/startOperationLogger")
	public ResponseEntity<Boolean> startOperationLogger() {
		// Starting and stopping the logger are separate POSTs, each returning the operator's
		// Boolean; the logger's state is read through getLoggerStatus.
		Boolean result = opearator.startOperationLogger();
		return ResponseEntity.status(HttpStatus.OK).body(result);
	}
	
	@PostMapping(value = "/stopOperationLogger")
	public ResponseEntity<Boolean> stopOperationLogger() {
		Boolean result = opearator.stopOperationLogger();
		return ResponseEntity.status(HttpStatus.OK).body(result);
	}
	
	@GetMapping(value = "/exportOperationLog")
	public ResponseEntity<Resource> exportOperationLog() {
		
		Resource resource = opearator.exportOperationLog();
		
		// The export is labelled application/zip and sent as an attachment named after the
		// resource; a null resource from the operator becomes 400 with no body.
		if (resource != null) {
			return ResponseEntity.ok()
					.contentType(MediaType.parseMediaType("application/zip"))
					.header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + resource.getFilename() + "\"")
					.body(resource);
		}
 		return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
	}
	
	@GetMapping(value = "/getLoggerStatus")
	public ResponseEntity<LoggerStatus> getLoggerStatus() {
		// The LoggerStatus is returned directly with 200 and serialized as JSON, as the
		// class-level mapping declares.
		return ResponseEntity.status(HttpStatus.OK).body(opearator.getLoggerStatus());
	}
}
