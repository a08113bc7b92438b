/*
 * Repository of DbAction rows keyed by Long. The derived query returns one category's actions
 * sorted by actionId, or an empty list when none match.
 */
package com.alroza.ppbe.database.dao.filedb;

import com.alroza.ppbe.core.event.EventCategory2;
import com.alroza.ppbe.database.dao.base.BaseRepository;
import com.alroza.ppbe.database.model.filedb.DbAction;

import java.util.List;

import org.springframework.data.jpa.repository.EntityGraph;

public interface DbActionsDao extends BaseRepository<DbAction, Long> {

	// the four parts in the same query
	@EntityGraph(attributePaths = {"shutdown", "broadcast", "email", "command"})
	List<DbAction> findByCategoryOrderByActionId(EventCategory2 category);
}
