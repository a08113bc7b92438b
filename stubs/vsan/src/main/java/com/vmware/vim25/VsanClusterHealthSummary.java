// Stand-in for VMware's vSAN management SDK data object VsanClusterHealthSummary, which yavijava
// lacks: public fields, as vijava's deserializer fills them, and the getters the center calls.
package com.vmware.vim25;

public class VsanClusterHealthSummary extends DynamicData {
	public String overallHealth;
	public String overallHealthDescription;
	public VsanClusterHealthGroup[] groups;

	public String getOverallHealth() {
		return overallHealth;
	}

	public String getOverallHealthDescription() {
		return overallHealthDescription;
	}

	public VsanClusterHealthGroup[] getGroups() {
		return groups;
	}
}
