/*
 * Plain holder for the option lists of a shutdown settings form: time values with their labels,
 * and shutdown types with their labels. Setters keep the given list references and getters hand
 * the same ones back, so a caller's later changes to a list show through. Nothing here checks that
 * a value list and its label list have the same length.
 */
package com.alroza.ppbe.center.web.model.shutdownSettings;

import java.util.List;

public class ShutdownSettingsSelectItems {

	private List<Integer> shutdownTimeValues;

	private List<String> shutdownTimeLabels;

	private List<ShutdownType> shutdownTypeValues;

	private List<String> shutdownTypeLabels;


	public List<Integer> getShutdownTimeValues() {
		return shutdownTimeValues;
	}

	public void setShutdownTimeValues(List<Integer> shutdownTimeValues) {
		this.shutdownTimeValues = shutdownTimeValues;
	}

	public List<String> getShutdownTimeLabels() {
		return shutdownTimeLabels;
	}

	public void setShutdownTimeLabels(List<String> shutdownTimeLabels) {
		this.shutdownTimeLabels = shutdownTimeLabels;
	}

	public List<ShutdownType> getShutdownTypeValues() {
		return shutdownTypeValues;
	}

	public void setShutdownTypeValues(List<ShutdownType> shutdownTypeValues) {
		this.shutdownTypeValues = shutdownTypeValues;
	}

	public List<String> getShutdownTypeLabels() {
		return shutdownTypeLabels;
	}

	public void setShutdownTypeLabels(List<String> shutdownTypeLabels) {
		this.shutdownTypeLabels = shutdownTypeLabels;
	}

}
