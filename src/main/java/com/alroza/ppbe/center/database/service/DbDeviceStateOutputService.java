/*
 * Loads, saves and deletes output state rows, treated as one per device by the map and lookup
 * methods. Batched deletion by device repeats a native select of at most 1000 matching rows and
 * deletes each batch until none remain or the pass cap is reached.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbDeviceStateOutputDao;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateOutput;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbDeviceStateOutputService {

    @Autowired
    private DbDeviceStateOutputDao dbDeviceStateOutputDao;

    /**
     * The last row read for a device id replaces any earlier one.
     */
    public Map<Long, DbDeviceStateOutput> getDeviceStateOutputMap(){

        Map<Long, DbDeviceStateOutput> map = new HashMap<>();
        dbDeviceStateOutputDao.findAll().forEach(p-> {
            map.put(p.getDeviceId(), p);
        });

        return map;
    }

    /**
     * Returns the first stored row or, when there is none, a new unsaved output rather than null.
     */
    public DbDeviceStateOutput getDeviceStateOutputByDeviceId(Long deviceId){

        DbDeviceStateOutput output;

        List<DbDeviceStateOutput> list = dbDeviceStateOutputDao.findByDeviceId(deviceId);
        if(list != null && !list.isEmpty()) {
            output = list.get(0);
        } else {
            output = new DbDeviceStateOutput();
        }

        return output;
    }

    public void save(DbDeviceStateOutput output) {

        dbDeviceStateOutputDao.save(output);
    }

    public void delete(Long id) {

        // A null id is skipped instead of being passed to the DAO.
        if(id != null)
            dbDeviceStateOutputDao.deleteById(id);
    }

    public void deleteByDeviceId(List<Long> deviceIdList) {

        if(deviceIdList != null && !deviceIdList.isEmpty()) {
            long UPPER_LIMIT = 1000L;

            long count = dbDeviceStateOutputDao.count();
            // For 999 rows the cap is 0 + 5 = 5 passes; for 12000 it is 12 + 5 = 17.
            long lLoopNeeded = (count / UPPER_LIMIT) + 5L ;
            String tableName = "DB_DEVICE_STATE_OUTPUT";
            Map<String, Object> map = new HashMap<>();
            map.put("DELETE_UPPER_LIMIT", UPPER_LIMIT);
            map.put("DEVICE_ID", deviceIdList);
            String sql = "SELECT TOP :DELETE_UPPER_LIMIT * FROM " +
                    tableName +
                    " WHERE DEVICEID IN :DEVICE_ID";
            for (long i = 0; i < lLoopNeeded; i++) {

                List<DbDeviceStateOutput> list = dbDeviceStateOutputDao.findListByNativeSql(sql, DbDeviceStateOutput.class, map);
                // A null or empty result means no matching rows are left.
                if (list == null || list.isEmpty()) {
                    break;
                }
                dbDeviceStateOutputDao.deleteInBatch(list);
            }
        }
    }

    public void deleteAll() {

        dbDeviceStateOutputDao.deleteAllInBatch();
    }
}
