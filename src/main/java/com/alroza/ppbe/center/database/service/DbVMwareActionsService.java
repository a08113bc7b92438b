/*
 * Manages per-device VMware actions, each keyed by an event id and paired with an optional
 * shutdown and an optional command kept by their own services. Reading the actions for a device
 * joins the three stores by action id. A device with no actions gets seven default actions created
 * and persisted on its first read. save writes an action first and then its children, stamping
 * each child with the action's id, device id and device type so later reads can join them.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbVMwareActionsDao;
import com.alroza.ppbe.center.database.model.field.VMwareDeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareAction;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareCommand;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdown;
import com.alroza.ppbe.core.event.EventCatalog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbVMwareActionsService {

    @Autowired
    private DbVMwareActionsDao dbActionsDao;

    @Autowired
    private DbVMwareShutdownService dbShutdownService;

    @Autowired
    private DbVMwareCommandService dbCommandService;

    /**
     * Shutdowns and commands are fetched once as maps keyed by action id and attached to each
     * action. An action with no matching child gets null for it.
     */
    public List<DbVMwareAction> getActionsByVMwareDeviceTypeAndId(VMwareDeviceType vmwareDeviceType, Long vmWareId){
        List<DbVMwareAction> actionList = dbActionsDao.findByVmwareDeviceTypeAndVmwareDeviceId(vmwareDeviceType, vmWareId);
        if (actionList != null && !actionList.isEmpty()){
            Map<Integer, DbVMwareShutdown> shutdownMap = dbShutdownService.getShutdownMapWithActionId(vmwareDeviceType, vmWareId);
            Map<Integer, DbVMwareCommand> commandMap = dbCommandService.getCommandMapWithActionId(vmwareDeviceType, vmWareId);
            actionList.forEach((action) -> {
                action.setShutdown(shutdownMap.get(action.getActionId()));
                action.setCommand(commandMap.get(action.getActionId()));
            });
        } else {
            // Reading has a side effect here. When no actions exist for the device, or the DAO
            // returns null, initActions writes the defaults and those are returned.
            actionList = initActions(vmWareId, vmwareDeviceType); //action.save
        }
        return actionList;
    }
    public List<DbVMwareAction> getAllActions() {
        return dbActionsDao.findAll();
    }

    /**
     * The list is scanned for the first action whose id equals actionId by Integer.equals,
     * returning null when none matches. Because it goes through the device lookup, it can also
     * trigger the default seeding.
     */
    public DbVMwareAction getActionsByVMwareDeviceTypeAndIdAndActionId(VMwareDeviceType vmwareDeviceType, Long vmWareId, Integer actionId) {
        DbVMwareAction action = null;
        List<DbVMwareAction> actionList = getActionsByVMwareDeviceTypeAndId(vmwareDeviceType, vmWareId);
        if (actionList != null) {
            for (DbVMwareAction item : actionList) {
                if (item.getActionId().equals(actionId)) {
                    action = item;
                    break;
                }
            }
        }
        return action;
    }

    /**
     * The action row is saved before its children. Each child is then stamped from dbVmwareAction,
     * not from the saved copy, and its saved form is set on the returned action.
     */
    public DbVMwareAction save(DbVMwareAction dbVmwareAction){
        DbVMwareAction action =  dbActionsDao.save(dbVmwareAction);
        if (dbVmwareAction.getCommand() != null) {
            DbVMwareCommand command = dbVmwareAction.getCommand();
            command.setActionId(dbVmwareAction.getActionId());
            command.setVmwareDeviceId(dbVmwareAction.getVmwareDeviceId());
            command.setVmwareDeviceType(dbVmwareAction.getVmwareDeviceType());
            action.setCommand(dbCommandService.save(command));
        }
        if(dbVmwareAction.getShutdown() != null){
            DbVMwareShutdown shutdown = dbVmwareAction.getShutdown();
            shutdown.setActionId(dbVmwareAction.getActionId());
            shutdown.setVmwareDeviceId(dbVmwareAction.getVmwareDeviceId());
            shutdown.setVmwareDeviceType(dbVmwareAction.getVmwareDeviceType());
            action.setShutdown(dbShutdownService.save(shutdown));
        }
        return action;
    }

    /**
     * Builds seven default actions, one per event code looked up in a new EventCatalog, and
     * returns them in creation order. The action id is the id of the catalog event.
     */
    public List<DbVMwareAction> initActions(Long vmwareDeviceId, VMwareDeviceType vmwareDeviceType) {
        List<DbVMwareAction> actionList = new ArrayList<>();
        DbVMwareAction action;
        DbVMwareShutdown shutdown;
        DbVMwareCommand command;
        Integer actionId;

        EventCatalog ec = null;
        ec = new EventCatalog();

        //each block creates a default action with its shutdown and command settings for one event code
        actionId = ec.getEvent(14).getId();
        action = new DbVMwareAction();
        action.setActionId(actionId);
        action.setVmwareDeviceId(vmwareDeviceId);
        action.setVmwareDeviceType(vmwareDeviceType);
        // Each action is first saved bare, with no children, so only the action row is written.
        // The second save below writes the shutdown and command. The device id and type are left
        // off the children here because save copies them from the action.
        action = save(action);

            //shutdown
            shutdown = new DbVMwareShutdown();
            shutdown.setActionId(actionId);
            shutdown.setInvoke(true);
            // A delay of -1 goes with each disabled shutdown or command below, while enabled ones
            // get a concrete delay.
            shutdown.setDelay(60L);

            //command
            command = new DbVMwareCommand();
            command.setActionId(actionId);
            command.setInvoke(false);
            command.setDelay(-1L);

        action.setShutdown(shutdown);
        action.setCommand(command);

        // The return value of this second save is dropped. The list receives the local action,
        // whose children already carry the stamped ids.
        save(action);
        actionList.add(action);

        actionId = ec.getEvent(15).getId();
        action = new DbVMwareAction();
        action.setActionId(actionId);
        action.setVmwareDeviceId(vmwareDeviceId);
        action.setVmwareDeviceType(vmwareDeviceType);
        action = save(action);

            //shutdown
            shutdown = new DbVMwareShutdown();
            shutdown.setActionId(actionId);
            shutdown.setInvoke(false);
            shutdown.setDelay(-1L);

            //command
            command = new DbVMwareCommand();
            command.setActionId(actionId);
            command.setInvoke(true);
            command.setDelay(0L);

        action.setShutdown(shutdown);
        action.setCommand(command);

        save(action);
        actionList.add(action);

        actionId = ec.getEvent(5).getId();
        action = new DbVMwareAction();
        action.setActionId(actionId);
        action.setVmwareDeviceId(vmwareDeviceId);
        action.setVmwareDeviceType(vmwareDeviceType);
        action = save(action);

            //shutdown
            shutdown = new DbVMwareShutdown();
            shutdown.setActionId(actionId);
            shutdown.setInvoke(false);
            shutdown.setDelay(-1L);

            //command
            command = new DbVMwareCommand();
            command.setActionId(actionId);
            command.setInvoke(false);
            command.setDelay(-1L);

        action.setShutdown(shutdown);
        action.setCommand(command);

        save(action);
        actionList.add(action);

        // This block enables the command with no delay and leaves the shutdown off, the same
        // pattern used for the 15 and 88 event codes.
        actionId = ec.getEvent(6).getId();
        action = new DbVMwareAction();
        action.setActionId(actionId);
        action.setVmwareDeviceId(vmwareDeviceId);
        action.setVmwareDeviceType(vmwareDeviceType);
        action = save(action);

            //shutdown
            shutdown = new DbVMwareShutdown();
            shutdown.setActionId(actionId);
            shutdown.setInvoke(false);
            shutdown.setDelay(-1L);

            //command
            command = new DbVMwareCommand();
            command.setActionId(actionId);
            command.setInvoke(true);
            command.setDelay(0L);

        action.setShutdown(shutdown);
        action.setCommand(command);

        save(action);
        actionList.add(action);

        // This is the second default that enables a shutdown, here with a delay of 300 against 60
        // for the first.
        actionId = ec.getEvent(108).getId();
        action = new DbVMwareAction();
        action.setActionId(actionId);
        action.setVmwareDeviceId(vmwareDeviceId);
        action.setVmwareDeviceType(vmwareDeviceType);
        action = save(action);

            //shutdown
            shutdown = new DbVMwareShutdown();
            shutdown.setActionId(actionId);
            shutdown.setInvoke(true);
            shutdown.setDelay(300L);

            //command
            command = new DbVMwareCommand();
            command.setActionId(actionId);
            command.setInvoke(false);
            command.setDelay(-1L);

        action.setShutdown(shutdown);
        action.setCommand(command);

        save(action);
        actionList.add(action);


        actionId = ec.getEvent(88).getId();
        action = new DbVMwareAction();
        action.setActionId(actionId);
        action.setVmwareDeviceId(vmwareDeviceId);
        action.setVmwareDeviceType(vmwareDeviceType);
        action = save(action);

            //shutdown
            shutdown = new DbVMwareShutdown();
            shutdown.setActionId(actionId);
            shutdown.setInvoke(false);
            shutdown.setDelay(-1L);

            //command
            command = new DbVMwareCommand();
            command.setActionId(actionId);
            command.setInvoke(true);
            command.setDelay(0L);

        action.setShutdown(shutdown);
        action.setCommand(command);

        save(action);
        actionList.add(action);

        // The last default enables neither a shutdown nor a command, matching the block for event
        // code 5.
        actionId = ec.getEvent(87).getId();
        action = new DbVMwareAction();
        action.setActionId(actionId);
        action.setVmwareDeviceId(vmwareDeviceId);
        action.setVmwareDeviceType(vmwareDeviceType);
        action = save(action);

            //shutdown
            shutdown = new DbVMwareShutdown();
            shutdown.setActionId(actionId);
            shutdown.setInvoke(false);
            shutdown.setDelay(-1L);

            //command
            command = new DbVMwareCommand();
            command.setActionId(actionId);
            command.setInvoke(false);
            command.setDelay(-1L);

        action.setShutdown(shutdown);
        action.setCommand(command);

        save(action);
        actionList.add(action);

        return actionList;
    }

    public void deleteAll() {
        dbActionsDao.deleteAll();
    }

    /**
     * Only action rows go through the DAO here. Unlike save, no shutdown or command children are
     * written or stamped.
     */
    public void saveAll(List<DbVMwareAction> dbVMwareActionList) {
        dbActionsDao.saveAll(dbVMwareActionList);
    }
}
