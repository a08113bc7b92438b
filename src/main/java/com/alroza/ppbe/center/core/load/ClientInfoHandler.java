/*
 * A demand action whose reply type is Client, built with a device load and a lock. Its done and
 * onError do nothing, so the reply is not applied and the lock is never notified by this class.
 */
package com.alroza.ppbe.center.core.load;

import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.demand.action.DemandAction;
import com.alroza.ppbe.core.xml.facility.client.info.Client;

public class ClientInfoHandler extends DemandAction<Object, Client> {

	/**
	 * Both service beans are looked up from the Spring context each time an instance is created.
	 */
	private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
	private DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
	
	private DbDeviceLoad deviceLoad;
	private Object lock;
	
	public ClientInfoHandler(String channel, String path, Object request,
			Class<Client> replyType, DbDeviceLoad deviceLoad, Object lock) {
		super(channel, path, request, replyType);
		
		this.deviceLoad = deviceLoad;
		this.lock = lock;
	}

	@Override
	public void done() {
	}
	
	@Override
	public void onError() {
	}
}
