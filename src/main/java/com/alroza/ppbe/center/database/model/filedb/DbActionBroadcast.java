/*
 * JPA entity, also bindable through JAXB and JSON, that holds broadcast action settings: two
 * activation flags plus XMPP connection details. Every field except id belongs to the Normal JSON
 * view, and unknown JSON properties are ignored on read. The getters and setters pass values
 * straight through with no checks or conversion, so the XMPP password is held and serialized
 * exactly as it was set.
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
@Table(name = "DB_ACTION_BROADCAST")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbActionBroadcast {
	
	/**
	 * Identity column assigned by the database on insert; it stays null on a new instance until
	 * then.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long		id;
	
	@JsonView(ProfileJsonView.Normal.class)
	private boolean		wmActivate;
	
	@JsonView(ProfileJsonView.Normal.class)
	private boolean		lmActivate;
	
	@JsonView(ProfileJsonView.Normal.class)
	private boolean		xmppactivate;

	/**
	 * The XMPP host, service and account strings are stored as given, with no validation or
	 * trimming.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private String		xmpphost;

	@JsonView(ProfileJsonView.Normal.class)
	private String		xmppservice;

	@JsonView(ProfileJsonView.Normal.class)
	private String		xmppaccount;

	@JsonView(ProfileJsonView.Normal.class)
	private String		xmpppassword;

	/**
	 * Primitive port, so an unset value reads as 0 rather than null.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private int			xmppport;

	/**
	 * No-argument constructor that JPA needs, and that JSON and JAXB binding use to create
	 * instances.
	 */
	public DbActionBroadcast() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public boolean isWmActivate() {
		return wmActivate;
	}

	public void setWmActivate(boolean wmActivate) {
		this.wmActivate = wmActivate;
	}
	
	public boolean isLmActivate() {
		return lmActivate;
	}

	public void setLmActivate(boolean lmActivate) {
		this.lmActivate = lmActivate;
	}
	
	public boolean isXmppactivate() {
		return this.xmppactivate;
	}

	public void setXmppactivate(boolean xmppactivate) {
		this.xmppactivate = xmppactivate;
	}

	public String getXmpphost() {
		return this.xmpphost;
	}

	public void setXmpphost(String xmpphost) {
		this.xmpphost = xmpphost;
	}

	public String getXmppservice() {
		return this.xmppservice;
	}

	public void setXmppservice(String xmppservice) {
		this.xmppservice = xmppservice;
	}

	public String getXmppaccount() {
		return this.xmppaccount;
	}

	public void setXmppaccount(String xmppaccount) {
		this.xmppaccount = xmppaccount;
	}

	public String getXmpppassword() {
		return this.xmpppassword;
	}

	public void setXmpppassword(String xmpppassword) {
		this.xmpppassword = xmpppassword;
	}

	public int getXmppport() {
		return this.xmppport;
	}

	public void setXmppport(int xmppport) {
		this.xmppport = xmppport;
	}
	
	
}
