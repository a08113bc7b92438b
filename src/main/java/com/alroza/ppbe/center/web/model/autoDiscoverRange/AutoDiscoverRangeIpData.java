/*
 * Carries one discovery IP range: its id, active flag, start and end addresses, comment, and the
 * SnmpProfile entries attached to it.
 */
package com.alroza.ppbe.center.web.model.autoDiscoverRange;

import java.util.List;

public class AutoDiscoverRangeIpData {
	private Long id;
	private boolean active;
	private String ipRangeFrom;
	private String ipRangeTo;
	private String comment;
	/**
	 * Keeps the given list reference without copying it, and is null until set, so later changes
	 * to the caller's list show up here.
	 */
	private List<SnmpProfile> snmpList;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getIpRangeFrom() {
		return ipRangeFrom;
	}

	public void setIpRangeFrom(String ipRangeFrom) {
		this.ipRangeFrom = ipRangeFrom;
	}

	public String getIpRangeTo() {
		return ipRangeTo;
	}

	public void setIpRangeTo(String ipRangeTo) {
		this.ipRangeTo = ipRangeTo;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public List<SnmpProfile> getSnmpList() {
		return snmpList;
	}

	public void setSnmpList(List<SnmpProfile> snmpList) {
		this.snmpList = snmpList;
	}
}
