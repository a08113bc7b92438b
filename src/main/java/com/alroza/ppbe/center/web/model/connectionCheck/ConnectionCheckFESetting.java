/*
 * Names the target of a connection check, an address string plus a LOCAL or RMCARD type, as a
 * plain bean without validation.
 */
package com.alroza.ppbe.center.web.model.connectionCheck;

public class ConnectionCheckFESetting {
	private String targetAddress;
    private ConnectionCheckFETargetType targetType;

	public String getTargetAddress() {
		return targetAddress;
	}

	public void setTargetAddress(String targetAddress) {
		this.targetAddress = targetAddress;
	}

	public ConnectionCheckFETargetType getTargetType() {
		return targetType;
	}

	public void setTargetType(ConnectionCheckFETargetType targetType) {
		this.targetType = targetType;
	}
}
