/*
 * Relays device detection results and progress by passing the set of addresses seen during
 * detection to MessageSender along with a message name and a payload. Each reported agent device
 * becomes a one-entry Devices element in PROCESS state, sent under both "devicesDetected" and
 * "newProbedDetected"; finish sends FINISH on both names plus a progress of 100. The address list
 * is instance state shared by all calls, so addresses must be added before reporting, and finish
 * empties it.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.detection.DetectionCallback;
import com.alroza.ppbe.core.explore.AgentDevice;
import com.alroza.ppbe.core.xml.network.device.Device;
import com.alroza.ppbe.core.xml.network.device.Devices;
import com.alroza.ppbe.core.xml.network.device.Progress;
import com.alroza.ppbe.core.xml.network.device.State;

import java.util.ArrayList;
import java.util.List;

/**
 * @about to report device detection results and progress
 *
 */
public class DeviceDetectionReporter implements DetectionCallback {
	
	/**
	 * Looked up from the Spring context when the instance is constructed, so that context must
	 * already be available.
	 */
	private DbSystemPreferenceService dbSystemPreferenceService = SpringUtilCenter.getBean(DbSystemPreferenceService.class);
	
	public String getEncryptionKey(){
		return dbSystemPreferenceService.getDbSystemPreference().getEncryptionKey();
	}
		
	public String getUid() {
		return dbSystemPreferenceService.getDbSystemPreference().getUid();
	}

	public void onDeviceFound(String rmcType, String ip, String mac, String contact, String serialNo) {
	}
	//record detected devices as byproduct of device detection
	List<String> detectedAddresses = new ArrayList<>();
	public void addDetectedAddress(String ip) {
		// Skips duplicate addresses; contains is a linear scan of the list.
		if(!detectedAddresses.contains(ip))
			detectedAddresses.add(ip);
	}
	
	public void reportDetection(AgentDevice agentDevice) {
		Devices devicesElement = new Devices();
		
		fillDevices(devicesElement, agentDevice);
		
		devicesElement.setState(State.PROCESS);	
		
		MessageSender ms = new MessageSender();
		ms.send(detectedAddresses, "devicesDetected", devicesElement);
		ms.send(detectedAddresses, "newProbedDetected", devicesElement);
	}

	public void finish() {
		Devices devicesElement = new Devices();
		devicesElement.setState(State.FINISH);	
		
		MessageSender ms = new MessageSender();
		ms.send(detectedAddresses, "devicesDetected", devicesElement);
		ms.send(detectedAddresses, "newProbedDetected", devicesElement);
		
		Progress progress = new Progress();
		progress.setProgress(100);
		ms.send(detectedAddresses, "devicesProgress", progress);
		
		// Cleared only after all finish messages are sent, so they still reach this run's
		// addresses.
		detectedAddresses.clear();
	}
	
	private void fillDevices(Devices devicesElement, AgentDevice agent) {
		// The single agent is wrapped in a list, so the loop runs once and copies only contact and
		// IP.
		List<AgentDevice> devices = new ArrayList<AgentDevice>();
		devices.add(agent);
		for(AgentDevice d : devices) {
			Device device = new Device();
			AgentDevice ad = d;
			device.setContact(ad.getContact());
			String address = ad.getIp();
			device.setAddress(address);
			devicesElement.getDevice().add(device);
		}
	}
	
	public void reportProgress(Progress progress) {
		MessageSender ms = new MessageSender();
		// Forwards only values 0 to 99 and ignores null; 100 is left to finish.
		if(progress != null && progress.getProgress()<100 && progress.getProgress()>=0) {
			ms.send(detectedAddresses, "devicesProgress", progress);
		}
	}
}
