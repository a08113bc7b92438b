// Stand-in for VMware's vSAN management SDK type VsanClusterPowerSystem, which yavijava lacks:
// the one call the center makes, sent like vijava's other managed objects through the server
// connection's SOAP client.
package com.vmware.vim25.mo;

import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.PerformClusterPowerActionSpec;
import com.vmware.vim25.ws.Argument;

import java.rmi.RemoteException;

public class VsanClusterPowerSystem extends ManagedObject {

	public VsanClusterPowerSystem(ServerConnection serverConnection, ManagedObjectReference mor) {
		super(serverConnection, mor);
	}

	public Task performClusterPowerAction(ManagedObjectReference cluster, PerformClusterPowerActionSpec powerActionSpec)
			throws RemoteException {
		Argument[] params = new Argument[] {
				new Argument("_this", "ManagedObjectReference", getMOR()),
				new Argument("cluster", "ManagedObjectReference", cluster),
				new Argument("powerActionSpec", "PerformClusterPowerActionSpec", powerActionSpec)};
		ManagedObjectReference task = (ManagedObjectReference) getVimService().getWsc().invoke("PerformClusterPowerAction",
				params, "ManagedObjectReference");
		return new Task(getServerConnection(), task);
	}
}
