/*
 * Mutable holder for license details, filled through setters and read back through getters, with
 * no validation, defaults or checks between fields. Each field stays null until its setter is
 * called.
 */
package com.alroza.ppbe.center.web.model.license;

public class LicenseInfo {
    private String activateType;             // activate type
    private String computerName;             // Host Name
    private String product;                  // Product Name
    /**
     * Boxed rather than int, so an unset quantity is null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer nodeQty;                 // Node Avaliable
    /**
     * Kept as plain text; no date parsing or format check happens here.
     */
    private String registerDate;             // Register Date
    /**
     * Boxed Boolean gives three states (true, false, or null when never set), so callers should
     * not treat null as false without deciding to.
     */
    private Boolean registered;              // Registered or not
    private Boolean licenceValid;            // Is License Valid
    private String userName;                 // License User Name
    private String licenseLevel;             // License Level

    public String getActivateType() {
        return activateType;
    }

    public void setActivateType(String activateType) {
        this.activateType = activateType;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getComputerName() {
        return computerName;
    }

    public void setComputerName(String computerName) {
        this.computerName = computerName;
    }

    public Integer getNodeQty() {
        return nodeQty;
    }

    public void setNodeQty(Integer nodeQty) {
        this.nodeQty = nodeQty;
    }

    /**
     * Returns the wrapper as-is, so a direct if test on the result throws when the value is null.
     */
    public Boolean getRegistered() {
        return registered;
    }

    public void setRegistered(Boolean registered) {
        this.registered = registered;
    }

    public Boolean getLicenceValid() {
        return licenceValid;
    }

    public void setLicenceValid(Boolean licenceValid) {
        this.licenceValid = licenceValid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLicenseLevel() {
        return licenseLevel;
    }

    public void setLicenseLevel(String licenseLevel) {
        this.licenseLevel = licenseLevel;
    }

}
