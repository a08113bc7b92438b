/*
 * Three module kinds, each tied to a fixed integer code returned by value().
 */
package com.alroza.ppbe.watchdog.model;

public enum PPBModuleType {
	PPB_LOCAL_MODULE(0),
	PPB_REMOTE_MODULE(1),
	PPB_MGT_MODULE(2);
	
	private int value;
	
	PPBModuleType(int value){
		this.value = value;
	}
	
	public int value() {
		return this.value;
	}
}
