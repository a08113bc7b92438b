/*
 * Spring Data repository for DbEnergyOutletConsumption24Hours rows with Long keys, built on the
 * shared BaseRepository, adding one lookup by device and outlet.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbEnergyOutletConsumption24Hours;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbEnergyOutletConsumption24HoursDao extends BaseRepository<DbEnergyOutletConsumption24Hours, Long> {
    /**
     * Spring Data derives this query from the method name and matches both ids; when no row
     * matches it returns an empty list, not null.
     */
    List<DbEnergyOutletConsumption24Hours> findByDeviceIdAndOutletId(int deviceId, int outletId);
}
