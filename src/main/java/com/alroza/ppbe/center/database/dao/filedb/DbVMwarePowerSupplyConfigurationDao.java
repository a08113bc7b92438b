/*
 * Repository for DbVMwarePowerSupplyConfiguration rows grouped under a VMware configuration id.
 * Queries filter one configuration by power supply id, connect type or device id, or search across
 * all configurations by device id.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbVMwarePowerSupplyConfiguration;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbVMwarePowerSupplyConfigurationDao
        extends BaseRepository<DbVMwarePowerSupplyConfiguration, Long> {
    /**
     * Returns every row of one configuration, or an empty list if it has none.
     */
    List<DbVMwarePowerSupplyConfiguration> findByVmwareConfigurationId(Long vmwareConfigurationId);

    /**
     * The power supply id is a primitive int, so it can never be null and always matches an exact
     * value.
     */
    List<DbVMwarePowerSupplyConfiguration> findByVmwareConfigurationIdAndPowerSupplyId(Long vmwareConfigurationId,
                                                                                       int powerSupplyId);

    List<DbVMwarePowerSupplyConfiguration> findByVmwareConfigurationIdAndConnectType(Long vmwareConfigurationId,
                                                                                     int connectType);

    /**
     * Searches across all configurations and returns every row that references the device.
     */
    List<DbVMwarePowerSupplyConfiguration> findByDeviceId(Long deviceId);

    /**
     * Returns only the rows that pass both the configuration filter and the device filter.
     */
    List<DbVMwarePowerSupplyConfiguration> findByVmwareConfigurationIdAndDeviceId(Long vmwareConfigurationId,
                                                                                   Long deviceId);
}
