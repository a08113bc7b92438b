/*
 * Repository for DbSNMPSetting rows with Long keys; it adds nothing to BaseRepository.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbSNMPSetting;
import com.alroza.ppbe.database.dao.base.BaseRepository;

public interface DbSNMPDao extends BaseRepository<DbSNMPSetting, Long> {
}
