/*
 * Repository for DbEnergyConsumption365Days rows keyed by a nodeId and nodeType pair. It reads all
 * rows for a pair or deletes them, and the delete loads each entity before removing it.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbEnergyConsumption365Days;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbEnergyConsumption365DaysDao extends BaseRepository<DbEnergyConsumption365Days, Long>{

	List<DbEnergyConsumption365Days> findByNodeIdAndNodeType(int nodeId, int nodeType);
	
	void deleteByNodeIdAndNodeType(int nodeId, int nodeType);

}
