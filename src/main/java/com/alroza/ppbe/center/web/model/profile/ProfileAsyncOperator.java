/*
 * Restarts the service off the caller's thread after a configured delay.
 */
package com.alroza.ppbe.center.web.model.profile;

import com.alroza.ppbe.center.core.CenterService;
import com.alroza.ppbe.core.CoreState;
import com.alroza.utility.Logger;

import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Component;

@Component
@EnableAsync
public class ProfileAsyncOperator {
	
	/*
	 * Restarts the service asynchronously after a delay.
	 */
	@Async
	public void restartService() {
		// If the sleep is interrupted, the restart is skipped and only the exception is logged.
		try {
			Logger.println("Async to restart service...");
			// Thread.sleep treats the value as milliseconds, and intValue truncates restartDelay
			// to an int first.
			Thread.sleep(CoreState.restartDelay.intValue());
			CenterService.getInstance().restartService();
		} catch (InterruptedException e) {			
			Logger.println(e);
		}
	}

}
