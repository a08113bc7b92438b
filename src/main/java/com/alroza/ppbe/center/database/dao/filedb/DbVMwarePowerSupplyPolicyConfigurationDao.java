/*
 * Repository for DbVMwarePowerSupplyPolicyConfiguration rows, read back per VMware configuration
 * id.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbVMwarePowerSupplyPolicyConfiguration;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbVMwarePowerSupplyPolicyConfigurationDao
        extends BaseRepository<DbVMwarePowerSupplyPolicyConfiguration, Long> {
    /**
     * Returns an empty list, not null, when the configuration has no policy rows.
     */
    List<DbVMwarePowerSupplyPolicyConfiguration> findByVmwareConfigurationId(Long vmwareConfigurationId);
}
