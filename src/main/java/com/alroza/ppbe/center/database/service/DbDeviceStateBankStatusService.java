/*
 * Reads, writes and deletes per-bank status rows of devices through the injected DAO, and can load
 * the whole table as a two-level map keyed by device id and then bank id. Deletion by device works
 * in batches of up to 1000 rows, repeating one native select and batch delete until nothing
 * matches.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbDeviceStateBankStatusDao;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateBankStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbDeviceStateBankStatusService {

    @Autowired
    DbDeviceStateBankStatusDao dbDeviceStateBankStatusDao;

    /**
     * Returns the row with this id, or null when the DAO finds none, so callers must check for
     * null.
     */
    public DbDeviceStateBankStatus getDeviceStateBankStatusById(Long id) {

        Optional<DbDeviceStateBankStatus> optional = dbDeviceStateBankStatusDao.findById(id);
        if(optional.isPresent()) {
            return optional.get();
        }else {
            return null;
        }
    }


    public List<DbDeviceStateBankStatus> getDeviceStateBankStatusList(Long deviceId) {

        return dbDeviceStateBankStatusDao.findByDeviceId(deviceId);
    }

    /**
     * Groups every row by device id, then by bank id; for example rows (device 7, bank 1) and
     * (device 7, bank 2) give one inner map with two entries. If two rows share a device and bank,
     * the later one in findAll order replaces the earlier.
     */
    public Map<Long, Map<Integer, DbDeviceStateBankStatus>>  getAllDeviceStateBankStatusMap(){

        Map<Long, Map<Integer, DbDeviceStateBankStatus>> map = new HashMap<>();
        dbDeviceStateBankStatusDao.findAll().forEach(p->{
            Long deviceId = p.getDeviceId();
            Map<Integer, DbDeviceStateBankStatus> innerMap = map.get(deviceId);
            if(innerMap == null){
                innerMap = new HashMap<Integer, DbDeviceStateBankStatus>();
                map.put(deviceId, innerMap);
            }
            innerMap.put(p.getBankId(), p);
        });
        return map;

    }

    public void save(DbDeviceStateBankStatus bankStatus) {

        dbDeviceStateBankStatusDao.save(bankStatus);
    }

    public void delete(Long id) {

        if(id != null)
            dbDeviceStateBankStatusDao.deleteById(id);
    }

    public void deleteByDeviceId(List<Long> deviceIdList) {

        // A null or empty list deletes nothing.
        if(deviceIdList != null && !deviceIdList.isEmpty()) {

            long UPPER_LIMIT = 1000L;

            long count = dbDeviceStateBankStatusDao.count();
            // The pass cap uses the whole-table count, not just matching rows, divided by the
            // batch size, plus five spare passes; for 2500 rows that is 2 + 5 = 7 passes of up to
            // 1000 deletions each.
            long lLoopNeeded = ( count / UPPER_LIMIT) + 5L ;
            String tableName = "DB_DEVICE_STATE_BANK_STATUS";
            Map<String, Object> map = new HashMap<>();
            map.put("DELETE_UPPER_LIMIT", UPPER_LIMIT);
            map.put("DEVICE_ID", deviceIdList);
            String sql = "SELECT TOP :DELETE_UPPER_LIMIT * FROM " +
                    tableName +
                    " WHERE DEVICEID IN :DEVICE_ID";
            for (long i = 0; i < lLoopNeeded; i++) {

                List<DbDeviceStateBankStatus> list = dbDeviceStateBankStatusDao.findListByNativeSql(sql, DbDeviceStateBankStatus.class, map);
                // An empty result means no matching rows are left, so the loop ends before the
                // cap.
                if (list == null || list.isEmpty()) {
                    break;
                }
                dbDeviceStateBankStatusDao.deleteInBatch(list);
            }
        }
    }

    public void deleteAll() {

        dbDeviceStateBankStatusDao.deleteAllInBatch();
    }
}
