/*
 * Read-only JAXB bean for one entry of a LoadList, filled only by unmarshalling because it has
 * getters and no setters. The four id fields stay strings so that one entry can carry several
 * values; ParsedLoad holds one number per field instead.
 */
package com.alroza.ppbe.core.xml.facility.load.list;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * One entry of a load list; id, oid, bid and psnum hold space-separated values for a client.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Load", propOrder = {"id", "oid", "bid", "psnum", "type", "ip", "name", "loc", "cont", "uid", "source", "oSize", "couple", "networkSupport"})
public class Load {

	protected String id;
	protected String oid;
	protected String bid;
	protected String psnum;
	protected LoadType type;
	protected String ip;
	protected String name;
	protected String loc;
	protected String cont;
	protected String uid;
	protected Source source;
	// oSize is an Integer, so an absent element reads as null, not 0.
	protected Integer oSize;
	// couple and networkSupport are primitives, so an absent element reads as false and cannot be
	// told apart from an explicit false.
	protected boolean couple;
	protected boolean networkSupport;

	public String getId() {
		return id;
	}

	public String getOid() {
		return oid;
	}

	public String getBid() {
		return bid;
	}

	public String getPsnum() {
		return psnum;
	}

	public LoadType getType() {
		return type;
	}

	public String getIp() {
		return ip;
	}

	public String getName() {
		return name;
	}

	public String getLoc() {
		return loc;
	}

	public String getCont() {
		return cont;
	}

	public String getUid() {
		return uid;
	}

	public Source getSource() {
		return source;
	}

	public Integer getOSize() {
		return oSize;
	}

	public boolean isCouple() {
		return couple;
	}

	public boolean isNetworkSupport() {
		return networkSupport;
	}

}
