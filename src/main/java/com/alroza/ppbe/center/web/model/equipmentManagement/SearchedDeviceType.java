/*
 * Maps two device classifications onto a search category, folding several kinds into UPS.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.core.explore.DeviceKind;

public enum SearchedDeviceType
{
	UPS,
	CLIENT,
	PDU,
	ATS,
	ANY;

	public static SearchedDeviceType fromValue(DeviceType deviceType)
	{
		switch (deviceType)
		{
			case RMC:
			case AGENT:
			case APC_POWER_NET_MIB:
			case EATON_XUPS_MIB:
			{
				return UPS;
			}
			case PDU:
			{
				return PDU;
			}
			case ATS:
			{
				return ATS;
			}
			// Every other DeviceType gives null, and a null argument makes the switch throw
			// NullPointerException.
			default:
			{
				return null;
			}
		}
	}

	public static SearchedDeviceType fromValue(DeviceKind deviceType)
	{
		if (deviceType == null)
		{
			return null;
		}
		switch (deviceType)
		{
			case AGENT:
			case PMU:
			case APC_POWERNET:
			case EATON_XUPS:
				return SearchedDeviceType.UPS;
			default:
				// Any other kind is matched by name, so a DeviceKind whose name matches no
				// constant here makes valueOf throw IllegalArgumentException.
				return SearchedDeviceType.valueOf(deviceType.toString());
		}
	}
}
