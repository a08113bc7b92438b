/*
 * Relays every Spring application event to a DatabaseStartupListener that it builds in its
 * constructor, so that listener follows the startup lifecycle; the main and servlet entry points
 * also register it by hand.
 */
package com.alroza.ppbe.center.web;

import com.alroza.ppbe.center.core.startup.DatabaseStartupListener;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Order(1)
@Component
public class ApplicationEventListener implements ApplicationListener<ApplicationEvent> {
	private DatabaseStartupListener databaseStartupListener;

	public ApplicationEventListener() {
		databaseStartupListener = new DatabaseStartupListener();
	}
	@Override
	public void onApplicationEvent(ApplicationEvent event) {
		databaseStartupListener.onApplicationEvent(event);
	}

}
