/*
 * JPA entity and XML root element for one country's energy facts, keyed by a generated id. It
 * holds the country code and name, CO2 per kWh in kilograms and in pounds, and the cost with its
 * currency, all through plain accessors.
 */
package com.alroza.ppbe.center.database.model.filedb;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * The energy facts of one country (CO2 per kWh, electricity cost and its currency),
 * rebuilt at start-up from the country energy table.
 */
@XmlRootElement
@Entity
@Table(name = "DB_ENERGY_COUNTRY_TABLE")
public class DbEnergyCountryTable {
	// =======================================================
    //  Fields
    // =======================================================
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * Plain text; no uniqueness is declared for it here.
	 */
	private String countryCode;

	private String countryName;

	/**
	 * Kilograms and pounds are stored separately and nothing here converts one into the other, so
	 * both must be set to keep them in step.
	 */
	private float co2EmittedKg;

	private float co2EmittedLb;

	/**
	 * A float in the unit given by currency, unset reads 0.
	 */
	private float cost;

	/**
	 * Free text; no currency code format is checked here.
	 */
	private String currency;

	// =======================================================
    //  Getter/Setter
    // =======================================================
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public float getCo2EmittedKg() {
		return co2EmittedKg;
	}

	public void setCo2EmittedKg(float co2EmittedKg) {
		this.co2EmittedKg = co2EmittedKg;
	}

	public float getCo2EmittedLb() {
		return co2EmittedLb;
	}

	public void setCo2EmittedLb(float co2EmittedLb) {
		this.co2EmittedLb = co2EmittedLb;
	}

	public float getCost() {
		return cost;
	}

	public void setCost(float cost) {
		this.cost = cost;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
}
