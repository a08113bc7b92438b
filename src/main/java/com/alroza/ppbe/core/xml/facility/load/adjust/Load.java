/*
 * Write-only JAXB bean that carries one load change inside a LoadAdjust body. Callers fill it
 * through the setters, and JAXB marshals the fields directly in the propOrder sequence because
 * access is by field. Unset wrapper fields stay null and are left out of the output, so only what
 * a caller sets reaches the XML.
 */
package com.alroza.ppbe.core.xml.facility.load.adjust;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * One load to add, modify or remove on an outlet.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Load", propOrder = {"type", "action", "id", "oid", "name", "loc", "cont", "ip", "uid", "powerSupplyId"})
public class Load {

	// type and action use this package's enums, so only their constant names can appear in the
	// XML.
	protected LoadType type;
	protected Action action;
	protected Integer id;
	protected Integer oid;
	protected String name;
	protected String loc;
	protected String cont;
	protected String ip;
	protected String uid;
	protected Integer powerSupplyId;

	public void setType(LoadType value) {
		this.type = value;
	}

	public void setAction(Action value) {
		this.action = value;
	}

	public void setId(Integer value) {
		this.id = value;
	}

	public void setOid(Integer value) {
		this.oid = value;
	}

	public void setName(String value) {
		this.name = value;
	}

	public void setLoc(String value) {
		this.loc = value;
	}

	public void setCont(String value) {
		this.cont = value;
	}

	public void setIp(String value) {
		this.ip = value;
	}

	public void setUid(String value) {
		this.uid = value;
	}

	public void setPowerSupplyId(Integer value) {
		this.powerSupplyId = value;
	}

}
