// Stand-in for VMware's vSAN management SDK data object PerformClusterPowerActionSpec, which
// yavijava lacks: public fields, as vijava's serializer writes them, and the setters the center calls.
package com.vmware.vim25;

public class PerformClusterPowerActionSpec extends DynamicData {
	public String targetPowerStatus;
	public String powerOffReason;

	public void setTargetPowerStatus(String targetPowerStatus) {
		this.targetPowerStatus = targetPowerStatus;
	}

	public void setPowerOffReason(String powerOffReason) {
		this.powerOffReason = powerOffReason;
	}
}
