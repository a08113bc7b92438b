/*
 * Reads, saves and deletes PDU device-state records together with the bank-status records of the
 * same device, which are handled through DbDeviceStateBankStatusService. Reads attach banks to
 * each PDU record: the map read groups them from one bulk bank map, while the single read asks for
 * that device's bank list. Writes link banks to the PDU by device id, not by the PDU row id.
 * Deletes remove bank rows before the PDU row, and the device-id delete works in chunks of at most
 * 1000 rows.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbDeviceStatePduStatusDao;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateBankStatus;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStatePduStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 管理PDU設備狀態服務，如取得PDU設備狀態、儲存PDU設備狀態、刪除PDU設備狀態。
 * </P>
 * 
 * **/
@Service
public class DbDeviceStatePduStatusService {

    @Autowired
    private DbDeviceStatePduStatusDao dbDeviceStatePduStatusDao;

    @Autowired
    private DbDeviceStateBankStatusService dbDeviceStateBankStatusService;

    /**
     * 取得符合條件的所有PDU設備狀態
     * 
     * **/
    public Map<Long, DbDeviceStatePduStatus> getDeviceStatePduStatusMap() {
        Map<Long, DbDeviceStatePduStatus> deviceStatePduStatusMap = new HashMap<>();

        // Bank statuses are loaded once as deviceId to (Integer key to bank), so each PDU needs
        // only a map lookup rather than its own query.
        Map<Long, Map<Integer, DbDeviceStateBankStatus>> deviceStateBankStatusMap = dbDeviceStateBankStatusService.getAllDeviceStateBankStatusMap();

        dbDeviceStatePduStatusDao.findAll().forEach(it -> {
            Long deviceId = it.getDeviceId();

            // 設定設備狀態資訊(Bank)
            // 取得設備(id)所對應的設備狀態Map
            Map<Integer, DbDeviceStateBankStatus> bankStatusMap = deviceStateBankStatusMap.get(deviceId);
            // A device with no bank entry keeps whatever bank list the loaded record already has;
            // no empty list is set.
            if (bankStatusMap != null) {
                List<DbDeviceStateBankStatus> dbDeviceStateBankStatusList = new ArrayList<>();
                // Only the inner map's values are copied, in that map's iteration order.
                for (Map.Entry<Integer, DbDeviceStateBankStatus> entry : bankStatusMap.entrySet()) {
                    dbDeviceStateBankStatusList.add(entry.getValue());
                }

                it.setBankList(dbDeviceStateBankStatusList);
            }
            // If two PDU rows share a device id, the one later in findAll order replaces the
            // earlier.
            deviceStatePduStatusMap.put(deviceId, it);
        });

        return deviceStatePduStatusMap;
    }

    /**
     * 透過設備ID取得符合條件的PDU狀態
     * 
     * @param deviceId 設備id
     * **/
    public DbDeviceStatePduStatus getDeviceStatePduStatusByDeviceId(Long deviceId) {
        List<DbDeviceStatePduStatus> deviceStatePduStatusList = dbDeviceStatePduStatusDao.findByDeviceId(deviceId);

        DbDeviceStatePduStatus dbDeviceStatePduStatus;
        // An unknown device yields a new blank record rather than null, and its device id is not
        // set here; with several matches only the first is used.
        if (deviceStatePduStatusList == null || deviceStatePduStatusList.isEmpty()) {
            dbDeviceStatePduStatus = new DbDeviceStatePduStatus();
        } else {
            dbDeviceStatePduStatus = deviceStatePduStatusList.get(0);
        }

        // The bank list is replaced in every case, including on the blank record.
        dbDeviceStatePduStatus.setBankList(dbDeviceStateBankStatusService.getDeviceStateBankStatusList(deviceId));

        return dbDeviceStatePduStatus;
    }

    /**
     * 儲存PDU設備狀態
     * 
     * @param dbDeviceStatePduStatus PDU狀態資訊
     * **/
    public void save(DbDeviceStatePduStatus dbDeviceStatePduStatus) {
        dbDeviceStatePduStatusDao.save(dbDeviceStatePduStatus);

        // The bank list must be non-null. Each bank is stamped with the PDU's device id before
        // saving, which ties it to this PDU.
        dbDeviceStatePduStatus.getBankList().forEach(it -> {
            it.setDeviceId(dbDeviceStatePduStatus.getDeviceId());
            dbDeviceStateBankStatusService.save(it);
        });
    }

    /**
     * 刪除PDU設備狀態
     * 
     * @param dbDeviceStatePduStatus PDU狀態資訊
     * **/
    public void delete(DbDeviceStatePduStatus dbDeviceStatePduStatus) {
        if (dbDeviceStatePduStatus != null) {
            // Banks with no id were never stored, so they are skipped; the bank list must be
            // non-null.
            dbDeviceStatePduStatus.getBankList().forEach(it -> {
                if (it.getId() != null) {
                    dbDeviceStateBankStatusService.delete(it.getId());
                }
            });
            if (dbDeviceStatePduStatus.getId() != null) {
                dbDeviceStatePduStatusDao.deleteById(dbDeviceStatePduStatus.getId());
            }
        }
    }

    /**
     * 透過設備ID刪除PDU設備狀態
     * 
     * @param deviceIdList 設備ID清單
     * **/
    public void deleteByDeviceId(List<Long> deviceIdList) {
        if (deviceIdList != null && !deviceIdList.isEmpty()) {
            long limit = 1000;
            // Caps the passes so the loop ends even if a pass deletes nothing; e.g. 2500 rows
            // gives 2500/1000 + 5 = 7 passes at most.
            long loopLimit = (dbDeviceStatePduStatusDao.count() / limit) + 5;
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("DELETE_UPPER_LIMIT", limit);
            paramMap.put("DEVICE_ID", deviceIdList);
            String sql = "SELECT TOP :DELETE_UPPER_LIMIT * FROM DB_DEVICE_STATE_PDU_STATUS WHERE DEVICEID IN :DEVICE_ID";
            for (long count = 0; count < loopLimit; count++) {
                // Each pass fetches up to 1000 rows still matching; rows deleted earlier no longer
                // match, so the next pass gets the next chunk, and an empty result ends the loop.
                List<DbDeviceStatePduStatus> deviceStatePduStatusList = dbDeviceStatePduStatusDao.findListByNativeSql(sql, DbDeviceStatePduStatus.class, paramMap);
                if (deviceStatePduStatusList == null || deviceStatePduStatusList.isEmpty()) {
                    break;
                }
                dbDeviceStatePduStatusDao.deleteInBatch(deviceStatePduStatusList);
            }
        }
    }

    public void deleteAllRelationData() {
        // Bank rows are cleared before the PDU rows.
        dbDeviceStateBankStatusService.deleteAll();
        dbDeviceStatePduStatusDao.deleteAllInBatch();
    }
}
