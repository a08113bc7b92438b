/*
 * Two getters return an encryption key and uid. The other methods take found devices (type, IP,
 * MAC, contact, serial number), detected addresses, agent reports, progress and a finish signal.
 */
package com.alroza.ppbe.core.detection;

import com.alroza.ppbe.core.explore.AgentDevice;
import com.alroza.ppbe.core.xml.network.device.Progress;

/**
 * Receives what a device detection finds (implemented by center DeviceDetectionReporter).
 */
public interface DetectionCallback {

	String getEncryptionKey();

	String getUid();

	void onDeviceFound(String rmcType, String ip, String mac, String contact, String serialNo);

	void addDetectedAddress(String ip);

	void reportDetection(AgentDevice agentDevice);

	void finish();

	void reportProgress(Progress progress);
}
