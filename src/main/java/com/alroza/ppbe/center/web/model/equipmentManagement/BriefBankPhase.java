/*
 * Describes one bank and phase in a summary: both names, a text field for the outlets on the bank,
 * and a list of ThreePhaseInfo entries, all held behind plain accessors.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import java.util.List;

public class BriefBankPhase {
	private List<ThreePhaseInfo> threePhaseInfoList;
	/**
	 * Kept as a single String, so any set of outlets arrives already formatted by the caller.
	 */
	private String outletsForBank;
	private String phaseName;
	private String bankName;

	public List<ThreePhaseInfo> getThreePhaseInfoList() {
		return threePhaseInfoList;
	}
	public void setThreePhaseInfoList(List<ThreePhaseInfo> threePhaseInfoList) {
		this.threePhaseInfoList = threePhaseInfoList;
	}

	public String getOutletsForBank() {
		return outletsForBank;
	}
	public void setOutletsForBank(String outletsForBank) {
		this.outletsForBank = outletsForBank;
	}

	public String getPhaseName() {
		return phaseName;
	}
	public void setPhaseName(String phaseName) {
		this.phaseName = phaseName;
	}

	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
}
