/*
 * Carries one account's id, name, authority and last updater, with the update time held both as a
 * long and as formatted text. Nothing here derives one time field from the other, so the code that
 * fills the object must set both and keep them in step.
 */
package com.alroza.ppbe.center.web.model.accountManagement;

public class AccountData {
	private Long id;
	private String name;
	private String authority;
	private String updatedBy;
	private long updatedTimeInLong;
	private String updatedTimeInFormat;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthority() {
		return authority;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	public long getUpdatedTimeInLong() {
		return updatedTimeInLong;
	}

	public void setUpdatedTimeInLong(long updatedTimeInLong) {
		this.updatedTimeInLong = updatedTimeInLong;
	}

	public String getUpdatedTimeInFormat() {
		return updatedTimeInFormat;
	}

	public void setUpdatedTimeInFormat(String updatedTimeInFormat) {
		this.updatedTimeInFormat = updatedTimeInFormat;
	}
}
