/*
 * JpaRepository for DbFirmwareUpdateLog rows, adding a query for one device's history.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbFirmwareUpdateLog;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DbFirmwareUpdateLogDao extends JpaRepository<DbFirmwareUpdateLog, Long> {
    /**
     * Rows come back with the highest id first, so element 0 is the most recently inserted row;
     * the list is empty when the device has none.
     */
    List<DbFirmwareUpdateLog> findByDeviceIdOrderByIdDesc(Long deviceId);
}
