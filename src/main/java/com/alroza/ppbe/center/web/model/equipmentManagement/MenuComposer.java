/*
 * Builds localized context-menu trees of ContextMenuItem for the equipment-management views:
 * groups, daisy-chain groups, devices, outlet loads, banks, empty loads and VMware servers. Each
 * public compose method creates a fresh root, attaches items whose labels are looked up in
 * i18nMessages by key, and returns it, so no menu state carries over between calls. Device and
 * group menus take visibility and enablement from stored device data plus the live
 * DeviceEventSummary kept by DeviceRegisterManager, using Boolean flags where null drops an item
 * and true or false shows it enabled or disabled. Group flags are first folded into a
 * PowerSourceProperty by gatherGroupDeviceProperty. generateUpsMenuItem renders the UPS-style
 * flags, while the PDU/ATS and load menus build their own power submenus in the same shape.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import com.alroza.ppbe.center.core.DeviceEventSummary;
import com.alroza.ppbe.center.core.DeviceRegisterManager;
import com.alroza.ppbe.center.core.xml.facility.structure.EventItem;
import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.field.PduArchitecture;
import com.alroza.ppbe.center.database.model.filedb.DbDaisyChainGroup;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInputAtsSourceStatus;
import com.alroza.ppbe.center.database.model.filedb.DbGroup;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareServer;
import com.alroza.ppbe.center.database.service.DbDeviceOutletService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.team.i18nMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MenuComposer {
    /**
     * Message keys, not display text. Every item name is resolved through i18nMessages.getString
     * at the moment an item is built, so adding an item means adding a key here and a matching
     * entry in the message bundle.
     */
    private String I18N_KEY_MENU_INSTALL = "menu_install";
    private String I18N_KEY_MENU_SETTINGS = "settings__context_menu";
    
    private String I18N_KEY_MENU_EDIT = "edit__context_menu";
    
    private String I18N_KEY_MENU_POWER_CONTROL = "power_control";
    private String I18N_KEY_MENU_POWER_OFF = "power_off__context_menu";
    private String I18N_KEY_MENU_POWER_ON = "power_on__context_menu";
    private String I18N_KEY_MENU_POWER_CYCLE = "power_cycle__context_menu";
    private String I18N_KEY_MENU_DEVICE_OUTLET_CTRL = "menu_device_outlet_ctrl";
    
    private String I18N_KEY_MENU_ATS_SOURCE_PREFERRED = "preferred_source__status";
    private String I18N_KEY_MENU_ATS_SOURCE_A = "source_a__status";
    private String I18N_KEY_MENU_ATS_SOURCE_B = "source_b__status";
    private String I18N_KEY_MENU_ATS_SOURCE_NONE = "none__status";
    
    private String I18N_KEY_MENU_BATTERY_TEST = "battery_test__context_menu";
    private String I18N_KEY_MENU_MUTE = "mute__context_menu";
    
    private String I18N_KEY_MENU_LOCATE = "locate__context_menu";
    
    private String I18N_KEY_MENU_ALARM = "alarm__context_menu";
    private String I18N_KEY_MENU_ENABLE = "enabled__context_menu";
    private String I18N_KEY_MENU_DISABLE = "disabled__context_menu";
    
    private String I18N_KEY_MENU_MOVE = "move__context_menu";
    private String I18N_KEY_MENU_REMOVE = "remove__context_menu";
    
    private String I18N_KEY_MENU_RENAME = "rename__context_menu";
    
    private String I18N_KEY_MENU_VMWARE_UPDATE = "vmware_update__context_menu";

    private Locale locale;
    private i18nMessages i18nMessages;

    /**
     * Only stores the two references. Every compose method builds new ContextMenuItem objects on
     * each call, so one composer can be reused for any number of menus.
     */
    public MenuComposer(Locale locale, i18nMessages i18nMessages) { 
        this.locale = locale;    
        this.i18nMessages = i18nMessages;
    }
 
    /**
     * Group root: Edit, then the power, battery, mute and alarm items derived from the group's
     * devices, then Move and Remove. Edit, Move and Remove are always present and enabled.
     */
    public ContextMenuItem composeGroupMenu(DbGroup o2tGroup, Map<Long, List<DbDevice>> o2tDeviceMap, Map<Long, Map<Integer, DbDeviceLoad>> allDeviceLoadMap) {
        ContextMenuItem menuGroup = new ContextMenuItem();
        menuGroup.setType(MenuItemType.TYPE_ROOT);
        
        ContextMenuItem menuGroupItemEdit = new ContextMenuItem();
        menuGroupItemEdit.setType(MenuItemType.TYPE_EDIT);
        menuGroupItemEdit.setName(i18nMessages.getString(I18N_KEY_MENU_EDIT));
        menuGroupItemEdit.setAvailable(true);
        menuGroup.getChildrenMenuItem().add(menuGroupItemEdit);
        
        // Inserted between Edit and Move so the device items sit in the middle of the menu. A
        // group with no devices yields all-null flags, so this adds nothing.
        composeGroupDeviceMenu(o2tGroup, o2tDeviceMap).forEach((menu) -> {
            menuGroup.getChildrenMenuItem().add(menu);
        });
        
        ContextMenuItem menuGroupItemMove = new ContextMenuItem();
        menuGroupItemMove.setType(MenuItemType.TYPE_MOVE_GROUP);
        menuGroupItemMove.setName(i18nMessages.getString(I18N_KEY_MENU_MOVE));
        menuGroupItemMove.setAvailable(true);
        menuGroup.getChildrenMenuItem().add(menuGroupItemMove);
        
        ContextMenuItem menuGroupItemRemove = new ContextMenuItem();
        menuGroupItemRemove.setType(MenuItemType.TYPE_REMOVE);
        menuGroupItemRemove.setName(i18nMessages.getString(I18N_KEY_MENU_REMOVE));
        menuGroupItemRemove.setAvailable(true);
        menuGroup.getChildrenMenuItem().add(menuGroupItemRemove);

        return menuGroup;
    }
    
    /**
     * Daisy-chain groups get only Move and Remove, both always enabled. No device-derived items
     * are composed for them.
     */
    public ContextMenuItem composeDaisyChainGroupMenu(DbDaisyChainGroup o2tDaisyChainGroup, Map<Long, List<DbDevice>> o2tDaisyChainDeviceMap, Map<Long, Map<Integer, DbDeviceLoad>> allDeviceLoadMap) {
        ContextMenuItem menuDcgroup = new ContextMenuItem();
        menuDcgroup.setType(MenuItemType.TYPE_ROOT);
        
        ContextMenuItem menuDcgroupItemMove = new ContextMenuItem();
        menuDcgroupItemMove.setType(MenuItemType.TYPE_MOVE_GROUP);
        menuDcgroupItemMove.setName(i18nMessages.getString(I18N_KEY_MENU_MOVE));
        menuDcgroupItemMove.setAvailable(true);
        menuDcgroup.getChildrenMenuItem().add(menuDcgroupItemMove);
        
        ContextMenuItem menuDcgroupItemRemove = new ContextMenuItem();
        menuDcgroupItemRemove.setType(MenuItemType.TYPE_REMOVE);
        menuDcgroupItemRemove.setName(i18nMessages.getString(I18N_KEY_MENU_REMOVE));
        menuDcgroupItemRemove.setAvailable(true);
        menuDcgroup.getChildrenMenuItem().add(menuDcgroupItemRemove);
        
        return menuDcgroup;
    }
    
    /**
     * Turns the folded group state into tri-state flags and hands them to generateUpsMenuItem.
     * Each flag starts as null, meaning the item is omitted, and is set to true or false only for
     * the cases below.
     */
    private List<ContextMenuItem> composeGroupDeviceMenu(DbGroup group, Map<Long, List<DbDevice>> o2tDeviceMap) {
        Boolean enablePowerOff = null;
        Boolean enablePowerOn = null;
        Boolean enablePowerCycle = null;
        Boolean enableAlarmOff = null;
        Boolean enableAlarmOn = null;
        Boolean enableMute = null;
        Boolean enableBatteryTest = null;
        PowerSourceProperty powerSourceProperty = gatherGroupDeviceProperty(group, o2tDeviceMap);
        
        // With no devices every flag stays null, so the group menu carries only Edit, Move and
        // Remove.
        if (powerSourceProperty.menuDeviceState == MenuDeviceState.NO_DEVICE) {
            // accept all default
        } else {
            // The mapping is crossed on purpose: Enable is offered when some reachable UPS has its
            // alarm off, and Disable when some has it on. Because the gathered fields are
            // primitive booleans, a group of only PDUs or ATSs gets false for both, so the alarm
            // submenu appears with two disabled entries.
            enableAlarmOn = powerSourceProperty.alarmOff;
            enableAlarmOff = powerSourceProperty.alarmOn;
            
            // Any disconnected outcome shows Power Off and Power Cycle disabled and never sets
            // Power On, so Power On is left out. When a UPS is present, battery test, mute and
            // both alarm items are also shown disabled.
            if (powerSourceProperty.menuDeviceState == MenuDeviceState.HAS_DEVICE_DISCONNECTED) {
                enablePowerOff = false;
                enablePowerCycle = false;
                if (powerSourceProperty.hasUPSDevice) {
                    if (powerSourceProperty.agentOnly) {
                        enablePowerOn = null;
                    }
                    // Battery test stays null, and is therefore hidden, only when the group's
                    // single device is a legacy RMC. In every other UPS case it is shown disabled.
                    if (powerSourceProperty.isRmcLegacyOnly()) {
                        // legacy RMC has no battery test
                    } else {
                        enableBatteryTest = false;
                    }
                    enableMute = false;
                    enableAlarmOn = false;
                    enableAlarmOff = false;
                }
            } else if (powerSourceProperty.menuDeviceState == MenuDeviceState.HAS_DEVICE_CONNECTED) {
                if (powerSourceProperty.hasUPSDevice) {
                    enablePowerOn = true;
                    enablePowerOff = true;
                    enablePowerCycle = true;
                    enableBatteryTest = true;
                    enableMute = true;
                    enableAlarmOn = true;
                    enableAlarmOff = true;

                    // A group whose only device is an AGENT gets no Power On item at all. The
                    // other actions remain enabled.
                    if (powerSourceProperty.agentOnly) {
                        enablePowerOn = null;
                    }
                }
            }
        }
        
        return generateUpsMenuItem(enableBatteryTest, enablePowerOn, enablePowerOff, enablePowerCycle, enableAlarmOff, enableAlarmOn, enableMute);
    }
    
    /**
     * Accumulator filled by one pass over a group's devices. Each boolean is a logical OR across
     * devices, meaning true if any device matched, and deviceNumber counts every device, including
     * PDUs and ATSs.
     */
    private class PowerSourceProperty {
        boolean powerOn;
        boolean powerOff;
        
        boolean alarmOn;
        boolean alarmOff;
        
        boolean isBeeping;
        boolean hasUPSDevice;
        boolean hasConnectedUPSDevice;
        boolean hasRmcLegacy;
        int deviceNumber;
        boolean agentOnly;
        MenuDeviceState menuDeviceState;
        
        /**
         * True only for a group holding exactly one device, which is a legacy RMC. Example: a
         * legacy RMC plus a PDU gives deviceNumber 2, so this returns false.
         */
        public boolean isRmcLegacyOnly() {
            return hasRmcLegacy && deviceNumber == 1;
        }
    }
    
    /**
     * Reads the group's device list from the map by group id. A missing key leaves the result at
     * NO_DEVICE with all counters zero and all flags false.
     */
    private PowerSourceProperty gatherGroupDeviceProperty(DbGroup group, Map<Long, List<DbDevice>> o2tDeviceMap) {
        PowerSourceProperty powerSourceProperty = new PowerSourceProperty();
        
        powerSourceProperty.menuDeviceState = MenuDeviceState.NO_DEVICE;
        
        List<DbDevice> deviceList = o2tDeviceMap.get(group.getId());
        
        if (deviceList != null) {
            for (DbDevice oneDevice : deviceList) {
                // agentOnly ends up true only when the first device is an AGENT and no second
                // device follows. Example: [AGENT] gives true, while [AGENT, RMC] gives true after
                // the first device and false after the second.
                powerSourceProperty.deviceNumber++;
                
                if (powerSourceProperty.deviceNumber == 1) {
                    if (oneDevice.getType() == DeviceType.AGENT) {
                        powerSourceProperty.agentOnly = true;
                    }
                } else {
                    powerSourceProperty.agentOnly = false;
                }
                
                // Live per-device summary. Its isLocalCommLost Boolean is read as not lost when
                // null, both here and below.
                DeviceEventSummary devLock = DeviceRegisterManager.getInstance().getDeviceLock(oneDevice.getId());
                
                // PDUs and ATSs are left out of the UPS bookkeeping. Every other type, AGENT
                // included, counts as a UPS.
                if (oneDevice.getType() == DeviceType.PDU || oneDevice.getType() == DeviceType.ATS) {
                    
                } else {
                    powerSourceProperty.hasUPSDevice = true;
                    // Alarm state is counted only when local communication is not known to be
                    // lost, and only if the device has properties. A lost device therefore affects
                    // neither alarmOn nor alarmOff.
                    if (devLock.isLocalCommLost() == null || devLock.isLocalCommLost() == false) {
                        if (oneDevice.getProperty() != null) {
                            if (oneDevice.getProperty().isAlarm()) {
                                powerSourceProperty.alarmOn = true;
                            } else {
                                powerSourceProperty.alarmOff = true;
                            }
                        }
                    }
                }
                
                // An untouched device can move the state from NO_DEVICE to HAS_DEVICE_DISCONNECTED
                // but never below HAS_DEVICE_CONNECTED. A touched device sets CONNECTED on its
                // own, so the final state depends on list order, for example when a
                // lost-communication device is followed by a reachable one.
                if (oneDevice.isUntouched()) {
                    if (powerSourceProperty.menuDeviceState.toValue() < MenuDeviceState.HAS_DEVICE_CONNECTED.toValue()) {
                        powerSourceProperty.menuDeviceState = MenuDeviceState.HAS_DEVICE_DISCONNECTED;
                    }
                } else {
                    powerSourceProperty.menuDeviceState = MenuDeviceState.HAS_DEVICE_CONNECTED;
                    // With incomplete power state the device still marks the group CONNECTED, but
                    // it adds nothing to the UPS, beeping or power flags.
                    if (oneDevice.getState() == null || oneDevice.getState().isPowerOn() == null || oneDevice.getState().isPowerOff() == null) {
                        // accept all default;
                    } else {
                        if (oneDevice.getType() != DeviceType.PDU && oneDevice.getType() != DeviceType.ATS &&
                                    devLock.isLocalCommLost() != null && devLock.isLocalCommLost()) {
                            // local comm. is lost, all power control should be disabled.
                            powerSourceProperty.menuDeviceState = MenuDeviceState.HAS_DEVICE_DISCONNECTED;
                        } else {
                            // Only a reachable non-PDU/ATS device with full state can set
                            // hasConnectedUPSDevice, hasRmcLegacy and isBeeping.
                            if (oneDevice.getType() != DeviceType.PDU && oneDevice.getType() != DeviceType.ATS) {
                                powerSourceProperty.hasConnectedUPSDevice = true;
                                if (oneDevice.getType() == DeviceType.RMC && oneDevice.isLegacy()) {
                                    powerSourceProperty.hasRmcLegacy = true;
                                }
                                
                                if (oneDevice.getState().getBeeping()) {
                                    powerSourceProperty.isBeeping = true;                                    
                                }
                            }
                            
                            // powerOn and powerOff record whether any device reports each state,
                            // so a mixed group can have both set.
                            if (oneDevice.getState().isPowerOn()) {
                                powerSourceProperty.powerOn = true;
                            }
                            
                            // Exclude AGENT for group POWER OFF
                            if (oneDevice.getState().isPowerOff() && (oneDevice.getType() != DeviceType.AGENT)) {
                                powerSourceProperty.powerOff = true;
                            }
                        }
                    }
                }
            }
        }
        
        return powerSourceProperty;
    }
    
    /**
     * Device root: Settings first, then type-specific items, then outlet control for switchable
     * PDUs and ATSs, then Move and Remove unless the device is part of a daisy chain.
     */
    public ContextMenuItem composeDeviceMenu(DbDevice dbDevice, Map<Long, Map<Integer, DbDeviceLoad>> allDeviceLoadMap) {
        ContextMenuItem menuDevice = new ContextMenuItem();
        menuDevice.setType(MenuItemType.TYPE_ROOT);
        
        ContextMenuItem menuDeviceItemSetting = new ContextMenuItem();
        menuDeviceItemSetting.setType(MenuItemType.TYPE_SETTINGS);
        menuDeviceItemSetting.setName(i18nMessages.getString(I18N_KEY_MENU_SETTINGS));
        menuDeviceItemSetting.setAvailable(true);
        menuDevice.getChildrenMenuItem().add(menuDeviceItemSetting);
        
        // UPS-like types go through composeDeviceUpsMenuItem and PDU/ATS through
        // composePduAtsMenuItem. Any other type gets no extra items here.
        switch (dbDevice.getType()) {
        case AGENT:
        case RMC:
        case APC_POWER_NET_MIB:
        case EATON_XUPS_MIB:
            composeDeviceUpsMenuItem(dbDevice, allDeviceLoadMap).forEach(oneDeviceUpsItem -> {
                menuDevice.getChildrenMenuItem().add(oneDeviceUpsItem);
            });
            break;
        case PDU:
        case ATS:
            composePduAtsMenuItem(dbDevice.getType(), dbDevice).forEach((oneMenuItem) -> {
                menuDevice.getChildrenMenuItem().add(oneMenuItem);
            });
            break;
            
        default:
            break;
        }
        
        if (dbDevice.getType() == DeviceType.PDU || dbDevice.getType() == DeviceType.ATS) {
            // A null architecture is not MONITOR, so it passes this check. composePduAtsMenuItem,
            // by contrast, treats a null architecture as having no power control.
            if (dbDevice.getProperty() != null && dbDevice.getProperty().getPduArch() != PduArchitecture.MONITOR) {
                ContextMenuItem menuDeviceItemOutletCtrl = new ContextMenuItem();
                menuDeviceItemOutletCtrl.setType(MenuItemType.TYPE_DEVICE_OUTLET_CTRL);
                menuDeviceItemOutletCtrl.setName(i18nMessages.getString(I18N_KEY_MENU_DEVICE_OUTLET_CTRL));
                menuDeviceItemOutletCtrl.setAvailable(true);
                menuDevice.getChildrenMenuItem().add(menuDeviceItemOutletCtrl);
            }
        }
        
        // Daisy-chained devices cannot be moved or removed on their own, so both items are left
        // out for them.
        if (!dbDevice.isDaisyChainDevice()) {
            ContextMenuItem menuDeviceItemMove = new ContextMenuItem();
            menuDeviceItemMove.setType(MenuItemType.TYPE_MOVE_GROUP);
            menuDeviceItemMove.setName(i18nMessages.getString(I18N_KEY_MENU_MOVE));
            menuDeviceItemMove.setAvailable(true);
            menuDevice.getChildrenMenuItem().add(menuDeviceItemMove);
            
            ContextMenuItem menuDeviceItemRemove = new ContextMenuItem();
            menuDeviceItemRemove.setType(MenuItemType.TYPE_REMOVE);
            menuDeviceItemRemove.setName(i18nMessages.getString(I18N_KEY_MENU_REMOVE));
            menuDeviceItemRemove.setAvailable(true);
            menuDevice.getChildrenMenuItem().add(menuDeviceItemRemove);
        }
        
        return menuDevice;
    }
    
    /**
     * Builds the optional Power Control and Preferred Source submenus for a PDU or ATS, each added
     * only when at least one of its children is non-null. The device's own type is what is tested;
     * the deviceType argument is not read.
     */
    private List<ContextMenuItem> composePduAtsMenuItem(DeviceType deviceType, DbDevice o2tDevice) {
        List<ContextMenuItem> returnVal = new ArrayList<>();
        
        Boolean enablePowerOn = null;
        Boolean enablePowerOff = null;
        Boolean enablePowerCycle = null;
        Boolean enableATSSourceA = null;
        Boolean enableATSSourceB = null;
        Boolean enableATSSourceNone = null;
        
        if (o2tDevice.getType() == DeviceType.ATS) {
            if (o2tDevice.getState() != null && o2tDevice.getState().getInput() != null && o2tDevice.getState().getInput().getAtsSource() != null) {
                // Status positions 1 and 2 feed the Source A and Source B items. Both must be
                // present, or the preferred-source submenu is not built.
                DbDeviceStateInputAtsSourceStatus ats0 = o2tDevice.getState().getInput().getAtsSource().getSourceStatus(1);
                DbDeviceStateInputAtsSourceStatus ats1 = o2tDevice.getState().getInput().getAtsSource().getSourceStatus(2);
                if (ats0 != null && ats1 != null) {
                    boolean preferredA = ats0.isPreferred();
                    boolean preferredB = ats1.isPreferred();
                    
                    // The source that is already preferred is shown disabled. Example: A preferred
                    // and B not gives A disabled, B enabled and None enabled. With neither
                    // preferred, A and B are enabled and None is disabled.
                    enableATSSourceA = !preferredA;
                    enableATSSourceB = !preferredB;
                    enableATSSourceNone = preferredA || preferredB ? true : false;
                }
            }
        }
        
        if (o2tDevice.getProperty() == null || o2tDevice.getProperty().getPduArch() == null || o2tDevice.getProperty().getPduArch() == PduArchitecture.MONITOR) {
            // no power control without a switchable architecture
        } else {
            // An untouched device has all three power actions enabled without looking at its
            // state.
            if (o2tDevice.isUntouched()) {
                enablePowerOn = true;
                enablePowerOff = true;
                enablePowerCycle = true;
            } else {
                // Only isPowerOff is checked for null here. If isPowerOn alone is null, the Off
                // and Cycle flags become null below and those items are dropped.
                if (o2tDevice.getState() == null || o2tDevice.getState().isPowerOff() == null) {
                    enablePowerOn = false;
                    enablePowerOff = false;
                    enablePowerCycle = false;
                } else {
                    // On is offered while the device is off; Off and Cycle while it is on.
                    // Example: isPowerOn true and isPowerOff false give On disabled and Off and
                    // Cycle enabled.
                    enablePowerOn = o2tDevice.getState().isPowerOff();
                    enablePowerOff = o2tDevice.getState().isPowerOn();
                    enablePowerCycle = o2tDevice.getState().isPowerOn();
                }
            }
        }
        // The root is always available. Its children carry the real enablement, and the root is
        // skipped when it would have no children.
        if (enablePowerOn != null || enablePowerOff != null || enablePowerCycle != null) {
            ContextMenuItem powerRoot = new ContextMenuItem();
            powerRoot.setType(MenuItemType.TYPE_DEVICE_POWER_ROOT);
            powerRoot.setName(i18nMessages.getString(I18N_KEY_MENU_POWER_CONTROL));
            powerRoot.setAvailable(true);
            returnVal.add(powerRoot);
            
            if (enablePowerOn != null) {
                ContextMenuItem powerOn = new ContextMenuItem();
                powerOn.setType(MenuItemType.TYPE_DEVICE_POWER_ON);
                powerOn.setName(i18nMessages.getString(I18N_KEY_MENU_POWER_ON));
                powerOn.setAvailable(enablePowerOn);
                powerRoot.getChildrenMenuItem().add(powerOn);
            }
            
            if (enablePowerOff != null) {
                ContextMenuItem powerOff = new ContextMenuItem();
                powerOff.setType(MenuItemType.TYPE_DEVICE_POWER_OFF);
                powerOff.setName(i18nMessages.getString(I18N_KEY_MENU_POWER_OFF));
                powerOff.setAvailable(enablePowerOff);
                powerRoot.getChildrenMenuItem().add(powerOff);
            }
            
            if (enablePowerCycle != null) {
                ContextMenuItem powerCycle = new ContextMenuItem();
                powerCycle.setType(MenuItemType.TYPE_DEVICE_POWER_CYCLE);
                powerCycle.setName(i18nMessages.getString(I18N_KEY_MENU_POWER_CYCLE));
                powerCycle.setAvailable(enablePowerCycle);
                powerRoot.getChildrenMenuItem().add(powerCycle);
            }
        }
        
        if (enableATSSourceA != null || enableATSSourceB != null || enableATSSourceNone != null) {
            ContextMenuItem atsSourceMenu = new ContextMenuItem();
            atsSourceMenu.setType(MenuItemType.TYPE_PREFER_SOURCE_ROOT);
            atsSourceMenu.setName(i18nMessages.getString(I18N_KEY_MENU_ATS_SOURCE_PREFERRED));
            atsSourceMenu.setAvailable(true);
            returnVal.add(atsSourceMenu);
            
            if (enableATSSourceA != null) {
                ContextMenuItem isSourceA = new ContextMenuItem();
                isSourceA.setType(MenuItemType.TYPE_PREFER_SOURCE_A);
                isSourceA.setName(i18nMessages.getString(I18N_KEY_MENU_ATS_SOURCE_A));
                isSourceA.setAvailable(enableATSSourceA);
                atsSourceMenu.getChildrenMenuItem().add(isSourceA);
            }
            
            if (enableATSSourceB != null) {
                ContextMenuItem isSourceB = new ContextMenuItem();
                isSourceB.setType(MenuItemType.TYPE_PREFER_SOURCE_B);
                isSourceB.setName(i18nMessages.getString(I18N_KEY_MENU_ATS_SOURCE_B));
                isSourceB.setAvailable(enableATSSourceB);
                atsSourceMenu.getChildrenMenuItem().add(isSourceB);
            }
            
            if (enableATSSourceNone != null) {
                ContextMenuItem isSourceB = new ContextMenuItem();
                isSourceB.setType(MenuItemType.TYPE_PREFER_SOURCE_NONE);
                isSourceB.setName(i18nMessages.getString(I18N_KEY_MENU_ATS_SOURCE_NONE));
                isSourceB.setAvailable(enableATSSourceNone);
                atsSourceMenu.getChildrenMenuItem().add(isSourceB);
            }
        }
        
        return returnVal;
    }
    
    /**
     * Computes UPS-style flags for AGENT, RMC, APC and Eaton devices. Mute and battery test start
     * enabled and everything else starts hidden; the rules below narrow them, and the Eaton
     * override runs last so it wins over all of them.
     */
    private List<ContextMenuItem> composeDeviceUpsMenuItem(DbDevice o2tDevice, Map<Long, Map<Integer, DbDeviceLoad>> allDeviceLoadMap) {
        DeviceEventSummary devLock = DeviceRegisterManager.getInstance().getDeviceLock(o2tDevice.getId());
        
        Boolean enablePowerOn = null;
        Boolean enablePowerOff = null;
        Boolean enablePowerCycle = null;
        Boolean enableAlarmOff = null;
        Boolean enableAlarmOn = null;
        Boolean enableMute = true;
        Boolean enableBatteryTest = true;
        
        // A legacy RMC keeps battery test null throughout, because every later write to
        // enableBatteryTest is guarded by !legacyRmc.
        boolean legacyRmc = o2tDevice.getType() == DeviceType.RMC && o2tDevice.isLegacy();
        
        if (legacyRmc) // legacy RMC does not support battery test
            enableBatteryTest = null;
        
        // Fetched up front; read only when the user has explicitly declined power control, to look
        // for the event that disables battery test.
        List<EventItem> events = devLock.getInfos();
        
        // A device that is untouched, or has no properties, gets default flags without looking at
        // its state. Battery test and mute keep their starting values except where modular UPS
        // nulls mute.
        if (o2tDevice.isUntouched() || o2tDevice.getProperty() == null) {
            // A modular UPS shows no power, alarm or mute items. Only battery test can remain.
            if (o2tDevice.isModularUps()) {
                enablePowerOn = null;
                enablePowerOff = null;
                enablePowerCycle = null;
                enableAlarmOff = null;
                enableAlarmOn = null;
                enableMute = null;
            } else if (o2tDevice.getType() == DeviceType.RMC || o2tDevice.getType() == DeviceType.APC_POWER_NET_MIB || o2tDevice.getType() == DeviceType.EATON_XUPS_MIB) {
                enablePowerOn = true;
                enablePowerOff = true;
                enablePowerCycle = true;
                enableAlarmOff = true;
                enableAlarmOn = true;
            } else {
                enablePowerOff = true;
                enablePowerCycle = true;
                enableAlarmOff = true;
                enableAlarmOn = true;
            }
        } else {
            
            // for alarm
            if (o2tDevice.getProperty() != null && o2tDevice.getState() != null) {
                
                // With properties present but no state, this block is skipped entirely: power and
                // alarm items stay hidden while mute and battery test stay enabled.
                enableAlarmOn = !o2tDevice.getProperty().isAlarm();
                enableAlarmOff = o2tDevice.getProperty().isAlarm();
                
                // Modular UPS again hides power, alarm and mute, overriding the alarm flags just
                // set.
                if (o2tDevice.isModularUps()) {
                    enablePowerOn = null;
                    enablePowerOff = null;
                    enablePowerCycle = null;
                    enableAlarmOff = null;
                    enableAlarmOn = null;
                    enableMute = null;
                } else {
                    if (o2tDevice.getState().getBeeping()) {
                        enableMute = true;
                    } else {
                        enableMute = false;
                    }
                    
                    // Only an explicit false takes this path. A null or true value falls through
                    // to the else branch, which reads power state directly and checks for lost
                    // communication.
                    if (o2tDevice.getState().isUserAskPowerCtrl() != null && o2tDevice.getState().isUserAskPowerCtrl() == false) {
                        // Power On and Off/Cycle are mutually exclusive here. A null isPowerOn
                        // counts as off, so Power On is enabled.
                        if (o2tDevice.getType() == DeviceType.RMC || o2tDevice.getType() == DeviceType.APC_POWER_NET_MIB || o2tDevice.getType() == DeviceType.EATON_XUPS_MIB) {
                            // RMC default
                            if (o2tDevice.getState().isPowerOn() != null && o2tDevice.getState().isPowerOn() == true) {
                                enablePowerOn = false;
                                enablePowerOff = true;
                                enablePowerCycle = true;
                            } else {
                                enablePowerOn = true;
                                enablePowerOff = false;
                                enablePowerCycle = false;
                            }
                        } else {
                            // Non-RMC types, in practice AGENT, never get Power On in this path.
                            // Only Off and Cycle follow the power state.
                            if (o2tDevice.getState().isPowerOn() != null && o2tDevice.getState().isPowerOn() == true) {
                                enablePowerOff = true;
                                enablePowerCycle = true;
                            } else {
                                enablePowerOff = false;
                                enablePowerCycle = false;
                            }
                        }
                        
                        // One matching event is enough, so the loop stops at the first hit.
                        if (!legacyRmc) {
                            for (EventItem oneEvent : events) {
                                // an active event with id 16 disables the battery test
                                if (oneEvent.getId() == 16) {
                                    enableBatteryTest = false;
                                    break;
                                }
                            }
                        }
                    } else {
                        // powerOff is the negation of powerOn and stays null when powerOn is null.
                        // Off and Cycle mirror powerOn, so a null state hides them. Example: an
                        // RMC with powerOn true gives Off and Cycle enabled and On disabled.
                        Boolean powerOn = o2tDevice.getState().isPowerOn();
                        Boolean powerOff = powerOn == null ? null : Boolean.valueOf(!powerOn);
                        enablePowerOff = powerOn;
                        enablePowerCycle = powerOn;

                        if (devLock.isLocalCommLost() != null && devLock.isLocalCommLost()) {
                            // local comm. is lost, power off, cycle, battery test, mute and alarm are disabled.
                            enablePowerOff = false;
                            enablePowerCycle = false;

                            // The guard keeps a legacy RMC's battery test hidden instead of
                            // showing it disabled.
                            if (!legacyRmc) {
                                enableBatteryTest = false;
                            }
                            enableMute = false;
                            enableAlarmOn = false;
                            enableAlarmOff = false;
                        }

                        // Only RMC, APC and Eaton types receive Power On, enabled exactly when the
                        // device reports off. Other types leave it null and hidden.
                        if (o2tDevice.getType() == DeviceType.RMC || o2tDevice.getType() == DeviceType.APC_POWER_NET_MIB || o2tDevice.getType() == DeviceType.EATON_XUPS_MIB) {
                            enablePowerOn = powerOff;
                        }
                    }
                }
            }
        }
        
        // Eaton devices never show Power Cycle, alarm or mute, whatever the checks above set. Only
        // Power On, Power Off and battery test can remain.
        if (o2tDevice.getType() == DeviceType.EATON_XUPS_MIB) {
            enablePowerCycle = null;
            enableAlarmOff = null;
            enableAlarmOn = null;
            enableMute = null;
        }
        
        return generateUpsMenuItem(enableBatteryTest, enablePowerOn, enablePowerOff, enablePowerCycle, enableAlarmOff, enableAlarmOn, enableMute);
    }
    
    /**
     * Renders the flags in a fixed order: power root (On, Off, Cycle), battery test, mute, alarm
     * root (Enable, Disable). A null flag omits its item; a parent root is created only when at
     * least one of its children is non-null and is itself always available.
     */
    private List<ContextMenuItem> generateUpsMenuItem(Boolean enableBatteryTest, Boolean enablePowerOn, Boolean enablePowerOff, Boolean enablePowerCycle, Boolean enableAlarmOff,
                                                      Boolean enableAlarmOn, Boolean enableMute) {
        List<ContextMenuItem> returnVal = new ArrayList<>();
        
        if (enablePowerOn != null || enablePowerOff != null || enablePowerCycle != null) {
            ContextMenuItem powerRoot = new ContextMenuItem();
            powerRoot.setType(MenuItemType.TYPE_DEVICE_POWER_ROOT);
            powerRoot.setName(i18nMessages.getString(I18N_KEY_MENU_POWER_CONTROL));
            powerRoot.setAvailable(true);
            returnVal.add(powerRoot);
            
            if (enablePowerOn != null) {
                ContextMenuItem powerOn = new ContextMenuItem();
                powerOn.setType(MenuItemType.TYPE_DEVICE_POWER_ON);
                powerOn.setName(i18nMessages.getString(I18N_KEY_MENU_POWER_ON));
                powerOn.setAvailable(enablePowerOn);
                powerRoot.getChildrenMenuItem().add(powerOn);
            }
            
            if (enablePowerOff != null) {
                ContextMenuItem powerOff = new ContextMenuItem();
                powerOff.setType(MenuItemType.TYPE_DEVICE_POWER_OFF);
                powerOff.setName(i18nMessages.getString(I18N_KEY_MENU_POWER_OFF));
                powerOff.setAvailable(enablePowerOff);
                powerRoot.getChildrenMenuItem().add(powerOff);
            }
            
            if (enablePowerCycle != null) {
                ContextMenuItem powerCycle = new ContextMenuItem();
                powerCycle.setType(MenuItemType.TYPE_DEVICE_POWER_CYCLE);
                powerCycle.setName(i18nMessages.getString(I18N_KEY_MENU_POWER_CYCLE));
                powerCycle.setAvailable(enablePowerCycle);
                powerRoot.getChildrenMenuItem().add(powerCycle);
            }
        }
        
        if (enableBatteryTest != null) {
            ContextMenuItem menuBatteryTest = new ContextMenuItem();
            menuBatteryTest.setType(MenuItemType.TYPE_BATTERY_TEST);
            menuBatteryTest.setName(i18nMessages.getString(I18N_KEY_MENU_BATTERY_TEST));
            menuBatteryTest.setAvailable(enableBatteryTest);
            returnVal.add(menuBatteryTest);
        }
        
        if (enableMute != null) {
            ContextMenuItem menuMute = new ContextMenuItem();
            menuMute.setType(MenuItemType.TYPE_MUTE);
            menuMute.setName(i18nMessages.getString(I18N_KEY_MENU_MUTE));
            menuMute.setAvailable(enableMute);
            returnVal.add(menuMute);
        }
        
        // One Boolean per direction: Enable uses enableAlarmOn and Disable uses enableAlarmOff, so
        // callers pass the flags already crossed as needed.
        if (enableAlarmOn != null || enableAlarmOff != null) {
            ContextMenuItem alarmOnOffMenu = new ContextMenuItem();
            alarmOnOffMenu.setType(MenuItemType.TYPE_ALARM_ROOT);
            alarmOnOffMenu.setName(i18nMessages.getString(I18N_KEY_MENU_ALARM));
            alarmOnOffMenu.setAvailable(true);
            returnVal.add(alarmOnOffMenu);
            
            if (enableAlarmOn != null) {
                ContextMenuItem menuAlarmEnable = new ContextMenuItem();
                menuAlarmEnable.setType(MenuItemType.TYPE_ALARM_ON);
                menuAlarmEnable.setName(i18nMessages.getString(I18N_KEY_MENU_ENABLE));
                menuAlarmEnable.setAvailable(enableAlarmOn);
                alarmOnOffMenu.getChildrenMenuItem().add(menuAlarmEnable);
            }
            
            if (enableAlarmOff != null) {
                ContextMenuItem menuAlarmDisable = new ContextMenuItem();
                menuAlarmDisable.setType(MenuItemType.TYPE_ALARM_OFF);
                menuAlarmDisable.setName(i18nMessages.getString(I18N_KEY_MENU_DISABLE));
                menuAlarmDisable.setAvailable(enableAlarmOff);
                alarmOnOffMenu.getChildrenMenuItem().add(menuAlarmDisable);
            }
        }
        
        return returnVal;
    }
    
    /**
     * Menu for an empty load slot. The root gets no type, unlike the device and group roots.
     * Install is always offered and enabled.
     */
    public ContextMenuItem composeEmptyLoadMenu(DbDevice o2tDevice) {
        ContextMenuItem menuEmptyLoad = new ContextMenuItem();
        
        ContextMenuItem menuItemInstall = new ContextMenuItem();
        menuItemInstall.setType(MenuItemType.TYPE_INSTALL);
        menuItemInstall.setName(i18nMessages.getString(I18N_KEY_MENU_INSTALL));
        menuItemInstall.setAvailable(true);
        menuEmptyLoad.getChildrenMenuItem().add(menuItemInstall);
        
        // Settings is added only for a three-phase PDU whose MBO flag is set. Other devices get
        // Install alone.
        if (o2tDevice.getType() == DeviceType.PDU && o2tDevice.isThreePhase() && o2tDevice.getMboPDU() == true) {
            ContextMenuItem menuItemSetting = new ContextMenuItem();
            menuItemSetting.setType(MenuItemType.TYPE_SETTINGS);
            menuItemSetting.setName(i18nMessages.getString(I18N_KEY_MENU_SETTINGS));
            menuItemSetting.setAvailable(true);
            menuEmptyLoad.getChildrenMenuItem().add(menuItemSetting);
        }
        return menuEmptyLoad;
    }
    
    /**
     * A bank's menu holds just an enabled Settings item.
     */
    public ContextMenuItem composeBankMenu() {
        ContextMenuItem menuBank = new ContextMenuItem();
        
        ContextMenuItem menuItemSetting = new ContextMenuItem();
        menuItemSetting.setType(MenuItemType.TYPE_SETTINGS);
        menuItemSetting.setName(i18nMessages.getString(I18N_KEY_MENU_SETTINGS));
        menuItemSetting.setAvailable(true);
        menuBank.getChildrenMenuItem().add(menuItemSetting);
        
        return menuBank;
    }
    
    /**
     * Outlet-load menu. Items are added in the order Settings, Remove, Power Control, Locate,
     * Rename, each only when its flag is non-null, and only available loads of a non-EMPTY type
     * can set any flag.
     */
    public ContextMenuItem composeLoadMenu(DbDeviceLoad dbDeviceLoad, DbDevice o2tDevice) {
        ContextMenuItem menu = new ContextMenuItem();
        
        Boolean enablePowerOff = null;
        Boolean enablePowerOn = null;
        Boolean enablePowerCycle = null;
        
        Boolean enableLocate = null;
        Boolean enableSetting = null;
        Boolean enableRename = null;
        Boolean enableRemove = null;
        
        DeviceEventSummary devLock = DeviceRegisterManager.getInstance().getDeviceLock(o2tDevice.getId());
        
        // Settings, Remove and Locate are enabled only after the load has been touched; an
        // untouched load shows them disabled.
        boolean notUntouched = !dbDeviceLoad.isUntouched(); // device is touched by user;
        // Looks up the outlet record through the Spring bean by device id and outlet id. A null
        // result means no outlet power items for this load.
        DbDeviceOutlet dOutlet = SpringUtilCenter.getBean(DbDeviceOutletService.class).getDeviceOutletByDeviceIdAndOutletId(o2tDevice.getId(), dbDeviceLoad.getOutletId());
        if (dbDeviceLoad.isAvailable() && dbDeviceLoad.getType() != LoadType.EMPTY) {
            switch (dbDeviceLoad.getType()) {
            // Equipment loads get Settings and Remove, but no Locate and no outlet power control,
            // which the type check further down excludes.
            case EQUIPMENT:
                enableSetting = notUntouched;
                enableRemove = notUntouched;
                break;
            case AGENT:
            case CLIENT:
                enableSetting = notUntouched;
                enableLocate = notUntouched;
                // Lost local communication on the parent device turns Locate off even for a
                // touched load.
                if (devLock.isLocalCommLost() != null && devLock.isLocalCommLost()) {
                    enableLocate = false;
                }
                break;
            // PDU and ATS loads get only Rename, always enabled, plus any outlet power items
            // allowed below.
            case PDU:
            case ATS:
                enableRename = true;
                break;
            default:
                break;
            }
            
            if (dOutlet != null && dOutlet.isHandleable()) {
                if (dbDeviceLoad.getType() == LoadType.EQUIPMENT || dbDeviceLoad.getType() == LoadType.ESXIHOST || dbDeviceLoad.getType() == LoadType.STORAGE) {
                    // no outlet power control for these load types
                } else {
                    // With an untouched parent device or lost communication, Off and Cycle are
                    // shown disabled. Power On is also disabled, except on an AGENT parent, where
                    // it stays null and is hidden.
                    if (o2tDevice.isUntouched() || (devLock.isLocalCommLost() != null && devLock.isLocalCommLost())) {
                        enablePowerOff = false;
                        enablePowerCycle = false;

                        if (o2tDevice.getType() != DeviceType.AGENT) {
                            enablePowerOn = false;
                        }
                    } else {
                        // With a reachable, touched parent the outlet's own state decides: On is
                        // offered when the outlet is off and Off when it is on. Power Cycle is not
                        // set in this branch, so it stays hidden.
                        enablePowerOn = !(dOutlet.getOn());
                        enablePowerOff = dOutlet.getOn();
                    }
                }
            }
        }
        
        if (enableSetting != null) {
            ContextMenuItem menuItemSetting = new ContextMenuItem();
            menuItemSetting.setType(MenuItemType.TYPE_SETTINGS);
            menuItemSetting.setName(i18nMessages.getString(I18N_KEY_MENU_SETTINGS));
            menuItemSetting.setAvailable(enableSetting);
            menu.getChildrenMenuItem().add(menuItemSetting);
        }
        
        // Remove is always shown available once it appears. enableRemove decides only whether the
        // item is added.
        if (enableRemove != null) {
            ContextMenuItem menuItemRemove = new ContextMenuItem();
            menuItemRemove.setType(MenuItemType.TYPE_REMOVE);
            menuItemRemove.setName(i18nMessages.getString(I18N_KEY_MENU_REMOVE));
            menuItemRemove.setAvailable(true);
            menu.getChildrenMenuItem().add(menuItemRemove);
        }

        if (enablePowerOn != null || enablePowerOff != null || enablePowerCycle != null) {
            ContextMenuItem powerMenu = new ContextMenuItem();
            powerMenu.setType(MenuItemType.TYPE_DEVICE_POWER_ROOT);
            powerMenu.setName(i18nMessages.getString(I18N_KEY_MENU_POWER_CONTROL));
            powerMenu.setAvailable(true);
            menu.getChildrenMenuItem().add(powerMenu);
            
            if (enablePowerOn != null) {
                ContextMenuItem powerOn = new ContextMenuItem();
                powerOn.setType(MenuItemType.TYPE_DEVICE_POWER_ON);
                powerOn.setName(i18nMessages.getString(I18N_KEY_MENU_POWER_ON));
                powerOn.setAvailable(enablePowerOn);
                powerMenu.getChildrenMenuItem().add(powerOn);
            }
            
            if (enablePowerOff != null) {
                ContextMenuItem powerOff = new ContextMenuItem();
                powerOff.setType(MenuItemType.TYPE_DEVICE_POWER_OFF);
                powerOff.setName(i18nMessages.getString(I18N_KEY_MENU_POWER_OFF));
                powerOff.setAvailable(enablePowerOff);
                powerMenu.getChildrenMenuItem().add(powerOff);
            }
            
            if (enablePowerCycle != null) {
                ContextMenuItem powerCycle = new ContextMenuItem();
                powerCycle.setType(MenuItemType.TYPE_DEVICE_POWER_CYCLE);
                powerCycle.setName(i18nMessages.getString(I18N_KEY_MENU_POWER_CYCLE));
                powerCycle.setAvailable(enablePowerCycle);
                powerMenu.getChildrenMenuItem().add(powerCycle);
            }
        }
        
        if (enableLocate != null) {
            ContextMenuItem menuItemLocate = new ContextMenuItem();
            menuItemLocate.setType(MenuItemType.TYPE_LOCATE);
            menuItemLocate.setName(i18nMessages.getString(I18N_KEY_MENU_LOCATE));
            menuItemLocate.setAvailable(enableLocate);
            menu.getChildrenMenuItem().add(menuItemLocate);
        }
        
        if (enableRename != null) {
            ContextMenuItem menuItemRename = new ContextMenuItem();
            menuItemRename.setType(MenuItemType.TYPE_RENAME);
            menuItemRename.setName(i18nMessages.getString(I18N_KEY_MENU_RENAME));
            menuItemRename.setAvailable(enableRename);
            menu.getChildrenMenuItem().add(menuItemRename);
        }
        
        return menu;
    }
    
    /**
     * VMware server menu with Update and Remove, both always enabled. The menu does not depend on
     * the server's state.
     */
    public ContextMenuItem composeVMServerMenu(DbVMwareServer server) {
        ContextMenuItem menuVMwareServer = new ContextMenuItem();
        
        ContextMenuItem menuItemVMwareUpdate = new ContextMenuItem();
        menuItemVMwareUpdate.setType(MenuItemType.TYPE_VMWARE_UPDATE);
        menuItemVMwareUpdate.setName(i18nMessages.getString(I18N_KEY_MENU_VMWARE_UPDATE));
        menuItemVMwareUpdate.setAvailable(true);
        menuVMwareServer.getChildrenMenuItem().add(menuItemVMwareUpdate);
        
        ContextMenuItem menuItemRemove = new ContextMenuItem();
        menuItemRemove.setType(MenuItemType.TYPE_REMOVE);
        menuItemRemove.setName(i18nMessages.getString(I18N_KEY_MENU_REMOVE));
        menuItemRemove.setAvailable(true);
        menuVMwareServer.getChildrenMenuItem().add(menuItemRemove);
        
        return menuVMwareServer;
    }
}
