/*
 * JPA entity and XML root element for one energy sample: a creation Date, whole watt-hours, and
 * the node's id and type as plain ints. It has accessors only, with no checks.
 */
package com.alroza.ppbe.center.database.model.filedb;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Date;

/**
 * One energy sample (Wh) of a node; the older table that
 * DbEnergyConsumption24Hours and DbEnergyConsumption365Days are converted from.
 */
@XmlRootElement
@Entity
@Table(name = "DB_ENERGY_CONSUMPTION")
public class DbEnergyConsumption {
	// =======================================================
    //  Fields
    // =======================================================
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * A java.util.Date, unlike the millisecond longs that DbEnergyCost uses for its dates.
	 */
	private Date createDate;

	/**
	 * Whole watt-hours in a long, so fractions are dropped; e.g. 1.5 kWh is stored as 1500.
	 */
	private long loadWh;

	/**
	 * nodeId and nodeType are primitive ints, so an unset one reads 0; both are needed to name the
	 * node.
	 */
	private int nodeId;

	private int nodeType;

	// =======================================================
    //  Getter/Setter
    // =======================================================
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public long getLoadWh() {
		return loadWh;
	}

	public void setLoadWh(long loadWh) {
		this.loadWh = loadWh;
	}

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public int getNodeType() {
		return nodeType;
	}

	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}
}
