/*
 * Adds, lists and deletes VMware servers, standalone ESXi hosts and vCenters, per equipment group.
 * addVMwareServer checks the group and the setting before handing off to the VMwareInventorySync
 * singleton. getVMwareServerSettingList maps group-keyed ESXi and vCenter records back to
 * VMwareServerSetting objects. deleteVMwareServer resolves the type ordinal, publishes a removal
 * event, removes the server from inventory sync and records a user action log. Translated text
 * comes from the inherited i18nMsg.
 */
package com.alroza.ppbe.center.web.model.vmware;

import com.alroza.ppbe.center.core.OperationResult;
import com.alroza.ppbe.center.core.VMwareInventorySync;
import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.core.xml.vm.server.add.VmServerType;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVCenter;
import com.alroza.ppbe.center.database.service.DbVMwareESXiHostService;
import com.alroza.ppbe.center.database.service.DbVMwareShutdownSettingService;
import com.alroza.ppbe.center.database.service.DbVMwareVCenterService;
import com.alroza.ppbe.center.web.model.OperatorBase;
import com.alroza.ppbe.center.web.model.equipmentManagement.EquipmentManagementOperator;
import com.alroza.ppbe.center.web.model.eventactions.EventActionOperator;
import com.alroza.ppbe.core.event.EventType;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.utility.Logger;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VMwareOperator extends OperatorBase
{
    ////////////////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////////////////
    final static Integer[] DELAY_TIME_VALUES = { -1, 0, 5, 10, 20, 30, 40, 50, 60, 120, 180,
            240, 300, 360, 420, 480, 540, 600, 1200, 1800, 2400, 3000, 3600 };

    final static Integer[] REPEAT_TIME_VALUES = { -1, 10, 20, 30, 40, 50, 60, 120, 180,
            240, 300, 360, 420, 480, 540, 600, 1200, 1800, 2400, 3000, 3600 };

    /**
     * Starts at 0 instead of -1 and adds 1 and 3 below 5.
     */
    final static Integer[] CMD_EXECUTE_DURATION_VALUES = { 0, 1, 3, 5, 10, 20, 30, 40, 50, 60,
            120, 180, 240, 300, 360, 420, 480, 540, 600, 1200, 1800, 2400, 3000, 3600 };

    ////////////////////////////////////////////////////////////////////////////////
    // Variables
    ////////////////////////////////////////////////////////////////////////////////
    @Autowired
    private DbVMwareVCenterService dbVMwareVCenterService;

    @Autowired
    private DbVMwareESXiHostService dbVMwareESXiHostService;

    @Autowired
    EquipmentManagementOperator equipmentManagementOperator;

    @Autowired
    EventActionOperator eventActionOperator;

    @Autowired
    DbVMwareShutdownSettingService dbVMwareShutdownSettingService;

    ////////////////////////////////////////////////////////////////////////////////
    // Constructors / Destructors
    ////////////////////////////////////////////////////////////////////////////////
    private VMwareOperator()
    {

    }

    ////////////////////////////////////////////////////////////////////////////////
    //Business methods
    ////////////////////////////////////////////////////////////////////////////////
    public boolean addVMwareServer(Long groupId, VMwareServerSetting setting)
    {
        // A missing group is logged and rejected before the setting is examined.
        if (!equipmentManagementOperator.isGroupExist(groupId))
        {
            Logger.println(4,
                    "VMwareOperator.addVMwareServer, group is not exist, id: " + groupId);
            return false;
        }

        if (!isVMwareSettingValid(setting))
        {
            Logger.println(4,
                    "VMwareOperator.addVMwareServer, vmware setting is invalid");
            return false;
        }

        OperationResult result = VMwareInventorySync.getInstance().addServer(setting, groupId, i18nMsg);
        // EXIST counts as success, so re-adding a server already known to inventory sync returns
        // true; any other result returns false.
        switch (result)
        {
            case SUCCESS:
            case EXIST:
                return true;
            default:
                return false;
        }
    }

    /**
     * A null setting or null type fails. Both types need non-empty address, account and password;
     * only vCenter also checks the port, which must be non-null and between 0 and 65535 inclusive,
     * so 443 passes while -1 or 70000 fails.
     */
    private boolean isVMwareSettingValid(VMwareServerSetting setting)
    {
        if (setting == null || setting.getServerType() == null)
        {
            return false;
        }

        // ESXi ignores the port entirely, even if one is set.
        if (setting.getServerType() == VMwareServerType.TYPE_ESXi)
        {
            if (setting.getAddress() == null || setting.getAddress().isEmpty() ||
                setting.getAccount() == null || setting.getAccount().isEmpty() ||
                setting.getPassword() == null || setting.getPassword().isEmpty())
            {
                return false;
            }
        }
        else if (setting.getServerType() == VMwareServerType.TYPE_vCENTER)
        {
            if (setting.getAddress() == null || setting.getAddress().isEmpty() ||
                setting.getPort() == null || setting.getPort() < 0 || setting.getPort() > 65535 ||
                setting.getAccount() == null || setting.getAccount().isEmpty() ||
                setting.getPassword() == null || setting.getPassword().isEmpty())
            {
                return false;
            }
        }

        return true;
    }

    /**
     * ESXi hosts are listed before vCenters. A group absent from either map yields null there,
     * which is skipped, so an unknown group gives an empty list. Passwords are copied into the
     * returned settings along with the other fields.
     */
    public List<VMwareServerSetting> getVMwareServerSettingList(Long groupId)
    {
        List<VMwareServerSetting> result = new ArrayList<VMwareServerSetting>();

        List<DbVMwareESXiHost> esxiList = dbVMwareESXiHostService.getHostMapWithGroupId().get(groupId);
        if (esxiList != null)
        {
            esxiList.forEach(esxi ->
            {
                // Only standalone hosts, not those managed by a vCenter
                if (esxi.getVCenterId() == -1l)
                {
                    VMwareServerSetting theSetting = new VMwareServerSetting();
                    theSetting.setId(esxi.getId());
                    theSetting.setServerType(VMwareServerType.TYPE_ESXi);
                    theSetting.setPresentName(esxi.getName());
                    // ESXi entries leave the port unset; only vCenter entries carry one.
                    theSetting.setAddress(esxi.getAddress());
                    theSetting.setAccount(esxi.getUserName());
                    theSetting.setPassword(esxi.getPassword());
                    result.add(theSetting);
                }
            });
        }

        List<DbVMwareVCenter> vcenterList = dbVMwareVCenterService.getVCenterMapWithGroupId().get(groupId);
        if (vcenterList != null)
        {
            vcenterList.forEach(vcenter ->
            {
                VMwareServerSetting theSetting = new VMwareServerSetting();
                theSetting.setId(vcenter.getId());
                theSetting.setServerType(VMwareServerType.TYPE_vCENTER);
                theSetting.setPresentName(vcenter.getName());
                theSetting.setAddress(vcenter.getAddress());
                theSetting.setPort(vcenter.getPort());
                theSetting.setAccount(vcenter.getUserName());
                theSetting.setPassword(vcenter.getPassword());
                result.add(theSetting);
            });
        }

        return result;
    }

    /**
     * type is an ordinal string: "0" selects TYPE_ESXi, "1" TYPE_vCENTER, and values such as "2"
     * or "-1" leave serverType null so validation fails. Returns true only when a matching record
     * is found and removed.
     */
    public boolean deleteVMwareServer(String id, String type, DbUserActionLog actionLog)
    {
        getCookieLanguage();

        VMwareServerType serverType = null;
        // Integer.valueOf throws NumberFormatException for a null or non-numeric type, before the
        // null checks below run.
        Integer typeValue = Integer.valueOf(type);
        if (typeValue >= 0 && typeValue < VMwareServerType.values().length)
        {
            serverType = VMwareServerType.values()[typeValue];
        }

        // The literal text null, in any letter case, is rejected like a missing id.
        if (id == null || id.equalsIgnoreCase("null") || serverType == null)
        {
            Logger.println(4,
                    "VMwareOperator.deleteVMwareServer, validate failed, id: " + id + ", type: " + type);
            return false;
        }

        // A non-numeric id still throws NumberFormatException here.
        Long vmwareId = Long.valueOf(id);

        if (serverType == VMwareServerType.TYPE_ESXi)
        {
            DbVMwareESXiHost esxi = dbVMwareESXiHostService.getESXiHostById(vmwareId);
            if (esxi != null)
            {
                // The event, built from the record's formatted name, is published before inventory
                // sync removes the server by address.
                SystemEvent2 event = new SystemEvent2(EventType.VMSERVER_REMOVE, vmwareId, SystemEvent2.EventTarget.VMSERVER);
                event.setArgument(esxi.getFormatName(true));
                CenterContext.getInstance().getEventFilter().publish(i18nMsg, null, event, null);
                VMwareInventorySync.getInstance().removeServer(esxi.getAddress(), VmServerType.ESXI_HOST, true);

                // The action log is filled with ESXi-specific i18n keys and the host name, then
                // stored through the inherited addAccountActionLog.
                actionLog.setActionI18nKey("account_action__esxi_action_remove");
                actionLog.setDescriptionI18nKey("account_action__dashboard_esxi_remove");
                actionLog.setDescriptionParams(esxi.getName());
                addAccountActionLog(actionLog);
                return true;
            }
        }
        else if (serverType == VMwareServerType.TYPE_vCENTER)
        {
            DbVMwareVCenter vcenter = dbVMwareVCenterService.getVCenterById(vmwareId);
            if (vcenter != null)
            {
                // Same sequence as the ESXi branch, with the vCenter removal type and vCenter i18n
                // keys.
                SystemEvent2 event = new SystemEvent2(EventType.VMSERVER_REMOVE, vmwareId, SystemEvent2.EventTarget.VMSERVER);
                event.setArgument(vcenter.getFormatName(true));
                CenterContext.getInstance().getEventFilter().publish(i18nMsg, null, event, null);
                VMwareInventorySync.getInstance().removeServer(vcenter.getAddress(), VmServerType.VIRTUAL_CENTER, true);

                actionLog.setActionI18nKey("account_action__vcenter_action_remove");
                actionLog.setDescriptionI18nKey("account_action__dashboard_vcenter_remove");
                actionLog.setDescriptionParams(vcenter.getName());
                addAccountActionLog(actionLog);
                return true;
            }
        }

        // Reached when no record matches the id for the resolved type; no event is published and
        // no user action is logged.
        Logger.println(4,
                "VMwareOperator.deleteVMwareServer, server not found, id: " + id + ", type: " + type);
        return false;
    }
}
