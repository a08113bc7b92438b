/*
 * Mutable bean carrying a configuration id, a list of node shutdown command settings and a string
 * file list, with plain getters and setters.
 */
package com.alroza.ppbe.center.web.model.vmwareConfiguration;

import com.alroza.ppbe.center.web.model.equipmentManagement.NodeVmwareConfiguration;

import java.util.List;

public class VmwareShutdownCommandGroupData {
    private Long vmwareConfigurationId;
    /**
     * Both lists start null, not empty, so callers must null-check them before iterating. The
     * setters store the given reference as is.
     */
    private List<NodeVmwareConfiguration> vmwareShutdownCommands;
    private List<String> fileList;

    public Long getVmwareConfigurationId() {
        return vmwareConfigurationId;
    }

    public void setVmwareConfigurationId(Long vmwareConfigurationId) {
        this.vmwareConfigurationId = vmwareConfigurationId;
    }

    public List<NodeVmwareConfiguration> getVmwareShutdownCommands() {
        return vmwareShutdownCommands;
    }

    public void setVmwareShutdownCommands(List<NodeVmwareConfiguration> vmwareShutdownCommands) {
        this.vmwareShutdownCommands = vmwareShutdownCommands;
    }

    public List<String> getFileList() {
        return fileList;
    }

    public void setFileList(List<String> fileList) {
        this.fileList = fileList;
    }
}
