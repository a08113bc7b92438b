/*
 * Spring Data JPA repository with the inherited CRUD operations for DbActionSms entities keyed by
 * Long.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbActionSms;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DbActionSmsDao extends JpaRepository<DbActionSms, Long> {}
