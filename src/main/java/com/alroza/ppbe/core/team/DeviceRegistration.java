package com.alroza.ppbe.core.team;

/**
 * The state of one device's addition: its address, the group it is added to, whether it is still
 * being initialised and how the addition ended.
 */
public class DeviceRegistration {

	public enum AddResult {
		NONE,
		SUCCEED,
		FAILED
	}

	private volatile String deviceAddress = null;
	private volatile long groupId = -1L;
	private volatile boolean init = true;
	private volatile AddResult result = AddResult.NONE;

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	/**
	 * @param groupId the id of the group the device is added to
	 */
	public void setInterval(long groupId) {
		this.groupId = groupId;
	}

	/**
	 * @return the id of the group the device is added to
	 */
	public long getRegistrationData() {
		return groupId;
	}

	public void setInit(boolean init) {
		this.init = init;
	}

	public AddResult getResult() {
		return result;
	}

	public void setResult(AddResult result) {
		this.result = result;
	}

	public AddResult getAddResult() {
		return result;
	}

	public void setAddResult(AddResult result) {
		this.result = result;
	}
}
