/*
 * Entry point when deployed to an external servlet container; it uses the same sources and event
 * listener as main, but not the PID file writer.
 */
package com.alroza.ppbe.center.web;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

public class ServletInitializer extends SpringBootServletInitializer {

	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
		return application.sources(CenterWebApp.class).listeners(new ApplicationEventListener());
	}

}
