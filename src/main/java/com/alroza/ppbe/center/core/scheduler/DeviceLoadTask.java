/*
 * Timer task that holds the device and device-load database services, both fetched from the Spring
 * context.
 */
package com.alroza.ppbe.center.core.scheduler;

import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;

public class DeviceLoadTask  extends com.alroza.utility.TimerTask{

	/**
	 * Field initializers run during construction, so these lookups happen each time a task object
	 * is built, not on each run.
	 */
	private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
	private DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);

	public DeviceLoadTask() {
		super();
	}

	@Override
	public void run() {
	}

}
