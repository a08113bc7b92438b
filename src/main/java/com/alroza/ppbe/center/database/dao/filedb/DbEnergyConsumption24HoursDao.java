/*
 * Repository for DbEnergyConsumption24Hours rows keyed by a nodeId and nodeType pair. It reads all
 * rows for a pair or deletes them, and the delete loads each entity before removing it.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbEnergyConsumption24Hours;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbEnergyConsumption24HoursDao extends BaseRepository<DbEnergyConsumption24Hours, Long>{

	List<DbEnergyConsumption24Hours> findByNodeIdAndNodeType(int nodeId, int nodeType);
	
	void deleteByNodeIdAndNodeType(int nodeId, int nodeType);
	
}
