/*
 * Counts group members by state in four Integer tallies: severe, warning, normal and untouched.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

public class GroupStates {
	private Integer severe;
	private Integer warning;
	private Integer normal;
	private Integer untouched;

	{
		// Starts every count at zero so none is null. A caller can then add to a count without
		// unboxing a null, which would throw NullPointerException.
		severe = 0;
		warning = 0;
		normal = 0;
		untouched = 0;
	}

	public Integer getSevere() {
		return severe;
	}
	public void setSevere(Integer severe) {
		this.severe = severe;
	}

	public Integer getWarning() {
		return warning;
	}
	public void setWarning(Integer warning) {
		this.warning = warning;
	}

	public Integer getNormal() {
		return normal;
	}
	public void setNormal(Integer normal) {
		this.normal = normal;
	}

	public Integer getUntouched() {
		return untouched;
	}
	public void setUntouched(Integer untouched) {
		this.untouched = untouched;
	}
}
