/*
 * Holds the per-device properties stored as one row of DB_DEVICE_PROPERTY: UPS ratings and model
 * data, PDU layout strings, RMC firmware-update settings and a set of UPS capability flags. Most
 * members are plain accessors over fields, most of which start with a default value. A few methods
 * derive views from stored strings: they split space-separated names into lists, and they turn the
 * per-outlet bank string into outlet ranges. The RMC user and password pass through CipherUtil
 * with the CryptoKeys key and IV on every set and get, so the fields themselves hold ciphertext.
 * getClone builds a field-by-field copy through the no-argument constructor.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.database.model.field.PduArchitecture;
import com.alroza.ppbe.center.database.model.field.UpsArchitecture;
import com.alroza.ppbe.core.firmware.model.FirmwareType;
import com.alroza.ppbe.core.CryptoKeys;
import com.alroza.ppbe.core.util.CipherUtil;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement
@Entity
@Table(name = "DB_DEVICE_PROPERTY")
public class DbDeviceProperty {

    /* Primary key */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Starts at -1 rather than null, so getDeviceId returns -1 until a device id is set.
     */
    private Long deviceId = -1L;

    /**
     * This is a Boolean wrapper, like every flag below, so setAlarm(null) is accepted. isAlarm
     * would then return null, and unboxing that in a condition throws NullPointerException.
     */
    private Boolean alarm = false;

    /* UPS specific */
    private Integer outletNumber = 0;
    private String modelName = "";
    private String firmware = "";
    private String serialNumber = "";
    /**
     * upsArch, va and ratingPower default to null, unlike the string fields around them that start
     * empty, so their getters can return null on a fresh instance.
     */
    private UpsArchitecture upsArch = null;
    private Integer va = null;
    private String ratingVolt = "";
    private String ratingFreq = "";
    private Integer ratingPower = null;

    /* PDU specific */
    private String mac = "";
    /**
     * Defaults to PduArchitecture.MONITOR, so an instance whose architecture was never set reports
     * MONITOR instead of null.
     */
    private PduArchitecture pduArch = PduArchitecture.MONITOR;
    private String maxCurrent = "";
    private String lcdFirmware = "";
    private String usbFirmware = "";
    /**
     * Has no initializer and is null until set. getThreePhasePduNameList reads it as
     * space-separated names and returns null while it is null or empty.
     */
    private String threePhasePduName;
    /**
     * Also null until set, and read the same way by getThreePhasePduNameForOutletList.
     */
    private String threePhasePduNameForOutlet;
    private String outletBelongToBank = null; //bank id of each outlet, split by space, e.g., "1 1 2 2 3 3"
    private String outletBelongToPhase = null;

    /* RMC specific */
    private String rmcSerialNumber = "";
    /**
     * Starts as FirmwareType.UNKNOWN instead of null.
     */
    private FirmwareType rmcFirmwareType = FirmwareType.UNKNOWN;
    /**
     * Written only as ciphertext by setRmcFirmwareUser. Read it through getRmcFirmwareUser to get
     * the plain value, since a direct field read, as in getClone, sees only the encrypted form.
     */
    private String rmcFirmwareUser = null; //stored encrypted
    private String rmcFirmwarePwd = null; //stored encrypted
    private String rmcFirmware = "";
    private Boolean rmcFirmwareAutoUpdate = false;
    private Integer rmcFirmwareFtpPort = 21; //ftp port: 21 is default
    private Integer rmcFirmwareScpPort = 22; //scp port: 22 is default
    /**
     * Defaults for the RMC firmware connection timeout, upload timeout and retry limit. The
     * setters store whatever they are given, null included.
     */
    private Integer rmcFirmwareConnectionTimeout = 3;
    private Integer rmcFirmwareUploadTimeout = 60;
    private Integer rmcFirmwareMaxRetryCount = 5;

    /* UPS capability */
    private Boolean bypassActiveSupport = false;
    /**
     * Each capability flag, like bypassActiveSupport above, starts false. A new instance reports
     * no capability until the matching setter turns it on.
     */
    private Boolean bypassOverloadSupport = false;
    private Boolean batteryExhaustedSupport = false;
    private Boolean emergencyPowerOffSupport = false;
    private Boolean bypassPowerFailureSupport = false;
    private Boolean inverterCapacityInsufficientSupport = false;
    private Boolean lossRedundantSupport = false;

    private Boolean inputNoNeutralSupport = false;
    private Boolean wiringFaultSupport = false;

    private Boolean moduleOverloadSupport = false;
    private Boolean outputShortedSupport = false;
    private Boolean moduleRectifierOverheatSupport = false;
    private Boolean moduleInverterOverheatSupport = false;
    private Boolean moduleInverterProtectedSupport = false;
    private Boolean reversedBatteryConnectionSupport = false;
    private Boolean bypassPhaseSequenceErrorSupport = false;
    private Boolean bypassFanFaultSupport = false;
    private Boolean bypassFaultSupport = false;
    private Boolean moduleRectifierFaultSupport = false;
    private Boolean moduleInverterFaultSupport = false;
    private Boolean moduleFanFaultSupport = false;

    private Boolean remainingRuntimeSupport = false;
    private Boolean environmentInstall = false;
    private Boolean environmentSupport = false;

    /**
     * JPA and JAXB both need a no-argument constructor to create instances; the field initializers
     * supply every default. getClone also starts from this constructor.
     */
    public DbDeviceProperty() {
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Uses the is prefix but returns the Boolean wrapper, so it yields null if null was stored.
     */
    public Boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(Boolean alarm) {
        this.alarm = alarm;
    }

    public Integer getOutletNumber() {
        return outletNumber;
    }

    public void setOutletNumber(Integer outletNumber) {
        this.outletNumber = outletNumber;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public UpsArchitecture getUpsArch() {
        return upsArch;
    }

    public void setUpsArch(UpsArchitecture upsArch) {
        this.upsArch = upsArch;
    }

    public Integer getVa() {
        return va;
    }

    public void setVa(Integer va) {
        this.va = va;
    }

    public String getRatingVolt() {
        return ratingVolt;
    }

    public void setRatingVolt(String ratingVolt) {
        this.ratingVolt = ratingVolt;
    }

    public String getRatingFreq() {
        return ratingFreq;
    }

    public void setRatingFreq(String ratingFreq) {
        this.ratingFreq = ratingFreq;
    }

    public Integer getRatingPower() {
        return ratingPower;
    }

    public void setRatingPower(Integer ratingPower) {
        this.ratingPower = ratingPower;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public PduArchitecture getPduArch() {
        return pduArch;
    }

    public void setPduArch(PduArchitecture pduArch) {
        this.pduArch = pduArch;
    }

    public String getMaxCurrent() {
        return maxCurrent;
    }

    public void setMaxCurrent(String maxCurrent) {
        this.maxCurrent = maxCurrent;
    }

    public String getLcdFirmware() {
        return lcdFirmware;
    }

    public void setLcdFirmware(String lcdFirmware) {
        this.lcdFirmware = lcdFirmware;
    }

    public String getUsbFirmware() {
        return usbFirmware;
    }

    public void setUsbFirmware(String usbFirmware) {
        this.usbFirmware = usbFirmware;
    }

    public Boolean isEnvironmentInstall() {
        return environmentInstall;
    }

    public void setEnvironmentInstall(Boolean environmentInstall) {
        this.environmentInstall = environmentInstall;
    }

    public Boolean isEnvironmentSupport() {
        return environmentSupport;
    }

    public void setEnvironmentSupport(Boolean environmentSupport) {
        this.environmentSupport = environmentSupport;
    }

    public Boolean isBypassActiveSupport() {
        return bypassActiveSupport;
    }

    public void setBypassActiveSupport(Boolean bypassActiveSupport) {
        this.bypassActiveSupport = bypassActiveSupport;
    }

    public Boolean isBypassOverloadSupport() {
        return bypassOverloadSupport;
    }

    public void setBypassOverloadSupport(Boolean bypassOverloadSupport) {
        this.bypassOverloadSupport = bypassOverloadSupport;
    }

    public Boolean isBatteryExhaustedSupport() {
        return batteryExhaustedSupport;
    }

    public void setBatteryExhaustedSupport(Boolean batteryExhaustedSupport) {
        this.batteryExhaustedSupport = batteryExhaustedSupport;
    }

    public Boolean isEmergencyPowerOffSupport() {
        return emergencyPowerOffSupport;
    }

    public void setEmergencyPowerOffSupport(Boolean emergencyPowerOffSupport) {
        this.emergencyPowerOffSupport = emergencyPowerOffSupport;
    }

    public Boolean isBypassPowerFailureSupport() {
        return bypassPowerFailureSupport;
    }

    public void setBypassPowerFailureSupport(Boolean bypassPowerFailureSupport) {
        this.bypassPowerFailureSupport = bypassPowerFailureSupport;
    }

    public Boolean isInverterCapacityInsufficientSupport() {
        return inverterCapacityInsufficientSupport;
    }

    public void setInverterCapacityInsufficientSupport(Boolean inverterCapacityInsufficientSupport) {
        this.inverterCapacityInsufficientSupport = inverterCapacityInsufficientSupport;
    }

    public Boolean isLossRedundantSupport() {
        return lossRedundantSupport;
    }

    public void setLossRedundantSupport(Boolean lossRedundantSupport) {
        this.lossRedundantSupport = lossRedundantSupport;
    }

    public Boolean isInputNoNeutralSupport() {
        return inputNoNeutralSupport;
    }

    public void setInputNoNeutralSupport(Boolean inputNoNeutralSupport) {
        this.inputNoNeutralSupport = inputNoNeutralSupport;
    }

    public Boolean isWiringFaultSupport() {
        return wiringFaultSupport;
    }

    public void setWiringFaultSupport(Boolean wiringFaultSupport) {
        this.wiringFaultSupport = wiringFaultSupport;
    }

    public Boolean isModuleOverloadSupport() {
        return moduleOverloadSupport;
    }

    public void setModuleOverloadSupport(Boolean moduleOverloadSupport) {
        this.moduleOverloadSupport = moduleOverloadSupport;
    }

    public Boolean isOutputShortedSupport() {
        return outputShortedSupport;
    }

    public void setOutputShortedSupport(Boolean outputShortedSupport) {
        this.outputShortedSupport = outputShortedSupport;
    }

    public Boolean isModuleRectifierOverheatSupport() {
        return moduleRectifierOverheatSupport;
    }

    public void setModuleRectifierOverheatSupport(Boolean moduleRectifierOverheatSupport) {
        this.moduleRectifierOverheatSupport = moduleRectifierOverheatSupport;
    }

    public Boolean isModuleInverterOverheatSupport() {
        return moduleInverterOverheatSupport;
    }

    public void setModuleInverterOverheatSupport(Boolean moduleInverterOverheatSupport) {
        this.moduleInverterOverheatSupport = moduleInverterOverheatSupport;
    }

    public Boolean isModuleInverterProtectedSupport() {
        return moduleInverterProtectedSupport;
    }

    public void setModuleInverterProtectedSupport(Boolean moduleInverterProtectedSupport) {
        this.moduleInverterProtectedSupport = moduleInverterProtectedSupport;
    }

    public Boolean isReversedBatteryConnectionSupport() {
        return reversedBatteryConnectionSupport;
    }

    public void setReversedBatteryConnectionSupport(Boolean reversedBatteryConnectionSupport) {
        this.reversedBatteryConnectionSupport = reversedBatteryConnectionSupport;
    }

    public Boolean isBypassPhaseSequenceErrorSupport() {
        return bypassPhaseSequenceErrorSupport;
    }

    public void setBypassPhaseSequenceErrorSupport(Boolean bypassPhaseSequenceErrorSupport) {
        this.bypassPhaseSequenceErrorSupport = bypassPhaseSequenceErrorSupport;
    }

    public Boolean isBypassFanFaultSupport() {
        return bypassFanFaultSupport;
    }

    public void setBypassFanFaultSupport(Boolean bypassFanFaultSupport) {
        this.bypassFanFaultSupport = bypassFanFaultSupport;
    }

    public Boolean isBypassFaultSupport() {
        return bypassFaultSupport;
    }

    public void setBypassFaultSupport(Boolean bypassFaultSupport) {
        this.bypassFaultSupport = bypassFaultSupport;
    }

    public Boolean isModuleRectifierFaultSupport() {
        return moduleRectifierFaultSupport;
    }

    public void setModuleRectifierFaultSupport(Boolean moduleRectifierFaultSupport) {
        this.moduleRectifierFaultSupport = moduleRectifierFaultSupport;
    }

    public Boolean isModuleInverterFaultSupport() {
        return moduleInverterFaultSupport;
    }

    public void setModuleInverterFaultSupport(Boolean moduleInverterFaultSupport) {
        this.moduleInverterFaultSupport = moduleInverterFaultSupport;
    }

    public Boolean isModuleFanFaultSupport() {
        return moduleFanFaultSupport;
    }

    public void setModuleFanFaultSupport(Boolean moduleFanFaultSupport) {
        this.moduleFanFaultSupport = moduleFanFaultSupport;
    }

    public Boolean isRemainingRuntimeSupport() {
        return remainingRuntimeSupport;
    }

    public void setRemainingRuntimeSupport(Boolean remainingRuntimeSupport) {
        this.remainingRuntimeSupport = remainingRuntimeSupport;
    }

    /**
     * Creates a new instance and copies fields across one at a time, the id included, so the copy
     * carries the same primary key as the source. String, enum and wrapper references are shared
     * between the two objects, not duplicated.
     */
    public DbDeviceProperty getClone() {

        DbDeviceProperty clone = new DbDeviceProperty();
        clone.setId(this.id);
        clone.setDeviceId(this.deviceId);
        clone.setAlarm(this.alarm);
        clone.setOutletNumber(this.outletNumber);
        clone.setModelName(this.modelName);
        clone.setFirmware(this.firmware);
        clone.setSerialNumber(this.serialNumber);
        clone.setUpsArch(this.upsArch);
        clone.setVa(this.va);
        clone.setRatingVolt(this.ratingVolt);
        clone.setRatingFreq(this.ratingFreq);
        clone.setRatingPower(this.ratingPower);
        clone.setMac(this.mac);
        clone.setPduArch(this.pduArch);
        clone.setMaxCurrent(this.maxCurrent);
        clone.setLcdFirmware(this.lcdFirmware);
        clone.setUsbFirmware(this.usbFirmware);
        clone.setRmcFirmwareType(rmcFirmwareType);
        // Credentials are already encrypted; copy them as stored
        clone.rmcFirmwareUser = rmcFirmwareUser;
        // Going through setRmcFirmwareUser or setRmcFirmwarePwd here would encrypt the ciphertext
        // a second time. The copy's getters would then decrypt only once and return the first
        // ciphertext instead of the plain value.
        clone.rmcFirmwarePwd = rmcFirmwarePwd;
        clone.setRmcFirmware(rmcFirmware);
        clone.setRmcFirmwareAutoUpdate(rmcFirmwareAutoUpdate);
        clone.setRmcFirmwareFtpPort(rmcFirmwareFtpPort);
        clone.setRmcFirmwareScpPort(rmcFirmwareScpPort);
        clone.setRmcFirmwareConnectionTimeout(rmcFirmwareConnectionTimeout);
        clone.setRmcFirmwareUploadTimeout(rmcFirmwareUploadTimeout);
        clone.setRmcFirmwareMaxRetryCount(rmcFirmwareMaxRetryCount);
        clone.setBypassActiveSupport(this.bypassActiveSupport);
        clone.setBypassOverloadSupport(this.bypassOverloadSupport);
        clone.setBatteryExhaustedSupport(this.batteryExhaustedSupport);
        clone.setEmergencyPowerOffSupport(this.emergencyPowerOffSupport);
        clone.setBypassPowerFailureSupport(this.bypassPowerFailureSupport);
        clone.setInverterCapacityInsufficientSupport(this.inverterCapacityInsufficientSupport);
        clone.setLossRedundantSupport(this.lossRedundantSupport);
        clone.setInputNoNeutralSupport(this.inputNoNeutralSupport);
        clone.setWiringFaultSupport(this.wiringFaultSupport);
        clone.setModuleOverloadSupport(this.moduleOverloadSupport);
        clone.setOutputShortedSupport(this.outputShortedSupport);
        clone.setModuleRectifierOverheatSupport(this.moduleRectifierOverheatSupport);
        clone.setModuleInverterOverheatSupport(this.moduleInverterOverheatSupport);
        clone.setModuleInverterProtectedSupport(this.moduleInverterProtectedSupport);
        clone.setReversedBatteryConnectionSupport(this.reversedBatteryConnectionSupport);
        clone.setBypassPhaseSequenceErrorSupport(this.bypassPhaseSequenceErrorSupport);
        clone.setBypassFanFaultSupport(this.bypassFanFaultSupport);
        clone.setBypassFaultSupport(this.bypassFaultSupport);
        clone.setModuleRectifierFaultSupport(this.moduleRectifierFaultSupport);
        clone.setModuleInverterFaultSupport(this.moduleInverterFaultSupport);
        clone.setModuleFanFaultSupport(this.moduleFanFaultSupport);
        clone.setRemainingRuntimeSupport(this.remainingRuntimeSupport);
        clone.setEnvironmentInstall(this.environmentInstall);
        clone.setEnvironmentSupport(this.environmentSupport);
        return clone;
    }


    public String getThreePhasePduName() {
        return threePhasePduName;
    }

    public void setThreePhasePduName(String threePhasePduName) {
        this.threePhasePduName = threePhasePduName;
    }

    /**
     * Splits threePhasePduName on single spaces into a new list on each call, e.g. "P1 P2 P3"
     * gives [P1, P2, P3]. The length check makes a string of only spaces return null, since split
     * drops trailing empty strings and "  ".split(" ") has length 0. A leading or doubled space
     * produces empty entries, e.g. " P1" gives ["", P1].
     */
    public List<String> getThreePhasePduNameList() {
        if (threePhasePduName != null && !threePhasePduName.isEmpty() && threePhasePduName.split(" ").length > 0) {
            List<String> threePhasePduNameList = new ArrayList<>();
            for (String item : threePhasePduName.split(" ")) {
                threePhasePduNameList.add(item);
            }
            return threePhasePduNameList;
        }
        // Returns null, not an empty list, when there is nothing to split, so callers must check
        // for null.
        return null;
    }

    public String getThreePhasePduNameForOutlet() {
        return threePhasePduNameForOutlet;
    }

    public void setThreePhasePduNameForOutlet(String threePhasePduNameForOutlet) {
        this.threePhasePduNameForOutlet = threePhasePduNameForOutlet;
    }

    /**
     * Applies the same splitting and null rules as getThreePhasePduNameList to
     * threePhasePduNameForOutlet.
     */
    public List<String> getThreePhasePduNameForOutletList() {
        if (threePhasePduNameForOutlet != null && !threePhasePduNameForOutlet.isEmpty() && threePhasePduNameForOutlet.split(" ").length > 0) {
            List<String> threePhasePduNameForOutletList = new ArrayList<>();
            for (String item : threePhasePduNameForOutlet.split(" ")) {
                threePhasePduNameForOutletList.add(item);
            }
            return threePhasePduNameForOutletList;
        }
        return null;
    }

    public String getOutletBelongToBank() {
        return outletBelongToBank;
    }

    public void setOutletBelongToBank(String outletBelongToBank) {
        this.outletBelongToBank = outletBelongToBank;
    }

    /**
     * Returns the outlets of the given bank as 1-based ranges, e.g. "#1-#3, #5", or null if none.
     */
    public String getOutletsBelongToBank(Integer bankId) {

        //No outlets belong to bank
        if (outletBelongToBank == null) {
            return null;
        }

        // These hold the first and last 0-based outlet index of the run of consecutive matching
        // outlets currently being built; -1 in both means no run is open.
        int outletStartIndex = -1, outletEndIndex = -1;
        // A null, zero or negative bankId returns null without scanning the string.
        if (bankId != null && bankId > 0) {
            List<String> outletList = new ArrayList<>();
            // Each token position is one outlet. Tokens are compared as strings with
            // String.valueOf(bankId), so "01" would not match bank 1. Example: "1 1 2 2 1" with
            // bankId 1 opens a run at index 0, extends it to index 1, closes it at index 2 as
            // "#1-#2", and later opens a new run at index 4.
            for (int i = 0; i < outletBelongToBank.split(" ").length; i++) {
                if (outletBelongToBank.split(" ")[i].equals(String.valueOf(bankId))) {
                    if (outletStartIndex < 0) {
                        outletStartIndex = i;
                    }
                    outletEndIndex = i;
                } else {
                    // A token for another bank closes any open run. A run of one outlet is written
                    // as "#n" and a longer run as "#a-#b", both shifted to 1-based numbers, and
                    // then both indexes reset so the next match starts a fresh run.
                    if (outletStartIndex >= 0 && outletEndIndex >= 0) {
                        if (outletStartIndex == outletEndIndex) {
                            outletList.add("#" + (outletStartIndex + 1));
                        } else {
                            outletList.add("#" + (outletStartIndex + 1) + "-#" + (outletEndIndex + 1));
                        }
                        outletStartIndex = -1;
                        outletEndIndex = -1;
                    }
                }
            }
            // Flushes a run still open when the string ends, such as the lone outlet at index 4 in
            // the example, giving "#5". Without this step, a range that reaches the last outlet
            // would be lost.
            if (outletStartIndex >= 0 && outletEndIndex >= 0) {
                if (outletStartIndex == outletEndIndex) {
                    outletList.add("#" + (outletStartIndex + 1));
                } else {
                    outletList.add("#" + (outletStartIndex + 1) + "-#" + (outletEndIndex + 1));
                }
                outletStartIndex = -1;
                outletEndIndex = -1;
            }
            // The list is empty when no token matches. That includes an empty outletBelongToBank,
            // which splits into a single empty token.
            if (!outletList.isEmpty()) {
                String outletRange = "";
                for (String item : outletList) {
                    outletRange = outletRange + item + ", ";
                }
                // Every item was followed by ", ", so cutting the last two characters removes the
                // trailing separator: "#1-#2, #5, " becomes "#1-#2, #5".
                return outletRange.substring(0, outletRange.length() - 2);
            } else {
                //No outlets belong to bank
                return null;
            }
        } else {
            //No outlets belong to bank
            return null;
        }
    }

    public String getOutletBelongToPhase() {
        return outletBelongToPhase;
    }

    public void setOutletBelongToPhase(String outletBelongToPhase) {
        this.outletBelongToPhase = outletBelongToPhase;
    }

    public String getRmcSerialNumber() {
        return rmcSerialNumber;
    }

    public void setRmcSerialNumber(String rmcSerialNumber) {
        this.rmcSerialNumber = rmcSerialNumber;
    }

    public FirmwareType getRmcFirmwareType() {
        return rmcFirmwareType;
    }

    public void setRmcFirmwareType(FirmwareType rmcFirmwareType) {
        this.rmcFirmwareType = rmcFirmwareType;
    }

    /**
     * Decrypts the stored ciphertext with the same CryptoKeys key and IV that setRmcFirmwareUser
     * uses, fetched again on each call.
     */
    public String getRmcFirmwareUser() {
        return CipherUtil.decrypt(CryptoKeys.getKey(), CryptoKeys.getIv(), rmcFirmwareUser);
    }

    /**
     * Encrypts before storing, so the field, and through JPA field access the database column,
     * holds ciphertext. Passing a value that is already encrypted would encrypt it again.
     */
    public void setRmcFirmwareUser(String rmcFirmwareUser) {
        this.rmcFirmwareUser = CipherUtil.encrypt(CryptoKeys.getKey(), CryptoKeys.getIv(), rmcFirmwareUser);
    }

    /**
     * Uses the same decrypt-on-read pairing as getRmcFirmwareUser, applied to the password field.
     */
    public String getRmcFirmwarePwd() {
        return CipherUtil.decrypt(CryptoKeys.getKey(), CryptoKeys.getIv(), rmcFirmwarePwd);
    }

    /**
     * Uses the same encrypt-on-write rule as setRmcFirmwareUser. getClone bypasses this setter and
     * copies the raw field for that reason.
     */
    public void setRmcFirmwarePwd(String rmcFirmwarePwd) {
        this.rmcFirmwarePwd = CipherUtil.encrypt(CryptoKeys.getKey(), CryptoKeys.getIv(), rmcFirmwarePwd);
    }

    public String getRmcFirmware() {
        return rmcFirmware;
    }

    public void setRmcFirmware(String rmcFirmware) {
        this.rmcFirmware = rmcFirmware;
    }

    public Boolean getRmcFirmwareAutoUpdate() {
        return rmcFirmwareAutoUpdate;
    }

    public void setRmcFirmwareAutoUpdate(Boolean rmcFirmwareAutoUpdate) {
        this.rmcFirmwareAutoUpdate = rmcFirmwareAutoUpdate;
    }

    public Integer getRmcFirmwareFtpPort() {
        return rmcFirmwareFtpPort;
    }

    public void setRmcFirmwareFtpPort(Integer rmcFirmwareFtpPort) {
        this.rmcFirmwareFtpPort = rmcFirmwareFtpPort;
    }

    public Integer getRmcFirmwareScpPort() {
        return rmcFirmwareScpPort;
    }

    public void setRmcFirmwareScpPort(Integer rmcFirmwareScpPort) {
        this.rmcFirmwareScpPort = rmcFirmwareScpPort;
    }

    public Integer getRmcFirmwareConnectionTimeout() {
        return rmcFirmwareConnectionTimeout;
    }

    public void setRmcFirmwareConnectionTimeout(Integer rmcFirmwareConnectionTimeout) {
        this.rmcFirmwareConnectionTimeout = rmcFirmwareConnectionTimeout;
    }

    public Integer getRmcFirmwareUploadTimeout() {
        return rmcFirmwareUploadTimeout;
    }

    public void setRmcFirmwareUploadTimeout(Integer rmcFirmwareUploadTimeout) {
        this.rmcFirmwareUploadTimeout = rmcFirmwareUploadTimeout;
    }

    public Integer getRmcFirmwareMaxRetryCount() {
        return rmcFirmwareMaxRetryCount;
    }

    public void setRmcFirmwareMaxRetryCount(Integer rmcFirmwareMaxRetryCount) {
        this.rmcFirmwareMaxRetryCount = rmcFirmwareMaxRetryCount;
    }
}
