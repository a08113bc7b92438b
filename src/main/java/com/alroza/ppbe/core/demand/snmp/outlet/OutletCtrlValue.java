package com.alroza.ppbe.core.demand.snmp.outlet;

import com.alroza.ppbe.core.snmp.demand.DeviceType2;

/**
 * A command to an outlet of the older CPS PDU: CPS-MIB ePDUOutletControlOutletCommand, immediateOn(1), immediateOff(2), immediateReboot(3).
 */
public enum OutletCtrlValue {
	ON(1),
	OFF(2),
	REBOOT(3);

	private final Integer cpsCode;

	OutletCtrlValue(Integer cpsCode) {
		this.cpsCode = cpsCode;
	}

	/**
	 * @return the code written for the command, null when the device's MIB has none
	 */
	public Integer getValue(DeviceType2 type) {
		return type == DeviceType2.CPS ? cpsCode : null;
	}
}
