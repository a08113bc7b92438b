/*
 * Persisted, JSON-viewable settings for the command step of an action: whether it runs, its timing
 * (delay, period, repeat count), the script file with its argument, and a duration. Unlike the
 * broadcast and shutdown parts, delay and period start at 0 rather than -1. The file name and
 * argument start as empty strings rather than null.
 */
package com.alroza.ppbe.database.model.filedb;

import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonView;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Command part of a {@link DbAction}; stored with it.
 */
@XmlRootElement
@Entity(name = "DbCommand")
@Table(name = "DB_COMMAND")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbCommand {

	/**
	 * Null on a new object; the database's identity column fills it when the row is inserted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@JsonView(ProfileJsonView.Normal.class)
	private boolean invoke = false;

	// 0: once, -1: every period, otherwise once more after period
	@JsonView(ProfileJsonView.Normal.class)
	private int repeatCount = 0;

	// seconds
	@JsonView(ProfileJsonView.Normal.class)
	private long delay = 0L;

	// seconds
	@JsonView(ProfileJsonView.Normal.class)
	private long period = 0L;

	// script in extcmd, with its extension
	@JsonView(ProfileJsonView.Normal.class)
	private String fileName = "";

	/**
	 * Starts as an empty string, so getArgument on a fresh command returns "" rather than null.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private String argument = "";

	// execution duration, seconds
	@JsonView(ProfileJsonView.Normal.class)
	private long during = 0L;

	public boolean isInvoke() {
		return invoke;
	}

	public void setInvoke(boolean invoke) {
		this.invoke = invoke;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public long getPeriod() {
		return period;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getArgument() {
		return argument;
	}

	public long getDuring() {
		return during;
	}

	public void setDuring(long during) {
		this.during = during;
	}
}
