// Stand-in for VMware's vSAN management SDK type VsanVcClusterHealthSystem, which yavijava lacks:
// the one call the center makes, sent like vijava's other managed objects through the server
// connection's SOAP client.
package com.vmware.vim25.mo;

import com.vmware.vim25.DynamicData;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.VsanClusterHealthSummary;
import com.vmware.vim25.ws.Argument;

import java.rmi.RemoteException;

/**
 * Sends one VsanQueryVcClusterHealthSummary request through the vim service's SOAP client already
 * on this connection, with this object's reference as _this, and casts the reply to
 * VsanClusterHealthSummary.
 */
public class VsanVcClusterHealthSystem extends ManagedObject {

	public VsanVcClusterHealthSystem(ServerConnection serverConnection, ManagedObjectReference mor) {
		super(serverConnection, mor);
	}

	public VsanClusterHealthSummary VsanQueryVcClusterHealthSummary(ManagedObjectReference cluster, Integer vmCreateTimeout,
			String[] objUuids, Boolean includeObjUuids, String[] fields, Boolean fetchFromCache, String perspective,
			ManagedObjectReference[] hosts, DynamicData spec) throws RemoteException {
		Argument[] params = new Argument[] {
				new Argument("_this", "ManagedObjectReference", getMOR()),
				new Argument("cluster", "ManagedObjectReference", cluster),
				new Argument("vmCreateTimeout", "int", vmCreateTimeout),
				new Argument("objUuids", "String[]", objUuids),
				new Argument("includeObjUuids", "boolean", includeObjUuids),
				new Argument("fields", "String[]", fields),
				new Argument("fetchFromCache", "boolean", fetchFromCache),
				new Argument("perspective", "String", perspective),
				new Argument("hosts", "ManagedObjectReference[]", hosts),
				new Argument("spec", "VsanClusterHealthQuerySpec", spec)};
		return (VsanClusterHealthSummary) getVimService().getWsc().invoke("VsanQueryVcClusterHealthSummary", params,
				"VsanClusterHealthSummary");
	}
}
