/*
 * Backs a node context menu for power devices, their loads, outlets, banks and virtualization
 * servers. Each get method looks up a stored record by the node id in a NodeMenuInfo and copies
 * the fields the menu needs into a data object, formatted as strings. Each set method takes that
 * object back, fills the shared DbUserActionLog and then either saves to the database directly or
 * passes the change to the CenterManager singleton for delivery to the device. Device-bound
 * changes first publish a SystemEvent2 through occurSysEventProcessor. Threshold setters run
 * checkLoadThreshold first and return a localized message on failure or null otherwise, while
 * outlet control blocks until an AtomicReference shared with CenterManager is filled or five
 * seconds pass.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import com.alroza.ppbe.center.core.VMwareInventorySync;
import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceProperty;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateBankStatus;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVCenter;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbDeviceOutletService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbDeviceStateBankStatusService;
import com.alroza.ppbe.center.database.service.DbVMwareESXiHostService;
import com.alroza.ppbe.center.database.service.DbVMwareVCenterService;
import com.alroza.ppbe.center.web.model.OperatorBase;
import com.alroza.ppbe.core.event.EventType;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.xml.agent.request.Client;
import com.alroza.ppbe.core.xml.facility.misc.Misc;
import com.alroza.utility.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring creates and injects this component; the fields below are the database services it reads
 * and writes, and they are only usable after injection has run.
 */
@Component
public class NodeMenuOperator extends OperatorBase {
    @Autowired
    private DbDeviceService dbDeviceService;

    @Autowired
    private DbDeviceLoadService dbDeviceLoadService;

    @Autowired
    private DbDeviceOutletService dbDeviceOutletService;

    @Autowired
    private DbDeviceStateBankStatusService dbDeviceStateBankStatusService;

    @Autowired
    private DbVMwareESXiHostService dbVMwareESXiHostService;

    @Autowired
    private DbVMwareVCenterService dbVMwareVCenterService;

    /**
     * Private, so instances come from the Spring container, which can call a private no-argument
     * constructor by reflection.
     */
    private NodeMenuOperator() {
    }

    /**
     * The node id must name an existing device, because the lookup result is used without a check.
     * Thresholds are stored in thousandths and are shown as decimal strings, so a stored 1500
     * appears as "1.5" and an unset or negative value appears as an empty field.
     */
    public NodeMenuDeviceSettingsData getNodeMenuDeviceSettingsData(NodeMenuInfo nodeMenuInfo) {
        DbDevice dbDevice = dbDeviceService.getDeviceById(nodeMenuInfo.getNodeId());
        NodeMenuDeviceSettingsData nodeMenuDeviceSettingsData = new NodeMenuDeviceSettingsData();

        nodeMenuDeviceSettingsData.setNodeId(nodeMenuInfo.getNodeId());
        nodeMenuDeviceSettingsData.setName(dbDevice.getName());

        String sHighThreshold = transEnergyConsumptionThreshold2String(dbDevice.getHighThreshold());
        String sLowThreshold = transEnergyConsumptionThreshold2String(dbDevice.getLowThreshold());
        nodeMenuDeviceSettingsData.setHighThreshold(sHighThreshold);
        nodeMenuDeviceSettingsData.setLowThreshold(sLowThreshold);
        return nodeMenuDeviceSettingsData;
    }

    /**
     * getCookieLanguage runs before i18nMsg is handed to publish, the same order every other use
     * of i18nMsg in this class follows. The empty session id is what every caller in this class
     * passes.
     */
    private void occurSysEventProcessor(String sessionId, SystemEvent2 systemEvent2) {
        getCookieLanguage();
        CenterContext.getInstance().getEventFilter().publish(i18nMsg, sessionId, systemEvent2, null);
    }

    /*
     * Event: Rename Device ( Agt )
     * 		  Rename Device ( Pdu / Ats )
     */
    private void DeviceAgentRmcPduAtsMenuSettings(Long nodeId, DbDevice dbDevice, Misc misc, DbUserActionLog addLog) {
        // The event is built while dbDevice still holds the old name, so it records old and new
        // names; the caller saves the device only after this method returns.
        SystemEvent2 systemEvent2 = new SystemEvent2(EventType.RENAME_DEVICE,
                nodeId, SystemEvent2.EventTarget.DEVICE, dbDevice.getName(), misc.getName());
        occurSysEventProcessor("", systemEvent2);

        // The same event and action log go with the new Misc to CenterManager, which delivers the
        // change to the device.
        CenterManager.getInstance().sendDeviceMisc(dbDevice, misc, systemEvent2, addLog);
    }

    /*
     * Event: Modify Settings of Computer or Equipment ( on Agent )
     */
    private void LoadAgentMenuSettings(Long nodeId, DbDevice dbDevice, Misc misc, DbUserActionLog addLog) {
        // Agent-hosted load: the event names the agent device, old and new, rather than the load
        // itself, while nodeId is the load id supplied by the caller.
        SystemEvent2 systemEvent2 = new SystemEvent2(EventType.MODIFY_SETTINGS_OF_COMPUTER_OR_EQUIPMENT,
                nodeId, SystemEvent2.EventTarget.LOAD, dbDevice.getName(), misc.getName());
        occurSysEventProcessor("", systemEvent2);

        // for Agent
        CenterManager.getInstance().sendDeviceMisc(dbDevice, misc, systemEvent2, addLog);
    }

    /*
     * Event: Modify Settings of Computer or Equipment ( on Client )
     */
    private void LoadClientMenuSettings(Long nodeId, DbDeviceLoad dbDeviceLoad, Client client, DbUserActionLog addLog) {
        // Unlike the agent variant, this event carries no names; the new values travel in the
        // Client object instead.
        SystemEvent2 systemEvent2 = new SystemEvent2(EventType.MODIFY_SETTINGS_OF_COMPUTER_OR_EQUIPMENT,
                nodeId, SystemEvent2.EventTarget.LOAD);
        occurSysEventProcessor("", systemEvent2);

        // for Client
        CenterManager.getInstance().sendClientLoad(dbDeviceLoad, systemEvent2, client, addLog);
    }

    /*
     * Event: Setting Available Computer or Equipment ( Agt )
     */
    private void LoadEquipmentInstallMenuSettings(DbDevice dbDevice, Misc misc, Integer outletId, DbUserActionLog addLog) {
        SystemEvent2 systemEvent2 = new SystemEvent2(EventType.SETTING_AVAILABLE_COMPUTER_OR_EQUIPMENTS,
                SystemEvent2.EventTarget.LOAD, dbDevice.getAddress() + " : Outlet" + outletId);
        occurSysEventProcessor("", systemEvent2);

        // for Agent ( For Sub Device Info: Equipment )
        CenterManager.getInstance().sendMiscSetting(dbDevice, systemEvent2, misc, outletId, addLog);
    }

    /*
     * Event: Modify Settings of Computer or Equipment ( Agt )
     */
    private void LoadEquipmentMenuSettings(DbDevice dbDevice, DbDeviceLoad dbDeviceLoad, Misc misc, DbUserActionLog addLog) {
        // Keyed by the existing load's id; the new name, location and contact reach the agent
        // through sendLoadSetting.
        SystemEvent2 systemEvent2 = new SystemEvent2(EventType.MODIFY_SETTINGS_OF_COMPUTER_OR_EQUIPMENT,
                dbDeviceLoad.getId(), SystemEvent2.EventTarget.LOAD);
        occurSysEventProcessor("", systemEvent2);

        // for Agent ( For Sub Device Info: Equipment )
        CenterManager.getInstance().sendLoadSetting(dbDevice, dbDeviceLoad, systemEvent2, misc, addLog);
    }

    /*
     * Event: Setting Unavailable Computer or Equipment ( Agt )
     */
    private void LoadEquipmentMenuRemove(DbDevice dbDevice, DbDeviceLoad dbDeviceLoad, DbUserActionLog addLog) {
        // Keyed by the load id that is being removed; the database row itself is not deleted here.
        SystemEvent2 systemEvent2 = new SystemEvent2(EventType.SETTING_UNAVAILABLE_COMPUTER_OR_EQUIPMENT,
                dbDeviceLoad.getId(), SystemEvent2.EventTarget.LOAD);
        occurSysEventProcessor("", systemEvent2);

        // for Agent ( For Sub Device Info: Equipment )
        CenterManager.getInstance().sendLoadRemoval(dbDevice, dbDeviceLoad, systemEvent2, addLog);
    }

    /*
     * Event: Modify Settings of Computer or Equipment ( Pdu / Ats )
     */
    private void LoadPduAtsMenuRename(Long nodeId, DbDeviceLoad dbDeviceLoad, Misc misc, DbUserActionLog addLog) {
        // The event pairs the load's current name with the new one from misc before sendLoadMisc
        // delivers it.
        SystemEvent2 systemEvent2 = new SystemEvent2(EventType.MODIFY_SETTINGS_OF_COMPUTER_OR_EQUIPMENT,
                nodeId, SystemEvent2.EventTarget.LOAD, dbDeviceLoad.getName(), misc.getName());
        occurSysEventProcessor("", systemEvent2);

        // for Pdu/Ats
        CenterManager.getInstance().sendLoadMisc(dbDeviceLoad, misc, systemEvent2, addLog);
    }

    /**
     * Only the name is sent to the device; location and contact stay null. The rename is sent
     * before the thresholds are written, and the device record is then saved with both new
     * thresholds, so a rename and a threshold change always go out together.
     */
    public void setNodeMenuDeviceSettingsData(NodeMenuDeviceSettingsData deviceSettingsData, DbUserActionLog addLog) {
        DbDevice dbDevice = dbDeviceService.getDeviceById(deviceSettingsData.getNodeId());
        Misc misc = new Misc();
        misc.setName(deviceSettingsData.getName());
        misc.setLocation(null);
        misc.setContact(null);

        DeviceAgentRmcPduAtsMenuSettings(deviceSettingsData.getNodeId(), dbDevice, misc, addLog);

        // Parsing goes through transEnergyConsumptionThreshold2Long, e.g. "2.5" becomes 2500, and
        // text that does not parse becomes -1, which the get method later shows as an empty field.
        dbDevice.setHighThreshold(transEnergyConsumptionThreshold2Long(deviceSettingsData.getHighThreshold()));
        dbDevice.setLowThreshold(transEnergyConsumptionThreshold2Long(deviceSettingsData.getLowThreshold()));
        dbDeviceService.saveDevice(dbDevice);

        // The log keys are set only after sendDeviceMisc has received the same log object, and
        // addAccountActionLog then records it.
        addLog.setActionI18nKey("account_action__device_action_settings");
        addLog.setDescriptionI18nKey("account_action__dashboard_group_device_update_settings");
        addLog.setDescriptionParams(dbDevice.getName());
        addAccountActionLog(addLog);
    }

    /**
     * Only a three-phase PDU gets threshold values; for any other device the result carries just
     * the node id and type, with all thresholds left unset. The node id must name an existing
     * device.
     */
    public NodeMenuDeviceLoadThresholdData getNodeMenuDeviceLoadThresholdData(NodeMenuInfo nodeMenuInfo) {
        DbDevice dbDevice = dbDeviceService.getDeviceById(nodeMenuInfo.getNodeId());
        NodeMenuDeviceLoadThresholdData nodeMenuDeviceLoadThresholdData = new NodeMenuDeviceLoadThresholdData();

        nodeMenuDeviceLoadThresholdData.setNodeId(nodeMenuInfo.getNodeId());
        nodeMenuDeviceLoadThresholdData.setNodeType(nodeMenuInfo.getNodeType());

        if ((dbDevice.getType() == DeviceType.PDU) && dbDevice.isThreePhase()) {
            // The three-phase load is queried before the device's threshold getters are read
            // below.
            CenterManager.getInstance().queryThreePhaseLoad(dbDevice, true);

            if (dbDevice.getDeviceOverload() != null) {
                nodeMenuDeviceLoadThresholdData.setOverload(dbDevice.getDeviceOverload().toString());
            }
            if (dbDevice.getDeviceNearOverload() != null) {
                nodeMenuDeviceLoadThresholdData.setNearOverload(dbDevice.getDeviceNearOverload().toString());
            }
            if (dbDevice.getDeviceLowLoad() != null) {
                nodeMenuDeviceLoadThresholdData.setLowLoad(dbDevice.getDeviceLowLoad().toString());
            }

            List<ThreePhaseInfo> threePhaseInfoList = new ArrayList<ThreePhaseInfo>();
            // Phase names start empty, and a phase whose name stays empty is skipped when the
            // per-phase list is built.
            String sPhaseName[] = {"", "", ""};
            if (dbDevice.getProperty() != null) {
                List<String> pduNameList = dbDevice.getProperty().getThreePhasePduNameList();

                // Names are used only when there are exactly three; with any other count the
                // per-phase list is never set and stays absent from the result.
                if (pduNameList != null && pduNameList.size() == 3) {
                    int n = 0;
                    for (String pduName : pduNameList) {
                        sPhaseName[n] = pduName;
                        n++;
                    }
                    Integer aOverload[] = {null, null, null};
                    aOverload[0] = dbDevice.getPhase1Overload();
                    aOverload[1] = dbDevice.getPhase2Overload();
                    aOverload[2] = dbDevice.getPhase3Overload();

                    Integer aNearOverload[] = {null, null, null};
                    aNearOverload[0] = dbDevice.getPhase1NearOverload();
                    aNearOverload[1] = dbDevice.getPhase2NearOverload();
                    aNearOverload[2] = dbDevice.getPhase3NearOverload();

                    Integer aLowload[] = {null, null, null};
                    aLowload[0] = dbDevice.getPhase1LowLoad();
                    aLowload[1] = dbDevice.getPhase2LowLoad();
                    aLowload[2] = dbDevice.getPhase3LowLoad();

                    // The list is attached only if at least one of the nine phase values is set. A
                    // named phase whose three values are all null still gets an entry with null
                    // strings; e.g. names A, B, C with only phase 1 overload 16 give three
                    // entries, and only the first has overload "16".
                    if (aOverload[0] != null || aOverload[1] != null || aOverload[2] != null ||
                        aNearOverload[0] != null || aNearOverload[1] != null || aNearOverload[2] != null ||
                        aLowload[0] != null || aLowload[1] != null || aLowload[2] != null) {

                        for (int i = 0; i < 3; i++) {
                            if (!sPhaseName[i].isEmpty()) {
                                ThreePhaseInfo tri = new ThreePhaseInfo();
                                tri.setName(sPhaseName[i]);
                                tri.setOverload(aOverload[i] != null ? aOverload[i].toString() : null);
                                tri.setNearOverload(aNearOverload[i] != null ? aNearOverload[i].toString() : null);
                                tri.setLowLoad(aLowload[i] != null ? aLowload[i].toString() : null);
                                threePhaseInfoList.add(tri);
                            }
                        }
                        nodeMenuDeviceLoadThresholdData.setThreePhaseInfoList(threePhaseInfoList);
                    }
                }
            }
        }
        return nodeMenuDeviceLoadThresholdData;
    }

    /**
     * Returns null on success or when the device is missing, and otherwise a localized message
     * ending in the limit, e.g. "... 32". The device-wide values are checked first, then each
     * phase in order, and the first failure returns before anything is logged or applied.
     */
    public String setNodeMenuDeviceLoadThresholdData(
            NodeMenuDeviceLoadThresholdData deviceLoadThresholdData, DbUserActionLog addLog) {
        DbDevice dbDevice = dbDeviceService.getDeviceById(deviceLoadThresholdData.getNodeId());
        if (dbDevice != null) {
            // Check whether the new thresholds is valid.
            Integer devOverloadLimit = dbDevice.getDeviceOverloadLimit();
            if (!checkLoadThreshold(	devOverloadLimit, deviceLoadThresholdData.getOverload(), 
                    					deviceLoadThresholdData.getNearOverload(), deviceLoadThresholdData.getLowLoad())) {
                getCookieLanguage();
                return i18nMsg.getString("upper_limit_of_device_overload_is__web_dashboard") + " " + devOverloadLimit;
            }
            if (deviceLoadThresholdData.getThreePhaseInfoList() != null) {
                for (ThreePhaseInfo tri : deviceLoadThresholdData.getThreePhaseInfoList()) {
                    // Every phase is checked against the same device-wide phase limit; it is read
                    // inside the loop, but the value does not vary between phases.
                    Integer phaseOverloadLimit = dbDevice.getPhaseOverloadLimit();
                    if (!checkLoadThreshold(	phaseOverloadLimit, tri.getOverload(),
                            					tri.getNearOverload(), tri.getLowLoad())) {
                        getCookieLanguage();
                        return i18nMsg.getString("upper_limit_of_phase_overload_is__web_dashboard") + " " + phaseOverloadLimit;
                    }
                }
            }

            // The log is filled before applyDeviceLoadThreshold receives it. Devices that are not
            // three-phase PDUs pass validation and return null with no change applied.
            addLog.setActionI18nKey("account_action__device_action_settings");
            addLog.setDescriptionI18nKey("account_action__dashboard_device_update_load_threshold");
            addLog.setDescriptionParams(dbDevice.getName());

            // Only three-phase PDUs get the new thresholds applied.
            if ((dbDevice.getType() == DeviceType.PDU) && dbDevice.isThreePhase()) {
                CenterManager.getInstance().applyDeviceLoadThreshold(dbDevice, deviceLoadThresholdData, addLog);
            }
        }

        return null;
    }

    /* Converts the stored threshold (in thousandths) to a decimal string; empty if unset or negative */
    private String transEnergyConsumptionThreshold2String(Long value) {
        if (value != null && value >= 0) {
            return String.valueOf((value / 1000.0));
        }
        return "";
    }

    /* Converts a decimal string to the stored threshold (in thousandths); -1 if it cannot be parsed */
    private long transEnergyConsumptionThreshold2Long(String value) {
        long result = -1;
        try {
            result = (long)(Double.valueOf(value) * 1000.0);
        } catch (Exception e) {}
        return result;
    }

    /**
     * Lists outlet states for a PDU or ATS that reports at least one outlet; any other case
     * returns an empty list rather than null. Outlet ids run from 1 to the outlet count, and an id
     * with no stored outlet row is skipped, so the list can be shorter than the count.
     */
    public List<NodeMenuDeviceOutletCtrlData> getNodeMenuDeviceOutletsStateData(NodeMenuInfo nodeMenuInfo) {
        getCookieLanguage();
        List<NodeMenuDeviceOutletCtrlData> resultList = new ArrayList<NodeMenuDeviceOutletCtrlData>();
        DbDevice dbDevice = dbDeviceService.getDeviceById(nodeMenuInfo.getNodeId());

        if ((dbDevice != null) && ((dbDevice.getType() == DeviceType.PDU) || (dbDevice.getType() == DeviceType.ATS))) {
            DbDeviceProperty dbDeviceProperty = dbDevice.getProperty();

            if ((dbDeviceProperty != null) && (dbDeviceProperty.getOutletNumber() >= 1)) {
                // The output state is queried from the device before the outlet rows are read, so
                // the loop reads the rows as stored after the query.
                CenterManager.getInstance().queryDeviceOutputState(dbDevice, true);
                int outletCount = dbDeviceProperty.getOutletNumber();

                for (int i = 1; i <= outletCount; i++) {
                    DbDeviceOutlet dbDeviceOutlet = dbDeviceOutletService.getDeviceOutletByDeviceIdAndOutletId(dbDevice.getId(), i);

                    if (dbDeviceOutlet != null) {
                        NodeMenuDeviceOutletCtrlData nodeMenuDeviceOutletCtrlData = new NodeMenuDeviceOutletCtrlData();
                        nodeMenuDeviceOutletCtrlData.setNodeId(nodeMenuInfo.getNodeId());
                        nodeMenuDeviceOutletCtrlData.setNodeType(nodeMenuInfo.getNodeType());
                        nodeMenuDeviceOutletCtrlData.setOutletId(i);
                        // The display name is just the outlet number, e.g. outlet 4 shows as "#4".
                        nodeMenuDeviceOutletCtrlData.setOutletName("#" + i);
                        boolean bIsOutletOn = true;
                        // A non-null SNMP flag wins over the stored on/off flag; the initial true
                        // is always overwritten by one branch or the other.
                        if (dbDeviceOutlet.isSnmpOutletOn() != null) {
                            bIsOutletOn = dbDeviceOutlet.isSnmpOutletOn();
                        } else {
                            bIsOutletOn = dbDeviceOutlet.isOutletOn();
                        }
                        nodeMenuDeviceOutletCtrlData.setOutletState(bIsOutletOn ? i18nMsg.getString("on__status") : i18nMsg.getString("off__status"));
                        // No control option is offered in the state list; the client supplies it
                        // when it sends control data back.
                        nodeMenuDeviceOutletCtrlData.setOutletCtrlOption(null);

                        resultList.add(nodeMenuDeviceOutletCtrlData);
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * The device comes from the first entry's node id, so every entry in the list is taken to
     * belong to that one device. The result starts as NONE and CenterManager.sendOutletCtrl is
     * handed the AtomicReference to fill in, so the reference is the only state shared between
     * this thread and the control path.
     */
    public NodeCtrlResult setNodeMenuDeviceOutletCtrlData(List<NodeMenuDeviceOutletCtrlData> data, DbUserActionLog addLog) {
        AtomicReference<NodeCtrlResult> ctrlResult = new AtomicReference<>(NodeCtrlResult.NONE);

        if (data != null && !data.isEmpty()) {
            DbDevice dev = dbDeviceService.getDeviceById(data.get(0).getNodeId());
            if (dev != null) {
                CenterManager.getInstance().sendOutletCtrl(dev, data, addLog, ctrlResult);
            } else {
                // Setting CTRL_FAIL here, and for an empty or null list below, makes the polling
                // loop exit on its first check.
                ctrlResult.set(NodeCtrlResult.CTRL_FAIL);
            }
        } else {
            ctrlResult.set(NodeCtrlResult.CTRL_FAIL);
        }

        // Poll for the control result for up to 5 seconds.
        long begin = System.currentTimeMillis();
        // The loop checks every 100 ms for up to 2500 * 2 = 5000 ms, about 50 checks. If nothing
        // was set in time, NONE is returned as is. An interrupt is only logged and polling carries
        // on until the result or the timeout ends it.
        while (ctrlResult.get().equals(NodeCtrlResult.NONE) &&
                (System.currentTimeMillis() - begin) < (2500 * 2)) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                Logger.println(e);
            }
        }
        return ctrlResult.get();
    }

    /**
     * Here the node id is a load id. A missing load yields a placeholder with node id -1,
     * TYPE_LOAD_EMPTY, outlet id -1 and null text fields instead of null.
     */
    public NodeMenuOutletSettingsRenameData getNodeMenuOutletSettingsRenameData(NodeMenuInfo nodeMenuInfo) {
        DbDeviceLoad dbDeviceLoad = dbDeviceLoadService.getDeviceLoadById(nodeMenuInfo.getNodeId());
        NodeMenuOutletSettingsRenameData nodeMenuOutletSettingsRenameData = new NodeMenuOutletSettingsRenameData();

        if (dbDeviceLoad == null) {
            nodeMenuOutletSettingsRenameData.setNodeId((long) -1);
            nodeMenuOutletSettingsRenameData.setNodeType(ManagementNodeType.TYPE_LOAD_EMPTY);
            nodeMenuOutletSettingsRenameData.setOutletId(-1);
            nodeMenuOutletSettingsRenameData.setIpAddress(null);
            nodeMenuOutletSettingsRenameData.setName(null);
            nodeMenuOutletSettingsRenameData.setLocation(null);
            nodeMenuOutletSettingsRenameData.setContact(null);
        } else {
            nodeMenuOutletSettingsRenameData.setNodeId(nodeMenuInfo.getNodeId());
            nodeMenuOutletSettingsRenameData.setNodeType(nodeMenuInfo.getNodeType());
            nodeMenuOutletSettingsRenameData.setOutletId(dbDeviceLoad.getOutletId());
            nodeMenuOutletSettingsRenameData.setIpAddress(dbDeviceLoad.getAddress());
            nodeMenuOutletSettingsRenameData.setName(dbDeviceLoad.getName());
            nodeMenuOutletSettingsRenameData.setLocation(dbDeviceLoad.getLocation());
            nodeMenuOutletSettingsRenameData.setContact(dbDeviceLoad.getContact());
        }
        return nodeMenuOutletSettingsRenameData;
    }

    /**
     * The load must exist, and so must its device, because both are used without checks. The
     * branch is chosen by the node type sent back in the request, not by the stored load, and the
     * log is filled first because every branch passes it on or records it.
     */
    public void setNodeMenuOutletSettingsRenameData(
            NodeMenuOutletSettingsRenameData outletSettingsRenameData, DbUserActionLog addLog) {
        DbDeviceLoad dbDeviceLoad = dbDeviceLoadService.getDeviceLoadById(outletSettingsRenameData.getNodeId());
        DbDevice dbDevice = dbDeviceService.getDeviceById(dbDeviceLoad.getDeviceId());
        Misc misc = new Misc();

        // IMPORTANT to update Log Information
        addLog.setActionI18nKey("account_action__outlet_action_settings");
        addLog.setDescriptionI18nKey("account_action__dashboard_device_outlet_setting");
        addLog.setDescriptionParams(
                dbDevice.getName(),
                dbDeviceLoad.getOutletId().toString());

        // An unmatched node type falls through the empty default: the log has been filled, but
        // nothing is sent, saved or recorded.
        switch (outletSettingsRenameData.getNodeType()) {
            case TYPE_LOAD_AGENT:
                misc.setName(outletSettingsRenameData.getName());
                misc.setLocation(outletSettingsRenameData.getLocation());
                misc.setContact(outletSettingsRenameData.getContact());

                LoadAgentMenuSettings(dbDeviceLoad.getId(), dbDevice, misc, addLog);
                break;
            // Client loads are updated through a Client object sent by sendClientLoad, not through
            // a Misc.
            case TYPE_LOAD_CLIENT:
                Client client = new Client();
                client.setName(outletSettingsRenameData.getName());
                client.setLocation(outletSettingsRenameData.getLocation());
                client.setContact(outletSettingsRenameData.getContact());

                LoadClientMenuSettings(dbDeviceLoad.getId(), dbDeviceLoad, client, addLog);
                break;
            // Equipment on an agent is changed on the agent; equipment on any other device type
            // exists only in the database, so the row is updated and saved and the log written
            // here.
            case TYPE_LOAD_EQUIPMENT:
                if (dbDevice.getType() == DeviceType.AGENT) {
                    misc.setName(outletSettingsRenameData.getName());
                    misc.setLocation(outletSettingsRenameData.getLocation());
                    misc.setContact(outletSettingsRenameData.getContact());

                    LoadEquipmentMenuSettings(dbDevice, dbDeviceLoad, misc, addLog);
                } else {
                    // Non-agent devices: save the new settings to the DB directly.
                    dbDeviceLoad.setName(outletSettingsRenameData.getName());
                    dbDeviceLoad.setContact(outletSettingsRenameData.getContact());
                    dbDeviceLoad.setLocation(outletSettingsRenameData.getLocation());
                    dbDeviceLoadService.save(dbDeviceLoad);
                    addAccountActionLog(addLog);
                }
                break;
            // PDU and ATS outlets accept only a name; location and contact are sent as null.
            case TYPE_LOAD_PDU:
            case TYPE_LOAD_ATS:
                misc.setName(outletSettingsRenameData.getName());
                misc.setLocation(null);
                misc.setContact(null);

                LoadPduAtsMenuRename(dbDeviceLoad.getId(), dbDeviceLoad, misc, addLog);
                break;
            default:
        }
    }

    /**
     * Here the node id is the device id and the outlet comes from outletId, unlike the rename path
     * where the node id is a load id. The method returns false only when the device is missing;
     * both branches report true.
     */
    public boolean installLoadEquipment(NodeMenuOutletSettingsRenameData outletSettingsRenameData, DbUserActionLog addLog) {
        DbDevice dbDevice = dbDeviceService.getDeviceById(outletSettingsRenameData.getNodeId());

        if (dbDevice != null) {
            // IMPORTANT to update Log Information
            addLog.setActionI18nKey("account_action__outlet_action_install");
            addLog.setDescriptionI18nKey("account_action__dashboard_device_outlet_install");
            addLog.setDescriptionParams(
                    dbDevice.getName(),
                    outletSettingsRenameData.getOutletId().toString());

            if (dbDevice.getType() == DeviceType.AGENT) {
                Misc misc = new Misc();
                misc.setName(outletSettingsRenameData.getName());
                misc.setLocation(outletSettingsRenameData.getLocation());
                misc.setContact(outletSettingsRenameData.getContact());

                // For an agent no load row is created here; the install goes to the agent with the
                // address-and-outlet event.
                LoadEquipmentInstallMenuSettings(dbDevice, misc, outletSettingsRenameData.getOutletId(), addLog);
            } else {
                // For other device types the load is created directly: type EQUIPMENT, available,
                // no uid or refId, and the device's untouched flag copied onto it.
                DbDeviceLoad dbDeviceLoad = new DbDeviceLoad();
                dbDeviceLoad.setType(LoadType.EQUIPMENT);
                dbDeviceLoad.setAvailable(true);
                dbDeviceLoad.setName(outletSettingsRenameData.getName());
                dbDeviceLoad.setContact(outletSettingsRenameData.getContact());
                dbDeviceLoad.setLocation(outletSettingsRenameData.getLocation());
                dbDeviceLoad.setDeviceId(outletSettingsRenameData.getNodeId());
                dbDeviceLoad.setOutletId(outletSettingsRenameData.getOutletId());
                dbDeviceLoad.setUid(null);
                dbDeviceLoad.setRefId(null);
                dbDeviceLoad.setUntouched(dbDevice.isUntouched());

                // Non-agent devices: save the new load to the DB directly.
                dbDeviceLoadService.save(dbDeviceLoad);
                addAccountActionLog(addLog);
            }
            return true;
        }
        return false;
    }

    /**
     * The node id is a device id, and the outlet comes from the outlet id in the request. Values
     * are filled only for an existing outlet on a three-phase PDU; otherwise just the ids and type
     * are returned.
     */
    public NodeMenuOutletLoadThresholdData getNodeMenuOutletLoadThresholdData(NodeMenuInfo nodeMenuInfo) {
        NodeMenuOutletLoadThresholdData nodeMenuOutletLoadThresholdData = new NodeMenuOutletLoadThresholdData();

        nodeMenuOutletLoadThresholdData.setNodeId(nodeMenuInfo.getNodeId());
        nodeMenuOutletLoadThresholdData.setNodeType(nodeMenuInfo.getNodeType());
        nodeMenuOutletLoadThresholdData.setOutletId(nodeMenuInfo.getOutletId());

        DbDevice dbDevice = dbDeviceService.getDeviceById(nodeMenuInfo.getNodeId());
        DbDeviceOutlet dbDeviceOutlet = dbDeviceOutletService.getDeviceOutletByDeviceIdAndOutletId(nodeMenuInfo.getNodeId(), nodeMenuInfo.getOutletId());

        if ((dbDevice != null && dbDeviceOutlet != null) && (dbDevice.getType() == DeviceType.PDU) && dbDevice.isThreePhase()) {
            CenterManager.getInstance().queryOutletLoad(dbDevice, true);
            // The outlet row is fetched again after queryOutletLoad, so the values read are those
            // stored after the query rather than the copy loaded before it.
            DbDeviceOutlet di = dbDeviceOutletService.getDeviceOutletByDeviceIdAndOutletId(
                    nodeMenuInfo.getNodeId(), nodeMenuInfo.getOutletId());
            if (di.getOverload() != null) {
                nodeMenuOutletLoadThresholdData.setOverload(di.getOverload().toString());
            }
            if (di.getNearOverload() != null) {
                nodeMenuOutletLoadThresholdData.setNearOverload(di.getNearOverload().toString());
            }
            if (di.getLowLoad() != null) {
                nodeMenuOutletLoadThresholdData.setLowLoad(di.getLowLoad().toString());
            }
        }
        return nodeMenuOutletLoadThresholdData;
    }

    /**
     * Each outlet has its own limit, taken from its stored row. Returns a localized message with
     * that limit when validation fails, and null on success or when the device or outlet is
     * missing.
     */
    public String setNodeMenuOutletLoadThresholdData(
            NodeMenuOutletLoadThresholdData outletLoadThresholdData, DbUserActionLog addLog) {
        DbDevice dbDevice = dbDeviceService.getDeviceById(outletLoadThresholdData.getNodeId());
        DbDeviceOutlet dbDeviceOutlet =
                dbDeviceOutletService.getDeviceOutletByDeviceIdAndOutletId(
                        outletLoadThresholdData.getNodeId(), outletLoadThresholdData.getOutletId());

        if (dbDevice != null && dbDeviceOutlet != null) {
            // Check whether the new thresholds is valid.
            Integer outletOverloadLimit = dbDeviceOutlet.getOutletOverloadLimit();
            if (!checkLoadThreshold(outletOverloadLimit, outletLoadThresholdData.getOverload(),
                                    outletLoadThresholdData.getNearOverload(), outletLoadThresholdData.getLowLoad())) {
                getCookieLanguage();
                return i18nMsg.getString("upper_limit_of_outlet_overload_is__web_dashboard") + " " + outletOverloadLimit;
            }

            addLog.setActionI18nKey("account_action__outlet_action_settings");
            addLog.setDescriptionI18nKey("account_action__dashboard_device_outlet_bank_update_load_threshold");
            addLog.setDescriptionParams(
                    dbDevice.getName(),
                    outletLoadThresholdData.getOutletId().toString());

            // Only three-phase PDUs get the new thresholds applied.
            if ((dbDevice.getType() == DeviceType.PDU) && dbDevice.isThreePhase()) {
                // Only three-phase PDUs receive the new values; other devices still return null
                // after validation passes.
                CenterManager.getInstance().applyOutletLoadThreshold(dbDevice,
                        outletLoadThresholdData.getOutletId(), outletLoadThresholdData, addLog);
            }
        }
        return null;
    }

    /**
     * Here the node id is the id of a bank status row; the device is found through that row's
     * device id, while the bank id from the request is used only to build the bank's display name.
     */
    public NodeMenuBankLoadThresholdData getNodeMenuBankLoadThresholdData(NodeMenuInfo nodeMenuInfo) {
        getCookieLanguage();
        NodeMenuBankLoadThresholdData nodeMenuBankLoadThresholdData = new NodeMenuBankLoadThresholdData();

        nodeMenuBankLoadThresholdData.setNodeId(nodeMenuInfo.getNodeId());
        nodeMenuBankLoadThresholdData.setNodeType(nodeMenuInfo.getNodeType());
        nodeMenuBankLoadThresholdData.setBankId(nodeMenuInfo.getBankId());

        DbDeviceStateBankStatus dbDeviceStateBankStatus =
                dbDeviceStateBankStatusService.getDeviceStateBankStatusById(nodeMenuInfo.getNodeId());

        if (dbDeviceStateBankStatus != null) {
            DbDevice dbDevice = dbDeviceService.getDeviceById(dbDeviceStateBankStatus.getDeviceId());

            if (dbDevice != null && (dbDevice.getType() == DeviceType.PDU) && dbDevice.isThreePhase()) {
                // The bank load is queried before the name is built, and the thresholds are then
                // read from the bank status row loaded at the start of this method.
                CenterManager.getInstance().queryBankLoad(dbDevice, true);

                nodeMenuBankLoadThresholdData.setName(dbDevice.getBankName(i18nMsg, nodeMenuInfo.getBankId()));

                if (dbDeviceStateBankStatus.getOverload() != null) {
                    nodeMenuBankLoadThresholdData.setOverload(dbDeviceStateBankStatus.getOverload().toString());
                }
                if (dbDeviceStateBankStatus.getNearOverload() != null) {
                    nodeMenuBankLoadThresholdData.setNearOverload(dbDeviceStateBankStatus.getNearOverload().toString());
                }
                if (dbDeviceStateBankStatus.getLowLoad() != null) {
                    nodeMenuBankLoadThresholdData.setLowLoad(dbDeviceStateBankStatus.getLowLoad().toString());
                }
            }
        }

        return nodeMenuBankLoadThresholdData;
    }

    /**
     * Validation uses the device's bank limit, shared by all banks of that device. Returns a
     * localized message on failure and null on success or when the row or device is missing.
     */
    public String setNodeMenuBankLoadThresholdData(
            NodeMenuBankLoadThresholdData bankLoadThresholdData, DbUserActionLog addLog) {
        DbDeviceStateBankStatus dbDeviceStateBankStatus =
                dbDeviceStateBankStatusService.getDeviceStateBankStatusById(bankLoadThresholdData.getNodeId());

        if (dbDeviceStateBankStatus != null) {
            DbDevice dbDevice =
                    dbDeviceService.getDeviceById(dbDeviceStateBankStatus.getDeviceId());

            if (dbDevice != null) {
                // Check whether the new thresholds is valid.
                Integer bankOverloadLimit = dbDevice.getBankOverloadLimit();
                if (!checkLoadThreshold(bankOverloadLimit, bankLoadThresholdData.getOverload(),
                    bankLoadThresholdData.getNearOverload(), bankLoadThresholdData.getLowLoad())) {
                    getCookieLanguage();
                    return i18nMsg.getString("upper_limit_of_bank_overload_is__web_dashboard") + " " + bankOverloadLimit;
                }

                addLog.setActionI18nKey("account_action__bank_action_settings");
                addLog.setDescriptionI18nKey("account_action__dashboard_device_outlet_bank_update_load_threshold");
                addLog.setDescriptionParams(
                        dbDevice.getName(),
                        bankLoadThresholdData.getBankId().toString());

                // Only three-phase PDUs get the new thresholds applied.
                if ((dbDevice.getType() == DeviceType.PDU) && dbDevice.isThreePhase()) {
                    CenterManager.getInstance().applyBankLoadThreshold(dbDevice,
                            bankLoadThresholdData.getBankId(), bankLoadThresholdData, addLog);
                }
            }
        }
        return null;
    }

    /**
     * Returns true only when all three strings parse as integers and overload <= upperLimit,
     * nearOverload < overload, lowLoad < nearOverload and lowLoad >= 0. A null, empty or decimal
     * string makes parseInt throw and gives false. Example with limit 32: "30", "25", "5" pass;
     * "30", "30", "5" fail because near must be strictly below over; "33", "25", "5" fail on the
     * limit.
     */
    private Boolean checkLoadThreshold(Integer upperLimit, String sOverLoad, String sNearOverLoad, String sLowLoad) {
        Integer overLoad = -1;
        Integer nearOverLoad = -1;
        Integer lowLoad = -1;
        try {
            overLoad = Integer.parseInt(sOverLoad);
            nearOverLoad = Integer.parseInt(sNearOverLoad);
            lowLoad = Integer.parseInt(sLowLoad);
        } catch (NumberFormatException nfe) {
            return false;
        }

        if ((overLoad > upperLimit) ||
            (nearOverLoad >= overLoad) ||
            (lowLoad >= nearOverLoad) ||
            (lowLoad < 0)) {
            return false;
        }
        return true;
    }

    /**
     * The node id is a load id. Any exception in the lookup, in the send or in the delete,
     * including a load or device that is not found, is logged and reported as false; otherwise
     * true is returned.
     */
    public Boolean deleteLoadEquipment(Long nodeId, DbUserActionLog addLog) {
        try {
            DbDeviceLoad dbDeviceLoad = dbDeviceLoadService.getDeviceLoadById(nodeId);
            DbDevice dbDevice = dbDeviceService.getDeviceById(dbDeviceLoad.getDeviceId());

            // IMPORTANT to update Log Information
            addLog.setActionI18nKey("account_action__outlet_action_remove");
            addLog.setDescriptionI18nKey("account_action__dashboard_device_outlet_remove");
            addLog.setDescriptionParams(
                    dbDevice.getName(),
                    dbDeviceLoad.getOutletId().toString());

            // An agent is told to remove the equipment and is left to update its own state; any
            // other device type has its load row deleted here and the log recorded directly.
            if (dbDevice.getType() == DeviceType.AGENT) {
                LoadEquipmentMenuRemove(dbDevice, dbDeviceLoad, addLog);
            } else {
                // Non-agent devices: remove from the DB directly.
                dbDeviceLoadService.delete(nodeId);
                addAccountActionLog(addLog);
            }
        } catch (Exception e) {
            Logger.println(e);
            return false;
        }

        return true;
    }

    /**
     * Copies the stored user name and password of the server record into the menu data; the record
     * must exist, as it is used without a check.
     */
    public NodeMenuEsxiUpdateData getNodeMenuEsxiUpdateData(NodeMenuInfo nodeMenuInfo) {
        DbVMwareESXiHost dbEsxi = dbVMwareESXiHostService.getESXiHostById(nodeMenuInfo.getNodeId());
        NodeMenuEsxiUpdateData nodeMenuEsxiUpdateData = new NodeMenuEsxiUpdateData();

        nodeMenuEsxiUpdateData.setNodeId(nodeMenuInfo.getNodeId());
        nodeMenuEsxiUpdateData.setUsername(dbEsxi.getUserName());
        nodeMenuEsxiUpdateData.setPassword(dbEsxi.getPassword());

        return nodeMenuEsxiUpdateData;
    }

    /**
     * Returns false only when the record is missing. The alert event is published before the new
     * credentials are saved.
     */
    public Boolean setNodeMenuEsxiUpdateData(NodeMenuEsxiUpdateData esxiData) {
        DbVMwareESXiHost dbEsxi = dbVMwareESXiHostService.getESXiHostById(esxiData.getNodeId());
        if (dbEsxi == null) return false;

        SystemEvent2 systemEvent2 = new SystemEvent2(
                EventType.VMSERVER_CONNECTION_SETTING_ALERT, esxiData.getNodeId(), SystemEvent2.EventTarget.VMSERVER);
        occurSysEventProcessor("", systemEvent2);
        dbEsxi.setUserName(esxiData.getUsername());
        dbEsxi.setPassword(esxiData.getPassword());
        dbVMwareESXiHostService.save(dbEsxi);

        // Reconnect in the background with the new credentials.
        new Thread(new Runnable() {
            @Override
            public void run() {
                VMwareInventorySync.getInstance().removeSessionId(dbEsxi.getAddress());
                VMwareInventorySync.getInstance().connectAllServers();
            }
        }).start();

        // Success is reported as soon as the thread is started, not after the reconnect finishes,
        // using a new event with the same type, id and target as the published one.
        CenterContext.getInstance().eventSucceeded(new SystemEvent2(
                EventType.VMSERVER_CONNECTION_SETTING_ALERT, esxiData.getNodeId(), SystemEvent2.EventTarget.VMSERVER));

        return true;
    }

    /**
     * Like the other server record, but the port is copied as well; the record must exist, as it
     * is used without a check.
     */
    public NodeMenuVcenterUpdateData getNodeMenuVcenterUpdateData(NodeMenuInfo nodeMenuInfo) {
        DbVMwareVCenter dbVcenter = dbVMwareVCenterService.getVCenterById(nodeMenuInfo.getNodeId());
        NodeMenuVcenterUpdateData nodeMenuVcenterUpdateData = new NodeMenuVcenterUpdateData();

        nodeMenuVcenterUpdateData.setNodeId(nodeMenuInfo.getNodeId());
        nodeMenuVcenterUpdateData.setPort(dbVcenter.getPort());
        nodeMenuVcenterUpdateData.setUsername(dbVcenter.getUserName());
        nodeMenuVcenterUpdateData.setPassword(dbVcenter.getPassword());

        return nodeMenuVcenterUpdateData;
    }

    /**
     * Same flow as the other server update, with the port saved too; returns false only when the
     * record is missing.
     */
    public Boolean setNodeMenuVcenterUpdateData(NodeMenuVcenterUpdateData vcenterData) {
        DbVMwareVCenter dbVcenter = dbVMwareVCenterService.getVCenterById(vcenterData.getNodeId());
        if (dbVcenter == null) return false;

        SystemEvent2 systemEvent2 = new SystemEvent2(
                EventType.VMSERVER_CONNECTION_SETTING_ALERT, vcenterData.getNodeId(), SystemEvent2.EventTarget.VMSERVER);
        occurSysEventProcessor("", systemEvent2);

        dbVcenter.setPort(vcenterData.getPort());
        dbVcenter.setUserName(vcenterData.getUsername());
        dbVcenter.setPassword(vcenterData.getPassword());
        dbVMwareVCenterService.save(dbVcenter);

        // Reconnect in the background with the new credentials.
        new Thread(new Runnable() {
            @Override
            public void run() {
                VMwareInventorySync.getInstance().removeSessionId(dbVcenter.getAddress());
                VMwareInventorySync.getInstance().connectAllServers();
            }
        }).start();

        // Reported before the background reconnect completes, so success here means the settings
        // were saved, not that a connection was made.
        CenterContext.getInstance().eventSucceeded(new SystemEvent2(
                EventType.VMSERVER_CONNECTION_SETTING_ALERT, vcenterData.getNodeId(), SystemEvent2.EventTarget.VMSERVER));

        return true;
    }
}
