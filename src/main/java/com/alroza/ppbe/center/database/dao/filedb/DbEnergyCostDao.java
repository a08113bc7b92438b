/*
 * Spring Data JPA repository with the inherited CRUD operations for DbEnergyCost entities keyed by
 * Long.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbEnergyCost;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DbEnergyCostDao extends JpaRepository<DbEnergyCost, Long> {}
