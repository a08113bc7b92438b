/*
 * Groups the shutdown event entries of one configuration into three separate lists named for UPS,
 * PDU and ATS devices. Each list starts empty. The getters return the live list, so adding to it
 * changes this object, and the setters swap in the caller's list reference, which may be null.
 */
package com.alroza.ppbe.center.web.model.vmwareConfiguration;

import java.util.ArrayList;
import java.util.List;

public class VmwareShutdownEventGroupData {
    /**
     * Boxed and unset by default, so a new group has a null configuration id.
     */
    private Long vmwareConfigurationId;
    /**
     * Eager empty lists let callers add entries without first calling a setter.
     */
    private List<VmwareShutdownEventData> upsVmwareShutdownEventData = new ArrayList<>();
    private List<VmwareShutdownEventData> pduVmwareShutdownEventData = new ArrayList<>();
    private List<VmwareShutdownEventData> atsVmwareShutdownEventData = new ArrayList<>();

    public Long getVmwareConfigurationId() {
        return vmwareConfigurationId;
    }

    public void setVmwareConfigurationId(Long vmwareConfigurationId) {
        this.vmwareConfigurationId = vmwareConfigurationId;
    }

    public List<VmwareShutdownEventData> getUpsVmwareShutdownEventData() {
        return upsVmwareShutdownEventData;
    }

    public void setUpsVmwareShutdownEventData(List<VmwareShutdownEventData> upsVmwareShutdownEventData) {
        this.upsVmwareShutdownEventData = upsVmwareShutdownEventData;
    }

    public List<VmwareShutdownEventData> getPduVmwareShutdownEventData() {
        return pduVmwareShutdownEventData;
    }

    public void setPduVmwareShutdownEventData(List<VmwareShutdownEventData> pduVmwareShutdownEventData) {
        this.pduVmwareShutdownEventData = pduVmwareShutdownEventData;
    }

    public List<VmwareShutdownEventData> getAtsVmwareShutdownEventData() {
        return atsVmwareShutdownEventData;
    }

    public void setAtsVmwareShutdownEventData(List<VmwareShutdownEventData> atsVmwareShutdownEventData) {
        this.atsVmwareShutdownEventData = atsVmwareShutdownEventData;
    }
}
