/*
 * Gathers the sections of one detail record into a single object: summary, UPS and PDU/ATS status,
 * information, UPS, VM and group summaries, outlet data, bank, link type and energy. Each section
 * is a separate object set through its own setter. Sections that are never set stay null, so
 * readers must check for null before use. Four section types come from the details.data subpackage
 * and the rest from this package.
 */
package com.alroza.ppbe.center.web.model.details;

import com.alroza.ppbe.center.web.model.details.data.Energy;
import com.alroza.ppbe.center.web.model.details.data.Information;
import com.alroza.ppbe.center.web.model.details.data.PDUATSStatus;
import com.alroza.ppbe.center.web.model.details.data.UPSStatus;

public class DetailData {
	/**
	 * The fields are independent: setting one section neither clears nor updates another, so an
	 * object can carry any mix of sections at once.
	 */
	private Summary summary;
	private UPSStatus upsStatus;
	private PDUATSStatus pduAtsStatus;
	private Information information;
	private UPS ups;
	private VMSummary vmsummary;
	private GroupSummary groupSummary;
	private OutletSummary outletSummary;
	private OutletOutlet outletOutlet;
	private Bank bank;
	private LinkType linkType;
	private Energy energy;

	public Summary getSummary() {
		return summary;
	}

	public void setSummary(Summary summary) {
		this.summary = summary;
	}

	public UPSStatus getUpsStatus() {
		return upsStatus;
	}

	public void setUpsStatus(UPSStatus upsStatus) {
		this.upsStatus = upsStatus;
	}

	public PDUATSStatus getPduAtsStatus() {
		return pduAtsStatus;
	}

	public void setPduAtsStatus(PDUATSStatus pduAtsStatus) {
		this.pduAtsStatus = pduAtsStatus;
	}

	public Information getInformation() {
		return information;
	}

	public void setInformation(Information information) {
		this.information = information;
	}

	public UPS getUps() {
		return ups;
	}

	public void setUps(UPS ups) {
		this.ups = ups;
	}

	public VMSummary getVmsummary() {
		return vmsummary;
	}

	public void setVmsummary(VMSummary vmsummary) {
		this.vmsummary = vmsummary;
	}

	public GroupSummary getGroupSummary() {
		return groupSummary;
	}

	public void setGroupSummary(GroupSummary groupSummary) {
		this.groupSummary = groupSummary;
	}

	public OutletSummary getOutletSummary() {
		return outletSummary;
	}

	public void setOutletSummary(OutletSummary outletSummary) {
		this.outletSummary = outletSummary;
	}

	public OutletOutlet getOutletOutlet() {
		return outletOutlet;
	}

	public void setOutletOutlet(OutletOutlet outletOutlet) {
		this.outletOutlet = outletOutlet;
	}

	public Bank getBank() {
		return bank;
	}

	public void setBank(Bank bank) {
		this.bank = bank;
	}

	public LinkType getLinkType() {
		return linkType;
	}

	public void setLinkType(LinkType linkType) {
		this.linkType = linkType;
	}

	public Energy getEnergy() {
		return energy;
	}

	public void setEnergy(Energy energy) {
		this.energy = energy;
	}
}
