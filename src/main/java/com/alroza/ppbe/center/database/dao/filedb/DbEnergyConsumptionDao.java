/*
 * Repository for DbEnergyConsumption rows keyed by a nodeId and nodeType pair, offering a list
 * read and a derived delete for that same pair.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbEnergyConsumption;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbEnergyConsumptionDao extends BaseRepository<DbEnergyConsumption, Long>{

	List<DbEnergyConsumption> findByNodeIdAndNodeType(int nodeId, int nodeType);
	
	void deleteByNodeIdAndNodeType(int nodeId, int nodeType);

}
