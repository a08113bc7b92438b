/*
 * Runs after the database initializer, whose order is 1 against 2 here, and then starts the center
 * core service thread through CenterBootstrap.
 */
package com.alroza.ppbe.center.web;

import com.alroza.utility.Logger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Order(2)
@Component
public class StartupRunnerCenterCore implements CommandLineRunner {
	@Autowired
	private CenterBootstrap centerBootstrap;
	
	@Override
	public void run(String... args) throws Exception {
		Logger.println(2, "center core service start");
		centerBootstrap.start();
	}
}
