/*
 * Manages a device's ATS source record and its status rows; statuses are tied to the source only
 * through the shared device id, not through the source's id. Reads fetch statuses by device id and
 * attach them when the DAO returns a list. Save stamps each status with the source's device id and
 * stores statuses before the source. Both delete paths remove statuses first, then sources.
 * DbDeviceStateInputService drives all of these calls when it handles an input record.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbDeviceStateInputAtsSourceDao;
import com.alroza.ppbe.center.database.dao.filedb.DbDeviceStateInputAtsSourceStatusDao;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInputAtsSource;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInputAtsSourceStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbDeviceStateInputAtsSourceService {

    @Autowired
    private DbDeviceStateInputAtsSourceDao dbDeviceStateInputAtsSourceDao;
    @Autowired
    private DbDeviceStateInputAtsSourceStatusDao dbDeviceStateInputAtsSourceStatusDao;

    /**
     * Issues one status query per source row. The map is keyed by device id, so of several sources
     * for one device the last read wins.
     */
    public Map<Long, DbDeviceStateInputAtsSource> getDeviceStateInputAtsSourceMap(){

        Map<Long, DbDeviceStateInputAtsSource> map = new HashMap<>();
        dbDeviceStateInputAtsSourceDao.findAll().forEach(p-> {
            List<DbDeviceStateInputAtsSourceStatus> list = dbDeviceStateInputAtsSourceStatusDao.findByDeviceId(p.getDeviceId());
            // A null list leaves whatever status list the entity already holds.
            if(list != null)
                p.setSourceStatusList(list);
            map.put(p.getDeviceId(), p);
        });

        return map;
    }

    /**
     * Returns null when no source row exists for the device; with several rows the first one is
     * used.
     */
    public DbDeviceStateInputAtsSource getDeviceStateInputAtsSourceByDeviceId(Long deviceId){

        DbDeviceStateInputAtsSource source = null;
        List<DbDeviceStateInputAtsSource> list = dbDeviceStateInputAtsSourceDao.findByDeviceId(deviceId);
        if(list != null && !list.isEmpty()) {
            source = list.get(0);
            List<DbDeviceStateInputAtsSourceStatus> statusList = dbDeviceStateInputAtsSourceStatusDao.findByDeviceId(deviceId);
            if(statusList != null)
                source.setSourceStatusList(statusList);
        }

        return source;
    }

    public void save(DbDeviceStateInputAtsSource source) {

        // A null source is ignored, but a non-null one needs a non-null status list.
        if(source != null){

            source.getSourceStatusList().forEach(p->{
                // The device id is copied down so later lookups by device find these statuses.
                p.setDeviceId(source.getDeviceId());
                dbDeviceStateInputAtsSourceStatusDao.save(p);
            });
            dbDeviceStateInputAtsSourceDao.save(source);
        }
    }

    public void delete(DbDeviceStateInputAtsSource source) {

        if(source != null){
            // Only rows with an id are deleted by id; statuses and sources without one are
            // skipped.
            source.getSourceStatusList().forEach(p->{
                if(p.getId() != null)
                    dbDeviceStateInputAtsSourceStatusDao.deleteById(p.getId());
            });
            if(source.getId() != null)
                dbDeviceStateInputAtsSourceDao.deleteById(source.getId());
        }
    }

    public void deleteByDeviceId(List<Long> deviceIdList) {

        if(deviceIdList != null && !deviceIdList.isEmpty()) {
            /* Delete status table first */
            long UPPER_LIMIT = 1000L;

            // Each table gets its own pass cap from its own row count; for example, 3200 status
            // rows give 3 + 5 = 8 passes of up to 1000.
            long count = dbDeviceStateInputAtsSourceStatusDao.count();
            long lLoopNeeded = (count / UPPER_LIMIT) + 5L;
            String tableName = "DB_DEVICE_STATE_INPUT_ATS_SOURCE_STATUS";
            Map<String, Object> map = new HashMap<>();
            map.put("DELETE_UPPER_LIMIT", UPPER_LIMIT);
            map.put("DEVICE_ID", deviceIdList);
            String sql = "SELECT TOP :DELETE_UPPER_LIMIT * FROM " +
                    tableName +
                    " WHERE DEVICEID IN :DEVICE_ID";
            for (long i = 0; i < lLoopNeeded; i++) {

                List<DbDeviceStateInputAtsSourceStatus> list = dbDeviceStateInputAtsSourceStatusDao.findListByNativeSql(sql, DbDeviceStateInputAtsSourceStatus.class, map);
                if (list == null || list.isEmpty()) {
                    break;
                }
                dbDeviceStateInputAtsSourceStatusDao.deleteInBatch(list);
            }

            /* Delete Ats source */

            UPPER_LIMIT = 1000L;

            count = dbDeviceStateInputAtsSourceDao.count();
            lLoopNeeded = (count / UPPER_LIMIT) + 5L ;
            tableName = "DB_DEVICE_STATE_INPUT_ATS_SOURCE";
            // The parameter map is rebuilt for the source table with the same limit and device
            // list.
            map = new HashMap<>();
            map.put("DELETE_UPPER_LIMIT", UPPER_LIMIT);
            map.put("DEVICE_ID", deviceIdList);
            sql = "SELECT TOP :DELETE_UPPER_LIMIT * FROM " +
                    tableName +
                    " WHERE DEVICEID IN :DEVICE_ID";
            for (long i = 0; i < lLoopNeeded; i++) {

                List<DbDeviceStateInputAtsSource> list = dbDeviceStateInputAtsSourceDao.findListByNativeSql(sql, DbDeviceStateInputAtsSource.class, map);
                if (list == null || list.isEmpty()) {
                    break;
                }
                dbDeviceStateInputAtsSourceDao.deleteInBatch(list);
            }

        }
    }

    public void deleteAll() {

        dbDeviceStateInputAtsSourceDao.deleteAllInBatch();
        dbDeviceStateInputAtsSourceStatusDao.deleteAllInBatch();
    }
}
