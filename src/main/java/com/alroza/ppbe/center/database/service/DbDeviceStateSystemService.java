/*
 * Reads, saves and deletes system device-state records, using only DbDeviceStateSystemDao. Records
 * are looked up by device id, either all at once as a map or one device at a time. Removal is by
 * row id, by a list of device ids in chunks of at most 1000 rows, or of every row.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbDeviceStateSystemDao;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateSystem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 管理系統設備狀態服務，如取得系統設備狀態、儲存系統設備狀態、刪除系統設備狀態。
 * </P>
 * 
 * **/
@Service
public class DbDeviceStateSystemService {

    @Autowired
    private DbDeviceStateSystemDao dbDeviceStateSystemDao;

    /**
     * 取得符合條件的所有系統設備狀態資訊
     * 
     * @see com.alroza.ppbe.center.database.model.filedb.DbDeviceStateSystem
     * **/
    public Map<Long, DbDeviceStateSystem> getDeviceStateSystemMap() {
        Map<Long, DbDeviceStateSystem> deviceStateSystemMap = new HashMap<>();

        dbDeviceStateSystemDao.findAll().forEach(it -> {
            // If two rows share a device id, the later one in findAll order overwrites the
            // earlier.
            deviceStateSystemMap.put(it.getDeviceId(), it);
        });

        return deviceStateSystemMap;
    }

    /**
     * 透過設備ID取得系統設備狀態
     * 
     * @param deviceId 設備ID
     * @see com.alroza.ppbe.center.database.model.filedb.DbDeviceStateSystem
     * **/
    public DbDeviceStateSystem getDeviceStateSystemByDeviceId(Long deviceId) {
        List<DbDeviceStateSystem> deviceStateSystemList = dbDeviceStateSystemDao.findByDeviceId(deviceId);

        // Only the first match is returned; an unknown device yields a new blank record, never
        // null.
        if (deviceStateSystemList != null && !deviceStateSystemList.isEmpty()) {
            return deviceStateSystemList.get(0);
        } else {
            return new DbDeviceStateSystem();
        }
    }

    /**
     * 儲存系統設備狀態
     * 
     * @param dbDeviceStateSystem 設備狀態資訊
     * @see com.alroza.ppbe.center.database.model.filedb.DbDeviceStateSystem
     * **/
    public void save(DbDeviceStateSystem dbDeviceStateSystem) {
        dbDeviceStateSystemDao.save(dbDeviceStateSystem);
    }

    /**
     * 刪除透過ID取得的系統設備狀態
     * 
     * @param id 系統設備狀態ID
     * **/
    public void delete(Long id) {
        // A null id is ignored, so nothing is deleted.
        if (id != null) {
            dbDeviceStateSystemDao.deleteById(id);
        }
    }

    /**
     * 透過設備ID刪除系統設備狀態
     * 
     * @param deviceIdList 設備ID
     * **/
    public void deleteByDeviceId(List<Long> deviceIdList) {
        if (deviceIdList != null && !deviceIdList.isEmpty()) {
            long limit = 1000;
            // Bounds the passes so the loop ends even if rows are not removed; e.g. 2500 rows
            // gives 2500/1000 + 5 = 7 passes at most.
            long loopLimit = (dbDeviceStateSystemDao.count() / limit) + 5;
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("DELETE_UPPER_LIMIT", limit);
            paramMap.put("DEVICE_ID", deviceIdList);
            String sql = "SELECT TOP :DELETE_UPPER_LIMIT * FROM DB_DEVICE_STATE_SYSTEM WHERE DEVICEID IN :DEVICE_ID";
            for (long count = 0; count < loopLimit; count++) {
                // Each pass re-runs the query for up to 1000 rows still matching; deleted rows
                // drop out, so the next pass gets the next chunk, and an empty result stops early.
                List<DbDeviceStateSystem> deviceStateSystemList = dbDeviceStateSystemDao.findListByNativeSql(sql, DbDeviceStateSystem.class, paramMap);
                if (deviceStateSystemList == null || deviceStateSystemList.isEmpty()) {
                    break;
                }
                dbDeviceStateSystemDao.deleteInBatch(deviceStateSystemList);
            }
        }
    }

    /**
     * 刪除所有系統設備狀態
     * **/
    public void deleteAll() {
        // Clears the whole table without regard to device id.
        dbDeviceStateSystemDao.deleteAllInBatch();
    }
}
