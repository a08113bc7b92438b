/*
 * JpaRepository for DbFirmwareInfo rows, adding a lookup of the row stored for a firmware type.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbFirmwareInfo;
import com.alroza.ppbe.core.firmware.model.FirmwareType;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DbFirmwareInfoDao extends JpaRepository<DbFirmwareInfo, Long> {
    /**
     * This query returns a single result: null when no row has that type, and Spring Data throws
     * if more than one row matches.
     */
    DbFirmwareInfo findByFirmwareType(FirmwareType spb102);
}
