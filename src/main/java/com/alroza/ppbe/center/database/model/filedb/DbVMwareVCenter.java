/*
 * Describes a vCenter server as a JPA entity built on DbVMwareServer, adding a plugin flag and
 * transient lists of its ESXi hosts, clusters and storages. The constructor fills the inherited
 * connection, power-source and identity fields with empty, zero or false defaults and sets the
 * type to VIRTUAL_CENTER. The getFormatName overloads build display labels of the form
 * vCenter(name@address). One overload records a text key in a caller's list when the name is
 * missing.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.core.xml.facility.structure.vmware.VmNodeType;
import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonView;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement
@Entity
@Table(name = "DB_VMWARE_VCENTER")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbVMwareVCenter extends DbVMwareServer {

    @JsonView(ProfileJsonView.Normal.class)
    private Boolean isVCenterPlugin;

    @Transient
    private List<DbVMwareESXiHost> esxiHosts;

    @Transient
    private List<DbVMwareCluster> clusters;

    @Transient
    private List<DbVMwareStorage> storeages;

    public DbVMwareVCenter() {
        this.name = "";
        this.address = "";
        this.port = 0;
        this.userName = "";
        this.password = "";
        this.untouched = true;
        this.isVCenterPlugin = false;

        // The power-source defaults here are 0 and 0, not the -1 pair that DbVMwareStorage uses.
        this.powerSourceId = 0l;
        this.powerSourceOutletId = 0;

        this.useCustomActionSettings = false;
        
        this.objectId = "";
        this.objectType = "";
        this.type = VmNodeType.VIRTUAL_CENTER;
        
        // The setters below keep these lists non-null by replacing a null argument with a new
        // empty list. Any other list is stored without copying.
        this.esxiHosts = new ArrayList<>();
        this.clusters = new ArrayList<>();
        this.storeages = new ArrayList<>();

    }

    public Boolean isVCenterPlugin() {
        return isVCenterPlugin;
    }

    public void setIsVCenterPlugin(Boolean isVCenterPlugin) {
        this.isVCenterPlugin = isVCenterPlugin;
    }

    public List<DbVMwareESXiHost> getEsxiHosts() {
        return esxiHosts;
    }

    public void setEsxiHosts(List<DbVMwareESXiHost> esxiHosts) {
    	if (esxiHosts == null) {
    		this.esxiHosts = new ArrayList<>();

		} else {
			this.esxiHosts = esxiHosts;
		}
    	
    }

    public List<DbVMwareCluster> getClusters() {
        return clusters;
    }

    public void setClusters(List<DbVMwareCluster> clusters) {
    	if (clusters == null) {
    		this.clusters = new ArrayList<>();
		} else {
			this.clusters = clusters;
		}
    	
    }

    public List<DbVMwareStorage> getStoreages() {
        return storeages;
    }

    public void setStoreages(List<DbVMwareStorage> storeages) {
    	if (storeages == null) {
    		this.storeages = new ArrayList<>();
		} else {
			
			this.storeages = storeages;
		}
        
    }


    /**
     * A null or empty name becomes Unknown. With both flags set, name vc1 and address host1 give
     * vCenter(vc1@host1); with both flags false the result is just vc1.
     */
    public String getFormatName(boolean addressFlag, boolean modelFlag) {
        String serverName = "Unknown";
        String vCenterName = "vCenter";
        
        if (this.name != null && !this.name.isEmpty()) {
            serverName = this.name;
        }

        if (addressFlag) {
        	serverName += "@" + this.getAddress();
        }
        
        if (modelFlag) {
        	serverName = vCenterName + "(" + serverName + ")";
        }
        
        return serverName;
    }
    
    /* (non-Javadoc)
     * @see com.alroza.ppbe.center.database.model.filedb.DbVMwareServer#getFormatName(boolean)
     */
    @Override
    public String getFormatName(boolean addressFlag) {        
    	
    	// The single-flag form passes true for modelFlag, so its result always has the vCenter( )
    	// wrapper.
    	return getFormatName(addressFlag, true);
    }

	// An unnamed server gets a "%-N" placeholder whose text key is appended to the list
	public String getFormatName(boolean modelFlag,ArrayList<String> nameMaxCharSize) {
	    // Here modelFlag decides only whether @address is added, and the vCenter( ) wrapper is
	    // applied every time. With two entries already in the list, an unnamed server becomes %-3
	    // and the key lands at index 2. A named server takes the key back out, leaving the list as
	    // it was. A null list throws NullPointerException.
	    String serverName = "%-" +  (nameMaxCharSize.size()+1);
	    nameMaxCharSize.add("ViewPresent.Unknown");
	    String vCenterName = "vCenter";
	    
	    if (this.name != null && !this.name.isEmpty()) {
	        serverName = this.name;
	        nameMaxCharSize.remove(nameMaxCharSize.size()-1);
	    }

	    if (modelFlag) {
	    	serverName += "@" + this.getAddress();
	    }
	    
	    serverName = vCenterName + "(" + serverName + ")";
	    return serverName;
	}


}
