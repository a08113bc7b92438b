/*
 * Reserves the rest/v1/login path as a JSON REST controller and declares no handler methods.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "rest/v1/login", produces = "application/json")
public class LoginController {

}
