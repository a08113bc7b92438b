/*
 * Spring Data JPA repository with the inherited CRUD operations for DbActionLogSetting entities
 * keyed by Long.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbActionLogSetting;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DbActionLogSettingDao extends JpaRepository<DbActionLogSetting, Long> {}
