/*
 * Carries a device and the lock object that AgentLoadListHandler passes through RestClient to its
 * callbacks, which notify that lock.
 */
package com.alroza.ppbe.center.core.load;

import com.alroza.ppbe.center.database.model.filedb.DbDevice;

public class LoadListQuery {

	private DbDevice device;
	private Object lock;
	
	public DbDevice getDevice() {
		return device;
	}
	public void setDevice(DbDevice device) {
		this.device = device;
	}
	
	public Object getLock() {
		return lock;
	}
	public void setLock(Object lock) {
		this.lock = lock;
	}
}
