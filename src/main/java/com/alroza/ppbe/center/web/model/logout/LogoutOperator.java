/*
 * Declares a Spring component bean that has no fields or methods.
 */
package com.alroza.ppbe.center.web.model.logout;

import org.springframework.stereotype.Component;

@Component
public class LogoutOperator {
}
