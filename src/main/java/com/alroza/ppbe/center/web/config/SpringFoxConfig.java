/*
 * Declares no members or annotations, so it adds nothing to the Spring context.
 */
package com.alroza.ppbe.center.web.config;

public class SpringFoxConfig {
}
