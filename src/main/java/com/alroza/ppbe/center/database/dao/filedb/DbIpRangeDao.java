/*
 * Repository for DbIpRange rows with Long keys; it adds nothing to BaseRepository.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbIpRange;
import com.alroza.ppbe.database.dao.base.BaseRepository;

public interface DbIpRangeDao extends BaseRepository<DbIpRange, Long> {
}
