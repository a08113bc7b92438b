/*
 * JPA entity, also bound to JSON and XML, that holds the four action parts for one event within
 * one category, each part in its own one-to-one row. A new DbAction starts with an empty part of
 * each kind and available set to false. The parts are reachable through getters only, so callers
 * change their contents rather than replace them.
 */
package com.alroza.ppbe.database.model.filedb;

import com.alroza.ppbe.core.event.EventCategory2;
import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonView;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * The actions of one event of one category: shutdown, broadcast, e-mail and command.
 * The four parts are saved and deleted with the action.
 */
@XmlRootElement
@Entity(name = "DbAction")
@Table(name = "DB_ACTION")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbAction {

	/**
	 * Assigned by the identity column on insert and null on an object that has not been saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * category together with actionId selects one event's actions, and DbActionsDao looks actions
	 * up by category.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private EventCategory2 category;

	// the event id (Event.getActionId()) this action belongs to
	@JsonView(ProfileJsonView.Normal.class)
	private Integer actionId;

	/**
	 * Starts as false, so a new action stays unavailable until setAvailable(true) is called.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private boolean available = false;

	/**
	 * optional = false makes SHUTDOWNID required, and the DbShutdown created in the initializer
	 * meets that for a new action. The three other parts follow the same pattern with their own
	 * join columns.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	@OneToOne(cascade = CascadeType.ALL, orphanRemoval = true, optional = false)
	@JoinColumn(name = "SHUTDOWNID")
	private DbShutdown shutdown = new DbShutdown();

	@JsonView(ProfileJsonView.Normal.class)
	@OneToOne(cascade = CascadeType.ALL, orphanRemoval = true, optional = false)
	@JoinColumn(name = "BROADCASTID")
	private DbBroadcast broadcast = new DbBroadcast();

	@JsonView(ProfileJsonView.Normal.class)
	@OneToOne(cascade = CascadeType.ALL, orphanRemoval = true, optional = false)
	@JoinColumn(name = "EMAILID")
	private DbEmail email = new DbEmail();

	@JsonView(ProfileJsonView.Normal.class)
	@OneToOne(cascade = CascadeType.ALL, orphanRemoval = true, optional = false)
	@JoinColumn(name = "COMMANDID")
	private DbCommand command = new DbCommand();

	public void setCategory(EventCategory2 category) {
		this.category = category;
	}

	public Integer getActionId() {
		return actionId;
	}

	public void setActionId(Integer actionId) {
		this.actionId = actionId;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public DbShutdown getShutdown() {
		return shutdown;
	}

	public DbBroadcast getBroadcast() {
		return broadcast;
	}

	public DbEmail getEmail() {
		return email;
	}

	public DbCommand getCommand() {
		return command;
	}
}
