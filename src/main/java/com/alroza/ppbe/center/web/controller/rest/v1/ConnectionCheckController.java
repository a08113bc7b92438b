/*
 * Exposes rest/v1/connectioncheck endpoints that start and cancel a connection check, read its
 * current result, read summary and debug logs, and download one or all logs as zip files. Every
 * call is delegated to a single ConnectionCheckOperator. The start, cancel and result endpoints
 * pass no identifier between them, so any link between a started check and later result or cancel
 * calls lives in the operator. The controller keeps no state of its own.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.alroza.ppbe.center.web.model.connectionCheck.ConnectionCheckDebugLog;
import com.alroza.ppbe.center.web.model.connectionCheck.ConnectionCheckFEResult;
import com.alroza.ppbe.center.web.model.connectionCheck.ConnectionCheckFESetting;
import com.alroza.ppbe.center.web.model.connectionCheck.ConnectionCheckLog;
import com.alroza.ppbe.center.web.model.connectionCheck.ConnectionCheckOperator;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "rest/v1/connectioncheck", produces = APPLICATION_JSON_VALUE)
public class ConnectionCheckController {

	/**
	 * Spring field injection fills this after construction, before any request handler runs.
	 */
	@Autowired
	private ConnectionCheckOperator operator;

	@PostMapping("/startCheck")
	public ResponseEntity<?> startConnectionCheck(@RequestBody ConnectionCheckFESetting sender) {
		// A null sender gives 400. Otherwise 200 is returned as soon as startConnectionCheck
		// returns, with no result in the response, and clients fetch the outcome through
		// /checkResult.
		if (sender == null) {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
		}
		operator.startConnectionCheck(sender);

		return ResponseEntity.status(HttpStatus.OK).body(null);
	}
	
	@PostMapping("/cancelCheck")
	public ResponseEntity<?> cancelConnectionCheck() {

		// Nothing returned by the operator is checked, so 200 is sent whenever this call returns,
		// whether or not a check was running.
		operator.cancelConnectionCheck();
		
		return ResponseEntity.status(HttpStatus.OK).body(null);
	}
	
	@GetMapping("/checkResult")
	public ResponseEntity<ConnectionCheckFEResult> getConnectionCheckResult() {
		// The operator's result goes out as is, so a null result yields 200 with an empty body
		// rather than an error.
		return ResponseEntity.status(HttpStatus.OK).body(operator.getConnectionCheckResult());
	}
	
	@GetMapping("/report")
	public ResponseEntity<List<ConnectionCheckLog>> getConnectionCheckLogs() {
		return ResponseEntity.status(HttpStatus.OK).body(operator.getConnectionCheckLogs());
	}
	
	@GetMapping("/debugReport")
	public ResponseEntity<List<ConnectionCheckDebugLog>> getConnectionCheckDebugLogs() {
		return ResponseEntity.status(HttpStatus.OK).body(operator.getConnectionCheckDebugLogs());
	}

	@GetMapping("/exportConnectionCheckLog/{logNumber}")
	public ResponseEntity<Resource> exportConnectionCheckLog(@PathVariable("logNumber") Long logNumber) {
		// logNumber comes from the path; for example, GET /exportConnectionCheckLog/3 passes 3L,
		// and a non-numeric segment fails binding before this method runs. A null Resource becomes
		// 400; otherwise the file is sent as an application/zip attachment named by
		// resource.getFilename().
		Resource resource = operator.exportConnectionCheckLog(logNumber);
		if (resource != null) {
			return ResponseEntity.ok().contentType(MediaType.parseMediaType("application/zip"))
					.header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + resource.getFilename() + "\"")
					.body(resource);
		} else {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
		}
	}

	@GetMapping("/exportAllConnectionCheckLog")
	public ResponseEntity<Resource> exportAllConnectionCheckLog(){
		// This uses the same response shape as the single-log export, but the resource comes from
		// exportAllConnectionCheckLog, which takes no argument.
		Resource resource = operator.exportAllConnectionCheckLog();
			if (resource != null) {
			return ResponseEntity.ok()
					.contentType(MediaType.parseMediaType("application/zip"))
					.header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + resource.getFilename() + "\"")
					.body(resource);
		} else {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
		}
	}
}
