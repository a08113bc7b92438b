/*
 * JpaRepository for DbSystemPreference rows with Long keys; it has only the inherited CRUD
 * methods.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbSystemPreference;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DbSystemPreferenceDao extends JpaRepository<DbSystemPreference, Long> {
}
