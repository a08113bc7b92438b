/*
 * Repository for DbVMwareConfiguration rows with Long keys; it adds nothing to BaseRepository.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbVMwareConfiguration;
import com.alroza.ppbe.database.dao.base.BaseRepository;

public interface DbVMwareConfigurationDao extends BaseRepository<DbVMwareConfiguration, Long> {
}
