package com.alroza.ppbe.core.demand.snmp.outlet;

import com.alroza.ppbe.core.snmp.demand.DeviceType2;

/**
 * A command to a switched bank of a UPS: CPS-MIB upsBankControlOutletCommand, immediateOn(1), immediateOff(2); the MIB has no reboot.
 */
public enum SwitchOutletCtrlValue {
	ON(1),
	OFF(2),
	REBOOT(null);

	private final Integer cpsCode;

	SwitchOutletCtrlValue(Integer cpsCode) {
		this.cpsCode = cpsCode;
	}

	/**
	 * @return the code written for the command, null when the device's MIB has none
	 */
	public Integer getValue(DeviceType2 type) {
		return type == DeviceType2.CPS ? cpsCode : null;
	}
}
