/*
 * Pairs one event id with parallel delay value and label lists; callers must keep both lists the
 * same length and order.
 */
package com.alroza.ppbe.center.web.model.eventactions;

import java.util.List;

public class ShutdownSelectItems {

	private Integer eventId;
	/**
	 * Index i matches delayLabels index i, though nothing enforces it.
	 */
	private List<Integer> delayValues;
	private List<String> delayLabels;

	public Integer getEventId() {
		return eventId;
	}

	public void setEventId(Integer eventId) {
		this.eventId = eventId;
	}

	public List<Integer> getDelayValues() {
		return delayValues;
	}

	public void setDelayValues(List<Integer> delayValues) {
		this.delayValues = delayValues;
	}

	public List<String> getDelayLabels() {
		return delayLabels;
	}

	public void setDelayLabels(List<String> delayLabels) {
		this.delayLabels = delayLabels;
	}

}
