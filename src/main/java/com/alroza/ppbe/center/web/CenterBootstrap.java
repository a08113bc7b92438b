/*
 * Starts the singleton CenterService on its own thread and stops it on shutdown; waitStopped polls
 * the service until it reports finished or a time limit passes.
 */
package com.alroza.ppbe.center.web;

import com.alroza.ppbe.center.core.CenterService;
import com.alroza.utility.Bootstrap;
import com.alroza.utility.Logger;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.stereotype.Component;

@Component
public class CenterBootstrap implements Bootstrap, DisposableBean {

	Thread centerThread = null;

	@Override
	public void start() {
		centerThread = new Thread("management") {
			@Override
			public void run() {
				// center service
				CenterService centerService = CenterService.getInstance();

				centerService.run();
			}
		};
		
		centerThread.start();
	}

	@Override
	public void destroy() throws Exception {
		// Spring calls destroy when the context closes, so the service is stopped then too.
		stop();
	}

	@Override
	public void stop() {
		CenterService centerService = CenterService.getInstance();

		centerService.stop();
	}

	@Override
	public void waitStarted() {
	}

	@Override
	public void waitStopped() {
		int sleep_time = 0;
		int wait_minute = 60;

		while (!CenterService.getInstance().isFinished()) {
			try {
				Thread.sleep(1000);
				// Only completed sleeps are counted, so an interrupt neither shortens the wait nor
				// ends the loop; the break comes after 61 one-second sleeps.
				sleep_time++;
			} catch (InterruptedException e) {
				Logger.println(e);    			
			}

			// give up after about wait_minute seconds
			if (sleep_time > wait_minute) {
				break;
			}
		}		
	}

	@Override
	public boolean isCommunicationWithDevice(String deviceIp) {
		return false;
	}

	@Override
	public int getCommunicationOutletId(String deviceIp) {
		return 0;
	}

}
