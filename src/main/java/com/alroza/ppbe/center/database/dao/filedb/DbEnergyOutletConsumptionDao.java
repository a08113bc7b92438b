/*
 * Spring Data repository for DbEnergyOutletConsumption rows with Long keys, built on
 * BaseRepository, adding a device-and-outlet lookup.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbEnergyOutletConsumption;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbEnergyOutletConsumptionDao extends BaseRepository<DbEnergyOutletConsumption, Long> {
    /**
     * This is a derived query on both ids; with no match it returns an empty list.
     */
    List<DbEnergyOutletConsumption> findByDeviceIdAndOutletId(int deviceId, int outletId);
}
