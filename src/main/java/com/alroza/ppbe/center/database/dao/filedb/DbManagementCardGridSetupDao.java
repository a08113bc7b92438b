/*
 * JpaRepository for DbManagementCardGridSetup rows with Long keys; callers use only the inherited
 * CRUD methods.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbManagementCardGridSetup;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DbManagementCardGridSetupDao extends JpaRepository<DbManagementCardGridSetup, Long> {
}
