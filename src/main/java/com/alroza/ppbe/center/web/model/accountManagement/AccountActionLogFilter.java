/*
 * Carries the parameters of an account action log query: day and hour bounds, a search string and
 * a page size, with plain accessors. The class only stores them and does not check that start
 * comes before end.
 */
package com.alroza.ppbe.center.web.model.accountManagement;

public class AccountActionLogFilter {
	private long startDay;
	private long endDay;
	private long startHour;
	private long endHour;
	private String searchString;
	/**
	 * Primitive, so it is 0 when never set, and code using it as a page size must allow for that.
	 */
	private int recordsPerPage;

	public long getStartDay() {
		return startDay;
	}

	public void setStartDay(long startDay) {
		this.startDay = startDay;
	}

	public long getEndDay() {
		return endDay;
	}

	public void setEndDay(long endDay) {
		this.endDay = endDay;
	}

	public long getStartHour() {
		return startHour;
	}

	public void setStartHour(long startHour) {
		this.startHour = startHour;
	}

	public long getEndHour() {
		return endHour;
	}

	public void setEndHour(long endHour) {
		this.endHour = endHour;
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	public int getRecordsPerPage() {
		return recordsPerPage;
	}

	public void setRecordsPerPage(int recordsPerPage) {
		this.recordsPerPage = recordsPerPage;
	}
}
