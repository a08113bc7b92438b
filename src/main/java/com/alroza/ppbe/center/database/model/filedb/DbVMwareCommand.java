/*
 * Holds the run settings of a command tied to one VMware device and action as a JPA entity in
 * table DB_VMWARE_COMMAND: whether to invoke it, repeat count, delay, period, file name, argument,
 * a during value and an available flag. Field initializers give the run settings non-null
 * defaults. copyFrom overwrites only the run settings from a DbCommand, so the id, the action and
 * device binding and available keep their values.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.database.model.field.VMwareDeviceType;
import com.alroza.ppbe.database.model.filedb.DbCommand;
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
@Entity(name = "DbVMwareCommand")
@Table(name = "DB_VMWARE_COMMAND")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbVMwareCommand
{
    /**
     * Assigned by the database identity column on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
        
    /**
     * actionId, vmwareDeviceType and vmwareDeviceId together bind the command to an action on a
     * device. They start null and are never changed by copyFrom.
     */
    @JsonView({ ProfileJsonView.Normal.class })
    private Integer actionId;
    
    @JsonView({ ProfileJsonView.Normal.class })
    private VMwareDeviceType vmwareDeviceType;
    
    @JsonView({ ProfileJsonView.Normal.class })
    private Long vmwareDeviceId;
    
    /**
     * Defaults are invoke false, repeatCount 0, delay, period and during 0, and empty fileName and
     * argument. These seven fields are exactly the ones copyFrom overwrites.
     */
    @JsonView({ ProfileJsonView.Normal.class })
    private Boolean invoke = false;
    
    @JsonView({ ProfileJsonView.Normal.class })
    private Integer repeatCount = 0;
    
    @JsonView({ ProfileJsonView.Normal.class })
    private Long delay = 0L;
    
    @JsonView({ ProfileJsonView.Normal.class })
    private Long period = 0L;
    
    @JsonView({ ProfileJsonView.Normal.class })
    private String fileName = "";
    
    @JsonView({ ProfileJsonView.Normal.class })
    private String argument = "";
    
    @JsonView({ ProfileJsonView.Normal.class })
    private Long during = 0L;
    
    /**
     * Has no initializer, so it is null until set, and copyFrom does not touch it.
     */
    @JsonView({ ProfileJsonView.Normal.class })
    private Boolean available;
    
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

    /**
     * Returns the Boolean wrapper, which is null if setInvoke(null) was called.
     */
    public Boolean isInvoke()
    {
        return invoke;
    }

    public void setInvoke(Boolean invoke)
    {
        this.invoke = invoke;
    }

    public Integer getRepeatCount()
    {
        return repeatCount;
    }

    public void setRepeatCount(Integer repeatCount)
    {
        this.repeatCount = repeatCount;
    }

    public Long getDelay()
    {
        return delay;
    }

    public void setDelay(Long delay)
    {
        this.delay = delay;
    }

    public Long getPeriod()
    {
        return period;
    }

    public void setPeriod(Long period)
    {
        this.period = period;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getArgument()
    {
        return argument;
    }

    public void setArgument(String argument)
    {
        this.argument = argument;
    }

    public Long getDuring()
    {
        return during;
    }

    public void setDuring(Long during)
    {
        this.during = during;
    }

    public Boolean isAvailable()
    {
        return available;
    }

    public void setAvailable(Boolean available)
    {
        this.available = available;
    }

    /**
     * Copies the seven run settings from the given DbCommand through this class's setters, keeping
     * the values exactly as the DbCommand getters return them. The argument must not be null, or
     * the first call throws a NullPointerException.
     */
    public void copyFrom(DbCommand command)
    {
        setInvoke(command.isInvoke());
        setRepeatCount(command.getRepeatCount());
        setDelay(command.getDelay());
        setPeriod(command.getPeriod());
        setFileName(command.getFileName());
        setArgument(command.getArgument());
        setDuring(command.getDuring());
    }
}
