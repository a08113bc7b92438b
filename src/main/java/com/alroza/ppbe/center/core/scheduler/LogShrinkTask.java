/*
 * Periodic cleanup that trims event logs by the configured count and age limits. It then trims
 * connection-check debug logs by their own limit and removes connection-check logs older than one
 * year. The four database services are fetched from the Spring context when the task is built.
 */
package com.alroza.ppbe.center.core.scheduler;

import com.alroza.ppbe.center.database.model.filedb.DbActionLogSetting;
import com.alroza.ppbe.center.database.service.DbActionLogSettingService;
import com.alroza.ppbe.center.database.service.DbConnectionCheckDebugLogService;
import com.alroza.ppbe.center.database.service.DbConnectionCheckLogService;
import com.alroza.ppbe.center.database.service.DbEventLogService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.utility.Logger;

import java.util.Date;

public class LogShrinkTask  extends com.alroza.utility.TimerTask {

	private DbActionLogSettingService dbActionLogSettingService = SpringUtilCenter.getBean(DbActionLogSettingService.class);
	private DbEventLogService dbEventLogService = SpringUtilCenter.getBean(DbEventLogService.class);
	private DbConnectionCheckDebugLogService dbConnectionCheckDebugLogService = SpringUtilCenter.getBean(DbConnectionCheckDebugLogService.class);
	private DbConnectionCheckLogService dbConnectionCheckLogService = SpringUtilCenter.getBean(DbConnectionCheckLogService.class);

	@Override
	public void run() {
		DbActionLogSetting settings = dbActionLogSettingService.getDbActionLogSetting();
		Logger.println(1, "do shrink event log db");
		// A count limit of zero or less turns off trimming by count, and an age of zero or less
		// turns off trimming by age.
		if (settings.getNumber() > 0) {
			dbEventLogService.deleteOldLogByCountLimit(settings.getNumber());
		}
		if (settings.getTime() > 0) {
			// The age setting is subtracted from the current time in milliseconds. For example,
			// 86400000 keeps only the last day of events.
			Date thresholddate = new Date(new Date().getTime() - settings.getTime());
			dbEventLogService.deleteOldLogByTime(thresholddate);
		}
		// This step and the yearly cutoff below run on every pass, whatever the event log settings
		// are.
		dbConnectionCheckDebugLogService.deleteOldLogByCountLimit();

		// This is 365 days in milliseconds. The 365L forces long arithmetic, so the product
		// 31536000000 does not overflow int.
		Date thresholddate = new Date(new Date().getTime() - 365L * 24 * 60 * 60 * 1000);
		dbConnectionCheckLogService.deleteOldLogByTime(thresholddate);
	}
}
