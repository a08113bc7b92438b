/*
 * Repository for DbDaisyChainGroup rows, with a derived query that returns every group whose
 * parentId equals the argument.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbDaisyChainGroup;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbDaisyChainGroupDao extends BaseRepository<DbDaisyChainGroup, Long> {
    
	List<DbDaisyChainGroup> findByParentId(Long parentId);


}
