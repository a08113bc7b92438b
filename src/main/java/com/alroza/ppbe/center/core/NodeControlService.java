/*
 * Runs user-requested control actions on devices and loads through a shared thread pool.
 * controlNodes turns each ControlAction into a pooled task. The task looks up the target device or
 * load, fills a cloned action log with i18n keys, and hands off to controlDeviceAsync or
 * controlLoad. Both route by device type or action to the NodeCtrlExecutor held by CenterManager.
 * A device or load that cannot be found is reported through the EventDispatcher as a NOT_EXIST
 * failure. The same AtomicReference<NodeCtrlResult> is passed to every executor call that takes
 * one, so several worker threads may write results to it.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.core.load.ActionEventCallback;
import com.alroza.ppbe.center.core.xml.facility.config.control.ControlAction;
import com.alroza.ppbe.center.core.xml.facility.config.control.NodeCtrlAction;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbDeviceOutletService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeCtrlResult;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.EventDispatcher;
import com.alroza.ppbe.core.event.EventReason;
import com.alroza.ppbe.core.event.SystemEvent2;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

public class NodeControlService {
    /**
     * The three database services are fetched from the Spring context when the instance is
     * created, so that context must already be up before this class is constructed.
     */
    private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
    private DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
    private DbDeviceOutletService dbDeviceOutletService = SpringUtilCenter.getBean(DbDeviceOutletService.class);
    /**
     * controlNodes submits one task per action to this pool, and each device task submits a second
     * one through controlDeviceAsync.
     */
    final ThreadPoolExecutor executor;
    private EventDispatcher eventDispatcher;

    public NodeControlService(ManagementModule moduler, EventDispatcher dispatcher, ThreadPoolExecutor executor) {
        this.eventDispatcher = dispatcher;
        this.executor = executor;
    }

    //单次多线程下发控制指令
    public void controlNodes(List<ControlAction> preActions,
                             DbUserActionLog actionLog,
                             AtomicReference<NodeCtrlResult> nodeCtrlResult) {
        // Each action gets its own task, so actions run in no fixed order, and controlNodes
        // returns before any of them has finished.
        for (ControlAction action : preActions) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // Each task works on its own clone because it sets its own i18n keys and
                    // target name, which would clash between threads on one shared log.
                    DbUserActionLog nodeActionLog = actionLog.getClone();
                    SystemEvent2.EventTarget target = SystemEvent2.EventTarget.fromValue(action.getNodeType());
                    long nodeId = action.getNodeId();
                    NodeCtrlAction nodeCtrlAction = action.getNodeCtrlAction();
                    // The event is built before the lookup so that a missing node can still be
                    // reported under its id and target type.
                    SystemEvent2 event = new SystemEvent2(NodeCtrlAction.getSysEventId(nodeCtrlAction), nodeId, target);
                    switch (target) {
                        case DEVICE:
                            DbDevice device = dbDeviceService.getDeviceById(nodeId);
                            // When the device is missing, the failure event is fired and no log
                            // keys are set or command sent.
                            if (null == device) {
                                eventDispatcher.fireFailed(event, EventReason.NOT_EXIST);
                                break;
                            }
                            nodeActionLog.setActionI18nKey("account_action__device_action_control");
                            nodeActionLog.setDescriptionI18nKey(getActionDescriptionKey(nodeCtrlAction));
                            nodeActionLog.setDescriptionParams(device.getName());
                            // Device control is handed to another pool task, so the command runs
                            // on a different worker thread than this lookup.
                            controlDeviceAsync(nodeCtrlAction, device, nodeActionLog, nodeCtrlResult);
                            break;
                        case LOAD:
                            DbDeviceLoad load = dbDeviceLoadService.getDeviceLoadById(nodeId);
                            if (null == load) {
                                eventDispatcher.fireFailed(event, EventReason.NOT_EXIST);
                                break;
                            }
                            nodeActionLog.setActionI18nKey("account_action__load_action_control");
                            nodeActionLog.setDescriptionI18nKey(getActionDescriptionKey(nodeCtrlAction));
                            nodeActionLog.setDescriptionParams(load.getName());
                            // Load control runs inside this same task rather than being queued
                            // again.
                            controlLoad(nodeCtrlAction, load, nodeActionLog, nodeCtrlResult);
                            break;
                        // Targets other than DEVICE and LOAD are dropped without any event.
                        default:
                            break;

                    }

                }
            };
            executor.execute(task);
        }

    }

    //dispatch to outlet on specified device in the load.
    private void controlDeviceOutlet(NodeCtrlAction action, DbDevice device, int outletLabelId, DbDeviceLoad load, DbUserActionLog actionLog,
                                     AtomicReference<NodeCtrlResult> nodeCtrlResult) {
        // The meaning of outletLabelId depends on the device type. For PDU and ATS it is the
        // load's outlet id, and for other types it is the bank id found in controlLoad. RMC
        // receives the whole load, while the other types receive only its prefix name.
        NodeCtrlExecutor nodeCtrlExecutor = CenterManager.getInstance().getNodeCtrlExecutor();
        switch (device.getType()) {
            case RMC:
                //rmc load, refer to bank.
                nodeCtrlExecutor.executeBankCommand(action, device, outletLabelId, load, actionLog, nodeCtrlResult);
                break;
            case AGENT:
                // The AGENT path takes no result reference, so nothing is written to
                // nodeCtrlResult for agents here.
                nodeCtrlExecutor.executeDeviceCommand(action, device, outletLabelId, load.getPrefixName(), actionLog);
                break;
            case PDU:
                //pdu control, outletnumber = outleLable
                nodeCtrlExecutor.executeOutletCommand(action, device, outletLabelId, load.getPrefixName(), actionLog, nodeCtrlResult);
                break;
            case ATS:
                nodeCtrlExecutor.executeOutletCommandWithSource(action, device, outletLabelId, load.getPrefixName(), actionLog, nodeCtrlResult);
                break;
            default:
                break;

        }


    }

    /**
     * Sends a whole-device command on the pool. The outlet-based calls are given -1 and null in
     * place of an outlet number and load prefix.
     */
    public void controlDeviceAsync(NodeCtrlAction action, DbDevice device, DbUserActionLog actionLog, AtomicReference<NodeCtrlResult> nodeCtrlResult) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                NodeCtrlExecutor nodeCtrlExecutor = CenterManager.getInstance().getNodeCtrlExecutor();
                switch (device.getType()) {
                    case RMC:
                    // RMC and both MIB types share the dispatchDeviceCommand route; any type not
                    // listed falls to default and is ignored.
                    case APC_POWER_NET_MIB:
                    case EATON_XUPS_MIB:
                        nodeCtrlExecutor.dispatchDeviceCommand(action, device, actionLog, nodeCtrlResult);
                        break;
                    case AGENT:
                        nodeCtrlExecutor.executeDeviceCommand(action, device, null, null, actionLog);
                        break;
                    case PDU:
                        nodeCtrlExecutor.executeOutletCommand(action, device, -1, null, actionLog, nodeCtrlResult);
                        break;
                    case ATS:
                        nodeCtrlExecutor.executeOutletCommandWithSource(action, device, -1, null, actionLog, nodeCtrlResult);
                        break;
                    default:
                        break;

                }

            }
        };
        executor.execute(task);
    }

    public void controlLoad(NodeCtrlAction action, DbDeviceLoad load, DbUserActionLog actionLog, AtomicReference<NodeCtrlResult> nodeCtrlResult) {
        SystemEvent2 event = new SystemEvent2(NodeCtrlAction.getSysEventId(action), load.getId(), SystemEvent2.EventTarget.LOAD);
        // The callback pairs the event with the log, but only the load-directed commands receive
        // it; the outlet commands get the log and result directly.
        ActionEventCallback actionEvent = new ActionEventCallback(event, actionLog);
        // The owning device is looked up for every action, although only the power actions use it.
        DbDevice device = dbDeviceService.getDeviceById(load.getDeviceId());
        NodeCtrlExecutor nodeCtrlExecutor = CenterManager.getInstance().getNodeCtrlExecutor();
        switch (action) {
            // These actions go to the load itself, so they proceed even when the owning device is
            // missing.
            case LOCATE:
            case SHUTDOWN:
            case RESTART:
                //to load
                nodeCtrlExecutor.executeLoadCommand(action, load, actionEvent);
                break;
            case POWER_OFF:
            case POWER_CYCLE:
            case FORCED_POWER_ON:
            case POWER_ON:
            case FORCED_POWER_OFF:
            case FORCED_POWER_CYCLE:

                //to power
                if (null == device) {
                    // A power action whose device is missing is reported as NOT_EXIST, and nothing
                    // is sent, not even the graceful shutdown.
                    eventDispatcher.fireFailed(event, EventReason.NOT_EXIST);
                    return;
                }
                // The graceful variants shut the load down before power is touched. For example,
                // POWER_CYCLE sends SHUTDOWN to the load and then a cycle to its outlet, while
                // FORCED_POWER_CYCLE skips the shutdown.
                if (action == NodeCtrlAction.POWER_CYCLE || action == NodeCtrlAction.POWER_OFF) {
                    nodeCtrlExecutor.executeLoadCommand(NodeCtrlAction.SHUTDOWN, load, actionEvent);
                }
                // -1 marks that no outlet or bank has been resolved yet.
                int outletNum = -1;
                // PDU and ATS outlets are addressed directly by the load's outlet id.
                if (device.getType() == DeviceType.PDU || device.getType() == DeviceType.ATS) {
                    outletNum = load.getOutletId();
                } else {
                    // For other device types, the outlet with a matching id is found in the device
                    // state and its bank id is used. For example, if the load is on outlet 5 and
                    // that outlet lies in bank 2, then outletNum becomes 2.
                    for (DbDeviceOutlet outlet : device.getState().getOutletList()) {
                        if (outlet.getOutletId().equals(load.getOutletId())) {
                            outletNum = outlet.getBankId();
                            break;
                        }
                    }
                }
                // If no outlet matches, no power command is sent and no failure event is fired,
                // although a SHUTDOWN may already have gone to the load.
                if (outletNum != -1) {
                    controlDeviceOutlet(action, device, outletNum, load, actionLog, nodeCtrlResult);
                }
                break;

            // Actions such as MUTE or BATTERY_TEST have no load-level meaning here and do nothing.
            default:

                break;

        }
    }


    /**
     * Maps an action to the i18n key for its log description; START and any action not listed give
     * an empty string.
     */
    String getActionDescriptionKey(NodeCtrlAction action) {
        String str;
        switch (action) {
            case START:
                str = "";
                break;
            case LOCATE:
                str = "account_action__dashboard_locate_control";
                break;
            case SHUTDOWN:
                str = "account_action__dashboard_shutdown_control";
                break;
            case RESTART:
                str = "account_action__dashboard_restart_control";
                break;
            case POWER_OFF:
            // Forced and graceful variants share one description key, so the log text does not
            // show which one was used.
            case FORCED_POWER_OFF:
                str = "account_action__dashboard_power_off_control";
                break;
            case POWER_CYCLE:
            case FORCED_POWER_CYCLE:
                str = "account_action__dashboard_power_cycle_control";
                break;
            case FORCED_POWER_ON:
            case POWER_ON:
                str = "account_action__dashboard_power_on_control";
                break;
            case MUTE:
                str = "account_action__dashboard_mute_control";
                break;
            case ALARM_ENABLE:
                str = "account_action__dashboard_alarm_enable_control";
                break;
            case ALARM_DISABLE:
                str = "account_action__dashboard_alarm_disable_control";
                break;
            case BATTERY_TEST:
                str = "account_action__dashboard_battery_test_control";
                break;
            case SET_PREFER_SOURCE_A:
                str = "account_action__dashboard_set_prefer_source_a_control";
                break;
            case SET_PREFER_SOURCE_B:
                str = "account_action__dashboard_set_prefer_source_b_control";
                break;
            case SET_PREFER_SOURCE_NONE:
                str = "account_action__dashboard_set_prefer_source_none_control";
                break;
            default:
                str = "";
        }

        return str;
    }

}
