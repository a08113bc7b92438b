/*
 * Manages power supply policy records per VMware configuration id through their DAO. The lookup
 * treats a configuration as having one policy and returns the first of any matches, while
 * deleteByVmwareConfigurationId removes all of them. Null ids and null entities short-circuit to
 * null or to no action.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbVMwarePowerSupplyPolicyConfigurationDao;
import com.alroza.ppbe.center.database.model.filedb.DbVMwarePowerSupplyPolicyConfiguration;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbVMwarePowerSupplyPolicyConfigurationService {

    @Autowired
    private DbVMwarePowerSupplyPolicyConfigurationDao dbVMwarePowerSupplyPolicyConfigurationDao;

    public List<DbVMwarePowerSupplyPolicyConfiguration> getAll() {
        return this.dbVMwarePowerSupplyPolicyConfigurationDao.findAll();
    }

    /**
     * Returns the first record found for the id, or null when the id is null or nothing matches;
     * any further matches are ignored.
     */
    public DbVMwarePowerSupplyPolicyConfiguration getPolicyByVmwareConfigurationId(Long vmwareConfigurationId) {
        if (vmwareConfigurationId == null) {
            return null;
        }
        List<DbVMwarePowerSupplyPolicyConfiguration> dbVMwarePowerSupplyPolicyConfigurations = this.dbVMwarePowerSupplyPolicyConfigurationDao
                .findByVmwareConfigurationId(vmwareConfigurationId);
        if (dbVMwarePowerSupplyPolicyConfigurations != null && !dbVMwarePowerSupplyPolicyConfigurations.isEmpty()) {
            return dbVMwarePowerSupplyPolicyConfigurations.get(0);
        }
        return null;
    }

    public DbVMwarePowerSupplyPolicyConfiguration save(
            DbVMwarePowerSupplyPolicyConfiguration dbVMwarePowerSupplyPolicyConfiguration) {
        if (dbVMwarePowerSupplyPolicyConfiguration == null) {
            return null;
        }

        return this.dbVMwarePowerSupplyPolicyConfigurationDao.save(dbVMwarePowerSupplyPolicyConfiguration);
    }

    /**
     * Deletes every policy for the id in one batch, so it also removes duplicates that the
     * single-record lookup would hide.
     */
    public void deleteByVmwareConfigurationId(Long vmwareConfigurationId) {
        if (vmwareConfigurationId != null) {
            List<DbVMwarePowerSupplyPolicyConfiguration> dbPoliyList = this.dbVMwarePowerSupplyPolicyConfigurationDao
                    .findByVmwareConfigurationId(vmwareConfigurationId);
            if (dbPoliyList != null && !dbPoliyList.isEmpty()) {
                this.dbVMwarePowerSupplyPolicyConfigurationDao.deleteAll(dbPoliyList);
            }
        }
    }

    /**
     * A null list returns null; an empty list is still passed to the DAO.
     */
    public List<DbVMwarePowerSupplyPolicyConfiguration> saveAll(
            List<DbVMwarePowerSupplyPolicyConfiguration> dbVMwarePowerSupplyPolicyConfigurations) {
        if (dbVMwarePowerSupplyPolicyConfigurations == null) {
            return null;
        }
        return this.dbVMwarePowerSupplyPolicyConfigurationDao.saveAll(dbVMwarePowerSupplyPolicyConfigurations);
    }

    /**
     * Removes all policy records for every configuration.
     */
    public void deleteAll() {
        this.dbVMwarePowerSupplyPolicyConfigurationDao.deleteAll();
    }

}
