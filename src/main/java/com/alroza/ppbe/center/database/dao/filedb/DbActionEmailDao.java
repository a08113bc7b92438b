/*
 * Spring Data JPA repository with the inherited CRUD operations for DbActionEmail entities keyed
 * by Long.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbActionEmail;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DbActionEmailDao extends JpaRepository<DbActionEmail, Long> {}
