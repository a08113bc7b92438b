// Stand-in for VMware's vSAN management SDK data object VsanClusterHealthTest, which yavijava
// lacks: public fields, as vijava's deserializer fills them, and the getters the center calls.
package com.vmware.vim25;

public class VsanClusterHealthTest extends DynamicData {
	public String testHealth;
	public String testShortDescription;

	public String getTestHealth() {
		return testHealth;
	}

	public String getTestShortDescription() {
		return testShortDescription;
	}
}
