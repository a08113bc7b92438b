/*
 * JPA entity and XML root element for one electricity rate, holding start and end in milliseconds
 * and a float cost. Only the three rate fields carry the Normal JSON view; the generated id does
 * not.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonView;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * An electricity rate (cost per kWh) valid from startDate to endDate (ms);
 * endDate -1 means the rate is still in use.
 */
@XmlRootElement
@Entity
@Table(name = "DB_ENERGY_COST")
public class DbEnergyCost {
	// =======================================================
    //  Fields
    // =======================================================
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * A primitive long, so an unset start reads 0, the epoch.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private long startDate;

	/**
	 * -1 marks the rate in use; e.g. startDate 1000 with endDate -1 has no end yet.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private long endDate;

	/**
	 * Stored as a float, so a rate such as 0.1 is held only approximately.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private float cost;

	// =======================================================
    //  Getter/Setter
    // =======================================================
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public float getCost() {
		return cost;
	}

	public void setCost(float cost) {
		this.cost = cost;
	}
}
