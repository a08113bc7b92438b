/*
 * Mutable bean holding one VMware configuration: its id, name, power supply setting, shutdown
 * event groups and management node, each with a plain getter and setter. Only the power supply
 * setting starts non-null, so callers must null-check the event groups and the node until
 * something sets them.
 */
package com.alroza.ppbe.center.web.model.vmwareConfiguration;

import com.alroza.ppbe.center.web.model.equipmentManagement.ManagementNode;

public class VMwareConfiguration {
    private Long vmwareConfigurationId;
    private String name;
    /**
     * Created eagerly, so a new configuration already carries a NONE policy and an empty entry
     * list.
     */
    private VmwarePowerSupplySetting vmwarePowerSupply = new VmwarePowerSupplySetting();
    private VmwareShutdownEventGroupData vmwareShutdownEventGroupData;
    private ManagementNode vmwareNode;

    public Long getVmwareConfigurationId() {
        return vmwareConfigurationId;
    }

    public void setVmwareConfigurationId(Long vmwareConfigurationId) {
        this.vmwareConfigurationId = vmwareConfigurationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public VmwarePowerSupplySetting getVmwarePowerSupply() {
        return vmwarePowerSupply;
    }

    public void setVmwarePowerSupply(VmwarePowerSupplySetting vmwarePowerSupply) {
        this.vmwarePowerSupply = vmwarePowerSupply;
    }

    public VmwareShutdownEventGroupData getVmwareShutdownEventGroupData() {
        return vmwareShutdownEventGroupData;
    }

    public void setVmwareShutdownEventGroupData(VmwareShutdownEventGroupData vmwareShutdownEventGroupData) {
        this.vmwareShutdownEventGroupData = vmwareShutdownEventGroupData;
    }

    public ManagementNode getVmwareNode() {
        return vmwareNode;
    }

    public void setVmwareNode(ManagementNode vmwareNode) {
        this.vmwareNode = vmwareNode;
    }
}
