package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonView;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * How long (time, ms; -1 = never removed) and how many (number) event log records are kept,
 * and whether events are copied to the system event viewer. Values not above 0 set no limit.
 */
@XmlRootElement
@Entity
@Table(name = "DB_ACTION_LOG_SETTING")
public class DbActionLogSetting {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@JsonView(ProfileJsonView.Normal.class)
	private long time;

	@JsonView(ProfileJsonView.Normal.class)
	private int number;

	@JsonView(ProfileJsonView.Normal.class)
	private boolean syncEventViewer;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public boolean isSyncEventViewer() {
		return syncEventViewer;
	}

	public void setSyncEventViewer(boolean syncEventViewer) {
		this.syncEventViewer = syncEventViewer;
	}
}
