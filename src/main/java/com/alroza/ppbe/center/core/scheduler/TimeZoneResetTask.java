/*
 * Clears the default time zone and user.timezone so the JVM re-detects the host zone on its next
 * lookup.
 */
package com.alroza.ppbe.center.core.scheduler;

import com.alroza.utility.Logger;
import com.alroza.utility.TimerTask;

import java.util.TimeZone;

public class TimeZoneResetTask extends TimerTask {

	@Override
	public void run() {
		try {
			TimeZone.setDefault(null);
            System.setProperty("user.timezone", "");
		} catch (Exception e) {
			Logger.println(e);
		}
	}
}
