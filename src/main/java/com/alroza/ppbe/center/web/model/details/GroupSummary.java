/*
 * Holds a group's name plus its device counts by state (normal, severe, warning, communication
 * lost) and by kind (UPS, PDU). Every count is a String, so whatever fills it decides the format,
 * and nothing here parses, totals or checks the values.
 */
package com.alroza.ppbe.center.web.model.details;

public class GroupSummary {
	private String groupName;
	/**
	 * Counts are text. A caller that needs arithmetic must parse them, and null means the count
	 * was never set, not zero.
	 */
	private String normalAmount;
	private String severeAmount;
	private String warningAmount;
	private String communicationLostAmount;
	private String upsAmount;
	private String pduAmount;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getNormalAmount() {
		return normalAmount;
	}

	public void setNormalAmount(String normalAmount) {
		this.normalAmount = normalAmount;
	}

	public String getSevereAmount() {
		return severeAmount;
	}

	public void setSevereAmount(String severeAmount) {
		this.severeAmount = severeAmount;
	}

	public String getWarningAmount() {
		return warningAmount;
	}

	public void setWarningAmount(String warningAmount) {
		this.warningAmount = warningAmount;
	}

	public String getCommunicationLostAmount() {
		return communicationLostAmount;
	}

	public void setCommunicationLostAmount(String communicationLostAmount) {
		this.communicationLostAmount = communicationLostAmount;
	}

	public String getUpsAmount() {
		return upsAmount;
	}

	public void setUpsAmount(String upsAmount) {
		this.upsAmount = upsAmount;
	}

	public String getPduAmount() {
		return pduAmount;
	}

	public void setPduAmount(String pduAmount) {
		this.pduAmount = pduAmount;
	}
}
