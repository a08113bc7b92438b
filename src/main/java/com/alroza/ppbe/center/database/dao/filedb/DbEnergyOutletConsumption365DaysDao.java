/*
 * Spring Data repository for DbEnergyOutletConsumption365Days rows with Long keys, built on
 * BaseRepository, adding one lookup by device and outlet.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbEnergyOutletConsumption365Days;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbEnergyOutletConsumption365DaysDao extends BaseRepository<DbEnergyOutletConsumption365Days, Long> {
    /**
     * Both ids must match; when no row matches the result is an empty list.
     */
    List<DbEnergyOutletConsumption365Days> findByDeviceIdAndOutletId(int deviceId, int outletId);
}
