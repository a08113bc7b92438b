/*
 * Carries one event id with two pairs of parallel lists: numeric send values with display labels,
 * and repeat values with labels. Nothing ties each pair together, so callers must keep the lengths
 * and order of each pair matching.
 */
package com.alroza.ppbe.center.web.model.eventactions;

import java.util.List;

public class NotificationSelectItems {

	private Integer eventId;
	/**
	 * Index i here matches index i of sendLabels.
	 */
	private List<Integer> sendValues;
	private List<String> sendLabels;
	/**
	 * Index i here matches index i of repeatLabels.
	 */
	private List<Integer> repeatValues;
	private List<String> repeatLabels;

	public Integer getEventId() {
		return eventId;
	}

	public void setEventId(Integer eventId) {
		this.eventId = eventId;
	}

	public List<Integer> getSendValues() {
		return sendValues;
	}

	public void setSendValues(List<Integer> sendValues) {
		this.sendValues = sendValues;
	}

	public List<String> getSendLabels() {
		return sendLabels;
	}

	public void setSendLabels(List<String> sendLabels) {
		this.sendLabels = sendLabels;
	}

	public List<Integer> getRepeatValues() {
		return repeatValues;
	}

	public void setRepeatValues(List<Integer> repeatValues) {
		this.repeatValues = repeatValues;
	}

	public List<String> getRepeatLabels() {
		return repeatLabels;
	}

	public void setRepeatLabels(List<String> repeatLabels) {
		this.repeatLabels = repeatLabels;
	}

}
