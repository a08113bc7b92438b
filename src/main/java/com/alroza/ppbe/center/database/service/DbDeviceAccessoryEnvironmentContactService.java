/*
 * Spring service over the environment-contact DAO that reads contacts for a device and sensor
 * pair, optionally sorted by numeric sensor id. It also saves and deletes single contacts, deletes
 * by a list of device ids in chunks of up to 1000 rows, and clears the whole table.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbDeviceAccessoryEnvironmentContactDao;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceAccessoryEnvironmentContact;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbDeviceAccessoryEnvironmentContactService {

  @Autowired
  DbDeviceAccessoryEnvironmentContactDao dbDeviceAccessoryEnvironmentContactDao;

  /**
   * Returns null, not an empty list, when either id is null, and the DAO result is returned as is
   * when sorting is off.
   */
  public List<DbDeviceAccessoryEnvironmentContact> getDeviceAccessoryEnvironmentContactListByDeviceIdAnsSensorId(
      Long deviceId, String sensorId, boolean sortSensorIdFromSmallToLarge) {
    if (deviceId == null || sensorId == null) {
      return null;
    }

    List<DbDeviceAccessoryEnvironmentContact> contactList =
        dbDeviceAccessoryEnvironmentContactDao.findByDeviceIdAndSensorId(deviceId, sensorId);
    if (contactList != null && !contactList.isEmpty() && sortSensorIdFromSmallToLarge) {
      try {
        // Sensor ids are compared as parsed ints, so "2" sorts before "10", unlike plain string
        // order.
        Collections.sort(contactList, (o1, o2) -> {
          return Integer.compare(Integer.parseInt(o1.getSensorId()),
              Integer.parseInt(o2.getSensorId()));
        });
      } catch (Exception e) {
        // non-numeric sensor ids keep the stored order
      }
    }
    return contactList;
  }

  public DbDeviceAccessoryEnvironmentContact save(
      DbDeviceAccessoryEnvironmentContact accessoryEnvironmentContact) {
    // A null contact returns null without touching the DAO; otherwise the result is whatever the
    // DAO save returns.
    if (accessoryEnvironmentContact != null) {
      return dbDeviceAccessoryEnvironmentContactDao.save(accessoryEnvironmentContact);
    }
    return null;
  }

  public void deleteById(Long id) {
    // Null ids are skipped.
    if (id != null) {
      dbDeviceAccessoryEnvironmentContactDao.deleteById(id);
    }
  }

  public void deleteByDeviceId(List<Long> deviceIdList) {
    if (deviceIdList != null && !deviceIdList.isEmpty()) {
      final long DELETE_UPPER_LIMIT = 1000;
      // Round cap: 4200 rows give 4200 / 1000 + 5 = 9 rounds of at most 1000 deletions each.
      long loopCount = dbDeviceAccessoryEnvironmentContactDao.count() / DELETE_UPPER_LIMIT + 5;
      Map<String, Object> paramMap = new HashMap<>();
      paramMap.put("DELETE_UPPER_LIMIT", DELETE_UPPER_LIMIT);
      paramMap.put("DEVICE_ID", deviceIdList);
      String nativeSql =
          "SELECT TOP :DELETE_UPPER_LIMIT * FROM DB_DEVICE_ACCESSORY_ENVIRONMENT_CONTACT WHERE DEVICEID IN :DEVICE_ID";
			// Each round re-queries with the same parameters; rows deleted earlier no longer
			// match, and an empty or null result ends the loop early.
			for (long count = 0; count < loopCount; count++) {
				List<DbDeviceAccessoryEnvironmentContact> dbDeviceAccessoryEnvContactList =
						dbDeviceAccessoryEnvironmentContactDao.findListByNativeSql(nativeSql,
								DbDeviceAccessoryEnvironmentContact.class, paramMap);

				if (dbDeviceAccessoryEnvContactList == null || dbDeviceAccessoryEnvContactList.isEmpty()) {
					break;
				}

				dbDeviceAccessoryEnvironmentContactDao.deleteInBatch(dbDeviceAccessoryEnvContactList);
			}
    }
  }

  public void deleteAll() {
    // deleteAllInBatch removes all rows in one bulk statement without loading them as entities
    // first.
    dbDeviceAccessoryEnvironmentContactDao.deleteAllInBatch();
  }
}
