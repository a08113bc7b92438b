/*
 * Holds one stored emission setting: a country code, a CO2 emission figure as a float, and an
 * integer unit for that figure. Unknown properties in incoming JSON are ignored rather than
 * causing a failure. The three value fields are tagged with the Normal profile view, so they are
 * written when that view is active; the id carries no view.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonView;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@Entity
@Table(name = "DB_ENERGY_SETTING")
@JsonIgnoreProperties(ignoreUnknown = true) // ignore properties not listed in the POJO
public class DbEnergySetting {
	// =======================================================
    //  Fields
    // =======================================================
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	
	@JsonView(ProfileJsonView.Normal.class)
	private String countryCode; // country code

	/**
	 * Kept as a float, so the figure holds only about seven significant decimal digits.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private float co2Emitted;
	
	/**
	 * Its meaning and allowed values are not set by this class; any int is accepted.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private int co2EmittedUnit;
	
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

	public float getCo2Emitted() {
		return co2Emitted;
	}

	public void setCo2Emitted(float co2Emitted) {
		this.co2Emitted = co2Emitted;
	}

	public int getCo2EmittedUnit() {
		return co2EmittedUnit;
	}

	public void setCo2EmittedUnit(int co2EmittedUnit) {
		this.co2EmittedUnit = co2EmittedUnit;
	}

}
