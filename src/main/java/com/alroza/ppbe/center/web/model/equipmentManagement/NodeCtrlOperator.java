/*
 * Turns one node-control request into published task events and a list of control actions, then
 * hands those actions to the node control service. processNodeCtrl creates a top-level task, and
 * composeTargetsCtrl walks each requested node, looking up its device or load record and filling
 * three shared lists: sub-tasks, follow-up sub-tasks and control actions. The main task and its
 * sub-tasks are published before controlNodes runs, and a follow-up task is published only when
 * the action has a next event id. With exactly one control target it polls a shared result for up
 * to five seconds; otherwise it reports success at once.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import com.alroza.ppbe.center.core.DeviceRegisterManager;
import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.core.NodeControlService;
import com.alroza.ppbe.center.core.xml.facility.config.control.ControlAction;
import com.alroza.ppbe.center.core.xml.facility.config.control.NodeCtrlAction;
import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.web.model.OperatorBase;
import com.alroza.ppbe.core.event.EventType;
import com.alroza.ppbe.core.event.EventFilter;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.utility.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NodeCtrlOperator extends OperatorBase {
	@Autowired
	private DbDeviceService dbDeviceService;
	@Autowired
	private DbDeviceLoadService dbDeviceLoadService;

	
	/**
	 * Private; Spring's component scan creates the instance and then injects the two services
	 * above.
	 */
	private NodeCtrlOperator() {
		
	}
	
	public NodeCtrlResult processNodeCtrl(NodeCtrlData nodeCtrlData, DbUserActionLog userActionLog){
		this.getCookieLanguage();	//set language before using i18nMsg member
		NodeControlService nodeControlService = DeviceRegisterManager.getInstance().getNodeControlService();
		EventFilter notifier = CenterContext.getInstance().getEventFilter();
		
		// These three lists start empty and are filled only by composeTargetsCtrl and the task
		// builders it calls.
		CopyOnWriteArrayList<SystemEvent2> subTasks = new CopyOnWriteArrayList<>();
		CopyOnWriteArrayList<SystemEvent2> nextSubTasks = new CopyOnWriteArrayList<>();
		CopyOnWriteArrayList<ControlAction> targetsCtrl = new CopyOnWriteArrayList<>();	
		// Stays null, so both publish calls send no comment text.
		String comment = null;
		
		//Notifies to start task
		SystemEvent2 task = new SystemEvent2(NodeCtrlAction.getSysEventId(nodeCtrlData.getAction()), nodeCtrlData.getOperationNodeId(),  getSysTaskType(nodeCtrlData.getOperationNodeType()));
		// Must run before the publish below, because subTasks is still empty until this call fills
		// it.
		composeTargetsCtrl(nodeCtrlData.getControlActions(), subTasks, nextSubTasks, targetsCtrl);				
		notifier.publish(i18nMsg, comment, task, subTasks);
		
		//Notifies to create next task
		EventType sysNextEventId = NodeCtrlAction.getNextSysEventId(nodeCtrlData.getAction());
		// Only actions that map to a next event id get a second, follow-up task, which carries
		// nextSubTasks.
		if(sysNextEventId != null){				
			SystemEvent2 nextTask = new SystemEvent2(sysNextEventId, nodeCtrlData.getOperationNodeId(), getSysTaskType(nodeCtrlData.getOperationNodeType()));
			notifier.publish(i18nMsg, comment, nextTask, nextSubTasks);
		}
		// NONE means no answer yet; controlNodes receives the reference and may set a final result
		// into it.
		AtomicReference<NodeCtrlResult> resultRef = new AtomicReference<NodeCtrlResult>(NodeCtrlResult.NONE);
		nodeControlService.controlNodes(targetsCtrl, userActionLog, resultRef);
		
		// Example: a request naming one load that passes the checks yields one ControlAction, so
		// the caller waits for its outcome.
		if(targetsCtrl.size() == 1) { //Single control target
			/*
			 * Wait up to 5 seconds to check if control performed successfully or not.
			 */
			long timeStamp = System.currentTimeMillis();
			// Checks every 100 ms, about 50 times at most; if nothing arrives within 5000 ms, NONE
			// is returned.
			while(resultRef.get().equals(NodeCtrlResult.NONE) && System.currentTimeMillis() - timeStamp < 5000){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// An interrupted sleep is only logged, and the loop keeps checking until the
					// time limit.
					Logger.println(e);
				}	
			}
			return resultRef.get();
		}						
		// With zero or several targets this returns at once, whatever controlNodes later stores in
		// resultRef.
		return NodeCtrlResult.CTRL_SUCCESS;
	}

	/**
	 * Maps a management node type to an event target: groups and daisy-chain PDU groups to GROUP,
	 * UPS, PDU and ATS to DEVICE, and every load type to LOAD.
	 */
	private SystemEvent2.EventTarget getSysTaskType(ManagementNodeType type){
		switch(type){
			case TYPE_GROUP:
				return SystemEvent2.EventTarget.GROUP;				
			case TYPE_UPS:
			case TYPE_PDU:
			case TYPE_ATS:
				return SystemEvent2.EventTarget.DEVICE;
				
			case TYPE_DAISY_CHAIN_PDU_GROUP:
				return SystemEvent2.EventTarget.GROUP;	
			case TYPE_LOAD_PDU:
			case TYPE_LOAD_ATS:
			case TYPE_LOAD_AGENT:
			case TYPE_LOAD_CLIENT:
			case TYPE_LOAD_EMPTY:
			case TYPE_LOAD_EQUIPMENT:
				return SystemEvent2.EventTarget.LOAD;				
			// A null result makes composeTargetsCtrl skip that node.
			default:
				return null;				
		}
	}
	
	private void composeTargetsCtrl(List<NodeCtrl> ctrlList, CopyOnWriteArrayList<SystemEvent2> subTasks, CopyOnWriteArrayList<SystemEvent2> nextSubTasks, CopyOnWriteArrayList<ControlAction> targetsCtrl){
		for(NodeCtrl nodeCtrl:ctrlList){
			SystemEvent2.EventTarget type = getSysTaskType(nodeCtrl.getType());
			long targetId = nodeCtrl.getId();
			NodeCtrlAction action = nodeCtrl.getAction();
			if(type == null){
				continue;
			}
			switch(type){				
				case DEVICE:
					DbDevice dev = this.dbDeviceService.getDeviceById(targetId);
					// A device id with no stored record is skipped without adding any task or
					// control.
					if(dev != null){
						createTargetTask(dev, action, subTasks, nextSubTasks, targetsCtrl);		
					}
					break;
				case LOAD:
					DbDeviceLoad load =this.dbDeviceLoadService.getDeviceLoadById(targetId);
					if(load != null){
						createTargetTask(load, action, subTasks, nextSubTasks, targetsCtrl);		
					}					
					break;
				// Group nodes add no sub-task and no control action.
				case GROUP:
					//no need to handle this case
					break;
				default:
					break;
			}			
		}
	}
	
	/**
	 * For a DEVICE-target action, one sub-task goes to the device itself; for any other non-null
	 * target, one sub-task goes to each load on the device that supports the action. Example:
	 * SHUTDOWN on a device with three loads, two of them CLIENT or AGENT, gives two LOAD sub-tasks
	 * and one DEVICE control action.
	 */
	private void createTargetTask(DbDevice dev, NodeCtrlAction action, CopyOnWriteArrayList<SystemEvent2> subTasks, CopyOnWriteArrayList<SystemEvent2> nextSubTasks, CopyOnWriteArrayList<ControlAction> targetsCtrl){
		SystemEvent2.EventTarget type = NodeCtrlAction.getTargetType(action);
		boolean isAddCtrl = false;
		if(type == SystemEvent2.EventTarget.DEVICE){	//Creates task for device
			isAddCtrl = true;
			createTask(action, dev.getId(), SystemEvent2.EventTarget.DEVICE, subTasks, nextSubTasks);						
		}else if(type != null){	//Creates task for load
			List<DbDeviceLoad> loadList = this.dbDeviceLoadService.getDeviceLoadList(dev.getId());
			for(DbDeviceLoad load:loadList){
				Boolean isSupport = isContextMenuSupport(action, load);	
				if(isSupport){					
					isAddCtrl = true;
					createTask(action, load.getId(), SystemEvent2.EventTarget.LOAD, subTasks, nextSubTasks);
				}
			}			
		}
		// At most one control action is added per device, however many load tasks were made.
		if(isAddCtrl){
			addCtrl(action, dev.getId(), SystemEvent2.EventTarget.DEVICE, targetsCtrl);
		}		
	}
	
	/**
	 * For a LOAD-target action the task goes to the load; otherwise it goes to the load's device,
	 * tagged with the outlet or bank that feeds the load.
	 */
	private void createTargetTask(DbDeviceLoad load, NodeCtrlAction action, CopyOnWriteArrayList<SystemEvent2> subTasks, CopyOnWriteArrayList<SystemEvent2> nextSubTasks, CopyOnWriteArrayList<ControlAction> targetsCtrl){
		SystemEvent2.EventTarget type = NodeCtrlAction.getTargetType(action);
		boolean isAddCtrl = false;
		if(type == SystemEvent2.EventTarget.LOAD){		//Creates task for load, not for device of the load
			isAddCtrl = true;
			createTask(action, load.getId(), SystemEvent2.EventTarget.LOAD, subTasks, nextSubTasks);			
		}else if(type != null){	//Creates task for device, of the load
			DbDevice device = this.dbDeviceService.getDeviceById(load.getDeviceId());
			if(device != null){
				isAddCtrl = true;
				// On a PDU the outlet id is used directly (outlet 4 gives "4"); on other devices
				// it is the bank that holds that outlet in the device state.
				int bankId = 0;
				if(device.getType() == DeviceType.PDU){
					bankId = load.getOutletId();
				}else{
					bankId = device.getState().getOutletById(load.getOutletId()).getBankId();
				}
				this.createOutletTask(action, device.getId(), SystemEvent2.EventTarget.DEVICE, device.getType(), String.valueOf(bankId), load.getPrefixName(), subTasks, nextSubTasks);
			}						
		}
		// The control action names the load even when the task was raised against its device.
		if(isAddCtrl){
			addCtrl(action, load.getId(), SystemEvent2.EventTarget.LOAD, targetsCtrl);
		}		
	}
	
	/**
	 * Adds a sub-task for the target and, when the action has a next event id, a matching
	 * follow-up sub-task.
	 */
	private void createTask(NodeCtrlAction action, long targetId, SystemEvent2.EventTarget type, CopyOnWriteArrayList<SystemEvent2> subTasks, CopyOnWriteArrayList<SystemEvent2> nextSubTasks){
		SystemEvent2 subTask = new SystemEvent2(NodeCtrlAction.getSysEventId(action), targetId, type);
		subTasks.add(subTask);
		EventType subNextSysTaskId = NodeCtrlAction.getNextSysEventId(action);
		if(subNextSysTaskId != null){							
			SystemEvent2 NextSubTask = new SystemEvent2(subNextSysTaskId, targetId, type);
			nextSubTasks.add(NextSubTask);
		}							
	}
	/**
	 * Like createTask, but both events also carry the bank id as argument and params of label
	 * ("outlet" for PDU, else "bank"), bank id and load alias.
	 */
	private void createOutletTask(NodeCtrlAction action, Long targetId, SystemEvent2.EventTarget type, DeviceType deviceType, String bankId, String loadAlias, CopyOnWriteArrayList<SystemEvent2> subTasks, CopyOnWriteArrayList<SystemEvent2> nextSubTasks){
		SystemEvent2 subTask = new SystemEvent2(NodeCtrlAction.getSysEventId(action), targetId, type);
		subTask.setArgument(bankId);
		List<String> params = new ArrayList<>();
		if(deviceType == DeviceType.PDU){
			params.add("outlet");
		}else{
			params.add("bank");
		}
		params.add(bankId);
		params.add(loadAlias);
		subTask.setParams(params);
		subTasks.add(subTask);
		
		EventType subNextSysTaskId = NodeCtrlAction.getNextSysEventId(action);
		if(subNextSysTaskId != null){							
			SystemEvent2 NextSubTask = new SystemEvent2(subNextSysTaskId, targetId, type);
			NextSubTask.setArgument(bankId);
			NextSubTask.setParams(params);
			nextSubTasks.add(NextSubTask);
		}
	}
	
	/**
	 * Decides whether a load takes part in a device-level action: never for battery test, start,
	 * mute or alarm toggles; shutdown, restart and locate only for CLIENT or AGENT loads; all
	 * power and forced-power actions always.
	 */
	private Boolean isContextMenuSupport(NodeCtrlAction action, DbDeviceLoad load){			
		switch(action){						
			case BATTERY_TEST:			
			case START:
			case MUTE:
			case ALARM_ENABLE:
			case ALARM_DISABLE:
				return false;
			case SHUTDOWN:
			case RESTART:
			case LOCATE:
				LoadType loadType = load.getType();
				if((loadType != LoadType.CLIENT) && (loadType != LoadType.AGENT)){
					return false;
				}
				return true;
			case FORCED_POWER_OFF:
			case FORCED_POWER_ON:
			case FORCED_POWER_CYCLE:	
				return true;
			case POWER_ON:	
			case POWER_OFF:	
			case POWER_CYCLE:
				return true;
			default:	
				return null;
		}
	}
	/**
	 * The node type is stored as the enum name, such as "DEVICE" or "LOAD".
	 */
	private void addCtrl(NodeCtrlAction action, Long targetId, SystemEvent2.EventTarget type, CopyOnWriteArrayList<ControlAction> targetsCtrl){
		ControlAction ctrl = new ControlAction();
		ctrl.setNodeCtrlAction(action);
		ctrl.setNodeId(targetId);
		ctrl.setNodeType(type.name());
		targetsCtrl.add(ctrl);
	}
}
