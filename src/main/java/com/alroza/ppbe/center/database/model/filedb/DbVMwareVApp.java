/*
 * Represents a VMware vApp as a JPA entity. Its stored columns hold the name, object id and type,
 * state, and the numeric ids of its cluster, ESXi host, parent vApp and vCenter, each defaulting
 * to -1. Transient fields hold the matching objects and the child VM and vApp lists; these are not
 * persisted and must be filled in separately. clearRelationship drops both the ids and the objects
 * for parent, cluster and host. getRootVapp follows the parent objects up to the top of a nested
 * vApp tree.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.core.xml.facility.structure.vmware.VappState;
import com.alroza.ppbe.database.dao.base.GeneratorInterface;
import com.alroza.ppbe.database.dao.base.Identifiable;
import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonView;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement
@Entity
@Table(name = "DB_VMWARE_VAPP")
public class DbVMwareVApp implements Identifiable<Long> {

    @JsonView(ProfileJsonView.Normal.class)
    @Id
    @GeneratorInterface
    private Long id;

    @JsonView(ProfileJsonView.Normal.class)
    private String name = "";
    
    @JsonView(ProfileJsonView.Normal.class)
    private String objectId = "";
    
    @JsonView(ProfileJsonView.Normal.class)
    private String objectType = "";
    
    /**
     * These three ids get -1 in the constructor, while vCenterId gets its -1 from the initializer.
     * clearRelationship sets these three back to -1.
     */
    @JsonView(ProfileJsonView.Normal.class)
    private Long clusterId;
    
    @JsonView(ProfileJsonView.Normal.class)
    private Long esxiHostId;
    
    @JsonView(ProfileJsonView.Normal.class)
    private Long parentVappId; 

    @JsonView(ProfileJsonView.Normal.class)
    private Long vCenterId = -1l;

    /**
     * Starts as STOPPED. Unlike the other stored fields, it has no JsonView annotation.
     */
    private VappState vappState;
    
    
    @Transient
    private DbVMwareCluster cluster;
    
    @Transient
    private DbVMwareESXiHost esxiHost;
    
    /**
     * getRootVapp follows only this object link, never parentVappId.
     */
    @Transient
    private DbVMwareVApp parentVapp;
    
    
    @Transient
    private DbVMwareVCenter vCenter = null;

    /**
     * Both lists stay non-null: the constructor creates them, and the setters swap null for a new
     * empty list.
     */
    @Transient
    private List<DbVMwareVirtualMachine> virtualMachines;
    
    @Transient
    private List<DbVMwareVApp> vapps;

    public DbVMwareVApp() {
        this.clusterId = -1l;
        this.cluster = null;
        this.esxiHostId = -1l;
        this.esxiHost = null;
        this.parentVappId = -1l;
        this.parentVapp = null;
        this.vappState = VappState.STOPPED;
        
        this.virtualMachines = new ArrayList<>();
        this.vapps = new ArrayList<>();
    }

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


    public Long getClusterId() {
        return clusterId;
    }

    public void setClusterId(Long clusterId) {
        this.clusterId = clusterId;
    }

    public Long getEsxiHostId() {
        return esxiHostId;
    }

    public void setEsxiHostId(Long esxiHostId) {
        this.esxiHostId = esxiHostId;
    }

    public Long getParentVappId() {
        return parentVappId;
    }

    public void setParentVappId(Long parentVappId) {
        this.parentVappId = parentVappId;
    }

    public Long getvCenterId() {
        return vCenterId;
    }

    public void setvCenterId(Long vCenterId) {
        this.vCenterId = vCenterId;
    }

    public VappState getVappState() {
        return vappState;
    }

    public void setVappState(VappState vappState) {
        this.vappState = vappState;
    }

    public DbVMwareCluster getCluster() {
        return cluster;
    }

    public void setCluster(DbVMwareCluster cluster) {
        this.cluster = cluster;
    }

    public DbVMwareESXiHost getEsxiHost() {
        return esxiHost;
    }

    public void setEsxiHost(DbVMwareESXiHost esxiHost) {
        this.esxiHost = esxiHost;
    }

    public DbVMwareVApp getParentVapp() {
        return parentVapp;
    }

    public void setParentVapp(DbVMwareVApp parentVapp) {
        this.parentVapp = parentVapp;
    }

    public DbVMwareVCenter getvCenter() {
        return vCenter;
    }

    public void setvCenter(DbVMwareVCenter vCenter) {
        this.vCenter = vCenter;
    }

    public List<DbVMwareVirtualMachine> getVirtualMachines() {
        return virtualMachines;
    }

    /**
     * The given list is stored without copying. Later changes by the caller show up here, and
     * clearRelationship empties the caller's list too.
     */
    public void setVirtualMachines(List<DbVMwareVirtualMachine> virtualMachines) {
    	if (virtualMachines == null) {
		
    		this.virtualMachines = new ArrayList<>();
		} else {
			
			this.virtualMachines = virtualMachines;
		}
    	
    }

    public List<DbVMwareVApp> getVapps() {
        return vapps;
    }

    public void setVapps(List<DbVMwareVApp> vapps) {
    	
    	if (vapps == null) {
    		this.vapps = new ArrayList<>();
		} else {
			this.vapps = vapps;
		}
    }

	/**
	 * Unlinks parent, cluster and host by nulling each object and setting each id to -1, then
	 * empties both child lists in place. The vCenter object and vCenterId are left as they are.
	 * Children that still point here through their own parent fields are not touched.
	 */
	public void clearRelationship() {
		setParentVapp(null);
		setParentVappId(-1l);
        setCluster(null);
        setClusterId(-1l);
        setEsxiHost(null);
        setEsxiHostId(-1l);
        
        if (vapps != null) {
        	vapps.clear();
		}
        
        if (virtualMachines != null) {
        	virtualMachines.clear();
		}
        
    }
	
	/**
	 * Climbs parentVapp links until it reaches a vApp with no parent. A vApp without a parent
	 * returns itself, and a chain C to B to A returns A. The chain must be acyclic, because a vApp
	 * that is its own ancestor keeps this loop running.
	 */
	public DbVMwareVApp getRootVapp() {
		DbVMwareVApp parent = this;

		while (parent.getParentVapp() != null) {
			parent = parent.getParentVapp();
		}

		return parent;
	}

}
