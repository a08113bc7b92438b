/*
 * Pairs a SearchDeviceState with an int progress; progress is primitive, so it reads 0 until set,
 * and no range is enforced here.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import com.alroza.ppbe.center.web.controller.rest.v1.SearchDeviceState;

public class SearchDeviceStatement {
	private SearchDeviceState state;
	private int progress;

	public SearchDeviceState getState() {
		return state;
	}

	public void setState(SearchDeviceState state) {
		this.state = state;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
