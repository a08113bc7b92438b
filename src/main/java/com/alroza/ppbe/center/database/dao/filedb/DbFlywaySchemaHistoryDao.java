/*
 * JpaRepository over DbFlywaySchemaHistory rows; its key type is Integer, unlike the Long keys of
 * every other repository here.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbFlywaySchemaHistory;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DbFlywaySchemaHistoryDao extends JpaRepository<DbFlywaySchemaHistory, Integer> {
}
