/*
 * JpaRepository for DbEnergySetting rows with Long keys; it declares no queries beyond the
 * inherited CRUD methods.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbEnergySetting;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DbEnergySettingDao extends JpaRepository<DbEnergySetting, Long> {
}
