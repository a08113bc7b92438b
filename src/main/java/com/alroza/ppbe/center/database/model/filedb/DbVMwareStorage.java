/*
 * Persists a VMware storage record: its name, object id and type, storage kind, power-source link
 * and owning vCenter id. Transient fields carry the linked vCenter object, the ESXi host objects
 * and a shutdown setting, none of which are stored in this table. ESXi host membership is stored
 * as one joined string of ids. addEsxiHostId and setEsxiHostIds write that string, getEsxiHostIds
 * parses it back, and clearEsxiHosts resets it together with the host list. For the power source,
 * the pair -1/-1 means unset, and hadSetPowerSource tests for it. getServerState reads through the
 * attached vCenter.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.core.xml.facility.structure.vmware.ServerState;
import com.alroza.ppbe.center.core.xml.facility.structure.vmware.VmStorageType;
import com.alroza.ppbe.database.dao.base.GeneratorInterface;
import com.alroza.ppbe.database.dao.base.Identifiable;
import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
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
@Table(name = "DB_VMWARE_STORAGE")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbVMwareStorage implements Identifiable<Long> {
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
    
    @JsonView(ProfileJsonView.Normal.class)
    private VmStorageType storageType = VmStorageType.LOCAL;

    /**
     * -1 for both powerSourceId and powerSourceOutletId is the unset pair that removePowerSource
     * restores and hadSetPowerSource tests for.
     */
    @JsonView(ProfileJsonView.Normal.class)
    private Long powerSourceId = -1l;
    
    @JsonView(ProfileJsonView.Normal.class)
    private Integer powerSourceOutletId = -1;

    @JsonView(ProfileJsonView.Normal.class)
    private Long vCenterId = -1l;

    /**
     * Transient fields are not persisted. After a load they hold their initializer values until
     * set, which is null here and an empty list for esxiHosts.
     */
    @Transient
    private DbVMwareVCenter vCenter = null;

    @Transient
    private List<DbVMwareESXiHost> esxiHosts = new ArrayList<>();

    // comma-separated ESXi host ids
    private String esxiHostIds = "";

    @Transient
    private DbVMwareShutdownSetting vmShutdownSetting = null;

    @JsonView(ProfileJsonView.Normal.class)
    private boolean useCustomActionSettings;
    
    public DbVMwareStorage() {
        useCustomActionSettings = false;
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


    public VmStorageType getStorageType() {
        return storageType;
    }

    public void setStorageType(VmStorageType storageType) {
        this.storageType = storageType;
    }

    public Long getPowerSourceId() {
        return powerSourceId;
    }

    public void setPowerSourceId(Long powerSourceId) {
        this.powerSourceId = powerSourceId;
    }

    public Integer getPowerSourceOutletId() {
        return powerSourceOutletId;
    }

    public void setPowerSourceOutletId(Integer powerSourceOutletId) {
        this.powerSourceOutletId = powerSourceOutletId;
    }

    public Long getvCenterId() {
        return vCenterId;
    }

    public void setvCenterId(Long vCenterId) {
        this.vCenterId = vCenterId;
    }

    public DbVMwareVCenter getvCenter() {
        return vCenter;
    }

    public void setvCenter(DbVMwareVCenter vCenter) {
        this.vCenter = vCenter;
    }

    public List<DbVMwareESXiHost> getEsxiHosts() {
        return esxiHosts;
    }

    public void setEsxiHosts(List<DbVMwareESXiHost> esxiHosts) {
        this.esxiHosts = esxiHosts;
    }

    /**
     * Adds a comma only when the string already has content, so "" becomes "5" and then "5,7".
     * Duplicates are not checked, and a null id is appended as the text null.
     */
    public void addEsxiHostId(Long id)
    {
    	if (!esxiHostIds.trim().isEmpty()) {
    		esxiHostIds += ",";
		}
    	
    	esxiHostIds += id;
    }
    public List<String> getEsxiHostIds() {
		// Splits on commas and drops empty pieces, so "" gives an empty list and "5,,7" gives 5
		// and 7. Pieces are not trimmed one by one, so "5, 7" yields " 7". The result is a new
		// list, so changing it leaves the stored string unchanged.
		List<String> idString = new ArrayList<String>();
    	for (String id : esxiHostIds.trim().split(",")) {
    		if (!id.isEmpty()) {
    			idString.add(id);
    		}
		}
    	
    	return idString;
    }


	/**
	 * Null or empty input clears the string. Otherwise each id is written followed by a comma, so
	 * the loop always ends on one, which the check below deletes: 3 and 4 give "3,4," and then
	 * "3,4". A null element is written as null.
	 */
	public void setEsxiHostIds(List<String> esxiHostIds) {
		if (esxiHostIds == null || esxiHostIds.isEmpty()) {
			this.esxiHostIds ="";
			return;
		}
		
		StringBuilder sb = new StringBuilder();
		
		for (String id : esxiHostIds) {
			sb.append(id);
			sb.append(",");
		}
		
		if (sb.lastIndexOf(",") == sb.length() - 1) {
			sb.deleteCharAt(sb.lastIndexOf(","));
		}
    	
		this.esxiHostIds = sb.toString();
	}


	public DbVMwareShutdownSetting getVmShutdownSetting() {
        return vmShutdownSetting;
    }

    public void setVmShutdownSetting(DbVMwareShutdownSetting vmShutdownSetting) {
        this.vmShutdownSetting = vmShutdownSetting;
    }

    public boolean isUseCustomActionSettings() {
        return useCustomActionSettings;
    }

    public void setUseCustomActionSettings(boolean useCustomActionSettings) {
        this.useCustomActionSettings = useCustomActionSettings;
    }
    
    /**
     * A null or empty name shows as Unknown. modelFlag wraps the label, so name ds1 with true
     * gives Storage(ds1).
     */
    public String getFormatName(boolean modelFlag) {
        String vmstorageName = "Unknown";
        String storageName = "Storage";
        if (this.name != null && !this.name.isEmpty()) {
            vmstorageName = this.name;
        }

        if (modelFlag) {
        	vmstorageName = storageName + "(" + vmstorageName + ")";
        }
        return vmstorageName;
    }

    
    public void removePowerSource() {
        this.powerSourceId = -1l;
        this.powerSourceOutletId = -1;
    }

    /**
     * Passing -1 and -1 here makes hadSetPowerSource report false, the same result as
     * removePowerSource.
     */
    public void setPowerSource(long psId, int psoutlet){

        this.powerSourceId = psId;
        this.powerSourceOutletId = psoutlet;

    }


    public void clearEsxiHosts() {
    	esxiHosts = new ArrayList<>();
    	esxiHostIds ="";
    }


    /**
     * Returns false only when both values are -1, so one -1 with the other set still counts as
     * set. Both fields are wrappers: a null powerSourceId, or a null outlet when the id is -1,
     * throws NullPointerException on unboxing.
     */
    public boolean hadSetPowerSource() {
        if(powerSourceId == -1l && powerSourceOutletId == -1){
            return false;
        }
        return true;
    }


    /**
     * Only the transient vCenter object is consulted, so without one the state is NORESPONSE even
     * when vCenterId is set.
     */
    public ServerState getServerState() {
        if(vCenter != null){
            return vCenter.getServerState();
        }
        return ServerState.NORESPONSE;
    }
}
