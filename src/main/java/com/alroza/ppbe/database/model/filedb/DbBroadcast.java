/*
 * Persisted, JSON-viewable settings for the broadcast step of an action: whether it runs, a start
 * delay, a repeat period and a repeat count. Every field starts in its inactive form (invoke
 * false, delay and period -1), so a newly built row does nothing until the setters turn it on. The
 * id has no accessor and is left to the database.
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
 * Broadcast (notification) part of a {@link DbAction}; stored with it.
 */
@XmlRootElement
@Entity(name = "DbBroadcast")
@Table(name = "DB_BROADCAST")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbBroadcast {

	/**
	 * Assigned by the database's identity column when the row is inserted, so it stays null on a
	 * new object until its first save.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@JsonView(ProfileJsonView.Normal.class)
	private boolean invoke = false;

	// 0: once, -1: every period, otherwise once more after period
	@JsonView(ProfileJsonView.Normal.class)
	private int repeatCount = 0;

	// seconds, -1 when inactive
	@JsonView(ProfileJsonView.Normal.class)
	private long delay = -1L;

	// seconds, -1 when inactive
	@JsonView(ProfileJsonView.Normal.class)
	private long period = -1L;

	public boolean isInvoke() {
		return invoke;
	}

	public void setInvoke(boolean invoke) {
		this.invoke = invoke;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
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

	public void setPeriod(long period) {
		this.period = period;
	}
}
