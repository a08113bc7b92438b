/*
 * Builds the management-card list for RMC, ATS and PDU devices by joining the device, device
 * property and firmware info services. It also exports that list as a landscape A4 PDF and drives
 * firmware work on those cards. Connection checks and firmware updates go to the central firmware
 * service as a list of RmcConnectionParams, and the matching progress methods poll that same
 * service, so a caller starts a task and then polls its progress. Per-card firmware settings, grid
 * layout rows and a network rescan of card firmware are written back through the database
 * services. Failures there are logged and reported as false.
 */
package com.alroza.ppbe.center.web.model.managementCard;

import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceProperty;
import com.alroza.ppbe.center.database.model.filedb.DbFirmwareInfo;
import com.alroza.ppbe.center.database.model.filedb.DbFirmwareUpdateLog;
import com.alroza.ppbe.center.database.model.filedb.DbManagementCardGridSetup;
import com.alroza.ppbe.center.database.service.DbDevicePropertyService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbFirmwareInfoService;
import com.alroza.ppbe.center.database.service.DbFirmwareUpdateLogService;
import com.alroza.ppbe.center.database.service.DbManagementCardGridSetupService;
import com.alroza.ppbe.center.web.model.OperatorBase;
import com.alroza.ppbe.core.explore.AgentDevice;
import com.alroza.ppbe.core.scanner.FirmwareScanner;
import com.alroza.ppbe.core.firmware.rmc.RmcConnectionParams;
import com.alroza.ppbe.core.firmware.model.FirmwareType;
import com.alroza.ppbe.core.firmware.FirmwareFileNames;
import com.alroza.ppbe.core.pdf.PdfTableWriter;
import com.alroza.ppbe.core.CryptoKeys;
import com.alroza.ppbe.core.util.CipherUtil;
import com.alroza.ppbe.web.model.fileCenter.FileStorageService;
import com.alroza.utility.CompareUtil;
import com.alroza.utility.Logger;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

/**
 * Spring creates this bean and injects the services below; the private constructor leaves
 * construction to the container.
 */
@Component
public class ManagementCardOperator extends OperatorBase {

    @Autowired
    private DbDeviceService dbDeviceService;

    @Autowired
    private DbDevicePropertyService dbDevicePropertyService;

    @Autowired
    private DbFirmwareInfoService dbFirmwareInfoService;

    @Autowired
    private DbFirmwareUpdateLogService dbFirmwareUpdateLogService;

    @Autowired
    private DbManagementCardGridSetupService dbManagementCardGridSetupService;

    private ManagementCardOperator() {}

    /**
     * Returns one card per RMC, ATS or PDU device, in the order the device service lists them, and
     * an empty list when there are no devices. Daisy-chain members whose role is not 0 are
     * skipped, so each chain appears once through its role-0 device; e.g. a chain of three PDUs
     * with roles 0, 1 and 2 gives one card.
     */
    public List<ManagementCard> getManagementCards() {
        getCookieLanguage();

        List<ManagementCard> mgmtCards = new ArrayList<>();
        List<DbDevice> devices = this.dbDeviceService.getDeviceListWithoutPropertyAndState();
        // Read once and shared by all cards; each card looks up the stored firmware for its own
        // card firmware type.
        Map<FirmwareType, DbFirmwareInfo> firmwareInfoMap = this.dbFirmwareInfoService.getDbFirmwareInfoMap();

        if (!devices.isEmpty()) {
            // The device list was read without properties, so they are loaded in one map keyed by
            // device id and attached here. A device with no entry gets a null property, and its
            // card then holds only id, connected type, name, location and address.
            Map<Long, DbDeviceProperty> propertyMap = this.dbDevicePropertyService.getDevicePropertyMap();

            List<DbDevice> mgmtCardDevices = new ArrayList<>();

            for (DbDevice device : devices) {
                DeviceType deviceType = device.getType();

                if (deviceType == DeviceType.RMC ||
                        deviceType == DeviceType.ATS ||
                        deviceType == DeviceType.PDU) {

                    device.setProperty(propertyMap.get(device.getId()));

                    if (device.isDaisyChainDevice()) {
                        if (device.getDaisyChainRole() == 0) {
                            mgmtCardDevices.add(device);
                        }
                    } else {
                        mgmtCardDevices.add(device);
                    }
                }
            }

            // Only cards of the three types reach this loop, so exactly one connected-type label
            // below matches each card.
            if (!mgmtCardDevices.isEmpty()) {

                for (DbDevice mgmtCardDevice : mgmtCardDevices) {
                    DeviceType deviceType = mgmtCardDevice.getType();

                    ManagementCard card = new ManagementCard();
                    card.setDeviceId(mgmtCardDevice.getId());

                    if (deviceType == DeviceType.RMC) {
                        card.setConnectedType(i18nMsg.getString("LABEL_UPS"));
                    } else if (deviceType == DeviceType.ATS) {
                        card.setConnectedType(i18nMsg.getString("LABEL_ATS"));
                    } else if (deviceType == DeviceType.PDU) {
                        card.setConnectedType(i18nMsg.getString("LABEL_PDU"));
                    }

                    // Name, location and address are copied only when non-empty, so a missing
                    // value leaves the card field at its default instead of an empty string.
                    String devName = mgmtCardDevice.getName();
                    if (devName != null && !devName.isEmpty()) {
                        card.setDeviceName(devName);
                    }

                    String location = mgmtCardDevice.getLocation();
                    if (location != null && !location.isEmpty()) {
                        card.setLocation(location);
                    }

                    String ipAddress = mgmtCardDevice.getAddress();
                    if (ipAddress != null && !ipAddress.isEmpty()) {
                        card.setIpAddress(ipAddress);
                    }

                    DbDeviceProperty deviceProperty = mgmtCardDevice.getProperty();
                    if (deviceProperty != null) {
                        String mac = deviceProperty.getMac();
                        if (mac != null && !mac.isEmpty()) {
                            card.setMacAddress(mac);
                        }

                        String deviceModel = deviceProperty.getModelName();
                        if (deviceModel != null && !deviceModel.isEmpty()) {
                            card.setDeviceModel(deviceModel);
                        }

                        String deviceSerialNumber = deviceProperty.getSerialNumber();
                        if (deviceSerialNumber != null && !deviceSerialNumber.isEmpty()) {
                            card.setDeviceSerialNumber(deviceSerialNumber);
                        }

                        String rmcSerialNumber = deviceProperty.getRmcSerialNumber();
                        if (rmcSerialNumber != null && !rmcSerialNumber.isEmpty()) {
                            card.setRmcSerialNumber(rmcSerialNumber);
                        }

                        // for daisy chain devices and PDUs this firmware is shown as the card firmware
                        String deviceFirmware = deviceProperty.getFirmware();
                        // For a plain RMC or ATS this value is the device firmware and goes to its
                        // own column.
                        if (deviceFirmware != null && !deviceFirmware.isEmpty()) {
                            if (mgmtCardDevice.isDaisyChainDevice() || deviceType == DeviceType.PDU) {
                                card.setRmcFirmware(deviceFirmware);
                            } else {
                                card.setDeviceFirmware(deviceFirmware);
                            }
                        }

                        // This runs after the block above, so a non-empty stored card firmware
                        // overwrites the device firmware set there; the device firmware stays as
                        // card firmware only when no separate card firmware is stored.
                        String rmcFirmware = deviceProperty.getRmcFirmware();
                        if (rmcFirmware != null && !rmcFirmware.isEmpty()) {
                            card.setRmcFirmware(rmcFirmware);
                        }

                        FirmwareType rmcFirmwareType = deviceProperty.getRmcFirmwareType();
                        card.setRmcFirmwareType(rmcFirmwareType);

                        // A null type, or a type with no stored info, leaves the new firmware
                        // unset, and the icon then falls to 0 below.
                        DbFirmwareInfo firmwareInfo = firmwareInfoMap.get(rmcFirmwareType);
                        if (firmwareInfo != null) {
                            card.setNewRmcFirmware(firmwareInfo.getRmcFirmwareVersion());
                        }

                        // The connection counts as checked only when both the stored user and the
                        // stored password are non-empty; either one missing gives false.
                        if (deviceProperty.getRmcFirmwareUser() != null &&
                                !deviceProperty.getRmcFirmwareUser().isEmpty() &&
                                deviceProperty.getRmcFirmwarePwd() != null &&
                                !deviceProperty.getRmcFirmwarePwd().isEmpty()) {
                            card.setRmcConnectionChecked(true);
                        } else {
                            card.setRmcConnectionChecked(false);
                        }

                        card.setRmcFirmwareAutoUpdate(deviceProperty.getRmcFirmwareAutoUpdate());

                        // Icon codes: 0 with no stored firmware info, 1 when the comparison result
                        // is 0 or above, 2 when it is negative, and -1 for the failed-update case
                        // below.
                        if (firmwareInfo != null) {
                            int compareResult = CompareUtil.compareVersion(deviceProperty.getRmcFirmware(), firmwareInfo.getRmcFirmwareVersion());
                            if (compareResult >= 0) {
                                card.setFirmwareUpdateIcon(1);
                            } else if (compareResult < 0) {
                                card.setFirmwareUpdateIcon(2);
                            }

                            // Overrides the comparison icon with -1 when the device's last update
                            // log targeted the version now stored and its result is false, that
                            // is, the last attempt at this very version failed. A failed log for
                            // an older version leaves icon 1 or 2 in place.
                            DbFirmwareUpdateLog lastLog = this.dbFirmwareUpdateLogService.getLastFirmwareUpdateLog(mgmtCardDevice.getId());
                            if (lastLog != null && 0 == CompareUtil.compareVersion(lastLog.getRmcFirmwareVersion(), firmwareInfo.getRmcFirmwareVersion()) && !lastLog.getUpdateResult()) {
                                card.setFirmwareUpdateIcon(-1);
                            }
                        } else {
                            card.setFirmwareUpdateIcon(0);
                        }
                    }

                    mgmtCards.add(card);
                }
            }
        }

        return mgmtCards;
    }

    /**
     * Writes the current card list to a PDF in the writer's output directory and returns it as a
     * Resource, or null when loading the written file fails. The name carries the current
     * milliseconds, so repeated exports normally get distinct file names.
     */
    public Resource exportManagementCardFile() {
        getCookieLanguage();
        PdfTableWriter pdfExport = new PdfTableWriter();
        String reportDir = pdfExport.getOutputDirectory().getAbsolutePath() + File.separatorChar;
        String reportName = "ManagementCard" + System.currentTimeMillis() + ".pdf";
        // Landscape A4 gives room for the ten columns.
        Rectangle rectangle = new Rectangle(PageSize.A4.rotate());
        Resource resource = null;

        String col1Name = i18nMsg.getString("device_name__web_management_card");
        String col2Name = i18nMsg.getString("location__web_management_card");
        String col3Name = i18nMsg.getString("ip_address__web_management_card");
        String col4Name = i18nMsg.getString("mac_address__web_management_card");
        String col5Name = i18nMsg.getString("rmc_serial_number__web_management_card");
        String col6Name = i18nMsg.getString("rmc_firmware__web_management_card");
        String col7Name = i18nMsg.getString("connected_type__web_management_card");
        String col8Name = i18nMsg.getString("model__web_management_card");
        String col9Name = i18nMsg.getString("serial_number__web_management_card");
        String col10Name = i18nMsg.getString("firmware__web_management_card");
        // Column order must match the row indexes filled below: index 0 is the name and index 9
        // the device firmware.
        String[] columns = {col1Name, col2Name, col3Name, col4Name, col5Name, col6Name, col7Name, col8Name, col9Name, col10Name};

        List<ManagementCard> mgmtCards = this.getManagementCards();
        List<String[]> items = new ArrayList<>();

        // column width ratios, sum = 60
        int[] ratios = new int[]{6, 6, 8, 5, 6, 6, 5, 6, 6, 6};

        // Fields left unset on a card become null entries in the row, since each getter's value is
        // copied as is.
        if (mgmtCards != null) {
            for (ManagementCard card : mgmtCards) {
                String devName = card.getDeviceName();
                String location = card.getLocation();
                String ipAddress = card.getIpAddress();
                String macAddress = card.getMacAddress();
                String rmcSerialNumber = card.getRmcSerialNumber();
                String rmcFirmware = card.getRmcFirmware();
                String connectedType = card.getConnectedType();
                String deviceModel = card.getDeviceModel();
                String deviceSerialNumber = card.getDeviceSerialNumber();
                String deviceFirmware = card.getDeviceFirmware();

                String[] row = new String[10];
                row[0] = devName;
                row[1] = location;
                row[2] = ipAddress;
                row[3] = macAddress;
                row[4] = rmcSerialNumber;
                row[5] = rmcFirmware;
                row[6] = connectedType;
                row[7] = deviceModel;
                row[8] = deviceSerialNumber;
                row[9] = deviceFirmware;

                items.add(row);
            }
        }

        pdfExport.write(reportDir + reportName, columns, items, ratios, rectangle, this.language);
        try {
            // If loading fails, the exception is logged and null is returned; the written PDF
            // stays in the directory.
            resource = FileStorageService.loadFileAsResource(reportDir, reportName);
        } catch (Exception e) {
            Logger.println(e);
        }

        return resource;
    }

    /**
     * Starts a connection check through the firmware service, whose progress is then read with
     * checkConnectionProgress. User and password are decrypted from the first entry only and used
     * for every card; ports, timeouts and retry count come from each entry. Returns false for a
     * null or empty list, or when either decrypted value is null or empty. Otherwise it returns
     * what the firmware service reports for starting the check.
     */
    public boolean checkConnection(List<RmcFirmwareData> rmcFirmwareDatas) {
        boolean isOk = false;

        List<RmcConnectionParams> firmwareConnectionParams = new ArrayList<>();

        if (rmcFirmwareDatas != null && rmcFirmwareDatas.size() > 0) {
            String user = CipherUtil.decrypt(CryptoKeys.getKey(), CryptoKeys.getKey(), rmcFirmwareDatas.get(0).getRmcUser());
            String pwd = CipherUtil.decrypt(CryptoKeys.getKey(), CryptoKeys.getKey(), rmcFirmwareDatas.get(0).getRmcPwd());

            if (user == null || user.isEmpty() || pwd == null || pwd.isEmpty()) {
                return isOk;
            }

            // One parameter set per entry, in list order, all carrying the same decrypted
            // credentials.
            for (RmcFirmwareData rmcFirmwareData : rmcFirmwareDatas) {
                RmcConnectionParams firmwareConnectionParam = new RmcConnectionParams();
                firmwareConnectionParam.setIp(rmcFirmwareData.getIpAddress());
                firmwareConnectionParam.setAccount(user);
                firmwareConnectionParam.setPassword(pwd);
                firmwareConnectionParam.setFtpPort(rmcFirmwareData.getRmcFtpPort());
                firmwareConnectionParam.setScpPort(rmcFirmwareData.getRmcScpPort());
                firmwareConnectionParam.setConnectionTimeout(rmcFirmwareData.getRmcConnectionTimeout());
                firmwareConnectionParam.setUploadTimeout(rmcFirmwareData.getRmcUploadTimeout());
                firmwareConnectionParam.setMaxRetryCount(rmcFirmwareData.getRmcMaxRetryCount());
                firmwareConnectionParams.add(firmwareConnectionParam);
            }

            isOk = CenterManager.getInstance().getFirmwareService().startConnectionCheck(firmwareConnectionParams);
        }

        return isOk;
    }

    /**
     * Reports on the task started by checkConnection, with the finished flag and percent read from
     * the firmware service one after the other.
     */
    public FirmwareTaskProgress checkConnectionProgress() {
        FirmwareTaskProgress p = new FirmwareTaskProgress();
        p.setFinished(CenterManager.getInstance().getFirmwareService().isConnectionCheckFinished());
        p.setProgressPercent(CenterManager.getInstance().getFirmwareService().getConnectionCheckProgress());
        return p;
    }

    /**
     * Builds one RmcConnectionParams per requested device and starts the update for all of them in
     * a single firmware service call, returning its result. A device is skipped when it or its
     * property is missing, or when no firmware info exists for its card firmware type. Unless
     * force is set, it is also skipped when its card firmware compares equal or newer than the
     * stored version. The list goes to the service even when every device was skipped.
     */
    public boolean updateFirmware(List<Long> deviceIds, boolean force) {
        List<RmcConnectionParams> rmcConnectionParamsList = new ArrayList<>();
        Map<FirmwareType, DbFirmwareInfo> firmwareInfoMap = this.dbFirmwareInfoService.getDbFirmwareInfoMap();
        String firmwareFolder = CenterManager.getInstance().getFirmwareService().getFirmwareFolder();

        for (Long deviceId : deviceIds) {
            DbDevice device = this.dbDeviceService.getDeviceByIdWithoutStateAndProperty(deviceId);
            DbDeviceProperty deviceProperty = this.dbDevicePropertyService.getPropertyByDeviceId(deviceId);

            if (deviceProperty == null || device == null) {
                continue;
            }

            DbFirmwareInfo firmwareInfo = firmwareInfoMap.get(deviceProperty.getRmcFirmwareType());
            if (firmwareInfo == null) {
                continue;
            }

            if (!force && 0 <= CompareUtil.compareVersion(deviceProperty.getRmcFirmware(), firmwareInfo.getRmcFirmwareVersion())) {
                continue;
            }

            // Firmware files are looked up under the firmware folder, then the firmware type, then
            // the version; e.g. folder fw, type T and version 1.3 give fw/T/1.3 with the platform
            // separator.
            String rmcFirmwareFileFolder = firmwareFolder + File.separator + firmwareInfo.getFirmwareType() + File.separator + firmwareInfo.getRmcFirmwareVersion();

            RmcConnectionParams rmcConnectionParams = new RmcConnectionParams();
            rmcConnectionParams.setIp(device.getAddress());
            rmcConnectionParams.setAccount(deviceProperty.getRmcFirmwareUser());
            rmcConnectionParams.setPassword(deviceProperty.getRmcFirmwarePwd());
            // Current and target versions travel with the parameters, so the service receives both
            // sides of the comparison made above.
            rmcConnectionParams.setCurrentFirmwareVersion(deviceProperty.getRmcFirmware());
            rmcConnectionParams.setTargetFirmwareVersion(firmwareInfo.getRmcFirmwareVersion());
            rmcConnectionParams.setRmcFirmwareType(firmwareInfo.getFirmwareType());

            rmcConnectionParams.setFtpPort(deviceProperty.getRmcFirmwareFtpPort());
            // A forced update passes -1 as the SCP port in place of the stored port; the other
            // transfer settings come from the property either way.
            if (force) {
                rmcConnectionParams.setScpPort(-1);
            } else {
                rmcConnectionParams.setScpPort(deviceProperty.getRmcFirmwareScpPort());
            }
            rmcConnectionParams.setConnectionTimeout(deviceProperty.getRmcFirmwareConnectionTimeout());
            rmcConnectionParams.setUploadTimeout(deviceProperty.getRmcFirmwareUploadTimeout());
            rmcConnectionParams.setMaxRetryCount(deviceProperty.getRmcFirmwareMaxRetryCount());

            // Up to five file slots are checked in order, and each non-empty slot appends to two
            // parallel lists. Index i in filePaths is the stored file under the version folder,
            // and index i in oriFileNames is the name as recorded in the firmware info. Empty
            // slots add to neither list, so the indexes stay aligned.
            ArrayList<String> filePaths = new ArrayList<>();
            ArrayList<String> oriFileNames = new ArrayList<>();

            if (firmwareInfo.getFirmwareFileName1() != null && !firmwareInfo.getFirmwareFileName1().isEmpty()) {
                String fw1Name = FirmwareFileNames.getStoredFileName(firmwareInfo.getFirmwareFileName1());
                filePaths.add(rmcFirmwareFileFolder + File.separator + fw1Name);
                oriFileNames.add(firmwareInfo.getFirmwareFileName1());
            }

            if (firmwareInfo.getFirmwareFileName2() != null && !firmwareInfo.getFirmwareFileName2().isEmpty()) {
                String fw2Name = FirmwareFileNames.getStoredFileName(firmwareInfo.getFirmwareFileName2());
                filePaths.add(rmcFirmwareFileFolder + File.separator + fw2Name);
                oriFileNames.add(firmwareInfo.getFirmwareFileName2());
            }

            if (firmwareInfo.getFirmwareFileName3() != null && !firmwareInfo.getFirmwareFileName3().isEmpty()) {
                String fw3Name = FirmwareFileNames.getStoredFileName(firmwareInfo.getFirmwareFileName3());
                filePaths.add(rmcFirmwareFileFolder + File.separator + fw3Name);
                oriFileNames.add(firmwareInfo.getFirmwareFileName3());
            }

            if (firmwareInfo.getFirmwareFileName4() != null && !firmwareInfo.getFirmwareFileName4().isEmpty()) {
                String fw4Name = FirmwareFileNames.getStoredFileName(firmwareInfo.getFirmwareFileName4());
                filePaths.add(rmcFirmwareFileFolder + File.separator + fw4Name);
                oriFileNames.add(firmwareInfo.getFirmwareFileName4());
            }

            if (firmwareInfo.getFirmwareFileName5() != null && !firmwareInfo.getFirmwareFileName5().isEmpty()) {
                String fw5Name = FirmwareFileNames.getStoredFileName(firmwareInfo.getFirmwareFileName5());
                filePaths.add(rmcFirmwareFileFolder + File.separator + fw5Name);
                oriFileNames.add(firmwareInfo.getFirmwareFileName5());
            }

            rmcConnectionParams.setFilePaths(filePaths);
            rmcConnectionParams.setOriginalFileNames(oriFileNames);

            rmcConnectionParamsList.add(rmcConnectionParams);
        }

        return CenterManager.getInstance().getFirmwareService().startFirmwareUpdate(rmcConnectionParamsList);
    }

    /**
     * Reports on the task started by updateFirmware, read the same way as checkConnectionProgress.
     */
    public FirmwareTaskProgress checkUpdateFirmwareProgress() {
        FirmwareTaskProgress p = new FirmwareTaskProgress();
        p.setFinished(CenterManager.getInstance().getFirmwareService().isFirmwareUpdateFinished());
        p.setProgressPercent(CenterManager.getInstance().getFirmwareService().getFirmwareUpdateProgress());
        return p;
    }

    /**
     * Copies each card's auto-update flag and firmware type into its device property, saving only
     * properties where either value differs. Cards whose device has no property are skipped. An
     * exception on any card stops the loop, is logged and makes the result false, with earlier
     * saves already written. An empty list returns true.
     */
    public boolean saveFirmwareSetting(List<ManagementCard> mgmtCard) {
        boolean result = false;

        try {
            for (ManagementCard card : mgmtCard) {
                DbDeviceProperty property = this.dbDevicePropertyService.getPropertyByDeviceId(card.getDeviceId());
                if (property != null) {
                    if (property.getRmcFirmwareAutoUpdate() != card.getRmcFirmwareAutoUpdate() ||
                            property.getRmcFirmwareType() != card.getRmcFirmwareType()) {
                        property.setRmcFirmwareAutoUpdate(card.getRmcFirmwareAutoUpdate());
                        property.setRmcFirmwareType(card.getRmcFirmwareType());
                        this.dbDevicePropertyService.save(property);
                    }
                }
            }
            result = true;
        } catch (Exception e) {
            Logger.println(e);
        }

        return result;
    }

    /**
     * Returns null when the device has no property, or when no firmware info exists for its card
     * firmware type. Otherwise it returns the stored version and release note with all of the
     * device's update logs.
     */
    public FirmwareInfo getFirmwareInfoByDeviceId(Long deviceId) {
        FirmwareInfo  firmwareInfo = null;
        DbDeviceProperty deviceProperty = this.dbDevicePropertyService.getPropertyByDeviceId(deviceId);

        if (deviceProperty != null) {
            DbFirmwareInfo dbFirmwareInfo = this.dbFirmwareInfoService.getDbFirmwareInfoByFirmwareType(deviceProperty.getRmcFirmwareType());
            List<DbFirmwareUpdateLog> dbFirmwareUpdateLogs = this.dbFirmwareUpdateLogService.getFirmwareUpdateLogsByDeviceId(deviceId);
            if (dbFirmwareInfo != null) {
                firmwareInfo = new FirmwareInfo();
                firmwareInfo.setVersion(dbFirmwareInfo.getRmcFirmwareVersion());
                firmwareInfo.setReleaseNote(dbFirmwareInfo.getReleaseNote());
                firmwareInfo.setDbFirmwareUpdateLogs(dbFirmwareUpdateLogs);
            }
        }

        return firmwareInfo;
    }

    public List<DbManagementCardGridSetup> getManagementCardGridSetup() {
        return this.dbManagementCardGridSetupService.getDbManagementCardGridSetups();
    }

    /**
     * Rescans card firmware over the network and stores each reported version in the device's
     * property. Addresses are chosen with the same type and daisy-chain filter as
     * getManagementCards, and devices marked untouched are left out. Returns true when there was
     * nothing to scan, and false only when an exception was logged.
     */
    public boolean refreshDeviceFwInfo() {
        boolean result = false;

        try {
            List<DbDevice> devices = this.dbDeviceService.getDeviceListWithoutPropertyAndState();

            if (!devices.isEmpty()) {
                List<String> ipAddresses = new ArrayList<>();

                for (DbDevice device : devices) {
                    DeviceType deviceType = device.getType();

                    if (device.isUntouched()) {
                        continue;
                    }

                    if (deviceType == DeviceType.RMC ||
                            deviceType == DeviceType.ATS ||
                            deviceType == DeviceType.PDU) {
                        if (device.isDaisyChainDevice()) {
                            if (device.getDaisyChainRole() == 0) {
                                ipAddresses.add(device.getAddress());
                            }
                        } else {
                            ipAddresses.add(device.getAddress());
                        }
                    }
                }

                if (ipAddresses.size() > 0) {
                    FirmwareScanner fs = new FirmwareScanner();
                    // The scanner gets the address list and 5000 and returns a map keyed by
                    // address; a null value means that address produced no device and nothing is
                    // written for it.
                    Map<String, AgentDevice> agentDeviceMap = fs.scan(ipAddresses, 5000);

                    for(Map.Entry<String, AgentDevice> entry : agentDeviceMap.entrySet()) {
                        String ipAddress = entry.getKey();
                        AgentDevice agentDevice = entry.getValue();

                        if (agentDevice != null) {
                            // The device is reloaded by the scanned address and saved with its
                            // property and state. Only the card firmware in the property changes.
                            DbDevice foundDevice = this.dbDeviceService.getDeviceByAddress(ipAddress);
                            foundDevice.getProperty().setRmcFirmware(agentDevice.getFirmware());

                            this.dbDeviceService.save(foundDevice, foundDevice.getProperty(), foundDevice.getState());
                        }
                    }
                }
            }
            result = true;
        } catch (Exception e) {
            Logger.println(e);
        }

        return result;
    }

    /**
     * Saves all grid rows in one service call; any exception is logged and reported as false.
     */
    public boolean saveManagementCardGridSetup(List<DbManagementCardGridSetup> objs) {
        boolean result = false;
        try {
            this.dbManagementCardGridSetupService.saveAll(objs);
            result = true;
        } catch (Exception e) {
            Logger.println(e);
        }
        return result;
    }

    /**
     * Resets the grid setup through its service; any exception is logged and reported as false.
     */
    public boolean resetManagementCardGridSetup() {
        boolean result = false;
        try {
            this.dbManagementCardGridSetupService.resetData();
            result = true;
        } catch (Exception e) {
            Logger.println(e);
        }
        return result;
    }

    /**
     * Firmware info sync is done by CenterManager; this returns its result unchanged.
     */
    public boolean updateFirmwareInfo() {
        return CenterManager.getInstance().syncFirmwareInfo();
    }
}
