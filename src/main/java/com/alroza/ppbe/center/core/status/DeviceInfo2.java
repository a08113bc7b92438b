package com.alroza.ppbe.center.core.status;

/**
 * The abstraction for device information.
 * 
 */
public class DeviceInfo2 {

    /** The device name. */
    protected String name;

    /** The device model. */
    protected String modelName;

    /** The device firmware version. */
    protected String firmwareVersion;

    /** The creation time of this info. */
    protected long creationTime = System.currentTimeMillis();

    /** The LCD firmware version. */
    protected String lcdFirmwareVersion;

    /** The USB firmware version. */
    protected String usbFirmwareVersion;

    /**
     * Getter.
     */
    public String getName() {
        return name;
    }

    /**
     * Getter.
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * Getter.
     */
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * Setter.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Setter.
     */
    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * Setter.
     */
    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * Getter.
     */
    public String getUsbFirmwareVersion() {
        return usbFirmwareVersion;
    }

    /**
     * Getter.
     */
    public String getLcdFirmwareVersion() {
        return lcdFirmwareVersion;
    }

}
