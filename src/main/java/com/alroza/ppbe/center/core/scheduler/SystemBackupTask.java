/*
 * Scheduled task that reads the stored system backup settings and, when they are enabled and today
 * starts the configured period, asks the management module to create a database backup. Weekly
 * backups happen on Sunday, monthly ones on the 1st, and quarterly ones on the 1st of January,
 * April, July and October. Any other period never triggers a backup.
 */
package com.alroza.ppbe.center.core.scheduler;

import com.alroza.ppbe.center.core.ManagementModule;
import com.alroza.ppbe.center.database.model.field.SystemBackupPeriod;
import com.alroza.ppbe.center.database.model.filedb.DbSystemBackup;
import com.alroza.ppbe.center.database.service.DbSystemBackupService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.utility.Logger;

import java.util.Calendar;
import java.util.Date;

public class SystemBackupTask extends com.alroza.utility.TimerTask {

	/**
	 * Looked up from the Spring context once, when the task is constructed.
	 */
	private DbSystemBackupService dbSystemBackupService = SpringUtilCenter.getBean(DbSystemBackupService.class);

	//constructor
	public SystemBackupTask() {
		super();
	}

	@Override
	public void run() {
		Logger.println(2, "SystemBackupTimerTask start");
		DbSystemBackup dbSystemBackup = dbSystemBackupService.getDbSystemBackup();
		if (dbSystemBackup == null) {
			return;
		}
		Logger.println(2, "SystemBackupTimerTask dbSystemBackup: enabled(" + dbSystemBackup.isEnabled() + 
				") SystemBackupPeriod(" + dbSystemBackup.getPeriod().toString() + ") upperLimit(" + dbSystemBackup.getUpperLimit() + ")");
		if (dbSystemBackup == null || !dbSystemBackup.isEnabled()) {
			return;
		}
		boolean needBackup = false;
		Date today = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(today);
		SystemBackupPeriod period = dbSystemBackup.getPeriod();
		if (period.equals(SystemBackupPeriod.WEEKLY)) {
			int weekday = c.get(Calendar.DAY_OF_WEEK);
			// DAY_OF_WEEK 1 is Calendar.SUNDAY.
			if (weekday == 1) {
				needBackup = true;
				Logger.println(2, "SystemBackupTimerTask WEEKLY needBackup");
			}
		}
		else if(period.equals(SystemBackupPeriod.MONTHLY)) {
			int monthday = c.get(Calendar.DAY_OF_MONTH);
			if (monthday == 1) {
				needBackup = true;
				Logger.println(2, "SystemBackupTimerTask MONTHLY needBackup");
			}
		}
		else if(period.equals(SystemBackupPeriod.QUARTERLY)) {
			// MONTH is zero-based, so 0, 3, 6 and 9 are January, April, July and October; 1 April
			// gives month 3 and monthday 1.
			int month = c.get(Calendar.MONTH);
			int monthday = c.get(Calendar.DAY_OF_MONTH);
			if (monthday == 1 && (month == 0 || month == 3 || month == 6 || month == 9)) {
				needBackup = true;
				Logger.println(2, "SystemBackupTimerTask QUARTERLY needBackup");
			}
		}

		if (needBackup) {
			// Passes the calendar set to the current time, the same moment the period check used.
			boolean result = ManagementModule.getInstance().createDbBackup(c, dbSystemBackup, false);
			Logger.println(2, "SystemBackupTimerTask needBackup result: "+result);
		}

		return;
	}

}
