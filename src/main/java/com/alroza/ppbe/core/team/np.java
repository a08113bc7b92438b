package com.alroza.ppbe.core.team;

/**
 * Start-up hook that Startup.launchTomcat runs before anything else.
 * Nothing needs preparing at that point in this build, so it does nothing.
 */
public class np {

	/**
	 * Has no effect, so calling it again is harmless.
	 */
	public static void i() {
	}
}
