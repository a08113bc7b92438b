/*
 * Gathers the VMware context for one detail view: a VMwareDevice slot for each level (vCenter,
 * cluster, ESXi host, vApp, VM) plus a Storage entry. All five levels share the VMwareDevice type,
 * so the level an object describes is known only from the slot it occupies. Slots start null and
 * are set independently; nothing checks that they form a consistent chain.
 */
package com.alroza.ppbe.center.web.model.details;

import com.alroza.ppbe.center.web.model.details.data.Storage;
import com.alroza.ppbe.center.web.model.details.data.VMwareDevice;

public class VMSummary {
	private VMwareDevice vmwareVCenterDevice;
	private VMwareDevice vmwareClusterDevice;
	private VMwareDevice vmwareESXiHostDevice;
	private VMwareDevice vmwareVAppDevice;
	private VMwareDevice vmwareVMDevice;
	private Storage storage;

	public VMwareDevice getVmwareVCenterDevice() {
		return vmwareVCenterDevice;
	}

	public void setVmwareVCenterDevice(VMwareDevice vmwareVCenterDevice) {
		this.vmwareVCenterDevice = vmwareVCenterDevice;
	}

	public VMwareDevice getVmwareClusterDevice() {
		return vmwareClusterDevice;
	}

	public void setVmwareClusterDevice(VMwareDevice vmwareClusterDevice) {
		this.vmwareClusterDevice = vmwareClusterDevice;
	}

	public VMwareDevice getVmwareESXiHostDevice() {
		return vmwareESXiHostDevice;
	}

	public void setVmwareESXiHostDevice(VMwareDevice vmwareESXiHostDevice) {
		this.vmwareESXiHostDevice = vmwareESXiHostDevice;
	}

	public VMwareDevice getVmwareVAppDevice() {
		return vmwareVAppDevice;
	}

	public void setVmwareVAppDevice(VMwareDevice vmwareVAppDevice) {
		this.vmwareVAppDevice = vmwareVAppDevice;
	}

	public VMwareDevice getVmwareVMDevice() {
		return vmwareVMDevice;
	}

	public void setVmwareVMDevice(VMwareDevice vmwareVMDevice) {
		this.vmwareVMDevice = vmwareVMDevice;
	}

	public Storage getStorage() {
		return storage;
	}

	public void setStorage(Storage storage) {
		this.storage = storage;
	}
}
