/*
 * Serves the equipment-management REST API under rest/v1/equipment. It covers device search, the
 * management tree, groups and daisy-chain groups, device lists, node control and the per-node
 * menus for devices, outlets, banks, ESXi hosts and vCenters. Each handler hands the real work to
 * EquipmentManagementOperator, NodeCtrlOperator or NodeMenuOperator. It then turns their boolean,
 * int, enum or String result into 200 OK or 400 BAD_REQUEST. Some mutating handlers write the
 * account action log here, after success, with names read through the Db*Service beans. Others
 * create a DbUserActionLog first with initActionLog and pass it to the operator to fill.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.center.database.model.filedb.DbDaisyChainGroup;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbGroup;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVCenter;
import com.alroza.ppbe.center.database.service.DbDaisyChainGroupService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbGroupService;
import com.alroza.ppbe.center.database.service.DbVMwareESXiHostService;
import com.alroza.ppbe.center.database.service.DbVMwareVCenterService;
import com.alroza.ppbe.center.web.model.equipmentManagement.DeviceRegisterData;
import com.alroza.ppbe.center.web.model.equipmentManagement.DeviceRegisterResult;
import com.alroza.ppbe.center.web.model.equipmentManagement.DeviceSNMPInfo;
import com.alroza.ppbe.center.web.model.equipmentManagement.EquipmentManagementOperator;
import com.alroza.ppbe.center.web.model.equipmentManagement.Group;
import com.alroza.ppbe.center.web.model.equipmentManagement.GroupUpdateSetting;
import com.alroza.ppbe.center.web.model.equipmentManagement.ManagementNode;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeCtrlData;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeCtrlOperator;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeCtrlResult;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeMenuBankLoadThresholdData;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeMenuDeviceLoadThresholdData;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeMenuDeviceOutletCtrlData;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeMenuDeviceSettingsData;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeMenuEsxiUpdateData;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeMenuInfo;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeMenuOperator;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeMenuOutletLoadThresholdData;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeMenuOutletSettingsRenameData;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeMenuVcenterUpdateData;
import com.alroza.ppbe.center.web.model.equipmentManagement.SearchDeviceStatement;
import com.alroza.ppbe.center.web.model.equipmentManagement.SearchedDevice;
import com.alroza.utility.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every response is produced as JSON. A bare Long or int body, such as a failure code, therefore
 * goes out as a plain JSON number.
 */
@RestController
@RequestMapping(value = "rest/v1/equipment", produces = MediaType.APPLICATION_JSON_VALUE)
public class EquipmentManagementController {

    /**
     * Sent as the 400 body by updateGroup and updateDeviceList when the device limit would be
     * exceeded. This lets the client tell a limit rejection from a plain failure, which has an
     * empty body.
     */
    final int CODE_OVER_MAX_SUPPORTED_DEVICES_AMOUNT = 1;

    /**
     * Handles search, tree, group and device operations. It also records the account action logs
     * for the handlers that log after success.
     */
    @Autowired
    private EquipmentManagementOperator operator;
    /**
     * Only nodeCtrl uses this operator.
     */
    @Autowired
    private NodeCtrlOperator nodeCtrlOperator;
    /**
     * Backs the node menu info and update endpoints. Its initActionLog also creates the log passed
     * into nodeCtrl.
     */
    @Autowired
    private NodeMenuOperator nodeMenuOperator;
    /**
     * Used after a successful group, daisy-chain or device change to resolve group names for the
     * action log parameters.
     */
    @Autowired
    private DbGroupService dbGroupService;
    @Autowired
    private DbDeviceService dbDeviceService;
    @Autowired
    private DbDaisyChainGroupService dbDaisyChainGroupService;
    @Autowired
    private DbVMwareESXiHostService dbVMwareESXiHostService;
    @Autowired
    private DbVMwareVCenterService dbVMwareVCenterService;

    /**
     * Both keys hold the same value. Every action log written by this controller passes them as
     * its menu key and page key.
     */
    private final String DASHBOARD_MENU_I18N_KEY = "dashboard__web_header";
    private final String DASHBOARD_PAGE_I18N_KEY = "dashboard__web_header";

    /**
     * Polling endpoint for a search started by POST /devices/search. Each call also prints the
     * SNMP progress monitor's current progress through Logger. Those reads have no effect on the
     * returned statement.
     */
    @GetMapping(value = "/devices/search/state")
    public ResponseEntity<SearchDeviceStatement> getSearchState() {
        SearchDeviceStatement statement = operator.getSearchState();
        Logger.println("progresssss: " + CenterManager.getInstance().getSnmpManager().getProgressMonitor().getProgress());
        return ResponseEntity.status(HttpStatus.OK)
                .body(statement);
    }

    /**
     * Only starts the search through the operator and always answers 200 with an empty body.
     * Callers must poll /devices/search/state for progress and outcome.
     */
    @PostMapping(value = "/devices/search")
    public ResponseEntity<?> searchDevices() {
        operator.searchDevices();

        return ResponseEntity.status(HttpStatus.OK)
                .body(null);
    }

    /**
     * Passes false as the only argument. The tree is returned as is, with no null check.
     */
    @GetMapping(value = "/management_tree")
    public ResponseEntity<ManagementNode> getManagementTree() {
        ManagementNode managementNode = operator.getManagementTree(false);
        return ResponseEntity.status(HttpStatus.OK)
                .body(managementNode);
    }

    /**
     * The id arrives as a bare JSON number in the request body, not as a path variable.
     */
    @PostMapping(value = "/vmware/shutdownCommandConfiguration/getSetting")
    public ResponseEntity<ManagementNode> getVmwareShutdownCommandConfigurationWithManagementTree(@RequestBody Long id) {
        ManagementNode managementNode = operator.getVmwareShutdownCommandConfigurationWithManagementTree(id);
        return ResponseEntity.status(HttpStatus.OK)
                .body(managementNode);
    }

    @GetMapping(value = "/groups")
    public ResponseEntity<List<Group>> getGroups() {
        List<Group> groups = operator.getGroupList();
        return ResponseEntity.status(HttpStatus.OK)
                .body(groups);
    }

    /**
     * A null group from the operator, such as an unknown id, is reported as 400 rather than 404.
     */
    @GetMapping(value = "/group/{id}")
    public ResponseEntity<Group> getGroup(@PathVariable("id") Long groupId) {
        Group group = operator.getGroup(groupId);
        if(group != null) {
            return ResponseEntity.status(HttpStatus.OK)
                    .body(group);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(null);
    }

    /**
     * The action log records the name from the request body, not from the group the operator
     * returned. A null result from the operator produces 400 and no log entry.
     */
    @PostMapping(value = "/group/add")
    public ResponseEntity<Group> addGroup(@RequestBody Group group) {
        Group newGroup = operator.addGroup(group);
        if(newGroup != null) {
            operator.addAccountActionLog(DASHBOARD_MENU_I18N_KEY, DASHBOARD_PAGE_I18N_KEY,
                    "account_action__group_action_add", "account_action__dashboard_group_add",
                    group.getName());
            return ResponseEntity.status(HttpStatus.OK)
                    .body(newGroup);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(null);
    }
    
    /**
     * Has three outcomes. It returns 200 when the update succeeds, 400 with code 1 when the limit
     * check fails, and 400 with an empty body when the operator reports failure. No log is written
     * here: the initialised action log is handed to updateGroupAndDevices.
     */
    @PostMapping(value = "/group/edit")
    public ResponseEntity<?> updateGroup(@RequestBody GroupUpdateSetting groupUpdateSetting) {
        // Only the addresses are extracted for the limit check. The full GroupUpdateSetting,
        // including SNMP data, goes to the operator unchanged.
        List<String> addressList = new ArrayList<>();
        for (DeviceRegisterData data : groupUpdateSetting.getDeviceAddressList()) {
            addressList.add(data.getDeviceAddress());
        }

        // The limit is checked against the group id and the requested address list before any
        // change, so a rejected request modifies nothing.
        if (!operator.isOverMaxSupportedDevicesAmount(groupUpdateSetting.getGroupInfo().getId(), addressList)) {
            DbUserActionLog actionLog = operator.initActionLog(DASHBOARD_MENU_I18N_KEY, DASHBOARD_PAGE_I18N_KEY);
            boolean result = operator.updateGroupAndDevices(groupUpdateSetting, actionLog);

            if (result) {
                return ResponseEntity.status(HttpStatus.OK)
                        .body(null);
            }
        } else {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                    .body(CODE_OVER_MAX_SUPPORTED_DEVICES_AMOUNT);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(null);
    }

    /**
     * Both ids come as request parameters in string form. A non-numeric value makes Long.valueOf
     * throw NumberFormatException before the operator is called.
     */
    @PostMapping(value = "/group/move")
    public ResponseEntity<?> moveGroup(@RequestParam("groupId") String groupIdString, @RequestParam("targetGroupId") String targetGroupIdString) {
        Long groupId = Long.valueOf(groupIdString);
        Long targetGroupId = Long.valueOf(targetGroupIdString);
        boolean result = operator.moveGroup(groupId, targetGroupId);

        if(result) {
            // Names are read only after a successful move. params[0] is the moved group's name and
            // params[1] is the destination's name, which is the order the log message keys
            // receive.
            Map<Long, DbGroup> dbGroupMap = dbGroupService.getGroupMap();
            DbGroup sourceGroup = dbGroupMap.get(groupId);
            DbGroup targetGroup = dbGroupMap.get(targetGroupId);
            String[] params = new String[2];
            params[0] = sourceGroup.getName();
            params[1] = targetGroup.getName();

            operator.addAccountActionLog(DASHBOARD_MENU_I18N_KEY, DASHBOARD_PAGE_I18N_KEY,
                    "account_action__group_action_move", "account_action__dashboard_group_move",
                    params);
            return ResponseEntity.status(HttpStatus.OK)
                    .body(null);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(null);
    }

    /**
     * The group is read before deleteGroup runs, so the logged name comes from the record as it
     * stood before removal.
     */
    @PostMapping(value = "/group/remove")
    public ResponseEntity<?> deleteGroup(@RequestBody Long id) {
        DbGroup targetGroup = dbGroupService.getGroupById(id);
        boolean result = operator.deleteGroup(id);
        if(result) {
            operator.addAccountActionLog(DASHBOARD_MENU_I18N_KEY, DASHBOARD_PAGE_I18N_KEY,
                    "account_action__group_action_remove", "account_action__dashboard_group_remove",
                    targetGroup.getName());
            return ResponseEntity.status(HttpStatus.OK)
                    .body(null);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(null);
    }

    /**
     * Parses its ids the same way as moveGroup. It reuses the group-move log keys, with the
     * daisy-chain group's name as the first parameter.
     */
    @PostMapping(value = "/group/daisychain/move")
    public ResponseEntity<?> moveDaisyChainGroup(@RequestParam("daisyChainGroupId") String daisyChainGroupIdString,
                                                 @RequestParam("targetGroupId") String targetGroupIdString) {
        Long daisyChainGroupId = Long.valueOf(daisyChainGroupIdString);
        Long targetGroupId = Long.valueOf(targetGroupIdString);
        boolean result = operator.moveDaisyChainGroup(daisyChainGroupId, targetGroupId);

        if(result) {
            // Unlike moveGroup, the moved item's name comes from the daisy-chain group service,
            // while the target name still comes from the group map.
            DbDaisyChainGroup daisyChainGroup = dbDaisyChainGroupService.getDaisyChainGroupById(daisyChainGroupId);
            Map<Long, DbGroup> dbGroupMap = dbGroupService.getGroupMap();
            DbGroup targetGroup = dbGroupMap.get(targetGroupId);
            String[] params = new String[2];
            params[0] = daisyChainGroup.getName();
            params[1] = targetGroup.getName();

            operator.addAccountActionLog(DASHBOARD_MENU_I18N_KEY, DASHBOARD_PAGE_I18N_KEY,
                    "account_action__group_action_move", "account_action__dashboard_group_move",
                    params);
            return ResponseEntity.status(HttpStatus.OK)
                    .body(null);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(null);
    }

    /**
     * The daisy-chain group is fetched before deletion so its name can be logged once the operator
     * reports success.
     */
    @PostMapping(value = "/group/daisychain/remove")
    public ResponseEntity<?> deleteDaisyChainGroup(@RequestBody Long daisyChainGroupId) {
        DbDaisyChainGroup daisyChainGroup = dbDaisyChainGroupService.getDaisyChainGroupById(daisyChainGroupId);
        boolean result = operator.deleteDaisyChainGroup(daisyChainGroupId);
        if(result) {
            operator.addAccountActionLog(DASHBOARD_MENU_I18N_KEY, DASHBOARD_PAGE_I18N_KEY,
                    "account_action__group_action_remove", "account_action__dashboard_group_remove",
                    daisyChainGroup.getName());
            return ResponseEntity.status(HttpStatus.OK)
                    .body(null);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(null);
    }

    /**
     * Returns whatever list the operator builds for the group id, always with 200.
     */
    @GetMapping(value = "/devices/{groupId}")
    public ResponseEntity<List<SearchedDevice>> getSearchDeviceList(@PathVariable("groupId") Long groupId) {
        List<SearchedDevice> devices = operator.getSearchedDeviceListWithGroupId(groupId);
        return ResponseEntity.status(HttpStatus.OK)
                .body(devices);
    }

    /**
     * Has the same body mapping as updateDeviceList but no device-limit check. It also calls
     * operator.addDevices rather than updateDeviceList.
     */
    @Deprecated
    @PostMapping(value = "/devices/add/{groupId}")
    public ResponseEntity<?> addDeviceList(
            @PathVariable("groupId") Long groupId,
            @RequestBody List<DeviceRegisterData> deviceRegisterDataList) {


        // Three parallel structures are keyed by device address. If an address appears twice, the
        // list keeps both entries and each map keeps the values of the last one.
        List<String> addressList = new ArrayList<>();
        Map<String, Short> mibTypeMap = new HashMap<>();
        Map<String, Long> snmpSettingIdMap = new HashMap<>();
        for(DeviceRegisterData data : deviceRegisterDataList) {
            addressList.add(data.getDeviceAddress());
            // Translates the request's MIB type into the stored value: 1 becomes 8, 2 becomes 9,
            // and anything else becomes 0. For example, an entry with mibType 2 at address A puts
            // A mapped to 9. Each entry needs a non-null SNMP setting and MIB type for this read
            // to succeed.
            if(data.getSnmpSetting().getMibType().intValue() == 1) {
                mibTypeMap.put(data.getDeviceAddress(), (short) 8);
            } else if(data.getSnmpSetting().getMibType().intValue() == 2) {
                mibTypeMap.put(data.getDeviceAddress(), (short) 9);
            } else {
                mibTypeMap.put(data.getDeviceAddress(), (short) 0);
            }
            // Stores the SNMP setting id per address. The operator can then attach the chosen
            // setting to each device.
            snmpSettingIdMap.put(data.getDeviceAddress(), data.getSnmpSetting().getId());
        }

        boolean result = operator.addDevices(groupId, addressList, mibTypeMap, snmpSettingIdMap);
        if(result) {
            operator.addAccountActionLog(DASHBOARD_MENU_I18N_KEY, DASHBOARD_PAGE_I18N_KEY,
                    "account_action__common_action_save", "account_action__dashboard_device_list_update");
            return ResponseEntity.status(HttpStatus.OK)
                    .body(null);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(null);
    }

    /**
     * Replaces the device list of the group in the path. The MIB type translation matches
     * addDeviceList: 1 becomes 8, 2 becomes 9, others become 0.
     */
    @PostMapping(value = "/devices/update/{groupId}")
    public ResponseEntity<?> updateDeviceList(
            @PathVariable("groupId") Long groupId,
            @RequestBody List<DeviceRegisterData> deviceRegisterDataList) {

        List<String> addressList = new ArrayList<>();
        Map<String, Short> mibTypeMap = new HashMap<>();
        Map<String, Long> snmpSettingIdMap = new HashMap<>();
        for(DeviceRegisterData data : deviceRegisterDataList) {
            addressList.add(data.getDeviceAddress());
            // For example, an entry with mibType 1 maps its address to 8, and mibType 5 maps to 0.
            if(data.getSnmpSetting().getMibType().intValue() == 1) {
                mibTypeMap.put(data.getDeviceAddress(), (short) 8);
            } else if(data.getSnmpSetting().getMibType().intValue() == 2) {
                mibTypeMap.put(data.getDeviceAddress(), (short) 9);
            } else {
                mibTypeMap.put(data.getDeviceAddress(), (short) 0);
            }
            snmpSettingIdMap.put(data.getDeviceAddress(), data.getSnmpSetting().getId());
        }

        // Runs the same limit check as updateGroup. Exceeding it returns 400 with code 1 before
        // anything is stored.
        if(!operator.isOverMaxSupportedDevicesAmount(groupId, addressList)) {
            boolean updateResult = operator.updateDeviceList(groupId, addressList, mibTypeMap, snmpSettingIdMap);

            if (updateResult) {
                // The log entry is written only when the operator reports success, with no
                // parameters beyond the two message keys.
                operator.addAccountActionLog(DASHBOARD_MENU_I18N_KEY, DASHBOARD_PAGE_I18N_KEY,
                        "account_action__common_action_save", "account_action__dashboard_device_list_update");
                return ResponseEntity.status(HttpStatus.OK)
                        .body(null);
            }
        } else {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                    .body(CODE_OVER_MAX_SUPPORTED_DEVICES_AMOUNT);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(null);
    }

    /**
     * Always answers 200. The operator call returns nothing, so this handler reports no failure of
     * its own.
     */
    @PostMapping(value = "/device/updateSnmp")
    public ResponseEntity<?> updateDeviceSnmp(@RequestBody DeviceSNMPInfo snmp) {
        operator.updateDeviceSnmp(snmp);
        return ResponseEntity.status(HttpStatus.OK)
                .body(null);
    }

    /**
     * Takes the addresses the client wants to check and returns one result list from the operator.
     * It is typically called after a device list update to see per-address registration outcomes.
     */
    @PostMapping(value = "/devices/add_result")
    public ResponseEntity<List<DeviceRegisterResult>> getAddDevicesResult(
            @RequestBody List<String> toCheckAddressList) {
        List<DeviceRegisterResult> resultList = operator.getAddDevicesResult(toCheckAddressList);
        return ResponseEntity.status(HttpStatus.OK).body(resultList);
    }

    /**
     * Parses its ids like the group moves. The device and target group are looked up only after a
     * successful move, giving the device name and destination group name as the two log
     * parameters.
     */
    @PostMapping(value = "/device/move")
    public ResponseEntity<?> moveDevice(@RequestParam("deviceId") String deviceIdString, @RequestParam("targetGroupId") String targetGroupIdString) {
        Long deviceId = Long.valueOf(deviceIdString);
        Long targetGroupId = Long.valueOf(targetGroupIdString);
        boolean result = operator.moveDevice(deviceId, targetGroupId);

        if(result) {
            DbDevice targetDevice = dbDeviceService.getDeviceById(deviceId);
            DbGroup targetGroup = dbGroupService.getGroupMap().get(targetGroupId);
            String[] params = new String[2];
            params[0] = targetDevice.getName();
            params[1] = targetGroup.getName();

            operator.addAccountActionLog(DASHBOARD_MENU_I18N_KEY, DASHBOARD_PAGE_I18N_KEY,
                    "account_action__device_action_move", "account_action__dashboard_device_move",
                    params);
            return ResponseEntity.status(HttpStatus.OK)
                    .body(null);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(null);
    }

    /**
     * The operator returns an int status where 0 means success. Any other value is sent back as
     * the 400 body so the client can show the specific reason. The device is read first so its
     * name is available for the log.
     */
    @PostMapping(value = "/device/remove")
    public ResponseEntity<?> deleteDevice(@RequestBody Long id) {
        DbDevice targetDevice = dbDeviceService.getDeviceById(id);
        // The second argument is passed as null.
        int result = operator.deleteDevice(id, null);
        if(result == 0) {
            operator.addAccountActionLog(DASHBOARD_MENU_I18N_KEY, DASHBOARD_PAGE_I18N_KEY,
                    "account_action__device_action_remove", "account_action__dashboard_device_remove",
                    targetDevice.getName());
            return ResponseEntity.status(HttpStatus.OK)
                    .body(null);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(result);
    }

    /**
     * A null body is rejected before any action log is created.
     */
    @PostMapping(value = "/node_ctrl")
    public ResponseEntity<Integer> nodeCtrl(@RequestBody NodeCtrlData sender) {
        if(sender == null)
            return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                    .body(null);

        // The log comes from the node menu operator but is filled by the node control operator
        // during processing.
        DbUserActionLog actionLog = nodeMenuOperator.initActionLog(DASHBOARD_MENU_I18N_KEY, DASHBOARD_PAGE_I18N_KEY);
        NodeCtrlResult result = nodeCtrlOperator.processNodeCtrl(sender, actionLog);
        // Both CTRL_SUCCESS and NONE count as success here. Any other result is returned as its
        // ordinal, so reordering the NodeCtrlResult constants changes the codes clients receive.
        if(result.equals(NodeCtrlResult.CTRL_SUCCESS) || result.equals(NodeCtrlResult.NONE)) {
            return ResponseEntity.status(HttpStatus.OK)
                    .body(null);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(result.ordinal());
    }

    /**
     * Info endpoints use POST because the NodeMenuInfo selector travels in the request body. The
     * data is returned without a null check.
     */
    @PostMapping(value = "/menu/device/settings/info")
    public ResponseEntity<NodeMenuDeviceSettingsData> getNodeMenuDeviceSettingsData(@RequestBody NodeMenuInfo info) {
        NodeMenuDeviceSettingsData data = nodeMenuOperator.getNodeMenuDeviceSettingsData(info);
        return ResponseEntity.status(HttpStatus.OK)
                .body(data);
    }

    /**
     * After the null check this always answers 200. The operator applies the settings and records
     * them in the action log it was given.
     */
    @PostMapping(value = "/menu/device/settings")
    public ResponseEntity<?> setNodeMenuDeviceSettingsData(@RequestBody NodeMenuDeviceSettingsData data) {
        if(data == null)
            return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                    .body(null);

        DbUserActionLog actionLog = nodeMenuOperator.initActionLog(DASHBOARD_MENU_I18N_KEY, DASHBOARD_PAGE_I18N_KEY);
        nodeMenuOperator.setNodeMenuDeviceSettingsData(data, actionLog);
        return ResponseEntity.status(HttpStatus.OK)
                .body(null);
    }

    @PostMapping(value = "/menu/device/loadThreshold/info")
    public ResponseEntity<NodeMenuDeviceLoadThresholdData> getNodeMenuDeviceLoadThresholdData(@RequestBody NodeMenuInfo info) {
        NodeMenuDeviceLoadThresholdData data = nodeMenuOperator.getNodeMenuDeviceLoadThresholdData(info);
        return ResponseEntity.status(HttpStatus.OK)
                .body(data);
    }

    /**
     * The operator returns null on success. A non-null String is a node name sent back with 400 so
     * the client can name the node whose threshold was rejected.
     */
    @PostMapping(value = "/menu/device/loadThreshold")
    public ResponseEntity<String> setNodeMenuDeviceLoadThresholdData(@RequestBody NodeMenuDeviceLoadThresholdData data) {
        if(data == null)
            return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                    .body(null);

        DbUserActionLog actionLog = nodeMenuOperator.initActionLog(DASHBOARD_MENU_I18N_KEY, DASHBOARD_PAGE_I18N_KEY);
        String nodeName = nodeMenuOperator.setNodeMenuDeviceLoadThresholdData(data, actionLog);
        if(nodeName == null) {
            return ResponseEntity.status(HttpStatus.OK)
                    .body(null);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(nodeName);
    }

    /**
     * Returns the per-outlet state list the operator builds for the selected node.
     */
    @PostMapping(value = "/menu/device/outlet/ctrl/info")
    public ResponseEntity<List<NodeMenuDeviceOutletCtrlData>> getNodeMenuDeviceOutletsStateData(@RequestBody NodeMenuInfo info) {
        List<NodeMenuDeviceOutletCtrlData> dataList = nodeMenuOperator.getNodeMenuDeviceOutletsStateData(info);
        return ResponseEntity.status(HttpStatus.OK)
                .body(dataList);
    }

    /**
     * Only CTRL_SUCCESS is accepted. Unlike nodeCtrl, a NONE result here yields 400 with its
     * ordinal.
     */
    @PostMapping(value = "/menu/device/outlet/ctrl")
    public ResponseEntity<Integer> setNodeMenuDeviceOutletCtrlData(@RequestBody List<NodeMenuDeviceOutletCtrlData> dataList) {
        if(dataList == null)
            return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                    .body(null);

        DbUserActionLog actionLog = nodeMenuOperator.initActionLog(DASHBOARD_MENU_I18N_KEY, DASHBOARD_PAGE_I18N_KEY);
        NodeCtrlResult result = nodeMenuOperator.setNodeMenuDeviceOutletCtrlData(dataList, actionLog);

        if(result.equals(NodeCtrlResult.CTRL_SUCCESS)) {
            return ResponseEntity.status(HttpStatus.OK)
                    .body(null);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(result.ordinal());
    }

    /**
     * Returns current outlet naming data for the menu dialog.
     */
    @PostMapping(value = "/menu/outlet/settings/info")
    public ResponseEntity<NodeMenuOutletSettingsRenameData> getNodeMenuOutletSettingsRenameData(@RequestBody NodeMenuInfo info) {
        NodeMenuOutletSettingsRenameData data = nodeMenuOperator.getNodeMenuOutletSettingsRenameData(info);
        return ResponseEntity.status(HttpStatus.OK)
                .body(data);
    }

    /**
     * Always answers 200 once the body is non-null. The rename itself is not checked for success.
     */
    @PostMapping(value = "/menu/outlet/settings")
    public ResponseEntity<?> setNodeMenuOutletSettingsRenameData(@RequestBody NodeMenuOutletSettingsRenameData data) {
        if(data == null) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                    .body(null);
        }

        DbUserActionLog actionLog = nodeMenuOperator.initActionLog(DASHBOARD_MENU_I18N_KEY, DASHBOARD_PAGE_I18N_KEY);
        nodeMenuOperator.setNodeMenuOutletSettingsRenameData(data, actionLog);
        return ResponseEntity.status(HttpStatus.OK)
                .body(null);
    }

    /**
     * Reuses the outlet rename payload to describe the equipment to install. There is no null
     * check before the operator call, and the operator's boolean decides the status.
     */
    @PostMapping(value = "/menu/outlet/install")
    public ResponseEntity<?> installLoadEquipment(@RequestBody NodeMenuOutletSettingsRenameData data) {
        DbUserActionLog actionLog = nodeMenuOperator.initActionLog(DASHBOARD_MENU_I18N_KEY, DASHBOARD_PAGE_I18N_KEY);
        boolean result = nodeMenuOperator.installLoadEquipment(data, actionLog);

        if(result) {
            return ResponseEntity.status(HttpStatus.OK)
                    .body(null);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(null);
    }

    /**
     * Outlet thresholds follow the same read pattern as the device and bank thresholds.
     */
    @PostMapping(value = "/menu/outlet/loadThreshold/info")
    public ResponseEntity<NodeMenuOutletLoadThresholdData> getNodeMenuOutletLoadThresholdData(@RequestBody NodeMenuInfo info) {
        NodeMenuOutletLoadThresholdData data = nodeMenuOperator.getNodeMenuOutletLoadThresholdData(info);
        return ResponseEntity.status(HttpStatus.OK)
                .body(data);
    }

    /**
     * Same contract as the device threshold setter: null means success, and a node name means 400
     * with that name.
     */
    @PostMapping(value = "/menu/outlet/loadThreshold")
    public ResponseEntity<String> setNodeMenuOutletLoadThresholdData(@RequestBody NodeMenuOutletLoadThresholdData data) {
        if(data == null)
            return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                    .body(null);

        DbUserActionLog actionLog = nodeMenuOperator.initActionLog(DASHBOARD_MENU_I18N_KEY, DASHBOARD_PAGE_I18N_KEY);
        String nodeName = nodeMenuOperator.setNodeMenuOutletLoadThresholdData(data, actionLog);
        if(nodeName == null) {
            return ResponseEntity.status(HttpStatus.OK)
                    .body(null);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(nodeName);
    }

    /**
     * Bank threshold data is read through NodeMenuInfo in the same way as outlet and device data.
     */
    @PostMapping(value = "/menu/bank/loadThreshold/info")
    public ResponseEntity<NodeMenuBankLoadThresholdData> getNodeMenuBankLoadThresholdData(@RequestBody NodeMenuInfo info) {
        NodeMenuBankLoadThresholdData data = nodeMenuOperator.getNodeMenuBankLoadThresholdData(info);
        return ResponseEntity.status(HttpStatus.OK)
                .body(data);
    }

    /**
     * Same null-on-success convention as the other threshold setters. A returned node name is
     * passed to the client in the 400 body.
     */
    @PostMapping(value = "/menu/bank/loadThreshold")
    public ResponseEntity<String> setNodeMenuBankLoadThresholdData(@RequestBody NodeMenuBankLoadThresholdData data) {
        if(data == null)
            return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                    .body(null);

        DbUserActionLog actionLog = nodeMenuOperator.initActionLog(DASHBOARD_MENU_I18N_KEY, DASHBOARD_PAGE_I18N_KEY);
        String nodeName = nodeMenuOperator.setNodeMenuBankLoadThresholdData(data, actionLog);
        if(nodeName == null) {
            return ResponseEntity.status(HttpStatus.OK)
                    .body(null);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(nodeName);
    }

    /**
     * The equipment id is a bare JSON number in the body. The operator fills the action log, and
     * only its boolean decides the status.
     */
    @PostMapping(value = "/outlet/equipment/remove")
    public ResponseEntity<?> deleteLoadEquipment(@RequestBody Long equipmentId) {
        DbUserActionLog actionLog = nodeMenuOperator.initActionLog(DASHBOARD_MENU_I18N_KEY, DASHBOARD_PAGE_I18N_KEY);
        boolean result = nodeMenuOperator.deleteLoadEquipment(equipmentId, actionLog);

        if(result) {
            return ResponseEntity.status(HttpStatus.OK)
                    .body(null);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(null);
    }

    /**
     * Returns the editable ESXi host data for the selected node.
     */
    @PostMapping(value = "/menu/esxi/update/info")
    public ResponseEntity<NodeMenuEsxiUpdateData> getNodeMenuEsxiUpdateData(@RequestBody NodeMenuInfo info) {
        NodeMenuEsxiUpdateData data = nodeMenuOperator.getNodeMenuEsxiUpdateData(info);
        return ResponseEntity.status(HttpStatus.OK)
                .body(data);
    }

    /**
     * Unlike the other menu setters, no action log is passed to the operator. The log is written
     * here, only after success.
     */
    @PostMapping(value = "/menu/esxi/update")
    public ResponseEntity<?> setNodeMenuEsxiUpdateData(@RequestBody NodeMenuEsxiUpdateData data) {
        if(data == null)
            return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                    .body(null);

        boolean result = nodeMenuOperator.setNodeMenuEsxiUpdateData(data);
        if(result) {
            // The host is looked up by the node id from the request after the update, so the
            // logged name is the one stored after the change.
            DbVMwareESXiHost esxiHost = dbVMwareESXiHostService.getESXiHostById(data.getNodeId());
            operator.addAccountActionLog(DASHBOARD_MENU_I18N_KEY, DASHBOARD_PAGE_I18N_KEY,
                    "account_action__esxi_action_update", "account_action__dashboard_esxi_update",
                    esxiHost.getName());

            return ResponseEntity.status(HttpStatus.OK)
                    .body(null);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(null);
    }

    /**
     * Returns the editable vCenter data for the selected node.
     */
    @PostMapping(value = "/menu/vcenter/update/info")
    public ResponseEntity<NodeMenuVcenterUpdateData> getNodeMenuVcenterUpdateData(@RequestBody NodeMenuInfo info) {
        NodeMenuVcenterUpdateData data = nodeMenuOperator.getNodeMenuVcenterUpdateData(info);
        return ResponseEntity.status(HttpStatus.OK)
                .body(data);
    }

    /**
     * Mirrors the ESXi update. The operator returns only a boolean, and the action log is written
     * here after success.
     */
    @PostMapping(value = "/menu/vcenter/update")
    public ResponseEntity<?> setNodeMenuVcenterUpdateData(@RequestBody NodeMenuVcenterUpdateData data) {
        if(data == null)
            return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                    .body(null);

        boolean result = nodeMenuOperator.setNodeMenuVcenterUpdateData(data);
        if(result) {
            // The vCenter is read after the update by the request's node id, so the log shows its
            // name as stored after the change.
            DbVMwareVCenter vCenter = dbVMwareVCenterService.getVCenterById(data.getNodeId());
            operator.addAccountActionLog(DASHBOARD_MENU_I18N_KEY, DASHBOARD_PAGE_I18N_KEY,
                    "account_action__vcenter_action_update", "account_action__dashboard_vcenter_update",
                    vCenter.getName());

            return ResponseEntity.status(HttpStatus.OK)
                    .body(null);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(null);
    }

}
