package com.alroza.ppbe.center.web.model.equipmentManagement;

import com.alroza.ppbe.center.core.DeviceEventSummary;
import com.alroza.ppbe.center.core.VMwareInventorySync;
import com.alroza.ppbe.center.core.dispatch.EventMessageFormatter;
import com.alroza.ppbe.center.core.DeviceRegisterManager;
import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;
import com.alroza.ppbe.center.core.xml.facility.structure.vmware.ServerState;
import com.alroza.ppbe.center.core.xml.facility.structure.vmware.VappState;
import com.alroza.ppbe.center.core.xml.facility.structure.vmware.VmNodeType;
import com.alroza.ppbe.center.core.xml.facility.structure.vmware.VmState;
import com.alroza.ppbe.center.database.model.field.BatteryState;
import com.alroza.ppbe.center.database.model.field.BatteryTestRunning;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.field.InputState;
import com.alroza.ppbe.center.database.model.field.LoadState;
import com.alroza.ppbe.center.database.model.field.VmwareShutdownCommandNodeType;
import com.alroza.ppbe.center.database.model.filedb.DbDaisyChainGroup;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceAccessoryEnvironment;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceAccessoryEnvironmentContact;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceProperty;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceState;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateBankStatus;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateBattery;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateEnvironment;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInputAtsSourceStatus;
import com.alroza.ppbe.center.database.model.filedb.DbGroup;
import com.alroza.ppbe.center.database.model.filedb.DbSNMPSetting;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareAction;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareCluster;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwarePowerSupplyConfiguration;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareServer;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownCommandConfiguration;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownSetting;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareStorage;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVApp;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVCenter;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVirtualMachine;
import com.alroza.ppbe.center.database.service.DbDaisyChainGroupService;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbDeviceOutletService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbDeviceStateBankStatusService;
import com.alroza.ppbe.center.database.service.DbDeviceStateBatteryService;
import com.alroza.ppbe.center.database.service.DbGroupService;
import com.alroza.ppbe.center.database.service.DbSNMPService;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.database.service.DbVMwareActionsService;
import com.alroza.ppbe.center.database.service.DbVMwareESXiHostService;
import com.alroza.ppbe.center.database.service.DbVMwarePowerSupplyConfigurationService;
import com.alroza.ppbe.center.database.service.DbVMwareServerService;
import com.alroza.ppbe.center.database.service.DbVMwareShutdownCommandConfigurationService;
import com.alroza.ppbe.center.database.service.DbVMwareVCenterService;
import com.alroza.ppbe.center.web.controller.rest.v1.SearchDeviceState;
import com.alroza.ppbe.center.web.model.OperatorBase;
import com.alroza.ppbe.center.web.model.snmpSettings.SNMPSetting;
import com.alroza.ppbe.core.explore.ExplorerState;
import com.alroza.ppbe.core.explore.AgentDevice;
import com.alroza.ppbe.core.explore.DeviceExplorer;
import com.alroza.ppbe.core.explore.ExploreConfig;
import com.alroza.ppbe.core.explore.ExploreTask;
import com.alroza.ppbe.core.event.EventType;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.CoreState;
import com.alroza.ppbe.core.team.i18nMessages;
import com.alroza.ppbe.core.team.DeviceRegistration;
import com.alroza.ppbe.database.service.DbActionsService;
import com.alroza.utility.Logger;
import com.alroza.utility.net.LocalNetworkInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EquipmentManagementOperator extends OperatorBase {

    /**
     * Text shown for a battery runtime that is not above 0; convertRuntime2String returns it for
     * zero, negative and unsupported runtimes, and it starts as the result there.
     */
    final String NOT_AVAILABLE = "N/A";
    
    @Autowired
    private DbGroupService dbGroupService;
    
    @Autowired
    private DbDaisyChainGroupService dbDaisyChainGroupService;
    
    @Autowired
    private DbDeviceService dbDeviceService;
    
    @Autowired
    private DbDeviceLoadService dbDeviceLoadService;

    @Autowired
    private DbVMwareServerService dbVMwareServerService;
    
    @Autowired
    private DbVMwareVCenterService dbVMwareVCenterService;
    
    @Autowired
    private DbVMwareESXiHostService dbVMwareESXiHostService;
    
    @Autowired
    private DbVMwareActionsService dbVMwareActionsService;
    
    @Autowired
    private DbSystemPreferenceService dbSystemPreferenceService;
    
    @Autowired
    private DbDeviceOutletService dbDeviceOutletService;
    
    @Autowired
    private DbActionsService dbActionService;

    @Autowired
    private DbDeviceStateBankStatusService dbDeviceStateBankStatusService;
    
    @Autowired
    private DbDeviceStateBatteryService dbDeviceStateBatteryService;
    
    @Autowired
    private DbSNMPService dbSNMPService;
    
    @Autowired
    private DbVMwarePowerSupplyConfigurationService dbVMwarePowerSupplyConfigurationService;

    @Autowired
    private DbVMwareShutdownCommandConfigurationService dbVMwareShutdownCommandConfigurationService;
    
    /**
     * Both composers are built once in the constructor from the inherited locale and i18nMsg and
     * shared by every brief and menu this bean produces; they turn numeric state and event codes
     * into text and build the context menus.
     */
    EventMessageFormatter descComposer = null;
    MenuComposer menuComposer = null;

    /**
     * Fallback readings for a UPS brief; composeDeviceUpsBrief starts from these and replaces each
     * one only with a reported value that is neither null nor -1.
     */
    private final float UPS_INPUT_VOLT_DEFAULT = 120;
    private final float UPS_OUTPUT_VOLT_DEFAULT = 120;
    public static final int UPS_BATTERY_DEFAULT = 100;
    /**
     * Default runtime in seconds: 90 * 60 = 5400, which convertRuntime2String renders as "1h30m".
     */
    public static final long UPS_BATTERY_RUNTIME_DEFAULT = 90 * 60;
    private final int UPS_LOAD_DEFAULT = 50;
    private final float UPS_LOAD_CURRENT_DEFAULT = 100;

    /**
     * Starting PDU current in composeDevicePduBrief; it is replaced by the reported load current
     * or cleared to null when none is reported, so it never survives to the brief.
     */
    private final float PDU_LOAD_CURRENT_DEFAULT = (float) 2.5;
    private final boolean PDU_OUTLET_ON_DEFAULT = true;
    private final int PDU_INIT_OUTLETS_SIZE = 8;

    /**
     * i18n key for the name of an outlet node that has no configured load.
     */
    private String I18N_KEY_NOT_USING = "not_using";
    private String I18N_KEY_RUNTIME_INSUFFICIENT = "AVAILABLE_RUNTIME_INSUFFICIENT_DESCRIPTION";
    
    /**
     * Uptime arithmetic in translateTimeToString counts 100 ticks per second, so a day is
     * 8,640,000 ticks, an hour 360,000 and a minute 6,000.
     */
    public int DAY_IN_TICKS = 86400 * 100;
    public int HOUR_IN_TICKS = 3600 * 100;
    public int MIN_IN_TICKS = 60 * 100;
    
    /**
     * Single-letter input status codes of an accessory environment sensor; traverseDevice and
     * composeDeviceAccessoryEnvironmentBrief compare each sensor's input status with them.
     */
    public static final String  ENVIRONMENT_STATUS_NORMAL = "m";
    public static final String  ENVIRONMENT_STATUS_NO_RESPONSE = "r";
    public static final String  ENVIRONMENT_STATUS_HIGH_TEMPERATURE = "h";
    public static final String  ENVIRONMENT_STATUS_LOW_TEMPERATURE = "l";
    public static final String  ENVIRONMENT_STATUS_HIGH_HUMIDITY = "g";
    public static final String  ENVIRONMENT_STATUS_LOW_HUMIDITY = "w";
    
    /**
     * Return codes of deleteDevice: 0 on success, -2 when the id has no stored device, -3 when an
     * available VMware power supply configuration still refers to the device.
     */
    private final int CODE_SUCCESS = 0;
    private final int CODE_FAIL = -1;
    private final int CODE_DEVICE_NOT_EXIST = -2;
    private final int CODE_DEVICE_IN_USED = -3;

    /**
     * Runs after the OperatorBase constructor, so the composers see the inherited locale and
     * i18nMsg as that constructor left them; nothing in this class rebuilds the two composers
     * later.
     */
    public EquipmentManagementOperator() {
        descComposer = new EventMessageFormatter(locale, i18nMsg);
        menuComposer = new MenuComposer(locale, i18nMsg);
    }
    
    /**
     * Builds the VMware-only tree (isVCenterSetting true) and then fills each node's configuration
     * from the shutdown-command records of one VMware configuration. The tree has to exist first
     * because the settings are written into the NodeVmwareConfiguration objects its nodes already
     * hold.
     */
    public ManagementNode getVmwareShutdownCommandConfigurationWithManagementTree(Long vmwareConfigurationId) {
        ManagementNode root = getManagementTree(true);
        // Keyed by the UUID that traverseVmwareNode asks the same service to derive for each node;
        // a null or empty map leaves only the configuration id set on the nodes.
        Map<String, DbVMwareShutdownCommandConfiguration> shutdownCommandMap = dbVMwareShutdownCommandConfigurationService.getShutdownCommandConfigurationsMapByVmwareConfigurationId(vmwareConfigurationId);
        traverseVmwareNode(root, shutdownCommandMap, vmwareConfigurationId, null);
        return root;
    }
    
    private boolean compareString(String str1, String str2) {
        if(str1 == null || str2 == null) {
            return false;
        }
        if(str1.trim().isEmpty() || str2.trim().isEmpty()) {
            return false;
        }
        if(str1.trim().equals(str2.trim())) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Depth-first: each child subtree is finished before the node itself is handled. The nearest
     * vCenter above a node supplies vCenterIp for its subtree, and VM children whose address
     * matches it or the local host address are flagged. The node's own configuration then receives
     * the configuration id and, when a stored record with matching key, object id and object type
     * exists, its shutdown and command settings.
     */
    private void traverseVmwareNode(ManagementNode node, Map<String, DbVMwareShutdownCommandConfiguration> vmwareShutdownCommandMap, Long vmwareConfigurationId, String vCenterIp) {
        if(node == null) {
            return;
        }
        // Local host address, looked up again on each call; a VM child whose address equals it is
        // marked as the management host itself.
        String mgtIp = LocalNetworkInfo.getInstance().getLocalhostIpContent();
        if(node.getChildrenNodeList() != null && !node.getChildrenNodeList().isEmpty()) {
            // Only set while still null, so a subtree keeps the address of the first vCenter met
            // on the way down; nodes outside any vCenter pass null, and compareString then returns
            // false for every VM.
            if(vCenterIp == null && node.getType().equals(ManagementNodeType.TYPE_VCENTER)) {
                vCenterIp = node.getAddress();
            }
            for(ManagementNode m : node.getChildrenNodeList()) {
                traverseVmwareNode(m, vmwareShutdownCommandMap, vmwareConfigurationId, vCenterIp);
                // Child configurations are examined after recursing into the child; nodes without
                // one, such as groups, vCenters and clusters without vSAN, are skipped here.
                NodeVmwareConfiguration nodeVmwareConfiguration = m.getNodeVmwareConfiguration();
                if(nodeVmwareConfiguration == null) {
                    continue;
                }
                // Only VM nodes whose configuration has the VM node type can be flagged as the
                // vCenter itself or as the management host.
                if(m.getType().equals(ManagementNodeType.TYPE_VM) && nodeVmwareConfiguration.getNodeType().equals(VmwareShutdownCommandNodeType.VM)) {
                    if(compareString(m.getAddress(), vCenterIp)) {
                        nodeVmwareConfiguration.setVcenterSelf(true);
                    }
                    if(compareString(m.getAddress(), mgtIp)) {
                        nodeVmwareConfiguration.setMgtSelf(true);
                    }
                }
            }
        }
        // Nodes without a configuration, or whose node id is null or not positive, are left as
        // they are and never get the configuration id.
        NodeVmwareConfiguration nodeVmwareConfiguration = node.getNodeVmwareConfiguration();
        if(nodeVmwareConfiguration == null) {
            return;
        }
        if(nodeVmwareConfiguration.getNodeId() == null) {
            return;
        }
        if(nodeVmwareConfiguration.getNodeId() <= 0) {
            return;
        }
        // Set before the map checks, so every configured node carries the configuration id even
        // when no shutdown-command records are stored.
        nodeVmwareConfiguration.setVmwareConfigurationId(vmwareConfigurationId);
        if(vmwareShutdownCommandMap == null) {
            return;
        }
        if(vmwareShutdownCommandMap.isEmpty()) {
            return;
        }
        // The service derives the record key from configuration id, node type, node id, object
        // type and object id; a null key, or a key absent from the map, means this node has no
        // stored settings and keeps its defaults.
        String uuid = dbVMwareShutdownCommandConfigurationService.getDbVMwareShutdownCommandConfigurationUUID(vmwareConfigurationId, nodeVmwareConfiguration.getNodeType(), nodeVmwareConfiguration.getNodeId(), nodeVmwareConfiguration.getObjectType(), nodeVmwareConfiguration.getObjectId());
        if(uuid == null) {
            return;
        }
        DbVMwareShutdownCommandConfiguration dbVMwareShutdownCommandConfiguration = vmwareShutdownCommandMap.get(uuid);
        if(dbVMwareShutdownCommandConfiguration == null) {
            return;
        }
        // A record is applied only when object id and object type both match after trimming; blank
        // values count as mismatches, so a node without an object id never takes stored settings.
        if(!compareString(nodeVmwareConfiguration.getObjectId(), dbVMwareShutdownCommandConfiguration.getObjectId())) {
            return;
        }
        if(!compareString(nodeVmwareConfiguration.getObjectType(), dbVMwareShutdownCommandConfiguration.getObjectType())) {
            return;
        }
        nodeVmwareConfiguration.setShutdownActived(dbVMwareShutdownCommandConfiguration.isShutdownActived());
        nodeVmwareConfiguration.setShutdownDelay(dbVMwareShutdownCommandConfiguration.getShutdownDelay());
        nodeVmwareConfiguration.setCommandActived(dbVMwareShutdownCommandConfiguration.isCommandActived());
        // The command file is shown without its extension: everything from the last dot on is
        // dropped, e.g. "stop_vm.sh" becomes "stop_vm"; a null or empty name passes through
        // unchanged.
        String commandFile = dbVMwareShutdownCommandConfiguration.getCommandFile();
        if(commandFile != null && !commandFile.isEmpty()) {
            commandFile = commandFile.substring(0, commandFile.lastIndexOf("."));
        }
        nodeVmwareConfiguration.setCommandFile(commandFile);
        nodeVmwareConfiguration.setCommandDelay(dbVMwareShutdownCommandConfiguration.getCommandDelay());
    }

    /**
     * With isVCenterSetting false it loads the device, daisy-chain, load and bank maps and builds
     * the full tree with summaries. With true those maps stay empty, group briefs and menus are
     * skipped, and only groups plus VMware nodes appear.
     */
    public ManagementNode getManagementTree(boolean isVCenterSetting) {

        getCookieLanguage();

        Map<Long, DbGroup> groupMap = dbGroupService.getGroupMap();
        Map<Long, List<DbDevice>> deviceMapWithGroupId = new HashMap<>();
        Map<Long, List<DbDaisyChainGroup>> daisyChainGroupMapWithParentId = new HashMap<>();
        Map<Long, List<DbDevice>> daisyChainMapWithDaisyChainGroupId = new HashMap<>();
        // Keyed by device id, then by outlet id or bank id; traverseDevice looks up outlets
        // 1..outletNumber and banks 1..bankNumber in them, and a missing inner map means no loads
        // or bank states for that device.
        Map<Long, Map<Integer, DbDeviceLoad>> allDeviceLoadMap = new HashMap<>();
        Map<Long, Map<Integer, DbDeviceStateBankStatus>> allDeviceStateBankStatusMap = new HashMap<>();

        if (!isVCenterSetting) {
            // Loaded once so the recursion finds devices, loads and bank states of every group by
            // id instead of querying per group.
            deviceMapWithGroupId = dbDeviceService.getDeviceListWithGroupId();
            daisyChainGroupMapWithParentId = dbDaisyChainGroupService.getDaisyChainGroupListWithParentId();
            daisyChainMapWithDaisyChainGroupId = dbDeviceService.getDeviceListWithDaisyChainGroupId();
            allDeviceLoadMap = dbDeviceLoadService.getAllDeviceLoadMapWithDeviceId();
            allDeviceStateBankStatusMap = dbDeviceStateBankStatusService.getAllDeviceStateBankStatusMap();
        }
        // VMware maps are loaded in both modes because the vCenter-setting tree consists of them.
        Map<Long, List<DbVMwareESXiHost>> esxiMapWithGroupId = dbVMwareESXiHostService.getHostMapWithGroupId();
        Map<Long, List<DbVMwareVCenter>> vcenterMapWithGroupId = dbVMwareVCenterService.getVCenterMapWithGroupId();

        // The root group is looked up by id -1 in the group map; every other node hangs beneath
        // the node built from it.
        ManagementNode root = traverseGroup(groupMap.get(-1L), daisyChainGroupMapWithParentId, daisyChainMapWithDaisyChainGroupId, deviceMapWithGroupId, allDeviceLoadMap, allDeviceStateBankStatusMap, esxiMapWithGroupId, vcenterMapWithGroupId, isVCenterSetting);

        return root;
    }
    
    /**
     * Builds one group node and, recursively, its subtree. Order: child groups first, then
     * daisy-chain groups with their member devices, then plain devices, standalone ESXi hosts and
     * vCenters. The group's output load and state counts are gathered last so they can read the
     * briefs of all children, including child groups whose own summaries their recursive calls
     * have already gathered.
     */
    private ManagementNode traverseGroup(DbGroup dbGroup,
            Map<Long, List<DbDaisyChainGroup>> daisyChainGroupMapWithParentId,
            Map<Long, List<DbDevice>> daisyChainMapWithDaisyChainGroupId,
            Map<Long, List<DbDevice>> deviceMapWithGroupId,
            Map<Long, Map<Integer, DbDeviceLoad>> allDeviceLoadMap,
            Map<Long, Map<Integer, DbDeviceStateBankStatus>> allDeviceStateBankStatusMap,
            Map<Long, List<DbVMwareESXiHost>> esxiMapWithGroupId,
            Map<Long, List<DbVMwareVCenter>> vcenterMapWithGroupId,
            boolean isVCenterSetting
            ) {

        // The node's own brief (energy consumption of the group and its descendants) is composed
        // before any child exists; output load and state counts are added to that brief at the
        // end.
        ManagementNode managementNode = composeGroupNode(dbGroup, deviceMapWithGroupId, allDeviceLoadMap, esxiMapWithGroupId, vcenterMapWithGroupId, isVCenterSetting);

        // Each child group is completely built, summaries included, before it is added, so
        // gatherGroupBriefOutputLoad of this group can sum the child's totals.
        dbGroup.getChildrenGroupList().forEach(childGroup -> {
            ManagementNode childNode = traverseGroup(childGroup, daisyChainGroupMapWithParentId, daisyChainMapWithDaisyChainGroupId, deviceMapWithGroupId, allDeviceLoadMap, allDeviceStateBankStatusMap, esxiMapWithGroupId, vcenterMapWithGroupId, isVCenterSetting);
            // Parent id and parent type are both recorded because node ids come from different
            // record kinds such as groups, devices and hosts.
            childNode.setParentId(managementNode.getId());
            childNode.setParentType(managementNode.getType());
            managementNode.getChildrenNodeList().add(childNode);
        });

        if (!isVCenterSetting) {
            // Daisy-chain groups sit under the group named by their parent id; their member
            // devices come from a separate map keyed by daisy-chain group id.
            List<DbDaisyChainGroup> daisyChainGroupList = daisyChainGroupMapWithParentId.get(dbGroup.getId());
            if (daisyChainGroupList != null) {
                daisyChainGroupList.forEach(daisyChainGroup -> {
                    ManagementNode daisyChainGroupNode = composeDaisyChainGroupNode(daisyChainGroup, daisyChainMapWithDaisyChainGroupId, allDeviceLoadMap, esxiMapWithGroupId, vcenterMapWithGroupId);
                    daisyChainGroupNode.setParentId(managementNode.getId());
                    daisyChainGroupNode.setParentType(managementNode.getType());
                    managementNode.getChildrenNodeList().add(daisyChainGroupNode);

                    List<DbDevice> daisyChainDeviceList = daisyChainMapWithDaisyChainGroupId.get(daisyChainGroup.getId());
                    if (daisyChainDeviceList != null) {
                        daisyChainDeviceList.forEach(daisyChainDevice -> {
                            // Members are parented to the daisy-chain node, not to the group, so
                            // the group reaches them only through that node's summaries.
                            ManagementNode daisyChainDeviceNode = traverseDevice(daisyChainDevice, allDeviceLoadMap, allDeviceStateBankStatusMap);
                            daisyChainDeviceNode.setParentId(daisyChainGroupNode.getId());
                            daisyChainDeviceNode.setParentType(daisyChainGroupNode.getType());
                            daisyChainGroupNode.getChildrenNodeList().add(daisyChainDeviceNode);
                        });
                    }

                    // Sums the members' output load into the daisy-chain node; it must run after
                    // all members are added, and before this group's own summary reads it.
                    gatherDaisyChainGroupBriefOutputLoad(daisyChainGroupNode);
                });
            }

            List<DbDevice> deviceList = deviceMapWithGroupId.get(dbGroup.getId());
            if (deviceList != null) {
                deviceList.forEach(device -> {
                    // Devices marked as daisy-chain members are skipped here because they are
                    // already shown under their daisy-chain group node.
                    if (!device.isDaisyChainDevice()) {
                        ManagementNode deviceNode = traverseDevice(device, allDeviceLoadMap, allDeviceStateBankStatusMap);
                        deviceNode.setParentId(managementNode.getId());
                        deviceNode.setParentType(managementNode.getType());
                        managementNode.getChildrenNodeList().add(deviceNode);
                    }
                });
            }
        }

        // Add ESXi and vCenter Node
        List<DbVMwareESXiHost> esxiList = esxiMapWithGroupId.get(dbGroup.getId());
        if (esxiList != null) {
            esxiList.forEach(dbVMwareESXiHost -> {
                // A vCenter id of -1 marks a standalone host; hosts managed by a vCenter are added
                // under that vCenter by traverseVCenter instead of here.
                if (dbVMwareESXiHost.getVCenterId() == -1) {
                    ManagementNode esxiNode = traverseESXiHost(dbVMwareESXiHost);
                    esxiNode.setParentId(managementNode.getId());
                    esxiNode.setParentType(managementNode.getType());
                    managementNode.getChildrenNodeList().add(esxiNode);
                }
            });
        }

        List<DbVMwareVCenter> vcenterList = vcenterMapWithGroupId.get(dbGroup.getId());
        if (vcenterList != null) {
            vcenterList.forEach(dbVMwareVCenter -> {
                // vCenter nodes are built in both modes; the flag only decides whether storage
                // nodes are added and whether vSAN cluster hosts are hidden.
                ManagementNode vcenterNode = traverseVCenter(dbVMwareVCenter, isVCenterSetting);
                vcenterNode.setParentId(managementNode.getId());
                vcenterNode.setParentType(managementNode.getType());
                managementNode.getChildrenNodeList().add(vcenterNode);
            });
        }

        // Group nodes have no brief in vCenter-setting mode, and both methods read and write that
        // brief, so the summaries are limited to the full tree.
        if (!isVCenterSetting) {
            gatherGroupBriefOutputLoad(managementNode);
            gatherGroupBriefStatistics(managementNode);
        }

        return managementNode;
    }
    
    /**
     * Builds a device node and its children in a fixed order: three-phase PDU banks, then one node
     * per outlet (a placeholder when no load is configured), then one node per accessory
     * environment sensor.
     */
    private ManagementNode traverseDevice(DbDevice dbDevice,
            Map<Long, Map<Integer, DbDeviceLoad>> allDeviceLoadMap, 
            Map<Long, Map<Integer, DbDeviceStateBankStatus>> allDeviceStateBankStatusMap) {
        // The device node itself carries the device brief and the device context menu; children
        // are appended to its list below.
        ManagementNode deviceNode = composeDeviceNode(dbDevice, allDeviceLoadMap);
        
        /*
         * Bank for PDU Node
         */
        Map<Integer, DbDeviceStateBankStatus> dbDeviceStateBankStatuses = allDeviceStateBankStatusMap.get(dbDevice.getId());
        if (dbDeviceStateBankStatuses != null) {
            // Bank ids run from 1 to the device's bank number; a node is added only for a
            // three-phase PDU with a stored status for that bank, so other devices get no bank
            // children even when statuses exist.
            for (int bankId = 1; bankId <= dbDevice.getBankNumber(); bankId++) {
                DbDeviceStateBankStatus dbDeviceStateBankStatus = dbDeviceStateBankStatuses.get(bankId);
                ManagementNode deviceBankNode = null;
                if (dbDeviceStateBankStatus != null) {
                    if (dbDevice.getType() == DeviceType.PDU && dbDevice.isThreePhase()) {
                        deviceBankNode = composeBankNode(dbDevice, dbDeviceStateBankStatus);
                    }
                }
                if (deviceBankNode != null) {
                    deviceBankNode.setParentId(deviceNode.getId());
                    deviceBankNode.setParentType(deviceNode.getType());
                    deviceNode.getChildrenNodeList().add(deviceBankNode);
                }
            }
        }
        
        // Null when the device has no stored loads; every outlet then gets a placeholder node.
        Map<Integer, DbDeviceLoad> loadMap = allDeviceLoadMap.get(dbDevice.getId());

        // Load Node
        if (dbDevice.getProperty() != null) {
            // Outlet ids are 1-based and every outlet up to the property's outlet number gets a
            // node, so an 8-outlet device shows 8 load nodes whether or not loads are configured;
            // without a property no load nodes are made.
            for (int outletId = 1; outletId <= dbDevice.getProperty().getOutletNumber(); outletId++) {
                DbDeviceLoad load = null;
                if (loadMap != null) {
                    load = loadMap.get(outletId);
                }
                ManagementNode loadNode;
                if (load != null) {
                    loadNode = composeLoadNode(dbDevice, load);
                } else {
                    //Empty load node
                    loadNode = new ManagementNode();
                    // The placeholder has no id and no brief, only the outlet id, a localised name
                    // and an empty-load menu.
                    loadNode.setType(ManagementNodeType.TYPE_LOAD_EMPTY);
                    loadNode.setName(i18nMsg.getString(I18N_KEY_NOT_USING));
                    loadNode.setOutletId(outletId);
                    loadNode.setContextMenu(menuComposer.composeEmptyLoadMenu(dbDevice));
                }

                // Outlets of three-phase PDUs also get phase, bank and, for MBO PDUs, per-outlet
                // load data; placeholders and unavailable loads have no brief yet, so one is
                // created for that.
                if(dbDevice.getType() == DeviceType.PDU && dbDevice.isThreePhase()) {
                    NodeBrief nodeBrief = null;
                    if (loadNode.getNodeBrief() == null) {
                        nodeBrief = new NodeBrief();
                        loadNode.setNodeBrief(nodeBrief);
                    } else {
                        nodeBrief = loadNode.getNodeBrief();
                    }
                    
                    composeOutletBrief(nodeBrief, dbDevice, outletId);
                }

                loadNode.setParentId(deviceNode.getId());
                loadNode.setParentType(deviceNode.getType());
                deviceNode.getChildrenNodeList().add(loadNode);
            }
        }
        
        /*
    	 * Accessory Environment
    	 */
    	 
        List<DbDeviceAccessoryEnvironment> accessoryEnvList = dbDevice.getState().getAccessoryEnvList() ; 

        // Expects a non-null device state with a non-null sensor list; each sensor becomes one
        // accessory node.
        if (!accessoryEnvList.isEmpty()) {
        	 for (int i = 0; i < accessoryEnvList.size(); i++) {
        		 
        		ManagementNode accessoryNode = new ManagementNode();
                // Accessory nodes reuse the device id and are told apart by the outlet id set
                // below.
                accessoryNode.setId(dbDevice.getId());
                accessoryNode.setParentId(deviceNode.getId());
                accessoryNode.setParentType(deviceNode.getType());
                // Accessories are numbered after the outlets
                if(dbDevice.getProperty() != null){
                	// Example: with 8 outlets the first two sensors get outlet ids 9 and 10;
                	// without a property they start at 1.
                	accessoryNode.setOutletId(dbDevice.getProperty().getOutletNumber()+(i+1));
                }else {
                	accessoryNode.setOutletId(i+1);
                }
                accessoryNode.setType(ManagementNodeType.TYPE_ACCESSORY_ENVIRONMENT);
                // Name format "#<sensor id>: <sensor name>", e.g. sensor 2 named "Rack front"
                // gives "#2: Rack front".
                accessoryNode.setName("#"+accessoryEnvList.get(i).getSensorId() + ": " + accessoryEnvList.get(i).getName());
                accessoryNode.setLocation(accessoryEnvList.get(i).getLocation());
                NodeBrief nodeBrief = new NodeBrief();
            	List<BriefAccessoryEnvironment> accessoryEnvironmentList = new ArrayList<BriefAccessoryEnvironment>();
            	BriefAccessoryEnvironment briefAccessoryEnvironment = new BriefAccessoryEnvironment() ;
            	briefAccessoryEnvironment.setId(accessoryEnvList.get(i).getSensorId());
            	
            	 // Temp unit 0 means the reading is Celsius and Fahrenheit is derived as C * 9/5 +
            	 // 32, e.g. 25.0 gives 77.0; any other unit means the reading is Fahrenheit and
            	 // Celsius is (F - 32) * 5/9, e.g. 77.0 gives 25.0. Only the derived value is
            	 // rounded, to two decimals.
            	 if(accessoryEnvList.get(i).getTempUnit()==0){//Care about CELSIUS
    				 briefAccessoryEnvironment.setTempC(Float.toString(accessoryEnvList.get(i).getTemp()));
    				 briefAccessoryEnvironment.setTempF(changeFloatPrecision("%.2f", accessoryEnvList.get(i).getTemp() * 9.0F / 5.0F + 32.0F).toString());
                 }else{//Care about FAHRENHEIT
                 	 briefAccessoryEnvironment.setTempF(Float.toString(accessoryEnvList.get(i).getTemp()));
                 	 briefAccessoryEnvironment.setTempC(changeFloatPrecision("%.2f", (accessoryEnvList.get(i).getTemp() - 32.0F) * 5.0F / 9.0F).toString());
                 }            	
            	 
            	 briefAccessoryEnvironment.setHumidity(Float.toString(accessoryEnvList.get(i).getHumidity()));
            	 accessoryEnvironmentList.add(briefAccessoryEnvironment);
            	 nodeBrief.setAccessoryEnvList(accessoryEnvironmentList);
                
                 List<String> stateDescriptionList = new ArrayList<>();
                 // An untouched device, or a sensor reporting no response, hides the node with
                 // state-text code 87. Otherwise each exceeded threshold adds its own event text
                 // and sets warning, so a sensor both too hot and too humid lists two
                 // descriptions; "Normal" is used only when nothing was added.
                 if (dbDevice.isUntouched()) {
                     nodeBrief.setNodeState(NodeState.STATE_UNTOUCHED);
                     nodeBrief.setVisible(false);
                     stateDescriptionList.add(descComposer.getStateText(87));
                 } else if (accessoryEnvList.get(i).getInputStatus().equals(ENVIRONMENT_STATUS_NO_RESPONSE)) {
                 	 nodeBrief.setNodeState(NodeState.STATE_UNTOUCHED);
                     nodeBrief.setVisible(false);
                     stateDescriptionList.add(descComposer.getStateText(87));
                 }else {
                     // Comparisons are strict: a reading exactly at a threshold does not raise a
                     // warning.
                     if (accessoryEnvList.get(i).getTemp() > accessoryEnvList.get(i).getTempHThreshold()) {
                         stateDescriptionList.add(descComposer.getEventText(158));
                         nodeBrief.setVisible(true);
                         nodeBrief.setNodeState(NodeState.STATE_WARNING);
                     }
                     if (accessoryEnvList.get(i).getTemp() < accessoryEnvList.get(i).getTempLThreshold()) {
                         stateDescriptionList.add(descComposer.getEventText(160));
                         nodeBrief.setVisible(true);
                         nodeBrief.setNodeState(NodeState.STATE_WARNING);
                     }
                     
                     if (accessoryEnvList.get(i).getHumidity() > accessoryEnvList.get(i).getHumidityHThreshold()) {
                         stateDescriptionList.add(descComposer.getEventText(162));
                         nodeBrief.setVisible(true);
                         nodeBrief.setNodeState(NodeState.STATE_WARNING);
                     }
                     if (accessoryEnvList.get(i).getHumidity() < accessoryEnvList.get(i).getHumidityLThreshold()) {
                         stateDescriptionList.add(descComposer.getEventText(164));
                         nodeBrief.setVisible(true);
                         nodeBrief.setNodeState(NodeState.STATE_WARNING);
                     }
                      
                     if (stateDescriptionList.isEmpty()) {
                         stateDescriptionList.add("Normal");
                         nodeBrief.setVisible(true);
                         nodeBrief.setNodeState(NodeState.STATE_NORMAL);
                     }
                }
                nodeBrief.setStateDescriptionList(stateDescriptionList);
                accessoryNode.setNodeBrief(nodeBrief);
                deviceNode.getChildrenNodeList().add(accessoryNode);
            }
        }
        

        return deviceNode;
    }
    
    /**
     * Device type picks the node type: agent, RMC and the two MIB types are UPS nodes, PDU and ATS
     * have their own types, and any other type keeps the UPS default.
     */
    private ManagementNode composeDeviceNode(DbDevice dbDevice, Map<Long, Map<Integer, DbDeviceLoad>> allDeviceLoadMap) {
        ManagementNode deviceNode = new ManagementNode();
        
        ManagementNodeType type = ManagementNodeType.TYPE_UPS;
        if (dbDevice.getType() == DeviceType.AGENT || dbDevice.getType() == DeviceType.RMC || dbDevice.getType() == DeviceType.APC_POWER_NET_MIB || dbDevice.getType() == DeviceType.EATON_XUPS_MIB) {
            type = ManagementNodeType.TYPE_UPS;
        } else if (dbDevice.getType() == DeviceType.PDU) {
            type = ManagementNodeType.TYPE_PDU;
        } else if (dbDevice.getType() == DeviceType.ATS) {
            type = ManagementNodeType.TYPE_ATS;
        }
        
        deviceNode.setType(type);
        // Daisy Chain Device
        if (dbDevice.isDaisyChainDevice()) {
            // Role 0 is the host of a daisy chain and is shown by a fixed label alone; a guest is
            // shown as "#<guest label> <role>: <name>", e.g. role 2 gives "#<guest label> 2:
            // <name>".
            if (dbDevice.getDaisyChainRole().equals(0)) {
                deviceNode.setName("#" + i18nMsg.getString("host__daisy_chain"));
            } else {
                deviceNode.setName("#" + i18nMsg.getString("guest__daisy_chain") + " " + dbDevice.getDaisyChainRole() + ": " + dbDevice.getName());
            }
        } else {
            deviceNode.setName(dbDevice.getName());
        }
        deviceNode.setAddress(dbDevice.getAddress());
        deviceNode.setId(dbDevice.getId());
        deviceNode.setThreePhase(dbDevice.isThreePhase());
        deviceNode.setLocation(dbDevice.getLocation());
	    // The profile name is empty when the device has no SNMP setting or the setting has no
	    // profile name; one SNMP lookup is made per device.
	    DbSNMPSetting dbSnmpSetting = dbSNMPService.getSNMPSettingById(dbDevice.getSnmpId());
	    if(dbSnmpSetting != null && dbSnmpSetting.getProfileName() != null){
	    	deviceNode.setProfileName(dbSnmpSetting.getProfileName());
	    }else{
	    	deviceNode.setProfileName("");
	    }
        deviceNode.setNodeBrief(composeDeviceBrief(dbDevice));
        deviceNode.setContextMenu(menuComposer.composeDeviceMenu(dbDevice, allDeviceLoadMap));

        return deviceNode;
    }
    
    private ManagementNode composeBankNode(DbDevice dbDevice, DbDeviceStateBankStatus dbDeviceStateBankStatus) {
        ManagementNode bankNode = new ManagementNode();
        
        // Bank nodes use the bank status record's id as node id and keep the bank id separately;
        // the name comes from the device's bank naming with the current messages.
        bankNode.setName(dbDevice.getBankName(i18nMsg, dbDeviceStateBankStatus.getBankId()));
        bankNode.setId(dbDeviceStateBankStatus.getId());
        bankNode.setBankId(dbDeviceStateBankStatus.getBankId());
        bankNode.setType(ManagementNodeType.TYPE_BANK_THREE_PHASE_PDU);
        bankNode.setNodeBrief(composeBankBrief(dbDevice, dbDeviceStateBankStatus));
        bankNode.setContextMenu(menuComposer.composeBankMenu());
        
        return bankNode;
    }
    
    /**
     * An unavailable load is shown as an empty outlet with neither brief nor menu. An available
     * load takes its node type from its load type, then gets a brief and a menu; a load type not
     * listed in the switch leaves the node type as the new node had it.
     */
    private ManagementNode composeLoadNode(DbDevice dbDevice, DbDeviceLoad load) {
        ManagementNode loadNode = new ManagementNode();
        loadNode.setName(load.getName());
        loadNode.setId(load.getId());
        loadNode.setOutletId(load.getOutletId());
        
        if (!load.isAvailable()) {
            loadNode.setType(ManagementNodeType.TYPE_LOAD_EMPTY);
        } else {
            switch (load.getType()) {
                case EQUIPMENT:
                    loadNode.setType(ManagementNodeType.TYPE_LOAD_EQUIPMENT);
                    break;
                case CLIENT:
                    loadNode.setType(ManagementNodeType.TYPE_LOAD_CLIENT);
                    break;
                case AGENT:
                    loadNode.setType(ManagementNodeType.TYPE_LOAD_AGENT);
                    break;
                case PDU:
                    loadNode.setType(ManagementNodeType.TYPE_LOAD_PDU);
                    break;
                case ATS:
                    loadNode.setType(ManagementNodeType.TYPE_LOAD_ATS);
                    break;
                case ESXIHOST:
                    loadNode.setType(ManagementNodeType.TYPE_LOAD_ESXi);
                    break;
                case STORAGE:
                    loadNode.setType(ManagementNodeType.TYPE_LOAD_STORAGE);
                    break;
            }
            loadNode.setNodeBrief(composeLoadBrief(dbDevice, load));
            loadNode.setContextMenu(menuComposer.composeLoadMenu(load, dbDevice));
        }
        
        return loadNode;
    }
    
    /**
     * A null device yields an empty brief, and a null state a brief with defaults only (logged at
     * level 4). Otherwise visibility and a first node state are set, the type-specific composers
     * may replace the state and add readings, and environment and accessory data are added for
     * every type.
     */
    private NodeBrief composeDeviceBrief(DbDevice dbDevice) {
        NodeBrief deviceBrief = new NodeBrief();
        if(dbDevice != null) {
            DbDeviceState dbDeviceState = dbDevice.getState();
            if (dbDeviceState == null) {
                Logger.println(4, "EquipmentManagementOperator.composeDeviceBrief, device state is null, device id: " + dbDevice.getId());
                return deviceBrief;
            }
            
            // Untouched devices are hidden with state-text code 87; others are visible unless
            // their state is still initial, and start from the node state matching the device's
            // warning level.
            if (dbDevice.isUntouched()) {
                deviceBrief.setNodeState(NodeState.STATE_UNTOUCHED);
                deviceBrief.setVisible(false);
                deviceBrief.getStateDescriptionList().add(descComposer.getStateText(87));
            } else {
                deviceBrief.setVisible(!dbDeviceState.isInitial());
                deviceBrief.setNodeState(NodeState.fromValue(dbDevice.getWarningLevel()));
            }
            
            // ATS devices get both the source summary and the PDU load summary; a type outside
            // these cases gets only the environment parts.
            switch (dbDevice.getType()) {
                case AGENT:
                case RMC:
                case APC_POWER_NET_MIB:
                case EATON_XUPS_MIB:
                    composeDeviceUpsBrief(deviceBrief, dbDevice);
                    break;
                case PDU:
                    composeDevicePduBrief(deviceBrief, dbDevice);
                    break;
                case ATS:
                    composeDeviceAtsBrief(deviceBrief, dbDevice);
                    composeDevicePduBrief(deviceBrief, dbDevice);
                    break;
            }
            
            composeDeviceEnvironmentBrief(deviceBrief, dbDevice);
            composeDeviceAccessoryEnvironmentBrief(deviceBrief, dbDevice);
        }
        return deviceBrief;
    }
    
    /**
     * Starts from the fixed defaults and replaces each with the device's reported value; null and
     * -1 both mean "not reported". The node state is decided first, and the UPS state must be
     * final before the battery section, because a low battery is shown as charging only while the
     * UPS is normal.
     */
    private void composeDeviceUpsBrief(NodeBrief deviceBrief, DbDevice dbDevice) {
        DbDeviceState dbDeviceState = dbDevice.getState();
        // Event summary of this device; its local communication flag decides the severe case
        // below.
        DeviceEventSummary summary = DeviceRegisterManager.getInstance().getDeviceLock(dbDevice.getId());

        BriefOutputLoad outputLoad = new BriefOutputLoad();
        outputLoad.setState(LoadState.NORMAL);
        outputLoad.setAvailable(true);
        outputLoad.setPercentage(UPS_LOAD_DEFAULT);
        outputLoad.setCurrentWatts(UPS_LOAD_CURRENT_DEFAULT);

        BriefUps briefUps = new BriefUps();
        briefUps.setState(UpsState.UPS_NORMAL);
        briefUps.setInputVolt(UPS_INPUT_VOLT_DEFAULT);
        briefUps.setOutputVolt(UPS_OUTPUT_VOLT_DEFAULT);

        BriefBattery briefBattery = new BriefBattery();
        briefBattery.setState(BatteryState.NORMAL);
        briefBattery.setCapacityPercentage(UPS_BATTERY_DEFAULT);
        briefBattery.setRuntime(convertRuntime2String(UPS_BATTERY_RUNTIME_DEFAULT));

        briefUps.setModularUPS(dbDevice.isModularUps());
        
        // A powered-off UPS is shown as power off only when the user asked for power control;
        // otherwise it goes through the normal evaluation, and untouched devices keep the state
        // composeDeviceBrief gave them.
        if (dbDeviceState.isPowerOff() != null && dbDeviceState.isPowerOff() && dbDeviceState.isUserAskPowerCtrl()) {
            deviceBrief.setNodeState(NodeState.STATE_POWER_OFF);
            deviceBrief.getStateDescriptionList().add(descComposer.getStateText(9998));
        } else if (!dbDevice.isUntouched()) {
            // Lost local communication on a device past its initial state is severe, hides the
            // readings and adds state-text code 2; in every other case descComposer evaluates the
            // state and appends its own descriptions to the list.
            if (!dbDeviceState.isInitial() && summary.isLocalCommLost() != null && summary.isLocalCommLost()) {
                deviceBrief.setNodeState(NodeState.STATE_SEVERE);
                deviceBrief.getStateDescriptionList().add(descComposer.getStateText(2));
                deviceBrief.setVisible(false);
            } else {
                deviceBrief.setNodeState(descComposer.evaluateNodeState(dbDevice, summary, deviceBrief.getStateDescriptionList()));
            }
        }
        /*
         *  UPS device state
         *  state for UPS, load and voltage is based on output state.
         */
        if ((dbDeviceState.getInput() != null && dbDeviceState.getInput().getState() != null)
                || (dbDeviceState.getOutput() != null && dbDeviceState.getOutput().getState() != null)) {
            if (dbDeviceState.getOutput() != null && dbDeviceState.getOutput().getState() != null) {
                // The output state decides both the UPS state and the load state: overload keeps
                // the UPS normal (or bypass) but marks the load overloaded, and states not listed
                // keep the defaults.
                switch (dbDeviceState.getOutput().getState()) {
                    case NORMAL:
                        briefUps.setState(UpsState.UPS_NORMAL);
                        outputLoad.setState(LoadState.NORMAL);
                        break;
                    case BUCK:
                        briefUps.setState(UpsState.UPS_BUCK);
                        outputLoad.setState(LoadState.NORMAL);
                        break;
                    case BOOST:
                        briefUps.setState(UpsState.UPS_BOOST);
                        outputLoad.setState(LoadState.NORMAL);
                        break;
                    case BYPASS:
                        briefUps.setState(UpsState.UPS_BYPASS);
                        outputLoad.setState(LoadState.NORMAL);
                        break;
                    case OVERLOAD:
                        briefUps.setState(UpsState.UPS_NORMAL);
                        outputLoad.setState(LoadState.OVER_LOAD);
                        break;
                    case BYPASS_OVERLOAD:
                        briefUps.setState(UpsState.UPS_BYPASS);
                        outputLoad.setState(LoadState.OVER_LOAD);
                        break;
                    default:
                        break;
                }
                // Set Output Currnet Watt
                if (dbDeviceState.getOutput().getLoadCurrent() != null) {
                    outputLoad.setCurrentWattsInvisible(false);
                    outputLoad.setCurrentWatts(dbDeviceState.getOutput().getLoadCurrent());
                } else {
                    outputLoad.setCurrentWattsInvisible(true);
                    outputLoad.setCurrentWatts((float) 0.0);
                }
                // Set Output Current for P1, P2, P3
                if (dbDeviceState.getOutput().getLoadCurrentP1() != null) {
                    outputLoad.setCurrentWattsP1(dbDeviceState.getOutput().getLoadCurrentP1());
                }
                if (dbDeviceState.getOutput().getLoadCurrentP2() != null) {
                    outputLoad.setCurrentWattsP2(dbDeviceState.getOutput().getLoadCurrentP2());
                }
                if (dbDeviceState.getOutput().getLoadCurrentP3() != null) {
                    outputLoad.setCurrentWattsP3(dbDeviceState.getOutput().getLoadCurrentP3());
                }
                
                // Set Output Percentage
                if ((dbDeviceState.getOutput().getLoadPercentage() != null) && (dbDeviceState.getOutput().getLoadPercentage() != -1)) {
                    outputLoad.setPercentage(dbDeviceState.getOutput().getLoadPercentage());
                }
                // Set Output Percentage for P2
                if ((dbDeviceState.getOutput().getLoadPercentageP2() != null) && (dbDeviceState.getOutput().getLoadPercentageP2() != -1)){
                    outputLoad.setPercentageP2(dbDeviceState.getOutput().getLoadPercentageP2());
                }
                // Set Output Percentage for P3
                if ((dbDeviceState.getOutput().getLoadPercentageP3() != null) && (dbDeviceState.getOutput().getLoadPercentageP3() != -1)) {
                    outputLoad.setPercentageP3(dbDeviceState.getOutput().getLoadPercentageP3());
                }
                
                // Neither current nor percentage reported: load is not available
                if (dbDeviceState.getOutput().getLoadCurrent() == null && dbDeviceState.getOutput().getLoadPercentage() == null) {
                    outputLoad.setAvailable(false);
                }
                // Zero current and zero percentage: no load
                if (outputLoad.getCurrentWatts() == (float) 0.0 && outputLoad.getPercentage() == 0) {
                    outputLoad.setState(LoadState.NO_LOAD);
                }
                // Set Output Volt
                if (dbDeviceState.getOutput().getVolt() != null && dbDeviceState.getOutput().getVolt() != -1) {
                    briefUps.setOutputVolt(dbDeviceState.getOutput().getVolt());
                }
                // Set Output Volt for P2
                if ((dbDeviceState.getOutput().getVoltP2() != null) && (dbDeviceState.getOutput().getVoltP2() != -1)) {
                    briefUps.setOutputVoltP2(dbDeviceState.getOutput().getVoltP2());
                }
                // Set Output Volt for P3
                if ((dbDeviceState.getOutput().getVoltP3() != null) && (dbDeviceState.getOutput().getVoltP3() != -1)) {
                    briefUps.setOutputVoltP3(dbDeviceState.getOutput().getVoltP3());
                }
            }
            /*
             * UPS state and input voltage from the input state; a normal input
             * only sets the UPS state when there is no output state.
             */
            if (dbDeviceState.getInput() != null && dbDeviceState.getInput().getState() != null) {
                switch (dbDeviceState.getInput().getState()) {
                    case NORMAL:
                        if (dbDeviceState.getOutput() == null) {
                            briefUps.setState(UpsState.UPS_NORMAL);
                        }
                        break;
                    // Power failure overrides any state taken from the output, e.g. an output
                    // reported as buck still shows power failure.
                    case POWER_FAILURE:
                        briefUps.setState(UpsState.UPS_POWER_FAILURE);
                        break;
                    default:
                        break;
                }
                // Set Input Volt
                if (dbDeviceState.getInput().getVolt() != null && dbDeviceState.getInput().getVolt() != -1) {
                    briefUps.setInputVolt(dbDeviceState.getInput().getVolt());
                }
                // Set Input Volt for P2
                if ((dbDeviceState.getInput().getVoltP2() != null) && (dbDeviceState.getInput().getVoltP2() != -1)) {
                    briefUps.setInputVoltP2(dbDeviceState.getInput().getVoltP2());
                }
                // Set Input Volt for P3
                if ((dbDeviceState.getInput().getVoltP3() != null) && (dbDeviceState.getInput().getVoltP3() != -1)) {
                    briefUps.setInputVoltP3(dbDeviceState.getInput().getVoltP3());
                }
            }
        }
        /*
	     *  UPS Battery State
	     */
        if (dbDeviceState.getBattery() != null && dbDeviceState.getBattery().getState() != null && dbDeviceState.getBattery().getBatteryTest() != null) {
            switch (dbDeviceState.getBattery().getState()) {
                // Low battery is shown by direction: with the UPS normal it is charging, otherwise
                // (power failure, bypass, buck, boost) discharging.
                case LOW_BATTERY:
                    if (briefUps.getState() == UpsState.UPS_NORMAL) {
                        briefBattery.setState(BatteryState.CHARGING);
                    } else {
                        briefBattery.setState(BatteryState.DISCHARGING);
                    }
                    break;
                default:
                    briefBattery.setState(dbDeviceState.getBattery().getState());
                    break;
            }
            
            // A running battery test replaces whatever battery state was chosen above.
            if (dbDeviceState.getBattery().getBatteryTest() == BatteryTestRunning.YES) {
                briefBattery.setState(BatteryState.BATTERY_TEST);
            }

            // Set Battery Capacity
            if (dbDeviceState.getBattery().getCapacity() != -1) {
                briefBattery.setCapacityPercentage(dbDeviceState.getBattery().getCapacity());
            }

            // Set Remaining Runtime
            if (dbDevice.getProperty() != null) {
                if (!dbDevice.getProperty().isRemainingRuntimeSupport()) {
                    // if property does not support remaining runtime, set remaining_runtime -1.
                    briefBattery.setRuntime(convertRuntime2String((long) -1));

                } else if (dbDeviceState.getBattery().getRuntime() != -1 && dbDevice.getProperty().isRemainingRuntimeSupport()) {
                    briefBattery.setRuntime(convertRuntime2String((long) dbDeviceState.getBattery().getRuntime()));
                }
            }
        }

        deviceBrief.setOutputLoad(outputLoad);
        deviceBrief.setUps(briefUps);
        deviceBrief.setBattery(briefBattery);
    }
    
    /**
     * Summarises ATS sources 1 and 2; each pair of selected flag and NORMAL or POWER_FAILURE
     * status maps to one of four source states, while any other status leaves the source state
     * unset but still lists the source. The state must carry input and ATS source data.
     */
    private void composeDeviceAtsBrief(NodeBrief deviceBrief, DbDevice dbDevice) {
        DbDeviceState dbDeviceState = dbDevice.getState();

        DbDeviceStateInputAtsSourceStatus sourceStatus1 = dbDeviceState.getInput().getAtsSource().getSourceStatus(1);

        if (sourceStatus1 != null) {
            BriefAtsSource briefSource = new BriefAtsSource();
            briefSource.setId(sourceStatus1.getSourceId());
            if (sourceStatus1.isSelected() && sourceStatus1.getStatus().equals(InputState.NORMAL)) {
                briefSource.setState(SourceState.SELECTED_NORMAL);
            } else if (sourceStatus1.isSelected() && sourceStatus1.getStatus().equals(InputState.POWER_FAILURE)) {
                briefSource.setState(SourceState.SELECTED_FAILURE);
            } else if (sourceStatus1.isSelected() == false && sourceStatus1.getStatus().equals(InputState.NORMAL)) {
                briefSource.setState(SourceState.UNSELECTED_NORMAL);
            } else if (sourceStatus1.isSelected() == false && sourceStatus1.getStatus().equals(InputState.POWER_FAILURE)) {
                briefSource.setState(SourceState.UNSELECTED_FAILURE);
            }
            deviceBrief.getAtsSourceList().add(briefSource);
        }

        DbDeviceStateInputAtsSourceStatus sourceStatus2 = dbDeviceState.getInput().getAtsSource().getSourceStatus(2);
        if (sourceStatus2 != null) {
            BriefAtsSource briefSource = new BriefAtsSource();
            briefSource.setId(sourceStatus2.getSourceId());
            if (sourceStatus2.isSelected() && sourceStatus2.getStatus().equals(InputState.NORMAL)) {
                briefSource.setState(SourceState.SELECTED_NORMAL);
            } else if (sourceStatus2.isSelected() && sourceStatus2.getStatus().equals(InputState.POWER_FAILURE)) {
                briefSource.setState(SourceState.SELECTED_FAILURE);
            } else if (sourceStatus2.isSelected() == false && sourceStatus2.getStatus().equals(InputState.NORMAL)) {
                briefSource.setState(SourceState.UNSELECTED_NORMAL);
            } else if (sourceStatus2.isSelected() == false && sourceStatus2.getStatus().equals(InputState.POWER_FAILURE)) {
                briefSource.setState(SourceState.UNSELECTED_FAILURE);
            }
            deviceBrief.getAtsSourceList().add(briefSource);
        }

    }
    
    /**
     * Rounds by formatting and parsing back: String.format with the given pattern in the English
     * locale, so the decimal separator is a dot that Float.valueOf accepts; e.g. "%.1f" on 2.46
     * gives 2.5. Any exception yields 0.
     */
    private Float changeFloatPrecision(String precision, Object num){
		Float result = 0f;
		try {
			result = Float.valueOf(String.format(Locale.ENGLISH, precision, num));
		} catch (Exception e) {
			result = 0f;
		}
		return result;
	}
    
    /**
     * Builds the PDU (and ATS) output summary: current from the PDU status rounded to one decimal,
     * or null when not reported, and watts from the output load current. The node state is
     * evaluated here for touched devices, and three-phase PDUs also get per-phase name, current
     * and state.
     */
    private void composeDevicePduBrief(NodeBrief deviceBrief, DbDevice dbDevice) {
    	DbDeviceState dbDeviceState = dbDevice.getState();
    	DeviceEventSummary summary = DeviceRegisterManager.getInstance().getDeviceLock(dbDevice.getId());
    	BriefOutputLoad outputLoad = new BriefOutputLoad();
        
        outputLoad.setState(LoadState.NORMAL);
        outputLoad.setAvailable(true);
        
        outputLoad.setCurrent(PDU_LOAD_CURRENT_DEFAULT);
        
	    // The pdu load state
	    if (dbDeviceState.getPduStatus().getLoadState() != null) {
	        // A reported PDU load state replaces the NORMAL default.
	        outputLoad.setState(dbDeviceState.getPduStatus().getLoadState());
	    }
	    // Set Output Current
	    if (dbDeviceState.getPduStatus().getLoadCurrent() != null) {
	    	outputLoad.setCurrent(changeFloatPrecision("%.1f",dbDeviceState.getPduStatus().getLoadCurrent()));
	    }
	    else {
	        outputLoad.setCurrent(null);
	    }

	    // Watts come from the general output record rather than the PDU status, also rounded to
	    // one decimal.
	    if(dbDevice.getState().getOutput().getLoadCurrent() != null){
	    	outputLoad.setCurrentWatts(changeFloatPrecision("%.1f",dbDevice.getState().getOutput().getLoadCurrent()));
        }
	    
	    // Zero current and zero watts: no load
	    if(outputLoad.getCurrent() != null && outputLoad.getCurrent() == 0 && outputLoad.getCurrentWatts() != null && outputLoad.getCurrentWatts() == 0){
	    	outputLoad.setState(LoadState.NO_LOAD);
	    }
	            
	    // For an ATS this is the only place its node state is evaluated, since
	    // composeDeviceAtsBrief sets no state.
	    if (!dbDevice.isUntouched()) {
            deviceBrief.setNodeState(descComposer.evaluateNodeState(dbDevice, summary, deviceBrief.getStateDescriptionList()));
	    }

	    deviceBrief.setOutputLoad(outputLoad);
	         
	    /*
	     * Bank Info
	     */
	    if (dbDevice.getType() == DeviceType.PDU && dbDevice.isThreePhase()) {
    		BriefBankPhase briefBankPhase = new BriefBankPhase();
    		List<ThreePhaseInfo> threePhaseInfoList = new ArrayList<ThreePhaseInfo>();
    		//threePhase three Load Phase Name
    		String[] phaseNames = new String[]{"", "", ""};
    		if (dbDevice.getProperty() != null) {
    			List<String> tmpPhaseNames = dbDevice.getProperty().getThreePhasePduNameList();
    			if (tmpPhaseNames != null) {
    				if (tmpPhaseNames.size() == 3) {
    					int index1 = 0;
    					for (String item : tmpPhaseNames) {
    						phaseNames[index1++] = item;
    					}
    				}
    			}
			}
    		//threePhase three Load Phase Current
    		Float[] currentArray = new Float[]{(float) 0, (float) 0, (float) 0};
    		if (dbDevice.getState().getPduStatus().getLoadCurrentP1() != null) {
        		currentArray[0] = changeFloatPrecision("%.1f",dbDevice.getState().getPduStatus().getLoadCurrentP1());
        	}
        	if (dbDevice.getState().getPduStatus().getLoadCurrentP2() != null) {
        		currentArray[1] = changeFloatPrecision("%.1f",dbDevice.getState().getPduStatus().getLoadCurrentP2());
        	}
        	if (dbDevice.getState().getPduStatus().getLoadCurrentP3() != null) {
        		currentArray[2] = changeFloatPrecision("%.1f",dbDevice.getState().getPduStatus().getLoadCurrentP3());
        	}
	            
	        //threePhase three Load Phase State
	        LoadState[] stateArray = new LoadState[]{LoadState.NORMAL, LoadState.NORMAL, LoadState.NORMAL};
        	if (dbDeviceState.getPduStatus().getLoadStateP1() != null) {
        		stateArray[0] = dbDeviceState.getPduStatus().getLoadStateP1();
        	}
        	if (dbDeviceState.getPduStatus().getLoadStateP2() != null) {
        		stateArray[1] = dbDeviceState.getPduStatus().getLoadStateP2();
        	}
        	if (dbDeviceState.getPduStatus().getLoadStateP3() != null) {
        		stateArray[2] = dbDeviceState.getPduStatus().getLoadStateP3();
        	}
	                    	
        	for (int i=0;i<3;i++) {
        		ThreePhaseInfo pi = new ThreePhaseInfo();
        		pi.setName(phaseNames[i]);
        		pi.setOutputCurrent(currentArray[i]);
        		pi.setState(stateArray[i]);
        		threePhaseInfoList.add(pi);
        	}
        	briefBankPhase.setThreePhaseInfoList(threePhaseInfoList);
	                
	        deviceBrief.setBankPhaseInfo(briefBankPhase);
	    }
    }
    
    /**
     * Only for devices whose property says an environment probe is installed and whose temperature
     * and humidity are both not -1; otherwise the environment is set to null. The stored
     * temperature is divided by 10 and taken as Fahrenheit: 770 becomes 77.0 F and (77 - 32) * 5/9
     * gives 25.0 C.
     */
    private void composeDeviceEnvironmentBrief(NodeBrief deviceBrief, DbDevice dbDevice) {
        BriefEnvironment briefEnvironment = null;
        DbDeviceProperty property = dbDevice.getProperty();
        if (property !=null && property.isEnvironmentInstall()) {
            DbDeviceState dbDeviceState = dbDevice.getState();
            if (dbDeviceState != null && dbDeviceState.getEnvironment() != null) {
                DbDeviceStateEnvironment dbDeviceStateEnvironment = dbDeviceState.getEnvironment();
                if (dbDeviceStateEnvironment.getTemperature() != -1 && dbDeviceStateEnvironment.getHumidity() != -1) {
                    briefEnvironment = new BriefEnvironment();
                    float temperature = Float.valueOf(dbDeviceStateEnvironment.getTemperature()) / 10;
                    String temperatureF = changeFloatPrecision("%.1f",temperature).toString();
                    String temperatureC = changeFloatPrecision("%.1f", (temperature - 32.0F) * 5.0F / 9.0F).toString();
                    briefEnvironment.setTemperatureF(temperatureF);
                    briefEnvironment.setTemperatureC(temperatureC);
                    briefEnvironment.setHighTemperatureExceeded(dbDeviceStateEnvironment.isHighTemperature());
                    briefEnvironment.setLowTemperatureExceeded(dbDeviceStateEnvironment.isLowTemperature());

                    briefEnvironment.setHumidity(dbDeviceStateEnvironment.getHumidity());
                    briefEnvironment.setHighHumidityExceeded(dbDeviceStateEnvironment.isHighHumidity());
                    briefEnvironment.setLowHumidityExceeded(dbDeviceStateEnvironment.isLowHumidity());
                    // Installation is already known here, so connected reduces to the environment
                    // not being reported lost.
                    briefEnvironment.setConnected(!dbDeviceStateEnvironment.isEnvironmentLost() && dbDevice.getProperty().isEnvironmentInstall());
                }
            }
        }
        deviceBrief.setEnvironment(briefEnvironment);
    }
    /**
     * Turns each accessory sensor of the device state into a brief entry with both temperature
     * units, exceeded flags from the sensor's input status and its contact inputs; a device
     * without a property or without sensors gets an empty list.
     */
    private void composeDeviceAccessoryEnvironmentBrief(NodeBrief deviceBrief, DbDevice dbDevice) {
    	List<BriefAccessoryEnvironment> briefAccessoryEnvironmentList = new ArrayList<BriefAccessoryEnvironment>();
    	if (dbDevice.getProperty() != null) {
        	DbDeviceState dbDeviceState = dbDevice.getState();
	        if (dbDeviceState != null  && !dbDeviceState.getAccessoryEnvList().isEmpty()) {
	        	 List<DbDeviceAccessoryEnvironment> dbDeviceAccessoryEnvarionmentList = dbDeviceState.getAccessoryEnvList();
	        	 for(int i=0 ; i < dbDeviceAccessoryEnvarionmentList.size() ; i++){
	        		 BriefAccessoryEnvironment briefAccessoryEnvironment = new BriefAccessoryEnvironment() ;
	        		 briefAccessoryEnvironment.setId(dbDeviceAccessoryEnvarionmentList.get(i).getSensorId());
	        		 if(dbDeviceAccessoryEnvarionmentList.get(i).getTempUnit()==0){//Care about CELSIUS
	        			 briefAccessoryEnvironment.setTempC(Float.toString(dbDeviceAccessoryEnvarionmentList.get(i).getTemp()));
	        			 briefAccessoryEnvironment.setTempF(changeFloatPrecision("%.2f", dbDeviceAccessoryEnvarionmentList.get(i).getTemp() * 9.0F / 5.0F + 32.0F).toString());
	        		 }else{//Care about FAHRENHEIT
	        			 briefAccessoryEnvironment.setTempF(Float.toString(dbDeviceAccessoryEnvarionmentList.get(i).getTemp()));
	        			 briefAccessoryEnvironment.setTempC(changeFloatPrecision("%.2f", (dbDeviceAccessoryEnvarionmentList.get(i).getTemp() - 32.0F) * 5.0F / 9.0F).toString());
	        		 }
	        		 briefAccessoryEnvironment.setHumidity(Float.toString(dbDeviceAccessoryEnvarionmentList.get(i).getHumidity()));
	        		 // The input status holds a single code, so at most one of the four exceeded
	        		 // flags is set per sensor.
	        		 if(ENVIRONMENT_STATUS_HIGH_TEMPERATURE.equals(dbDeviceAccessoryEnvarionmentList.get(i).getInputStatus())){
	        			 briefAccessoryEnvironment.setHighTemperatureExceeded(true);
		        	 }
	        		 if(ENVIRONMENT_STATUS_LOW_TEMPERATURE.equals(dbDeviceAccessoryEnvarionmentList.get(i).getInputStatus())){
	        			 briefAccessoryEnvironment.setLowTemperatureExceeded(true);
		        	 }
	        		 if(ENVIRONMENT_STATUS_HIGH_HUMIDITY.equals(dbDeviceAccessoryEnvarionmentList.get(i).getInputStatus())){
	        			 briefAccessoryEnvironment.setHighHumidityExceeded(true);
		        	 }
	        		 if(ENVIRONMENT_STATUS_LOW_HUMIDITY.equals(dbDeviceAccessoryEnvarionmentList.get(i).getInputStatus())){
	        			 briefAccessoryEnvironment.setLowHumidityExceeded(true);
		        	 }
                
	        		 List<BriefAccessoryEnvContact> briefAccessoryEnvContactList = new ArrayList<BriefAccessoryEnvContact>();
	        		 List<DbDeviceAccessoryEnvironmentContact> dbDeviceAccessoryEnvContactList = dbDeviceAccessoryEnvarionmentList.get(i).getAccessoryEnvironmentContactList();
	        		 if (dbDeviceAccessoryEnvContactList != null && !dbDeviceAccessoryEnvContactList.isEmpty()) {
	        			 for(int j=0 ; j<dbDeviceAccessoryEnvContactList.size() ; j++ ){
	        				 BriefAccessoryEnvContact briefAccessoryEnvContact = new BriefAccessoryEnvContact() ;
	        				 briefAccessoryEnvContact.setName(dbDeviceAccessoryEnvContactList.get(j).getName());
	        				 // Contact status 1 is "Normal"; every other value, including 0, is
	        				 // "Abnormal".
	        				 if(dbDeviceAccessoryEnvContactList.get(j).getStatus() == 1){
		        				 briefAccessoryEnvContact.setStatus("Normal");
		        			 }else{
		        				 briefAccessoryEnvContact.setStatus("Abnormal");
		                	 }
	        				 briefAccessoryEnvContactList.add(briefAccessoryEnvContact);
	        			 }
	        		 }
	        		 briefAccessoryEnvironment.setContact(briefAccessoryEnvContactList);
    				 briefAccessoryEnvironmentList.add(briefAccessoryEnvironment);
	        	 }
	         }
    	}
    
        deviceBrief.setAccessoryEnvList(briefAccessoryEnvironmentList);
    }
    
    /**
     * Bank brief: the node state is cleared to null, the load state defaults to NORMAL, current
     * and watts are rounded to one decimal, missing watts hide the watts field, and the bank's
     * outlet list is attached when the property provides one.
     */
    private NodeBrief composeBankBrief(DbDevice dbDevice, DbDeviceStateBankStatus dbDeviceStateBankStatus) {
        NodeBrief bankBrief = new NodeBrief();
        
        DbDeviceState dbDeviceState = dbDevice.getState();
        if (dbDeviceState == null) {
            Logger.println(4, "EquipmentManagementOperator.composeBankBrief, device state is null, device id: " + dbDevice.getId());
            return bankBrief;
        }
        
        
	    // Visibility follows the device: hidden while untouched, otherwise visible once its state
	    // is past initial.
	    if (dbDevice.isUntouched()) {
	        bankBrief.setVisible(false);
	    } else {
	        bankBrief.setVisible(!dbDeviceState.isInitial());
	    }
	    bankBrief.setNodeState(null);

        BriefOutputLoad briefOutputLoad = new BriefOutputLoad();
        if (dbDeviceStateBankStatus.getLoadState() == null) {
            briefOutputLoad.setState(LoadState.NORMAL);
        } else {
            briefOutputLoad.setState(dbDeviceStateBankStatus.getLoadState());
        }
        Float currentValue = null;
        if (dbDeviceStateBankStatus.getLoadCurrent() != null) {
            currentValue = dbDeviceStateBankStatus.getLoadCurrent();
            briefOutputLoad.setCurrent(changeFloatPrecision("%.1f",currentValue));
        } 
        
        Float powerValue = null;
        if(dbDeviceStateBankStatus.getLoadWatt()!=null){
        	powerValue = dbDeviceStateBankStatus.getLoadWatt();
            briefOutputLoad.setCurrentWatts(changeFloatPrecision("%.1f",powerValue));       
	    	}else{
	    		briefOutputLoad.setCurrentWattsInvisible(true);
	    	}
        
        bankBrief.setOutputLoad(briefOutputLoad);
        
        // The outlet list is attached only when the property knows which outlets belong to this
        // bank id.
        if ((dbDevice.getProperty() != null) && (dbDevice.getProperty().getOutletsBelongToBank(dbDeviceStateBankStatus.getBankId()) != null)) {
            /*
             * DbOutlet info
             */
            BriefBankPhase briefBankPhase = new BriefBankPhase();
            briefBankPhase.setOutletsForBank(dbDevice.getProperty().getOutletsBelongToBank(dbDeviceStateBankStatus.getBankId()));
            bankBrief.setBankPhaseInfo(briefBankPhase);
        }
        
        return bankBrief;
    }
    
    /**
     * Finds the device outlet whose id matches the load's outlet id, then decides the load's
     * state. An unavailable load on an outlet without watt support gets an empty brief; any other
     * load gets a hidden brief without output load, and an available load also gets exactly one
     * state and one description.
     */
    private NodeBrief composeLoadBrief(DbDevice dbDevice, DbDeviceLoad load) {
	    NodeBrief loadBrief = new NodeBrief();
	    
        DbDeviceOutlet dbDeviceOutlet = null;
        if (dbDevice.getState() != null) { 
            // Linear search; the first outlet with the same id wins, and a device without state
            // leaves no matching outlet.
            for (DbDeviceOutlet outlet : dbDevice.getState().getOutletList()) {
                if (outlet.getOutletId().equals(load.getOutletId())) {
                    dbDeviceOutlet = outlet;
                    break;
                }
            }
        }
        
        // An unavailable load still gets the hidden brief when its outlet reports load in watts.
        if (!load.isAvailable() && (dbDeviceOutlet == null || !dbDeviceOutlet.isCurrentOutletOutputLoadInWattSupport())) {
            //Outlet does not support output load in watt
            return loadBrief;
        }
        
	    loadBrief.setVisible(false);
	    loadBrief.setOutputLoad(null);
	    
	    if (load.isAvailable()) {
	        DbDeviceState dbDeviceState = dbDevice.getState();
	
	        // Priority for an untouched load: shutdown enabled, then device powered off (equipment
	        // shows power off, other load types shutdown), then untouched device with an equipment
	        // load, then an outlet switched off for equipment (untouched while the device is
	        // initial, power off afterwards). If none applies the state stays untouched with
	        // state-text code 87.
	        if(load.isUntouched()) {
				boolean devicePowerOff = false;
				boolean isInitial = false;
				if (dbDeviceState != null) {
					devicePowerOff = (dbDeviceState.isPowerOff() != null && dbDeviceState.isPowerOff()) ? true : false;
					isInitial = dbDeviceState.isInitial();
				}
		        NodeState loadNodeState = NodeState.STATE_UNTOUCHED;
		        String loadNodeStateDesc = descComposer.getStateText(87);
				if (load.getEnableShutdown() != null && load.getEnableShutdown()) {
					loadNodeState = NodeState.STATE_SHUTDOWN;
					loadNodeStateDesc = descComposer.getStateText(9997);
	            } else if (devicePowerOff) {
	                if (load.getType() == LoadType.EQUIPMENT) {
		                loadNodeState = NodeState.STATE_POWER_OFF;
			            loadNodeStateDesc = descComposer.getStateText(9998);
	                } else {
		                loadNodeState = NodeState.STATE_SHUTDOWN;
			            loadNodeStateDesc = descComposer.getStateText(9997);
	                }
				} else if (dbDevice.isUntouched() && load.getType() == LoadType.EQUIPMENT) {
					loadNodeState = NodeState.STATE_UNTOUCHED;
					loadNodeStateDesc = descComposer.getStateText(9996);
				} else if (dbDeviceOutlet != null && !dbDeviceOutlet.getOn()) {
					if (load.getType() == LoadType.EQUIPMENT) {
						if (isInitial) {
							loadNodeState = NodeState.STATE_UNTOUCHED;
							loadNodeStateDesc = descComposer.getStateText(9996);
						} else {
							loadNodeState = NodeState.STATE_POWER_OFF;
							loadNodeStateDesc = descComposer.getStateText(9998);
						}
					}
				}
		        loadBrief.setNodeState(loadNodeState);
		        loadBrief.getStateDescriptionList().add(loadNodeStateDesc);
	        } else {
		        NodeState loadNodeState = NodeState.STATE_NORMAL;
		        String loadNodeStateDesc = descComposer.getStateText(9999);
		
		        // Without device state the load keeps the normal state but gets the description
		        // for state code 2.
		        if (dbDeviceState == null) {
		            loadNodeStateDesc = descComposer.getStateText(2);
		        } else if(load.getType() == LoadType.CLIENT) {
			        // Stays -1 when the battery, its state or its runtime is missing; the client
			        // load then keeps the normal state.
			        int remainingRuntime = -1;
			        if ((dbDeviceState.getBattery() != null)
			                && (dbDeviceState.getBattery().getState() != null)
				            && (dbDeviceState.getBattery().getRuntime() != -1)) {
			            remainingRuntime = dbDeviceState.getBattery().getRuntime();
			        }
			        if (remainingRuntime != -1 && (dbDeviceState.getInput()!=null)&&(dbDeviceState.getInput().getState() != null)) {
			            switch (dbDeviceState.getInput().getState()) {
			                case NORMAL:
			                    if (remainingRuntime < load.getShutTime()) {
				                    loadNodeState = NodeState.STATE_WARNING;
				                    loadNodeStateDesc = descComposer.getStateText(32);
			                    }
				                break;
			                case POWER_FAILURE:
				                if (remainingRuntime < load.getShutTime() + load.getShutTimeDelay()) {
					                loadNodeState = NodeState.STATE_SEVERE;
				                    loadNodeStateDesc = descComposer.getStateText(81);
				                }
				                break;
				            default:
					            break;
			            }
		            }
		        }
	
		        loadBrief.setNodeState(loadNodeState);
		        loadBrief.getStateDescriptionList().add(loadNodeStateDesc);
	        }
	    }
	
	    return loadBrief;
    }
    
    /**
     * Fills outlet data for a three-phase PDU outlet: visibility from the device, phase name and
     * bank name of the outlet, and for MBO PDUs the outlet's own current, watts and energy. The
     * outlet record is fetched from the service once per outlet.
     */
    private void composeOutletBrief(NodeBrief nodeBrief,
                                    DbDevice dbDevice,
                                    Integer outletId) {
        DbDeviceState dbDeviceState = dbDevice.getState();
        
        if (dbDeviceState == null) {
            Logger.println(4, "EquipmentManagementOperator.composeOutletBrief, device state is null, device id: " + dbDevice.getId());
        }
        
	    if (dbDevice.isUntouched()) {
	        nodeBrief.setVisible(false);
        } else if (dbDeviceState != null) {
	        nodeBrief.setVisible(!dbDeviceState.isInitial());
	    }    
	    // STATE_NONE is replaced by null; any other state set by composeLoadBrief is kept.
	    if (nodeBrief.getNodeState() == NodeState.STATE_NONE) {
	        nodeBrief.setNodeState(null);
	    }
	    
        DbDeviceOutlet deviceOutlet = dbDeviceOutletService.getDeviceOutletByDeviceIdAndOutletId(dbDevice.getId(), outletId);
        
        if (deviceOutlet != null) {
            BriefBankPhase briefBankPhase = new BriefBankPhase();
        	//threePhase show Load phase in the outlet/if not bank, we don't show bank name
        	if (dbDevice.getType() == DeviceType.PDU && dbDevice.isThreePhase() 
        			&& (dbDevice.getProperty() != null)) {
        		List<String> phaseNameList = dbDevice.getProperty().getThreePhasePduNameForOutletList();
        		if (phaseNameList != null) {
        			if (phaseNameList.size() == 3) {
        				// Phase ids are 1-based: phase id 2 takes the second of the three names,
        				// and phase id 0 or below shows no phase.
        				if (deviceOutlet.getPhaseId() > 0) {
        					briefBankPhase.setPhaseName(phaseNameList.get(deviceOutlet.getPhaseId() - 1));
        				}
        			}
        		}
			}
        	// Bank id -1 means the outlet belongs to no bank, so no bank name is set.
        	if (deviceOutlet.getBankId() != -1) {
                briefBankPhase.setBankName(dbDevice.getBankName(i18nMsg, deviceOutlet.getBankId()));
        	}
        	nodeBrief.setBankPhaseInfo(briefBankPhase);
        	//Set outlet load detail for MBO PDU
            if(dbDevice.getMboPDU()){
            	BriefOutputLoad briefOutputLoad = new BriefOutputLoad();
            	
            	if (deviceOutlet.getCurrentStatusOfOutlet() == null) {
            		briefOutputLoad.setState(LoadState.NORMAL);
                } else {
                	briefOutputLoad.setState(deviceOutlet.getCurrentStatusOfOutlet());
                }
            	// -1 means not reported: the current falls back to 0.0, while watts and energy are
            	// left unset.
            	if(deviceOutlet.getOutputCurrent()!=-1){
            		briefOutputLoad.setCurrent(changeFloatPrecision("%.1f",deviceOutlet.getOutputCurrent()));
            	}else{
            		briefOutputLoad.setCurrent((float) 0.0);
            	}
            	if(deviceOutlet.getCurrentOutletOutputLoadInWatt()!=-1){
            		briefOutputLoad.setCurrentWatts(changeFloatPrecision("%.1f",deviceOutlet.getCurrentOutletOutputLoadInWatt()));
            	}
            	if(deviceOutlet.getEnergyLoad()!=-1){
            		briefOutputLoad.setEnergyInKwh(changeFloatPrecision("%.1f", deviceOutlet.getEnergyLoad()));
            	}
            	
            	nodeBrief.setOutputLoad(briefOutputLoad);
            }
        }
    }
    
    /**
     * An ESXi host node with its vApps (recursively) and the VMs that are not inside a vApp; VMs
     * in a vApp appear under that vApp instead.
     */
    private ManagementNode traverseESXiHost(DbVMwareESXiHost dbVMwareESXiHost) {
        ManagementNode esxiNode = composeESXiHostNode(dbVMwareESXiHost);
        if (dbVMwareESXiHost.getVmVapps() != null) {
            dbVMwareESXiHost.getVmVapps().forEach(vapp -> {
                ManagementNode vappNode = traverseVApp(vapp);
                vappNode.setParentId(esxiNode.getId());
                vappNode.setParentType(esxiNode.getType());
                esxiNode.getChildrenNodeList().add(vappNode);
            });
        }
        if (dbVMwareESXiHost.getVmVirtualMachines() != null) {
            dbVMwareESXiHost.getVmVirtualMachines().forEach(vm -> {
                // vApp id -1 marks a VM that belongs to no vApp.
                if (vm.getVappId() == -1) {
                    ManagementNode vmNode = composeVMNode(vm);
                    vmNode.setParentId(esxiNode.getId());
                    vmNode.setParentType(esxiNode.getType());
                    esxiNode.getChildrenNodeList().add(vmNode);
                }
            });
        }
        return esxiNode;
    }
    
    /**
     * Recursive: nested vApps are added before the vApp's own VMs.
     */
    private ManagementNode traverseVApp(DbVMwareVApp dbVMwareVApp) {
        ManagementNode vappNode = composeVAppNode(dbVMwareVApp);
        if (dbVMwareVApp.getVapps() != null) {
            dbVMwareVApp.getVapps().forEach(vapp -> {
                ManagementNode childVappNode = traverseVApp(vapp);
                childVappNode.setParentId(vappNode.getId());
                childVappNode.setParentType(vappNode.getType());
                vappNode.getChildrenNodeList().add(childVappNode);
            });
        }
        if (dbVMwareVApp.getVirtualMachines() != null) {
            dbVMwareVApp.getVirtualMachines().forEach(vm -> {
                ManagementNode vmNode = composeVMNode(vm);
                vmNode.setParentId(vappNode.getId());
                vmNode.setParentType(vappNode.getType());
                vappNode.getChildrenNodeList().add(vmNode);
            });
        }
        return vappNode;
    }
    
    private ManagementNode composeVAppNode(DbVMwareVApp dbVMwareVApp) {
        ManagementNode vappNode = new ManagementNode();
        vappNode.setType(ManagementNodeType.TYPE_VAPP);
        vappNode.setId(dbVMwareVApp.getId());
        vappNode.setName(dbVMwareVApp.getName());
        vappNode.setNodeBrief(composeVAppBrief(dbVMwareVApp));
        vappNode.setNodeVmwareConfiguration(composeVAppVmwareConfiguration(dbVMwareVApp));
        return vappNode;
    }
    
    /**
     * Visibility and state come first from the server owning the vApp: untouched or not connected
     * hides it as untouched. With a connected server the vApp's own state picks the description;
     * started and starting stay normal and visible, stopped and stopping are hidden as power off
     * or shutdown.
     */
    private NodeBrief composeVAppBrief(DbVMwareVApp dbVMwareVApp) {
        boolean visible = true;
        NodeBrief vappBrief = new NodeBrief();
        NodeState nodeState = NodeState.STATE_NORMAL;
        String stateDescription = "";
        ServerState serverState = getVAppServerState(dbVMwareVApp);
        boolean isUntouched = getVAppIsUntouched(dbVMwareVApp);
        if (isUntouched || serverState != ServerState.CONNECTED) {
            visible = false;
            nodeState = NodeState.STATE_UNTOUCHED;
            // Untouched takes precedence for the description; a non-connected state other than no
            // response or disconnect leaves the description empty.
            if (isUntouched) {
                stateDescription = descComposer.getStateText(87);
            } else if (serverState == ServerState.NORESPONSE) {
                stateDescription = descComposer.getStateText(87);
            } else if (serverState == ServerState.DISCONNECT) {
                stateDescription = descComposer.getStateText(9996);
            }
        } else {
            VappState vappState = dbVMwareVApp.getVappState();
            if (vappState == VappState.STARTED) {
                visible = true;
                stateDescription = descComposer.getStateText(9994);
            } else if (vappState == VappState.STARTING) {
                visible = true;
                stateDescription = descComposer.getStateText(9993);
            } else if (vappState == VappState.STOPPED) {
                visible = false;
                nodeState = NodeState.STATE_POWER_OFF;
                stateDescription = descComposer.getStateText(9992);
            } else if (vappState == VappState.STOPPING) {
                visible = false;
                nodeState = NodeState.STATE_SHUTDOWN;
                stateDescription = descComposer.getStateText(9991);
            }
        }
        vappBrief.setVisible(visible);
        vappBrief.setNodeState(nodeState);
        vappBrief.getStateDescriptionList().add(stateDescription);
        return vappBrief;
    }
    
    private NodeVmwareConfiguration composeVAppVmwareConfiguration(DbVMwareVApp dbVMwareVApp) {
        NodeVmwareConfiguration nodeVmwareConfiguration = new NodeVmwareConfiguration();
        nodeVmwareConfiguration.setNodeId(dbVMwareVApp.getId());
        nodeVmwareConfiguration.setvCenterId(dbVMwareVApp.getvCenterId());
        nodeVmwareConfiguration.setNodeType(VmwareShutdownCommandNodeType.VAPP);
        nodeVmwareConfiguration.setObjectId(dbVMwareVApp.getObjectId());
        nodeVmwareConfiguration.setObjectType(dbVMwareVApp.getObjectType());
        nodeVmwareConfiguration.setName(dbVMwareVApp.getName());
        return nodeVmwareConfiguration;
    }
    
    /**
     * Climbs to the outermost vApp, then takes the server state of its cluster's vCenter, or of
     * its ESXi host when it has no cluster; DISCONNECT is returned when neither is known, which
     * composeVAppBrief treats as not connected.
     */
    private ServerState getVAppServerState(DbVMwareVApp dbVMwareVApp) {
        ServerState serverState = ServerState.DISCONNECT;
        while (dbVMwareVApp.getParentVapp() != null) {
            dbVMwareVApp = dbVMwareVApp.getParentVapp();
        }
        DbVMwareCluster dbVMwareCluster = dbVMwareVApp.getCluster();
        if (dbVMwareCluster != null) {
            DbVMwareVCenter dbVMwareVCenter = dbVMwareCluster.getvCenter();
            if (dbVMwareVCenter != null) {
                serverState = dbVMwareVCenter.getServerState();
            }
        } else {
            DbVMwareESXiHost dbVMwareESXiHost = dbVMwareVApp.getEsxiHost();
            if (dbVMwareESXiHost != null) {
                serverState = dbVMwareESXiHost.getServerState();
            }
        }
        return serverState;
    }
    
    /**
     * The untouched flag comes from the first owner found: a direct vCenter, an ESXi host, the
     * cluster's vCenter or, for a nested vApp, the root vApp's host or cluster vCenter; false when
     * none applies.
     */
    private boolean getVAppIsUntouched(DbVMwareVApp dbVMwareVApp) {
        boolean isUntouched = false;
        if (dbVMwareVApp.getvCenter() != null) {
            isUntouched = dbVMwareVApp.getvCenter().isUntouched();
        } else if (dbVMwareVApp.getEsxiHost() != null) {
            isUntouched = dbVMwareVApp.getEsxiHost().isUntouched();
        } else if (dbVMwareVApp.getCluster() != null) {
            isUntouched = dbVMwareVApp.getCluster().getvCenter().isUntouched();
        } else if (dbVMwareVApp.getParentVapp() != null) {
            if (dbVMwareVApp.getRootVapp().getEsxiHost() != null) {
                isUntouched = dbVMwareVApp.getRootVapp().getEsxiHost().isUntouched();
            } else if (dbVMwareVApp.getRootVapp().getCluster() != null) {
                isUntouched = dbVMwareVApp.getRootVapp().getCluster().getvCenter().isUntouched();
            }
        }
        return isUntouched;
    }
    
    private ManagementNode composeVMNode(DbVMwareVirtualMachine dbVMwareVirtualMachine) {
        ManagementNode vmNode = new ManagementNode();
        vmNode.setType(ManagementNodeType.TYPE_VM);
        vmNode.setId(dbVMwareVirtualMachine.getId());
        vmNode.setName(dbVMwareVirtualMachine.getName());
        vmNode.setAddress(dbVMwareVirtualMachine.getAddress());
        vmNode.setNodeBrief(composeVMBrief(dbVMwareVirtualMachine));
        vmNode.setNodeVmwareConfiguration(composeVmVmwareConfiguration(dbVMwareVirtualMachine));
        return vmNode;
    }
    
    /**
     * The server state comes from the host's cluster when the host is in one (untouched from the
     * cluster's vCenter), from the host itself otherwise, or from the vApp chain. A VM with no
     * known server state stays visible and normal with an empty description.
     */
    private NodeBrief composeVMBrief(DbVMwareVirtualMachine dbVMwareVirtualMachine) {
        boolean visible = true;
        NodeBrief vmBrief = new NodeBrief();
        NodeState nodeState = NodeState.STATE_NORMAL;
        String stateDescription = "";
        
        ServerState serverState = null;
        boolean isUntouched = false;
        if (dbVMwareVirtualMachine.getEsxiHost() != null) {
            if (dbVMwareVirtualMachine.getEsxiHost().getCluster() != null) {
                serverState = dbVMwareVirtualMachine.getEsxiHost().getCluster().getServerState();
                if (dbVMwareVirtualMachine.getEsxiHost().getCluster().getvCenter() != null) {
                    isUntouched = dbVMwareVirtualMachine.getEsxiHost().getCluster().getvCenter().isUntouched();
                }
            } else {
                serverState = dbVMwareVirtualMachine.getEsxiHost().getServerState();
                isUntouched = dbVMwareVirtualMachine.getEsxiHost().isUntouched();
            }
        } else if (dbVMwareVirtualMachine.getVapp() != null) {
            serverState = getVAppServerState(dbVMwareVirtualMachine.getVapp());
            isUntouched = getVAppIsUntouched(dbVMwareVirtualMachine.getVapp());
        }
        if (serverState != null) {
            if (isUntouched || serverState != ServerState.CONNECTED) {
                visible = false;
                nodeState = NodeState.STATE_UNTOUCHED;
                vmBrief.setVisible(false);
                if (isUntouched) {
                    stateDescription = descComposer.getStateText(87);
                } else if (serverState == ServerState.NORESPONSE) {
                    stateDescription = descComposer.getStateText(87);
                } else if (serverState == ServerState.DISCONNECT) {
                    stateDescription = descComposer.getStateText(9996);
                }
            } else {
                // An untouched VM on a connected server is hidden; powered-off and suspended VMs
                // get power-off and shutdown states, and other VM states keep the untouched state
                // with an empty description.
                if (dbVMwareVirtualMachine.isUntouched()) {
                    nodeState = NodeState.STATE_UNTOUCHED;
                    visible = false;
                    if (dbVMwareVirtualMachine.getVmState() == VmState.OFF) {
                        nodeState = NodeState.STATE_POWER_OFF;
                        stateDescription = descComposer.getStateText(9998);
                    } else if (dbVMwareVirtualMachine.getVmState() == VmState.SUSPEND) {
                        nodeState = NodeState.STATE_SHUTDOWN;
                        stateDescription = descComposer.getStateText(9995);
                    }
                } else {
                    visible = true;
                    stateDescription = descComposer.getStateText(9999);
                }
            }
        }
        
        vmBrief.setVisible(visible);
        vmBrief.setNodeState(nodeState);
        vmBrief.getStateDescriptionList().add(stateDescription);
        return vmBrief;
    }
    
    /**
     * vCenter and ESXi ids are copied only when positive, so a VM without a vCenter leaves that id
     * unset in its configuration.
     */
    private NodeVmwareConfiguration composeVmVmwareConfiguration(DbVMwareVirtualMachine dbVMwareVirtualMachine) {
        NodeVmwareConfiguration nodeVmwareConfiguration = new NodeVmwareConfiguration();
        nodeVmwareConfiguration.setNodeId(dbVMwareVirtualMachine.getId());
        if (dbVMwareVirtualMachine.getvCenterId() != null && dbVMwareVirtualMachine.getvCenterId() > 0) {
            nodeVmwareConfiguration.setvCenterId(dbVMwareVirtualMachine.getvCenterId());
        }
        if (dbVMwareVirtualMachine.getEsxiHostId() != null && dbVMwareVirtualMachine.getEsxiHostId() > 0) {
            nodeVmwareConfiguration.setEsxiId(dbVMwareVirtualMachine.getEsxiHostId());
        }
        nodeVmwareConfiguration.setNodeType(VmwareShutdownCommandNodeType.VM);
        nodeVmwareConfiguration.setObjectId(dbVMwareVirtualMachine.getObjectId());
        nodeVmwareConfiguration.setObjectType(dbVMwareVirtualMachine.getObjectType());
        nodeVmwareConfiguration.setName(dbVMwareVirtualMachine.getName());
        return nodeVmwareConfiguration;
    }
    
    /**
     * Children of a vCenter: storages (full tree only), then clusters, then hosts without a
     * cluster (cluster id -1); clustered hosts are shown by traverseCluster instead.
     */
    private ManagementNode traverseVCenter(DbVMwareVCenter dbVMwareVCenter, boolean isVCenterSetting) {
        ManagementNode vcenterNode = composeVCenterNode(dbVMwareVCenter);
        if (!isVCenterSetting) {
            if (dbVMwareVCenter.getStoreages() != null) {
                dbVMwareVCenter.getStoreages().forEach(storage -> {
                    ManagementNode storageNode = composeStorageNode(storage);
                    storageNode.setParentId(vcenterNode.getId());
                    storageNode.setParentType(vcenterNode.getType());
                    vcenterNode.getChildrenNodeList().add(storageNode);
                });
            }
        }
        if (dbVMwareVCenter.getClusters() != null) {
            dbVMwareVCenter.getClusters().forEach(cluster -> {
                ManagementNode clusterNode = traverseCluster(cluster, isVCenterSetting);
                clusterNode.setParentId(vcenterNode.getId());
                clusterNode.setParentType(vcenterNode.getType());
                vcenterNode.getChildrenNodeList().add(clusterNode);
            });
        }
        if (dbVMwareVCenter.getEsxiHosts() != null) {
            dbVMwareVCenter.getEsxiHosts().forEach(dbVMwareESXiHost -> {
                if (dbVMwareESXiHost.getClusterId() == -1) {
                	ManagementNode esxiNode = traverseESXiHost(dbVMwareESXiHost);
                	esxiNode.setParentId(vcenterNode.getId());
                	esxiNode.setParentType(vcenterNode.getType());
                	vcenterNode.getChildrenNodeList().add(esxiNode);
                }
            });
        }
        return vcenterNode;
    }
    
    /**
     * Context menu only for standalone hosts (vCenter id -1); hosts under a vCenter get none.
     */
    private ManagementNode composeESXiHostNode(DbVMwareESXiHost dbVMwareESXiHost) {
        ManagementNode esxiNode = new ManagementNode();
        esxiNode.setType(ManagementNodeType.TYPE_ESXi);
        esxiNode.setName(dbVMwareESXiHost.getName());
        esxiNode.setAddress(dbVMwareESXiHost.getAddress());
        esxiNode.setId(dbVMwareESXiHost.getId());
        esxiNode.setNodeBrief(composeVMServerBrief(dbVMwareESXiHost));
        esxiNode.setNodeVmwareConfiguration(composeEsxiVmwareConfiguration(dbVMwareESXiHost));
        if (dbVMwareESXiHost.getVCenterId() == -1) {
            esxiNode.setContextMenu(menuComposer.composeVMServerMenu(dbVMwareESXiHost));
        }
        return esxiNode;
    }
    
    private NodeVmwareConfiguration composeEsxiVmwareConfiguration(DbVMwareESXiHost dbVMwareESXiHost) {
        NodeVmwareConfiguration nodeVmwareConfiguration = new NodeVmwareConfiguration();
        nodeVmwareConfiguration.setNodeId(dbVMwareESXiHost.getId());
        if (dbVMwareESXiHost.getVCenterId() != null && dbVMwareESXiHost.getVCenterId() > 0) {
            nodeVmwareConfiguration.setvCenterId(dbVMwareESXiHost.getVCenterId());
        }
        nodeVmwareConfiguration.setEsxiId(dbVMwareESXiHost.getId());
        nodeVmwareConfiguration.setNodeType(VmwareShutdownCommandNodeType.ESXI_HOST);
        nodeVmwareConfiguration.setObjectId(dbVMwareESXiHost.getObjectId());
        nodeVmwareConfiguration.setObjectType(dbVMwareESXiHost.getObjectType());
        nodeVmwareConfiguration.setName(dbVMwareESXiHost.getName());
        return nodeVmwareConfiguration;
    }
    
    private ManagementNode composeVCenterNode(DbVMwareVCenter dbVMwareVCenter) {
        ManagementNode vcenterNode = new ManagementNode();
        vcenterNode.setType(ManagementNodeType.TYPE_VCENTER);
        vcenterNode.setName(dbVMwareVCenter.getName());
        vcenterNode.setAddress(dbVMwareVCenter.getAddress());
        vcenterNode.setId(dbVMwareVCenter.getId());
        vcenterNode.setNodeBrief(composeVMServerBrief(dbVMwareVCenter));
        vcenterNode.setContextMenu(menuComposer.composeVMServerMenu(dbVMwareVCenter));
        return vcenterNode;
    }
    
    private ManagementNode composeStorageNode(DbVMwareStorage dbVMwareStorage) {
        ManagementNode storageNode = new ManagementNode();
        storageNode.setType(ManagementNodeType.TYPE_STORAGE);
        storageNode.setName(dbVMwareStorage.getName());
        storageNode.setId(dbVMwareStorage.getId());
        storageNode.setNodeBrief(composeStorageBrief(dbVMwareStorage));
        return storageNode;
    }
    
    /**
     * The storage's owning vCenter is read unconditionally; untouched or a non-connected storage
     * hides it as untouched, otherwise it is normal and visible.
     */
    private NodeBrief composeStorageBrief(DbVMwareStorage dbVMwareStorage) {
        boolean visible = true;
        NodeBrief storageBrief = new NodeBrief();
        NodeState nodeState = NodeState.STATE_NORMAL;
        String stateDescription = "";
        
        ServerState serverState = dbVMwareStorage.getServerState();
        if (dbVMwareStorage.getvCenter().isUntouched() || serverState != ServerState.CONNECTED) {
            visible = false;
            nodeState = NodeState.STATE_UNTOUCHED;
            if (dbVMwareStorage.getvCenter().isUntouched()) {
                stateDescription = descComposer.getStateText(87);
            } else if (serverState == ServerState.NORESPONSE) {
                stateDescription = descComposer.getStateText(87);
            } else if (serverState == ServerState.DISCONNECT) {
                stateDescription = descComposer.getStateText(9996);
            }
        } else {
            visible = true;
            stateDescription = descComposer.getStateText(9999);
        }
        
        storageBrief.setVisible(visible);
        storageBrief.setNodeState(nodeState);
        storageBrief.getStateDescriptionList().add(stateDescription);
        return storageBrief;
    }

    /**
     * Cluster children: ESXi host nodes without their own VMs, then vApps, then every VM outside a
     * vApp from all hosts of the cluster, collected across hosts and appended last. In
     * vCenter-setting mode a vSAN-supported, enabled cluster shows no host nodes, while the
     * cluster node itself carries the vSAN configuration.
     */
    private ManagementNode traverseCluster(DbVMwareCluster dbVMwareCluster, boolean isVCenterSetting) {
        ManagementNode clusterNode = composeClusterNode(dbVMwareCluster);
        ArrayList<ManagementNode> vmNodes = new ArrayList<>();
        if (dbVMwareCluster.getEsxiHosts() != null) {
            dbVMwareCluster.getEsxiHosts().forEach(dbVMwareESXiHost -> {
                if (!isVCenterSetting || !dbVMwareCluster.getVsanSupported() || !dbVMwareCluster.getVsanEnable()) {
                    // Hosts here are composed without children; their VMs and vApps are added to
                    // the cluster node instead.
                    ManagementNode esxiNode = composeESXiHostNode(dbVMwareESXiHost);
                    esxiNode.setParentId(clusterNode.getId());
                    esxiNode.setParentType(clusterNode.getType());
                    clusterNode.getChildrenNodeList().add(esxiNode);
                }
                if (dbVMwareESXiHost.getVmVirtualMachines() != null) {
                    dbVMwareESXiHost.getVmVirtualMachines().forEach(dbVMwareVirtualMachine -> {
                        if (dbVMwareVirtualMachine.getVappId() == -1) {
                            ManagementNode vmNode = composeVMNode(dbVMwareVirtualMachine);
                            vmNode.setParentId(clusterNode.getId());
                            vmNode.setParentType(clusterNode.getType());
                            vmNodes.add(vmNode);
                        }
                    });
                }
            });
        }

        if (dbVMwareCluster.getVapps() != null) {
            dbVMwareCluster.getVapps().forEach(vapp -> {
                ManagementNode vappNode = traverseVApp(vapp);
                vappNode.setParentId(clusterNode.getId());
                vappNode.setParentType(clusterNode.getType());
                clusterNode.getChildrenNodeList().add(vappNode);
            });
        }
        clusterNode.getChildrenNodeList().addAll(vmNodes); // VM nodes come after the vApp nodes
        return clusterNode;
    }
    
    private ManagementNode composeClusterNode(DbVMwareCluster dbVMwareCluster) {
        ManagementNode clusterNode = new ManagementNode();
        clusterNode.setType(ManagementNodeType.TYPE_CLUSTER);
        clusterNode.setName(dbVMwareCluster.getCompleteName());
        clusterNode.setId(dbVMwareCluster.getId());
        clusterNode.setNodeBrief(composeClusterBrief(dbVMwareCluster));
        clusterNode.setNodeVmwareConfiguration(composeClusterVmwareConfiguration(dbVMwareCluster));
        return clusterNode;
    }
    
    /**
     * The normal description is the default; an untouched vCenter or a non-connected cluster hides
     * the node as untouched with its own description.
     */
    private NodeBrief composeClusterBrief(DbVMwareCluster dbVMwareCluster) {
        NodeBrief clusterBrief = new NodeBrief();
        boolean visible = true;
        NodeState nodeState = NodeState.STATE_NORMAL;
        String stateDescription = descComposer.getStateText(9999);
        
        ServerState serverState = dbVMwareCluster.getServerState();
        if (dbVMwareCluster.getvCenter().isUntouched() || serverState != ServerState.CONNECTED) {
            nodeState = NodeState.STATE_UNTOUCHED;
            visible = false;
            if (dbVMwareCluster.getvCenter().isUntouched()) {
                stateDescription = descComposer.getStateText(87);
            } else if (serverState == ServerState.NORESPONSE) {
                stateDescription = descComposer.getStateText(87);
            } else if (serverState == ServerState.DISCONNECT) {
                stateDescription = descComposer.getStateText(9996);
            }
        } else {
            visible = true;
        }

        clusterBrief.setVisible(visible);
        clusterBrief.setNodeState(nodeState);
        clusterBrief.getStateDescriptionList().add(stateDescription);
        return clusterBrief;
    }
    
    /**
     * Only vSAN-supported and enabled clusters get a configuration; others return null, and
     * traverseVmwareNode skips nodes without one.
     */
    private NodeVmwareConfiguration composeClusterVmwareConfiguration(DbVMwareCluster dbVMwareCluster) {
        if (!dbVMwareCluster.getVsanSupported() || !dbVMwareCluster.getVsanEnable()) {
            return null;
        }
        NodeVmwareConfiguration nodeVmwareConfiguration = new NodeVmwareConfiguration();
        nodeVmwareConfiguration.setNodeId(dbVMwareCluster.getId());
        nodeVmwareConfiguration.setvCenterId(dbVMwareCluster.getvCenterId());
        nodeVmwareConfiguration.setNodeType(VmwareShutdownCommandNodeType.VSAN_CLUSTER);
        nodeVmwareConfiguration.setObjectId(dbVMwareCluster.getObjectId());
        nodeVmwareConfiguration.setObjectType(dbVMwareCluster.getObjectType());
        nodeVmwareConfiguration.setName(dbVMwareCluster.getCompleteName());
        return nodeVmwareConfiguration;
    }
    
    /**
     * Only an untouched server changes the default normal state: it becomes untouched, a vCenter
     * is hidden, and a no-response or disconnected server is hidden with its own description. A
     * server that is not untouched stays normal and visible whatever its connection state.
     */
    private NodeBrief composeVMServerBrief(DbVMwareServer dbVMwareServer) {
        boolean visible = true;
        String stateDescription = descComposer.getStateText(9999);
        NodeState nodeState = NodeState.STATE_NORMAL;
        NodeBrief vmServerBrief = new NodeBrief();
        if (dbVMwareServer != null && dbVMwareServer.isUntouched()) {
            nodeState = NodeState.STATE_UNTOUCHED;
            if (dbVMwareServer.getType() == VmNodeType.VIRTUAL_CENTER) {
                visible = false;
                stateDescription = descComposer.getStateText(87);
            }
            if (dbVMwareServer.getServerState() == ServerState.NORESPONSE) {
                visible = false;
                stateDescription = descComposer.getStateText(87);
            } else if (dbVMwareServer.getServerState() == ServerState.DISCONNECT) {
                visible = false;
                stateDescription = descComposer.getStateText(9996);
            }
        }
        vmServerBrief.setVisible(visible);
        vmServerBrief.setNodeState(nodeState);
        vmServerBrief.getStateDescriptionList().add(stateDescription);
        return vmServerBrief;
    }
    
    /**
     * The root group (id -1) gets the root type and no context menu; in vCenter-setting mode
     * neither a brief nor a menu is composed for any group.
     */
    private ManagementNode composeGroupNode(DbGroup dbGroup, Map<Long, List<DbDevice>> deviceMapWithGroupId, Map<Long, Map<Integer, DbDeviceLoad>> allDeviceLoadMap, Map<Long, List<DbVMwareESXiHost>> esxiMapWithGroupId, Map<Long, List<DbVMwareVCenter>> vcenterMapWithGroupId, boolean isVCenterSetting) {

        ManagementNode groupNode = new ManagementNode();

        groupNode.setId(dbGroup.getId());
        if (dbGroup.getId() == -1) // root group
        {
            groupNode.setType(ManagementNodeType.TYPE_ROOT);
        } else {
            groupNode.setType(ManagementNodeType.TYPE_GROUP);
        }
        groupNode.setName(dbGroup.getName());

        if (!isVCenterSetting) {
            groupNode.setNodeBrief(composeGroupBrief(dbGroup, deviceMapWithGroupId, esxiMapWithGroupId, vcenterMapWithGroupId));
            if (dbGroup.getId() != -1) {
                groupNode.setContextMenu(menuComposer.composeGroupMenu(dbGroup, deviceMapWithGroupId, allDeviceLoadMap));
            }
        }

        return groupNode;
    }
    
    private ManagementNode composeDaisyChainGroupNode(DbDaisyChainGroup dbDaisyChainGroup, Map<Long, List<DbDevice>> daisyChainMapWithDaisyChainGroupId, Map<Long, Map<Integer, DbDeviceLoad>> allDeviceLoadMap, Map<Long, List<DbVMwareESXiHost>> esxiMapWithGroupId, Map<Long, List<DbVMwareVCenter>> vcenterMapWithGroupId) {

        ManagementNode daisyChainGroupNode = new ManagementNode();

        daisyChainGroupNode.setId(dbDaisyChainGroup.getId());
        daisyChainGroupNode.setType(ManagementNodeType.TYPE_DAISY_CHAIN_PDU_GROUP);
        // The name gets the localised daisy-chain label in parentheses, e.g. "Rack 3 (<daisy chain
        // label>)".
        daisyChainGroupNode.setName(dbDaisyChainGroup.getName() + " (" + i18nMsg.getString("daisy_chain__daisy_chain") + ")");
        daisyChainGroupNode.setNodeBrief(composeDaisyChainGroupBrief(dbDaisyChainGroup, daisyChainMapWithDaisyChainGroupId, esxiMapWithGroupId, vcenterMapWithGroupId));
        daisyChainGroupNode.setContextMenu(menuComposer.composeDaisyChainGroupMenu(dbDaisyChainGroup, daisyChainMapWithDaisyChainGroupId, allDeviceLoadMap));

        return daisyChainGroupNode;
    }
    
    /**
     * Energy of the group and all its descendants; the root group is checked against the
     * system-wide thresholds, other groups against their own thresholds with the system defaults
     * as fallback.
     */
    private NodeBrief composeGroupBrief(DbGroup dbGroup, Map<Long, List<DbDevice>> deviceMapWithGroupId, Map<Long, List<DbVMwareESXiHost>> esxiMapWithGroupId, Map<Long, List<DbVMwareVCenter>> vcenterMapWithGroupId) {
        NodeBrief groupBrief = new NodeBrief();

        groupBrief.setVisible(true);

        BriefEnergyConsumption briefEnergyConsumption = new BriefEnergyConsumption();

        long totalEnergyConsumption = calculateGroupEnergeConsumption(dbGroup, deviceMapWithGroupId);
        briefEnergyConsumption.setEnergyConsumption(totalEnergyConsumption);
        if (dbGroup.isRootGroup()) {
            briefEnergyConsumption.setExceedHighThreshold(isSystemExceedHighThreshold(dbGroup, totalEnergyConsumption));
            briefEnergyConsumption.setExceedLowThreshold(isSystemExceedLowThreshold(dbGroup, totalEnergyConsumption));
        } else {
            briefEnergyConsumption.setExceedHighThreshold(isGroupExceedHighThreshold(dbGroup, totalEnergyConsumption));
            briefEnergyConsumption.setExceedLowThreshold(isGroupExceedLowThreshold(dbGroup, totalEnergyConsumption));
        }
        groupBrief.setEnergyConsumption(briefEnergyConsumption);

        return groupBrief;
    }
    
    private NodeBrief composeDaisyChainGroupBrief(DbDaisyChainGroup dbDaisyChainGroup, Map<Long, List<DbDevice>> daisyChainMapWithDaisyChainGroupId, Map<Long, List<DbVMwareESXiHost>> esxiMapWithGroupId, Map<Long, List<DbVMwareVCenter>> vcenterMapWithGroupId) {
        NodeBrief daisyChainGroupBrief = new NodeBrief();

        daisyChainGroupBrief.setVisible(true);

        BriefEnergyConsumption briefEnergyConsumption = new BriefEnergyConsumption();

        long totalEnergyConsumption = calculateDaisyChainGroupEnergeConsumption(dbDaisyChainGroup, daisyChainMapWithDaisyChainGroupId);
        briefEnergyConsumption.setEnergyConsumption(totalEnergyConsumption);
        daisyChainGroupBrief.setEnergyConsumption(briefEnergyConsumption);

        return daisyChainGroupBrief;
    }
    
    /**
     * A threshold of -1 disables the check; only consumption strictly above the threshold counts.
     */
    private boolean isSystemExceedHighThreshold(DbGroup dbGroup, long energyConsumption) {
        long systemEnergyConsumptionThreshold = dbSystemPreferenceService.getDbSystemPreference().getEnergyThresholdAllHighThreshold();
        boolean isExceedHighThreshold = false;
        if (systemEnergyConsumptionThreshold != -1) {
            if (energyConsumption > systemEnergyConsumptionThreshold) {
                isExceedHighThreshold = true;
            }
        }
        return isExceedHighThreshold;
    }
    
    /**
     * Mirror of the high check with strictly below, so a consumption equal to a threshold is
     * neither high nor low.
     */
    private boolean isSystemExceedLowThreshold(DbGroup dbGroup, long energyConsumption) {
        long systemEnergyConsumptionThreshold = dbSystemPreferenceService.getDbSystemPreference().getEnergyThresholdAllLowThreshold();
        boolean isExceedLowThreshold = false;
        if (systemEnergyConsumptionThreshold != -1) {
            if (energyConsumption < systemEnergyConsumptionThreshold) {
                isExceedLowThreshold = true;
            }
        }
        return isExceedLowThreshold;
    }

    /**
     * A group threshold that is null or -1 falls back to the system default; e.g. group threshold
     * unset, default 5000 and consumption 6000 give true, and with the default also -1 the result
     * is false.
     */
    private boolean isGroupExceedHighThreshold(DbGroup dbGroup, long energyConsumption) {
        long systemEnergyConsumptionThreshold = dbSystemPreferenceService.getDbSystemPreference().getEnergyThresholdDefaultHighThreshold();
        boolean isExceedHighThreshold = false;
        if (dbGroup.getEnergyConsumptionHighThreshold() != null && dbGroup.getEnergyConsumptionHighThreshold() != -1) {
            if (energyConsumption > dbGroup.getEnergyConsumptionHighThreshold()) {
                isExceedHighThreshold = true;
            }
        } else {
            if (systemEnergyConsumptionThreshold != -1) {
                if (energyConsumption > systemEnergyConsumptionThreshold) {
                    isExceedHighThreshold = true;
                }
            }
        }
        return isExceedHighThreshold;
    }

    /**
     * Same fallback as the high check, comparing strictly below the group or default low
     * threshold.
     */
    private boolean isGroupExceedLowThreshold(DbGroup dbGroup, long energyConsumption) {
        long systemEnergyConsumptionThreshold = dbSystemPreferenceService.getDbSystemPreference().getEnergyThresholdDefaultLowThreshold();
        boolean isExceedLowThreshold = false;
        if (dbGroup.getEnergyConsumptionLowThreshold() != null && dbGroup.getEnergyConsumptionLowThreshold() != -1) {
            if (energyConsumption < dbGroup.getEnergyConsumptionLowThreshold()) {
                isExceedLowThreshold = true;
            }
        } else {
            if (systemEnergyConsumptionThreshold != -1) {
                if (energyConsumption < systemEnergyConsumptionThreshold) {
                    isExceedLowThreshold = true;
                }
            }
        }
        return isExceedLowThreshold;
    }
    
    /**
     * Recursive sum of the load current period over devices directly in the group and in every
     * descendant group; devices without state or output add nothing.
     */
    private long calculateGroupEnergeConsumption(DbGroup dbGroup, Map<Long, List<DbDevice>> deviceMapWithGroupId) {

        long sum = 0;

        Iterator<DbGroup> iterator = dbGroup.getChildrenGroupList().iterator();
        while (iterator.hasNext()) {
            sum += calculateGroupEnergeConsumption(iterator.next(), deviceMapWithGroupId);
        }

        List<DbDevice> deviceList = deviceMapWithGroupId.get(dbGroup.getId());
        if (deviceList != null) {
            for (DbDevice device : deviceList) {
                if (device.getState() != null && device.getState().getOutput() != null) {
                    sum += device.getState().getOutput().getLoadCurrentPeriod();
                }
            }
        }

        return sum;
    }

    /**
     * Sums only the members of one daisy-chain group; there is no recursion because daisy-chain
     * groups have no child groups here.
     */
    private long calculateDaisyChainGroupEnergeConsumption(DbDaisyChainGroup dbDaisyChainGroup, Map<Long, List<DbDevice>> daisyChainMapWithDaisyChainGroupId) {

        long sum = 0;
        
        List<DbDevice> deviceList = daisyChainMapWithDaisyChainGroupId.get(dbDaisyChainGroup.getId());
        if (deviceList != null) {
            for (DbDevice device : deviceList) {
                if (device.getState() != null && device.getState().getOutput() != null) {
                    sum += device.getState().getOutput().getLoadCurrentPeriod();
                }
            }
        }

        return sum;
    }
    
    /**
     * Adds up currentWatts and the P2 and P3 values of child groups, daisy-chain groups and
     * devices; each total stays null until a child reports a value. Any overloaded child marks the
     * group overloaded; otherwise a positive total is normal and a zero or null total is no load.
     * Example: children with 120.5 and 80.0 watts and no overload give 200.5 and NORMAL.
     */
    private void gatherGroupBriefOutputLoad(ManagementNode dbDeviceGroupNode) {

        NodeBrief groupNodeBrief = dbDeviceGroupNode.getNodeBrief();
        BriefOutputLoad totalBriefOutputLoad = groupNodeBrief.getOutputLoad();
        // Reuses an output load already on the brief, adding to any values it holds, and creates
        // one only when absent.
        if (totalBriefOutputLoad == null) {
            totalBriefOutputLoad = new BriefOutputLoad();
            groupNodeBrief.setOutputLoad(totalBriefOutputLoad);
        }

        BriefOutputLoad childBriefOutputLoad = null;
        boolean isOverLoad = false;

        Iterator<ManagementNode> dbDeviceNodeIterator = dbDeviceGroupNode.getChildrenNodeList().iterator();
        while (dbDeviceNodeIterator.hasNext()) {
            ManagementNode groupNodeChild = dbDeviceNodeIterator.next();
            // Load, bank, accessory and VMware nodes are ignored; child groups contribute the
            // totals their own call already gathered.
            if (groupNodeChild.getType() == ManagementNodeType.TYPE_GROUP || groupNodeChild.getType() == ManagementNodeType.TYPE_DAISY_CHAIN_PDU_GROUP || groupNodeChild.getType() == ManagementNodeType.TYPE_UPS || groupNodeChild.getType() == ManagementNodeType.TYPE_PDU || groupNodeChild.getType() == ManagementNodeType.TYPE_ATS) {
                NodeBrief groupNodeChildBrief = groupNodeChild.getNodeBrief();
                if (groupNodeChildBrief != null && groupNodeChildBrief.getOutputLoad() != null) {
                    childBriefOutputLoad = groupNodeChildBrief.getOutputLoad();

                    if (childBriefOutputLoad.getState() == LoadState.OVER_LOAD) {
                        isOverLoad = true;
                    }

                    if (childBriefOutputLoad.getCurrentWatts() != null) {
                        if (totalBriefOutputLoad.getCurrentWatts() == null) {
                            totalBriefOutputLoad.setCurrentWatts(childBriefOutputLoad.getCurrentWatts());
                        } else {
                            totalBriefOutputLoad.setCurrentWatts(totalBriefOutputLoad.getCurrentWatts() + childBriefOutputLoad.getCurrentWatts());
                        }
                    }

                    if (childBriefOutputLoad.getCurrentWattsP2() != null) {
                        if (totalBriefOutputLoad.getCurrentWattsP2() == null) {
                            totalBriefOutputLoad.setCurrentWattsP2(childBriefOutputLoad.getCurrentWattsP2());
                        } else {
                            totalBriefOutputLoad.setCurrentWattsP2(totalBriefOutputLoad.getCurrentWattsP2() + childBriefOutputLoad.getCurrentWattsP2());
                        }
                    }
                    
                    if (childBriefOutputLoad.getCurrentWattsP3() != null) {
                        if (totalBriefOutputLoad.getCurrentWattsP3() == null) {
                            totalBriefOutputLoad.setCurrentWattsP3(childBriefOutputLoad.getCurrentWattsP3());
                        } else {
                            totalBriefOutputLoad.setCurrentWattsP3(totalBriefOutputLoad.getCurrentWattsP3() + childBriefOutputLoad.getCurrentWattsP3());
                        }
                    }
                }
            }
        }

        if (isOverLoad) {
            totalBriefOutputLoad.setState(LoadState.OVER_LOAD);
        } else {
            if (totalBriefOutputLoad.getCurrentWatts() != null && totalBriefOutputLoad.getCurrentWatts() > 0) {
                totalBriefOutputLoad.setState(LoadState.NORMAL);
            } else {
                totalBriefOutputLoad.setState(LoadState.NO_LOAD);
            }
        }

    }

    /**
     * Same aggregation as for groups, but only over UPS, PDU and ATS children of the daisy-chain
     * node.
     */
    private void gatherDaisyChainGroupBriefOutputLoad(ManagementNode dbDaisyChainGroupNode) {
    	
    	NodeBrief dbDaisyChainGroupNodeBrief = dbDaisyChainGroupNode.getNodeBrief();
    	BriefOutputLoad totalBriefOutputLoad = dbDaisyChainGroupNodeBrief.getOutputLoad();
    	if (totalBriefOutputLoad == null) {
    		totalBriefOutputLoad = new BriefOutputLoad();
    		dbDaisyChainGroupNodeBrief.setOutputLoad(totalBriefOutputLoad);
    	}
    	
    	BriefOutputLoad childBriefOutputLoad = null;
    	boolean isOverLoad = false;
    	
    	Iterator<ManagementNode> dbDeviceNodeIterator = dbDaisyChainGroupNode.getChildrenNodeList().iterator();
    	while (dbDeviceNodeIterator.hasNext()) {
    		ManagementNode dbDaisyChineGroupChildNode = dbDeviceNodeIterator.next();
    		if (dbDaisyChineGroupChildNode.getType() == ManagementNodeType.TYPE_UPS || dbDaisyChineGroupChildNode.getType() == ManagementNodeType.TYPE_PDU || dbDaisyChineGroupChildNode.getType() == ManagementNodeType.TYPE_ATS) {
    			NodeBrief dbDaisyChainGroupChildNodeBrief = dbDaisyChineGroupChildNode.getNodeBrief();
    			if (dbDaisyChainGroupChildNodeBrief != null && dbDaisyChainGroupChildNodeBrief.getOutputLoad() != null) {
    				childBriefOutputLoad = dbDaisyChainGroupChildNodeBrief.getOutputLoad();
    				
    				if (childBriefOutputLoad.getState() == LoadState.OVER_LOAD) {
                        isOverLoad = true;
                    }
    				
    				if (childBriefOutputLoad.getCurrentWatts() != null) {
    					if (totalBriefOutputLoad.getCurrentWatts() == null) {
    						totalBriefOutputLoad.setCurrentWatts(childBriefOutputLoad.getCurrentWatts());
    					} else {
    						totalBriefOutputLoad.setCurrentWatts(totalBriefOutputLoad.getCurrentWatts() + childBriefOutputLoad.getCurrentWatts());
    					}
    				}
    				
    				if (childBriefOutputLoad.getCurrentWattsP2() != null) {
                        if (totalBriefOutputLoad.getCurrentWattsP2() == null) {
                            totalBriefOutputLoad.setCurrentWattsP2(childBriefOutputLoad.getCurrentWattsP2());
                        } else {
                            totalBriefOutputLoad.setCurrentWattsP2(totalBriefOutputLoad.getCurrentWattsP2() + childBriefOutputLoad.getCurrentWattsP2());
                        }
                    }
                    
                    if (childBriefOutputLoad.getCurrentWattsP3() != null) {
                        if (totalBriefOutputLoad.getCurrentWattsP3() == null) {
                            totalBriefOutputLoad.setCurrentWattsP3(childBriefOutputLoad.getCurrentWattsP3());
                        } else {
                            totalBriefOutputLoad.setCurrentWattsP3(totalBriefOutputLoad.getCurrentWattsP3() + childBriefOutputLoad.getCurrentWattsP3());
                        }
                    }
    			}
    		}
    	}
    	
    	if (isOverLoad) {
    		totalBriefOutputLoad.setState(LoadState.OVER_LOAD);
    	} else {
    		if (totalBriefOutputLoad.getCurrentWatts() != null && totalBriefOutputLoad.getCurrentWatts() > 0) {
    			totalBriefOutputLoad.setState(LoadState.NORMAL);
    		} else {
    			totalBriefOutputLoad.setState(LoadState.NO_LOAD);
    		}
    	}
    }

    /**
     * Predicts the device count after the target group's devices are replaced by the given
     * addresses. Example: 10 devices in total, 4 in the group of which 2 are in a list of 5
     * addresses: the other 2 are dropped and 3 addresses are new, so 10 - 2 + 3 = 11 is compared
     * with CoreState.MAX_DEVICE_AMOUNT. A null list never exceeds the limit.
     */
    public Boolean isOverMaxSupportedDevicesAmount(Long targetGroupId, List<String> deviceIpList) {

        if (deviceIpList == null) {
            return false;
        }

        List<DbDevice> filteredDeviceList = new ArrayList<>();

        List<DbDevice> allDeviceList = dbDeviceService.getDeviceListWithoutPropertyAndState();
        List<DbDevice> totalDeviceList = dbDeviceService.getDeviceListByGroupIdWithoutPropertyAndState(targetGroupId);

        // Do not count the ips already in the target group twice
        int leftAmount = deviceIpList.size();
        Iterator<DbDevice> iterator = totalDeviceList.iterator();
        while (iterator.hasNext()) {
            DbDevice nextDevice = iterator.next();
            // Group devices outside the list are the ones updateDeviceList would delete; devices
            // already in the list are counted once, so leftAmount keeps only the new addresses.
            if (!deviceIpList.contains(nextDevice.getAddress())) {
                filteredDeviceList.add(nextDevice);
            } else {
                leftAmount--;
            }
        }

        int totalAmount = (allDeviceList.size() - filteredDeviceList.size()) + leftAmount;

        if (totalAmount > CoreState.MAX_DEVICE_AMOUNT) {
            return true;
        } else {
            return false;
        }

    }
    
    /**
     * Counts device and VMware server states under a group, recursing into child groups and
     * daisy-chain groups and adding their totals; a fresh GroupStates replaces the previous one on
     * each call, so the repeated calls made during traversal do not double count.
     */
    private void gatherGroupBriefStatistics(ManagementNode dbDeviceGroupNode) {

        GroupStates totalGroupStates = new GroupStates();
        dbDeviceGroupNode.getNodeBrief().setGroupStates(totalGroupStates);

        Iterator<ManagementNode> dbDeviceNodeIterator = dbDeviceGroupNode.getChildrenNodeList().iterator();
        while (dbDeviceNodeIterator.hasNext()) {
            ManagementNode groupNodeChild = dbDeviceNodeIterator.next();
            if (groupNodeChild.getType() == ManagementNodeType.TYPE_GROUP || groupNodeChild.getType() == ManagementNodeType.TYPE_DAISY_CHAIN_PDU_GROUP) {
                gatherGroupBriefStatistics(groupNodeChild);
                GroupStates childGroupStates = groupNodeChild.getNodeBrief().getGroupStates();
                totalGroupStates.setSevere(totalGroupStates.getSevere() + childGroupStates.getSevere());
                totalGroupStates.setWarning(totalGroupStates.getWarning() + childGroupStates.getWarning());
                totalGroupStates.setNormal(totalGroupStates.getNormal() + childGroupStates.getNormal());
                totalGroupStates.setUntouched(totalGroupStates.getUntouched() + childGroupStates.getUntouched());
            } else if (groupNodeChild.getType() == ManagementNodeType.TYPE_UPS || groupNodeChild.getType() == ManagementNodeType.TYPE_PDU || groupNodeChild.getType() == ManagementNodeType.TYPE_ATS
                    || groupNodeChild.getType() == ManagementNodeType.TYPE_VCENTER || groupNodeChild.getType() == ManagementNodeType.TYPE_ESXi){
                NodeBrief groupNodeChildBrief = groupNodeChild.getNodeBrief();
                updateGroupState(totalGroupStates, groupNodeChildBrief.getNodeState());
            }
        }
    }
    
    /**
     * Maps a node state to one of four counters: power off, shutdown and the start and stop states
     * count as normal, and none counts as untouched. The node state must be non-null because the
     * enum switch dereferences it.
     */
    private void updateGroupState(GroupStates groupStates, NodeState nodeState) {
        switch (nodeState) {
            case STATE_NONE:
            case STATE_UNTOUCHED:
                groupStates.setUntouched(groupStates.getUntouched() + 1);
                break;
            case STATE_START:
            case STATE_STARTING:
            case STATE_STOPPED:
            case STATE_STOPPING:
            case STATE_NORMAL:
            case STATE_POWER_OFF:
            case STATE_SHUTDOWN:
                groupStates.setNormal(groupStates.getNormal() + 1);
                break;
            case STATE_WARNING:
                groupStates.setWarning(groupStates.getWarning() + 1);
                break;
            case STATE_SEVERE:
                groupStates.setSevere(groupStates.getSevere() + 1);
                break;
        }
    }

    /**
     * The first entry is a "none" group with id -1; the rest follow the order of
     * getGroupListWithChildrenOrder, with thresholds converted for display.
     */
    public List<Group> getGroupList() {

        getCookieLanguage();

        List<Group> groupList = new ArrayList<>();
        // add the "none" group first
        Group nullGroup = new Group();
        nullGroup.setId((long) -1);
        nullGroup.setName(i18nMsg.getString("none__web_dashboard"));
        groupList.add(nullGroup);

        List<DbGroup> dbGroupList = dbGroupService.getGroupListWithChildrenOrder();
        dbGroupList.forEach(dbGroup -> {
            Group group = new Group();
            group.setId(dbGroup.getId());
            group.setName(dbGroup.getName());
            group.setParentId(dbGroup.getParentId());
            group.setEnergyConsumptionHighThreshold(transEnergyConsumptionThreshold2String(dbGroup.getEnergyConsumptionHighThreshold()));
            group.setEnergyConsumptionLowThreshold(transEnergyConsumptionThreshold2String(dbGroup.getEnergyConsumptionLowThreshold()));
            groupList.add(group);
        });

        return groupList;
    }

    /**
     * Returns null for a null id, for -1 and for an id without a stored group.
     */
    public Group getGroup(Long id) {

        Group group = null;

        if (id == null || id == -1) {
            // return null means get none group
        } else {
            DbGroup dbGroup = dbGroupService.getGroupById(id);
            if (dbGroup != null) {
                group = new Group();
                group.setId(dbGroup.getId());
                group.setName(dbGroup.getName());
                group.setParentId(dbGroup.getParentId());
                group.setEnergyConsumptionHighThreshold(transEnergyConsumptionThreshold2String(dbGroup.getEnergyConsumptionHighThreshold()));
                group.setEnergyConsumptionLowThreshold(transEnergyConsumptionThreshold2String(dbGroup.getEnergyConsumptionLowThreshold()));
            }
        }

        return group;
    }
    
    /**
     * Stored thresholds are in thousandths of the shown unit: 1500 becomes "1.5"; null or
     * negative, meaning unset, becomes "".
     */
    private String transEnergyConsumptionThreshold2String(Long energyConsumptionThreshold) {
        if (energyConsumptionThreshold == null || energyConsumptionThreshold < 0) {
            return "";
        } else {
            return String.valueOf(energyConsumptionThreshold / 1000.0);
        }
    }
    
    /**
     * Inverse of the above: "1.5" becomes 1500, while an empty, null or unparsable string becomes
     * -1, which the threshold checks treat as unset. The cast truncates, so "1.0005" gives 1000.
     */
    private long transEnergyConsumptionThreshold2Long(String energyConsumptionThreshold) {
        long energyConsumptionThresholdNum;
        try {
            energyConsumptionThresholdNum = (long) (Double.valueOf(energyConsumptionThreshold) * 1000);
        } catch (Exception e) {
            energyConsumptionThresholdNum = -1;
        }
        return energyConsumptionThresholdNum;
    }

    /**
     * Validates, saves and returns a copy built from the saved record; the group cache is
     * refreshed before the event is raised. Returns null when validation fails.
     */
    public Group addGroup(Group group) {

        if (!isGroupValid(group, true)) {
            return null;
        }

        DbGroup dbGroup = new DbGroup();
        dbGroup.setParentId(group.getParentId());
        dbGroup.setName(group.getName());
        dbGroup.setEnergyConsumptionHighThreshold(transEnergyConsumptionThreshold2Long(group.getEnergyConsumptionHighThreshold()));
        dbGroup.setEnergyConsumptionLowThreshold(transEnergyConsumptionThreshold2Long(group.getEnergyConsumptionLowThreshold()));

        DbGroup result = dbGroupService.save(dbGroup);
        Group resultGroup = new Group();
        resultGroup.setId(result.getId());
        resultGroup.setName(result.getName());
        resultGroup.setParentId(result.getParentId());
        resultGroup.setEnergyConsumptionHighThreshold(transEnergyConsumptionThreshold2String(result.getEnergyConsumptionHighThreshold()));
        resultGroup.setEnergyConsumptionLowThreshold(transEnergyConsumptionThreshold2String(result.getEnergyConsumptionLowThreshold()));
        
        // Groups are refreshed before the event so anything reacting to it sees the new group.
        CenterContext.getInstance().refreshGroups();
        SystemEvent2 event = new SystemEvent2(EventType.ADD_GROUP_IN_POWER_SUPPLY, SystemEvent2.EventTarget.GROUP, group.getName());
        CenterContext.getInstance().eventSucceeded(event);
        
        return resultGroup;
    }

    /**
     * Writes only the group fields; the device address list must be non-null but is not read
     * further here. The user action log entry is written only after a successful update, with the
     * group name as its parameter.
     */
    public boolean updateGroupAndDevices(GroupUpdateSetting groupUpdateSetting, DbUserActionLog uAction) {
        if (groupUpdateSetting == null || groupUpdateSetting.getGroupInfo() == null || groupUpdateSetting.getDeviceAddressList() == null) {
            Logger.println(4, "EquipmentManagementOperator.updateGroupAndDevices: false. invalid GroupUpdateSetting.");
            return false;
        }

        Group groupInfo = groupUpdateSetting.getGroupInfo();
        if (!updateGroup(groupInfo)) {
            return false;
        }
        
        uAction.setActionI18nKey("account_action__group_action_settings");
        uAction.setDescriptionI18nKey("account_action__dashboard_group_device_update_settings");
        uAction.setDescriptionParams(groupUpdateSetting.getGroupInfo().getName());
        
        addAccountActionLog(uAction);
        
        return true;
    }

    /**
     * A rename raises an event with old and new names; thresholds are rewritten on every call, so
     * an empty threshold string resets the stored value to -1.
     */
    public boolean updateGroup(Group group) {
        if (!isGroupValid(group, false)) {
            return false;
        }

        DbGroup dbGroup = dbGroupService.getGroupById(group.getId());
        if (!dbGroup.getName().equals(group.getName())) {
            String oldValue = dbGroup.getName();
            // update group event in Center
            dbGroup.setName(group.getName());
           
            SystemEvent2 event = new SystemEvent2(EventType.RENAME_GROUP_IN_POWER_SUPPLY, group.getId(), SystemEvent2.EventTarget.GROUP,
                    oldValue, group.getName());
            CenterContext.getInstance().eventSucceeded(event);
        }

        dbGroup.setEnergyConsumptionHighThreshold(transEnergyConsumptionThreshold2Long(group.getEnergyConsumptionHighThreshold()));
        dbGroup.setEnergyConsumptionLowThreshold(transEnergyConsumptionThreshold2Long(group.getEnergyConsumptionLowThreshold()));

        dbGroupService.save(dbGroup);

        return true;
    }

    /**
     * Checks in order: group present, group existing (updates only), parent existing with -1
     * accepted, name not blank after trimming, and for new groups a name not yet used. Each
     * failure is logged at level 4.
     */
    private boolean isGroupValid(Group group, boolean isNewGroup) {
        boolean result = true;

        if (group == null) {
            Logger.println(4, "EquipmentManagementOperator.isGroupValid: false. group is null.");
            return false;
        }

        if (!isNewGroup && !isGroupExist(group.getId())) {
            Logger.println(4, "EquipmentManagementOperator.isGroupValid: false. group not exists, id: " + group.getId());
            return false;
        }

        if (!isGroupExist(group.getParentId())) {
            Logger.println(4, "EquipmentManagementOperator.isGroupValid: false. parent group not exists, id: " + group.getParentId());
            return false;
        }

        if (group.getName() == null || group.getName().trim().isEmpty()) {
            Logger.println(4, "EquipmentManagementOperator.isGroupValid: false. group name is null or empty after trim.");
            return false;
        }

        if (isNewGroup) {
            boolean isNameUsed = dbGroupService.isGroupNameExist(group.getName());

            if (isNameUsed) {
                Logger.println(4, "EquipmentManagementOperator.isGroupValid: false. group name already exist.");
                return false;
            }
        }

        return result;
    }

    /**
     * -1 is accepted without a lookup because it is the root group's id.
     */
    public boolean isGroupExist(Long groupId) {
        if (groupId == null) {
            return false;
        }
        if (groupId == -1) {
            return true;
        }

        Map<Long, DbGroup> groupMap = dbGroupService.getGroupMap();
        if (groupMap.get(groupId) != null) {
            return true;
        }

        return false;
    }

    /**
     * Moves a group under another group, or to the root with -1, after validation; then refreshes
     * the group cache and raises an event with old and new parent ids.
     */
    public boolean moveGroup(Long groupId, Long targetGroupId) {

        if (groupId == null || targetGroupId == null) {
            return false;
        }

        Map<Long, DbGroup> groupMap = dbGroupService.getGroupMap();

        if (!isMoveTargetGroupValid(groupMap, groupId, targetGroupId)) {
            return false;
        }

        DbGroup dbGroup = groupMap.get(groupId);
        Long oldParentId = dbGroup.getParentId();
        dbGroup.setParentId(targetGroupId);
        dbGroupService.save(dbGroup);
        
        CenterContext.getInstance().refreshGroups();
        SystemEvent2 event = new SystemEvent2(EventType.MOVE_GROUP_IN_POWER_SUPPLY, dbGroup.getId(), SystemEvent2.EventTarget.GROUP,
                String.valueOf(oldParentId), String.valueOf(targetGroupId));
        CenterContext.getInstance().eventSucceeded(event);

        return true;
    }

    /**
     * Rejects a missing group, a missing target other than -1, moving a group into itself and
     * moving it into one of its descendants, which would form a cycle. Ids are compared as int
     * values.
     */
    private boolean isMoveTargetGroupValid(Map<Long, DbGroup> groupMap, Long groupId, Long targetGroupId) {

        DbGroup dbGroup = groupMap.get(groupId);
        if (dbGroup == null) {
            Logger.println(4, "EquipmentManagementOperator.moveGroup, group is not exist, id: " + groupId);
            return false;
        }

        if (targetGroupId != -1) {
            DbGroup targetDbGroup = groupMap.get(targetGroupId);
            if (targetDbGroup == null) {
                Logger.println(4, "EquipmentManagementOperator.moveGroup, target group is not exist, id: " + targetGroupId);
                return false;
            }
        }

        if (groupId.intValue() == targetGroupId.intValue()) {
            return false;
        }

        if (isChildGroupExist(dbGroup, targetGroupId)) {
            return false;
        }

        return true;
    }

    /**
     * Depth-first search of the group's descendants for the target id; true on the first match.
     */
    private boolean isChildGroupExist(DbGroup dbGroup, Long targetGroupId) {

        Iterator<DbGroup> iterator = dbGroup.getChildrenGroupList().iterator();
        while (iterator.hasNext()) {
            DbGroup nextDbGroup = iterator.next();
            if (nextDbGroup.getId().intValue() == targetGroupId.intValue()) {
                return true;
            }
            if (nextDbGroup.getChildrenGroupList() != null && isChildGroupExist(nextDbGroup, targetGroupId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Deletes the group and all its subgroups; their contents move to the deleted group's parent,
     * then the group cache is refreshed and a removal event raised with the group name.
     */
    public boolean deleteGroup(Long groupId) {
        Map<Long, DbGroup> groupMap = dbGroupService.getGroupMap();
        DbGroup dbGroup = groupMap.get(groupId);
        if (dbGroup == null) {
            Logger.println(4, "group not exist. group id: " + groupId);
            return false;
        }
        
        Map<Long, List<DbDevice>> deviceMapWithGroupId = dbDeviceService.getDeviceListWithGroupId();
        Map<Long, List<DbVMwareESXiHost>> esxiMapWithGroupId = dbVMwareESXiHostService.getHostMapWithGroupId();
        Map<Long, List<DbVMwareVCenter>> vcenterMapWithGroupId = dbVMwareVCenterService.getVCenterMapWithGroupId();

        deleteGroupAndMoveChildrenToParent(dbGroup, dbGroup.getParentId(), deviceMapWithGroupId, esxiMapWithGroupId, vcenterMapWithGroupId);
        
        CenterContext.getInstance().refreshGroups();
        SystemEvent2 event = new SystemEvent2(EventType.REMOVE_GROUP_IN_POWER_SUPPLY, dbGroup.getId(), SystemEvent2.EventTarget.GROUP);
        event.setArgument(dbGroup.getName());
        CenterContext.getInstance().eventSucceeded(event);
        
        return true;
    }

    /**
     * Moves the daisy-chain group and sets the same group id on each member device so both records
     * agree; a target equal to the current parent is rejected.
     */
    public boolean moveDaisyChainGroup(Long daisyChainGroupId, Long targetGroupId) {
        if (daisyChainGroupId == null || targetGroupId == null) {
            return false;
        }

        if (!isDaisyChainGroupMoveTargetGroupValid(daisyChainGroupId, targetGroupId)) {
            return false;
        }

        DbDaisyChainGroup dbDaisyChainGroup = dbDaisyChainGroupService.getDaisyChainGroupById(daisyChainGroupId);
        dbDaisyChainGroup.setParentId(targetGroupId);
        dbDaisyChainGroupService.save(dbDaisyChainGroup);

        List<DbDevice> deviceList = dbDeviceService.getDeviceListByDaisyChainGroupId(daisyChainGroupId);
        deviceList.forEach(device -> {
            device.setBelongGroupId(targetGroupId);
            dbDeviceService.saveDevice(device);
        });

        return true;
    }

    /**
     * Deletes each member through deleteDevice with its daisy-chain role, so device removal
     * handling runs only for the chain host (role 0), then deletes the daisy-chain group record.
     */
    public boolean deleteDaisyChainGroup(Long daisyChainGroupId) {
        DbDaisyChainGroup dbDaisyChainGroup = dbDaisyChainGroupService.getDaisyChainGroupById(daisyChainGroupId);
        if (dbDaisyChainGroup == null) {
            Logger.println(4, "daisy chain group not exist. daisy chain group id: " + daisyChainGroupId);
            return false;
        }
        List<DbDevice> deviceList = dbDeviceService.getDeviceListByDaisyChainGroupId(daisyChainGroupId);
        deviceList.forEach(device -> deleteDevice(device.getId(), device.getDaisyChainRole()));
        dbDaisyChainGroupService.delete(daisyChainGroupId);
        return true;
    }

    /**
     * Rejects a missing daisy-chain group, a missing target group other than -1, and a target
     * equal to the current parent.
     */
    private boolean isDaisyChainGroupMoveTargetGroupValid(Long daisyChainGroupId, Long targetGroupId) {
        DbDaisyChainGroup dbDaisyChainGroup = dbDaisyChainGroupService.getDaisyChainGroupById(daisyChainGroupId);
        if (dbDaisyChainGroup == null) {
            Logger.println(4, "EquipmentManagementOperator.moveDaisyChainGroup, daisy chain group is not exist. daisy chain group id: " + daisyChainGroupId);
            return false;
        }

        if (targetGroupId != -1) {
            DbGroup dbGroup = dbGroupService.getGroupById(targetGroupId);
            if (dbGroup == null) {
                Logger.println(4, "EquipmentManagementOperator.moveDaisyChainGroup, target group is not exist, id: " + targetGroupId);
                return false;
            }
        }

        if (dbDaisyChainGroup.getParentId().equals(targetGroupId)) {
            return false;
        }

        return true;
    }

    /**
     * Post-order: subgroups first, each moving its contents straight to the given parentGroupId
     * rather than to the intermediate group; then this group's daisy-chain groups, devices, ESXi
     * hosts and vCenters move, and finally the group record is deleted. Example: deleting B
     * (parent A) with child C moves C's devices to A and deletes C, then moves B's devices to A
     * and deletes B.
     */
    private void deleteGroupAndMoveChildrenToParent(DbGroup dbGroup,
                                                    long parentGroupId,
                                                    Map<Long, List<DbDevice>> deviceMapWithGroupId,
                                                    Map<Long, List<DbVMwareESXiHost>> esxiMapWithGroupId,
                                                    Map<Long, List<DbVMwareVCenter>> vcenterMapWithGroupId) {
        dbGroup.getChildrenGroupList().forEach(childGroup -> {
            deleteGroupAndMoveChildrenToParent(childGroup, parentGroupId, deviceMapWithGroupId, esxiMapWithGroupId, vcenterMapWithGroupId);
        });
        
        List<DbDaisyChainGroup> dbDaisyChainGroupList = dbDaisyChainGroupService.getDaisyChainGroupListByParentId(dbGroup.getId());
        if (dbDaisyChainGroupList != null) {
            dbDaisyChainGroupList.forEach(daisyChainDevice -> {
                daisyChainDevice.setParentId(parentGroupId);
                dbDaisyChainGroupService.save(daisyChainDevice);
            });
        }

        List<DbDevice> deviceList = deviceMapWithGroupId.get(dbGroup.getId());
        if (deviceList != null) {
            deviceList.forEach(device -> {
                // Each device is reloaded without state and property before its new group id is
                // saved.
                DbDevice dbDevice = dbDeviceService.getDeviceByIdWithoutStateAndProperty(device.getId());
                dbDevice.setBelongGroupId(parentGroupId);
                dbDeviceService.saveDevice(dbDevice);
            });
        }

        List<DbVMwareESXiHost> esxiList = esxiMapWithGroupId.get(dbGroup.getId());
        if (esxiList != null) {
            esxiList.forEach(esxi -> {
                esxi.setBelongGroupId(parentGroupId);
                dbVMwareESXiHostService.save(esxi);
            });
        }

        List<DbVMwareVCenter> vcenterList = vcenterMapWithGroupId.get(dbGroup.getId());
        if (vcenterList != null) {
            vcenterList.forEach(vcenter -> {
                vcenter.setBelongGroupId(parentGroupId);
                dbVMwareVCenterService.save(vcenter);
            });
        }

        dbGroupService.delete(dbGroup.getId());
    }

    public void addDevice() {

    }

    public void renameDevice(int deviceId, String newName) {
        dbDeviceService.getDeviceById(deviceId);
    }

    /**
     * The target must be in the group map; the device's previous group id goes into the move event
     * after the cache refresh.
     */
    public boolean moveDevice(Long deviceId, Long targetGroupId) {
        DbDevice dbDevice = dbDeviceService.getDeviceById(deviceId);
        DbGroup targetDbGroup = dbGroupService.getGroupMap().get(targetGroupId);

        if (dbDevice == null) {
            Logger.println(4, "device not exist. device id: " + deviceId);
            return false;
        }

        if (targetDbGroup == null) {
            Logger.println(4, "target group not exist. group id: " + targetGroupId);
            return false;
        }

        Long oldBelongGroupId = dbDevice.getBelongGroupId();
        dbDevice.setBelongGroupId(targetGroupId);
        dbDeviceService.saveDevice(dbDevice);
        CenterContext.getInstance().refreshGroups();
        SystemEvent2 event = new SystemEvent2(EventType.MOVE_DEVICE, dbDevice.getId(), SystemEvent2.EventTarget.DEVICE, 
                String.valueOf(oldBelongGroupId), String.valueOf(targetGroupId));
        CenterContext.getInstance().eventSucceeded(event);
        return true;
    }

    /**
     * Delete multiple device in a batch way.
     * 
     * @param toDeleteDevice
     *            devices that need to delete.
     * @return true if the deletion finished without an exception
     */
    private boolean deleteMultipleDevices(List<DbDevice> toDeleteDevice) {

        // A null or empty list returns false before any thread is started.
        if (toDeleteDevice == null || toDeleteDevice.isEmpty()) {
            return false;
        }

        try {
            long start = System.currentTimeMillis();
            
            // The runnable runs on its own thread and is not joined; the steps below run in the
            // calling thread at the same time.
            DeleteMultipleDevicesRunnable deleteRunnable = new DeleteMultipleDevicesRunnable(toDeleteDevice);
            Thread deleteThread = new Thread(deleteRunnable);
            deleteThread.start();
            
            Logger.println("deleteMultipleDevices deleteThread. : (" + (System.currentTimeMillis() - start) + "ms)");
            
            List<Long> vmwarePowerSupplyDeviceIdInUse = getVmwarePowerSupplyDeviceIdInUse();
            List<Long> deleteDeviceIdList = new ArrayList<>();
            List<Long> deleteDaisyChainGroupIdList = new ArrayList<>();
            // Daisy-chain group ids are collected once each; devices still used by an available
            // VMware power supply configuration are left out of the deletion, and every device's
            // address is cached in the register manager.
            for (DbDevice device : toDeleteDevice) {
                if (device.getBelongDaisyChainGroupId() != null
                    && !deleteDaisyChainGroupIdList.contains(device.getBelongDaisyChainGroupId())) {
                    deleteDaisyChainGroupIdList.add(device.getBelongDaisyChainGroupId());
                }
                
                if (!vmwarePowerSupplyDeviceIdInUse.contains(device.getId())) {
                    deleteDeviceIdList.add(device.getId());
                }
                
                DeviceRegisterManager.getInstance().cacheDeviceAddress(device);
            }
            
            dbDeviceService.deleteByDeviceId(deleteDeviceIdList);
            Logger.println("deleteMultipleDevices deleteByDeviceId. : (" + (System.currentTimeMillis() - start) + "ms)");

            dbDaisyChainGroupService.deleteByDaisyChainGroupId(deleteDaisyChainGroupIdList);
            Logger.println("deleteMultipleDevices deleteByDaisyChainGroupId. : (" + (System.currentTimeMillis() - start) + "ms)");
            
            // The register cache is refreshed after deletion; the address cache is cleared in
            // finally, so it does not outlive this call even when a step throws.
            DeviceRegisterManager.getInstance().refreshDeviceCache();
            Logger.println("deleteMultipleDevices decideVMwareMst. : (" + (System.currentTimeMillis() - start) + "ms)");
            return true;
        } catch (Exception e) {
            Logger.println(4, "deleteMultipleDevices failed: " + e.getMessage());
        } finally {
            DeviceRegisterManager.getInstance().clearDeviceCache();
        }

        return false;
    }
    
    /**
     * Distinct device ids of available power supply configurations with a device id.
     */
    private List<Long> getVmwarePowerSupplyDeviceIdInUse() {
        List<Long> deviceIdInUse = new ArrayList<>();
        
        List<DbVMwarePowerSupplyConfiguration> powerSupplys = dbVMwarePowerSupplyConfigurationService.getAll();
        for (DbVMwarePowerSupplyConfiguration powerSupply : powerSupplys) {
            if (powerSupply.isAvailable() && (powerSupply.getDeviceId() != null) && (!deviceIdInUse.contains(powerSupply.getDeviceId()))) {
                deviceIdInUse.add(powerSupply.getDeviceId());
            }
        }
        
        return deviceIdInUse;
    }
    
    /**
     * True as soon as one available configuration refers to the device.
     */
    private boolean isVmwarePowerSupplyDevice(Long deviceId) {
        boolean isInUse = false;
        List<DbVMwarePowerSupplyConfiguration> powerSupplys = dbVMwarePowerSupplyConfigurationService.getPowerSupplysByDeviceId(deviceId);
        for (DbVMwarePowerSupplyConfiguration powerSupply : powerSupplys) {
            if (powerSupply.isAvailable()) {
                isInUse = true;
                break;
            }
        }
        return isInUse;
    }

    /**
     * Order: existence and VMware-use checks, removal from the register manager, a REMOVE_DEVICE
     * event through the event filter, removal handling for standalone devices or chain hosts,
     * VMware shutdown by device, deletion of loads and of the device, cache refresh and a second
     * REMOVE_DEVICE event raised as succeeded. Returns one of the CODE_ constants.
     */
    public int deleteDevice(Long deviceId, Integer daisyChainRole) {
        DbDevice dbDevice = dbDeviceService.getDeviceById(deviceId);
        if (dbDevice == null) {
            Logger.println(4, "device not exist. device id: " + deviceId);
            return CODE_DEVICE_NOT_EXIST;
        }
        if (isVmwarePowerSupplyDevice(deviceId)) {
            Logger.println(4, "device in use by vmware power supply: " + deviceId);
            return CODE_DEVICE_IN_USED;
        }
        getCookieLanguage();
        
        DeviceRegisterManager.getInstance().removeLegacyDevice(dbDevice.getAddress());

        SystemEvent2 todoEvent = new SystemEvent2(EventType.REMOVE_DEVICE, dbDevice.getId(), SystemEvent2.EventTarget.DEVICE);
        todoEvent.setArgument(dbDevice.getFormatName(true));
        CenterContext.getInstance().getEventFilter().publish(i18nMsg, "", todoEvent, null);

        // A null role or role 0 means a standalone device or a chain host; guests (role above 0)
        // skip the removal handling.
        if (daisyChainRole == null || daisyChainRole.equals(0)) {
            CenterManager.getInstance().handleDeviceRemoval(dbDevice);
        }

        VMwareInventorySync.getInstance().shutdownByDevice(dbDevice);

        List<DbDeviceLoad> deviceLoadList = dbDeviceLoadService.getDeviceLoadList(dbDevice.getId());
        deleteDeviceLoad(deviceLoadList);

        dbDeviceService.delete(dbDevice);

        DeviceRegisterManager.getInstance().refreshDeviceCache();

        SystemEvent2 event = new SystemEvent2(EventType.REMOVE_DEVICE, dbDevice.getId(), SystemEvent2.EventTarget.DEVICE);
        event.setArgument(dbDevice.getFormatName(true));
        CenterContext.getInstance().eventSucceeded(event);
        return CODE_SUCCESS;
    }
    
    private void deleteDeviceLoad(List<DbDeviceLoad> deviceLoadList) {
        DeviceRegisterManager.getInstance().deleteDeviceLoad(deviceLoadList);
    }

    /**
     * Maps the explorer state and its progress into the response object.
     */
    public SearchDeviceStatement getSearchState() {
        DeviceExplorer snmpManager = CenterManager.getInstance().getSnmpManager();
        SearchDeviceStatement result = new SearchDeviceStatement();
        result.setState(SearchDeviceState.fromValue(snmpManager.getState()));
        result.setProgress(CenterManager.getInstance().getSnmpManager().getProgressMonitor().getProgress());
        return result;
    }

    /**
     * Stops any running exploration, then starts a new one over the configured IP ranges only when
     * the explorer reports FINISH or NONE afterwards.
     */
    public void searchDevices() {
        DeviceExplorer snmpManager = CenterManager.getInstance().getSnmpManager();
        snmpManager.stop();
        if (snmpManager.getState() == ExplorerState.FINISH || snmpManager.getState() == ExplorerState.NONE) {
            ExploreConfig config = CenterManager.getInstance().buildIpRangeConfig();
            snmpManager.explore(new ExploreTask(false, false, config));
        }
        composeDevices(snmpManager, 0);
    }

    private void composeDevices(DeviceExplorer snmpManager, int type) {
        Enumeration<AgentDevice> devices = snmpManager.getDevices(type, false);
        while (devices.hasMoreElements()) {
            AgentDevice device = devices.nextElement();
            String address = device.getIp();
        }
    }

    /**
     * One entry per discovered device: a stored device with the same address shows its stored
     * fields, others the discovered ones. The SNMP setting comes from the discovered SNMP id, or
     * the first stored setting when it has none; devices whose setting cannot be found are left
     * out of the result.
     */
    public List<SearchedDevice> getSearchedDeviceList() {
        List<SearchedDevice> resultList = new ArrayList<>();
        DeviceExplorer snmpManager = CenterManager.getInstance().getSnmpManager();
        Enumeration<AgentDevice> devices = snmpManager.getDevices(0, false);
        Map<String, DbDevice> deviceMap = dbDeviceService.getDeviceMapWithAddress();
        while (devices.hasMoreElements()) {
            AgentDevice device = devices.nextElement();
            String address = device.getIp();
            SearchedDevice searchedDevice = new SearchedDevice();
            DbDevice dbDevice = deviceMap.get(address);
            if (dbDevice != null) {
                searchedDevice.setId(dbDevice.getId());
                searchedDevice.setBelongGroupId(dbDevice.getBelongGroupId());
                searchedDevice.setAddress(dbDevice.getAddress());
                searchedDevice.setLocation(dbDevice.getLocation());
                searchedDevice.setContact(dbDevice.getContact());
                searchedDevice.setConnectedDevices("");
                searchedDevice.setMac(dbDevice.getProperty() == null ? "---" : dbDevice.getProperty().getMac());
                searchedDevice.setName(dbDevice.getName());
                searchedDevice.setType(SearchedDeviceType.fromValue(dbDevice.getType()));
            } else {
                searchedDevice.setId(null);
                searchedDevice.setBelongGroupId(null);
                searchedDevice.setAddress(address);
                searchedDevice.setLocation(device.getLocation());
                searchedDevice.setContact(device.getContact());
                searchedDevice.setConnectedDevices("");
                String formatedMac = "---";
                if (device.getMac() != null) {
                    // The MAC is upper-cased with colons replaced by dashes, e.g. "00:1a:2b"
                    // becomes "00-1A-2B"; a missing MAC shows "---".
                    formatedMac = device.getMac().toUpperCase().replace(":", "-");
                }
                searchedDevice.setMac(formatedMac);
                searchedDevice.setName(device.getName());
                searchedDevice.setType(SearchedDeviceType.fromValue(device.getDeviceType()));
            }
            // Uptime is the discovered value for both stored and new devices.
            searchedDevice.setUptime(translateTimeToString(device.getUptime()));
            Long snmpId = device.getSnmpId();
            DbSNMPSetting dbSnmpSetting = null;
            if (snmpId == null) {
                dbSnmpSetting = dbSNMPService.getSNMPSettings().get(0);
            } else {
                dbSnmpSetting = dbSNMPService.getSNMPSettingById(snmpId);
            }
            if (dbSnmpSetting != null) {
                SNMPSetting snmpSetting = new SNMPSetting();
                snmpSetting.setId(dbSnmpSetting.getId());
                snmpSetting.setMibType(dbSnmpSetting.getMibType());
                snmpSetting.setProfileName(dbSnmpSetting.getProfileName());
                snmpSetting.setSnmpType(dbSnmpSetting.getSnmpType());
                snmpSetting.setUserName(dbSnmpSetting.getUserName());
                snmpSetting.setAuthKey(dbSnmpSetting.getAuthKey());
                snmpSetting.setAuthProtocol(dbSnmpSetting.getAuthProtocol());
                snmpSetting.setPrivacyKey(dbSnmpSetting.getPrivacyKey());
                snmpSetting.setPrivacyProtocol(dbSnmpSetting.getPrivacyProtocol());
                searchedDevice.setSnmpSetting(snmpSetting);
                resultList.add(searchedDevice);
            }
        }
        return resultList;
    }

    /**
     * Merges the group's stored devices with discovered ones: stored devices first, skipping
     * daisy-chain guests (role above 0), using the discovered entry for the same address when
     * there is one, then discovered devices whose address is not yet listed. A null group id means
     * -1.
     */
    public List<SearchedDevice> getSearchedDeviceListWithGroupId(Long groupId) {
        if (groupId == null) {
            groupId = (long) -1;
        }
        List<SearchedDevice> toShowList = new ArrayList<>();
        List<SearchedDevice> searchedDeviceList = getSearchedDeviceList();
        List<DbDevice> dbDeviceList = dbDeviceService.getDeviceListByGroupId(groupId);

        for (DbDevice dbDevice : dbDeviceList) {
            Integer daisyChainRole = dbDevice.getDaisyChainRole();
            if (daisyChainRole.intValue() > 0) {
                continue;
            }
            SearchedDevice result = null;
            for (SearchedDevice searchedDevice : searchedDeviceList) {
                if (searchedDevice.getAddress().equals(dbDevice.getAddress())) {
                    result = searchedDevice;
                    break;
                }
            }
            if (result == null) {
                result = new SearchedDevice();
                result.setId(dbDevice.getId());
                result.setBelongGroupId(dbDevice.getBelongGroupId());
                result.setAddress(dbDevice.getAddress());
                result.setLocation(dbDevice.getLocation());
                result.setContact(dbDevice.getContact());
                result.setConnectedDevices("");
                result.setMac(dbDevice.getProperty() == null ? "---" : dbDevice.getProperty().getMac());
                result.setName(dbDevice.getName());
                result.setType(SearchedDeviceType.fromValue(dbDevice.getType()));
                // A stored device without SNMP id looks up setting id 0; when no setting is found
                // the entry is still listed, without SNMP data.
                Long snmpId = 0L;
                if (dbDevice.getSnmpId() != null) {
                    snmpId = dbDevice.getSnmpId();
                }
                DbSNMPSetting dbSnmpSetting = dbSNMPService.getSNMPSettingById(snmpId);
                if (dbSnmpSetting != null) {
                    SNMPSetting snmpSetting = new SNMPSetting();
                    snmpSetting.setId(dbSnmpSetting.getId());
                    snmpSetting.setMibType(dbSnmpSetting.getMibType());
                    snmpSetting.setProfileName(dbSnmpSetting.getProfileName());
                    snmpSetting.setSnmpType(dbSnmpSetting.getSnmpType());
                    snmpSetting.setUserName(dbSnmpSetting.getUserName());
                    snmpSetting.setAuthKey(dbSnmpSetting.getAuthKey());
                    snmpSetting.setAuthProtocol(dbSnmpSetting.getAuthProtocol());
                    snmpSetting.setPrivacyKey(dbSnmpSetting.getPrivacyKey());
                    snmpSetting.setPrivacyProtocol(dbSnmpSetting.getPrivacyProtocol());
                    result.setSnmpSetting(snmpSetting);
                }
            }
            toShowList.add(result);
        }

        for (SearchedDevice searchedDevice : searchedDeviceList) {
            boolean needAdd = true;
            for (SearchedDevice result : toShowList) {
                if (searchedDevice.getAddress().equals(result.getAddress())) {
                    needAdd = false;
                    break;
                }
            }
            if (needAdd) {
                toShowList.add(searchedDevice);
            }
        }
        return toShowList;
    }
    
    /**
     * Converts uptime ticks of 1/100 s to "d days h hours m mins", singular for 1 and omitting
     * zero parts. Example: 9,366,000 ticks is 1 day (8,640,000), 2 hours (726,000 / 360,000) and 1
     * min (6,000 / 6,000), giving "1 day 2 hours 1 min ". Less than a minute gives "".
     */
    private String translateTimeToString(long time) {
        int day = (int) (time / DAY_IN_TICKS);
        int hour = (int) (time % DAY_IN_TICKS / HOUR_IN_TICKS);
        int min = (int) (time % HOUR_IN_TICKS / MIN_IN_TICKS);
        String result = "";
        if (day > 1) {
            result += (day + " days ");
        } else if (day == 1) {
            result += (day + " day ");
        }
        if (hour > 1) {
            result += (hour + " hours ");
        } else if (hour == 1) {
            result += (hour + " hour ");
        }
        if (min > 1) {
            result += (min + " mins ");
        } else if (min == 1) {
            result += (min + " min ");
        }
        return result;
    }

    /**
     * Registers addresses into a group without removing others; the group must be -1 or exist, and
     * the empty session id goes to both the events and the registration.
     */
    @Deprecated
    public boolean addDevices(Long targerGroupId,
                              List<String> toAddDevices,
                              Map<String, Short> powerSystemTypeMap,
                              Map<String, Long> snmpSettingIdMap) {
        if (toAddDevices == null || toAddDevices.isEmpty()) {
            Logger.println(4, "EquipmentManagementOperator.addDevices failed, toAddDeviceList is empty");
            return false;
        }

        Long groupId = (targerGroupId == null) ? -1 : targerGroupId;

        if (groupId != -1) {
            DbGroup dbGroup = dbGroupService.getGroupById(groupId);
            if (dbGroup == null) {
                Logger.println(4, "EquipmentManagementOperator.addDevices failed, target group not exist. id: " + groupId);
                return false;
            }
        }

        getCookieLanguage();
        String sessionId = "";

        // The add events are published before registration starts.
        createTask(i18nMsg, sessionId, groupId, toAddDevices);

        CenterManager.getInstance().registerDevices(toAddDevices, groupId, sessionId, powerSystemTypeMap, snmpSettingIdMap);

        return true;
    }

    /**
     * Makes the target group's devices match toAddDevices: stored addresses missing from the list
     * are batch-deleted, addresses already stored are removed from the caller's list, and what
     * remains is registered as new. An empty list deletes every device of the group.
     */
    public boolean updateDeviceList(Long targetGroupId,
                                    List<String> toAddDevices,
                                    Map<String, Short> powerSystemTypeMap,
                                    Map<String, Long> snmpSettingIdMap) {
        long start = System.currentTimeMillis();
        
        if (toAddDevices == null) {
            Logger.println(4, "EquipmentManagementOperator.addDevices failed, toAddDeviceList is empty");
            return false;
        }

        Long groupId = (targetGroupId == null) ? -1 : targetGroupId;

        if (groupId != -1) {
            DbGroup dbGroup = dbGroupService.getGroupById(groupId);
            if (dbGroup == null) {
                Logger.println(4, "EquipmentManagementOperator.addDevices failed, target group not exist. id: " + groupId);
                return false;
            }
        }

        getCookieLanguage();

        List<DbDevice> toDeleteDevice = new ArrayList<>();

        // Keyed by address, each with the stored devices at that address, e.g. a chain host and
        // its guests.
        Map<String, List<DbDevice>> deviceMap = dbDeviceService.getDeviceMapByGroupIdWithoutPropertyAndState(targetGroupId);

        for (Map.Entry<String, List<DbDevice>> entry : deviceMap.entrySet()) {
            String address = entry.getKey();
            List<DbDevice> deviceList = entry.getValue();
            if (!toAddDevices.contains(address)) {
                toDeleteDevice.addAll(deviceList);
            } else {
                // Mutates the given list, so afterwards it holds only the addresses that were new.
                toAddDevices.remove(address);
                DeviceRegistration status = CenterManager.getInstance().getStatusByAddress(address);
                // For an address already stored whose registration result is still NONE, a touched
                // device with role 0 is unregistered and its result set to SUCCEED.
                if (status != null && (status.getAddResult() == DeviceRegistration.AddResult.NONE)) {
                    for (DbDevice dbDevice : deviceList) {
                        if (dbDevice.getDaisyChainRole() == 0 && !dbDevice.isUntouched()) {
                            CenterManager.getInstance().unregisterDevice(address);
                            status.setAddResult(DeviceRegistration.AddResult.SUCCEED);
                        }
                    }
                }
            }
        }
        Logger.println("updateDeviceList filter device. : (" + (System.currentTimeMillis() - start) + "ms)");
        // Deletion runs before registration; with nothing to delete deleteMultipleDevices returns
        // false at once.
        deleteMultipleDevices(toDeleteDevice);
        
        Logger.println("updateDeviceList delete device. : (" + (System.currentTimeMillis() - start) + "ms)");

        if (!toAddDevices.isEmpty()) {
            String sessionId = "";
            createTask(i18nMsg, sessionId, groupId, toAddDevices);
            CenterManager.getInstance().registerDevices(toAddDevices, groupId, sessionId, powerSystemTypeMap, snmpSettingIdMap);
        }
        
        Logger.println("updateDeviceList add devices. : (" + (System.currentTimeMillis() - start) + "ms)");
        return true;
    }
    
    /**
     * Ignored unless both the device id and the SNMP id are given.
     */
    public void updateDeviceSnmp(DeviceSNMPInfo deviceSNMPInfo) {
        if (deviceSNMPInfo.getDeviceId() != null && deviceSNMPInfo.getSnmpId() != null) {
            CenterManager.getInstance().bindSnmpSetting(deviceSNMPInfo.getDeviceId(), deviceSNMPInfo.getSnmpId());
        }
    }

    /**
     * One group-level ADD_DEVICE event plus one device-level event per distinct address, so
     * duplicate addresses in the input produce a single event.
     */
    private void createTask(i18nMessages cookieLanguage, String sessionId, long groupId, List<String> toAddAddresses) {
        SystemEvent2 groupEvent = new SystemEvent2(EventType.ADD_DEVICE, groupId, SystemEvent2.EventTarget.GROUP);
        List<SystemEvent2> deviceEventList = new ArrayList<>();
        List<String> addressList = new ArrayList<>();
        for (String address : toAddAddresses) {
            if (!addressList.contains(address)) {
                deviceEventList.add(new SystemEvent2(EventType.ADD_DEVICE, SystemEvent2.EventTarget.DEVICE, address));
                addressList.add(address);
            }
        }

        CenterContext.getInstance().getEventFilter().publish(cookieLanguage, sessionId, groupEvent, deviceEventList);
    }

    /**
     * Addresses without a registration status are reported as FAILED; others map their status
     * through DeviceRegisterResultType.fromValue.
     */
    public List<DeviceRegisterResult> getAddDevicesResult(List<String> toCheckAddressList) {
        ArrayList<DeviceRegisterResult> results = new ArrayList<>();

        Map<String, DeviceRegistration.AddResult> statusMap = CenterManager.getInstance().getDeviceStatusMap();

        // add result to DeviceRegisterResult object and return result list
        toCheckAddressList.forEach(deviceAddress -> {
            DeviceRegistration.AddResult addResult = statusMap.get(deviceAddress);
            DeviceRegisterResultType type;
            if (addResult == null) {
                type = DeviceRegisterResultType.FAILED;
            } else {
                type = DeviceRegisterResultType.fromValue(addResult);
            }

            DeviceRegisterResult result = new DeviceRegisterResult();
            result.setDeviceAddress(deviceAddress);
            result.setResult(type);
            results.add(result);
        });

        return results;
    }

    /**
     * Compares the device's battery runtime with the VMware shutdown delay plus duration and
     * returns true when they exceed it. An unknown device gives false; missing battery state means
     * runtime 0, so any positive action time is insufficient. Example: delay 120 and duration 300
     * against runtime 400 give 420 > 400, true.
     */
    private boolean isRuntimeInsufficient(Long deviceId, List<DbVMwareAction> actions, DbVMwareShutdownSetting shutdownSetting) {

        boolean result = false;

        List<DbDevice> allDeviceList = dbDeviceService.getDeviceListWithoutPropertyAndState();
        DbDevice owner = null;
        for (DbDevice device : allDeviceList) {
            if (device.getId().equals(deviceId)) {
                owner = device;
                break;
            }
        }

        if (owner == null) {
            return result;
        }

        long totalActionTime = 0;
        int remaingRuntime = 0;

        DbDeviceStateBattery stateBattery = dbDeviceStateBatteryService.getDeviceStateBatteryByDeviceId(owner.getId());
        if (stateBattery != null) {
            remaingRuntime = stateBattery.getRuntime();
        }

        long actionDelay = VMwareInventorySync.getInstance().computeShutdownDelay(actions, shutdownSetting);
        long actionDuration = VMwareInventorySync.getInstance().computeShutdownDuration(actions, shutdownSetting);

        totalActionTime += actionDelay;
        totalActionTime += actionDuration;

        if (totalActionTime > remaingRuntime) {
            result = true;
        }

        return result;
    }
    
    /**
     * Seconds to "<h>h<m>m", e.g. 5400 gives "1h30m" and 3725 gives "1h2m"; zero or negative gives
     * "N/A".
     */
    private String convertRuntime2String(Long runtime) {
        String result = NOT_AVAILABLE;

        if (runtime > 0) {
            long hour = runtime / 60 / 60;
            long minute = runtime / 60 % 60;
            result = hour + "h" + minute + "m";
        }
        
        return result;
    }
}
