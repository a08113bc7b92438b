/*
 * Repository interface for DbVMwareCluster records keyed by Long, declaring nothing beyond
 * BaseRepository.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbVMwareCluster;
import com.alroza.ppbe.database.dao.base.BaseRepository;

public interface DbVMwareClusterDao extends BaseRepository<DbVMwareCluster, Long> {
}
