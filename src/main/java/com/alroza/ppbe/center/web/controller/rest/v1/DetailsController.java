/*
 * Serves one POST endpoint, rest/v1/details/detail, that hands the posted DeviceInfo to
 * DetailsOperator.composeDetails and returns the composed DetailData with status 200.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.alroza.ppbe.center.web.model.details.DetailData;
import com.alroza.ppbe.center.web.model.details.DetailsOperator;
import com.alroza.ppbe.center.web.model.details.DeviceInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "rest/v1/details", produces = APPLICATION_JSON_VALUE)
public class DetailsController {
	@Autowired
	private DetailsOperator operator;

	public DetailsController() {
	}

	@PostMapping("/detail")
	public ResponseEntity<DetailData> getDetails(@RequestBody DeviceInfo sender) {
		// The device to describe arrives as a JSON DeviceInfo body rather than in the URL. Neither
		// the sender nor the result is checked for null, so a null DetailData still returns 200
		// with an empty body.
		DetailData details = operator.composeDetails(sender);

		return ResponseEntity.status(HttpStatus.OK).body(details);
	}

}
