/*
 * Pairs a nullable Integer id with a SourceState for one entry of a brief summary.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

public class BriefAtsSource {
	private Integer id;
	private SourceState state;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

	public SourceState getState() {
		return state;
	}
	public void setState(SourceState state) {
		this.state = state;
	}
}
