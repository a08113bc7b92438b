/*
 * Manages device accessory environment rows along with their contact rows, and sends all contact
 * work through the contact service. Readers load environments for a device, or for a device and
 * sensor pair, attach to each one the contacts stored under the same device and sensor ids, and
 * can sort by numeric sensor id. Other readers group environments by device or key them by sensor
 * id. Saving writes the environment first and then copies its device and sensor ids onto each
 * attached contact before saving that contact. Deletion removes contacts before environments,
 * except in deleteAll, which clears the environment table first.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbDeviceAccessoryEnvironmentDao;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceAccessoryEnvironment;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceAccessoryEnvironmentContact;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbDeviceAccessoryEnvironmentService {

  @Autowired
  DbDeviceAccessoryEnvironmentDao dbDeviceAccessoryEnvironmentDao;

  @Autowired
  DbDeviceAccessoryEnvironmentContactService dbDeviceAccessoryEnvironmentContactService;

  /**
   * Rows with a null device id are skipped. After the first row of a device has been put into the
   * map, the map check skips that device's later rows, so each device is queried once through the
   * list method. Devices whose lookup returns nothing get no entry.
   */
  public Map<Long, List<DbDeviceAccessoryEnvironment>> getDeviceAccessoryEnvironmentMap(
      boolean sortSensorIdFromSmallToLarge) {
    Map<Long, List<DbDeviceAccessoryEnvironment>> accessoryEnvironments = new HashMap<>();
    dbDeviceAccessoryEnvironmentDao.findAll().forEach(deviceAccessoryEnvironment -> {
      Long deviceId = deviceAccessoryEnvironment.getDeviceId();
      if (deviceId != null && accessoryEnvironments.get(deviceId) == null) {
        List<DbDeviceAccessoryEnvironment> deviceAccessoryEnvironments =
            getDeviceAccessoryEnvironmentListByDeviceId(deviceId, sortSensorIdFromSmallToLarge);
        if (deviceAccessoryEnvironments != null && !deviceAccessoryEnvironments.isEmpty()) {
          accessoryEnvironments.put(deviceId, deviceAccessoryEnvironments);
        }
      }
    });

    return accessoryEnvironments;
  }

  public void saveAccessoryEnvironmentList(List<DbDeviceAccessoryEnvironment> dbDeviceAccessoryEnvs) {
    // Each element goes through save, so an element with a null device id is skipped on its own
    // while the rest are still written.
    for (DbDeviceAccessoryEnvironment dbDeviceAccessoryEnv : dbDeviceAccessoryEnvs) {
      save(dbDeviceAccessoryEnv);
    }
  }

  public void save(DbDeviceAccessoryEnvironment dbDeviceAccessoryEnv) {
    Long deviceId = dbDeviceAccessoryEnv.getDeviceId();
    // Without a device id, nothing is written: neither the environment nor any of its contacts.
    if (deviceId == null) {
      return;
    }

    dbDeviceAccessoryEnvironmentDao.save(dbDeviceAccessoryEnv);

    List<DbDeviceAccessoryEnvironmentContact> accessoryEnvironmentContactList =
        dbDeviceAccessoryEnv.getAccessoryEnvironmentContactList();
    if (accessoryEnvironmentContactList != null && !accessoryEnvironmentContactList.isEmpty()) {
      accessoryEnvironmentContactList.forEach(dbContact -> {
        // Contacts take their parent's device and sensor ids, so a later lookup by that pair finds
        // them again. If the sensor id is null, no contact is saved even though the environment
        // already was.
        String sensorId = dbDeviceAccessoryEnv.getSensorId();
        if (deviceId != null && sensorId != null) {
          dbContact.setDeviceId(deviceId);
          dbContact.setSensorId(sensorId);
          dbDeviceAccessoryEnvironmentContactService.save(dbContact);
        }
      });
    }
  }

  /**
   * Unlike the list method, a device with no rows yields an empty map, while a null device id
   * still yields null.
   */
  public Map<String, DbDeviceAccessoryEnvironment> getDeviceAccessoryEnvironmentMapByDeviceId(
      Long deviceId, boolean sortSensorIdFromSmallToLarge) {
    if (deviceId == null) {
      return null;
    }

    Map<String, DbDeviceAccessoryEnvironment> deviceAccessoryEnvironmentMap = new HashMap<>();
    List<DbDeviceAccessoryEnvironment> deviceAccessoryEnvironments =
        getDeviceAccessoryEnvironmentListByDeviceId(deviceId, sortSensorIdFromSmallToLarge);
    if (deviceAccessoryEnvironments == null || deviceAccessoryEnvironments.isEmpty()) {
      return deviceAccessoryEnvironmentMap;
    }

    // Keyed by sensor id, so when two environments share a sensor id the later one in the list
    // replaces the earlier one. Null sensor ids are left out.
    for (DbDeviceAccessoryEnvironment deviceAccessoryEnvironment : deviceAccessoryEnvironments) {
      String sensorId = deviceAccessoryEnvironment.getSensorId();
      if (sensorId != null) {
        deviceAccessoryEnvironmentMap.put(sensorId, deviceAccessoryEnvironment);
      }
    }

    return deviceAccessoryEnvironmentMap;
  }

  /**
   * Returns null both for a null device id and when the device has no rows.
   */
  public List<DbDeviceAccessoryEnvironment> getDeviceAccessoryEnvironmentListByDeviceId(
      Long deviceId, boolean sortSensorIdFromSmallToLarge) {
    if (deviceId == null) {
      return null;
    }

    List<DbDeviceAccessoryEnvironment> deviceAccessoryEnvironmentList =
        dbDeviceAccessoryEnvironmentDao.findByDeviceId(deviceId);
    if (deviceAccessoryEnvironmentList == null || deviceAccessoryEnvironmentList.isEmpty()) {
      return null;
    }

    // One contact query runs per environment. Rows with a null sensor id, or with no contacts
    // found, keep whatever contact list they already had.
    for (DbDeviceAccessoryEnvironment deviceAccessoryEnvironment : deviceAccessoryEnvironmentList) {
      String sensorId = deviceAccessoryEnvironment.getSensorId();
      if (sensorId != null) {
        List<DbDeviceAccessoryEnvironmentContact> dbDeviceAccessoryEnvironmentContactList =
            dbDeviceAccessoryEnvironmentContactService
                .getDeviceAccessoryEnvironmentContactListByDeviceIdAnsSensorId(deviceId, sensorId,
                    sortSensorIdFromSmallToLarge);
        if (dbDeviceAccessoryEnvironmentContactList != null
            && !dbDeviceAccessoryEnvironmentContactList.isEmpty()) {
          deviceAccessoryEnvironment.setAccessoryEnvironmentContactList(
              dbDeviceAccessoryEnvironmentContactList);
        }
      }
    }

    // Sorting happens after the contacts are attached; sensor ids "10", "2" end up as "2", "10"
    // because they are compared as ints.
    if (sortSensorIdFromSmallToLarge) {
      try {
        Collections.sort(deviceAccessoryEnvironmentList, (o1, o2) -> {
          return Integer.compare(Integer.parseInt(o1.getSensorId()),
              Integer.parseInt(o2.getSensorId()));
        });
      } catch (Exception e) {
        // non-numeric sensor ids keep the stored order
      }
    }

    return deviceAccessoryEnvironmentList;
  }

  public List<DbDeviceAccessoryEnvironment> getDeviceAccessoryEnvironmentListByDeviceIdAndSensorId(
      Long deviceId, String sensorId, boolean sortSensorIdFromSmallToLarge) {
    if (deviceId == null || sensorId == null) {
      return null;
    }

    List<DbDeviceAccessoryEnvironment> deviceAccessoryEnvironmentList =
        dbDeviceAccessoryEnvironmentDao.findByDeviceIdAndSensorId(deviceId, sensorId);
    if (deviceAccessoryEnvironmentList == null || deviceAccessoryEnvironmentList.isEmpty()) {
      return null;
    }

    // Every row here shares the same device and sensor ids, so each row triggers the same contact
    // query and gets the contacts for that pair.
    for (DbDeviceAccessoryEnvironment deviceAccessoryEnvironment : deviceAccessoryEnvironmentList) {
      List<DbDeviceAccessoryEnvironmentContact> dbDeviceAccessoryEnvironmentContactList =
          dbDeviceAccessoryEnvironmentContactService
              .getDeviceAccessoryEnvironmentContactListByDeviceIdAnsSensorId(deviceId, sensorId,
                  sortSensorIdFromSmallToLarge);
      if (dbDeviceAccessoryEnvironmentContactList != null
          && !dbDeviceAccessoryEnvironmentContactList.isEmpty()) {
        deviceAccessoryEnvironment.setAccessoryEnvironmentContactList(
            dbDeviceAccessoryEnvironmentContactList);
      }
    }

    return deviceAccessoryEnvironmentList;
  }

  public void deleteAccessoryEnvList(List<DbDeviceAccessoryEnvironment> dbDeviceAccessoryEnvs) {
    if (dbDeviceAccessoryEnvs == null || dbDeviceAccessoryEnvs.isEmpty()) {
      return;
    }

    dbDeviceAccessoryEnvs.forEach(dbDeviceAccessoryEnv -> {
      delete(dbDeviceAccessoryEnv);
    });
  }

  /**
   * Uses the contact list already attached to the object rather than querying again, so contacts
   * that were never loaded onto it are not deleted. Contacts go first, then the environment row,
   * and null ids are skipped at both steps.
   */
  public void delete(DbDeviceAccessoryEnvironment dbDeviceAccessoryEnvironment) {
    if (dbDeviceAccessoryEnvironment == null) {
      return;
    }

    List<DbDeviceAccessoryEnvironmentContact> dbDeviceAccessoryEnvironmentContactList =
        dbDeviceAccessoryEnvironment.getAccessoryEnvironmentContactList();
    if (dbDeviceAccessoryEnvironmentContactList != null
        && !dbDeviceAccessoryEnvironmentContactList.isEmpty()) {
      dbDeviceAccessoryEnvironmentContactList.forEach(contact -> {
        if (contact.getId() != null) {
          dbDeviceAccessoryEnvironmentContactService.deleteById(contact.getId());
        }
      });
    }

    if (dbDeviceAccessoryEnvironment.getId() != null) {
      dbDeviceAccessoryEnvironmentDao.deleteById(dbDeviceAccessoryEnvironment.getId());
    }
  }

  /**
   * Contacts of the listed devices are deleted first through the contact service, then the
   * environment rows in chunks.
   */
  public void deleteByDeviceId(List<Long> deviceIdList) {
    if (deviceIdList != null && !deviceIdList.isEmpty()) {
      dbDeviceAccessoryEnvironmentContactService.deleteByDeviceId(deviceIdList);
      final long DELETE_UPPER_LIMIT = 1000;
      // Round cap: 1500 rows give 1500 / 1000 + 5 = 6 rounds, and the loop ends earlier once the
      // query returns nothing.
      long loopCount = dbDeviceAccessoryEnvironmentDao.count() / DELETE_UPPER_LIMIT + 5;
      Map<String, Object> paramMap = new HashMap<>();
      paramMap.put("DELETE_UPPER_LIMIT", DELETE_UPPER_LIMIT);
      paramMap.put("DEVICE_ID", deviceIdList);
      String nativeSql =
          "SELECT TOP :DELETE_UPPER_LIMIT * FROM DB_DEVICE_ACCESSORY_ENVIRONMENT WHERE DEVICEID IN :DEVICE_ID";
			for (long count = 0; count < loopCount; count++) {
				List<DbDeviceAccessoryEnvironment> dbDeviceAccessoryEnvList =
						dbDeviceAccessoryEnvironmentDao.findListByNativeSql(nativeSql,
								DbDeviceAccessoryEnvironment.class, paramMap);

				if (dbDeviceAccessoryEnvList == null || dbDeviceAccessoryEnvList.isEmpty()) {
					break;
				}

				dbDeviceAccessoryEnvironmentDao.deleteInBatch(dbDeviceAccessoryEnvList);
			}
    }
  }

  /**
   * Both tables are cleared completely; here the environment table is cleared before the contact
   * table.
   */
  public void deleteAll() {
    dbDeviceAccessoryEnvironmentDao.deleteAllInBatch();
    dbDeviceAccessoryEnvironmentContactService.deleteAll();
  }
}
