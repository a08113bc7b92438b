/*
 * Binds the node control actions to XML and translates each action into related values used
 * elsewhere: agent and client control actions matched by constant name, an event type for the
 * action, a follow-up event type, and whether the action targets the device or the load. value and
 * fromValue carry the constant name to and from XML text. Each helper is a separate lookup, and
 * none of them keeps state.
 */
package com.alroza.ppbe.center.core.xml.facility.config.control;

import com.alroza.ppbe.core.event.EventType;
import com.alroza.ppbe.core.event.SystemEvent2;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for NodeCtrlAction.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="NodeCtrlAction">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="SHUTDOWN"/>
 *     &lt;enumeration value="RESTART"/>
 *     &lt;enumeration value="START"/>
 *     &lt;enumeration value="POWER_ON"/>
 *     &lt;enumeration value="POWER_OFF"/>
 *     &lt;enumeration value="POWER_CYCLE"/>
 *     &lt;enumeration value="FORCED_POWER_ON"/>
 *     &lt;enumeration value="FORCED_POWER_OFF"/>
 *     &lt;enumeration value="FORCED_POWER_CYCLE"/>
 *     &lt;enumeration value="MUTE"/>
 *     &lt;enumeration value="BATTERY_TEST"/>
 *     &lt;enumeration value="ALARM_ENABLE"/>
 *     &lt;enumeration value="ALARM_DISABLE"/>
 *     &lt;enumeration value="LOCATE"/>
 *     &lt;enumeration value="SET_PREFER_SOURCE_A"/>
 *     &lt;enumeration value="SET_PREFER_SOURCE_B"/>
 *     &lt;enumeration value="SET_PREFER_SOURCE_NONE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 * 
 */
@XmlType(name = "NodeCtrlAction")
@XmlEnum
public enum NodeCtrlAction {

	/**
	 * No constant carries an XmlEnumValue, so each name is its XML text. Renaming a constant
	 * changes the serialized form, and it can also break the name match in getAgentControl and
	 * getClientControl.
	 */
	SHUTDOWN,
	RESTART,
	START,
	POWER_ON,
	POWER_OFF,
	POWER_CYCLE,
	FORCED_POWER_ON,
	FORCED_POWER_OFF,
	FORCED_POWER_CYCLE,
	MUTE,
	BATTERY_TEST,
	ALARM_ENABLE,
	ALARM_DISABLE,
	LOCATE,
	SET_PREFER_SOURCE_A,
	SET_PREFER_SOURCE_B,
	SET_PREFER_SOURCE_NONE;

	/**
	 * Returns the constant name unchanged, which is the same text the schema enumeration lists.
	 */
	public String value() {
		return name();
	}

	/**
	 * Delegates to valueOf, so the match is exact and case-sensitive: "POWER_ON" resolves, but
	 * "power_on" throws IllegalArgumentException, and null throws NullPointerException.
	 */
	public static NodeCtrlAction fromValue(String v) {
		return valueOf(v);
	}

	/**
	 * Finds the agent ControlAction whose constant name equals this action's name and returns the
	 * first match, or null when the agent enum has no such name. Callers must handle null.
	 */
	public static com.alroza.ppbe.core.xml.agent.setting.control.ControlAction getAgentControl(NodeCtrlAction nodeControlAction) {

		com.alroza.ppbe.core.xml.agent.setting.control.ControlAction ctrlAction = null;

		// A linear scan over all agent constants. For example, FORCED_POWER_CYCLE resolves only if
		// the agent enum declares a constant spelled exactly FORCED_POWER_CYCLE.
		for (com.alroza.ppbe.core.xml.agent.setting.control.ControlAction action : com.alroza.ppbe.core.xml.agent.setting.control.ControlAction.values()) {
			if (action.name().equals(nodeControlAction.name())) {
				ctrlAction = action;
				break;
			}
		}

		return ctrlAction;
	}

	/**
	 * Uses the same name-matching scan against the client ControlAction enum. Because the two
	 * lookups are independent, an action can resolve for the agent and still return null for the
	 * client, or the reverse.
	 */
	public static com.alroza.ppbe.core.xml.client.setting.control.ControlAction getClientControl(NodeCtrlAction nodeControlAction) {

		com.alroza.ppbe.core.xml.client.setting.control.ControlAction ctrlAction = null;

		for (com.alroza.ppbe.core.xml.client.setting.control.ControlAction action : com.alroza.ppbe.core.xml.client.setting.control.ControlAction.values()) {
			if (action.name().equals(nodeControlAction.name())) {
				ctrlAction = action;
				break;
			}
		}

		return ctrlAction;
	}

	/**
	 * Maps the action to its event type through a switch. Forced and plain variants share one
	 * type: FORCED_POWER_OFF and POWER_OFF both give POWER_OFF_INITIATE. START gives null, and so
	 * does the default branch. A null argument throws NullPointerException when the switch runs.
	 */
	public static EventType getSysEventId(NodeCtrlAction nodeControlAction) {

		switch (nodeControlAction) {
			case ALARM_DISABLE:
				return EventType.SETTING_ALARM_DISABLE;
			case ALARM_ENABLE:
				return EventType.SETTING_ALARM_ENABLE;
			case BATTERY_TEST:
				return EventType.BATTERY_TEST_INITIATE;
			case FORCED_POWER_CYCLE:
				return EventType.POWER_CYCLE_INITIATE;
			case FORCED_POWER_OFF:
				return EventType.POWER_OFF_INITIATE;
			case FORCED_POWER_ON:
				return EventType.POWER_ON_INITIATE;
			case LOCATE:
				return EventType.LOCATE_OF_COMPUTER;
			case MUTE:
				return EventType.MUTE;
			case POWER_CYCLE:
				return EventType.POWER_CYCLE_INITIATE;
			case POWER_OFF:
				return EventType.POWER_OFF_INITIATE;
			case POWER_ON:
				return EventType.POWER_ON_INITIATE;
			case RESTART:
				return EventType.RESTART_COMPUTERS_INITIATE;
			case SHUTDOWN:
				return EventType.SHUTDOWN_COMPUTERS_INITITATE;
			case START:
				return null;
			case SET_PREFER_SOURCE_A:
				return EventType.ATS_SET_PREFER_SOURCE_A;
			case SET_PREFER_SOURCE_B:
				return EventType.ATS_SET_PREFER_SOURCE_B;
			case SET_PREFER_SOURCE_NONE:
				return EventType.ATS_SET_PREFER_SOURCE_NONE;
			default:
				return null;
		}
	}

	/**
	 * Returns the follow-up event type, or null when there is none. BATTERY_TEST gives
	 * BATTERY_TEST_RESULT, and POWER_CYCLE and FORCED_POWER_CYCLE both give POWER_CYCLE_FINISH.
	 * The ALARM actions, LOCATE, MUTE, START and the three SET_PREFER_SOURCE actions give null, so
	 * callers must check for null.
	 */
	public static EventType getNextSysEventId(NodeCtrlAction nodeControlAction) {

		switch (nodeControlAction) {
			case ALARM_DISABLE:
				return null;
			case ALARM_ENABLE:
				return null;
			case BATTERY_TEST:
				return EventType.BATTERY_TEST_RESULT;
			case FORCED_POWER_CYCLE:
				return EventType.POWER_CYCLE_FINISH;
			case FORCED_POWER_OFF:
				return EventType.POWER_OFF_FINISH;
			case FORCED_POWER_ON:
				return EventType.POWER_ON_FINISH;
			case LOCATE:
				return null;
			case MUTE:
				return null;
			case POWER_CYCLE:
				return EventType.POWER_CYCLE_FINISH;
			case POWER_OFF:
				return EventType.POWER_OFF_FINISH;
			case POWER_ON:
				return EventType.POWER_ON_FINISH;
			case RESTART:
				return EventType.RESTART_COMPUTERS_FINISH;
			case SHUTDOWN:
				return EventType.SHUTDOWN_COMPUTERS_FINISH;
			case START:
				return null;
			case SET_PREFER_SOURCE_A:
				return null;
			case SET_PREFER_SOURCE_B:
				return null;
			case SET_PREFER_SOURCE_NONE:
				return null;
			default:
				return null;
		}
	}

	/**
	 * Chooses the target kind. LOCATE, RESTART, SHUTDOWN and START map to LOAD, and every other
	 * current constant maps to DEVICE. The default branch returns null, and only a constant added
	 * later without its own case would reach it.
	 */
	public static SystemEvent2.EventTarget getTargetType(NodeCtrlAction nodeControlAction) {

		switch (nodeControlAction) {
			case ALARM_DISABLE:
				return SystemEvent2.EventTarget.DEVICE;
			case ALARM_ENABLE:
				return SystemEvent2.EventTarget.DEVICE;
			case BATTERY_TEST:
				return SystemEvent2.EventTarget.DEVICE;
			case FORCED_POWER_CYCLE:
				return SystemEvent2.EventTarget.DEVICE;
			case FORCED_POWER_OFF:
				return SystemEvent2.EventTarget.DEVICE;
			case FORCED_POWER_ON:
				return SystemEvent2.EventTarget.DEVICE;
			case LOCATE:
				return SystemEvent2.EventTarget.LOAD;
			case MUTE:
				return SystemEvent2.EventTarget.DEVICE;
			case POWER_CYCLE:
				return SystemEvent2.EventTarget.DEVICE;
			case POWER_OFF:
				return SystemEvent2.EventTarget.DEVICE;
			case POWER_ON:
				return SystemEvent2.EventTarget.DEVICE;
			case RESTART:
				return SystemEvent2.EventTarget.LOAD;
			case SHUTDOWN:
				return SystemEvent2.EventTarget.LOAD;
			case START:
				return SystemEvent2.EventTarget.LOAD;
			case SET_PREFER_SOURCE_A:
				return SystemEvent2.EventTarget.DEVICE;
			case SET_PREFER_SOURCE_B:
				return SystemEvent2.EventTarget.DEVICE;
			case SET_PREFER_SOURCE_NONE:
				return SystemEvent2.EventTarget.DEVICE;
			default:
				return null;
		}
	}

}
