/*
 * Manages a device's environment record together with its contact rows, which link back by
 * environment id and also carry the device id. Reads attach the contacts found by environment id.
 * Save stores the environment first so its id can be written into each contact. Deletion removes
 * contacts before the environment, and by-device deletion delegates the contact rows to
 * DbDeviceStateEnvironmentContactService.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbDeviceStateEnvironmentContactDao;
import com.alroza.ppbe.center.database.dao.filedb.DbDeviceStateEnvironmentDao;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateEnvironment;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateEnvironmentContact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbDeviceStateEnvironmentService {

    @Autowired
    DbDeviceStateEnvironmentDao dbDeviceStateEnvironmentDao;
    @Autowired
    DbDeviceStateEnvironmentContactDao dbDeviceStateEnvironmentContactDao;

    @Autowired
    private DbDeviceStateEnvironmentContactService dbDeviceStateEnvironmentContactService;

    /**
     * Runs one contact query per environment row, so cost grows with table size. The map is keyed
     * by device id, and a later row for the same device replaces the earlier one.
     */
    public Map<Long, DbDeviceStateEnvironment> getDeviceStateEnvironmentMap(){

        Map<Long, DbDeviceStateEnvironment> map = new HashMap<>();
        dbDeviceStateEnvironmentDao.findAll().forEach(p-> {
            List<DbDeviceStateEnvironmentContact> list = dbDeviceStateEnvironmentContactDao.findByEnvironmentId(p.getId());
            p.setContactList(list);
            map.put(p.getDeviceId(), p);
        });

        return map;
    }

    /**
     * Returns null when the device has no environment row; otherwise it returns the first row with
     * its contact list filled in.
     */
    public DbDeviceStateEnvironment getDeviceStateEnvironmentByDeviceId(long deviceId){

        DbDeviceStateEnvironment environment = null;

        List<DbDeviceStateEnvironment> list = dbDeviceStateEnvironmentDao.findByDeviceId(deviceId);
        if(list != null && !list.isEmpty()) {
            environment = list.get(0);
            if(environment != null) {
                List<DbDeviceStateEnvironmentContact> contactList = dbDeviceStateEnvironmentContactDao.findByEnvironmentId(environment.getId());
                environment.setContactList(contactList);
            }
        }

        return environment;
    }

    public void save(DbDeviceStateEnvironment environment) {

        if(environment != null){

            // The id is taken from the returned entity, since contacts need it as their
            // environment id.
            DbDeviceStateEnvironment env = dbDeviceStateEnvironmentDao.save(environment);
            // The contact list must be non-null here; every contact gets the environment's device
            // id before it is saved.
            environment.getContactList().forEach(p-> {
                p.setDeviceId(environment.getDeviceId());
                p.setEnvironmentId(env.getId());
                dbDeviceStateEnvironmentContactDao.save(p);
            });
        }
    }

    public void delete(DbDeviceStateEnvironment environment) {

        if(environment != null){
            // Contacts without an id are skipped, as are environments without one.
            environment.getContactList().forEach(p->{
                if(p.getId() != null)
                    dbDeviceStateEnvironmentContactDao.deleteById(p.getId());
            });
            if(environment.getId() != null)
                dbDeviceStateEnvironmentDao.deleteById(environment.getId());
        }
    }

    public void deleteByDeviceId(List<Long> deviceIdList) {

        if(deviceIdList != null && !deviceIdList.isEmpty()) {

            // Contacts are matched by their own device id column, which save fills in, so they are
            // removed before their environments.
            dbDeviceStateEnvironmentContactService.deleteByDeviceId(deviceIdList);

            long UPPER_LIMIT = 1000L;

            long count = dbDeviceStateEnvironmentDao.count();
            long lLoopNeeded = (count / UPPER_LIMIT) + 5L ;
            String tableName = "DB_DEVICE_STATE_ENVIRONMENT";
            Map<String, Object> map = new HashMap<>();
            map.put("DELETE_UPPER_LIMIT", UPPER_LIMIT);
            map.put("DEVICE_ID", deviceIdList);
            String sql = "SELECT TOP :DELETE_UPPER_LIMIT * FROM " +
                    tableName +
                    " WHERE DEVICEID IN :DEVICE_ID";
            for (long i = 0; i < lLoopNeeded; i++) {

                List<DbDeviceStateEnvironment> list = dbDeviceStateEnvironmentDao.findListByNativeSql(sql, DbDeviceStateEnvironment.class, map);
                if (list == null || list.isEmpty()) {
                    break;
                }
                dbDeviceStateEnvironmentDao.deleteInBatch(list);
            }

        }
    }

    public void deleteAll() {

        dbDeviceStateEnvironmentDao.deleteAllInBatch();
        dbDeviceStateEnvironmentContactDao.deleteAllInBatch();
    }
}
