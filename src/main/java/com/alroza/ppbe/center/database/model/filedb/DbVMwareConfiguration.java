/*
 * Maps one row of DB_VMWARE_CONFIGURATION to a JPA entity that holds only an id and a name. It
 * implements Identifiable<Long>, and both fields are in the ProfileJsonView.Normal view.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.database.dao.base.GeneratorInterface;
import com.alroza.ppbe.database.dao.base.Identifiable;
import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonView;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * A named VMware shutdown configuration; the row with id 1 is the default one.
 */
@XmlRootElement
@Entity
@Table(name = "DB_VMWARE_CONFIGURATION")
public class DbVMwareConfiguration implements Identifiable<Long> {

	@JsonView(ProfileJsonView.Normal.class)
	@Id
	@GeneratorInterface
	private Long id;

	/**
	 * Stored as given, with no length or uniqueness check here.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private String name;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
