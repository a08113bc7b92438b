package com.alroza.utility;

/**
 * Start and stop of a module (the management center): CenterBootstrap, ManagementBootstrap.
 */
public interface Bootstrap {

	void start();

	void stop();

	void waitStarted();

	void waitStopped();

	boolean isCommunicationWithDevice(String address);

	int getCommunicationOutletId(String address);
}
