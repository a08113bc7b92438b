/*
 * Repository for DbGroup rows, adding a query for the children of a group.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbGroup;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbGroupDao extends BaseRepository<DbGroup, Long> {
    /**
     * The query matches on the parent id; Spring Data turns a null argument into an IS NULL test,
     * so null returns the groups without a parent.
     */
    List<DbGroup> findByParentId(Long id);
}
