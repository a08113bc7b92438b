/*
 * Maps one row of DB_VMWARE_VIRTUAL_MACHINE to a JPA entity for a virtual machine and its links.
 * Links to the ESXi host, vApp and vCenter are persisted only as ids, with -1 for no link. The
 * matching objects sit in transient fields that are filled in memory and never stored.
 * clearRelationship resets the host and vApp links as id/object pairs so the two halves of each
 * link agree.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.core.xml.facility.structure.vmware.VmState;
import com.alroza.ppbe.database.dao.base.GeneratorInterface;
import com.alroza.ppbe.database.dao.base.Identifiable;
import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonView;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@Entity
@Table(name = "DB_VMWARE_VIRTUAL_MACHINE")
public class DbVMwareVirtualMachine implements Identifiable<Long> {

	@JsonView(ProfileJsonView.Normal.class)
	@Id
	@GeneratorInterface
	private Long id;

	/**
	 * Starts as an empty string, as do address, objectId and objectType, so a new VM holds empty
	 * text rather than null; calling a setter with null still stores null.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private String name = "";

	@JsonView(ProfileJsonView.Normal.class)
	private String address = "";

	@JsonView(ProfileJsonView.Normal.class)
	private String objectId = "";

	@JsonView(ProfileJsonView.Normal.class)
	private String objectType = "";

	/**
	 * The link ids start at -1, the same value clearRelationship writes, so -1 marks a missing
	 * link; as boxed Longs they can also be set to null, which is a separate state.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private Long belongGroupId = -1l;

	@JsonView(ProfileJsonView.Normal.class)
	private Long esxiHostId = -1l;

	@JsonView(ProfileJsonView.Normal.class)
	private Long vappId = -1l;

	@JsonView(ProfileJsonView.Normal.class)
	private Long vCenterId = -1l;

	/**
	 * untouched starts as true and vmState as null. Neither has a JsonView annotation, so whether
	 * they appear in Normal-view output depends on the Jackson mapper's default view inclusion.
	 */
	private Boolean untouched = true;

	private VmState vmState;

	/**
	 * Not persisted, nor are vapp and vCenter: after a reload only the matching id survives, so
	 * code that needs the object must set it again.
	 */
	@Transient
	private DbVMwareESXiHost esxiHost;

	@Transient
	private DbVMwareVApp vapp;

	@Transient
	private DbVMwareVCenter vCenter;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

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

	public Long getBelongGroupId() {
		return belongGroupId;
	}

	public void setBelongGroupId(Long belongGroupId) {
		this.belongGroupId = belongGroupId;
	}

	public Long getEsxiHostId() {
		return esxiHostId;
	}

	public void setEsxiHostId(Long esxiHostId) {
		this.esxiHostId = esxiHostId;
	}

	public Long getVappId() {
		return vappId;
	}

	public void setVappId(Long vappId) {
		this.vappId = vappId;
	}

	public Long getvCenterId() {
		return vCenterId;
	}

	public void setvCenterId(Long vCenterId) {
		this.vCenterId = vCenterId;
	}

	public Boolean isUntouched() {
		return untouched;
	}

	public void setUntouched(Boolean untouched) {
		this.untouched = untouched;
	}

	public VmState getVmState() {
		return vmState;
	}

	public void setVmState(VmState vmState) {
		this.vmState = vmState;
	}

	public DbVMwareESXiHost getEsxiHost() {
		return esxiHost;
	}

	public void setEsxiHost(DbVMwareESXiHost esxiHost) {
		this.esxiHost = esxiHost;
	}

	public DbVMwareVApp getVapp() {
		return vapp;
	}

	public void setVapp(DbVMwareVApp vapp) {
		this.vapp = vapp;
	}

	public DbVMwareVCenter getvCenter() {
		return vCenter;
	}

	public void setvCenter(DbVMwareVCenter vCenter) {
		this.vCenter = vCenter;
	}

	/**
	 * Unlinks the VM from its ESXi host and vApp before the links are
	 * rebuilt from the inventory; the vCenter link is kept.
	 */
	public void clearRelationship() {
		// Each link's object and id are cleared together so nothing keeps pointing at the old host
		// or vApp; belongGroupId is left as it is.
		setEsxiHost(null);
		setEsxiHostId(-1l);
		setVapp(null);
		setVappId(-1l);
	}
}
