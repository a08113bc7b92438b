/*
 * Persisted, JSON-viewable settings for the shutdown step of an action: a flag for whether it runs
 * and a delay before it does. Both start inactive (invoke false, delay -1), and the id is left to
 * the database's identity column on insert.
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
 * Shutdown part of a {@link DbAction}; stored with it.
 */
@XmlRootElement
@Entity(name = "DbShutdown")
@Table(name = "DB_SHUTDOWN")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbShutdown {

	/**
	 * Stays null until the row is inserted and the database assigns it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@JsonView(ProfileJsonView.Normal.class)
	private boolean invoke = false;

	// seconds, -1 when inactive
	@JsonView(ProfileJsonView.Normal.class)
	private long delay = -1L;

	public boolean isInvoke() {
		return invoke;
	}

	public void setInvoke(boolean invoke) {
		this.invoke = invoke;
	}

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}
}
