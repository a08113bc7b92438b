/*
 * Reads, saves and deletes power supply configuration records through their DAO, mostly scoped to
 * one VMware configuration id. A null id passed to a lookup returns null instead of querying, so
 * callers must handle null as well as an empty list. Single-record lookups return the first match
 * or null, and the save methods send nothing to the DAO when given null.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbVMwarePowerSupplyConfigurationDao;
import com.alroza.ppbe.center.database.model.filedb.DbVMwarePowerSupplyConfiguration;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbVMwarePowerSupplyConfigurationService {

    @Autowired
    private DbVMwarePowerSupplyConfigurationDao dbVMwarePowerSupplyConfigurationDao;

    public List<DbVMwarePowerSupplyConfiguration> getAll() {
        return this.dbVMwarePowerSupplyConfigurationDao.findAll();
    }

    /**
     * Returns null, not an empty list, for a null configuration id.
     */
    public List<DbVMwarePowerSupplyConfiguration> getPowerSupplysByVmwareConfigurationId(Long vmwareConfigurationId) {
        if (vmwareConfigurationId == null) {
            return null;
        }
        return this.dbVMwarePowerSupplyConfigurationDao.findByVmwareConfigurationId(vmwareConfigurationId);
    }

    /**
     * When several records share the configuration id and power supply id, only the first one the
     * DAO returns is used. No match, or a null configuration id, gives null.
     */
    public DbVMwarePowerSupplyConfiguration getPowerSupplyByVmwareConfigurationIdAndPowerSupplyId(
            Long vmwareConfigurationId, int powerSupplyId) {
        if (vmwareConfigurationId == null) {
            return null;
        }
        List<DbVMwarePowerSupplyConfiguration> dbVMwarePowerSupplyConfigurations = this.dbVMwarePowerSupplyConfigurationDao
                .findByVmwareConfigurationIdAndPowerSupplyId(vmwareConfigurationId, powerSupplyId);
        if (dbVMwarePowerSupplyConfigurations != null && !dbVMwarePowerSupplyConfigurations.isEmpty()) {
            return dbVMwarePowerSupplyConfigurations.get(0);
        }
        return null;
    }

    /**
     * Only the configuration id can be null here, because connectType is a primitive int.
     */
    public List<DbVMwarePowerSupplyConfiguration> getPowerSupplysByVmwareConfigurationIdAndConnectType(
            Long vmwareConfigurationId, int connectType) {
        if (vmwareConfigurationId == null) {
            return null;
        }
        return this.dbVMwarePowerSupplyConfigurationDao
                .findByVmwareConfigurationIdAndConnectType(vmwareConfigurationId, connectType);
    }

    /**
     * Only the configuration id is checked for null; a null device id is still passed to the DAO
     * query.
     */
    public List<DbVMwarePowerSupplyConfiguration> getPowerSupplysByVmwareConfigurationIdAndDeviceId(
            Long vmwareConfigurationId, Long deviceId) {
        if (vmwareConfigurationId == null) {
            return null;
        }
        return this.dbVMwarePowerSupplyConfigurationDao
                .findByVmwareConfigurationIdAndDeviceId(vmwareConfigurationId, deviceId);
    }

    /**
     * A null device id returns null without querying.
     */
    public List<DbVMwarePowerSupplyConfiguration> getPowerSupplysByDeviceId(Long deviceId) {
        if (deviceId == null) {
            return null;
        }
        return this.dbVMwarePowerSupplyConfigurationDao.findByDeviceId(deviceId);
    }

    /**
     * Returns null for a null entity; otherwise it returns what the DAO save returns.
     */
    public DbVMwarePowerSupplyConfiguration save(DbVMwarePowerSupplyConfiguration dbVMwarePowerSupplyConfiguration) {
        if (dbVMwarePowerSupplyConfiguration == null) {
            return null;
        }

        return this.dbVMwarePowerSupplyConfigurationDao.save(dbVMwarePowerSupplyConfiguration);
    }

    public List<DbVMwarePowerSupplyConfiguration> saveAll(List<DbVMwarePowerSupplyConfiguration> dbVMwarePowerSupplyConfigurationPersistentEntitys) {
        if (dbVMwarePowerSupplyConfigurationPersistentEntitys == null) {
            return null;
        }

        return this.dbVMwarePowerSupplyConfigurationDao.saveAll(dbVMwarePowerSupplyConfigurationPersistentEntitys);
    }

    /**
     * Loads the configuration's records and deletes them in a single deleteAll call. Nothing is
     * sent to the DAO when the id is null or no records exist.
     */
    public void deleteByVmwareConfigurationId(Long vmwareConfigurationId) {
        if (vmwareConfigurationId != null) {
            List<DbVMwarePowerSupplyConfiguration> powerSupplyConfigurationList = this
                    .getPowerSupplysByVmwareConfigurationId(vmwareConfigurationId);
            if (powerSupplyConfigurationList != null && !powerSupplyConfigurationList.isEmpty()) {
                this.dbVMwarePowerSupplyConfigurationDao.deleteAll(powerSupplyConfigurationList);
            }
        }
    }

    /**
     * Removes every power supply configuration, whatever VMware configuration it belongs to.
     */
    public void deleteAll() {
        this.dbVMwarePowerSupplyConfigurationDao.deleteAll();
    }

}
