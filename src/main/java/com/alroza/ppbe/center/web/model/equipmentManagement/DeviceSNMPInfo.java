/*
 * Links a device id to an SNMP id, held as two nullable Long values with plain accessors.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

public class DeviceSNMPInfo
{
	private Long deviceId;
	private Long snmpId;

	public Long getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(Long deviceId)
	{
		this.deviceId = deviceId;
	}

	public Long getSnmpId()
	{
		return snmpId;
	}

	public void setSnmpId(Long snmpId)
	{
		this.snmpId = snmpId;
	}
}
