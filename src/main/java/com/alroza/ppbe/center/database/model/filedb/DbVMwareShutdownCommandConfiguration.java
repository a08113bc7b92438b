/*
 * Describes one node under a VMware configuration as a JPA row of
 * DB_VMWARE_SHUTDOWN_COMMAND_CONFIGURATION. The node is located by vCenter, ESXi and node ids plus
 * node type and object id and type. The row holds two independent switches: a shutdown with its
 * delay, and a command file with its delay. It is mapped for XML and for JSON under
 * ProfileJsonView.Normal and has get/set pairs only.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.database.model.field.VmwareShutdownCommandNodeType;
import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonView;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@Entity
@Table(name = "DB_VMWARE_SHUTDOWN_COMMAND_CONFIGURATION")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbVMwareShutdownCommandConfiguration {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * The four id fields start at -1 instead of null, so unboxing them on a fresh instance does
	 * not throw.
	 */
	@JsonView({ ProfileJsonView.Normal.class })
	private Long vmwareConfigurationId = -1l;
	
	@JsonView({ ProfileJsonView.Normal.class })
	private Long vCenterId = -1l;
	
	@JsonView({ ProfileJsonView.Normal.class })
	private Long esxiId = -1l;
	
	@JsonView({ ProfileJsonView.Normal.class })
	private Long nodeId = -1l;
	
	@JsonView({ ProfileJsonView.Normal.class })	
	private VmwareShutdownCommandNodeType nodeType;
	
	@JsonView({ ProfileJsonView.Normal.class })
	private String objectId;
	
	@JsonView({ ProfileJsonView.Normal.class })
	private String objectType;
	
	/**
	 * The shutdown and command switches are separate booleans, both false by default, so either,
	 * both or neither can be active for one row.
	 */
	@JsonView({ ProfileJsonView.Normal.class })
	private boolean shutdownActived = false;
	
	/**
	 * Stays null until set, and getShutdownDelay hands back that null, so callers must check
	 * before unboxing.
	 */
	@JsonView({ ProfileJsonView.Normal.class })
	private Integer shutdownDelay = null;
	
	@JsonView({ ProfileJsonView.Normal.class })
	private boolean commandActived = false;
	
	/**
	 * Null by default; the name is stored as given, with no check here that the file exists.
	 */
	@JsonView({ ProfileJsonView.Normal.class })
	private String commandFile = null;
	
	/**
	 * Like shutdownDelay, this is null until set and returned as-is.
	 */
	@JsonView({ ProfileJsonView.Normal.class })
	private Integer commandDelay = null;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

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
}
