/*
 * Persists a group node in a hierarchy where each row points to its parent by id, and parentId
 * defaults to -1 so a new group sits directly under the root. The tree is flat in storage:
 * childrenGroupList is transient, starts empty on each instance, and is filled only through its
 * setter. A negative energy threshold means that limit is unset, which the two availability checks
 * test. getFormatName(params) builds a placeholder that DbSystemLog's template translation later
 * resolves.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.database.dao.base.GeneratorInterface;
import com.alroza.ppbe.database.dao.base.Identifiable;
import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonView;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement
@Entity
@Table(name = "DB_GROUP")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbGroup implements Identifiable<Long> {
	/**
	 * The root and the "no group" marker share the value -1, so a parentId of -1 means a top-level
	 * group, and isRootGroup treats an id of -1 as the root.
	 */
	public static final long NO_GROUP_ID = -1L;
	public static final long ROOT_GROUP_ID = NO_GROUP_ID;
	public static final String ROOT_GROUP_NAME = "None";

	@JsonView(ProfileJsonView.Normal.class)
	@Id
	@GeneratorInterface
	private Long id;

	@JsonView(ProfileJsonView.Normal.class)
	private Long parentId = ROOT_GROUP_ID; // parent group id
	@JsonView(ProfileJsonView.Normal.class)
	private String name = "Group";
	/**
	 * Both thresholds default to -1, and any value below zero reads as not set in the matching
	 * is…Available check.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private Long energyConsumptionHighThreshold = -1L;
	@JsonView(ProfileJsonView.Normal.class)
	private Long energyConsumptionLowThreshold = -1L;
	private Long totalLoad = 0L;

	@Transient
	private List<DbGroup> childrenGroupList = new ArrayList<DbGroup>();

	public DbGroup() {
	}

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getEnergyConsumptionHighThreshold() {
		return energyConsumptionHighThreshold;
	}

	public void setEnergyConsumptionHighThreshold(Long highThreshold) {
		this.energyConsumptionHighThreshold = highThreshold;
	}


	public Long getEnergyConsumptionLowThreshold() {
		return energyConsumptionLowThreshold;
	}

	public void setEnergyConsumptionLowThreshold(Long lowThreshold) {
		this.energyConsumptionLowThreshold = lowThreshold;
	}

	public Long getTotalLoad() {
		return totalLoad;
	}

	public void setTotalLoad(Long totalLoad) {
		this.totalLoad = totalLoad;
	}

	public boolean isHighThresholdAvailable() {
		return energyConsumptionHighThreshold >= 0;
	}

	public boolean isLowThresholdAvailable() {
		return energyConsumptionLowThreshold >= 0;
	}

	public String getFormatName() {
		return "group(" + name + ")";
	}

	/**
	 * Appends the translation key to params and returns a placeholder numbered by the new list
	 * size; with an empty list it returns "%-1(name)", which DbSystemLog replaces with the
	 * translated key.
	 */
	public String getFormatName(ArrayList<String> params) {
		params.add("group__system_logs");
		return "%-" + params.size() + "(" + name + ")";
	}

	public boolean isRootGroup() {
		// Unboxes id, so id must be non-null when this is called; a group whose id is -1 counts as
		// the root.
		if (this.id == ROOT_GROUP_ID) {
			return true;
		}
		return false;
	}

	public List<DbGroup> getChildrenGroupList() {
		return childrenGroupList;
	}

	public void setChildrenGroupList(List<DbGroup> childroupList) {
		this.childrenGroupList = childroupList;
	}
}
