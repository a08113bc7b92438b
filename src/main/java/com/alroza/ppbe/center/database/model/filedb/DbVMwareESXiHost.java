/*
 * Stores one ESXi host as a JPA entity in table DB_VMWARE_ESXI_HOST, building on the server fields
 * inherited from DbVMwareServer. It adds the ids of the owning vCenter and cluster, plus transient
 * links to those objects, the host's virtual machines and vApps, and its shutdown setting. The
 * constructor fills the inherited fields with defaults, including type ESXI_HOST. The
 * getFormatName overloads build a display name, and one of them also fills a parameter list with
 * an i18n key when the name is missing.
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
@Entity(name = "DbVMwareESXiHost")
@Table(name = "DB_VMWARE_ESXI_HOST")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbVMwareESXiHost extends DbVMwareServer
{
    /**
     * A shared constant. Static fields are not persisted by JPA whatever the annotation says.
     */
    @Transient
    public static final String CLUSTER_ENTITY_NAME = "ClusterComputeResource";
    
    @Transient
    private final int QUERY_VMOTION_COMPATIBILITY_TIMEOUT = 5;
    
    /**
     * Both ids start at -1 until the host is assigned to a vCenter and a cluster.
     */
    @JsonView({ ProfileJsonView.Normal.class })
    private Long vCenterId = -1L;
    
    @JsonView({ ProfileJsonView.Normal.class })
    private Long clusterId = -1L;
    
    @Transient
    private DbVMwareVCenter vCenter;

    @Transient
    private DbVMwareCluster cluster;
    
    @Transient
    private List<DbVMwareVirtualMachine> vmVirtualMachines;

    @Transient
    private List<DbVMwareVApp> vmVapps;
    
    @Transient
    private DbVMwareShutdownSetting vmShutdownSetting;    

    /**
     * Sets the inherited fields to defaults: empty name, address and credentials, untouched true,
     * power source id and outlet 0, and no custom action settings. It also creates empty VM and
     * vApp lists and leaves the vCenter, cluster, shutdown setting and event mapping null.
     */
    public DbVMwareESXiHost()
    {
        this.name = "";
        this.address = "";
        this.userName = "";
        this.password = "";
        this.untouched = true;
        this.powerSourceId = 0L;
        this.powerSourceOutletId = 0;
        this.useCustomActionSettings = false;
        this.objectId = "";
        this.objectType = "";
        this.type = VmNodeType.ESXI_HOST;
        this.vmVirtualMachines = new ArrayList<DbVMwareVirtualMachine>();
        this.vmVapps = new ArrayList<DbVMwareVApp>();
        this.vCenter = null;
        this.cluster = null;
        this.vmShutdownSetting = null;
        this.eventActionExectorMapping = null;
    }
    
    public Long getVCenterId()
    {
        return vCenterId;
    }

    public void setVCenterId(Long vCenterId)
    {
        this.vCenterId = vCenterId;
    }

    public DbVMwareVCenter getvCenter()
    {
        return vCenter;
    }

    public void setVCenter(DbVMwareVCenter vCenter)
    {
        this.vCenter = vCenter;
    }

    public Long getClusterId()
    {
        return clusterId;
    }

    public void setClusterId(Long clusterId)
    {
        this.clusterId = clusterId;
    }

    public DbVMwareCluster getCluster()
    {
        return cluster;
    }

    public void setCluster(DbVMwareCluster cluster)
    {
        this.cluster = cluster;
    }

    public List<DbVMwareVirtualMachine> getVmVirtualMachines()
    {
        return vmVirtualMachines;
    }

    public void setVmVirtualMachines(List<DbVMwareVirtualMachine> vmVirtualMachines)
    {
        // Replaces null with a fresh empty list. Otherwise the caller's list is kept by reference.
        if (vmVirtualMachines == null)
        {
            this.vmVirtualMachines = new ArrayList<DbVMwareVirtualMachine>();
        }
        else
        {
            this.vmVirtualMachines = vmVirtualMachines;
        }
    }

    public List<DbVMwareVApp> getVmVapps()
    {
        return vmVapps;
    }

    public void setVmVapps(List<DbVMwareVApp> vmVapps)
    {
        // Same null-to-empty rule as setVmVirtualMachines.
        if (vmVapps == null)
        {
            this.vmVapps = new ArrayList<DbVMwareVApp>();
        }
        else
        {
            this.vmVapps = vmVapps;
        }
    }

    public DbVMwareShutdownSetting getVmShutdownSetting()
    {
        return vmShutdownSetting;
    }

    public void setVmShutdownSetting(DbVMwareShutdownSetting vmShutdown)
    {
        this.vmShutdownSetting = vmShutdown;
    }
    
    /**
     * Uses "Unknown" when the name is null or empty, then adds "@" and the address if asked, and
     * wraps the result in "ESXi(...)" only when showType is true. For name "esx1" and address A,
     * (true, true) gives "ESXi(esx1@A)", while an empty name with (false, false) gives "Unknown".
     */
    public String getFormatName(boolean showAddress, boolean showType)
    {
        String host = "Unknown";
        if (name != null && !name.isEmpty())
        {
            host = name;
        }
        if (showAddress)
        {
            host += ("@" + getAddress());
        }
        
        if (showType)
        {
            return "ESXi(" + host + ")";
        }
        return host;
    }
    
    /**
     * Always passes showType true, so this form is always wrapped in "ESXi(...)".
     */
    @Override
    public String getFormatName(boolean showAddress)
    {
        return getFormatName(showAddress, true);
    }
    
    /**
     * When the name is null or empty, returns a placeholder "%-N" in place of the name, where N is
     * the 1-based position of the key "ViewPresent.Unknown" added to param. With two entries
     * already in param, the key becomes the third and the result is "ESXi(%-3)". When a name
     * exists, the key is removed again and param ends up unchanged. param must be non-null and
     * modifiable.
     */
    public String getFormatName(boolean showAddress, ArrayList<String> param)
    {
        String host = "%-" + (param.size() + 1);
        param.add("ViewPresent.Unknown");
        
        if (name != null && !name.isEmpty())
        {
            host = name;
            param.remove(param.size() - 1);
        }
        if (showAddress)
        {
            host += ("@" + getAddress());
        }
        
        return "ESXi(" + host + ")";
    }
}
