/*
 * Spring Data JPA repository with the inherited CRUD operations for DbActionBroadcast entities
 * keyed by Long.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbActionBroadcast;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DbActionBroadcastDao extends JpaRepository<DbActionBroadcast, Long> {}
