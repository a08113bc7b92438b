/*
 * Repository for DbVMwareVApp rows, looked up by id, by cluster or by ESXi host.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbVMwareVApp;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;
import java.util.Optional;

public interface DbVMwareVAppDao extends BaseRepository<DbVMwareVApp, Long> {
    /**
     * Redeclares the inherited findById with the same contract: it returns an empty Optional when
     * no row has this id.
     */
    @Override
    Optional<DbVMwareVApp> findById(Long vappId);

    List<DbVMwareVApp> findByClusterId(Long clusterId);

    /**
     * Returns the vApps linked to one ESXi host id, or an empty list when there are none.
     */
    List<DbVMwareVApp> findByEsxiHostId(Long esxiHostId);
}
