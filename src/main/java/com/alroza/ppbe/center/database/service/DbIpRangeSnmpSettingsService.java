/*
 * Maintains the links between IP ranges and SNMP settings. It can list every link or only those of
 * one range, save a batch, and delete by range, by range and setting pair, or everything. Each
 * method passes straight through to the DAO.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbIpRangeSnmpSettingsDao;
import com.alroza.ppbe.center.database.model.filedb.DbIpRangeSnmpSettings;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbIpRangeSnmpSettingsService
{
    @Autowired
    private DbIpRangeSnmpSettingsDao dbIpRangeSnmpSettingsDao;

    public List<DbIpRangeSnmpSettings> getAllIpRangeSettings()
    {
        return this.dbIpRangeSnmpSettingsDao.findAll();
    }

    public List<DbIpRangeSnmpSettings> getIpRangeSettings(Long ipRangeId)
    {
        return this.dbIpRangeSnmpSettingsDao.findByIpRangeId(ipRangeId);
    }

    /**
     * saveAll returns the saved entities, which may be other instances than the ones passed in, so
     * callers should work with the returned list.
     */
    public List<DbIpRangeSnmpSettings> addOrUpdateIpRangeSettings(List<DbIpRangeSnmpSettings> dbIpRangeSnmpSettings)
    {
        List<DbIpRangeSnmpSettings> dbIpRangeSnmpSettingsDb = this.dbIpRangeSnmpSettingsDao.saveAll(dbIpRangeSnmpSettings);
        return dbIpRangeSnmpSettingsDb;
    }

    public boolean deleteIpRangeSettings(Long ipRangeId, Long snmpSettingId)
    {
        // True is returned whenever the DAO call returns; failures arrive as exceptions, never as
        // false.
        this.dbIpRangeSnmpSettingsDao.deleteByIpRangeIdAndSnmpSettingId(ipRangeId, snmpSettingId);
        return true;
    }

    public boolean deleteByIpRangeId(Long ipRangeId)
    {
        this.dbIpRangeSnmpSettingsDao.deleteByIpRangeId(ipRangeId);
        return true;
    }

    public List<DbIpRangeSnmpSettings> saveAll(List<DbIpRangeSnmpSettings> settings)
    {
        return this.dbIpRangeSnmpSettingsDao.saveAll(settings);
    }

    public void deleteAll()
    {
        this.dbIpRangeSnmpSettingsDao.deleteAll();
    }
}
