/*
 * Repository for DbLicense rows with Long keys; it adds nothing to BaseRepository.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbLicense;
import com.alroza.ppbe.database.dao.base.BaseRepository;

public interface DbLicenseDao extends BaseRepository<DbLicense, Long> {
}
