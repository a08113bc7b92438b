/*
 * Repository for DbVMwareShutdownCommandConfiguration rows of a VMware configuration. Its variant
 * queries keep only the rows whose shutdownActived or commandActived flag equals the given value.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownCommandConfiguration;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbVMwareShutdownCommandConfigurationDao
        extends BaseRepository<DbVMwareShutdownCommandConfiguration, Long> {
    /**
     * Returns every row of the configuration, whatever their flags.
     */
    List<DbVMwareShutdownCommandConfiguration> findByVmwareConfigurationId(Long vmwareConfigurationId);

    /**
     * Passing false returns the rows with the flag off, so this filter works in both directions.
     */
    List<DbVMwareShutdownCommandConfiguration> findByVmwareConfigurationIdAndShutdownActived(Long vmwareConfigurationId,
                                                                                             boolean shutdownActived);

    /**
     * Filters on commandActived only; shutdownActived is not checked here.
     */
    List<DbVMwareShutdownCommandConfiguration> findByVmwareConfigurationIdAndCommandActived(Long vmwareConfigurationId,
                                                                                             boolean commandActived);
}
