package com.alroza.ppbe.core.event;

import java.util.List;

/**
 * The target of an operation as the operation log records it, taken from
 * its SystemEvent2.
 */
public class ActionTarget {

	private final SystemEvent2.EventTarget targetType;
	private final Long id;
	private final String argument;
	private final String beforeValue;
	private final String afterValue;
	private final List<String> details;

	public ActionTarget(SystemEvent2 event) {
		this.targetType = event.getTarget();
		this.id = event.getId() == null ? -1L : event.getId();
		this.argument = event.getArgument();
		this.beforeValue = event.getBeforeValue();
		this.afterValue = event.getAfterValue();
		this.details = event.getDetail();
	}

	public SystemEvent2.EventTarget getTargetType() {
		return targetType;
	}

	/**
	 * @return the id of the target, -1 when it is known by argument only
	 */
	public Long getId() {
		return id;
	}

	public String getArgument() {
		return argument;
	}

	public String getBeforeValue() {
		return beforeValue;
	}

	public String getAfterValue() {
		return afterValue;
	}

	/**
	 * @return the details, null when there are none
	 */
	public List<String> getDetails() {
		return details;
	}
}
