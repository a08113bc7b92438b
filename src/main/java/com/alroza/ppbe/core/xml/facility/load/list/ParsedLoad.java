/*
 * Plain mutable holder with no XML mapping for one load, built from a list Load. It stores the ids
 * as Integer, one value per field, and carries two extra storage strings. Values enter through the
 * setters, and callers read the result through the getters.
 */
package com.alroza.ppbe.core.xml.facility.load.list;

/**
 * One load of a load list with its ids parsed to numbers (a client's space-separated ids give one each).
 */
public class ParsedLoad {

	/**
	 * The ids are Integer, so null means a value that is absent or was never parsed, unlike the 0
	 * a primitive would show.
	 */
	private Integer id;
	private Integer oid;
	private Integer bid;
	private Integer psnum;
	private LoadType type;
	private String ip;
	private String name;
	private String loc;
	private String cont;
	private String uid;
	private Source source;
	private Integer oSize;
	/**
	 * Both flags start as false until a setter is called.
	 */
	private boolean couple;
	private boolean networkSupport;
	private String stroageObjectId;
	private String stroageVcenterAddress;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getOid() {
		return oid;
	}

	public void setOid(Integer oid) {
		this.oid = oid;
	}

	public void setBid(Integer bid) {
		this.bid = bid;
	}

	public Integer getPsnum() {
		return psnum;
	}

	public void setPsnum(Integer psnum) {
		this.psnum = psnum;
	}

	public LoadType getType() {
		return type;
	}

	public void setType(LoadType type) {
		this.type = type;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	public String getCont() {
		return cont;
	}

	public void setCont(String cont) {
		this.cont = cont;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public Source getSource() {
		return source;
	}

	public void setSource(Source source) {
		this.source = source;
	}

	public void setOSize(Integer oSize) {
		this.oSize = oSize;
	}

	public boolean isCouple() {
		return couple;
	}

	public void setCouple(boolean couple) {
		this.couple = couple;
	}

	public void setNetworkSupport(boolean networkSupport) {
		this.networkSupport = networkSupport;
	}

	public String getStroageObjectId() {
		return stroageObjectId;
	}

	public String getStroageVcenterAddress() {
		return stroageVcenterAddress;
	}
}
