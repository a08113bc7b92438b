package com.alroza.ppbe.center.database.model.filedb;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Date;

/**
 * Read-only view of Flyway's own history table. Flyway creates the table and its columns
 * with quoted lower-case names, so they are quoted here too; unquoted names would make
 * Hibernate create a second, empty FLYWAY_SCHEMA_HISTORY table. All of Flyway's columns
 * are mapped so that a table Hibernate creates first is still one Flyway can use.
 */
@XmlRootElement
@Entity
@Table(name = "\"flyway_schema_history\"")
public class DbFlywaySchemaHistory {

	@Id
	@Column(name = "\"installed_rank\"")
	private Integer installedRank;

	@Column(name = "\"version\"")
	private String version;

	@Column(name = "\"description\"")
	private String description;

	@Column(name = "\"type\"")
	private String type;

	@Column(name = "\"script\"")
	private String script;

	@Column(name = "\"checksum\"")
	private Integer checksum;

	@Column(name = "\"installed_by\"")
	private String installedBy;

	@Column(name = "\"installed_on\"")
	private Date installedOn;

	@Column(name = "\"execution_time\"")
	private Integer executionTime;

	@Column(name = "\"success\"")
	private Boolean success;

	public Integer getInstalledRank() {
		return installedRank;
	}

	public String getVersion() {
		return version;
	}

	public Date getInstalledOn() {
		return installedOn;
	}

	public Integer getExecutionTime() {
		return executionTime;
	}

	public Boolean getSuccess() {
		return success;
	}
}
