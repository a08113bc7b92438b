/*
 * Mutable bean for one power supply entry: a numeric id, a connection type code, a device id and
 * outlet, and a communication flag, each with a plain getter and setter.
 */
package com.alroza.ppbe.center.web.model.vmwareConfiguration;

public class VmwarePowerSupplyData {
    private int powerSupplyId;
    /**
     * Kept as a raw int that nothing here ties to an enum or range-checks, so any value set is
     * stored as is.
     */
    private int connectType;
    /**
     * Boxed, so null means no device was set, while the primitive fields default to 0 or false.
     */
    private Long deviceId;
    private String deviceOutlet;
    private boolean deviceCommunicationEstablished;

    public int getPowerSupplyId() {
        return powerSupplyId;
    }

    public void setPowerSupplyId(int powerSupplyId) {
        this.powerSupplyId = powerSupplyId;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceOutlet() {
        return deviceOutlet;
    }

    public void setDeviceOutlet(String deviceOutlet) {
        this.deviceOutlet = deviceOutlet;
    }

    public boolean isDeviceCommunicationEstablished() {
        return deviceCommunicationEstablished;
    }

    public void setDeviceCommunicationEstablished(boolean deviceCommunicationEstablished) {
        this.deviceCommunicationEstablished = deviceCommunicationEstablished;
    }
}
