package com.alroza.ppbe.center.web.model.vmwareConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices of one power supply connect type (VmwarePowerSupplyConnectType ordinal) offered as power supplies.
 */
public class VmwarePowerSupplyDevicesCategory {
	private int type;
	private List<VmwarePowerSupplyDevice> devices = new ArrayList<VmwarePowerSupplyDevice>();

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<VmwarePowerSupplyDevice> getDevices() {
		return devices;
	}
}
