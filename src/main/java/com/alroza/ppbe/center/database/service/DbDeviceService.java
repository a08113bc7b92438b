/*
 * Loads, saves and deletes device rows through a DAO, and attaches to each device the property and
 * state records kept by two companion services. Most reads come in pairs: one joins property and
 * state by device id, either from bulk maps fetched once or from per-id lookups, and the other
 * returns bare rows. Writes store the device first and then stamp its id onto property and state
 * before saving them, while deletes remove property and state before the device rows. A second
 * insert path skips the DAO and writes devices in one JDBC batch with hand-bound parameters.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.core.xml.facility.structure.WarningLevel;
import com.alroza.ppbe.center.database.dao.filedb.DbDeviceDao;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceProperty;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceState;
import com.alroza.ppbe.core.DefaultDeviceSettings;
import com.alroza.ppbe.database.config.DatabaseWhiteList;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DbDeviceService {
    
    @Autowired private DbDeviceDao dbDeviceDao;
    @Autowired private DbDevicePropertyService dbDevicePropertyService;
    @Autowired private DbDeviceStateService dbDeviceStateService;
    /**
     * Used only by saveDeviceListWithJdbcTemplate for the raw batch insert.
     */
    @Autowired private JdbcTemplate jdbcTemplate;
    
    /**
     * Builds an id-keyed map of every device with property and state attached. Both bulk maps are
     * fetched once before the loop, so the join never calls the property or state service per
     * device.
     */
    public Map<Long, DbDevice> getDeviceMap() {
        Map<Long, DbDevice> deviceMap = new HashMap<Long, DbDevice>();
        Map<Long, DbDeviceProperty> devicePropertyMap = this.dbDevicePropertyService.getDevicePropertyMap();
        Map<Long, DbDeviceState> deviceStateMap = this.dbDeviceStateService.getDeviceStateMap();
        List<DbDevice> deviceList = this.dbDeviceDao.findAll();
        deviceList.forEach(dbDevice -> {
            Long id = dbDevice.getId();
            // A device with no matching property or state entry gets null from the map lookup, so
            // callers must allow for a null property or state.
            dbDevice.setProperty(devicePropertyMap.get(id));
            dbDevice.setState(deviceStateMap.get(id));
            deviceMap.put(id, dbDevice);
        });
        return deviceMap;
    }
    
    /**
     * Get DB_DEVICE list from DB. Notes that this method do not
     * load device property and device state, so device state and
     * property objects inside returned object are null.
     */
    public Map<Long, DbDevice> getDeviceMapWithoutPropertyAndState() {
        // key of map is the id of the device;
        Map<Long, DbDevice> deviceMap = new HashMap<Long, DbDevice>();
        List<DbDevice> deviceList = this.dbDeviceDao.findAll();
        deviceList.forEach(dbDevice -> {
            Long id = dbDevice.getId();
            deviceMap.put(id, dbDevice);
        });
        return deviceMap;
    }
    
    /**
     * Get DB_DEVICE list from DB. Notes that this method do not
     * load device property and device state, so device state and
     * property objects inside returned object are null.
     */
    public Map<String, DbDevice> getDeviceMapWithoutPropertyAndStateWithAddress() {
        // key of map is the address of the device;
        Map<String, DbDevice> deviceMap = new HashMap<String, DbDevice>();
        List<DbDevice> deviceList = this.dbDeviceDao.findAll();
        deviceList.forEach(dbDevice -> {
            // Only devices whose daisy chain role is 0 are kept. If two such devices share an
            // address, the one later in findAll order replaces the earlier one in the map.
            if (dbDevice.getDaisyChainRole().intValue() == 0) {
                String address = dbDevice.getAddress();
                deviceMap.put(address, dbDevice);
            }
        });
        return deviceMap;
    }
    
    /**
     * Get DB_DEVICE list from DB. Also, load device property and device
     * state.
     */
    public Map<String, DbDevice> getDeviceMapWithAddress() {
        // key of map is the address of the device;
        Map<String, DbDevice> deviceMap = new HashMap<String, DbDevice>();
        // Applies the same role-0 filter as the method above, but joins property and state. The
        // two bulk maps are still fetched whole, even for devices the filter then drops.
        Map<Long, DbDeviceProperty> devicePropertyMap = this.dbDevicePropertyService.getDevicePropertyMap();
        Map<Long, DbDeviceState> deviceStateMap = this.dbDeviceStateService.getDeviceStateMap();
        List<DbDevice> deviceList = this.dbDeviceDao.findAll();
        deviceList.forEach(dbDevice -> {
            if (dbDevice.getDaisyChainRole().intValue() == 0) {
                Long id = dbDevice.getId();
                String address = dbDevice.getAddress();
                dbDevice.setProperty(devicePropertyMap.get(id));
                dbDevice.setState(deviceStateMap.get(id));
                deviceMap.put(address, dbDevice);
            }
        });
        return deviceMap;
    }
    
    /**
     * Groups every device by belongGroupId. Devices with a null group id are collected under a
     * null key, which HashMap allows.
     */
    public Map<Long, List<DbDevice>> getDeviceListWithGroupId() {
        Map<Long, List<DbDevice>> deviceListWithGroupIdMap = new HashMap<Long, List<DbDevice>>();
        Map<Long, DbDeviceProperty> devicePropertyMap = this.dbDevicePropertyService.getDevicePropertyMap();
        Map<Long, DbDeviceState> deviceStateMap = this.dbDeviceStateService.getDeviceStateMap();
        List<DbDevice> deviceList = this.dbDeviceDao.findAll();
        deviceList.forEach(dbDevice -> {
            Long belongGroupId = dbDevice.getBelongGroupId();
            // The list for each group is created the first time its id appears. For example,
            // devices a, b and c in groups 7, 7 and 9 give {7: [a, b], 9: [c]}, each list in
            // findAll order.
            List<DbDevice> deviceListInGroup = deviceListWithGroupIdMap.get(belongGroupId);
            if (deviceListInGroup == null) {
                deviceListInGroup = new ArrayList<DbDevice>();
                deviceListWithGroupIdMap.put(belongGroupId, deviceListInGroup);
            }
            Long id = dbDevice.getId();
            dbDevice.setProperty(devicePropertyMap.get(id));
            dbDevice.setState(deviceStateMap.get(id));
            deviceListInGroup.add(dbDevice);
        });
        return deviceListWithGroupIdMap;
    }
    
    /**
     * Unlike getDeviceListWithGroupId, devices with no daisy chain group are skipped here instead
     * of being collected under a null key.
     */
    public Map<Long, List<DbDevice>> getDeviceListWithDaisyChainGroupId() {
        Map<Long, List<DbDevice>> deviceListWithGroupIdMap = new HashMap<Long, List<DbDevice>>();
        Map<Long, DbDeviceProperty> devicePropertyMap = this.dbDevicePropertyService.getDevicePropertyMap();
        Map<Long, DbDeviceState> deviceStateMap = this.dbDeviceStateService.getDeviceStateMap();
        List<DbDevice> deviceList = this.dbDeviceDao.findAll();
        deviceList.forEach(dbDevice -> {
            Long belongDaisyChainGroupId = dbDevice.getBelongDaisyChainGroupId();
            if (belongDaisyChainGroupId != null) {
                List<DbDevice> deviceListInGroup = deviceListWithGroupIdMap.get(belongDaisyChainGroupId);
                if (deviceListInGroup == null) {
                    deviceListInGroup = new ArrayList<DbDevice>();
                    deviceListWithGroupIdMap.put(belongDaisyChainGroupId, deviceListInGroup);
                }
                Long id = dbDevice.getId();
                dbDevice.setProperty(devicePropertyMap.get(id));
                dbDevice.setState(deviceStateMap.get(id));
                deviceListInGroup.add(dbDevice);
            }
        });
        return deviceListWithGroupIdMap;
    }
    
    /**
     * Returns null when no row has this id. Otherwise property and state are fetched with two
     * separate lookups by id rather than from the bulk maps.
     */
    public DbDevice getDeviceById(long deviceId) {
        Optional<DbDevice> dbDeviceOit = this.dbDeviceDao.findById(deviceId);
        if (dbDeviceOit.isPresent()) {
            DbDevice dbDevice = dbDeviceOit.get();
            if (dbDevice != null) {
                DbDeviceProperty dbDeviceProperty = this.dbDevicePropertyService.getPropertyByDeviceId(deviceId);
                DbDeviceState dbDeviceState = this.dbDeviceStateService.getStateByDeviceId(deviceId);
                dbDevice.setProperty(dbDeviceProperty);
                dbDevice.setState(dbDeviceState);
            }
            return dbDevice;
        }
        return null;
    }
    
    public DbDevice getDeviceByIdWithoutStateAndProperty(long deviceId) {
        Optional<DbDevice> dbDeviceOit = this.dbDeviceDao.findById(deviceId);
        if (dbDeviceOit.isPresent()) {
            return dbDeviceOit.get();
        }
        return null;
    }
    
    /**
     * When several rows share the uid, only the first in the DAO's order is enriched and returned.
     */
    public DbDevice getDeviceByUid(String uid) {
        List<DbDevice> deviceList = this.dbDeviceDao.findByUid(uid);
        if (deviceList != null && !deviceList.isEmpty()) {
            DbDevice dbDevice = deviceList.get(0);
            if (dbDevice != null) {
                DbDeviceProperty dbDeviceProperty = this.dbDevicePropertyService.getPropertyByDeviceId(dbDevice.getId());
                DbDeviceState dbDeviceState = this.dbDeviceStateService.getStateByDeviceId(dbDevice.getId());
                dbDevice.setProperty(dbDeviceProperty);
                dbDevice.setState(dbDeviceState);
            }
            return dbDevice;
        }
        return null;
    }
    
    /**
     * Takes the first row at the address whatever its daisy chain role; use
     * getDeviceByAddressAndDaisyChainRole to pick a specific role.
     */
    public DbDevice getDeviceByAddress(String address) {
        List<DbDevice> deviceList = this.dbDeviceDao.findByAddress(address);
        if (deviceList != null && !deviceList.isEmpty()) {
            DbDevice dbDevice = deviceList.get(0);
            if (dbDevice != null) {
                Long id = dbDevice.getId();
                DbDeviceProperty dbDeviceProperty = this.dbDevicePropertyService.getPropertyByDeviceId(id);
                DbDeviceState dbDeviceState = this.dbDeviceStateService.getStateByDeviceId(id);
                dbDevice.setProperty(dbDeviceProperty);
                dbDevice.setState(dbDeviceState);
            }
            return dbDevice;
        }
        return null;
    }
    
    /**
     * <p> Get device without loading device property and state info.</p>
     */
    public DbDevice getDeviceByAddressWithoutPropertyAndState(String address) {
        List<DbDevice> deviceList = this.dbDeviceDao.findByAddress(address);
        if (deviceList != null && !deviceList.isEmpty()) {
            return deviceList.get(0);
        }
        return null;
    }
    
    /**
     * Scans every row at the address and enriches only the first whose role equals the argument. A
     * null daisyChainRole argument never matches, because Integer.equals(null) is false, so the
     * method then returns null.
     */
    public DbDevice getDeviceByAddressAndDaisyChainRole(String address, Integer daisyChainRole) {
        List<DbDevice> deviceList = this.dbDeviceDao.findByAddress(address);
        if (deviceList != null && !deviceList.isEmpty()) {
            for (DbDevice dbDevice : deviceList) {
                if (dbDevice != null && dbDevice.getDaisyChainRole().equals(daisyChainRole)) {
                    Long id = dbDevice.getId();
                    DbDeviceProperty dbDeviceProperty = this.dbDevicePropertyService.getPropertyByDeviceId(id);
                    DbDeviceState dbDeviceState = this.dbDeviceStateService.getStateByDeviceId(id);
                    dbDevice.setProperty(dbDeviceProperty);
                    dbDevice.setState(dbDeviceState);
                    return dbDevice;
                }
            }
        }
        return null;
    }
    
    /**
     * Get device by specified address and daisy chain role.Return device without loading property
     * and state.
     */
    public DbDevice getDeviceByAddressAndDaisyChainRoleWithoutPropertyAndState(String address, Integer daisyChainRole) {
        // Uses the same first-match-by-role rule as getDeviceByAddressAndDaisyChainRole, without
        // the two extra lookups.
        List<DbDevice> deviceList = this.dbDeviceDao.findByAddress(address);
        if (deviceList != null && !deviceList.isEmpty()) {
            for (DbDevice dbDevice : deviceList) {
                if (dbDevice != null && dbDevice.getDaisyChainRole().equals(daisyChainRole)) {
                    return dbDevice;
                }
            }
        }
        return null;
    }
    
    /**
     * Fetches the group's rows first, then the full property and state maps, and joins them by id.
     * A device missing from either map keeps a null property or state.
     */
    public List<DbDevice> getDeviceListByGroupId(long groupId) {
        List<DbDevice> deviceList = this.dbDeviceDao.findByBelongGroupId(groupId);
        Map<Long, DbDeviceProperty> devicePropertyMap = this.dbDevicePropertyService.getDevicePropertyMap();
        Map<Long, DbDeviceState> deviceStateMap = this.dbDeviceStateService.getDeviceStateMap();
        deviceList.forEach(dbDevice -> {
            dbDevice.setProperty(devicePropertyMap.get(dbDevice.getId()));
            dbDevice.setState(deviceStateMap.get(dbDevice.getId()));
        });
        return deviceList;
    }
    
    public List<DbDevice> getDeviceListByGroupIdWithoutPropertyAndState(long groupId) {
        return this.dbDeviceDao.findByBelongGroupId(groupId);
    }
    
    /**
     * @return
     * Map<address, deviceList>; one address may have multiple devices,
     * devices with a blank address are skipped.
     */
    public Map<String, List<DbDevice>> getDeviceMapByGroupIdWithoutPropertyAndState(long groupId) {
        Map<String, List<DbDevice>> deviceMap = new HashMap<String, List<DbDevice>>();
        List<DbDevice> deviceList = this.getDeviceListByGroupIdWithoutPropertyAndState(groupId);
        if (deviceList != null && !deviceList.isEmpty()) {
            for (DbDevice device: deviceList) {
                String address = device.getAddress();
                // The blank test trims, but the stored key is the untrimmed address, so " A1" and
                // "A1" end up in separate lists.
                if (address == null || address.trim().isEmpty()) {
                    continue;
                }
                List<DbDevice> deviceListWithAddress = deviceMap.get(address);
                if (deviceListWithAddress == null) {
                    deviceListWithAddress = new ArrayList<DbDevice>();
                    deviceMap.put(address, deviceListWithAddress);
                }
                deviceListWithAddress.add(device);
            }
        }
        return deviceMap;
    }
    
    /**
     * A null group id returns null rather than an empty list, so callers have to check for both.
     */
    public List<DbDevice> getDeviceListByDaisyChainGroupId(Long daisyChainGroupId) {
        if (daisyChainGroupId == null) {
            return null;
        }
        List<DbDevice> deviceList = this.dbDeviceDao.findByBelongDaisyChainGroupId(daisyChainGroupId);
        Map<Long, DbDeviceProperty> devicePropertyMap = this.dbDevicePropertyService.getDevicePropertyMap();
        Map<Long, DbDeviceState> deviceStateMap = this.dbDeviceStateService.getDeviceStateMap();
        deviceList.forEach(dbDevice -> {
            dbDevice.setProperty(devicePropertyMap.get(dbDevice.getId()));
            dbDevice.setState(deviceStateMap.get(dbDevice.getId()));
        });
        return deviceList;
    }
    
    public List<DbDevice> getDeviceListWithoutPropertyAndState() {
        return this.dbDeviceDao.findAll();
    }
    
    /**
     * As with the daisy chain lookup, a null snmpId gives null instead of an empty list.
     */
    public List<DbDevice> getDeviceListBySnmpIdWithoutPropertyAndState(Long snmpId) {
        if (snmpId == null) {
            return null;
        }
        return this.dbDeviceDao.findBySnmpId(snmpId);
    }
    
    /**
     * A null type returns null without querying.
     */
    public List<DbDevice> getDeviceListByDeviceTypeWithoutPropertyAndState(DeviceType deviceType) {
        if (deviceType == null) {
            return null;
        }
        return this.dbDeviceDao.findByType(deviceType);
    }
    
    /**
     * Saves the device first so that its id exists, then writes that id into the property and
     * state objects passed in before saving them. Those same objects are attached to the returned
     * device. A null property or state is skipped. The id is read from the object the DAO returns,
     * not from the argument.
     */
    public DbDevice save(DbDevice dbDevice,
                   DbDeviceProperty dbDeviceProperty,
                   DbDeviceState dbDeviceState) {
        DbDevice insertedDevice = this.saveDevice(dbDevice);
        Long id = insertedDevice.getId();
        if (dbDeviceProperty != null) {
            dbDeviceProperty.setDeviceId(id);
            this.dbDevicePropertyService.save(dbDeviceProperty);
            insertedDevice.setProperty(dbDeviceProperty);
        }
        if (dbDeviceState != null) {
            dbDeviceState.setDeviceId(id);
            this.dbDeviceStateService.save(dbDeviceState, false);
            insertedDevice.setState(dbDeviceState);
        }
        return insertedDevice;
    }
    
    /**
     * Returns the entity the DAO hands back. save reads the assigned id from this returned object,
     * so callers should use it too.
     */
    public DbDevice saveDevice(DbDevice dbDevice) {
        return this.dbDeviceDao.save(dbDevice);
    }
    
    /**
     * Each device goes through save on its own, with its own attached property and state. The
     * returned instances are discarded, so ids are read back only through the objects save
     * mutates.
     */
    public void saveDeviceList(List<DbDevice> dbDeviceList) {
        dbDeviceList.forEach(dbDevice -> {
            this.save(dbDevice,
                    dbDevice.getProperty(),
                    dbDevice.getState());
        });
    }
    
    /**
     * Inserts all devices in one JDBC batch, then saves each device's attached property and state
     * through their services. A null or empty list returns an empty array without touching the
     * database. Otherwise the array holds the driver's per-statement update counts, one per device
     * in list order.
     */
    public int[] saveDeviceListWithJdbcTemplate(List<DbDevice> dbDeviceList) {
        if (dbDeviceList == null || dbDeviceList.isEmpty()) {
            return new int[0];
        }
        
        // There are 54 columns and 54 placeholders, and each index in setValues must line up with
        // its position in this column list. Adding a column means changing the list, the
        // placeholders and every later index together. The id column is written explicitly, so a
        // device whose id is null is inserted with a NULL id.
        String insertSql = "INSERT INTO DB_DEVICE " +
                "("
                + "id, address, dhoid, bankNumber, bankOverloadLimit, "
                + "belongDaisyChainGroupId, belongGroupId, contact, "
                + "daisyChainGuestNumber, daisyChainPdu, daisyChainRole, "
                + "deviceLowLoad, deviceNearOverload, deviceOverload, "
                + "deviceOverloadLimit, highThreshold, legacy, "
                + "loadListChangedCount, location, lowThreshold, mboPDU, "
                + "modularUps, name, panelOnly, pduAddressList, "
                + "phase1LowLoad, phase1NearOverload, phase1Overload, "
                + "phase2LowLoad, phase2NearOverload, phase2Overload, "
                + "phase3LowLoad, phase3NearOverload, phase3Overload, "
                + "phaseOverloadLimit, powerSourceAddress, powerSourceAvailable, "
                + "powerSourceBAddress, powerSourceBAvailable, powerSourceBOutletId, "
                + "powerSourceOutletId, snmpPhase1Appendix, snmpPhase2Appendix, "
                + "snmpPhase3Appendix, snmpId, threePhase, type, uid, "
                + "unstablePduAddressList, unstablePowerSource, untouched, "
                + "warningLevel, warningLevelForGeneralPublish, warningLevelForThreePhasePublish"
                + ")"
                + " VALUES "
                + "("
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                + "?, ?, ?, ?, ?, ?, ?"
                + ")";
        
        int[] updatedArray = this.jdbcTemplate.batchUpdate(insertSql,
                     new BatchPreparedStatementSetter() {
            
            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                // Spring calls this once for each i from 0 to getBatchSize() - 1, so i indexes
                // straight into the list.
                DbDevice item = dbDeviceList.get(i);
                setNullableLong(ps, 1, item.getId()); // id
                ps.setString(2, item.getAddress()); // address
                setNullableInteger(ps, 3, item.getDhoid()); // dhoid
                setNullableInteger(ps, 4, item.getBankNumber()); // bankNumber
                setNullableInteger(ps, 5, item.getBankOverloadLimit()); // bankOverloadLimit
                setNullableLong(ps, 6, item.getBelongDaisyChainGroupId()); // belongDaisyChainGroupId
                setNullableLong(ps, 7, item.getBelongGroupId()); // belongGroupId
                ps.setString(8, item.getContact()); // contact
                setNullableInteger(ps, 9, item.getDaisyChainGuestNumber()); // daisyChainGuestNumber
                // Column daisyChainPdu is filled from isDaisyChainDevice; only the position ties
                // them together.
                setNullableBoolean(ps, 10, item.isDaisyChainDevice()); // daisyChainPdu
                setNullableInteger(ps, 11, item.getDaisyChainRole()); // daisyChainRole
                setNullableInteger(ps, 12, item.getDeviceLowLoad()); // deviceLowLoad
                setNullableInteger(ps, 13, item.getDeviceNearOverload()); // deviceNearOverload
                setNullableInteger(ps, 14, item.getDeviceOverload()); // deviceOverload
                setNullableInteger(ps, 15, item.getDeviceOverloadLimit()); // deviceOverloadLimit
                setNullableLong(ps, 16, item.getHighThreshold()); // highThreshold
                setNullableBoolean(ps, 17, item.getLegacy()); // legacy
                setNullableInteger(ps, 18, item.getLoadListChangedCount()); // loadListChangedCount
                ps.setString(19, item.getLocation()); // location
                setNullableLong(ps, 20, item.getLowThreshold()); // lowThreshold
                setNullableBoolean(ps, 21, item.isMboPDU()); // mboPDU
                setNullableBoolean(ps, 22, item.getModularUps()); // modularUps
                ps.setString(23, item.getName()); // name
                setNullableBoolean(ps, 24, item.getPanelOnly()); // panelOnly
                // The list is stored as one comma-joined string. For example, ["A", "", "B"] is
                // stored as "A,B", while a null or empty list is stored as "" rather than NULL.
                ps.setString(25, joinList(item.getPduAddressList())); // pduAddressList
                setNullableInteger(ps, 26, item.getPhase1LowLoad()); // phase1LowLoad
                setNullableInteger(ps, 27, item.getPhase1NearOverload()); // phase1NearOverload
                setNullableInteger(ps, 28, item.getPhase1Overload()); // phase1Overload
                setNullableInteger(ps, 29, item.getPhase2LowLoad()); // phase2LowLoad
                setNullableInteger(ps, 30, item.getPhase2NearOverload()); // phase2NearOverload
                setNullableInteger(ps, 31, item.getPhase2Overload()); // phase2Overload
                setNullableInteger(ps, 32, item.getPhase3LowLoad()); // phase3LowLoad
                setNullableInteger(ps, 33, item.getPhase3NearOverload()); // phase3NearOverload
                setNullableInteger(ps, 34, item.getPhase3Overload()); // phase3Overload
                setNullableInteger(ps, 35, item.getPhaseOverloadLimit()); // phaseOverloadLimit
                ps.setString(36, item.getPowerSourceAddress()); // powerSourceAddress
                setNullableBoolean(ps, 37, item.isPowerSourceAvailable()); // powerSourceAvailable
                ps.setString(38, item.getPowerSourceBAddress()); // powerSourceBAddress
                setNullableBoolean(ps, 39, item.isPowerSourceBAvailable()); // powerSourceBAvailable
                setNullableInteger(ps, 40, item.getPowerSourceBOutletId()); // powerSourceBOutletId
                setNullableInteger(ps, 41, item.getPowerSourceOutletId()); // powerSourceOutletId
                setNullableInteger(ps, 42, item.getSnmpPhase1Appendix()); // snmpPhase1Appendix
                setNullableInteger(ps, 43, item.getSnmpPhase2Appendix()); // snmpPhase2Appendix
                setNullableInteger(ps, 44, item.getSnmpPhase3Appendix()); // snmpPhase3Appendix
                setNullableLong(ps, 45, item.getSnmpId()); // snmpId
                setNullableBoolean(ps, 46, item.isThreePhase()); // threePhase
                // Enums are stored by ordinal, so reordering or inserting constants in DeviceType
                // or WarningLevel changes what rows already written mean.
                setNullableInteger(ps, 47, enumOrdinal(item.getType())); // type
                ps.setString(48, item.getUid()); // uid
                ps.setString(49, joinList(item.getUnstablePduAddressList())); // unstablePduAddressList
                ps.setString(50, item.getUnstablePowerSource()); // unstablePowerSource
                setNullableBoolean(ps, 51, item.getUntouched()); // untouched
                setNullableInteger(ps, 52, enumOrdinal(item.getWarningLevel())); // warningLevel
                setNullableInteger(ps, 53, enumOrdinal(item.getWarningLevelForGeneralPublish())); // warningLevelForGeneralPublish
                setNullableInteger(ps, 54, enumOrdinal(item.getWarningLevelForThreePhasePublish())); // warningLevelForThreePhasePublish
            }
            
            @Override
            public int getBatchSize() {
                // The batch size equals the list size, so every row goes in a single batchUpdate
                // call.
                return dbDeviceList.size();
            }
        });
        
        // Runs after the batch finishes. Nothing here reads generated keys back, so each property
        // and state gets whatever id its DbDevice already carried when it was inserted.
        for (DbDevice dbDevice : dbDeviceList) {
            DbDeviceProperty dbDeviceProperty = dbDevice.getProperty();
            if (dbDeviceProperty != null) {
                dbDeviceProperty.setDeviceId(dbDevice.getId());
                this.dbDevicePropertyService.save(dbDeviceProperty);
            }
            DbDeviceState state = dbDevice.getState();
            if (state != null) {
                state.setDeviceId(dbDevice.getId());
                this.dbDeviceStateService.save(state, false);
            }
        }
        return updatedArray;
    }
    
    public DbDevice saveAndFlush(DbDevice dbDevice) {
        DbDevice insertedDevice = this.save(dbDevice,
                                    dbDevice.getProperty(),
                                    dbDevice.getState());
        // Forces the DAO's pending writes out right away instead of leaving them until the
        // persistence context flushes on its own.
        this.dbDeviceDao.flush();
        return insertedDevice;
    }
    
    /**
     * Property and state are deleted before the device, and the device row is deleted only when it
     * has an id. A null device is ignored.
     */
    public void delete(DbDevice dbDevice) {
        if (dbDevice != null) {
            this.dbDevicePropertyService.delete(dbDevice.getProperty());
            this.dbDeviceStateService.delete(dbDevice.getState());
            if (dbDevice.getId() != null) {
                this.dbDeviceDao.deleteById(dbDevice.getId());
            }
        }
    }
    
    /**
     * Removes matching device rows in chunks of up to 1000 through a native select followed by
     * deleteInBatch. Property and state rows for all the given ids are deleted afterwards. A null
     * or empty list does nothing.
     */
    public void deleteByDeviceId(List<Long> deviceIdList) {
        if (deviceIdList == null || deviceIdList.isEmpty()) {
            return;
        }
        long deleteUpperLimit = 1000L;
        long totalDeviceCount = this.dbDeviceDao.count();
        // Caps the number of passes. For example, 2500 devices in total give 2500 / 1000 + 5 = 7
        // passes. Each pass removes up to 1000 matching rows, and the loop ends early once the
        // select returns nothing.
        long loopCount = totalDeviceCount / deleteUpperLimit + 5;
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("DELETE_UPPER_LIMIT", deleteUpperLimit);
        parameterMap.put("DEVICE_ID", deviceIdList);
        // Every pass binds the same parameters, so each select picks up whichever matching rows
        // earlier passes have not yet removed.
        String deleteDeviceSql = "SELECT TOP :DELETE_UPPER_LIMIT * FROM DB_DEVICE WHERE ID IN :DEVICE_ID";
        for (long index = 0; index < loopCount; index++) {
            List<DbDevice> dbDeviceList = this.dbDeviceDao
                    .findListByNativeSql(deleteDeviceSql,
                            DbDevice.class, parameterMap);
            if (dbDeviceList == null || dbDeviceList.isEmpty()) {
                break;
            }
            this.dbDeviceDao.deleteInBatch(dbDeviceList);
        }
        // These deletes use the full id list, including ids that matched no device row.
        this.dbDevicePropertyService.deleteByDeviceId(deviceIdList);
        this.dbDeviceStateService.deleteByDeviceId(deviceIdList);
    }
    
    /**
     * Clears property and state data first, then every device row in one batch.
     */
    public void deleteAllDeviceRelationData() {
        this.dbDevicePropertyService.deleteAll();
        this.dbDeviceStateService.deleteAllStateRelationData();
        this.dbDeviceDao.deleteAllInBatch();
    }
    
    public long getDeviceCount() {
        return this.dbDeviceDao.count();
    }
    
    @Transactional
    public void resetIdIndex2Max() {
        // Asks the DAO to reset the identity sequence of DB_DEVICE.ID to the column's current
        // maximum, passing along the table and column whitelists for "management".
        this.dbDeviceDao.resetIdentitySequenceToMaxNativeSql(
                "DB_DEVICE",
                "ID",
                DatabaseWhiteList.getTableNameWhiteList("management"),
                DatabaseWhiteList.getColumnNameWhiteList("management"));
    }
    
    @Transactional
    public void initDefaultData() {
        // Runs only when dummy data is enabled. An address that already has any device row is left
        // alone, so repeated runs add no duplicates.
        if (DefaultDeviceSettings.isDummyDataEnabled()) {
            List<String> dummyAddressList = DefaultDeviceSettings.getDummyAddresses();
            for (String address : dummyAddressList) {
                List<DbDevice> existedDeviceList = this.dbDeviceDao.findByAddress(address);
                if (existedDeviceList == null || existedDeviceList.isEmpty()) {
                    DbDevice dbDevice = new DbDevice();
                    dbDevice.setAddress(address);
                    dbDevice.setBankNumber(2);
                    // Each dummy name is "DUMMY_" followed by its address, with bank number 2,
                    // type RMC and WARNING levels.
                    dbDevice.setName("DUMMY_" + address);
                    dbDevice.setContact("DUMMY");
                    dbDevice.setLocation("DUMMY");
                    dbDevice.setUntouched(false);
                    dbDevice.setType(DeviceType.RMC);
                    dbDevice.setWarningLevel(WarningLevel.WARNING);
                    dbDevice.setWarningLevelForGeneralPublish(WarningLevel.WARNING);
                    // save receives whatever property and state the new object carries; a null for
                    // either is skipped there.
                    this.save(dbDevice,
                            dbDevice.getProperty(),
                            dbDevice.getState());
                }
            }
        }
    }
    
    /**
     * A null Long cannot be passed to setLong, because unboxing it would throw
     * NullPointerException, so SQL NULL is bound with the BIGINT type code instead.
     */
    private void setNullableLong(PreparedStatement ps, int index, Long value) throws SQLException {
        if (value == null) {
            ps.setNull(index, Types.BIGINT);
        } else {
            ps.setLong(index, value);
        }
    }
    
    /**
     * Same null handling as setNullableLong, using the INTEGER type code.
     */
    private void setNullableInteger(PreparedStatement ps, int index, Integer value) throws SQLException {
        if (value == null) {
            ps.setNull(index, Types.INTEGER);
        } else {
            ps.setInt(index, value);
        }
    }
    
    /**
     * Same null handling, using the BOOLEAN type code.
     */
    private void setNullableBoolean(PreparedStatement ps, int index, Boolean value) throws SQLException {
        if (value == null) {
            ps.setNull(index, Types.BOOLEAN);
        } else {
            ps.setBoolean(index, value);
        }
    }
    
    /**
     * Returns null for a null enum, so setNullableInteger binds NULL. Otherwise it returns the
     * constant's zero-based position, so the third constant is stored as 2.
     */
    private Integer enumOrdinal(Enum<?> value) {
        return value == null ? null : value.ordinal();
    }
    
    /**
     * Skips null and empty entries and puts commas only between the values it keeps. For example,
     * [null, "X", "Y"] gives "X,Y", and a list of only empty entries gives "".
     */
    private String joinList(List<String> valueList) {
        if (valueList == null || valueList.isEmpty()) {
            return "";
        }
        StringBuilder joinedValue = new StringBuilder();
        for (String value : valueList) {
            if (value == null || value.isEmpty()) {
                continue;
            }
            if (joinedValue.length() > 0) {
                joinedValue.append(",");
            }
            joinedValue.append(value);
        }
        return joinedValue.toString();
    }
}
