package com.alroza.ppbe.core.country.info;

/**
 * Energy facts of one country: CO2 emitted per kWh of grid electricity and the price of a kWh.
 */
public class CountryEnergyInfo {

	private static final float LB_PER_KG = 2.20462f;

	private final String countryCode;
	private final String countryName;
	private final float emittedCO2Kg;
	private final float electricCost;
	private final String currency;

	public CountryEnergyInfo(String countryCode, String countryName, float emittedCO2Kg, float electricCost, String currency) {
		this.countryCode = countryCode;
		this.countryName = countryName;
		this.emittedCO2Kg = emittedCO2Kg;
		this.electricCost = electricCost;
		this.currency = currency;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public float getEmittedCO2Kg() {
		return emittedCO2Kg;
	}

	public float getEmittedCO2Lb() {
		return Math.round(emittedCO2Kg * LB_PER_KG * 1000f) / 1000f;
	}

	public float getElectricCost() {
		return electricCost;
	}

	/** Currency sign, a space, then the ISO code, e.g. "$ USD". */
	public String getCurrency() {
		return currency;
	}
}
