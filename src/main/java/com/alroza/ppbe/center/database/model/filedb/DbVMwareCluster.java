/*
 * Describes one VMware cluster as a JPA entity in table DB_VMWARE_CLUSTER: its name and object id
 * and type, DRS, HA and vSAN settings, and the id of its vCenter. The vCenter object, ESXi hosts,
 * vApps and shutdown setting are transient links that callers attach after loading. The
 * constructor gives every stored field a non-null default, and the list setters turn null into an
 * empty list, so the list getters return a list as long as only these setters are used.
 * getServerState reports the state of the attached vCenter, and getCompleteName adds a vSAN marker
 * to the name.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.core.xml.facility.structure.vmware.ServerState;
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
@Entity(name = "DbVMwareCluster")
@Table(name = "DB_VMWARE_CLUSTER")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbVMwareCluster implements Identifiable<Long>
{
    @JsonView({ ProfileJsonView.Normal.class })
    @Id
    @GeneratorInterface
    private Long id;
    
    @JsonView({ ProfileJsonView.Normal.class })
    private String name;
    
    @JsonView({ ProfileJsonView.Normal.class })
    private String objectId;
    
    @JsonView({ ProfileJsonView.Normal.class })
    private String objectType;
    
    /**
     * These Boolean wrappers start as false from the constructor but their setters accept null,
     * which is why getCompleteName checks for null before comparing.
     */
    private String drsSetting;
    
    private Boolean drsEnable;
    
    private Boolean haEnable;
    
    private Boolean vsanSupported;
    
    private Boolean vsanEnable;
    
    /**
     * Starts at -1 from the constructor until a vCenter id is set.
     */
    @JsonView({ ProfileJsonView.Normal.class })
    private Long vCenterId;
    
    /**
     * Not persisted; getServerState reads this object, not vCenterId, so only setting the id is
     * not enough to get a real state.
     */
    @Transient
    private DbVMwareVCenter vCenter;
    
    @Transient
    private List<DbVMwareESXiHost> esxiHosts = null;
    
    @Transient
    private List<DbVMwareVApp> vapps = null;
    
    @Transient
    private DbVMwareShutdownSetting vmShutdownSetting;
    
    @JsonView({ ProfileJsonView.Normal.class })
    private Boolean useCustomActionSettings;

    
    /**
     * Sets empty strings, false flags and a vCenterId of -1, and creates empty host and vApp
     * lists. The vCenter and shutdown setting stay null. When JPA loads a row through this
     * constructor, the stored columns replace these defaults, but the transient lists stay empty
     * until filled.
     */
    public DbVMwareCluster()
    {
        this.name = "";
        this.objectId = "";
        this.objectType = "";
        this.drsSetting = "";
        this.drsEnable = false;
        this.haEnable = false;
        this.vsanSupported = false;
        this.vsanEnable = false;
        this.vCenterId = -1L;
        this.vCenter = null;
        this.esxiHosts = new ArrayList<DbVMwareESXiHost>();
        this.vapps = new ArrayList<DbVMwareVApp>();
        this.vmShutdownSetting = null;
        this.useCustomActionSettings = false;
    }
    
    
    /**
     * Returns the id required by Identifiable<Long>.
     */
    @Override
    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getObjectId()
    {
        return objectId;
    }

    public void setObjectId(String objectId)
    {
        this.objectId = objectId;
    }

    public String getObjectType()
    {
        return objectType;
    }

    public void setObjectType(String objectType)
    {
        this.objectType = objectType;
    }

    public String getDrsSetting()
    {
        return drsSetting;
    }

    public void setDrsSetting(String drsSetting)
    {
        this.drsSetting = drsSetting;
    }

    public Boolean getDrsEnable()
    {
        return drsEnable;
    }

    public void setDrsEnable(Boolean drsEnable)
    {
        this.drsEnable = drsEnable;
    }

    public Boolean getHaEnable()
    {
        return haEnable;
    }

    public void setHaEnable(Boolean haEnable)
    {
        this.haEnable = haEnable;
    }

    public Boolean getVsanSupported()
    {
        return vsanSupported;
    }

    public void setVsanSupported(Boolean vsanSupported)
    {
        this.vsanSupported = vsanSupported;
    }

    public Boolean getVsanEnable()
    {
        return vsanEnable;
    }

    public void setVsanEnable(Boolean vsanEnable)
    {
        this.vsanEnable = vsanEnable;
    }

    public Long getvCenterId()
    {
        return vCenterId;
    }

    public void setvCenterId(Long vCenterId)
    {
        this.vCenterId = vCenterId;
    }

    public DbVMwareVCenter getvCenter()
    {
        return vCenter;
    }

    public void setvCenter(DbVMwareVCenter vCenter)
    {
        this.vCenter = vCenter;
    }

    public List<DbVMwareESXiHost> getEsxiHosts()
    {
        return esxiHosts;
    }

    public void setEsxiHosts(List<DbVMwareESXiHost> esxiHosts)
    {
        // Replaces null with a fresh empty list. A non-null list is kept by reference, so later
        // changes the caller makes to it show up here.
        if (esxiHosts == null)
        {
            this.esxiHosts = new ArrayList<DbVMwareESXiHost>();
        }
        else
        {
            this.esxiHosts = esxiHosts;
        }
    }

    public List<DbVMwareVApp> getVapps()
    {
        return vapps;
    }

    public void setVapps(List<DbVMwareVApp> vapps)
    {
        // Same null-to-empty rule as setEsxiHosts.
        if (vapps == null)
        {
            this.vapps = new ArrayList<DbVMwareVApp>();
        }
        else
        {
            this.vapps = vapps;
        }
    }

    public DbVMwareShutdownSetting getVmShutdownSetting()
    {
        return vmShutdownSetting;
    }

    public void setVmShutdownSetting(DbVMwareShutdownSetting vmShutdownSetting)
    {
        this.vmShutdownSetting = vmShutdownSetting;
    }

    public Boolean isUseCustomActionSettings()
    {
        return useCustomActionSettings;
    }

    public void setUseCustomActionSettings(Boolean useCustomActionSettings)
    {
        this.useCustomActionSettings = useCustomActionSettings;
    }
    
    /**
     * Returns the attached vCenter's state, or NORESPONSE when no vCenter object is attached, even
     * if vCenterId is set.
     */
    public ServerState getServerState()
    {
        if (this.vCenter != null)
        {
            return this.vCenter.getServerState();
        }
        return ServerState.NORESPONSE;
    }
    
    /**
     * Adds " (vSAN)" only when vsanSupported and vsanEnable are both true, and null counts as not
     * true. For name "C1", supported true and enable false gives "C1", while both true gives "C1
     * (vSAN)".
     */
    @Transient
    public String getCompleteName()
    {
        String s = "";
        if ((getVsanSupported() != null && getVsanSupported().equals(true)) && (getVsanEnable() != null && getVsanEnable().equals(true)))
        {
            s = " (vSAN)";
        }
        return getName() + s;
    }
}
