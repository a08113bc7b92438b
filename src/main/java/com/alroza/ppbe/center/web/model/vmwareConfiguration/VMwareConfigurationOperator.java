/*
 * Reads and writes VMware shutdown configurations for the web layer: named configurations, a
 * power-supply policy with four power-supply slots bound to UPS, PDU or ATS devices, the events
 * that trigger shutdown for each device category, and per-node shutdown and command schedules.
 * Readers build view objects from several database services and the device table. Writers validate
 * the request, persist through the same services, record a user action log through
 * addAccountActionLog and return one of the int codes declared below. Slot rows use ids 0..3 and
 * the policy decides how many of them count, a rule shared by getVMwarePowerSupplySetting and
 * saveVMwarePowerSupplySetting. Methods that translate text call getCookieLanguage first so the
 * inherited language field is set before i18nMsg is used.
 */
package com.alroza.ppbe.center.web.model.vmwareConfiguration;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.core.ManagementModule;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.field.PduArchitecture;
import com.alroza.ppbe.center.database.model.field.PowerSupplyPolicy;
import com.alroza.ppbe.center.database.model.field.VmwareShutdownCommandNodeType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceProperty;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareConfiguration;
import com.alroza.ppbe.center.database.model.filedb.DbVMwarePowerSupplyConfiguration;
import com.alroza.ppbe.center.database.model.filedb.DbVMwarePowerSupplyPolicyConfiguration;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownCommandConfiguration;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownEventConfiguration;
import com.alroza.ppbe.center.database.service.DbDevicePropertyService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbLicenseService;
import com.alroza.ppbe.center.database.service.DbVMwareConfigurationService;
import com.alroza.ppbe.center.database.service.DbVMwarePowerSupplyConfigurationService;
import com.alroza.ppbe.center.database.service.DbVMwarePowerSupplyPolicyConfigurationService;
import com.alroza.ppbe.center.database.service.DbVMwareShutdownCommandConfigurationService;
import com.alroza.ppbe.center.database.service.DbVMwareShutdownEventConfigurationService;
import com.alroza.ppbe.center.web.model.OperatorBase;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeVmwareConfiguration;
import com.alroza.ppbe.center.web.model.eventactions.EventLevel;
import com.alroza.ppbe.core.event.Event;
import com.alroza.ppbe.core.event.EventCatalog;
import com.alroza.ppbe.core.event.EventCategory2;
import com.alroza.ppbe.core.util.NameValidator;
import com.alroza.utility.Logger;
import com.alroza.utility.os.FeatureFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Every collaborator arrives by field injection, so the methods below only work on an instance
 * built by the Spring container.
 */
@Component
public class VMwareConfigurationOperator extends OperatorBase {
    /**
     * Holds the named configuration rows; their ids are the vmwareConfigurationId that every child
     * table below is keyed by.
     */
    @Autowired
    private DbVMwareConfigurationService dbVMwareConfigurationService;
    @Autowired
    private DbLicenseService dbLicenseService;
    @Autowired
    private DbDeviceService dbDeviceService;
    @Autowired
    private DbDevicePropertyService dbDevicePropertyService;
    /**
     * Holds at most one policy row per configuration id, read back with
     * getPolicyByVmwareConfigurationId.
     */
    @Autowired
    private DbVMwarePowerSupplyPolicyConfigurationService dbVMwarePowerSupplyPolicyConfigurationService;
    /**
     * Holds the slot rows, looked up by configuration id plus a slot id in 0..3, each carrying an
     * available flag, device id, connect type and outlet.
     */
    @Autowired
    private DbVMwarePowerSupplyConfigurationService dbVMwarePowerSupplyConfigurationService;
    /**
     * Holds per-configuration shutdown event rows, looked up as a map from action id for one
     * configuration and one connect type.
     */
    @Autowired
    private DbVMwareShutdownEventConfigurationService dbVMwareShutdownEventConfigurationService;
    /**
     * Holds the per-node shutdown and command rows; saveVMwareShutdownCommands replaces them as a
     * whole per configuration rather than updating single rows.
     */
    @Autowired
    private DbVMwareShutdownCommandConfigurationService dbVMwareShutdownCommandConfigurationService;

    private int everGet = 0;
    
    /**
     * Result codes returned to the caller: positive and zero values mean success and negative
     * values name the first check that failed. addOrEditVMwareConfiguration returns
     * CODE_ADD_SUCCESSFULLY after an add and CODE_SUCCESS after an edit.
     */
    final int CODE_EDIT_SUCCESSFULLY                                 =  2;
    final int CODE_ADD_SUCCESSFULLY                                  =  1;
    final int CODE_SUCCESS                                           =  0;
    final int CODE_FAIL                                              = -1;
    final int CODE_INVALID_REQUEST_DATA                              = -2;
    final int CODE_NEED_LICENSE                                      = -3;
    final int CODE_INVALID_NAME                                      = -4;
    final int CODE_DUPLICATED_NAME                                   = -5;
    final int CODE_ADD_FAILED                                        = -6;
    final int CODE_EDIT_FAILED                                       = -7;
    final int CODE_OUTLET_PARAMETER_FAILED                           = -8;
    final int CODE_DEVICE_NOT_EXISTS                                 = -9;
    final int CODE_CONNTECT_TYPE_MISMATCHED                          = -10;
    final int CODE_INVALID_SHUTDOWN_DELAY                            = -11;
    final int CODE_INVALID_COMMAND_DELAY                             = -12;
    final int CODE_INVALID_COMMAND_FILE                              = -13;
    final int CODE_SHUTDWON_DELAY_LESS_THEN_COMMAND_DELAY            = -14;
    final int CODE_VM_VCENTER_NOT_MAX_DELAY_TIME                     = -15;
    final int CODE_ESXI_INCLUDING_VM_VCENTER_NOT_MAX_DELAY_TIME      = -16;
    final int CODE_VM_MGT_NOT_MAX_DELAY_TIME                         = -17;
    final int CODE_ESXI_INCLUDING_VM_MGT_NOT_MAX_DELAY_TIME          = -18;
    final int CODE_UNKNOWN_FAILED                                    = -50;
    
    /**
     * Inclusive bounds for shutdown and command delays: checks reject a value below DELAY_MANIMUM
     * or above DELAY_MAXIMUM, so both 0 and 99999 are accepted. The action log text describes
     * these delays in seconds.
     */
    final int DELAY_MAXIMUM                              = 99999;
    final int DELAY_MANIMUM                              = 0;
    
    private VMwareConfigurationOperator() {
    }

    /**
     * Builds the full view of every configuration. The policy and slot tables are read once up
     * front and filtered in memory per configuration, while the device and the event lists are
     * still fetched per slot and per configuration.
     */
    public List<VMwareConfiguration> getVMwareConfigurations() {
        List<VMwareConfiguration> vmwareConfigurations = new ArrayList<VMwareConfiguration>();

        List<DbVMwarePowerSupplyPolicyConfiguration> policies = this.dbVMwarePowerSupplyPolicyConfigurationService
                .getAll();
        List<DbVMwarePowerSupplyConfiguration> svs = this.dbVMwarePowerSupplyConfigurationService.getAll();
        List<DbVMwareConfiguration> dbVMwareConfigurations = this.dbVMwareConfigurationService.getDbVMwareConfigurations();

        for (DbVMwareConfiguration dbConfiguration : dbVMwareConfigurations) {
            VmwarePowerSupplySetting powerSupplySetting = new VmwarePowerSupplySetting();
            VMwareConfiguration VMwareConfiguration = new VMwareConfiguration();
            VMwareConfiguration.setName(dbConfiguration.getName());
            VMwareConfiguration.setVmwareConfigurationId(dbConfiguration.getId());
            powerSupplySetting.setVmwareConfigurationId(dbConfiguration.getId());
            VMwareConfiguration.setVmwarePowerSupply(powerSupplySetting);

            // Only the first policy row for the configuration is used; a configuration with no
            // policy row is reported as NONE.
            Optional<DbVMwarePowerSupplyPolicyConfiguration> policy = policies.stream()
                    .filter(p -> p.getVmwareConfigurationId() == dbConfiguration.getId()).findFirst();
            if (!policy.isPresent()) {
                powerSupplySetting.setPolicy(PowerSupplyPolicy.NONE.ordinal());
            } else {
                powerSupplySetting.setPolicy(policy.get().getPolicy().ordinal());
            }

            // Takes every slot row of the configuration, available or not, so this view can list
            // more slots than getVMwarePowerSupplySetting, which filters by policy and
            // availability.
            List<DbVMwarePowerSupplyConfiguration> vmwarePowerSupplys = svs.stream()
                    .filter(s -> s.getVmwareConfigurationId() == dbConfiguration.getId()).collect(Collectors.toList());
            for (DbVMwarePowerSupplyConfiguration dbsv : vmwarePowerSupplys) {
                VmwarePowerSupplyData data = new VmwarePowerSupplyData();
                data.setConnectType(dbsv.getConnectType());
                data.setDeviceId(dbsv.getDeviceId());
                // The outlet is kept as text in the view model; saveVMwarePowerSupplySetting trims
                // it and parses it back with Integer.parseInt.
                data.setDeviceOutlet(String.valueOf(dbsv.getDeviceOutlet()));
                data.setPowerSupplyId(dbsv.getPowerSupplyId());
                DbDevice dbDevice = this.dbDeviceService.getDeviceByIdWithoutStateAndProperty(dbsv.getDeviceId());
                // The communication flag is set only when the device row still exists; it counts
                // as established when the device is not marked untouched.
                if (dbDevice != null) {
                    data.setDeviceCommunicationEstablished(!dbDevice.isUntouched());
                }
                
                powerSupplySetting.getDatas().add(data);
                
            }

            // A configuration without slot rows still gets one placeholder slot: id 0, UPS, outlet
            // "1" and device -1, the same value as the "select" entry in
            // getVMwarePowerSupplyDevicesList and the reset values used for unavailable slots on
            // save.
            if (powerSupplySetting.getDatas().size() == 0) {
                VmwarePowerSupplyData data = new VmwarePowerSupplyData();
                data.setConnectType(VmwarePowerSupplyConnectType.UPS.ordinal());
                data.setDeviceId(-1L);
                data.setDeviceOutlet("1");
                data.setPowerSupplyId(0);
                powerSupplySetting.getDatas().add(data);
            }

            // The events are attached per configuration through the public per-id reader, which
            // queries the event table once per category.
            VMwareConfiguration.setVmwareShutdownEventGroupData(this.getVMwareShutdownEventsList(dbConfiguration.getId()));
            
            vmwareConfigurations.add(VMwareConfiguration);
        }
        
        return vmwareConfigurations;
    }
    
    /**
     * Adds a configuration when the id is null, negative or unknown, and otherwise renames the
     * existing one. The checks run in this order: null request, name validator, licence (adds
     * only), blank name, duplicate name; then the row is saved and, on add, its policy and four
     * slot rows are created.
     */
    public int addOrEditVMwareConfiguration(VMwareConfiguration VMwareConfiguration, DbUserActionLog accountActionLog) {
        if (VMwareConfiguration == null) {
            return CODE_INVALID_REQUEST_DATA;
        } 

        String name = VMwareConfiguration.getName();
        // The validator sees the untrimmed name and runs before the blank check, so a name it
        // rejects returns CODE_INVALID_REQUEST_DATA even where CODE_INVALID_NAME would also apply.
        if (!NameValidator.isValidName(name)) {
            return CODE_INVALID_REQUEST_DATA;
        }
        
        boolean isAdd = false;
        Long id = VMwareConfiguration.getVmwareConfigurationId();
        DbVMwareConfiguration oldVMwareConfiguration = null;
        String oldName = null;
        // The lookup only runs when the id is non-null and not negative, thanks to short-circuit
        // evaluation; its result is kept so the edit log can show the old name.
        if ( id == null || id < 0 || ((oldVMwareConfiguration = dbVMwareConfigurationService.getDbVMwareConfigurationById(id)) == null)) {
            isAdd = true;
        } else {
            oldName = oldVMwareConfiguration.getName();
        }

        // The full list, including device and event lookups, serves both as the count for the
        // licence rule and as the source of existing names.
        List<VMwareConfiguration> vcList = this.getVMwareConfigurations();
        if (isAdd) {
            // The licence is required only for the second and later configurations: with an empty
            // list the add goes ahead without one.
            if (vcList != null && vcList.size() > 0) {
                if (!this.dbLicenseService.hasValidLicense()) {
                    // no valid license
                    return CODE_NEED_LICENSE;
                }
            }
        } 

        if (name == null || name.trim().isEmpty()) {
            return CODE_INVALID_NAME;
        }

        // The trimmed name is what gets compared and stored; the comparison with stored names is
        // exact and case-sensitive through equals.
        name = name.trim();
        if (isAdd) {
            for (VMwareConfiguration vc : vcList) {
                String s = vc.getName();
                if (s != null && s.equals(name)) {
                    return CODE_DUPLICATED_NAME;
                }
            }
        } else {
            // On edit a name clash with the configuration's own id is ignored, so saving id 5
            // named "A" again as "A" passes, while reusing the name of id 6 fails.
            for (VMwareConfiguration vc : vcList) {
                String s = vc.getName();
                if (s != null && s.equals(name) && !id.equals(vc.getVmwareConfigurationId())) {
                    return CODE_DUPLICATED_NAME;
                }
            }
        }
        
        // This is the same value as id; it is copied to the new row whenever the request carried
        // one, including negative or unknown ids on the add path.
        Long vmwareConfigurationId = VMwareConfiguration.getVmwareConfigurationId();

        DbVMwareConfiguration dbVMwareConfiguration = new DbVMwareConfiguration();
        dbVMwareConfiguration.setName(name);
        if (vmwareConfigurationId != null) {
            dbVMwareConfiguration.setId(id);
        }

        // A non-null result from save is the only success test. The add branch then reads
        // dbVMwareConfiguration.getId(), so it relies on save filling the id into this same
        // object.
        if (this.dbVMwareConfigurationService.save(dbVMwareConfiguration) != null) {
            if (isAdd) {

                // The add is logged with the new name before the child rows are written.
                accountActionLog.setActionI18nKey("account_action__common_action_add");
                accountActionLog.setDescriptionI18nKey(
                        "account_action__shutdown_events_vmware_configuration_add");
                accountActionLog.setDescriptionParams(name);

                this.addAccountActionLog(accountActionLog);
                

                DbVMwarePowerSupplyPolicyConfiguration vmwarePowerSupplyPolicyConfiguration = new DbVMwarePowerSupplyPolicyConfiguration();
                vmwarePowerSupplyPolicyConfiguration.setVmwareConfigurationId(dbVMwareConfiguration.getId());
                // The request must carry a power supply setting; its policy becomes the initial
                // policy row for the new configuration.
                vmwarePowerSupplyPolicyConfiguration.setPolicy(VMwareConfiguration.getVmwarePowerSupply().getPowerSupplyPolicy());
                this.dbVMwarePowerSupplyPolicyConfigurationService.save(vmwarePowerSupplyPolicyConfiguration);

                List<DbVMwarePowerSupplyConfiguration> dbSvList = new ArrayList<DbVMwarePowerSupplyConfiguration>();
                // Creates exactly four slot rows with ids 0..3, all marked available, matching the
                // fixed slot ids that the readers and saveVMwarePowerSupplySetting look up.
                for ( int index = 0; index < 0 + 4; ++index) {
                    DbVMwarePowerSupplyConfiguration configuration = new DbVMwarePowerSupplyConfiguration();
                    configuration.setPowerSupplyId(index);
                    configuration.setAvailable(true);
                    configuration.setVmwareConfigurationId(dbVMwareConfiguration.getId());
                    dbSvList.add(configuration);
                }
                this.dbVMwarePowerSupplyConfigurationService.saveAll(dbSvList);

                // The generated id is written back into the caller's object so the caller can hand
                // the new configuration, with its slots, back to the client.
                VMwareConfiguration.setVmwareConfigurationId(dbVMwareConfiguration.getId());

                // The returned setting mirrors the four new rows; no device is bound yet, so
                // communication is reported as not established.
                VmwarePowerSupplySetting vmwarePowerSupplySetting = new VmwarePowerSupplySetting();
                vmwarePowerSupplySetting.setVmwareConfigurationId(dbVMwareConfiguration.getId());
                vmwarePowerSupplySetting.setPolicy(vmwarePowerSupplyPolicyConfiguration.getPolicy().ordinal());
                for ( DbVMwarePowerSupplyConfiguration sv : dbSvList) {
                    VmwarePowerSupplyData data = new VmwarePowerSupplyData();
                    data.setConnectType(sv.getConnectType());
                    data.setDeviceId(sv.getDeviceId());
                    data.setDeviceOutlet(String.valueOf(sv.getDeviceOutlet()));
                    data.setDeviceCommunicationEstablished(false);
                    vmwarePowerSupplySetting.getDatas().add(data);
                }
                VMwareConfiguration.setVmwarePowerSupply(vmwarePowerSupplySetting);

                return CODE_ADD_SUCCESSFULLY;
            } else {
                // An edit only renames: policy, slots, events and commands are left as they are,
                // and the log carries both the old and the new name.
                accountActionLog.setActionI18nKey("account_action__common_action_edit");
                accountActionLog.setDescriptionI18nKey(
                        "account_action__shutdown_events_vmware_configuration_edit");
                accountActionLog.setDescriptionParams(oldName, name);
                this.addAccountActionLog(accountActionLog);
                return CODE_SUCCESS;
            }
        } else {
            // A null from save is reported as an add or an edit failure depending on which path
            // was chosen above.
            if (isAdd) {
                return CODE_ADD_FAILED;
            } else {
                return CODE_EDIT_FAILED;
            }
        }
    }
    
    /**
     * Deletes one configuration and every child row keyed by its id.
     */
    public int deleteVMwareConfiguration(Long id, DbUserActionLog accountActionLog) {
        if (id == null) {
            return CODE_INVALID_REQUEST_DATA;
        } 
        
        List<DbVMwareConfiguration> dbVMwareConfigurations = this.dbVMwareConfigurationService.getDbVMwareConfigurations();
        // The last remaining configuration can never be deleted: with one or zero rows the call
        // returns CODE_FAIL before the id is even looked up.
        if (dbVMwareConfigurations.size() <= 1) return CODE_FAIL;
        
        // The row is read before deletion so the action log can still show its name; an unknown id
        // returns CODE_INVALID_REQUEST_DATA without deleting anything.
        DbVMwareConfiguration dbVMwareConfiguration = this.dbVMwareConfigurationService.getDbVMwareConfigurationById(id);
        if (dbVMwareConfiguration != null) {
            // The parent row goes first, then policy, slots, shutdown events and shutdown
            // commands, each removed by configuration id.
            this.dbVMwareConfigurationService.deleteDbVMwareConfigurationById(id);
            this.dbVMwarePowerSupplyPolicyConfigurationService.deleteByVmwareConfigurationId(id);
            Logger.println(2, "delete power supply police");
            this.dbVMwarePowerSupplyConfigurationService.deleteByVmwareConfigurationId(id);
            Logger.println(2, "delete power supply setting");
            this.dbVMwareShutdownEventConfigurationService.deleteByVmwareConfigurationId(id);
            Logger.println(2, "delete shutdown event");
            this.dbVMwareShutdownCommandConfigurationService.deleteByVmwareConfigurationId(id);
            Logger.println(2, "delete vmware shutdown and command");
            
            accountActionLog.setActionI18nKey("account_action__common_action_delete");
            accountActionLog.setDescriptionI18nKey("account_action__shutdown_events_vmware_configuration_delete");
            accountActionLog.setDescriptionParams(dbVMwareConfiguration.getName());
            this.addAccountActionLog(accountActionLog);
        } else {
            return CODE_INVALID_REQUEST_DATA;
        }
        
        return CODE_SUCCESS;
    }
    
    /**
     * Lists the command scripts offered in the UI, with a leading empty entry for "no command".
     */
    public List<String> getCommandFileList() {
    	List<String> scriptFileNameList = new ArrayList<>();
        // A null script list is treated as empty, so the result is then just the single empty
        // entry.
        String[] commandFileList = ManagementModule.getInstance().getScriptCommandInfo().listScripts();
        if (commandFileList == null) {
        	commandFileList = new String[0];
        }
        
        scriptFileNameList.add("");
        FeatureFactory feature;
        for (int i = 0; i < commandFileList.length; ++i) {
        	feature = FeatureFactory.getFeature();
        	// Only names the platform feature accepts are listed, with their script extension
        	// removed; saveVMwareShutdownCommands appends the extension again before storing.
        	if (feature.isScriptNameValid(commandFileList[i])) {
        		scriptFileNameList.add(feature.filterScriptExtensionName(commandFileList[i]));
        	}
        	
        }

        return scriptFileNameList;
    }

    /**
     * Returns the UPS, PDU and ATS device choices, in that order, each starting with a translated
     * "select" entry.
     */
    public List<VmwarePowerSupplyDevicesCategory> getVMwarePowerSupplyDevicesList() {
    	// Sets the inherited language field read by i18nMsg below, so it has to run before the
    	// label is translated.
    	this.getCookieLanguage();

        List<VmwarePowerSupplyDevicesCategory> resultList = new ArrayList<VmwarePowerSupplyDevicesCategory>();

        VmwarePowerSupplyDevicesCategory upsCategory = new VmwarePowerSupplyDevicesCategory();
        VmwarePowerSupplyDevicesCategory pduCategory = new VmwarePowerSupplyDevicesCategory();
        VmwarePowerSupplyDevicesCategory atsCategory = new VmwarePowerSupplyDevicesCategory();

        upsCategory.setType(VmwarePowerSupplyConnectType.UPS.ordinal());
        pduCategory.setType(VmwarePowerSupplyConnectType.PDU.ordinal());
        atsCategory.setType(VmwarePowerSupplyConnectType.ATS.ordinal());

        // The same select entry object is added to all three categories, so a change to it shows
        // in each; its value -1 is the device id the code treats as "no device".
        VmwarePowerSupplyDevice selectDevice = new VmwarePowerSupplyDevice();
        selectDevice.setLabel(this.i18nMsg.getString(language, "select__web_shutdown_events"));
        selectDevice.setValue(-1L);
        upsCategory.getDevices().add(selectDevice);
        pduCategory.getDevices().add(selectDevice);
        atsCategory.getDevices().add(selectDevice);

        resultList.add(upsCategory);
        resultList.add(pduCategory);
        resultList.add(atsCategory);

        List<DbDevice> devices = null;
        // Four device types feed the UPS category and one each feeds PDU and ATS; within a
        // category devices appear in query order after the select entry.
        devices = this.dbDeviceService.getDeviceListByDeviceTypeWithoutPropertyAndState(DeviceType.AGENT);
        this.setVmwarePowerSupplyDevicesCategory(upsCategory, devices);
        devices = this.dbDeviceService.getDeviceListByDeviceTypeWithoutPropertyAndState(DeviceType.RMC);
        this.setVmwarePowerSupplyDevicesCategory(upsCategory, devices);
        devices = this.dbDeviceService.getDeviceListByDeviceTypeWithoutPropertyAndState(DeviceType.APC_POWER_NET_MIB);
        this.setVmwarePowerSupplyDevicesCategory(upsCategory, devices);
        devices = this.dbDeviceService.getDeviceListByDeviceTypeWithoutPropertyAndState(DeviceType.EATON_XUPS_MIB);
        this.setVmwarePowerSupplyDevicesCategory(upsCategory, devices);
        devices = this.dbDeviceService.getDeviceListByDeviceTypeWithoutPropertyAndState(DeviceType.PDU);
        this.setVmwarePowerSupplyDevicesCategory(pduCategory, devices);
        devices = this.dbDeviceService.getDeviceListByDeviceTypeWithoutPropertyAndState(DeviceType.ATS);
        this.setVmwarePowerSupplyDevicesCategory(atsCategory, devices);
        
        return resultList;
    }

    /**
     * Appends one entry per device labelled "name (address)" with the device id as value; a null
     * or empty list adds nothing.
     */
    private void setVmwarePowerSupplyDevicesCategory(VmwarePowerSupplyDevicesCategory vmwarePowerSupplyDevicesCategory, List<DbDevice> dbDevices) {
        if (dbDevices != null && !dbDevices.isEmpty()) {
            for (DbDevice dbDevice : dbDevices) {
                VmwarePowerSupplyDevice vmwarePowerSupplyDevice = new VmwarePowerSupplyDevice();
                vmwarePowerSupplyDevice.setLabel(dbDevice.getName() + " (" + dbDevice.getAddress() + ")");
                vmwarePowerSupplyDevice.setValue(dbDevice.getId());
                vmwarePowerSupplyDevicesCategory.getDevices().add(vmwarePowerSupplyDevice);
            }
        }
        
    }
    
    /**
     * Returns the configuration's policy and only the slots that policy uses. A null id yields
     * NONE with no slot data.
     */
    public VmwarePowerSupplySetting getVMwarePowerSupplySetting(Long vmwareConfigurationId) {
        VmwarePowerSupplySetting setting = new VmwarePowerSupplySetting();
        setting.setVmwareConfigurationId(vmwareConfigurationId);
        PowerSupplyPolicy policy = PowerSupplyPolicy.NONE;
        setting.setPolicy(policy.ordinal());
        if (vmwareConfigurationId == null) return setting;
        
        DbVMwarePowerSupplyPolicyConfiguration dbVMwarePolicyConfiguration = this.dbVMwarePowerSupplyPolicyConfigurationService.getPolicyByVmwareConfigurationId(vmwareConfigurationId);
        if (dbVMwarePolicyConfiguration != null) {
            policy = dbVMwarePolicyConfiguration.getPolicy();
            setting.setPolicy(policy.ordinal());
        }
        
        // power supply ids are stored as 0..3
        DbVMwarePowerSupplyConfiguration dbSv1 = this.dbVMwarePowerSupplyConfigurationService.getPowerSupplyByVmwareConfigurationIdAndPowerSupplyId(vmwareConfigurationId, 0);
        DbVMwarePowerSupplyConfiguration dbSv2 = this.dbVMwarePowerSupplyConfigurationService.getPowerSupplyByVmwareConfigurationIdAndPowerSupplyId(vmwareConfigurationId, 1);
        DbVMwarePowerSupplyConfiguration dbSv3 = this.dbVMwarePowerSupplyConfigurationService.getPowerSupplyByVmwareConfigurationIdAndPowerSupplyId(vmwareConfigurationId, 2);
        DbVMwarePowerSupplyConfiguration dbSv4 = this.dbVMwarePowerSupplyConfigurationService.getPowerSupplyByVmwareConfigurationIdAndPowerSupplyId(vmwareConfigurationId, 3);
        // Each slot may still be dropped by setVmwarePowerSupplyData, so for ONE_ONE the data list
        // can hold two, one or no entries.
        if (policy.equals(PowerSupplyPolicy.NONE)) {
            this.setVmwarePowerSupplyData(setting.getDatas(), dbSv1);
        } else if (policy.equals(PowerSupplyPolicy.ONE_ONE)) {
            this.setVmwarePowerSupplyData(setting.getDatas(), dbSv1);
            this.setVmwarePowerSupplyData(setting.getDatas(), dbSv2);
        } else if (policy.equals(PowerSupplyPolicy.TWO_ONE)) {
            this.setVmwarePowerSupplyData(setting.getDatas(), dbSv1);
            this.setVmwarePowerSupplyData(setting.getDatas(), dbSv2);
            this.setVmwarePowerSupplyData(setting.getDatas(), dbSv3);
        } else if (policy.equals(PowerSupplyPolicy.TWO_TWO) || policy.equals(PowerSupplyPolicy.THREE_ONE)) {
            this.setVmwarePowerSupplyData(setting.getDatas(), dbSv1);
            this.setVmwarePowerSupplyData(setting.getDatas(), dbSv2);
            this.setVmwarePowerSupplyData(setting.getDatas(), dbSv3);
            this.setVmwarePowerSupplyData(setting.getDatas(), dbSv4);
        }
        
        return setting;
    }
    
    /**
     * Adds a slot to the view only when the row exists, is available, has a device id, that device
     * still exists and its type matches the stored connect type; otherwise it returns without
     * adding.
     */
    private void setVmwarePowerSupplyData(List<VmwarePowerSupplyData> settings, DbVMwarePowerSupplyConfiguration dbPowerSupply) {
        if (dbPowerSupply == null || !dbPowerSupply.isAvailable()) return;
        if (dbPowerSupply.getDeviceId() == null) return;
        
        DbDevice device = this.dbDeviceService.getDeviceByIdWithoutStateAndProperty(dbPowerSupply.getDeviceId());
        if (device == null) return;
        
        if (!this.isConnectTypeMatchedWithDeviceType(device.getType(), dbPowerSupply.getConnectType())) return;
        
        VmwarePowerSupplyData data = new VmwarePowerSupplyData();
        data.setPowerSupplyId(dbPowerSupply.getPowerSupplyId());
        data.setConnectType(dbPowerSupply.getConnectType());
        data.setDeviceId(dbPowerSupply.getDeviceId());
        data.setDeviceOutlet(Integer.toString(dbPowerSupply.getDeviceOutlet()));
        data.setDeviceCommunicationEstablished(!device.isUntouched());
        settings.add(data);
    }
    
    /**
     * PDU devices match only the PDU connect type and ATS devices only ATS; every other non-null
     * device type, such as AGENT or RMC, matches only UPS. For example an RMC device stored with
     * the PDU connect type gives false, and a null device type always gives false.
     */
    private boolean isConnectTypeMatchedWithDeviceType(DeviceType deviceType, int connectType) {
        if (deviceType == null) return false;
        
        boolean isMatched = true;
        
        if (deviceType.equals(DeviceType.PDU)) {
            if (connectType != VmwarePowerSupplyConnectType.PDU.ordinal()) {
                isMatched = false;
            }
        } else if (deviceType.equals(DeviceType.ATS)) {
            if (connectType != VmwarePowerSupplyConnectType.ATS.ordinal()) {
                isMatched = false;
            }
        } else {
            if (connectType != VmwarePowerSupplyConnectType.UPS.ordinal()) {
                isMatched = false;
            }
        }
            
        return isMatched;
    }
    
    /**
     * Saves the policy first, then sets the available flag on all four slot rows, then applies
     * each slot in the request. The slot checks run after those writes, so an error code returned
     * from the final loop comes after the policy and availability changes have been stored.
     */
    public int saveVMwarePowerSupplySetting(VmwarePowerSupplySetting newSetting, DbUserActionLog accountActionLog) {
        if (newSetting == null || newSetting.getVmwareConfigurationId() == null) {
            return CODE_INVALID_REQUEST_DATA;
        }
        
        String description = "";
        
        Long vmwareConfigurationId = newSetting.getVmwareConfigurationId();
        DbVMwarePowerSupplyPolicyConfiguration dbVMwarePowerSupplyPolicyConfiguration = this.dbVMwarePowerSupplyPolicyConfigurationService.getPolicyByVmwareConfigurationId(vmwareConfigurationId);       
        if (dbVMwarePowerSupplyPolicyConfiguration == null) {
            dbVMwarePowerSupplyPolicyConfiguration = new DbVMwarePowerSupplyPolicyConfiguration();
        }
        
        dbVMwarePowerSupplyPolicyConfiguration.setVmwareConfigurationId(vmwareConfigurationId);
        // The request's policy is an ordinal index into PowerSupplyPolicy.values(), so it must lie
        // within the enum's range.
        dbVMwarePowerSupplyPolicyConfiguration.setPolicy(PowerSupplyPolicy.values()[newSetting.getPolicy()]);
        this.dbVMwarePowerSupplyPolicyConfigurationService.save(dbVMwarePowerSupplyPolicyConfiguration);
        // The log text grows as "Policy:<value>/" followed by one "TYPE(address | outlet)/" part
        // per saved available slot.
        description += "Policy:" + dbVMwarePowerSupplyPolicyConfiguration.getPolicy().getValue() + "/";
        
        // The number of leading slots the policy uses; for TWO_ONE this is 3, so slots 0, 1 and 2
        // become available and slot 3 does not.
        int setLength = 1;
        switch (dbVMwarePowerSupplyPolicyConfiguration.getPolicy()) {
        case NONE:
            setLength = 1;
            break;
        case ONE_ONE:
            setLength = 2;
            break;
        case TWO_ONE:
            setLength = 3;
            break;
        case TWO_TWO:
        case THREE_ONE:
            setLength = 4;
            break;
        default:
            setLength = 1;
            break;
        }
        
        Map<Integer, DbVMwarePowerSupplyConfiguration> dbSvs = new HashMap<Integer, DbVMwarePowerSupplyConfiguration>();
        // Missing slot rows are created here, so after this loop the map holds the saved rows for
        // ids 0..3.
        for (int i = 0; i <= 3; ++i) {
            DbVMwarePowerSupplyConfiguration dbSv = this.dbVMwarePowerSupplyConfigurationService.getPowerSupplyByVmwareConfigurationIdAndPowerSupplyId(vmwareConfigurationId, i);
            if (dbSv == null) {
                dbSv = new DbVMwarePowerSupplyConfiguration();
                dbSv.setVmwareConfigurationId(vmwareConfigurationId);
                dbSv.setPowerSupplyId(i);
            }
            
            if (i < setLength) {
                dbSv.setAvailable(true);
            } else {
                dbSv.setAvailable(false);
            }
            
            dbSv = this.dbVMwarePowerSupplyConfigurationService.save(dbSv);
                
            dbSvs.put(i, dbSv);
        }
        
        // Each entry's powerSupplyId must be one of 0..3, since the map holds only those keys.
        for (VmwarePowerSupplyData data : newSetting.getDatas()) {
            int powerSupplyId = data.getPowerSupplyId();
            Long deviceId = data.getDeviceId();
            DbVMwarePowerSupplyConfiguration dbSv = dbSvs.get(powerSupplyId);
            DbDevice dbDevice = this.dbDeviceService.getDeviceByIdWithoutStateAndProperty(deviceId);
            if (dbSv.isAvailable()) {
                // For an available slot the checks run in this order: a null device id is invalid,
                // a real id (not -1) must exist, and the slot id must not be negative; -1 is
                // accepted as "no device selected".
                if (deviceId == null) {
                    return CODE_INVALID_REQUEST_DATA;
                } 
                
                if (deviceId.longValue() != -1L) {
                    if (dbDevice == null) {
                        return CODE_DEVICE_NOT_EXISTS;
                    }
                }
                
                if (powerSupplyId < 0) {
                    return CODE_INVALID_REQUEST_DATA;
                }
            
                dbSv.setDeviceId(deviceId);
                // With device -1 the type stays AGENT, which is reported as UPS below, and the
                // connect-type match is skipped, so any connect type is stored for an unbound
                // slot.
                DeviceType deviceType = DeviceType.AGENT;
                if (deviceId.longValue() != -1L && dbDevice != null) {
                    deviceType = dbDevice.getType();
                }

                int connectType = data.getConnectType();
                if (deviceId.longValue() != -1L && dbDevice != null) {
                    if (!this.isConnectTypeMatchedWithDeviceType(deviceType, connectType)) {
                        return CODE_CONNTECT_TYPE_MISMATCHED;                    
                    }
                }
                
                dbSv.setConnectType(connectType);
                try {
                    // The outlet text is trimmed and parsed; null text or a non-number both land
                    // in the catch and return CODE_OUTLET_PARAMETER_FAILED, while " 3 " becomes 3.
                    int outlet = Integer.parseInt(data.getDeviceOutlet().trim());
                    dbSv.setDeviceOutlet(outlet);
                } catch (Exception e) {
                    return CODE_OUTLET_PARAMETER_FAILED;
                }
                
                this.dbVMwarePowerSupplyConfigurationService.save(dbSv);
                
                String deviceAddress = "";
                if (deviceId.longValue() != -1L && dbDevice != null) {
                    deviceAddress = dbDevice.getAddress();
                }
                // The log label follows the device type, so every type other than PDU and ATS, the
                // unbound -1 case included, is written as "UPS".
                String typeName = "";
                if (deviceType.equals(DeviceType.PDU)) {
                    typeName =  "PDU";
                } else if (deviceType.equals(DeviceType.ATS)) {
                    typeName =  "ATS";
                } else {
                    typeName =  "UPS";
                }
                
                // For example "PDU(<address> | 3)"; an unbound slot gives "UPS( | 1)" style text
                // with an empty address.
                String tmp = typeName + "(" + deviceAddress + " | " + dbSv.getDeviceOutlet() + ")";
                
                description += tmp + "/";
            } else {
                // Slots outside the policy are reset to the placeholder values that
                // getVMwareConfigurations also shows for a configuration without slots: device -1,
                // outlet 1, UPS.
                dbSv.setDeviceId(-1L);
                dbSv.setDeviceOutlet(1);
                dbSv.setConnectType(VmwarePowerSupplyConnectType.UPS.ordinal());
                this.dbVMwarePowerSupplyConfigurationService.save(dbSv);
            }
        }
        
        accountActionLog.setActionI18nKey("account_action__common_action_save");
        accountActionLog.setDescriptionI18nKey("account_action__shutdown_events_vmware_configuration_save_power_supply");
        // The configuration row must exist here, since its name is read directly for the log
        // entry.
        accountActionLog.setDescriptionParams(this.dbVMwareConfigurationService.getDbVMwareConfigurationById(vmwareConfigurationId).getName(), description);
        this.addAccountActionLog(accountActionLog);
        
        return CODE_SUCCESS;
    }
    
    /**
     * Builds the event choices of one configuration for UPS, PDU and ATS; a category with no
     * selectable events gets null rather than an empty list.
     */
    public VmwareShutdownEventGroupData getVMwareShutdownEventsList(Long vmwareConfigurationId) {
        VmwareShutdownEventGroupData data = new VmwareShutdownEventGroupData();
        data.setVmwareConfigurationId(vmwareConfigurationId);
        data.setUpsVmwareShutdownEventData(this.composeVmwareShutdownEventGroupData(vmwareConfigurationId, EventCategory2.UPS));
        data.setPduVmwareShutdownEventData(this.composeVmwareShutdownEventGroupData(vmwareConfigurationId, EventCategory2.PDU));
        data.setAtsVmwareShutdownEventData(this.composeVmwareShutdownEventGroupData(vmwareConfigurationId, EventCategory2.ATS));
        return data;
    }
    
    /**
     * Repeats the per-configuration event lookup for every configuration, in the order the service
     * returns them.
     */
    public List<VmwareShutdownEventGroupData> getVMwareShutdownEventsList() {
        List<VmwareShutdownEventGroupData> list = new ArrayList<VmwareShutdownEventGroupData>();
        
        List<DbVMwareConfiguration> configs = this.dbVMwareConfigurationService.getDbVMwareConfigurations();
        for (DbVMwareConfiguration config : configs) {
            list.add(this.getVMwareShutdownEventsList(config.getId()));
        }
                
        return list;
    }
    
    /**
     * Saves only the events whose triggered state changed, plus newly triggered events that have
     * no row yet. newData must be non-null, since it is read before any check, and the log entry
     * is written even when nothing changed.
     */
    public int saveVMwareShutdownEvents(VmwareShutdownEventGroupData newData, DbUserActionLog accountActionLog) {
        String description = "";
        Long vmwareConfigurationId = newData.getVmwareConfigurationId();
        if (vmwareConfigurationId == null) {
            return CODE_INVALID_REQUEST_DATA;
        }
        
        List<DbVMwareShutdownEventConfiguration> upsToSave = new ArrayList<DbVMwareShutdownEventConfiguration>();
        List<DbVMwareShutdownEventConfiguration> pduToSave = new ArrayList<DbVMwareShutdownEventConfiguration>();
        List<DbVMwareShutdownEventConfiguration> atsToSave = new ArrayList<DbVMwareShutdownEventConfiguration>();
        
        // Each category is diffed against the stored rows of its matching connect type; empty or
        // null request lists leave their save list empty.
        this.prepareUpdateDbVMwareShutdownEventConfiguration(upsToSave, newData.getUpsVmwareShutdownEventData(), vmwareConfigurationId, EventCategory2.UPS);
        this.prepareUpdateDbVMwareShutdownEventConfiguration(pduToSave, newData.getPduVmwareShutdownEventData(), vmwareConfigurationId, EventCategory2.PDU);
        this.prepareUpdateDbVMwareShutdownEventConfiguration(atsToSave, newData.getAtsVmwareShutdownEventData(), vmwareConfigurationId, EventCategory2.ATS);
        
        // The three category blocks build text like "Enabled UPS event: A/B; Disabled PDU event:
        // C", joining names with "/" and categories with "; ".
        if (!upsToSave.isEmpty()) {
            this.dbVMwareShutdownEventConfigurationService.saveAll(upsToSave);            
            String tmpEnabled = "";
            String tmpDisabled = "";
            for (DbVMwareShutdownEventConfiguration dbEvent : upsToSave) {
                if (dbEvent.isTriggered()) {
                    tmpEnabled += (tmpEnabled.isEmpty() ? "" : "/");
                    // The stored description is an event name key from the catalog, translated
                    // here to English for the log regardless of the user's language.
                    tmpEnabled += this.i18nMsg.getString("EN", dbEvent.getDescription());
                } else {
                    tmpDisabled += (tmpDisabled.isEmpty() ? "" : "/");
                    tmpDisabled += this.i18nMsg.getString("EN", dbEvent.getDescription());
                }
            }
            if (!tmpEnabled.isEmpty()) {
                description += (description.isEmpty() ? "" : "; ") + "Enabled UPS event: " + tmpEnabled;
            }
            if (!tmpDisabled.isEmpty()) {
                description += (description.isEmpty() ? "" : "; ") + "Disabled UPS event: " + tmpDisabled;
            }
        }
        
        if (!pduToSave.isEmpty()) {
            this.dbVMwareShutdownEventConfigurationService.saveAll(pduToSave);
            String tmpEnabled = "";
            String tmpDisabled = "";
            for (DbVMwareShutdownEventConfiguration dbEvent : pduToSave) {
                if (dbEvent.isTriggered()) {
                    tmpEnabled += (tmpEnabled.isEmpty() ? "" : "/");
                    tmpEnabled += this.i18nMsg.getString("EN", dbEvent.getDescription());
                } else {
                    tmpDisabled += (tmpDisabled.isEmpty() ? "" : "/");
                    tmpDisabled += this.i18nMsg.getString("EN", dbEvent.getDescription());
                }
            }
            if (!tmpEnabled.isEmpty()) {
                description += (description.isEmpty() ? "" : "; ") + "Enabled PDU event: " + tmpEnabled;
            }
            if (!tmpDisabled.isEmpty()) {
                description += (description.isEmpty() ? "" : "; ") + "Disabled PDU event: " + tmpDisabled;
            }
        }
        
        if (!atsToSave.isEmpty()) {
            this.dbVMwareShutdownEventConfigurationService.saveAll(atsToSave);
            String tmpEnabled = "";
            String tmpDisabled = "";
            for (DbVMwareShutdownEventConfiguration dbEvent : atsToSave) {
                if (dbEvent.isTriggered()) {
                    tmpEnabled += (tmpEnabled.isEmpty() ? "" : "/");
                    tmpEnabled += this.i18nMsg.getString("EN", dbEvent.getDescription());
                } else {
                    tmpDisabled += (tmpDisabled.isEmpty() ? "" : "/");
                    tmpDisabled += this.i18nMsg.getString("EN", dbEvent.getDescription());
                }
            }
            if (!tmpEnabled.isEmpty()) {
                description += (description.isEmpty() ? "" : "; ") + "Enabled ATS event: " + tmpEnabled;
            }
            if (!tmpDisabled.isEmpty()) {
                description += (description.isEmpty() ? "" : "; ") + "Disabled ATS event: " + tmpDisabled;
            }
        }
                
        accountActionLog.setActionI18nKey("account_action__common_action_save");
        accountActionLog.setDescriptionI18nKey("account_action__shutdown_events_vmware_configuration_save_shutdown_events");
        accountActionLog.setDescriptionParams(this.dbVMwareConfigurationService.getDbVMwareConfigurationById(vmwareConfigurationId).getName(), description);
        this.addAccountActionLog(accountActionLog);
        return CODE_SUCCESS;
    }

    /**
     * Validates the whole schedule first, then builds one row per non-null node and replaces all
     * stored rows of the configuration. A null or empty node list returns success without touching
     * the stored rows.
     */
    public int saveVMwareShutdownCommands(VmwareShutdownCommandGroupData newData, DbUserActionLog accountActionLog) {
        String description = "";
        
        Long vmwareConfigurationId = newData.getVmwareConfigurationId();
        if (vmwareConfigurationId == null) {
            return CODE_INVALID_REQUEST_DATA;
        }

        int checkCode = this.checkVMwareShutdownCommands(newData);
        if (checkCode != CODE_SUCCESS) {
            return checkCode;
        }
        
        List<NodeVmwareConfiguration> vschedulesList = newData.getVmwareShutdownCommands();
        if (vschedulesList == null || vschedulesList.isEmpty()) {
            return CODE_SUCCESS;
        } else {
            List<DbVMwareShutdownCommandConfiguration> toSaveList = new ArrayList<DbVMwareShutdownCommandConfiguration>();

            for (NodeVmwareConfiguration node : vschedulesList) {
                if (node == null) {
                    continue;
                }
                
                if (node == null) continue;
                DbVMwareShutdownCommandConfiguration dbConfiguration = new DbVMwareShutdownCommandConfiguration();
                // Each row takes its configuration id from the node, while the delete below uses
                // the id from newData.
                dbConfiguration.setVmwareConfigurationId(node.getVmwareConfigurationId());
                dbConfiguration.setvCenterId(node.getvCenterId());
                dbConfiguration.setEsxiId(node.getEsxiId());
                dbConfiguration.setNodeId(node.getNodeId());
                dbConfiguration.setNodeType(node.getNodeType());
                dbConfiguration.setObjectId(node.getObjectId());
                dbConfiguration.setObjectType(node.getObjectType());
                dbConfiguration.setShutdownActived(node.isShutdownActived());
                dbConfiguration.setShutdownDelay(node.getShutdownDelay());
                dbConfiguration.setCommandActived(node.isCommandActived());
                String commandFile = node.getCommandFile();
                // A name the manager accepts gets the script extension appended, the reverse of
                // getCommandFileList. A rejected non-empty name fails only when the command is
                // active; otherwise it is cleared. This return happens before any row is deleted
                // or saved.
                if (ManagementModule.getInstance().isCommandFileNameValid(commandFile)) {
                	// a valid command file name is stored with its script extension
                	commandFile = FeatureFactory.getFeature().appendScriptExtensionName(commandFile);
                } else if (commandFile != null && !commandFile.isEmpty()) {
                	if (node.isCommandActived()) {
                		return CODE_INVALID_COMMAND_FILE;
                	}
                	commandFile = "";
                }
                dbConfiguration.setCommandFile(commandFile);
                dbConfiguration.setCommandDelay(node.getCommandDelay());
                toSaveList.add(dbConfiguration);
                
                // Inactive nodes are still saved, so their settings persist, but they are left out
                // of the log text.
                if (!node.isShutdownActived() && !node.isCommandActived()) continue;

                // The node type must be non-null here; types other than the four listed give an
                // empty label.
                VmwareShutdownCommandNodeType nodeType = node.getNodeType();
                String tmpType = "";
                if (nodeType.equals(VmwareShutdownCommandNodeType.ESXI_HOST)) {
                    tmpType = "Host";
                } else if (nodeType.equals(VmwareShutdownCommandNodeType.VAPP)) {
                    tmpType = "vApp";
                } else if (nodeType.equals(VmwareShutdownCommandNodeType.VM)) {
                    tmpType = "Virtual Machine";
                } else if (nodeType.equals(VmwareShutdownCommandNodeType.VSAN_CLUSTER)) {
                    tmpType = "vSAN cluster";
                }
                
                String text = "";
                if (node.getName() != null && !node.getName().isEmpty()) {
                    text += node.getName();
                }
                // Produces text such as "Virtual Machine(web01) shutdown with delay 60 sec and
                // excute command(stop) with delay 30 sec; ", using the command name as the request
                // gave it, without the extension.
                text = tmpType + (text.isEmpty() ? "" : "(" + text + ")");
                
                if (node.isShutdownActived()) {
                    text += " shutdown with delay " + node.getShutdownDelay() + " sec";
                } 
                if (node.isCommandActived()) {
                    text += " and excute command(" + node.getCommandFile() + ") with delay " + node.getCommandDelay() + " sec";
                }
                
                description += text + "; ";
            }
            
            // The list is empty only when every node was null; then nothing is deleted and no log
            // entry is written.
            if (!toSaveList.isEmpty()) {
                // Delete then save replaces the schedule, so nodes left out of the request lose
                // their stored rows.
                this.dbVMwareShutdownCommandConfigurationService.deleteByVmwareConfigurationId(vmwareConfigurationId);
                this.dbVMwareShutdownCommandConfigurationService.saveAll(toSaveList);
                
                accountActionLog.setActionI18nKey("account_action__common_action_save");
                accountActionLog.setDescriptionI18nKey("account_action__shutdown_events_vmware_configuration_save_shutdown_command_time");
                accountActionLog.setDescriptionParams(this.dbVMwareConfigurationService.getDbVMwareConfigurationById(vmwareConfigurationId).getName(), description);
                this.addAccountActionLog(accountActionLog);
            }
        }
        
        return CODE_SUCCESS;
    }
    
    /**
     * Checks the schedule before saving. Active delays must lie in range and an active shutdown
     * must come strictly after an active command. A VM marked as the vCenter itself must shut down
     * no earlier than the longest active delay in its vCenter; a VM marked as the management host
     * must shut down no earlier than the longest delay overall, and likewise for the ESXi host
     * containing either VM.
     */
    private int checkVMwareShutdownCommands(VmwareShutdownCommandGroupData newData) {
        Long DEFAULT_TOP_VCENTER_ID = -1L;
        
        List<NodeVmwareConfiguration> vschedulesList = newData.getVmwareShutdownCommands();
        if (vschedulesList == null || vschedulesList.isEmpty()) {
            return CODE_SUCCESS;
        } else {
            Map<Long, Integer> vcenterMaxActiveShutdownDelay = new HashMap<Long, Integer>();
            Map<Long, Map<Long, NodeVmwareConfiguration>> vcenterEsxiShutdownDelayMap = new HashMap<Long, Map<Long, NodeVmwareConfiguration>>();
            Map<Long, NodeVmwareConfiguration> maxToVcCheckMap = new HashMap<Long, NodeVmwareConfiguration>();
            Map<Long, NodeVmwareConfiguration> maxToMgtCheckMap = new HashMap<Long, NodeVmwareConfiguration>();
            
            for (NodeVmwareConfiguration node : vschedulesList) {
                Long vcenterId;
                
                if (node == null) continue;
                //check shutdown
                if (node.isShutdownActived()) {
                    Integer shutdownDelay = node.getShutdownDelay();
                    if (shutdownDelay == null || shutdownDelay < DELAY_MANIMUM || shutdownDelay > DELAY_MAXIMUM) {
                        return CODE_INVALID_SHUTDOWN_DELAY;
                    }
                    
                    vcenterId = node.getvCenterId();
                    // Nodes without a positive vCenter id are grouped under -1 for the per-vCenter
                    // maximum.
                    if (vcenterId == null || vcenterId <= 0L) {
                        vcenterId = DEFAULT_TOP_VCENTER_ID;
                    }
                    // Only one vCenter VM and one management VM are kept per vCenter: a later node
                    // with the same key replaces the earlier one in the map.
                    if (node.getNodeType().equals(VmwareShutdownCommandNodeType.VM)) {
                        if (node.isVcenterSelf()) {
                            maxToVcCheckMap.put(vcenterId, node);
                        }else if(node.isMgtSelf()){
                            maxToMgtCheckMap.put(vcenterId,node);
                        }
                    }
                    // Active ESXi hosts are indexed by vCenter and then node id, so the checks
                    // below can find the host that contains a special VM through its esxiId.
                    if (node.getNodeType().equals(VmwareShutdownCommandNodeType.ESXI_HOST)) {
                        Long nodeId = node.getNodeId();
                        if (nodeId != null && nodeId > 0L) {
                            Map<Long, NodeVmwareConfiguration> map = vcenterEsxiShutdownDelayMap.get(vcenterId);
                            if (map == null) {
                                map = new HashMap<Long, NodeVmwareConfiguration>();
                                vcenterEsxiShutdownDelayMap.put(vcenterId, map);
                            }
                            map.put(nodeId, node);
                        }
                    }
                    // The maximum includes every active node in the vCenter, the special VMs
                    // themselves included. Example: in vCenter 7 a host at 120, a VM at 90 and the
                    // vCenter VM at 100 give a maximum of 120, so the vCenter VM fails with
                    // CODE_VM_VCENTER_NOT_MAX_DELAY_TIME.
                    Integer previous = vcenterMaxActiveShutdownDelay.get(vcenterId);
                    if (previous == null || shutdownDelay > previous) {
                        vcenterMaxActiveShutdownDelay.put(vcenterId, shutdownDelay);
                    }
                }

                //check command
                if (node.isCommandActived()) {
                    if (node.getCommandDelay() == null 
                            || node.getCommandDelay() < DELAY_MANIMUM || node.getCommandDelay() > DELAY_MAXIMUM) {
                        return CODE_INVALID_COMMAND_DELAY;
                    }

                    // The shutdown delay is already known to be non-null when shutdown is active;
                    // equal delays fail, so a command at 30 needs a shutdown of at least 31.
                    if (node.isShutdownActived() && node.getShutdownDelay() <= node.getCommandDelay()) {
                        return CODE_SHUTDWON_DELAY_LESS_THEN_COMMAND_DELAY;
                    }
                }
                
            }
            
            //if vcenter-self, its shutdown time should not be less than the max shutdown time of its vcenter
            if (!maxToVcCheckMap.isEmpty()) {
                Iterator<NodeVmwareConfiguration> iter = maxToVcCheckMap.values().iterator();
                while (iter.hasNext()) {
                    NodeVmwareConfiguration node = iter.next();
                    Long vcenterId = node.getvCenterId();
                    // vCenter VMs grouped under -1 are not checked, since the key is read again
                    // from the node and non-positive ids are skipped.
                    if (vcenterId == null || vcenterId <= 0L) continue;
                    
                    Integer maxShutdownDelay = vcenterMaxActiveShutdownDelay.get(vcenterId);
                    if (maxShutdownDelay == null || maxShutdownDelay < DELAY_MANIMUM) continue;
                    
                    Integer vcenterSelfDelay = node.getShutdownDelay();
                    if (node.isShutdownActived() && vcenterSelfDelay != null && vcenterSelfDelay >= DELAY_MANIMUM) {
                        if (vcenterSelfDelay < maxShutdownDelay) {
                            return CODE_VM_VCENTER_NOT_MAX_DELAY_TIME;
                        }
                    }
                    
                    // The containing host must also shut down no earlier than the vCenter maximum;
                    // in the example above a host at 120 passes and one at 110 returns
                    // CODE_ESXI_INCLUDING_VM_VCENTER_NOT_MAX_DELAY_TIME.
                    Long esxiId = node.getEsxiId();
                    if (esxiId == null || esxiId <= 0L) continue;
                    
                    Map<Long, NodeVmwareConfiguration> map = vcenterEsxiShutdownDelayMap.get(vcenterId);
                    if (map == null) continue;
                    
                    NodeVmwareConfiguration nodeEsxi = map.get(esxiId);
                    if (nodeEsxi == null) continue;
                    
                    Integer esxiShutdownDelay = nodeEsxi.getShutdownDelay();                
                    if (nodeEsxi.isShutdownActived() && esxiShutdownDelay != null && esxiShutdownDelay >= DELAY_MANIMUM) {
                        if (esxiShutdownDelay < maxShutdownDelay) {
                            return CODE_ESXI_INCLUDING_VM_VCENTER_NOT_MAX_DELAY_TIME;
                        }
                    }
                }
            }
            //if mgt-self, its shutdown time should not be less than the max shutdown time of all
            if (!maxToMgtCheckMap.isEmpty()) {
                // Takes the largest per-vCenter maximum; it is at least the management VM's own
                // delay, since that VM was only recorded when its shutdown was active.
                Integer maxShutdownDelay = -1;
                Iterator<Integer> vi = vcenterMaxActiveShutdownDelay.values().iterator();
                while (vi.hasNext()) {
                    Integer a = vi.next();
                    if(a!=null && a >= DELAY_MANIMUM){
                        if(a > maxShutdownDelay){
                            maxShutdownDelay = a;
                        }
                    }
                }
                Iterator<NodeVmwareConfiguration> iter = maxToMgtCheckMap.values().iterator();
                while (iter.hasNext()) {
                    NodeVmwareConfiguration node = iter.next();
                    Integer mgtMaxDelay = node.getShutdownDelay();
                    if (node.isShutdownActived() && mgtMaxDelay != null && mgtMaxDelay >= DELAY_MANIMUM) {
                        if (mgtMaxDelay < maxShutdownDelay) {
                            return  CODE_VM_MGT_NOT_MAX_DELAY_TIME;
                        }
                    }
                    
                    Long esxiId = node.getEsxiId();
                    if (esxiId == null || esxiId <= 0L) continue;
                    
                    // Here the raw vCenter id is used for the host lookup, without the -1
                    // substitution made when the map was filled.
                    Long vcenterId = node.getvCenterId();
                    if (vcenterId == null) continue;
                    
                    Map<Long, NodeVmwareConfiguration> map = vcenterEsxiShutdownDelayMap.get(vcenterId);
                    if (map == null) continue;
                    
                    NodeVmwareConfiguration nodeEsxi = map.get(esxiId);
                    if (nodeEsxi == null) continue;
                    
                    Integer esxiShutdownDelay = nodeEsxi.getShutdownDelay();
                    if (nodeEsxi.isShutdownActived() && esxiShutdownDelay != null && esxiShutdownDelay >= DELAY_MANIMUM) {
                        if (esxiShutdownDelay < maxShutdownDelay) {
                            return CODE_ESXI_INCLUDING_VM_MGT_NOT_MAX_DELAY_TIME;
                        }
                    }
                }
            }
            
        }
        
        return CODE_SUCCESS;
    }
    
    /**
     * Fills the save list for one category by comparing request entries with stored rows keyed by
     * action id. A stored row is added only when its triggered flag changed; an entry with no row
     * becomes a new row only when triggered, so untriggered events never get rows created.
     */
    private void prepareUpdateDbVMwareShutdownEventConfiguration(List<DbVMwareShutdownEventConfiguration> updateDbVMwareShutdownEventConfigurations, 
            List<VmwareShutdownEventData> newvmwareShutdownEventDatas, 
            Long vmwareConfigurationId,
            EventCategory2 eventsCategory) {
        if (updateDbVMwareShutdownEventConfigurations == null) return;
        if (newvmwareShutdownEventDatas == null || newvmwareShutdownEventDatas.isEmpty()) return;
        
        // The catalog supplies the name key stored as the new row's description; each new action
        // id must be known to it.
        EventCatalog EVENT_CATALOG = new EventCatalog();
        
        Map<Integer, DbVMwareShutdownEventConfiguration> dbEvents = 
                this.dbVMwareShutdownEventConfigurationService.getShutdownEventsMapByVmwareConfigurationIdAndConnectType(vmwareConfigurationId, this.convertEventsCategory2ConnectType(eventsCategory));
        for (VmwareShutdownEventData data : newvmwareShutdownEventDatas) {
            DbVMwareShutdownEventConfiguration tmp = dbEvents.get(data.getActionId());
            if (tmp != null) {
                if (data.isTriggered() != tmp.isTriggered()) {
                    tmp.setTriggered(data.isTriggered());
                    updateDbVMwareShutdownEventConfigurations.add(tmp);
                }
                continue;
            }
            
            if (data.isTriggered()) {
                tmp = new DbVMwareShutdownEventConfiguration();
                tmp.setVmwareConfigurationId(vmwareConfigurationId);
                tmp.setConnectType(this.convertEventsCategory2ConnectType(eventsCategory));
                tmp.setActionId(data.getActionId());
                tmp.setTriggered(data.isTriggered());
                tmp.setDescription(EVENT_CATALOG.getEvent(data.getActionId()).getNameKey());
                updateDbVMwareShutdownEventConfigurations.add(tmp);                
            }        
        }        
    }
    
    /**
     * Maps an event category to the connect type used as part of the event row key; any category
     * other than UPS, PDU and ATS falls back to UPS.
     */
    private int convertEventsCategory2ConnectType(EventCategory2 eventsCategory) {
        if (eventsCategory.equals(EventCategory2.UPS)) {
            return VmwarePowerSupplyConnectType.UPS.ordinal();
        } else if (eventsCategory.equals(EventCategory2.PDU)) {
            return VmwarePowerSupplyConnectType.PDU.ordinal();
        } else if (eventsCategory.equals(EventCategory2.ATS)) {
            return VmwarePowerSupplyConnectType.ATS.ordinal();
        } else {
            return VmwarePowerSupplyConnectType.UPS.ordinal();
        }
    }
    
    /**
     * Lists the selectable events of one category, severe ones before warnings, with their
     * translated names and the stored triggered state; an empty result is returned as null.
     */
    private List<VmwareShutdownEventData> composeVmwareShutdownEventGroupData(
            Long vmwareConfigurationId, 
            EventCategory2 eventsCategory) {
        List<VmwareShutdownEventData> list = new ArrayList<VmwareShutdownEventData>();
        List<VmwareShutdownEventData> listCritical = new ArrayList<VmwareShutdownEventData>();
        List<VmwareShutdownEventData> listWarning = new ArrayList<VmwareShutdownEventData>();
        
        // Sets the inherited language field used for the event names below.
        this.getCookieLanguage();
        
        Map<Integer, DbVMwareShutdownEventConfiguration> dbEvents = 
                this.dbVMwareShutdownEventConfigurationService.getShutdownEventsMapByVmwareConfigurationIdAndConnectType(vmwareConfigurationId, this.convertEventsCategory2ConnectType(eventsCategory));
        
        Iterator<Event> iter = CenterContext.getInstance().getEventActionSetByCategory(eventsCategory).getEvents().getAll().iterator();
        while (iter.hasNext()) {
            Event event = iter.next();
            // Hidden events, internal events and severity 3 are never offered; severity 1 becomes
            // a warning, 2 becomes severe, and any other value is skipped by the default branch
            // before it is added to a list.
            if (event.isHidden()) continue;
            if (event.isInternal()) continue;
            if (event.getSeverity() == 3) continue;
            VmwareShutdownEventData eventData = new VmwareShutdownEventData();
            switch (event.getSeverity()) {
            case 1:
                eventData.setLevel(EventLevel.LEVEL_WARNING);
                listWarning.add(eventData);
                break;
            case 2:
                eventData.setLevel(EventLevel.LEVEL_SEVERE);
                listCritical.add(eventData);
                break;
            default:
                continue;
            }
            // The entry is already in its list, so these fields are filled in on the same object
            // that the list holds.
            eventData.setActionId(event.getId());
            eventData.setDescription(this.i18nMsg.getString(language, event.getNameKey()));
            eventData.setTriggered(false);
            // An event counts as triggered only when a stored row exists and is marked triggered;
            // events without a row show as untriggered.
            DbVMwareShutdownEventConfiguration dbVMwareShutdownEventConfiguration = dbEvents.get(event.getId());
            if (dbVMwareShutdownEventConfiguration != null && dbVMwareShutdownEventConfiguration.isTriggered()) {
                eventData.setTriggered(true);
            }
            
        }
        
        listCritical.forEach(e -> {
            list.add(e);
        });

        listWarning.forEach(e -> {
            list.add(e);
        });
        
        return list.isEmpty() ? null : list;
    }
    
    /**
     * Merges the properties of the devices on available slots into one DbDeviceProperty: each
     * support flag is true if any device has it, and the PDU architecture is the first one that is
     * not MONITOR. It returns null for an empty slot list or an empty property map; when no slot
     * matches, every flag is false and the architecture stays MONITOR.
     */
    private DbDeviceProperty getDbDevicePropertyFromPowerSupplyToDecideEvents(List<DbVMwarePowerSupplyConfiguration> dbSvs, Map<Long, DbDeviceProperty> mapDbDeviceProperty,
            EventCategory2 eventsCategory) {
        if (dbSvs == null || dbSvs.isEmpty()) return null;
        if (mapDbDeviceProperty == null || mapDbDeviceProperty.isEmpty()) return null;

        boolean bypassActiveSupport = false;
        boolean bypassPowerFailureSupport = false;
        boolean inverterCapacityInsufficientSupport = false;
        boolean lossRedundantSupport = false;
        boolean inputNoNeutralSupport = false;
        boolean wiringFaultSupport = false;
        boolean remainingRuntimeSupport = false;
        boolean environmentInstall = false;
        PduArchitecture pduArch = PduArchitecture.MONITOR;
        for (DbVMwarePowerSupplyConfiguration dbSv : dbSvs) {
            if (!dbSv.isAvailable()) continue;
            DbDeviceProperty dbProperty = mapDbDeviceProperty.get(dbSv.getDeviceId());
            if (dbProperty == null) continue;
            if (!bypassActiveSupport) bypassActiveSupport = dbProperty.isBypassActiveSupport();
            if (!bypassPowerFailureSupport) bypassPowerFailureSupport = dbProperty.isBypassPowerFailureSupport();
            if (!inverterCapacityInsufficientSupport) inverterCapacityInsufficientSupport = dbProperty.isInverterCapacityInsufficientSupport();
            if (!lossRedundantSupport) lossRedundantSupport = dbProperty.isLossRedundantSupport();            
            if (!inputNoNeutralSupport) inputNoNeutralSupport = dbProperty.isInputNoNeutralSupport();
            if (!wiringFaultSupport) wiringFaultSupport = dbProperty.isWiringFaultSupport();
            if (!remainingRuntimeSupport) remainingRuntimeSupport = dbProperty.isRemainingRuntimeSupport();
            if (!environmentInstall) environmentInstall = dbProperty.isEnvironmentInstall();
            if (pduArch.equals(PduArchitecture.MONITOR)) pduArch = dbProperty.getPduArch();
            
        }
        
        DbDeviceProperty dbDeviceProperty = new DbDeviceProperty();
        dbDeviceProperty.setBypassActiveSupport(bypassActiveSupport);
        dbDeviceProperty.setBypassPowerFailureSupport(bypassPowerFailureSupport);
        dbDeviceProperty.setInverterCapacityInsufficientSupport(inverterCapacityInsufficientSupport);
        dbDeviceProperty.setLossRedundantSupport(lossRedundantSupport);            
        dbDeviceProperty.setInputNoNeutralSupport(inputNoNeutralSupport);
        dbDeviceProperty.setWiringFaultSupport(wiringFaultSupport);
        dbDeviceProperty.setRemainingRuntimeSupport(remainingRuntimeSupport);
        dbDeviceProperty.setEnvironmentInstall(environmentInstall);
        dbDeviceProperty.setPduArch(pduArch);
        
        return dbDeviceProperty;
    }
    
    /**
     * True when any available slot points to an existing device whose type matches the slot's
     * connect type and that device is legacy.
     */
    private boolean hasLegacyDeviceFromPowerSupply(List<DbVMwarePowerSupplyConfiguration> dbSvs, Map<Long, DbDevice> mapDbDevices) {
        if (dbSvs == null || dbSvs.isEmpty()) return false;
        if (mapDbDevices == null || mapDbDevices.isEmpty()) return false;

        for (DbVMwarePowerSupplyConfiguration dbSv : dbSvs) {
            if (!dbSv.isAvailable()) continue;
            DbDevice dbDevice = mapDbDevices.get(dbSv.getDeviceId());
            if (dbDevice == null) continue;
            if (!this.isConnectTypeMatchedWithDeviceType(dbDevice.getType(), dbSv.getConnectType())) continue;
            if (dbDevice.isLegacy()) return true;
        }
        
        return false;
    }
    
    /**
     * Counterpart of hasLegacyDeviceFromPowerSupply for non-legacy devices; a slot set mixing both
     * kinds makes both methods return true.
     */
    private boolean hasNotLegacyDeviceFromPowerSupply(List<DbVMwarePowerSupplyConfiguration> dbSvs, Map<Long, DbDevice> mapDbDevices) {
        if (dbSvs == null || dbSvs.isEmpty()) return false;
        if (mapDbDevices == null || mapDbDevices.isEmpty()) return false;

        for (DbVMwarePowerSupplyConfiguration dbSv : dbSvs) {
            if (!dbSv.isAvailable()) continue;
            DbDevice dbDevice = mapDbDevices.get(dbSv.getDeviceId());
            if (dbDevice == null) continue;
            if (!this.isConnectTypeMatchedWithDeviceType(dbDevice.getType(), dbSv.getConnectType())) continue;
            if (!dbDevice.isLegacy()) return true;
        }
        
        return false;
    }

    /**
     * For PDU and ATS only the architecture and the environment flag matter; the UPS-only
     * arguments are passed as false.
     */
    private boolean isVMwarePduShutdownEventSupported(int eventId, DbDeviceProperty dbProperty) {
        if (dbProperty == null) return false;
        return isVMwareShutdownEventSupported(eventId, EventCategory2.PDU, false, false, false, false, false, false, false, false, false, dbProperty.getPduArch(), dbProperty.isEnvironmentInstall());
    }

    private boolean isVMwareAtsShutdownEventSupported(int eventId, DbDeviceProperty dbProperty) {
        if (dbProperty == null) return false;
        return isVMwareShutdownEventSupported(eventId, EventCategory2.ATS, false, false, false, false, false, false, false, false, false, dbProperty.getPduArch(), dbProperty.isEnvironmentInstall());
    }
    
    /**
     * Without any non-legacy device the UPS capability flags are passed as false, so only the
     * legacy list and the environment list can accept the event; otherwise the merged capability
     * flags unlock the extra ids.
     */
    private boolean isVMwareUpsShutdownEventSupported(int eventId,
            boolean hasLegacyDevice, 
            boolean hasNotLegacyDevice, 
            DbDeviceProperty dbProperty) {
        if (dbProperty == null) return false;
        boolean eventSupported = false;
        if (!hasNotLegacyDevice) {
            eventSupported = isVMwareShutdownEventSupported(
                    eventId,
                    EventCategory2.UPS,
                    hasLegacyDevice, 
                    hasNotLegacyDevice,
                    false, 
                    false, 
                    false, 
                    false, 
                    false, 
                    false, 
                    false, 
                    dbProperty.getPduArch(),
                    dbProperty.isEnvironmentInstall());
        } else {
            eventSupported = isVMwareShutdownEventSupported(
                    eventId,
                    EventCategory2.UPS,
                    hasLegacyDevice, 
                    hasNotLegacyDevice,
                    dbProperty.isBypassActiveSupport(), 
                    dbProperty.isBypassPowerFailureSupport(), 
                    dbProperty.isInverterCapacityInsufficientSupport(), 
                    dbProperty.isLossRedundantSupport(), 
                    dbProperty.isInputNoNeutralSupport(), 
                    dbProperty.isWiringFaultSupport(), 
                    dbProperty.isRemainingRuntimeSupport(), 
                    dbProperty.getPduArch(),
                    dbProperty.isEnvironmentInstall());
        }
        
        return eventSupported;
    }
    
    /**
     * Decides whether an event id can be offered for a category. For UPS, non-legacy devices
     * accept a fixed list plus ids unlocked by capability flags, and legacy devices accept their
     * own fixed list; PDU and ATS share a list, with extras for a switched PDU and for ATS. For
     * every category, environment ids are added when the environment flag is set.
     */
    private boolean isVMwareShutdownEventSupported(int eventId, 
            EventCategory2 eventsCategory,
            boolean hasLegacyDevice,
            boolean hasNotLegacyDevice,
            boolean bypassActiveSupport, 
            boolean bypassPowerFailureSupport, 
            boolean inverterCapacityInsufficientSupport, 
            boolean lossRedundantSupport, 
            boolean inputNoNeutralSupport, 
            boolean wiringFaultSupport, 
            boolean remainingRuntimeSupport,
            PduArchitecture pduArch,
            boolean isEnvironmentInstall) {
        if (eventsCategory.equals(EventCategory2.UPS)) {
            if (hasNotLegacyDevice) {
                // These ids are accepted for any non-legacy UPS, whatever capabilities it reports.
                if (eventId == 41
                    || eventId == 44
                    || eventId == 87
                    || eventId == 121
                    || eventId == 26
                    || eventId == 5
                    || eventId == 12
                    || eventId == 85
                    || eventId == 80
                    || eventId == 14) {
                    return true;
                } else if(bypassActiveSupport && eventId == 21) {
                    return true;
                } else if(bypassPowerFailureSupport && eventId == 148) {
                    return true;
                } else if(inverterCapacityInsufficientSupport && eventId == 150) {
                    return true;
                } else if(lossRedundantSupport && eventId == 152) {
                    return true;
                } else if((inputNoNeutralSupport || wiringFaultSupport) && eventId == 117) {
                    return true;
                } else if(remainingRuntimeSupport && (eventId == 81 
                    || eventId == 32)){
                    return true;
                }
                
            }
            // A non-match above falls through to this list, so a mix of legacy and non-legacy
            // devices accepts the union of both lists.
            if (hasLegacyDevice) {
                if (eventId == 41
                    || eventId == 44
                    || eventId == 87
                    || eventId == 2
                    || eventId == 3
                    || eventId == 23
                    || eventId == 5
                    || eventId == 32
                    || eventId == 80
                    || eventId == 81
                    || eventId == 14) {
                    return true;
                }
            }
        } else if (eventsCategory.equals(EventCategory2.PDU) || eventsCategory.equals(EventCategory2.ATS)) {
            // Id 78 is accepted only when the merged architecture is SWITCH.
            if (pduArch.equals(PduArchitecture.SWITCH) && eventId == 78) {
                return true;
            }
            if (eventId == 41
                || eventId == 87
                || eventId == 59
                || eventId == 61
                || eventId == 193
                || eventId == 195) {
                return true;
            } 
            // ATS accepts these ids on top of the list it shares with PDU.
            if (eventsCategory.equals(EventCategory2.ATS)) {
                if (eventId == 168
                    || eventId == 170
                    || eventId == 171
                    || eventId == 173
                    || eventId == 177) {
                    return true;
                }
            }
        }
        
        // The environment ids are checked for every category, UPS included, but only when the
        // environment flag is set.
        if(isEnvironmentInstall) {
            if (eventId == 158 
                    || eventId == 160
                    || eventId == 162
                    || eventId == 164
                    || eventId == 184
                    || eventId == 166){
                return true;
            }
        }
        
        return false;
    }
    
}
