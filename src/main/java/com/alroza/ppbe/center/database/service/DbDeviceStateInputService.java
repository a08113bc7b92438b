/*
 * Assembles a device's input state from its input row plus the ATS source record handled by
 * DbDeviceStateInputAtsSourceService, and writes and deletes the two together. Reads load the
 * source separately and attach it. Save and delete handle the source before the input row, and
 * by-device and full deletions also clear source data first.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbDeviceStateInputDao;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInput;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInputAtsSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbDeviceStateInputService {

    @Autowired
    private DbDeviceStateInputDao dbDeviceStateInputDao;

    @Autowired
    private DbDeviceStateInputAtsSourceService dbDeviceStateInputAtsSourceService;

    /**
     * The source map is loaded once up front and looked up per input by device id; inputs without
     * a source keep whatever atsSource they already had.
     */
    public Map<Long, DbDeviceStateInput> getDeviceStateInputMap(){

        Map<Long, DbDeviceStateInput> map = new HashMap<>();
        Map<Long, DbDeviceStateInputAtsSource> sourceMap = dbDeviceStateInputAtsSourceService.getDeviceStateInputAtsSourceMap();
        dbDeviceStateInputDao.findAll().forEach(p-> {

            DbDeviceStateInputAtsSource source = sourceMap.get(p.getDeviceId());
            if(source != null){
                p.setAtsSource(source);
            }

            map.put(p.getDeviceId(), p);
        });

        return map;
    }

    /**
     * Never returns null: without a stored row it returns a new input, and it still attaches any
     * source found for the device id.
     */
    public DbDeviceStateInput getDeviceStateInputByDeviceId(Long deviceId){

        DbDeviceStateInput input = null;
        List<DbDeviceStateInput> list = dbDeviceStateInputDao.findByDeviceId(deviceId);
        if(list != null && !list.isEmpty()) {
            input = list.get(0);
        } else {
            input = new DbDeviceStateInput();
        }
        DbDeviceStateInputAtsSource source = dbDeviceStateInputAtsSourceService.getDeviceStateInputAtsSourceByDeviceId(deviceId);
        if(source != null){
            input.setAtsSource(source);
        }

        return input;
    }

    public void save(DbDeviceStateInput input) {

        // The input must carry a non-null ATS source; it is given the input's device id so the
        // source and its statuses are saved under that device.
        input.getAtsSource().setDeviceId(input.getDeviceId());
        dbDeviceStateInputAtsSourceService.save(input.getAtsSource());
        dbDeviceStateInputDao.save(input);
    }

    public void delete(DbDeviceStateInput input) {

        if(input != null) {
            DbDeviceStateInputAtsSource atsSource = input.getAtsSource();
            // The source service ignores a null source, so inputs without one still reach the id
            // check below.
            dbDeviceStateInputAtsSourceService.delete(atsSource);
            if(input.getId() != null)
                dbDeviceStateInputDao.deleteById(input.getId());
        }
    }

    public void deleteByDeviceId(List<Long> deviceIdList) {

        if(deviceIdList != null && !deviceIdList.isEmpty()) {
            // ATS statuses and sources for these devices are deleted before the input rows.
            dbDeviceStateInputAtsSourceService.deleteByDeviceId(deviceIdList);

            long UPPER_LIMIT = 1000L;

            long count = dbDeviceStateInputDao.count();
            long lLoopNeeded = (count / UPPER_LIMIT) + 5L ;
            String tableName = "DB_DEVICE_STATE_INPUT";
            Map<String, Object> map = new HashMap<>();
            map.put("DELETE_UPPER_LIMIT", UPPER_LIMIT);
            map.put("DEVICE_ID", deviceIdList);
            String sql = "SELECT TOP :DELETE_UPPER_LIMIT * FROM " +
                    tableName +
                    " WHERE DEVICEID IN :DEVICE_ID";
            for (long i = 0; i < lLoopNeeded; i++) {

                List<DbDeviceStateInput> list = dbDeviceStateInputDao.findListByNativeSql(sql, DbDeviceStateInput.class, map);
                if (list == null || list.isEmpty()) {
                    break;
                }
                dbDeviceStateInputDao.deleteInBatch(list);
            }

        }
    }

    /**
     * Clears both ATS tables through the source service, then all input rows, with no per-device
     * filter.
     */
    public void deleteAllRelationData() {

        dbDeviceStateInputAtsSourceService.deleteAll();
        dbDeviceStateInputDao.deleteAllInBatch();
    }
}
