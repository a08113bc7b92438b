/*
 * Flat JAXB record with fields for six kinds of item: vm, esx, vcenter, vapp, storage and cluster.
 * Each group keeps its name, status and address as Strings, its counts as nullable Integers, and,
 * for esx and vcenter, a PowerSource value. Nothing links or validates the groups, so a caller can
 * fill any subset. With field access, JAXB writes each non-null field as a child element and omits
 * the null ones.
 */
package com.alroza.ppbe.center.core.xml.facility.node.details;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * propOrder lists all 30 fields and sets the XML element order, which differs from declaration
 * order: the cluster fields come before vapp and storage. Adding, removing or renaming a field
 * needs the same change here, or creating the JAXB context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnectorSummary", propOrder = {"vmName", "vmStatus", "vmAddress", "esxName", "esxStatus", "esxAddress", "esxVappAmount", "esxVmAmount", "esxiPowerSource", "vCenterName","vCenterStatus","vCenterAddress","vCenterEsxAmount","vCenterClusterAmount","vCenterStorageAmount","vCenterPowerSource","clusterName", "clusterStatus", "clusterDrsSetting", "clusterDrsEnable", "clusterHaEnable", "clusterEsxAmount", "clusterVappAmount", "clusterVmAmount", "vappName", "vappStatus", "vappVmAmount", "storageName", "storageStatus", "storageType"})
public class ConnectorSummary {
	// vm
	protected String vmName;
	protected String vmStatus;
	protected String vmAddress;
	// esx
	protected String esxName;
	protected String esxStatus;
	protected String esxAddress;
	// Counts are Integer rather than int, so an unknown count can stay null and be left out of the
	// XML instead of appearing as 0.
	protected Integer esxVappAmount;
	protected Integer esxVmAmount;
	// Element name is esxiPowerSource, with an i, unlike the other esx fields; the XML follows
	// this field name exactly.
	protected PowerSource esxiPowerSource;
	// vcenter
	protected String vCenterName;
	protected String vCenterStatus;
	protected String vCenterAddress;
	protected Integer vCenterEsxAmount;
	// Declared before vCenterClusterAmount, but propOrder writes vCenterClusterAmount first, so
	// reordering these declarations has no effect on the XML.
	protected Integer vCenterStorageAmount;
	protected Integer vCenterClusterAmount;
	protected PowerSource vCenterPowerSource;
	// vapp
	protected String vappName;
	protected String vappStatus;
	protected Integer vappVmAmount;
	// storage
	protected String storageType;
	// storageType is declared first here, yet it marshals last in its group, after storageName and
	// storageStatus.
	protected String storageName;
	protected String storageStatus;
	// cluster
	protected String clusterName;
	protected String clusterStatus;
	protected String clusterDrsSetting;
	// The DRS and HA enable flags are Strings, not booleans, so any text set is written as is;
	// nothing here parses it.
	protected String clusterDrsEnable;
	protected String clusterHaEnable;
	// Cluster counts behave like the other Integer counts: null means the element is omitted.
	protected Integer clusterEsxAmount;
	protected Integer clusterVappAmount;
	protected Integer clusterVmAmount;

	public String getVmName() {
		return vmName;
	}

	public void setVmName(String vmName) {
		this.vmName = vmName;
	}

	public String getVmStatus() {
		return vmStatus;
	}

	public void setVmStatus(String vmStatus) {
		this.vmStatus = vmStatus;
	}

	public String getVmAddress() {
		return vmAddress;
	}

	public void setVmAddress(String vmAddress) {
		this.vmAddress = vmAddress;
	}

	public String getEsxName() {
		return esxName;
	}

	public void setEsxName(String esxName) {
		this.esxName = esxName;
	}

	public String getEsxStatus() {
		return esxStatus;
	}

	public void setEsxStatus(String esxStatus) {
		this.esxStatus = esxStatus;
	}

	public String getEsxAddress() {
		return esxAddress;
	}

	public void setEsxAddress(String esxAddress) {
		this.esxAddress = esxAddress;
	}


	public Integer getEsxVappAmount() {
		return esxVappAmount;
	}

	public void setEsxVappAmount(Integer esxVappAmount) {
		// Passing null clears the count, and the element then disappears from marshalled output.
		this.esxVappAmount = esxVappAmount;
	}

	public Integer getEsxVmAmount() {
		return esxVmAmount;
	}

	public void setEsxVmAmount(Integer esxVmAmount) {
		this.esxVmAmount = esxVmAmount;
	}

	/**
	 * 获取esxiPowerSource属性的值。
	 * 
	 * @return possible object is {@link PowerSource }
	 * 
	 */
	public PowerSource getEsxiPowerSource() {
		// Returns the stored PowerSource reference itself, so changes made through it alter this
		// summary.
		return esxiPowerSource;
	}

	/**
	 * 设置esxiPowerSource属性的值。
	 * 
	 * @param value allowed object is {@link PowerSource }
	 * 
	 */
	public void setEsxiPowerSource(PowerSource value) {
		// Keeps the caller's object rather than a copy; null removes the esxiPowerSource element
		// from output.
		this.esxiPowerSource = value;
	}

	/**
	 * 获取vCenterName属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVCenterName() {
		// Field access means JAXB ignores this accessor, so the element name comes from the field
		// vCenterName, not from the VCenterName casing used here.
		return vCenterName;
	}

	/**
	 * 设置vCenterName属性的值。
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setVCenterName(String value) {
		this.vCenterName = value;
	}

	/**
	 * 获取vCenterStatus属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVCenterStatus() {
		return vCenterStatus;
	}

	/**
	 * 设置vCenterStatus属性的值。
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setVCenterStatus(String value) {
		this.vCenterStatus = value;
	}

	/**
	 * 获取vCenterAddress属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVCenterAddress() {
		return vCenterAddress;
	}

	/**
	 * 设置vCenterAddress属性的值。
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setVCenterAddress(String value) {
		this.vCenterAddress = value;
	}

	/**
	 * 获取vCenterEsxAmount属性的值。
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getVCenterEsxAmount() {
		return vCenterEsxAmount;
	}

	/**
	 * 设置vCenterEsxAmount属性的值。
	 * 
	 * @param value allowed object is {@link Integer }
	 * 
	 */
	public void setVCenterEsxAmount(Integer value) {
		this.vCenterEsxAmount = value;
	}

	
	/**
	 * 获取vCenterPowerSource属性的值。
	 * 
	 * @return possible object is {@link PowerSource }
	 * 
	 */
	public PowerSource getVCenterPowerSource() {
		return vCenterPowerSource;
	}

	/**
	 * 设置vCenterPowerSource属性的值。
	 * 
	 * @param value allowed object is {@link PowerSource }
	 * 
	 */
	public void setVCenterPowerSource(PowerSource value) {
		this.vCenterPowerSource = value;
	}

	public String getStorageType() {
		return storageType;
	}

	public void setStorageType(String storageType) {
		this.storageType = storageType;
	}

	public String getStorageName() {
		return storageName;
	}

	public void setStorageName(String storageName) {
		this.storageName = storageName;
	}

	public String getStorageStatus() {
		return storageStatus;
	}

	public void setStorageStatus(String storageStatus) {
		this.storageStatus = storageStatus;
	}

	// Accessors for the vCenter storage and cluster counts start with getv and setv, unlike
	// getVCenterName; callers must use each spelling as written.
	public Integer getvCenterStorageAmount() {
		return vCenterStorageAmount;
	}

	public void setvCenterStorageAmount(Integer vCenterStorageAmount) {
		this.vCenterStorageAmount = vCenterStorageAmount;
	}

	public Integer getvCenterClusterAmount() {
		return vCenterClusterAmount;
	}

	public void setvCenterClusterAmount(Integer vCenterClusterAmount) {
		this.vCenterClusterAmount = vCenterClusterAmount;
	}

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public String getClusterStatus() {
		return clusterStatus;
	}

	public void setClusterStatus(String clusterStatus) {
		this.clusterStatus = clusterStatus;
	}

	public Integer getClusterEsxAmount() {
		return clusterEsxAmount;
	}

	public void setClusterEsxAmount(Integer clusterEsxAmount) {
		this.clusterEsxAmount = clusterEsxAmount;
	}

	public Integer getClusterVappAmount() {
		return clusterVappAmount;
	}

	public void setClusterVappAmount(Integer clusterVappAmount) {
		this.clusterVappAmount = clusterVappAmount;
	}

	public Integer getClusterVmAmount() {
		return clusterVmAmount;
	}

	public void setClusterVmAmount(Integer clusterVmAmount) {
		this.clusterVmAmount = clusterVmAmount;
	}

	// Returns the DRS setting text exactly as set; no value list is enforced.
	public String getClusterDrsSetting() {
		return clusterDrsSetting;
	}

	public void setClusterDrsSetting(String clusterDrsSetting) {
		this.clusterDrsSetting = clusterDrsSetting;
	}

	public String getClusterDrsEnable() {
		return clusterDrsEnable;
	}

	public void setClusterDrsEnable(String clusterDrsEnable) {
		this.clusterDrsEnable = clusterDrsEnable;
	}

	public String getClusterHaEnable() {
		return clusterHaEnable;
	}

	public void setClusterHaEnable(String clusterHaEnable) {
		this.clusterHaEnable = clusterHaEnable;
	}

	// vApp fields marshal after the cluster fields, even though they sit before them in the class.
	public String getVappName() {
		return vappName;
	}

	public void setVappName(String vappName) {
		this.vappName = vappName;
	}

	public String getVappStatus() {
		return vappStatus;
	}

	public void setVappStatus(String vappStatus) {
		this.vappStatus = vappStatus;
	}

	// Returns null when no vApp VM count was set, so callers unboxing it to int must check first.
	public Integer getVappVmAmount() {
		return vappVmAmount;
	}

	public void setVappVmAmount(Integer vappVmAmount) {
		this.vappVmAmount = vappVmAmount;
	}
}
