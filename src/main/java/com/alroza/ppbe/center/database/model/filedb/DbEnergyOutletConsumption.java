/*
 * Maps one row of DB_ENERGY_OUTLET_CONSUMPTION to a JPA entity that can also be bound as a JAXB
 * root element. It holds only state: the accessors read and write the fields with no checks, and
 * the database supplies the id.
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
 * One energy sample (Wh) of a device outlet; the older table that
 * DbEnergyOutletConsumption24Hours and DbEnergyOutletConsumption365Days are converted from.
 */
@XmlRootElement
@Entity
@Table(name = "DB_ENERGY_OUTLET_CONSUMPTION")
public class DbEnergyOutletConsumption {
	// =======================================================
    //  Fields
    // =======================================================
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * The setter and getter pass the same Date reference through without copying, so changing that
	 * Date object later also changes this entity.
	 */
	private Date createDate;

	/**
	 * A long, so the sample is stored as a whole number of watt-hours with no fractional part.
	 */
	private long loadWh;

	/**
	 * A primitive int, as is outletId, so both read as 0 when never set.
	 */
	private int deviceId;

	private int outletId;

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

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getOutletId() {
		return outletId;
	}

	public void setOutletId(int outletId) {
		this.outletId = outletId;
	}
}
