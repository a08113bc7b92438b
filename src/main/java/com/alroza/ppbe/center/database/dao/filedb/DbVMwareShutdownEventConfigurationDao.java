/*
 * Repository for DbVMwareShutdownEventConfiguration rows of a VMware configuration, readable in
 * full or limited to one connect type.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownEventConfiguration;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbVMwareShutdownEventConfigurationDao
        extends BaseRepository<DbVMwareShutdownEventConfiguration, Long> {
    /**
     * Returns every event row of the configuration, or an empty list when there are none.
     */
    List<DbVMwareShutdownEventConfiguration> findByVmwareConfigurationId(Long vmwareConfigurationId);

    /**
     * connectType is a primitive int, so rows match on an exact value, and callers cannot ask for
     * rows that have no connect type.
     */
    List<DbVMwareShutdownEventConfiguration> findByVmwareConfigurationIdAndConnectType(Long vmwareConfigurationId,
                                                                                       int connectType);
}
