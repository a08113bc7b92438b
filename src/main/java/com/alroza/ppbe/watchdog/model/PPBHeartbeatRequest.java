/*
 * Mutable bean holding a module type, a nullable restart flag and a timestamp; Jackson can fill it
 * through the no-argument constructor and setters, and unknown JSON properties are skipped.
 */
package com.alroza.ppbe.watchdog.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PPBHeartbeatRequest {
	private PPBModuleType module;
	
	/**
	 * Boxed Boolean, so it is null when never set, and unboxing it would throw.
	 */
	private Boolean needRestart;
	
	private long timestamp;
	
	public PPBHeartbeatRequest() {
		
	}
	
	/**
	 * Leaves timestamp at its default 0 until setTimestamp is called.
	 */
	public PPBHeartbeatRequest(PPBModuleType moudle,Boolean needRestart) {
		this.module = moudle;
		this.needRestart = needRestart;
	}

	public PPBModuleType getModule() {
		return module;
	}

	public void setModule(PPBModuleType module) {
		this.module = module;
	}

	public Boolean getNeedRestart() {
		return needRestart;
	}

	public void setNeedRestart(Boolean needRestart) {
		this.needRestart = needRestart;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
