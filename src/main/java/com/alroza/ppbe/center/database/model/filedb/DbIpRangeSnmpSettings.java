/*
 * Stores one pairing of an IP range id with an SNMP setting id, one row per link, so several rows
 * can tie one range to many settings or one setting to many ranges. Both ids are plain Long
 * columns with no mapped relation, so nothing in this class checks that the referenced rows exist.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonView;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@Entity
@Table(name = "DB_IP_RANGE_SNMP_SETTINGS")
public class DbIpRangeSnmpSettings {

    /**
     * The database assigns this on insert, and it stays null until the row is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @JsonView(ProfileJsonView.Normal.class)
    private Long ipRangeId;

    @JsonView(ProfileJsonView.Normal.class)
    private Long snmpSettingId;

    public DbIpRangeSnmpSettings() {

    }

    public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIpRangeId() {
        return ipRangeId;
    }

    public void setIpRangeId(Long ipRangeId) {
        this.ipRangeId = ipRangeId;
    }

    public Long getSnmpSettingId() {
        return snmpSettingId;
    }

    public void setSnmpSettingId(Long snmpSettingId) {
        this.snmpSettingId = snmpSettingId;
    }
}
