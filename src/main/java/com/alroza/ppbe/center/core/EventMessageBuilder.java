/*
 * Turns one recorded action outcome into a user-facing log message. The constructor captures the
 * action, its outcome and the target type; ActionTemplate picks a message key from the action type
 * and result; buildTemplate fills a positional argument list to go with that key. getMessage looks
 * up the key's text, and translateTemplateToI18nMessage then substitutes the arguments: a marker
 * "%n" takes argument n as raw text, and "%-n" takes the translation of argument n used as a
 * message key. Formatter helpers append such keys to the same list and return a "%-n" marker that
 * points at them, so the list mixes display values and keys. getStatusKey builds a separate key
 * and argument list along the same lines, and names of devices, loads, groups and VMware objects
 * come from database services fetched once per instance.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInputAtsSource;
import com.alroza.ppbe.center.database.model.filedb.DbGroup;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVCenter;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbGroupService;
import com.alroza.ppbe.center.database.service.DbVMwareESXiHostService;
import com.alroza.ppbe.center.database.service.DbVMwareStorageService;
import com.alroza.ppbe.center.database.service.DbVMwareVCenterService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.ActionEvent.ActionEventContext;
import com.alroza.ppbe.core.event.ActionOutcome;
import com.alroza.ppbe.core.event.ActionOutcome.ResultStatus;
import com.alroza.ppbe.core.event.SystemEvent2.EventTarget;
import com.alroza.ppbe.core.event.EventAction;
import com.alroza.ppbe.core.logging.LogAndMessagesHolder;
import com.alroza.ppbe.core.team.i18nMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * All state comes from the context passed to the constructor, and nothing in this class reassigns
 * context, action or outcome after construction, so one instance describes one event.
 */
public class EventMessageBuilder {
	
	/**
	 * Service beans are pulled from the Spring context each time a builder is created, so
	 * construction needs that context to be available. They are used for lookups by id or address.
	 */
	private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
	private DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
	private DbGroupService dbGroupService = SpringUtilCenter.getBean(DbGroupService.class);
	private DbVMwareVCenterService dbVMwareVCenterService = SpringUtilCenter.getBean(DbVMwareVCenterService.class);
	private DbVMwareESXiHostService dbVMwareESXiHostService = SpringUtilCenter.getBean(DbVMwareESXiHostService.class);
	private DbVMwareStorageService dbVMwareStorageService = SpringUtilCenter.getBean(DbVMwareStorageService.class);

	ActionEventContext context;
	EventAction action;
	ActionOutcome outcome;
	
	String ip, nodeName, nodeDescription;
	EventTarget targetType;
	int nodeId;

	/**
	 * Reads the primary target's type eagerly, so the outcome must already carry a target.
	 * getTargetName and ActionTemplate compare against this cached copy rather than re-reading the
	 * outcome.
	 */
	public EventMessageBuilder(ActionEventContext context) {
		this.context = context;
		this.action = context.action;
		this.outcome = context.outcome;
		
		this.targetType = outcome.getTarget().getTargetType();
	}

	public String getMessage(i18nMessages messages) {
		// Each call starts from a fresh list. buildTemplate fills it and returns the key, the
		// key's translated text becomes the template, and substitution starts at marker 1.
		ArrayList<String> args = new ArrayList<String>();
		return translateTemplateToI18nMessage(messages.getString(buildTemplate(args)), args, messages, 1);
	}

	public String buildTemplate(ArrayList<String> args) throws IndexOutOfBoundsException {
		// Clears args, resolves the key through a new ActionTemplate, then fills args so that
		// index i serves marker i+1. Most branches add an empty slot for each visible argument
		// first and only then call formatters, because formatters append their keys to the end of
		// args. With the slots reserved, the main values keep indices 0..k-1 and appended keys
		// start at k. Details are read by fixed index, so a shorter details list raises
		// IndexOutOfBoundsException.
		args.clear();

		ActionTemplate t = new ActionTemplate();
		// resolve() runs here directly, so the later getters on t reuse its flags and argCount
		// instead of resolving again.
		String template = t.resolve(); // Stores the template name resolved.

		String argValue = "";
		String argValue2 = "";

		String beforeValue = outcome.getTarget().getBeforeValue();
		String afterValue = outcome.getTarget().getAfterValue();
		List<String> argList = outcome.getTarget().getDetails();

		switch (action.getActionType()) {

		// MULTIPLE TARGET (SHOWS COUNT), IDENTIFIED TARGET OR GENERIC NAME
		case ADD_COMPUTERS_AND_EQUIPMENTS:
			// With one unidentified target, args [""] gets "computer_equipment" appended, giving
			// size 2, so slot 0 becomes "%-2" and the translator later replaces it by that key's
			// text. With several targets, slot 0 is the target count as plain text.
			args.add(argValue);
			if(t.hasMultipleTargets())
				argValue = Integer.toString(outcome.getTargets().size());
			else if(t.isTargetIdentified())
				argValue = formatTarget(outcome.getTargets().get(0).getId(),
					outcome.getTargets().get(0).getTargetType(), args);
			else {
				args.add("computer_equipment");
				argValue = "%-" + args.size();
			}
			args.set(0, argValue);
			
			break;

		case RESTART_COMPUTERS_FINISH:
		case SHUTDOWN_COMPUTERS_FINISH:
		case BATTERY_TEST_RESULT:
		case RESTART_COMPUTERS_INITIATE:
		case SHUTDOWN_COMPUTERS_INITITATE:
		case BATTERY_TEST_INITIATE:
			// Slot 0 becomes the primary target's formatted name, and any keys the formatter needs
			// go after it.
			args.add(argValue);
			args.set(0, getTargetDescription(args));
	
			break;
	
		// SINGLE TARGET
		case ADD_GROUP_IN_POWER_SUPPLY:
		case REMOVE_GROUP_IN_POWER_SUPPLY:
		case REMOVE_COMPUTER_OR_EQUIPMENT:
		case REMOVE_DEVICE:
		case SETTING_AVAILABLE_COMPUTER_OR_EQUIPMENTS:
		case SETTING_UNAVAILABLE_COMPUTER_OR_EQUIPMENT:
		case VMSERVER_REMOVE:
		case VMSERVER_CONNECTION_SETTING_ALERT:
		case VMSERVER_EVENT_ACTION_ALERT:
			// getTargetName picks a per-action label, often with the target argument in brackets
			// after it.
			args.add(argValue);
			args.set(0, getTargetName(args));
	
			break;

		// ALERT TARGET
		case VMSERVER_POWER_SOURCE_CONNECT:
		case VMSERVER_POWER_SOURCE_DISCONNECT:
			// VM power-source alerts take their three arguments straight from the details list,
			// which must hold at least three entries.
			args.add(argValue);
			args.set(0, argList.get(0));
			args.add(argList.get(1));
			args.add(argList.get(2));
			
			break;

		// MULTIPLE TARGET (SHOWS COUNT) OR TARGET NAME
		case ADD_DEVICE:
			// For a single target, the first target's argument is an address that is looked up as
			// a device. Only a successful outcome with a stored device uses the device's own name.
			// Otherwise, for example a failed add of "host-a", args [""] gains
			// "device__system_logs" and slot 0 becomes "%-2(host-a)".
			args.add(argValue);
			if(t.hasMultipleTargets())
				argValue = Integer.toString(outcome.getTargets().size());
			else {
				String ipAddr = outcome.getTargets().get(0).getArgument();
				DbDevice device = dbDeviceService.getDeviceByAddress(ipAddr);
				
				if(outcome.getResult() == ResultStatus.SUCCESS && device != null) { // assure outcome is success
					argValue = device.getFormatName(true, args);
				} else {
					args.add("device__system_logs");
					argValue = "%-" + args.size() + "(" + ipAddr + ")";
				}
			}
			args.set(0, argValue);
			
			break;
		case VMSERVER_VCENTER_CREATE:
			// The target argument is looked up as a vCenter address. Without a stored record, slot
			// 0 falls back to the plain text "vCenter(address)".
			args.add(argValue);
			String ipAddr = outcome.getTarget().getArgument();
			DbVMwareVCenter vCenter = dbVMwareVCenterService.getVCenterByAddress(ipAddr);
			if(vCenter == null)
				argValue = "vCenter("+ipAddr+")";
			else
				argValue = vCenter.getFormatName(true);
			
			args.set(0, argValue);
			
			break;
		case VMSERVER_ESXHOST_CREATE:
			// Same lookup for an ESXi host, with the plain "ESXi(address)" text as fallback.
			args.add(argValue);
			ipAddr = outcome.getTarget().getArgument();
			DbVMwareESXiHost esxi = dbVMwareESXiHostService.getESXiHostByAddress(ipAddr);
			if(esxi == null)
				argValue = "ESXi("+ipAddr+")";
			else
				argValue = esxi.getFormatName(true);
			
			args.set(0, argValue);
			
			break;

		// CUSTOM TARGET - PDU - Connected/Disconnected UPS
		case PDU_CONNECTED_UPS:
		case PDU_DISCONNECTED_UPS:
			// Slot 1 is the first detail as raw text. It is added before formatting, so the
			// formatter's keys start at index 2.
			args.add(argValue);
			args.add(argList.get(0));
			
			args.set(0, formatTargetDetailed(outcome.getTarget().getId(),
					targetType, true, args));

			break;

		// TARGET + ACTION - POWER
		case POWER_CYCLE_FINISH:
		case POWER_OFF_FINISH:
		case POWER_ON_FINISH:
		case POWER_CYCLE_INITIATE:
		case POWER_OFF_INITIATE:
		case POWER_ON_INITIATE:
			// Reserves two or three slots: target, action name and, when ActionTemplate chose a
			// bank or outlet key (argCount 3), the second detail as the number. The third slot is
			// filled before the target is formatted, so keys appended by the formatter land after
			// it.
			args.add(argValue);
			args.add(argValue2);
			if (t.getArgCount() == 3)
				args.add(argList.get(1));
			
			argValue = getTargetDescription(args);
			argValue2 = action.getName();
			args.set(0, argValue);
			args.set(1, argValue2);

			break;
			
		// TARGET + SRC DST - PDU, ATS - MOVE OUTLET
		case MOVE_OUTLET:
		case PDU_CHANGED_UPS_OUTLET:
			// Reserves 3 or 5 slots to match argCount: target, old and new outlet bank, and, when
			// details are present, the old and new device. The device slots take details 0 and 1
			// as decimal device ids and format them without detail. A non-numeric detail makes
			// Integer.valueOf throw NumberFormatException.
			args.add(argValue);
			args.add(argValue2);
			args.add(argValue2);
			if (t.getArgCount() == 5) {
				args.add(argValue2);
				args.add(argValue2);
			}
			args.set(0, getTargetDescription(args));
			args.set(1, beforeValue);	// old outlet bank
			args.set(2, afterValue);	// new outlet bank
			if(t.getArgCount() == 5) {
				args.set(3, formatTargetDetailed(Integer.valueOf(argList.get(0)), 
					EventTarget.DEVICE, false, args));	// old address
				args.set(4, formatTargetDetailed(Integer.valueOf(argList.get(1)), 
					EventTarget.DEVICE, false, args));	// new address
			}
			break;

		case MOVE_COMPUTER_OR_EQUIPMENT:
		case MOVE_DEVICE:
		case MOVE_GROUP_IN_POWER_SUPPLY:
			// argCount is 3 only when resolve found both before and after values non-null, so the
			// group ids parsed here are never null. They must still be decimal, and an id of -1
			// renders as the no-group key.
			args.add(argValue);
			if (t.getArgCount() == 3) {
				args.add(argValue2);
				args.add(argValue2);
			}
			args.set(0, getTargetDescription(args));
			if(t.getArgCount() == 3) {
				args.set(1, formatTarget(Integer.valueOf(beforeValue),
					EventTarget.GROUP, args));
				args.set(2, formatTarget(Integer.valueOf(afterValue),
					EventTarget.GROUP, args));
			}
			break;

		// TARGET + ARGUMENT
		case RENAME_COMPUTER_OR_EQUIPMENT:
		case RENAME_DEVICE:
		case RENAME_GROUP_IN_POWER_SUPPLY:
			// Old and new names go in as raw text at slots 1 and 2, before the target is
			// formatted.
			args.add(argValue);
			if (t.getArgCount() == 3) {
				args.add(beforeValue);
				args.add(afterValue);
			}
			args.set(0, getTargetDescription(args));
			
			break;
		case MODIFY_SETTINGS_OF_COMPUTER_OR_EQUIPMENT:
		case MUTE:
		case LOCATE_OF_COMPUTER:
		case SETTING_ALARM_DISABLE:
		case SETTING_ALARM_ENABLE:
			// Target plus action name. The name is the action's own getName text, not a message
			// key.
			args.add(argValue);
			args.add(argValue2);
			argValue = getTargetDescription(args);
			argValue2 = action.getName();
			args.set(0, argValue);
			args.set(1, argValue2);
			
			break;

		// ATS - SET_PREFERRED_SOURCE_A/B/NONE
		case ATS_SET_PREFER_SOURCE_A:
		case ATS_SET_PREFER_SOURCE_B:
		case ATS_SET_PREFER_SOURCE_NONE:
			// Only the target is passed, since the chosen source is carried by the key that
			// resolve picked.
			args.add(argValue);
			args.set(0, getTargetDescription(args));
			
			break;
	
		// ATS UPS connect/disconnect/modify events
		case ATS_CONNECTED_UPS:
		case ATS_DISCONNECTED_UPS:
		case ATS_CHANGED_UPS_OUTLET:
			// Detail 0 selects source A or B in ActionTemplate and is skipped here, and the
			// remaining details are copied as raw arguments. An empty or null list leaves args
			// empty.
			if (argList != null && argList.size() > 0){
				for(String aDetail:argList.subList(1, argList.size())){
					args.add(aDetail);
				}		
				
			}
			break;
			
		case ATS_SRCA_CONNECTED_UPS_SRCB_CONNECTED_UPS:
		case ATS_SRCA_CONNECTED_UPS_SRCB_DISCONNECTED_UPS:
		case ATS_SRCA_CONNECTED_UPS_SRCB_CHANGED_UPS:	
		case ATS_SRCA_DISCONNECTED_UPS_SRCB_CONNECTED_UPS:
		case ATS_SRCA_DISCONNECTED_UPS_SRCB_DISCONNECTED_UPS:
		case ATS_SRCA_DISCONNECTED_UPS_SRCB_CHANGED_UPS:	
		case ATS_SRCA_CHANGED_UPS_SRCB_CONNECTED_UPS:
		case ATS_SRCA_CHANGED_UPS_SRCB_DISCONNECTED_UPS:	
		case ATS_SRCA_CHANGED_UPS_SRCB_CHANGED_UPS:	
		case ENVIRONMENT_UNINSTALL_SENSOR:
			// These cases copy every detail in order as raw arguments and expect a non-null
			// details list.
			for(String aDetail:argList){
				args.add(aDetail);
			}
			break;

		default:
			break;
		}
		return template;
	}

	/**
	 * Builds a key and argument list like buildTemplate, but with its own keys, chosen directly
	 * from action type, result and fail reason rather than through ActionTemplate. In the generic
	 * shapes slot 0 holds the action name and slot 1 the target. Each slot is reserved with an
	 * empty string before a formatter can append keys. Unmatched action types, and the ATS
	 * single-source cases with no details, return an empty key.
	 */
	public String getStatusKey(ArrayList<String> args)
	{
		args.clear();
		String template = "";

		String argValue = "";
		String argValue2 = "";

		List<String> argList = outcome.getTarget().getDetails();

		switch(action.getActionType())
		{
		
		// TARGET + ACTION
		case ADD_COMPUTERS_AND_EQUIPMENTS:
		case RESTART_COMPUTERS_FINISH:
		case SHUTDOWN_COMPUTERS_FINISH:
		case BATTERY_TEST_RESULT:
		case POWER_CYCLE_FINISH:
		case POWER_OFF_FINISH:
		case POWER_ON_FINISH:
		case MODIFY_SETTINGS_OF_COMPUTER_OR_EQUIPMENT:
		case MUTE:
		case LOCATE_OF_COMPUTER:
		case SETTING_ALARM_DISABLE:
		case SETTING_ALARM_ENABLE:
			// Any result other than FAIL counts as completed. Both maximum-limit reasons share one
			// key, and reasons not listed fall back to "action_failed1".
			if (outcome.getResult() == ResultStatus.FAIL)
			{
				switch(outcome.getFailReason())
				{
				case NOT_EXIST:
					template = "action_failed_not_exist";
					break;
				case DUPLICATE:
					template = "action_failed_duplicate_ip";
					break;
				case UPS_MAX_LIMIT:
					template = "action_failed_reach_maximum";
					break;
				case ABORT:
					template = "action_failed_abort";
					break;
				case TIMEOUT:
					template = "action_failed_timeout";
					break;
				case PDU_MAX_LIMIT:
					template = "action_failed_reach_maximum";
					break;
				case UNTOUCH:
					template = "action_failed_untouchable";
					break;
				case NOT_EXECUTE:
					template = "action_failed_not_execute";
					break;
				default:
					template = "action_failed1";
					break;
				}
			}
			else
			{
				template = "action_completed1";
			}
			// For example, a GROUP target with id -1 turns args into [name, ""], then formatting
			// appends "no_group__system_logs" at index 2 and slot 1 becomes "%-3".
			args.add(action.getName());
			args.add("");
			args.set(1, getTargetDescription(args));
			break;
		// SINGLE TARGET TARGET
		case ADD_GROUP_IN_POWER_SUPPLY:
		case REMOVE_GROUP_IN_POWER_SUPPLY:
		case REMOVE_COMPUTER_OR_EQUIPMENT:
		case REMOVE_DEVICE:
		case SETTING_AVAILABLE_COMPUTER_OR_EQUIPMENTS:
		case SETTING_UNAVAILABLE_COMPUTER_OR_EQUIPMENT:
		case VMSERVER_REMOVE:
		case VMSERVER_CONNECTION_SETTING_ALERT:
		case VMSERVER_EVENT_ACTION_ALERT:
		case ADD_DEVICE:
		case VMSERVER_VCENTER_CREATE:
		case VMSERVER_ESXHOST_CREATE:
			if (outcome.getResult() == ResultStatus.FAIL)
			{
				// Same fail-reason mapping as above, but the target text comes from getTargetName.
				switch(outcome.getFailReason())
				{
				case NOT_EXIST:
					template = "action_failed_not_exist";
					break;
				case DUPLICATE:
					template = "action_failed_duplicate_ip";
					break;
				case UPS_MAX_LIMIT:
					template = "action_failed_reach_maximum";
					break;
				case ABORT:
					template = "action_failed_abort";
					break;
				case PDU_MAX_LIMIT:
					template = "action_failed_reach_maximum";
					break;
				case UNTOUCH:
					template = "action_failed_untouchable";
					break;
				case NOT_EXECUTE:
					template = "action_failed_not_execute";
					break;
				case TIMEOUT:
					template = "action_failed_timeout";
					break;
				default:
					template = "action_failed1";
					break;
				}
			}
			else
			{
				template = "action_completed1";
			}
			
			args.add(action.getName());
			args.add("");
			args.set(1, getTargetName(args));
			break;

		// ALERT TARGET
		case VMSERVER_POWER_SOURCE_CONNECT:
			// Three reserved slots are filled from the first three details, and fewer details
			// raise IndexOutOfBoundsException.
			args.add("");
			args.add("");
			args.add("");
			if(outcome.getResult() == ResultStatus.SUCCESS)
				template = "vmserver_connect_power_source_completed";
			else
				template = "vmserver_connect_power_source_failed";
			args.set(0, outcome.getTarget().getDetails().get(0));
			args.set(1, outcome.getTarget().getDetails().get(1));
			args.set(2, outcome.getTarget().getDetails().get(2));
			break;
		case VMSERVER_POWER_SOURCE_DISCONNECT:
			args.add("");
			args.add("");
			args.add("");
			if(outcome.getResult() == ResultStatus.SUCCESS)
				template = "vmserver_disconnect_power_source_completed";
			else
				template = "vmserver_disconnect_power_source_failed";
			args.set(0, outcome.getTarget().getDetails().get(0));
			args.set(1, outcome.getTarget().getDetails().get(1));
			args.set(2, outcome.getTarget().getDetails().get(2));
			break;

		//TARGET+ACTION
		case RESTART_COMPUTERS_INITIATE:
		case SHUTDOWN_COMPUTERS_INITITATE:
		case BATTERY_TEST_INITIATE:
		case POWER_CYCLE_INITIATE:
		case POWER_OFF_INITIATE:
		case POWER_ON_INITIATE:
			// These initiated actions always use the processing key, whatever the result.
			template = "action_processing";
			args.add(action.getName());
			args.add("");
			args.set(1, getTargetDescription(args));
			break;
		
		case MOVE_OUTLET:
			// Three shapes are possible. Without both bank values it falls back to the generic
			// one-target key; with details it adds the old and new device (five args); otherwise
			// it gives the bank values only (three args).
			String beforeValue = outcome.getTarget().getBeforeValue();
			String afterValue = outcome.getTarget().getAfterValue();
			if (beforeValue == null || afterValue == null)
			{
				if (outcome.getResult() == ResultStatus.FAIL)
					template = "action_failed1";
				else
					template = "action_completed1";
				args.add(action.getName());
				args.add("");
				args.set(1, getTargetDescription(args));
				break;
			}
			else if (argList != null && !argList.isEmpty())
			{
				if (outcome.getResult() == ResultStatus.FAIL)
					template = "move_outlet_failed2";
				else
					template = "move_outlet_completed2";
				args.add("");
				args.add("");
				args.add("");
				args.add("");
				args.add("");

				// Both device names are formatted before any slot is set, and the five empty slots
				// keep appended keys at index 5 onward. Details 0 and 1 must be decimal device
				// ids.
				argValue = getTargetDescription(args);
				String ou1 = formatTarget(Integer.valueOf(argList.get(0)),
					EventTarget.DEVICE, args);
				String ou2 = formatTarget(Integer.valueOf(argList.get(1)),
					EventTarget.DEVICE, args);
				args.set(0, argValue);
				args.set(1, beforeValue); // old outlet bank
				args.set(2, afterValue); // new outlet bank
				args.set(3, ou1); // old address
				args.set(4, ou2); // new address
			}
			else
			{
				if (outcome.getResult() == ResultStatus.FAIL)
					template = "move_outlet_failed1";
				else
					template = "move_outlet_completed1";
				
				args.add("");
				args.add("");
				args.add("");
				argValue = getTargetDescription(args);
				args.set(0, argValue);
				args.set(1, beforeValue); // old outlet bank
				args.set(2, afterValue); // new outlet bank
			}
			break;

		case MOVE_COMPUTER_OR_EQUIPMENT:
		case MOVE_DEVICE:
		case MOVE_GROUP_IN_POWER_SUPPLY:
			// Null or empty group values count as missing. A non-empty value must be a decimal
			// group id, or valueOf throws NumberFormatException.
			String oldGroupValue = outcome.getTarget().getBeforeValue();
			Integer addid = (oldGroupValue == null || oldGroupValue.isEmpty()) ? null
				: Integer.valueOf(oldGroupValue);
			String newGroupValue = outcome.getTarget().getAfterValue();
			Integer addid2 = (newGroupValue == null || newGroupValue.isEmpty()) ? null
				: Integer.valueOf(newGroupValue);
			if (addid == null || addid2 == null)
			{
				if (outcome.getResult() == ResultStatus.FAIL)
					template = "action_failed1";
				else
					template = "action_completed1";
				args.add(action.getName());
				args.add("");
				args.set(1, getTargetDescription(args));
				break;
			}
			else // two param message
			{
				if (outcome.getResult() == ResultStatus.FAIL)
					template = "action_failed2";
				else
					template = "action_completed2";
				
				// Four slots: action name, target, old group and new group.
				args.add(action.getName());
				args.add("");
				args.add("");
				args.add("");

				argValue2 = getTargetDescription(args);
				argValue = formatTarget(addid, EventTarget.GROUP, args);// old
				String argValue3 = formatTarget(addid2, EventTarget.GROUP, args); // new
				args.set(1, argValue2);
				args.set(2, argValue); // old group
				args.set(3, argValue3); // new group
			}
			break;

		// RENAME!
		case RENAME_COMPUTER_OR_EQUIPMENT:
		case RENAME_DEVICE:
		case RENAME_GROUP_IN_POWER_SUPPLY:
			if (outcome.getResult() == ResultStatus.FAIL)
				template = "action_failed2";
			else
				template = "action_completed2";
			
			args.add(action.getName());
			args.add("");
			args.add("");
			args.add("");

			argValue2 = getTargetDescription(args);
			// Missing names become empty strings, so each slot still gets a value.
			argValue = (outcome.getTarget().getBeforeValue() == null ? ""
				: outcome.getTarget().getBeforeValue());// old
			String newName = (outcome.getTarget().getAfterValue() == null ? ""
				: outcome.getTarget().getAfterValue()); // new
			args.set(1, argValue2);
			args.set(2, argValue); // old name
			args.set(3, newName); // new name
			
			break;

		// ATS:
		case ATS_SET_PREFER_SOURCE_A: // the preferred source equals A
			if (outcome.getResult() == ResultStatus.FAIL)
				template = "set_preferred_source_fail";
			else
				template = "set_preferred_source";
			// Slot 1 is the key returned by getPreferredSourceKey and slot 2 the key of the chosen
			// source. Both are message keys, not display text.
			args.add("");
			args.add("");
			args.add("");
			args.set(0, getTargetDescription(args));
			args.set(1, getPreferredSourceKey());
			args.set(2, "source_a__system_logs");
			break;
		
		case ATS_SET_PREFER_SOURCE_B:// the preferred source equals B
			if (outcome.getResult() == ResultStatus.FAIL)
				template = "set_preferred_source_fail";
			else
				template = "set_preferred_source";
			args.add("");
			args.add("");
			args.add("");
			args.set(0, getTargetDescription(args));
			args.set(1, getPreferredSourceKey());
			args.set(2, "source_b__system_logs");
			break;
		
		case ATS_SET_PREFER_SOURCE_NONE: // the preferred source equals none
			// Same three-slot layout as the A and B cases, built by fillPreferredSource.
			template = fillPreferredSource(args, "none__system_logs");
			break;

		case ATS_CONNECTED_UPS:
			if (argList != null && argList.size() > 0){
				// Detail 0 equal to "2" selects source B, and any other value selects A. The
				// remaining details are copied as raw arguments.
				if(argList.get(0).equals("2")){
					template = "source_b_connect_ups";
				}
				else{
					template = "source_a_connect_ups";
				}
				for(String aDetail:argList.subList(1, argList.size())){
					args.add(aDetail);
				}
			}
			break;

		case ATS_DISCONNECTED_UPS:
			if (argList != null && argList.size() > 0){
				if(argList.get(0).equals("2")){
					template = "source_b_disconnect_ups";
				}
				else{
					template = "source_a_disconnect_ups";
				}
				for(String aDetail:argList.subList(1, argList.size())){
					args.add(aDetail);
				}
			}
			break;

		case ATS_CHANGED_UPS_OUTLET:
			if (argList != null && argList.size() > 0){
				if(argList.get(0).equals("2")){
					template = "source_b_move_outlet";
				}
				else{
					template = "source_a_move_outlet";
				}
				for(String aDetail:argList.subList(1, argList.size())){
					args.add(aDetail);
				}		
				
			}
			break;

		case ATS_SRCA_CONNECTED_UPS_SRCB_CONNECTED_UPS:
			template = "source_ab_connect_ups";
			// The combined A/B cases copy every detail, since there is no selector entry to skip.
			for(String aDetail:argList){
				args.add(aDetail);
			}
			break;

		case ATS_SRCA_CONNECTED_UPS_SRCB_DISCONNECTED_UPS:	
			template = "a_connect_b_disconnect";
			for(String aDetail:argList){
				args.add(aDetail);
			}
			break;

		case ATS_SRCA_CONNECTED_UPS_SRCB_CHANGED_UPS:	
			template = "a_connect_b_move";
			for(String aDetail:argList){
				args.add(aDetail);
			}	
			break;

		case ATS_SRCA_DISCONNECTED_UPS_SRCB_CONNECTED_UPS:
			template = "a_disconnect_b_connect";
			for(String aDetail:argList){
				args.add(aDetail);
			}	
			break;

		case ATS_SRCA_DISCONNECTED_UPS_SRCB_DISCONNECTED_UPS:
			template = "source_ab_disconnect_ups";
			for(String aDetail:argList){
				args.add(aDetail);
			}	
			break;

		case ATS_SRCA_DISCONNECTED_UPS_SRCB_CHANGED_UPS:	
			template = "a_disconnect_b_disconnect";
			for(String aDetail:argList){
				args.add(aDetail);
			}	

			break;

		case ATS_SRCA_CHANGED_UPS_SRCB_CONNECTED_UPS:
			template = "a_move_b_connect";
			for(String aDetail:argList){
				args.add(aDetail);
			}	

			break;
		case ATS_SRCA_CHANGED_UPS_SRCB_DISCONNECTED_UPS:
			template = "a_move_b_disconnect";
			for(String aDetail:argList){
				args.add(aDetail);
			}	

			break;
		case ATS_SRCA_CHANGED_UPS_SRCB_CHANGED_UPS:	
			template = "source_ab_move";
			for(String aDetail:argList){
				args.add(aDetail);
			}	
			break;

		case ENVIRONMENT_UNINSTALL_SENSOR: // an environmental sensor was uninstalled
			template = "environment_sensor_uninstalled";
			for(String aDetail:argList){
				args.add(aDetail);
			}	
			break;
		default:
			break;
		}
		return template;
	}

	/**
	 * Builds the three-slot preferred-source list (target, the device's preferred-source key, the
	 * given source key) and returns the fail or success key.
	 */
	private String fillPreferredSource(ArrayList<String> args, String sourceName) {
		String template;
		if (outcome.getResult() == ResultStatus.FAIL)
			template = "set_preferred_source_fail";
		else
			template = "set_preferred_source";
		args.add("");
		args.add("");
		args.add("");
		args.set(0, getTargetDescription(args));
		args.set(1, getPreferredSourceKey());
		args.set(2, sourceName);
		return template;
	}

	/**
	 * Builds the display name of the action's target. When args is given,
	 * translation keys are appended to it and referenced as "%-n".
	 * 
	 * @return Value to use as substitution for name
	 */
	public String getTargetName(ArrayList<String> args) {
		// Cases that return early produce the whole name themselves. Cases that break, including
		// the power cases, fall through to the end, where the target description is appended to
		// whatever prefix str holds. With args null the result is plain English text instead of
		// markers.
		String str = "";
		switch (action.getActionType()) 
		{
			case ADD_GROUP_IN_POWER_SUPPLY:
			{
				// For example, with args [""] and argument "Rack1", the key lands at index 1 and
				// the result is the capitalised form of "%-2(Rack1)".
				if (args == null)
					str = "group";
				else
				{
					args.add("group__system_logs");
					str = "%-" + args.size();
				}
				if (outcome.getTarget().getArgument() != null)
					str = str + "(" + outcome.getTarget().getArgument() + ")";
				
				return toUcFirst(str);
			}
			case REMOVE_GROUP_IN_POWER_SUPPLY:
			{
				if (args == null)
					str = "group";
				else
				{
					args.add("group__system_logs");
					str = "%-" + args.size();
				}
				if (outcome.getTarget().getArgument() != null)
					str = str + "(" + outcome.getTarget().getArgument() + ")";
				
				return toUcFirst(str);
			}	
			case REMOVE_COMPUTER_OR_EQUIPMENT:
			case REMOVE_DEVICE:
			{
				// Load targets get the generic computer/equipment label and other types the
				// lowercased enum name. A non-null argument then replaces the label entirely.
				if ( targetType == EventTarget.LOAD )
				{
					if (args == null)
						str = "computer/equipment";
					else
					{
						args.add("computer_equipment__system_logs");
						str = "%-" + args.size();
					}
				} else
					str = targetType.name().toLowerCase();
				if (outcome.getTarget().getArgument() != null)
					str = outcome.getTarget().getArgument();
				
				return toUcFirst(str);
			}
			case SETTING_AVAILABLE_COMPUTER_OR_EQUIPMENTS:
			{
				// On success the stored target is described. Otherwise a present argument replaces
				// the label, and the label key just appended is removed so no unreferenced key
				// stays in args.
				if ( outcome.getResult() == ResultStatus.SUCCESS )
				{
					str = getTargetDescription(args);
				} else
				{
					if (args == null)
						str = "computer/equipment";
					else
					{
						args.add("computer_equipment__system_logs");
						str = "%-" + args.size();
					}
					String arg = outcome.getTarget().getArgument();
					if (arg != null)
					{
						str = arg;
						if ( args != null )
							args.remove(args.size() - 1);
					}
				}
				
				return toUcFirst(str);
			}
			case SETTING_UNAVAILABLE_COMPUTER_OR_EQUIPMENT:
			{
				// An id of -1 skips the lookup, and the method then returns just the target
				// description.
				if (outcome.getTarget().getId() == -1 )
					break;
				
				DbDeviceLoad tmpLoad = dbDeviceLoadService.getDeviceLoadById(outcome.getTarget().getId());
				
				str = "";
				String name;
				if (args == null)
				{
					str = "computer/equipment";
					name = "Unknown";
				}
				else
				{
					// The label key is chosen by load type, then a placeholder name key is added.
					// For example, with args [""] and a CLIENT load named "web" with an empty
					// address, "computer__load" goes to index 1 ("%-2") and "unknown__dashboard"
					// to index 2. The real name then replaces the placeholder, index 2 is removed,
					// and the result is "%-2(web)".
					if (tmpLoad == null)
						args.add("computer_equipment__system_logs");
					else if ( tmpLoad.getType() == LoadType.CLIENT )
						args.add("computer__load");
					else
						args.add("equipment__load");
					str = "%-" + args.size();
					args.add("unknown__dashboard");
					name = "%-" + args.size();
				}
				// use the load's real name when it is known
				if ( tmpLoad != null && tmpLoad.getName() != null && !tmpLoad.getName().equals("") )
				{
					name = tmpLoad.getName();
					if ( tmpLoad.getAddress() != null && !tmpLoad.getAddress().equals("") )
						name += "@" + tmpLoad.getAddress();
					
					// drop the "unknown" key added above
					if ( args != null )
					{
						args.remove(args.size() - 1);
					}
				}
				return toUcFirst(str + "(" + name + ")");
			}
			case VMSERVER_REMOVE:
			{
				// Returns the argument verbatim, without capitalisation, or the fixed fallback
				// label.
				str = outcome.getTarget().getArgument();
				if ( str != null )
					return str;
				else
					return "vCenter/ESXi";
			}
			case VMSERVER_CONNECTION_SETTING_ALERT:
			case VMSERVER_EVENT_ACTION_ALERT:
			{
				// str is still empty here, so this is just the target description.
				return str + getTargetDescription(args);
			}
			
			case ADD_DEVICE:
			{
				if (args == null)
					str = "device";
				else
				{
					args.add("device__system_logs");
					str = "%-" + args.size();
				}
				// On success with a stored device, its formatted name replaces the label. When
				// args is in use, the label key is removed first so the device's own keys take its
				// index.
				if ( outcome.getTarget().getArgument() != null )
				{
					String ipAddr = outcome.getTarget().getArgument();
					// replace argument by the device's formatted name
					if ( outcome.getResult() == ResultStatus.SUCCESS )
					{
						DbDevice device = dbDeviceService.getDeviceByAddress(ipAddr);
						if ( device == null )
							str += "(" + ipAddr + ")";
						else if ( args == null )
							str = device.getFormatName(true);
						else
						{
							args.remove(args.size() - 1);
							str = device.getFormatName(true, args);
						}
					}
					else
						str += "(" + ipAddr + ")";
				}
				
				return toUcFirst(str);
			}
			case VMSERVER_VCENTER_CREATE:
			{
				str = "vCenter";
				// With args null only the bare label is returned. Otherwise the address argument
				// is looked up and shown in brackets, preceded by the stored name when the outcome
				// failed and a record exists.
				if (args == null)
					return str;
				String ipAddr = outcome.getTarget().getArgument();
				DbVMwareVCenter vCenter = dbVMwareVCenterService.getVCenterByAddress(ipAddr);
				
				if (outcome.getResult() == ResultStatus.FAIL && vCenter != null)
					str += "(" + vCenter.getName() + "@" + ipAddr + ")";
				else
					str += "(" + ipAddr+ ")";
				return str;
			}
			case VMSERVER_ESXHOST_CREATE:
			{
				str = "ESXi";
				// Same shape, but here the stored name is shown when the outcome succeeded and a
				// record exists.
				if (args == null)
					return str;
				String ipAddr = outcome.getTarget().getArgument();
				DbVMwareESXiHost esxi = dbVMwareESXiHostService.getESXiHostByAddress(ipAddr);
				
				if (outcome.getResult() == ResultStatus.SUCCESS && esxi != null)
					str += "(" + esxi.getName() + "@" + ipAddr + ")";
				else
					str += "(" + ipAddr+ ")";
				return str;
			}
			
			case POWER_CYCLE_FINISH:
			case POWER_OFF_FINISH:
			case POWER_ON_FINISH:
			case POWER_CYCLE_INITIATE:
			case POWER_OFF_INITIATE:
			case POWER_ON_INITIATE:
				// Details hold kind, number and label. "outlet" picks the outlet key, and any
				// other kind, including null, picks the bank key. For example, args [""] with
				// details ["outlet","3","A"] gives "%-2 #3(A)%-3" with the two keys at indexes 1
				// and 2, and the target description is appended after the break.
				List<String> argList = outcome.getTarget().getDetails();
				
				if(argList != null && !argList.isEmpty()){
					
					String argValue = argList.get(0);
					
					if (args == null) {
						str = argValue+ " #"+argList.get(1);
						str += "(" + argList.get(2) + ") of ";
					}
					else {
						if (argValue!=null && argValue.equals("outlet"))
							args.add("outlet__load");
						else
							args.add("bank__load");
						str = "%-" + args.size() + " #"+argList.get(1);
						args.add("of__system_logs");
						str += "(" + argList.get(2) + ")%-" + args.size();
					}	
				}
			break;	
			
			default:
				break;
		}
	
		return toUcFirst(str + getTargetDescription(args));
	}

	/**
	 * Returns the ATS source key stored on a device target's state. Any other target type, a null
	 * type, an id of -1, or a state without an ATS source gives an empty string.
	 */
	private String getPreferredSourceKey() {
		long argValue = outcome.getTarget().getId();
		EventTarget eventTarget = outcome.getTarget().getTargetType();
		if(eventTarget != null) 
		{
			switch(eventTarget)
			{
			case DEVICE:
				if ( argValue == -1 )
					break;

				DbDevice device = dbDeviceService.getDeviceById(argValue);
				DbDeviceStateInputAtsSource atsSource = device.getState().getInput().getAtsSource();
				if (atsSource!=null)
				{
					return atsSource.getOldATSPreferredSourceKey();
				}else
					return "";
			default:
				return "";
			}
		}
		return "";
	}

	/**
	 * Formats the outcome's primary target with detail turned on.
	 */
	private String getTargetDescription(ArrayList<String> args) {
		return formatTarget(outcome.getTarget().getId(), outcome.getTarget().getTargetType(), args);
	}

	private String formatTarget(long id,
		EventTarget type, ArrayList<String> args) {
		return formatTargetDetailed(id, type, true, args);
	}

	/**
	 * Dispatches on target type to the matching service's getFormatName, passing args when given
	 * so the entity can append its own keys. An id of -1 means no target: devices, loads and VM
	 * servers then yield null, while a group yields the no-group label or key. A null or unlisted
	 * type also yields null.
	 */
	private String formatTargetDetailed(long id, EventTarget type,
		boolean detail, ArrayList<String> args) {
		// format target name
		if(type != null) {
			switch(type)
			{
			case DEVICE:
				if ( id == -1 )
					break;				
				
				DbDevice device = dbDeviceService.getDeviceById(id);
				if ( args == null )
					return device.getFormatName(detail);
				else
					return device.getFormatName(detail, args);
			
			case LOAD:
				if ( id == -1 )
					break;	

				DbDeviceLoad deviceLoad = dbDeviceLoadService.getDeviceLoadById(id);
				if ( args == null )
					return deviceLoad.getFormatName(detail);
				else
					return deviceLoad.getFormatName(detail, args);
				
			case GROUP:
				if ( id == -1 )		// NO GRP
				{
					if ( args == null )
						return "no group";
					else
					{
						args.add("no_group__system_logs");
						return "%-" + args.size();
					}
				}
				
				DbGroup group = dbGroupService.getGroupById(id);
				if ( args == null )
					return group.getFormatName();
				else 
					return group.getFormatName(args);
			case VMSERVER:
				if ( id == -1 )
					break;	
				
				// The same id is tried as a vCenter, then an ESXi host, then a storage object. The
				// storage branch always asks for detailed text and never appends keys to args.
				DbVMwareVCenter dbvCenter = dbVMwareVCenterService.getVCenterById(id);
				if (dbvCenter == null)
				{
					DbVMwareESXiHost dbHost = dbVMwareESXiHostService.getESXiHostById(id);
					if (dbHost == null)
					{
						return dbVMwareStorageService.getStorageById(id).getFormatName(true);
					}
					if (args == null)
						return dbHost.getFormatName(detail);
					else
						return dbHost.getFormatName(detail, args);
				}
				if (args == null)
					return dbvCenter.getFormatName(detail);
				else
					return dbvCenter.getFormatName(detail, args);
			
			default:
				return null;
			}
		}
		return null;
	}

	private String toUcFirst(String str) {
		// All capitalisation of finished text goes through the shared LogAndMessagesHolder helper.
		return LogAndMessagesHolder.LOGANDMESSAGES.toUpper(str);
	}
	
	/**
	 * Walks markers from count up to args.size(), one index per call, replacing "%n" with argument
	 * n as is when present, otherwise "%-n" with the message text of argument n. Formatters emit
	 * markers whose index is higher than the slot holding them, so a marker inserted by
	 * substitution is still ahead of the walk and gets resolved later. For example, template "%1
	 * was added" with args ["%-2","computer_equipment"] becomes "%-2 was added" at step 1, then
	 * gets the translated text at step 2, and is capitalised.
	 */
	private String translateTemplateToI18nMessage(String template, ArrayList<String> args, i18nMessages i18nMessage, int count) {
		//replace "%n" with the raw argument, "%-n" with its translation
		if (template.contains("%" + count)) {
			template = template.replace("%" + count, args.get(count-1));
			
			if (count < args.size()) {
				return translateTemplateToI18nMessage(template, args, i18nMessage, count + 1);
			}
			else {
				return toUcFirst(template);
			}
		}
		if (template.contains("%-" + count)) {
			String replacement = i18nMessage.getString(args.get(count-1));
			
			template = template.replace("%-" + count, replacement);
			
			if (count < args.size()) {
				return translateTemplateToI18nMessage(template, args, i18nMessage, count + 1);
			}
			else {
				return toUcFirst(template);
			}
		}
		else if (count < args.size()) {
			return translateTemplateToI18nMessage(template, args, i18nMessage, count + 1);
		}
		else {
			return toUcFirst(template);
		}
	}
	
	/**
	 * Chooses the message key and argument count for the event, computed once by resolve() and
	 * then fixed. argCount tells buildTemplate how many argument slots the chosen key expects: 1
	 * by default, 2 or 3 for power actions, 3 or 5 for outlet moves, and 3 for group moves and
	 * renames with both values.
	 */
	class ActionTemplate
	{
		String template = "";
		boolean resolved = false;	// set true once resolve() has run.
		boolean multipleTargets = false;
		boolean success = false;
		boolean targetIdentified = false;
		boolean targetIsGroup = false;
		
		int argCount = 1;
		
		/**
		 * Each getter resolves lazily on first use, so calling order between them does not matter.
		 */
		public int getArgCount()
		{
			if (!this.resolved)
			{
				resolve();
			}
			return argCount;
		}
		
		public boolean isTargetIdentified()
		{
			if (!this.resolved)
				resolve();
			
			return targetIdentified;
		}
		
		public boolean hasMultipleTargets()
		{
			if (!this.resolved)
				resolve();
			
			return multipleTargets;
		}
		
		public String getTemplate()
		{
			if (!this.resolved)
				resolve();
			
			return template;
		}
		
		private String resolve()
		{
			// The flag is set first, so getters called afterwards never resolve twice. Any result
			// other than FAIL counts as success.
			this.resolved = true;
			if (outcome.getResult() == ResultStatus.FAIL)
				success = false;
			else
				success = true;

			targetIsGroup = (outcome.getTarget().getTargetType() == EventTarget.GROUP);
			// resolve multiple target status and the identified target type
			if (outcome.getTargets() != null && outcome.getTargets().size() > 0) 
			{
				multipleTargets = (outcome.getTargets().size() == 1 ? false
					: true);
				Long targetId = outcome.getTargets().get(0).getId();
				EventTarget targetType = outcome.getTargets().get(0).getTargetType();
				if (targetId != null && targetType != null)
					targetIdentified = true;
			}
			String beforeValue = outcome.getTarget().getBeforeValue();
			String afterValue = outcome.getTarget().getAfterValue();
			List<String> argList = outcome.getTarget().getDetails();
			
			switch (action.getActionType()) {

			case ADD_COMPUTERS_AND_EQUIPMENTS:
				if (success)
				{
					if ( multipleTargets )
						template = "computers_equipments_were_added";
					else
						template = "was_added";
				}
				else
				{
					if ( multipleTargets )
						template = "computers_equipments_add_failed";
					else
						template = "add_failed";
				}
				break;
			case ADD_GROUP_IN_POWER_SUPPLY:
				if (success)
					template = "was_added";
				else
					template = "add_failed";
				break;
			case REMOVE_GROUP_IN_POWER_SUPPLY:
			case REMOVE_COMPUTER_OR_EQUIPMENT:
			case REMOVE_DEVICE:
			case VMSERVER_REMOVE:
				if (success)
					template = "was_removed";
				else
					template = "remove_failed";
				break;

			case SETTING_AVAILABLE_COMPUTER_OR_EQUIPMENTS:
				if (success)
					template = "was_attached";
				else
					template = "attach_failed";
				break;

			case SETTING_UNAVAILABLE_COMPUTER_OR_EQUIPMENT:
				if (success)
					template = "was_detached";
				else
					template = "detach_failed";
				break;
			case VMSERVER_CONNECTION_SETTING_ALERT:
				if (success)
					template = "vmserver_connection_settings_alert";
				else
					template = "vmserver_connection_settings_failed_to_alert";
				break;
			case VMSERVER_EVENT_ACTION_ALERT:
				if (success)
					template = "vmserver_event_action_alert";
				else
					template = "vmserver_event_action_failed_to_alert";
				break;
			case VMSERVER_POWER_SOURCE_CONNECT:
				if (success)
					template = "vmserver_power_source_connect";
				else
					template = "vmserver_power_source_failed_to_connect";
				break;
			case VMSERVER_POWER_SOURCE_DISCONNECT:
				if (success)
					template = "vmserver_power_source_disconnect";
				else
					template = "vmserver_power_source_failed_to_disconnect";
				break;
			
			
			case RESTART_COMPUTERS_FINISH:
				// targetType here is the builder's cached field, since the local of that name is
				// scoped to the block above.
				if (targetType != EventTarget.LOAD)
				{
					template = "restart_computers";
				}
				else
					template = "restart__system_logs";
				break;
			case SHUTDOWN_COMPUTERS_FINISH:
				if (targetType != EventTarget.LOAD)
				{
					template = "shutdown_computers";
				}
				else
					template = "shutdown_computers";
				break;
			case BATTERY_TEST_RESULT:	
				if (targetIsGroup)
				{
					if (success)
						template = "battery_test_device_success";
					else
						template = "battery_test_device_fail";
				}
				else
				{
					if (success)
						template = "battery_test_success";
					else
						template = "battery_test_fail";
				}
				break;

			case RESTART_COMPUTERS_INITIATE:
				if (success) {
					if (targetIsGroup)
						template = "devices_requested_to_restarted";
					else
						template = "requested_to_restarted";
				} else {
					if (targetIsGroup)
						template = "request_device_restarted_fail";
					else
						template = "request_restarted_fail";
				}
				break;
				
			case SHUTDOWN_COMPUTERS_INITITATE:
				if (success)
				{
					if (targetIsGroup)
						template = "requested_devices_to_restarted";
					else
						template = "requested_to_shutdown";
				}
				else
				{
					if (targetIsGroup)
						template = "request_devices_restarted_fail";
					else
						template = "request_shutdown_fail";
				}
					
				break;
			
			case BATTERY_TEST_INITIATE:
				if (success)
				{
					if (targetIsGroup)
						template = "devices_request_battery_test";
					else
						template = "request_battery_test";
				}
				else
				{
					if (targetIsGroup)
						template = "devices_battery_test_failed";
					else
						template = "request_battery_test_failed";
				}
				break;


			// SINGLE TARGET OR MULTIPLE TARGETS (NUMBER SHOWN INSTEAD)
			case ADD_DEVICE:
				// Reads the first entry of getTargets(), so ADD_DEVICE needs a non-empty target
				// list. The add counts as successful only when the outcome succeeded and a device
				// with that address is stored.
				String ipAddr = outcome.getTargets().get(0).getArgument();
				DbDevice device = dbDeviceService.getDeviceByAddress(ipAddr);
				
				if (success && device != null)
				{
					if (multipleTargets)
						template = "devices_were_added";
					else
						template = "was_added";
				} else
				{
					if (multipleTargets)
						template = "devices_add_failed";
					else
						template = "add_failed";
				}
				break;

			case VMSERVER_VCENTER_CREATE:
				// Success also requires the vCenter to be found by the target's address.
				ipAddr = outcome.getTarget().getArgument();
				DbVMwareVCenter vCenter = dbVMwareVCenterService.getVCenterByAddress(ipAddr);
				
				if (success && vCenter!= null)
						template = "vmserver_was_added";
				else
						template = "vmserver_was_failed_to_add";
				break;
			case VMSERVER_ESXHOST_CREATE:
				ipAddr = outcome.getTarget().getArgument();
				DbVMwareESXiHost esxi = dbVMwareESXiHostService.getESXiHostByAddress(ipAddr);
				
				if (success && esxi != null)
						template = "vmserver_was_added";
				else
						template = "vmserver_was_failed_to_add";
				break;


			// SINGLE TARGET (FIXED ADDRESS DEVICE ONLY; PDU UPS MANAGEMENT)
			case PDU_CONNECTED_UPS:
				if (success)
					template = "set_to_connect";
				else
					template = "connect_failed";
				break;

			case PDU_DISCONNECTED_UPS:
				if (success)
					template = "set_to_disconnect";
				else
					template = "failed_to_connect";
				break;


			// SINGLE TARGET + ARGUMENT (POWER)
			case POWER_CYCLE_FINISH:
			case POWER_OFF_FINISH:
			case POWER_ON_FINISH:
			case POWER_CYCLE_INITIATE:
			case POWER_OFF_INITIATE:
			case POWER_ON_INITIATE:
				// noBank is set when the first detail is anything other than "outlet" and selects
				// the bank keys. Both the bank and outlet keys need the third argument, so
				// argCount becomes 3, while no details keep the two-argument keys.
				boolean noBank = false;
				boolean outlet = false;
				if(argList != null && !argList.isEmpty()){
					
					if(argList.get(0) != null && argList.get(0).equals("outlet")){
						outlet = true;	
					}else{
						noBank = true;	
					}
				}				
					
				argCount = 2;
				if (success) {
					if (targetIsGroup) {
						if (noBank) {
							argCount = 3;
							template = "devices_was_requested_bank";
						} else if (outlet) {
							argCount = 3;
							template = "devices_was_requested_outlet";
						} else
							template = "devices_was_requested";
					} else {
						if (noBank) {
							argCount = 3;
							template = "was_requested_bank";
						} else if (outlet) {
							argCount = 3;
							template = "was_requested_outlet";
						} else
							template = "was_requested";
					}
				} else {
					if (targetIsGroup) {
						if (noBank) {
							argCount = 3;
							template = "request_devices_failed_bank";
						} else if (outlet) {
							argCount = 3;
							template = "request_devices_failed_outlet";
						} else
							template = "request_devices_failed";
					} else {
						if (noBank) {
							argCount = 3;
							template = "request_failed_bank";
						} else if (outlet) {
							argCount = 3;
							template = "request_failed_outlet";
						} else
							template = "request_failed";
					}
				}
				break;
				
				
			// MOVE OUTLETS - (BANK + OUTLET ADDRESS CHANGES)
			case MOVE_OUTLET:
			case PDU_CHANGED_UPS_OUTLET:
				// Five arguments when details carry the old and new device, three otherwise.
				if (success)
				{
					if ( argList != null && !argList.isEmpty() )
					{
						argCount = 5;
						template = "moved_to_outlet2";
					}
					else
					{
						argCount = 3;
						template = "moved_to_outlet1";
					}
					
					break;
				}
				else
				{
					if ( argList != null && !argList.isEmpty() )
					{
						argCount = 5;
						template = "move_to_outlet_fail2";
					}
					else
					{
						argCount = 3;
						template = "move_to_outlet_fail1";
					}
					
					break;
				}

			// MOVE FROM ONE GROUP TO ANOTHER...
			case MOVE_COMPUTER_OR_EQUIPMENT:
			case MOVE_DEVICE:
			case MOVE_GROUP_IN_POWER_SUPPLY:
				// Both before and after values must be non-null for the two-group variant, whose
				// argCount of 3 drives the extra slots in buildTemplate. Every branch ends in
				// break, so control never falls into the rename case.
				boolean hasParam = false;
				if (beforeValue != null && afterValue != null)
				{
					hasParam = true;
				}
				if ( success )
				{
					if ( hasParam )
					{
						argCount = 3;
						template = "request_to_moved2";
						break;
					}
					else
					{
						template = "request_to_moved1";
						break;
					}

				}
				else
				{
					if ( hasParam )
					{
						argCount = 3;
						template = "request_to_moved_fail2";
						break;
					}
					else
					{
						template = "request_to_moved_fail1";
						break;
					}

				}
				
			// RENAMING OPERATION
			case RENAME_COMPUTER_OR_EQUIPMENT:
			case RENAME_DEVICE:
			case RENAME_GROUP_IN_POWER_SUPPLY:
				// Same rule as for moves: both names present select the variant with old and new
				// name.
				hasParam = false;
				if (beforeValue != null && afterValue != null)
				{
					hasParam = true;
				}
				if ( success )
				{
					if ( hasParam )
					{
						argCount = 3;
						template = "request_to_renamed2";
						break;
					}
					else
					{
						template = "request_to_renamed1";
						break;
					}

				}
				else
				{
					if ( hasParam )
					{
						argCount = 3;
						template = "request_to_renamed_fail2";
						break;
					}
					else
					{
						template = "request_to_renamed_fail1";
						break;
					}

				}


			// DEVICE TARGET + ARGUMENT (OTHERS)
			case MODIFY_SETTINGS_OF_COMPUTER_OR_EQUIPMENT:
			case MUTE:
			case LOCATE_OF_COMPUTER:
			case SETTING_ALARM_DISABLE:
			case SETTING_ALARM_ENABLE:
				if (success)
				{
					// Group targets get the plural keys.
					if (targetIsGroup)
					{
						template = "devices_was_requested";
					}
					else
					{
						template = "was_requested";
					}
				}
				else
				{
					if (targetIsGroup) {
						template = "request_devices_failed";
					} else {
						template = "request_failed";
					}
				}
				break;


			// ATS 
			case ATS_SET_PREFER_SOURCE_A: // the preferred source equals A
				if (success)
					template = "change_preferred_source_a";
				else
					template = "change_preferred_source_fail";
				break;
			
			case ATS_SET_PREFER_SOURCE_B:// the preferred source equals B
				if (success)
					template = "change_preferred_source_b";
				else
					template = "change_preferred_source_fail";
				break;
			
			case ATS_SET_PREFER_SOURCE_NONE: // the preferred source equals none
				if (success)
					template = "change_preferred_source_none";
				else
					template = "change_preferred_source_fail";
				break;


			// ATS UPS CHANGES
			case ATS_CONNECTED_UPS:
				// Detail 0 equal to "2" selects source B; an absent list or any other value
				// selects A.
				if (argList != null && argList.size() > 0)
				{
					if(argList.get(0).equals(String.valueOf(2)))
						template = "source_b_connect_ups";
					else
						template = "source_a_connect_ups";
				}
				else
					template = "source_a_connect_ups";
				
				break;

			case ATS_DISCONNECTED_UPS:
				if (argList != null && argList.size() > 0){
					if(argList.get(0).equals("2")){
						template = "source_b_disconnect_ups";
					}
					else{
						template = "source_a_disconnect_ups";
					}
				}
				else
					template = "source_a_disconnect_ups";
				
				break;

			case ATS_CHANGED_UPS_OUTLET:
				if (argList != null && argList.size() > 0){
					if(argList.get(0).equals("2")){
						template = "subject.subject.ats.sourceB.change";
					}
					else{
						template = "source_a_move_outlet";
					}
				}
				else
					template = "source_a_move_outlet";
				
				break;

			// ATS BOTH UP
			case ATS_SRCA_CONNECTED_UPS_SRCB_CONNECTED_UPS:
				// Combined-source keys depend only on the action type, not on the result or
				// details.
				template = "source_ab_connect_ups";
				break;
			case ATS_SRCA_CONNECTED_UPS_SRCB_DISCONNECTED_UPS:
				template = "a_connect_b_disconnect";
				break;
			case ATS_SRCA_CONNECTED_UPS_SRCB_CHANGED_UPS:
				template = "a_connect_b_move";
				break;
			case ATS_SRCA_DISCONNECTED_UPS_SRCB_CONNECTED_UPS:
				template = "a_disconnect_b_connect";
				break;
			case ATS_SRCA_DISCONNECTED_UPS_SRCB_DISCONNECTED_UPS:
				template = "source_ab_disconnect_ups";
				break;
			case ATS_SRCA_DISCONNECTED_UPS_SRCB_CHANGED_UPS:
				template = "a_disconnect_b_disconnect";
				break;
			case ATS_SRCA_CHANGED_UPS_SRCB_CONNECTED_UPS:
				template = "a_move_b_connect";
				break;
			case ATS_SRCA_CHANGED_UPS_SRCB_DISCONNECTED_UPS:
				template = "a_move_b_disconnect";
				break;
			case ATS_SRCA_CHANGED_UPS_SRCB_CHANGED_UPS:
				template = "source_ab_move";
				break;

			case ENVIRONMENT_UNINSTALL_SENSOR: // an environmental sensor was uninstalled
				template = "environment_sensor_uninstalled";
				break;

			default:
				break;
				
		}
			return template;
		}
	}
	
}
