/*
 * Repository for DbVMwareStorage rows, adding a lookup by power source id and outlet id.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbVMwareStorage;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbVMwareStorageDao extends BaseRepository<DbVMwareStorage, Long> {
    /**
     * A null powerSourceId or outlet id becomes an IS NULL match.
     */
    List<DbVMwareStorage> findByPowerSourceIdAndPowerSourceOutletId(Long powerSourceId, Integer powerSourceOutletId);
}
