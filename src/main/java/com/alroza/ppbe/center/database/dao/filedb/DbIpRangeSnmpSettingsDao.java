/*
 * Repository for the rows that link IP ranges to SNMP settings, with Long keys. Callers can list
 * the links of one range, delete a single link by both ids, or delete every link of a range.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbIpRangeSnmpSettings;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.transaction.annotation.Transactional;

public interface DbIpRangeSnmpSettingsDao extends BaseRepository<DbIpRangeSnmpSettings, Long> {
    /**
     * Lists every link row of one IP range; the list is empty when the range has none.
     */
    List<DbIpRangeSnmpSettings> findByIpRangeId(Long ipRangeId);

    /**
     * This derived delete loads the rows matching both ids and removes each one through the entity
     * manager, so entity lifecycle callbacks run.
     */
    void deleteByIpRangeIdAndSnmpSettingId(Long ipRangeId, Long snmpSettingId);

    @Modifying
    @Transactional
    void deleteByIpRangeId(Long ipRangeId);
}
