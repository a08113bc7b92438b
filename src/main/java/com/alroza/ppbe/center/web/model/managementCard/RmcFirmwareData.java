/*
 * Holds one card's connection settings for checkConnection: the card address, encrypted user and
 * password, FTP and SCP ports, timeouts, retry count and card firmware type. The constructor fills
 * the numeric settings with defaults, which setters can replace.
 */
package com.alroza.ppbe.center.web.model.managementCard;

import com.alroza.ppbe.core.firmware.model.FirmwareType;

public class RmcFirmwareData {

    private Long deviceId;
    private String ipAddress;
    /**
     * Encrypted text. checkConnection decrypts only the first entry's user and password and
     * applies them to every entry.
     */
    private String rmcUser;
    private String rmcPwd;
    private int rmcFtpPort;
    private int rmcScpPort;
    private int rmcConnectionTimeout;
    private int rmcUploadTimeout;
    private int rmcMaxRetryCount;
    private FirmwareType rmcFirmwareType;

    /**
     * Defaults apply unless a setter replaces them: FTP port 21 and SCP port 22, their usual
     * ports, connection timeout 3, upload timeout 60 and 5 retries. checkConnection copies these
     * values into each RmcConnectionParams as is.
     */
    public RmcFirmwareData() {
        this.rmcFtpPort = 21;
        this.rmcScpPort = 22;
        this.rmcConnectionTimeout = 3;
        this.rmcUploadTimeout = 60;
        this.rmcMaxRetryCount = 5;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getRmcUser() {
        return rmcUser;
    }

    public void setRmcUser(String rmcUser) {
        this.rmcUser = rmcUser;
    }

    public String getRmcPwd() {
        return rmcPwd;
    }

    public void setRmcPwd(String rmcPwd) {
        this.rmcPwd = rmcPwd;
    }

    public int getRmcFtpPort() {
        return rmcFtpPort;
    }

    public void setRmcFtpPort(int rmcFtpPort) {
        this.rmcFtpPort = rmcFtpPort;
    }

    public int getRmcScpPort() {
        return rmcScpPort;
    }

    public void setRmcScpPort(int rmcScpPort) {
        this.rmcScpPort = rmcScpPort;
    }

    public int getRmcConnectionTimeout() {
        return rmcConnectionTimeout;
    }

    public void setRmcConnectionTimeout(int rmcConnectionTimeout) {
        this.rmcConnectionTimeout = rmcConnectionTimeout;
    }

    public int getRmcUploadTimeout() {
        return rmcUploadTimeout;
    }

    public void setRmcUploadTimeout(int rmcUploadTimeout) {
        this.rmcUploadTimeout = rmcUploadTimeout;
    }

    public int getRmcMaxRetryCount() {
        return rmcMaxRetryCount;
    }

    public void setRmcMaxRetryCount(int rmcMaxRetryCount) {
        this.rmcMaxRetryCount = rmcMaxRetryCount;
    }

    public FirmwareType getRmcFirmwareType() {
        return rmcFirmwareType;
    }

    public void setRmcFirmwareType(FirmwareType rmcFirmwareType) {
        this.rmcFirmwareType = rmcFirmwareType;
    }
}
