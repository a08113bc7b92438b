/*
 * Links an action number to one VMware device, identified by its type and id, as a serializable
 * JPA entity in table DB_VMWARE_ACTION. These three fields are in the Normal JSON view. The
 * command and shutdown objects are transient, so they are neither stored with this row nor filled
 * when it is loaded, and a caller has to attach them with their setters.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.database.model.field.VMwareDeviceType;
import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonView;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;

@XmlRootElement
@Entity(name = "DbVMwareAction")
@Table(name = "DB_VMWARE_ACTION")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbVMwareAction implements Serializable
{
    private static final long serialVersionUID = 1215540155328874549L;

    /**
     * Each insert takes the next value of the database sequence HIBERNATE_SEQUENCE through the
     * generator dbvmwareaction_seq. With allocationSize 1 no ids are reserved ahead, and the
     * column cannot be updated after insert or hold null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "dbvmwareaction_seq")
    @SequenceGenerator(name = "dbvmwareaction_seq", sequenceName = "HIBERNATE_SEQUENCE", allocationSize = 1)
    @Column(name = "id", updatable = false, nullable = false)
    private Long id;
        
    @JsonView({ ProfileJsonView.Normal.class })
    private Integer actionId;
    
    @JsonView({ ProfileJsonView.Normal.class })
    private VMwareDeviceType vmwareDeviceType;
    
    @JsonView({ ProfileJsonView.Normal.class })
    private Long vmwareDeviceId;
    
    /**
     * The command and shutdown are transient and start null, so they hold only what is attached
     * after the entity is built or loaded.
     */
    @Transient
    private DbVMwareCommand command = null;
    
    @Transient
    private DbVMwareShutdown shutdown = null;
    
    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public Integer getActionId()
    {
        return actionId;
    }

    public void setActionId(Integer actionId)
    {
        this.actionId = actionId;
    }

    public VMwareDeviceType getVmwareDeviceType()
    {
        return vmwareDeviceType;
    }

    public void setVmwareDeviceType(VMwareDeviceType vmwareDeviceType)
    {
        this.vmwareDeviceType = vmwareDeviceType;
    }

    public Long getVmwareDeviceId()
    {
        return vmwareDeviceId;
    }

    public void setVmwareDeviceId(Long vmwareDeviceId)
    {
        this.vmwareDeviceId = vmwareDeviceId;
    }

    public DbVMwareCommand getCommand()
    {
        return command;
    }

    public void setCommand(DbVMwareCommand command)
    {
        this.command = command;
    }

    public DbVMwareShutdown getShutdown()
    {
        return shutdown;
    }

    public void setShutdown(DbVMwareShutdown shutdown)
    {
        this.shutdown = shutdown;
    }

    /**
     * Returns the serialization version constant. Being static, it is not treated as a bean
     * property by Jackson.
     */
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }
}
