/*
 * Describes one VMware object at any level: name, address and status, counts of vApps, VMs, ESXi
 * hosts, clusters and storage, and DRS and HA status. VMSummary uses this one class for every
 * level, and nothing here marks which fields a level fills, so unfilled fields stay null.
 */
package com.alroza.ppbe.center.web.model.details.data;

public class VMwareDevice {
	private String name;
	private String address;
	private String status;
	/**
	 * Counts are text, not numbers. A null count means it was never set, not zero, and nothing
	 * here adds counts together.
	 */
	private String vAppAmount;
	private String vmAmount;
	private String esxiHostAmount;
	private String clusterAmount;
	private String storageAmount;
	private String drsStatus;
	private String haStatus;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * The accessors are named getvAppAmount and setvAppAmount, with a lowercase v after get and
	 * set, matching the field name as written.
	 */
	public String getvAppAmount() {
		return vAppAmount;
	}

	public void setvAppAmount(String vAppAmount) {
		this.vAppAmount = vAppAmount;
	}

	public String getVmAmount() {
		return vmAmount;
	}

	public void setVmAmount(String vmAmount) {
		this.vmAmount = vmAmount;
	}

	public String getEsxiHostAmount() {
		return esxiHostAmount;
	}

	public void setEsxiHostAmount(String esxiHostAmount) {
		this.esxiHostAmount = esxiHostAmount;
	}

	public String getClusterAmount() {
		return clusterAmount;
	}

	public void setClusterAmount(String clusterAmount) {
		this.clusterAmount = clusterAmount;
	}

	public String getStorageAmount() {
		return storageAmount;
	}

	public void setStorageAmount(String storageAmount) {
		this.storageAmount = storageAmount;
	}

	public String getDrsStatus() {
		return drsStatus;
	}

	public void setDrsStatus(String drsStatus) {
		this.drsStatus = drsStatus;
	}

	public String getHaStatus() {
		return haStatus;
	}

	public void setHaStatus(String haStatus) {
		this.haStatus = haStatus;
	}
}
