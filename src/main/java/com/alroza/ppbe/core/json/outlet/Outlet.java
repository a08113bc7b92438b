package com.alroza.ppbe.core.json.outlet;

/**
 * One outlet of a device's outlet layout: its id, the bank it is on, whether it is a
 * non-critical load outlet and whether it is surge-only (no battery backup).
 */
public class Outlet {

	private int id;
	private int bank;
	private boolean ncl;
	private boolean surgeOnly;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBank() {
		return bank;
	}

	public void setBank(int bank) {
		this.bank = bank;
	}

	public boolean isNcl() {
		return ncl;
	}

	public void setNcl(boolean ncl) {
		this.ncl = ncl;
	}

	public boolean isSurgeOnly() {
		return surgeOnly;
	}

	public void setSurgeOnly(boolean surgeOnly) {
		this.surgeOnly = surgeOnly;
	}
}
