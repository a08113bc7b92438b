/*
 * Spring service over the firmware update log DAO that lists, saves and fetches logs, with
 * per-device queries ordered by id descending so the newest entry comes first.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbFirmwareUpdateLogDao;
import com.alroza.ppbe.center.database.model.filedb.DbFirmwareUpdateLog;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbFirmwareUpdateLogService {
    @Autowired
    private DbFirmwareUpdateLogDao dbFirmwareUpdateLogDao;

    public List<DbFirmwareUpdateLog> getDbFirmwareUpdateLogs() {
        return dbFirmwareUpdateLogDao.findAll();
    }

    /**
     * Relies on the DAO ordering by id descending, so element 0 is the entry with the highest id
     * for the device; returns null when the list is null or empty, so callers must check for null.
     */
    public DbFirmwareUpdateLog getLastFirmwareUpdateLog(Long deviceId) {
        List<DbFirmwareUpdateLog> firmwareUpdateLogList = dbFirmwareUpdateLogDao.findByDeviceIdOrderByIdDesc(deviceId);
        if (firmwareUpdateLogList != null && firmwareUpdateLogList.size() > 0) {
            return firmwareUpdateLogList.get(0);
        }
        return null;
    }

    public List<DbFirmwareUpdateLog> getFirmwareUpdateLogsByDeviceId(Long deviceId) {
        return dbFirmwareUpdateLogDao.findByDeviceIdOrderByIdDesc(deviceId);
    }

    public DbFirmwareUpdateLog save(DbFirmwareUpdateLog dbFirmwareUpdateLog) {
        return dbFirmwareUpdateLogDao.save(dbFirmwareUpdateLog);
    }

    public void initDefaultData() {
    }
}
