/*
 * Spring Data JPA repository with the inherited CRUD operations for DbActionReceiver entities
 * keyed by Long.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbActionReceiver;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DbActionReceiverDao extends JpaRepository<DbActionReceiver, Long> {}
