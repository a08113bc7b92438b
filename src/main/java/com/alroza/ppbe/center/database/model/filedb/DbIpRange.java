/*
 * Maps one row of DB_IP_RANGE to a JPA entity that implements Identifiable<Long> and can be a JAXB
 * root element. Each of its five fields carries JsonView(ProfileJsonView.Normal), so all of them
 * appear when serializing with that view. The accessors store values as given.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.database.dao.base.GeneratorInterface;
import com.alroza.ppbe.database.dao.base.Identifiable;
import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonView;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * An IP range scanned by the automatic device discovery; its SNMP profiles are
 * the DbIpRangeSnmpSettings rows with this id as ipRangeId.
 */
@XmlRootElement
@Entity
@Table(name = "DB_IP_RANGE")
public class DbIpRange implements Identifiable<Long> {

	@JsonView(ProfileJsonView.Normal.class)
	@Id
	@GeneratorInterface
	private Long id;

	/**
	 * Primitive, so a new range reads as false until set.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private boolean activate;

	@JsonView(ProfileJsonView.Normal.class)
	private String comment;

	/**
	 * Both bounds are free strings; nothing here checks that they are valid addresses or that
	 * startIp comes before endIp.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private String startIp;

	@JsonView(ProfileJsonView.Normal.class)
	private String endIp;

	/**
	 * Required by Identifiable<Long>; returns null until an id has been assigned.
	 */
	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public boolean isActivate() {
		return activate;
	}

	public void setActivate(boolean activate) {
		this.activate = activate;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getStartIp() {
		return startIp;
	}

	public void setStartIp(String startIp) {
		this.startIp = startIp;
	}

	public String getEndIp() {
		return endIp;
	}

	public void setEndIp(String endIp) {
		this.endIp = endIp;
	}
}
