/*
 * Repository for DbVMwareVCenter rows, adding a lookup by address that returns every match as a
 * list.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbVMwareVCenter;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbVMwareVCenterDao extends BaseRepository<DbVMwareVCenter, Long> {
    List<DbVMwareVCenter> findByAddress(String address);
}
