package com.alroza.ppbe.core.device.snmp.value;

import com.alroza.ppbe.core.snmp.demand.DeviceType2;

/**
 * Why a UPS last went to battery: CPS-MIB upsAdvanceInputLineFailCause (noTransfer(1),
 * highLineVoltage(2), brownout(3), selfTest(4)) or PowerNet-MIB upsAdvInputLineFailCause
 * (noTransfer(1), highLineVoltage(2), brownout(3), blackout(4), ...).
 */
public enum FailCause {
	NO_TRANSFER,
	BLACKOUT,
	BROWNOUT;

	/**
	 * @return the cause of a code of the device's MIB, null for a code without one
	 */
	public static FailCause from(DeviceType2 type, int value) {
		switch (value) {
		case 1:
			return NO_TRANSFER;
		case 3:
			return BROWNOUT;
		case 4:
			return type == DeviceType2.APC ? BLACKOUT : null;
		default:
			return null;
		}
	}
}
