/*
 * Adapts CenterService to the Bootstrap interface: start runs CenterService on a new thread named
 * management, and stop calls CenterService's stop. The wait methods block on CenterService and
 * then set the started or stopped flag. Only the wait methods set these flags, so start and stop
 * are skipped only after the matching wait has returned.
 */
package com.alroza.ppbe.center.core;

import com.alroza.utility.Bootstrap;
import com.alroza.utility.MutableBoolean;

public class ManagementBootstrap implements Bootstrap {

	MutableBoolean started = new MutableBoolean(),
					stopped = new MutableBoolean();
	
	@Override
	public void start() {
		synchronized(started) {
			if (started.value)
				return;
		}
		new Thread("management"){
			@Override
			public void run() {
				CenterService.getInstance().run();
			}
		}.start();
	}

	@Override
	public void stop() {
		synchronized(stopped) {
			if (stopped.value)
				return;
		}
		CenterService.getInstance().stop();
	}

	@Override
	public void waitStarted() {
		synchronized(started) {
			if (started.value)
				return;
		}
		CenterService.getInstance().waitStarted();
		synchronized(started) {
			started.value = true;
		}
	}

	@Override
	public void waitStopped() {
		synchronized(stopped) {
			if (stopped.value)
				return;
		}
		CenterService.getInstance().waitStopped();
		synchronized(stopped) {
			stopped.value = true;
		}
	}

	@Override
	public boolean isCommunicationWithDevice(String address) {
		return false;
	}

	@Override
	public int getCommunicationOutletId(String address) {
		return -1;
	}

}
