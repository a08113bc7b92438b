// Stand-in for VMware's vSAN management SDK data object VsanClusterHealthGroup, which yavijava
// lacks: public fields, as vijava's deserializer fills them, and the getter the center calls.
package com.vmware.vim25;

public class VsanClusterHealthGroup extends DynamicData {
	public VsanClusterHealthTest[] groupTests;

	public VsanClusterHealthTest[] getGroupTests() {
		return groupTests;
	}
}
