/*
 * Spring service over the device-load DAO. It offers lookups by id, device, uid, address, outlet
 * and power supply; builds whole-table maps keyed by load id, device id, or device and outlet;
 * filters ESXIHOST and STORAGE loads; saves and deletes loads; and resets the identity sequence of
 * DB_DEVICE_LOAD. The map builders each read the full table with findAll and group the rows in
 * memory.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;
import com.alroza.ppbe.center.database.dao.filedb.DbDeviceLoadDao;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.database.config.DatabaseWhiteList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DbDeviceLoadService {

  @Autowired
  DbDeviceLoadDao dbDeviceLoadDao;

  /**
   * Keyed by load id, so the whole table is held in memory at once.
   */
  public Map<Long, DbDeviceLoad> getDeviceLoadMap() {
    Map<Long, DbDeviceLoad> loadMap = new HashMap<>();
    dbDeviceLoadDao.findAll().forEach(load -> {
      loadMap.put(load.getId(), load);
    });
    return loadMap;
  }

  /**
   * Groups loads by device id; a null device id becomes its own key.
   */
  public Map<Long, List<DbDeviceLoad>> getAllDeviceLoadList() {
    Map<Long, List<DbDeviceLoad>> loadMap = new HashMap<>();
    dbDeviceLoadDao.findAll().forEach(load -> {
      Long deviceId = load.getDeviceId();
      List<DbDeviceLoad> loadList = loadMap.get(deviceId);
      if (loadList == null) {
        loadList = new ArrayList<>();
        loadMap.put(deviceId, loadList);
      }
      loadList.add(load);
    });
    return loadMap;
  }

  /**
   * Two-level map from device id to outlet id to load. If two loads of one device share an outlet
   * id, the one later in findAll order replaces the earlier.
   */
  public Map<Long, Map<Integer, DbDeviceLoad>> getAllDeviceLoadMapWithDeviceId() {
    Map<Long, Map<Integer, DbDeviceLoad>> loadMap = new HashMap<>();
    dbDeviceLoadDao.findAll().forEach(load -> {
      Long deviceId = load.getDeviceId();
      Map<Integer, DbDeviceLoad> map = loadMap.get(deviceId);
      if (map == null) {
        map = new HashMap<>();
        loadMap.put(deviceId, map);
      }
      map.put(load.getOutletId(), load);
    });
    return loadMap;
  }

  public List<DbDeviceLoad> getDeviceLoadList(Long deviceId) {
    return dbDeviceLoadDao.findByDeviceId(deviceId);
  }

  public List<DbDeviceLoad> getDeviceLoadListByUid(String uid) {
    return dbDeviceLoadDao.findByUid(uid);
  }

  /**
   * Null arguments return null without a query. When several loads match, only the first in DAO
   * order is returned.
   */
  public DbDeviceLoad getDeviceLoadByUidAndPowerSupplyId(String uid, Integer powerSupplyId) {
    if (uid == null || powerSupplyId == null) {
      return null;
    }
    List<DbDeviceLoad> loadList = dbDeviceLoadDao.findByUidAndPowerSupplyId(uid, powerSupplyId);
    if (loadList == null || loadList.isEmpty()) {
      return null;
    }
    return loadList.get(0);
  }

  public List<DbDeviceLoad> getDeviceLoadByDeviceIdAndOutletId(Long deviceId, int outletId) {
    return dbDeviceLoadDao.findByDeviceIdAndOutletId(deviceId, outletId);
  }

  public DbDeviceLoad getDeviceLoadById(Long loadId) {
    Optional<DbDeviceLoad> deviceLoadOptional = dbDeviceLoadDao.findById(loadId);
    if (deviceLoadOptional.isPresent()) {
      return deviceLoadOptional.get();
    }
    return null;
  }

  public List<DbDeviceLoad> getDeviceLoadListByAddress(String address) {
    return dbDeviceLoadDao.findByAddress(address);
  }

  /**
   * Only the first matching load is returned, or null when none match.
   */
  public DbDeviceLoad getVMwareLoadByAddressAndType(String address, LoadType type) {
    List<DbDeviceLoad> loadList = dbDeviceLoadDao.findByAddressAndType(address, type);
    if (loadList == null || loadList.isEmpty()) {
      return null;
    }
    return loadList.get(0);
  }

  /**
   * Loads the whole table and keeps only loads whose type is ESXIHOST or STORAGE.
   */
  public List<DbDeviceLoad> getAllVMwareLoad() {
    List<DbDeviceLoad> loadList = new ArrayList<>();
    dbDeviceLoadDao.findAll().forEach(load -> {
      LoadType type = load.getType();
      if (type == LoadType.ESXIHOST || type == LoadType.STORAGE) {
        loadList.add(load);
      }
    });
    return loadList;
  }

  /**
   * Keyed by outlet id, so a later load on the same outlet overwrites an earlier one.
   */
  public Map<Integer, DbDeviceLoad> getDeviceLoadMap(Long deviceId) {
    Map<Integer, DbDeviceLoad> dbDeviceLoadmap = new HashMap<>();
    List<DbDeviceLoad> dbDeviceLoadList = dbDeviceLoadDao.findByDeviceId(deviceId);
    dbDeviceLoadList.forEach(dbDeviceLoad -> {
      dbDeviceLoadmap.put(dbDeviceLoad.getOutletId(), dbDeviceLoad);
    });
    return dbDeviceLoadmap;
  }

  public DbDeviceLoad save(DbDeviceLoad dbDeviceLoad) {
    return dbDeviceLoadDao.save(dbDeviceLoad);
  }

  /**
   * Saves one at a time and returns what each save returns, in input order; these may be different
   * instances from the inputs.
   */
  public List<DbDeviceLoad> saveDeviceLoadList(List<DbDeviceLoad> dbDeviceLoadList) {
    List<DbDeviceLoad> savedList = new ArrayList<>();
    for (DbDeviceLoad dbDeviceLoad : dbDeviceLoadList) {
      savedList.add(dbDeviceLoadDao.save(dbDeviceLoad));
    }
    return savedList;
  }

  public void delete(Long id) {
    if (id != null) {
      dbDeviceLoadDao.deleteById(id);
    }
  }

  /**
   * Deletes row by row through delete, which skips loads with a null id.
   */
  public void deleteAllLoadByDeviceId(Long deviceId) {
    List<DbDeviceLoad> loadList = getDeviceLoadList(deviceId);
    loadList.forEach(load -> {
      delete(load.getId());
    });
  }

  public void deleteAll() {
    dbDeviceLoadDao.deleteAll();
  }

  public long getDeviceLoadCount() {
    return dbDeviceLoadDao.count();
  }

  /**
   * Runs the DAO's native identity reset on the ID column of DB_DEVICE_LOAD inside a transaction,
   * passing the table and column whitelists returned for "management".
   */
  @Transactional
  public void resetIdIndex2Max() {
		dbDeviceLoadDao.resetIdentitySequenceToMaxNativeSql("DB_DEVICE_LOAD",
        "ID", DatabaseWhiteList.getTableNameWhiteList("management"),
        DatabaseWhiteList.getColumnNameWhiteList("management"));
  }
}
