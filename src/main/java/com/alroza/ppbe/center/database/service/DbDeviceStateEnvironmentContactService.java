/*
 * Saves and deletes contact rows that belong to a device's environment record, and removes all
 * contacts of given devices in batches. DbDeviceStateEnvironmentService calls deleteByDeviceId
 * before deleting environment rows, so the contacts go first.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbDeviceStateEnvironmentContactDao;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateEnvironmentContact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbDeviceStateEnvironmentContactService {

    @Autowired
    DbDeviceStateEnvironmentContactDao dbDeviceStateEnvironmentContactDao;

    /**
     * Returns what the DAO save returns rather than the argument.
     */
    public DbDeviceStateEnvironmentContact save(DbDeviceStateEnvironmentContact dbDeviceStateEnvironmentContact) {

        return dbDeviceStateEnvironmentContactDao.save(dbDeviceStateEnvironmentContact);
    }

    /**
     * Does nothing for a null contact or one whose id is null.
     */
    public void delete(DbDeviceStateEnvironmentContact contact) {

        if(contact != null && contact.getId() != null)
            dbDeviceStateEnvironmentContactDao.deleteById(contact.getId());
    }

    public void deleteByDeviceId(List<Long> deviceIdList) {

        if(deviceIdList != null && !deviceIdList.isEmpty()) {
            long UPPER_LIMIT = 1000L;

            long count = dbDeviceStateEnvironmentContactDao.count();
            // The pass cap is table count / 1000 + 5; with 0 rows that is still 5, but the first
            // empty select breaks out at once.
            long lLoopNeeded = (count / UPPER_LIMIT) + 5L ;
            String tableName = "DB_DEVICE_STATE_ENVIRONMENT_CONTACT";
            Map<String, Object> map = new HashMap<>();
            map.put("DELETE_UPPER_LIMIT", UPPER_LIMIT);
            map.put("DEVICE_ID", deviceIdList);
            String sql = "SELECT TOP :DELETE_UPPER_LIMIT * FROM " +
                    tableName +
                    " WHERE DEVICEID IN :DEVICE_ID";
            for (long i = 0; i < lLoopNeeded; i++) {

                List<DbDeviceStateEnvironmentContact> list = dbDeviceStateEnvironmentContactDao.findListByNativeSql(sql, DbDeviceStateEnvironmentContact.class, map);
                if (list == null || list.isEmpty()) {
                    break;
                }
                dbDeviceStateEnvironmentContactDao.deleteInBatch(list);
            }
        }
    }
}
