/*
 * JpaRepository for DbUserActionLogFilter rows with Long keys; it has only the inherited CRUD
 * methods.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbUserActionLogFilter;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DbUserActionLogFilterDao extends JpaRepository<DbUserActionLogFilter, Long> {

}
