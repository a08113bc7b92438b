/*
 * Loads, saves and deletes battery state rows, one per device as read here: the map and single
 * lookups both treat device id as the key. Deletion by device uses the same batched native
 * select-then-delete loop as the other device-state services.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbDeviceStateBatteryDao;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateBattery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbDeviceStateBatteryService {

    @Autowired
    private DbDeviceStateBatteryDao dbDeviceStateBatteryDao;

    /**
     * Keys every row by device id; if several rows share one device, the last in findAll order
     * wins.
     */
    public Map<Long, DbDeviceStateBattery> getDeviceStateBatteryMap(){

        Map<Long, DbDeviceStateBattery> map = new HashMap<>();
        dbDeviceStateBatteryDao.findAll().forEach(p-> {
            map.put(p.getDeviceId(), p);
        });

        return map;
    }

    /**
     * Never returns null: with no row it hands back a new, unsaved battery object, and with
     * several it takes the first the DAO returns.
     */
    public DbDeviceStateBattery getDeviceStateBatteryByDeviceId(Long deviceId){

        DbDeviceStateBattery battery;

        List<DbDeviceStateBattery> list = dbDeviceStateBatteryDao.findByDeviceId(deviceId);
        if(list == null || list.isEmpty()){
            battery = new DbDeviceStateBattery();
        }else{
            battery = list.get(0);
        }

        return battery;
    }

    public void save(DbDeviceStateBattery input) {

        dbDeviceStateBatteryDao.save(input);
    }

    public void delete(Long id) {

        if(id != null)
            dbDeviceStateBatteryDao.deleteById(id);
    }

    public void deleteByDeviceId(List<Long> deviceIdList) {

        if(deviceIdList != null && !deviceIdList.isEmpty()) {
            long UPPER_LIMIT = 1000L;

            long count = dbDeviceStateBatteryDao.count();
            long lLoopNeeded = (count / UPPER_LIMIT) + 5L ;
            String tableName = "DB_DEVICE_STATE_BATTERY";
            Map<String, Object> map = new HashMap<>();
            map.put("DELETE_UPPER_LIMIT", UPPER_LIMIT);
            map.put("DEVICE_ID", deviceIdList);
            String sql = "SELECT TOP :DELETE_UPPER_LIMIT * FROM " +
                    tableName +
                    " WHERE DEVICEID IN :DEVICE_ID";
            // Each pass re-runs the same select, which finds the next batch of up to 1000 rows
            // because the earlier batch is gone; an empty result ends the loop before the cap.
            for (long i = 0; i < lLoopNeeded; i++) {

                List<DbDeviceStateBattery> list = dbDeviceStateBatteryDao.findListByNativeSql(sql, DbDeviceStateBattery.class, map);
                if (list == null || list.isEmpty()) {
                    break;
                }
                dbDeviceStateBatteryDao.deleteInBatch(list);
            }
        }
    }

    public void deleteAll() {

        dbDeviceStateBatteryDao.deleteAllInBatch();
    }
}
