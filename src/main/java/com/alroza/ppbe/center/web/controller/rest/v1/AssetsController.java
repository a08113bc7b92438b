/*
 * Exposes one POST endpoint, rest/v1/assets/rnd, that returns the output of
 * PasswordCipher.transform applied to the raw request body. The class holds no fields and uses no
 * injected beans.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.alroza.ppbe.core.CryptoKeys;
import com.alroza.ppbe.core.util.PasswordCipher;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "rest/v1/assets", produces = APPLICATION_JSON_VALUE)
public class AssetsController {

    public AssetsController() {

    }

    @PostMapping("/rnd")
    public ResponseEntity<String> getRnd(@RequestBody String rndString) {
    	// The same posted string is passed as both the first and the second argument, with
    	// CryptoKeys.getKey() as the third. The returned string is sent back as the body with
    	// status 200.
    	String encrypted = PasswordCipher.transform(
    			rndString, rndString, CryptoKeys.getKey());
        return ResponseEntity.status(HttpStatus.OK).body(encrypted);
    }
}
