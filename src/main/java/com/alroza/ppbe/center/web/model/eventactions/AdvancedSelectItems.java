/*
 * Holds choices for one event id: file names, duration and delay values, and their labels, each as
 * its own list with plain accessors.
 */
package com.alroza.ppbe.center.web.model.eventactions;

import java.util.List;

public class AdvancedSelectItems {
	/**
	 * Boxed, so the event id can be null.
	 */
	private Integer eventId;
	private List<String> fileNames;
	/**
	 * Values and labels sit in separate lists, and nothing here keeps them the same length or
	 * order; that pairing depends on the code that fills them.
	 */
	private List<Integer> durationValues;
	private List<Integer> delayValues;
	private List<String> durationLabels;
	private List<String> delayLabels;

	public Integer getEventId() {
		return eventId;
	}

	public void setEventId(Integer eventId) {
		this.eventId = eventId;
	}

	public List<String> getFileNames() {
		return fileNames;
	}

	public void setFileNames(List<String> fileNames) {
		this.fileNames = fileNames;
	}

	public List<Integer> getDurationValues() {
		return durationValues;
	}

	public void setDurationValues(List<Integer> durationValues) {
		this.durationValues = durationValues;
	}

	public List<Integer> getDelayValues() {
		return delayValues;
	}

	public void setDelayValues(List<Integer> delayValues) {
		this.delayValues = delayValues;
	}

	public List<String> getDurationLabels() {
		return durationLabels;
	}

	public void setDurationLabels(List<String> durationLabels) {
		this.durationLabels = durationLabels;
	}

	public List<String> getDelayLabels() {
		return delayLabels;
	}

	public void setDelayLabels(List<String> delayLabels) {
		this.delayLabels = delayLabels;
	}
}
