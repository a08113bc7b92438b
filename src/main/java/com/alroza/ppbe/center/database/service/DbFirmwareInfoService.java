/*
 * Spring service that reads and saves firmware info records through the injected DAO, and can
 * index every stored record by its firmware type so callers can look up one record per type
 * without querying again.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbFirmwareInfoDao;
import com.alroza.ppbe.center.database.model.filedb.DbFirmwareInfo;
import com.alroza.ppbe.core.firmware.model.FirmwareType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbFirmwareInfoService {
    @Autowired
    private DbFirmwareInfoDao dbFirmwareInfoDao;

    public List<DbFirmwareInfo> getDbFirmwareInfos() {
        return dbFirmwareInfoDao.findAll();
    }

    /**
     * Builds the map from a single findAll call; when two records share a firmware type the later
     * one in the list overwrites the earlier, and a null or empty list yields an empty map rather
     * than null.
     */
    public Map<FirmwareType, DbFirmwareInfo> getDbFirmwareInfoMap() {
        Map<FirmwareType, DbFirmwareInfo> returnMap = new HashMap<>();

        List<DbFirmwareInfo> dbFirmwareInfoList = dbFirmwareInfoDao.findAll();
        if (dbFirmwareInfoList != null && dbFirmwareInfoList.size() > 0) {
            dbFirmwareInfoList.forEach((data) -> {
                returnMap.put(data.getFirmwareType(), data);
            });
        }

        return returnMap;
    }

    public DbFirmwareInfo getDbFirmwareInfoByFirmwareType(FirmwareType firmwareType) {
        return dbFirmwareInfoDao.findByFirmwareType(firmwareType);
    }

    public DbFirmwareInfo save(DbFirmwareInfo data) {
        return dbFirmwareInfoDao.save(data);
    }

    public void initDefaultData() {
    }
}
