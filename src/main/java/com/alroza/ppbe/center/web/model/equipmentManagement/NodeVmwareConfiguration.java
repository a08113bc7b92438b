/*
 * Holds one node's VMware shutdown settings as a plain mutable bean. It carries identifiers for
 * the configuration, vCenter, ESXi host and node, the target object's id and type, and whether a
 * shutdown and a command are enabled with their delays and command file. It also carries two self
 * flags. Every field is read and written only through its getter and setter, with no validation or
 * derived values.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import com.alroza.ppbe.center.database.model.field.VmwareShutdownCommandNodeType;

public class NodeVmwareConfiguration {
	
	/**
	 * The four identifiers start at -1L rather than null, so a getter returns -1L until its setter
	 * runs. A setter can still store null because the fields are boxed.
	 */
	private Long vmwareConfigurationId							= -1L;
	private Long vCenterId										= -1L;
	private Long esxiId   										= -1L;
	private Long nodeId         								= -1L;
	/**
	 * nodeType, objectId and objectType have no initializer and stay null until set.
	 */
	private VmwareShutdownCommandNodeType nodeType;
	private String objectId;
	private String objectType;
	private String name                 						= null;
	/**
	 * Both enable flags are primitives that start false, while their delays are boxed Integers
	 * that stay null until set. Callers that unbox a delay must handle null first.
	 */
	private boolean shutdownActived								= false;
	private Integer shutdownDelay                 				= null;
    private boolean commandActived								= false;
    private String commandFile                  				= null;
    private Integer commandDelay                 				= null;
    /**
     * mgtSelf and vcenterSelf start false and are only stored and returned here.
     */
    private boolean mgtSelf										= false;
    private boolean vcenterSelf									= false;
	
    
    public Long getVmwareConfigurationId() {
		return vmwareConfigurationId;
	}
	public void setVmwareConfigurationId(Long vmwareConfigurationId) {
		this.vmwareConfigurationId = vmwareConfigurationId;
	}
	public Long getvCenterId() {
		return vCenterId;
	}
	public void setvCenterId(Long vCenterId) {
		this.vCenterId = vCenterId;
	}
	public Long getEsxiId() {
		return esxiId;
	}
	public void setEsxiId(Long esxiId) {
		this.esxiId = esxiId;
	}
	public Long getNodeId() {
		return nodeId;
	}
	public void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
	}
    public VmwareShutdownCommandNodeType getNodeType() {
		return nodeType;
	}
	public void setNodeType(VmwareShutdownCommandNodeType nodeType) {
		this.nodeType = nodeType;
	}
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public String getObjectType() {
		return objectType;
	}
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isShutdownActived() {
		return shutdownActived;
	}
	public void setShutdownActived(boolean shutdownActived) {
		this.shutdownActived = shutdownActived;
	}
	public Integer getShutdownDelay() {
		return shutdownDelay;
	}
	public void setShutdownDelay(Integer shutdownDelay) {
		this.shutdownDelay = shutdownDelay;
	}
	public boolean isCommandActived() {
		return commandActived;
	}
	public void setCommandActived(boolean commandActived) {
		this.commandActived = commandActived;
	}
	public String getCommandFile() {
		return commandFile;
	}
	public void setCommandFile(String commandFile) {
		this.commandFile = commandFile;
	}
	public Integer getCommandDelay() {
		return commandDelay;
	}
	public void setCommandDelay(Integer commandDelay) {
		this.commandDelay = commandDelay;
	}
	public boolean isMgtSelf() {
		return mgtSelf;
	}
	public void setMgtSelf(boolean mgtSelf) {
		this.mgtSelf = mgtSelf;
	}
	public boolean isVcenterSelf() {
		return vcenterSelf;
	}
	public void setVcenterSelf(boolean vcenterSelf) {
		this.vcenterSelf = vcenterSelf;
	}
    
    
}
