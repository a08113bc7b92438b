/*
 * Serves two read-only JSON endpoints under rest/v1/header, each delegating to the injected
 * HeaderOperator. One returns the composed header data and the other the software update data,
 * both always with status 200.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import com.alroza.ppbe.center.web.model.header.HeaderData;
import com.alroza.ppbe.center.web.model.header.HeaderOperator;
import com.alroza.ppbe.center.web.model.header.SoftwareUpdateData;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "rest/v1/header", produces = "application/json")
public class HeaderController {
	
	@Autowired
	private HeaderOperator operator;
	
	@GetMapping(value= "/data")
	public ResponseEntity<HeaderData> getHeaderData() {
		
		// The header data is composed anew on each request; the controller keeps no copy between
		// calls.
		HeaderData headerData = operator.composeHeaderData();
		return ResponseEntity.status(HttpStatus.OK).body(headerData);
	}
	
	@GetMapping(value= "/softwareUpdateData")
	public ResponseEntity<SoftwareUpdateData> getSoftwareUpdateData() {
		
		// Returned as composed, with no checks made in this controller.
		SoftwareUpdateData softwareUpdateData = operator.composeSoftwareUpdateData();
		return ResponseEntity.status(HttpStatus.OK).body(softwareUpdateData);
	}
}
