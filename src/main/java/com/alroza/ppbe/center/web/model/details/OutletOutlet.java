/*
 * Describes one outlet row: name, status, phase, bank, and its current, load, peak load and energy
 * readings. All eight values are Strings, so units and formatting travel inside the text and
 * nothing here converts or validates them. Each field is null until its setter runs.
 */
package com.alroza.ppbe.center.web.model.details;

public class OutletOutlet {
	private String name;
	private String status;
	private String phase;
	private String bank;
	/**
	 * Current, load and peak load are separate texts, and nothing here keeps peak at or above
	 * load.
	 */
	private String current;
	private String load;
	private String peakLoad;
	private String energy;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPhase() {
		return phase;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getCurrent() {
		return current;
	}

	public void setCurrent(String current) {
		this.current = current;
	}

	public String getLoad() {
		return load;
	}

	public void setLoad(String load) {
		this.load = load;
	}

	public String getPeakLoad() {
		return peakLoad;
	}

	public void setPeakLoad(String peakLoad) {
		this.peakLoad = peakLoad;
	}

	public String getEnergy() {
		return energy;
	}

	public void setEnergy(String energy) {
		this.energy = energy;
	}
}
