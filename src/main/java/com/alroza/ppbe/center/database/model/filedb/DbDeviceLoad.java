/*
 * JPA entity for a load attached to a device, stored in DB_DEVICE_LOAD and also bound to XML and
 * JSON, where only fields tagged with the Normal view appear when that view is active. The
 * constructor fills in every field that has no initializer. The storage getters split the address
 * at its last "@". The two getFormatName variants build display labels from name, address, type
 * and outlet number. The second variant also appends translation keys to a caller-supplied list
 * and refers to them by 1-based position.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;
import com.alroza.ppbe.center.core.xml.facility.structure.WarningLevel;
import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonView;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;

@XmlRootElement
@Entity
@Table(name = "DB_DEVICE_LOAD")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbDeviceLoad {
	/**
	 * JPA creates instances through this no-arg constructor, so the transient fields start at
	 * these values after every load from the database. The other fields here default to these
	 * values until a setter or persisted data replaces them.
	 */
	public DbDeviceLoad() {
		this.agentConnected = false;
		this.untouched = true;
		this.shutdown = false;
		this.powerSupplyId = 0;
		this.redundantPolicy = 0;

		this.warningLevel = WarningLevel.NORMAL;

		this.shutTime = 0;
		this.shutTimeDelay = 0;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id; // Continuous number

	@JsonView(ProfileJsonView.Normal.class)
	private Long deviceId = -1L;

	@JsonView(ProfileJsonView.Normal.class)
	private LoadType type = LoadType.EMPTY;

	@JsonView(ProfileJsonView.Normal.class)
	private String uid = "";

	@JsonView(ProfileJsonView.Normal.class)
	private Integer refId = -1;

	@JsonView(ProfileJsonView.Normal.class)
	private Integer outletId = 0;

	private Boolean untouched;

	private Boolean agentConnected;

	@JsonView(ProfileJsonView.Normal.class)
	private String address;

	@JsonView(ProfileJsonView.Normal.class)
	private String name;

	@JsonView(ProfileJsonView.Normal.class)
	private String location;

	@JsonView(ProfileJsonView.Normal.class)
	private String contact;

	@JsonView(ProfileJsonView.Normal.class)
	private Boolean available = false;

	private Boolean shutdown;

	private Integer powerSupplyId;

	private Integer redundantPolicy;

	@Transient
	private WarningLevel warningLevel;

	@Transient
	private Integer shutTime;

	@Transient
	private Integer shutTimeDelay;

	public WarningLevel getWarningLevel() {
		return warningLevel;
	}

	public void setWarningLevel(WarningLevel warningLevel) {
		this.warningLevel = warningLevel;
	}

	public Boolean getAgentConnected() {
		return agentConnected;
	}

	public Boolean getAvailable() {
		return available;
	}

	/**
	 * Reads the same field as isShutdown. The matching setter is setShutdown.
	 */
	public Boolean getEnableShutdown() {
		return shutdown;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public Integer getRefId() {
		return refId;
	}

	public void setRefId(Integer refId) {
		this.refId = refId;
	}

	public Integer getOutletId() {
		return outletId;
	}

	public void setOutletId(Integer outletId) {
		this.outletId = outletId;
	}

	public Boolean isUntouched() {
		return untouched;
	}

	public void setUntouched(Boolean untouched) {
		this.untouched = untouched;
	}

	public Boolean isAgentConnected() {
		return agentConnected;
	}

	public void setAgentConnected(Boolean agentConnected) {
		this.agentConnected = agentConnected;
	}

	public LoadType getType() {
		return type;
	}

	public void setType(LoadType type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	public Boolean isAvailable() {
		return available;
	}

	public void setAvailable(Boolean available) {
		this.available = available;
	}

	public Boolean isShutdown() {
		return shutdown;
	}

	public void setShutdown(Boolean enableShutdown) {
		this.shutdown = enableShutdown;
	}

	public Integer getPowerSupplyId() {
		return powerSupplyId;
	}

	public void setPowerSupplyId(Integer powerSupplyId) {
		this.powerSupplyId = powerSupplyId;
	}

	public Integer getRedundantPolicy() {
		return redundantPolicy;
	}

	public void setRedundantPolicy(Integer redundantPolicy) {
		this.redundantPolicy = redundantPolicy;
	}

	public Integer getShutTime() {
		return shutTime;
	}

	public void setShutTime(Integer shutTime) {
		this.shutTime = shutTime;
	}

	public Integer getShutTimeDelay() {
		return shutTimeDelay;
	}

	public void setShutTimeDelay(Integer shutTimeDelay) {
		this.shutTimeDelay = shutTimeDelay;
	}

	/**
	 * Returns the part before the last "@", so "a@b@c" gives "a@b". The result is "" for
	 * non-STORAGE types and for addresses without "@". A null address throws inside the try, the
	 * exception is swallowed, and "" is returned.
	 */
	public String getStroageVcenterAddress() {
		String result = "";
		if (this.type == LoadType.STORAGE) {
			try {
				if (this.address.lastIndexOf("@") > -1)
					result = this.address.substring(0, this.address.lastIndexOf("@"));
			} catch (Exception ignored) {
			}
		}
		return result;
	}

	/**
	 * Returns the part after the last "@", so "a@b@c" gives "c" and "a@" gives "". Non-STORAGE
	 * types, a missing "@" or a null address give "".
	 */
	public String getStroageObjectId() {
		String result = "";
		if (this.type == LoadType.STORAGE) {
			try {
				if (this.address.lastIndexOf("@") > -1)
					result = this.address.substring(this.address.lastIndexOf("@") + 1);
			} catch (Exception ignored) {
			}
		}
		return result;
	}

	/**
	 * A non-empty name wins. Otherwise the result is "Unknown (host1)" when the address is set, or
	 * plain "Unknown" when it is not.
	 */
	public String getPrefixName() {
		if (name != null && !name.isEmpty()) {
			return name;
		} else if (getAddress() != null && !getAddress().isEmpty()) {
			return "Unknown" + " (" + getAddress() + ")";
		} else {
			return "Unknown";
		}
	}

	/**
	 * For an AGENT named "srv" with address "host1", showAddress true gives "computer(srv@host1)".
	 * An EMPTY load on outlet 3 with no name gives "outlet #3(Unknown)". Any type not listed in
	 * the switch, such as STORAGE, yields null.
	 */
	public String getFormatName(boolean showAddress) {
		String address = getAddress() == null || getAddress().isEmpty() ? ""
				: "@" + getAddress();
		String prefixName = "Unknown";
		if (name != null && !name.isEmpty()) {
			prefixName = name;
		}
		if (showAddress) {
			prefixName += address;
		}
		switch (this.getType()) {
		case AGENT:
		case ESXIHOST:
		case VCENTER:
		case CLIENT:
			return "computer(" + prefixName + ")";
		case EQUIPMENT:
			return "equipment(" + prefixName + ")";
		case EMPTY:
			return "outlet #" + this.getOutletId() + "(" + prefixName + ")";
		default:
			return null;
		}
	}

	/**
	 * Builds a format string whose "%-N" placeholders refer to the
	 * translation keys appended to reps.
	 */
	public String getFormatName(boolean showAddress, ArrayList<String> reps) {
		String address = getAddress() == null || getAddress().isEmpty() ? ""
				: "@" + getAddress();
		// The key is added first so that reps.size() gives its 1-based placeholder number. If a
		// name exists, the key is removed again, so the list only holds keys the result actually
		// uses.
		reps.add("unknown__dashboard");
		String prefixName = "%-" + reps.size();
		if (name != null && !name.isEmpty()) {
			prefixName = name;
			reps.remove(reps.size() - 1);
		}
		if (showAddress) {
			prefixName += address;
		}
		switch (this.getType()) {
		case AGENT:
		case CLIENT:
			// For an empty reps and no name, an available AGENT leaves reps as
			// [unknown__dashboard, computer__load] and returns "%-2(%-1)". An unavailable one is
			// labelled as an outlet, for example "%-2 #3(%-1)".
			if (this.isAvailable()) {
				reps.add("computer__load");
				return "%-" + reps.size() + "(" + prefixName + ")";
			} else {
				reps.add("outlet__load");
				return "%-" + reps.size() + " #" + this.getOutletId() + "(" + prefixName + ")";
			}
		case ESXIHOST:
		case VCENTER:
			reps.add("computer__load");
			return "%-" + reps.size() + "(" + prefixName + ")";
		case EQUIPMENT:
			reps.add("equipment__load");
			return "%-" + reps.size() + "(" + prefixName + ")";
		case EMPTY:
			reps.add("outlet__load");
			return "%-" + reps.size() + " #" + this.getOutletId() + "(" + prefixName + ")";
		// No type key is added here, but the unknown__dashboard key may still have been left in
		// reps.
		default:
			return null;
		}
	}
}
