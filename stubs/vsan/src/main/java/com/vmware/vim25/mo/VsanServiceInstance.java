// Stand-in for the ServiceInstance members of VMware's vSAN management SDK, which yavijava's
// ServiceInstance lacks: callers call these static helpers with the ServiceInstance instead of
// si.isSupportVsanClusterShutdownAndRestartWizard(), si.getVsanVcClusterHealthSystem(..) and
// si.getVsanClusterPowerSystem(..). The vSAN managed objects go through the ServiceInstance's own
// SOAP client and session (the real product serves them at /vsanHealth on the same host).
package com.vmware.vim25.mo;

import com.vmware.vim25.AboutInfo;
import com.vmware.vim25.mo.util.MorUtil;

public class VsanServiceInstance {
	// vCenter API version from which the vSAN cluster shutdown and restart wizard exists (7.0 Update 3)
	private static final int[] WIZARD_API_VERSION = {7, 0, 3};

	private VsanServiceInstance() {
	}

	public static boolean isSupportVsanClusterShutdownAndRestartWizard(ServiceInstance si) {
		AboutInfo about = si.getAboutInfo();
		if (!"VirtualCenter".equals(about.getApiType()) || about.getApiVersion() == null) {
			return false;
		}
		String[] version = about.getApiVersion().split("\\.");
		for (int i = 0; i < WIZARD_API_VERSION.length; i++) {
			int part = i < version.length && version[i].matches("\\d+") ? Integer.parseInt(version[i]) : 0;
			if (part != WIZARD_API_VERSION[i]) {
				return part > WIZARD_API_VERSION[i];
			}
		}
		return true;
	}

	// sessionCookie is the session the ServiceInstance's client already sends, so it is not set again.
	public static VsanVcClusterHealthSystem getVsanVcClusterHealthSystem(ServiceInstance si, String sessionCookie) {
		return new VsanVcClusterHealthSystem(si.getServerConnection(),
				MorUtil.createMOR("VsanVcClusterHealthSystem", "vsan-cluster-health-system"));
	}

	// sessionCookie is the session the ServiceInstance's client already sends, so it is not set again.
	public static VsanClusterPowerSystem getVsanClusterPowerSystem(ServiceInstance si, String sessionCookie) {
		return new VsanClusterPowerSystem(si.getServerConnection(),
				MorUtil.createMOR("VsanClusterPowerSystem", "vsan-cluster-power-system"));
	}
}
