package com.alroza.ppbe.core.event;

import java.util.List;

/**
 * One operation of the operation ("system") log: what was done (EventType)
 * to which target (EventTarget and id, or an argument such as an address
 * when there is no id yet).
 * <p>
 * Operators publish a task with its sub-tasks through EventFilter; the
 * outcomes come back through EventDispatcher.
 * <p>
 * The callers name the same things several ways: getAction, getType and
 * getEventType are the operation; getTarget and getDeviceId the kind of
 * target; setDetails, setDetail and setParams the detail list (e.g. "bank"
 * or "outlet", its number, the load's name).
 */
public class SystemEvent2 {

	/**
	 * The kind of target. The ordinal is stored: DB_SYSTEM_LOG.TARGETTYPE and
	 * DB_DETAIL_LOG.TYPE. Keep the order.
	 */
	public enum EventTarget {
		DEVICE,
		LOAD,
		GROUP,
		VMSERVER;

		/**
		 * @param value a name such as "DEVICE" (EventTarget.name())
		 * @return the target of that name, null when there is none
		 */
		public static EventTarget fromValue(String value) {
			for (EventTarget target : values()) {
				if (target.name().equals(value))
					return target;
			}
			return null;
		}
	}

	private final EventType type;
	private final Long id;
	private final EventTarget target;
	private String argument;
	private String beforeValue;
	private String afterValue;
	private String userName;
	private List<String> details;

	/**
	 * @param id the id of the target (device, load, group or VMware server)
	 */
	public SystemEvent2(EventType type, Long id, EventTarget target) {
		this.type = type;
		this.id = id;
		this.target = target;
	}

	/**
	 * A target without id yet (e.g. a device being added), known by argument.
	 */
	public SystemEvent2(EventType type, EventTarget target, String argument) {
		this(type, (Long) null, target);
		this.argument = argument;
	}

	public SystemEvent2(EventType type, Long id, EventTarget target, List<String> details) {
		this(type, id, target);
		this.details = details;
	}

	/**
	 * A change of a value, e.g. a rename or a move to another group.
	 */
	public SystemEvent2(EventType type, Long id, EventTarget target, String beforeValue, String afterValue) {
		this(type, id, target);
		this.beforeValue = beforeValue;
		this.afterValue = afterValue;
	}

	public EventType getAction() {
		return type;
	}

	public EventType getType() {
		return type;
	}

	public EventType getEventType() {
		return type;
	}

	/**
	 * @return the id of the target, null when the target is known by argument only
	 */
	public Long getId() {
		return id;
	}

	public EventTarget getTarget() {
		return target;
	}

	/**
	 * @return the kind of target, as getTarget()
	 */
	public EventTarget getDeviceId() {
		return target;
	}

	public String getArgument() {
		return argument;
	}

	public void setArgument(String argument) {
		this.argument = argument;
	}

	public String getBeforeValue() {
		return beforeValue;
	}

	public void setBeforeValue(String beforeValue) {
		this.beforeValue = beforeValue;
	}

	public String getAfterValue() {
		return afterValue;
	}

	public void setAfterValue(String afterValue) {
		this.afterValue = afterValue;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the details, null when there are none
	 */
	public List<String> getDetail() {
		return details;
	}

	public void setDetail(List<String> details) {
		this.details = details;
	}

	public void setDetails(List<String> details) {
		this.details = details;
	}

	public void setParams(List<String> details) {
		this.details = details;
	}
}
