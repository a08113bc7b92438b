/*
 * Repository for DbVMwareESXiHost rows, with lookups by address and by power source id plus outlet
 * id.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbVMwareESXiHostDao extends BaseRepository<DbVMwareESXiHost, Long> {
    /**
     * Because the result is a list, hosts that share an address come back together instead of
     * raising an error.
     */
    List<DbVMwareESXiHost> findByAddress(String address);

    List<DbVMwareESXiHost> findByPowerSourceIdAndPowerSourceOutletId(Long powerSourceId, Integer powerSourceOutletId);
}
