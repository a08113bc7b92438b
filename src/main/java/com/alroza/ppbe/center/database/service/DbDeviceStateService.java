/*
 * Builds, saves and removes device state records together with their per-device parts: input,
 * output, battery, system, PDU status, outlets, environment and accessory environments. Each part
 * has its own service and is linked to the state by device id. The bulk read loads every part
 * table once, as maps keyed by device id, and attaches the matches to each state row from the DAO;
 * the single read fetches one device's parts one by one. Saving writes the state row first and
 * then copies its device id onto the parts it saves. Deletes clear part rows before state rows.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbDeviceStateDao;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceAccessoryEnvironment;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceState;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateBattery;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateEnvironment;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInput;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateOutput;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStatePduStatus;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 管理設備狀態服務，如取得設備狀態、儲存設備狀態、刪除設備狀態。
 * </P>
 * 
 * **/
@Service
public class DbDeviceStateService {

    /**
     * DAO for the state rows themselves; every part is read and written through the services
     * below, never through this DAO.
     */
    @Autowired
    private DbDeviceStateDao dbDeviceStateDao;

    @Autowired
    private DbDeviceStateInputService dbDeviceStateInputService;

    @Autowired
    private DbDeviceStateOutputService dbDeviceStateOutputService;

    @Autowired
    private DbDeviceStateBatteryService dbDeviceStateBatteryService;

    @Autowired
    private DbDeviceStateSystemService dbDeviceStateSystemService;

    @Autowired
    private DbDeviceStatePduStatusService dbDeviceStatePduStatusService;

    @Autowired
    private DbDeviceOutletService dbDeviceStateOutletService;

    @Autowired
    private DbDeviceStateEnvironmentService dbDeviceStateEnvironmentService;

    @Autowired
    private DbDeviceAccessoryEnvironmentService dbDeviceAccessoryEnvironmentService;

    /**
     * 取得符合條件的所有設備狀態
     * 
     * @see com.alroza.ppbe.center.database.model.filedb.DbDeviceState
     * **/
    public Map<Long, DbDeviceState> getDeviceStateMap() {
        // Result keyed by device id; if two state rows share a device id, the one visited later
        // replaces the earlier one.
        Map<Long, DbDeviceState> deviceStateMap = new HashMap<>();

        // Each part table is read once before the loop, so the loop does map lookups instead of
        // one query per device per part.
        Map<Long, DbDeviceStateInput> deviceStateInputMap = dbDeviceStateInputService.getDeviceStateInputMap();
        Map<Long, DbDeviceStateOutput> deviceStateOutputMap = dbDeviceStateOutputService.getDeviceStateOutputMap();
        Map<Long, DbDeviceStateBattery> deviceStateBatteryMap = dbDeviceStateBatteryService.getDeviceStateBatteryMap();
        Map<Long, DbDeviceStateSystem> deviceStateSystemMap = dbDeviceStateSystemService.getDeviceStateSystemMap();
        Map<Long, DbDeviceStatePduStatus> deviceStatePduStatusMap = dbDeviceStatePduStatusService.getDeviceStatePduStatusMap();
        Map<Long, Map<Integer, DbDeviceOutlet>> deviceStateOutletMap = dbDeviceStateOutletService.getAllDeviceOutletMap();
        Map<Long, DbDeviceStateEnvironment> deviceStateEnvironmentMap = dbDeviceStateEnvironmentService.getDeviceStateEnvironmentMap();
        // The same true flag is passed by getStateByDeviceId, so both read paths ask for accessory
        // environments the same way.
        Map<Long, List<DbDeviceAccessoryEnvironment>> deviceAccessoryEnvironmentMap = dbDeviceAccessoryEnvironmentService.getDeviceAccessoryEnvironmentMap(true);

        // Entities returned by findAll are changed in place and then stored in the result map.
        dbDeviceStateDao.findAll().forEach(it -> {
            Long deviceId = it.getDeviceId();
            // 設定設備狀態資訊
            DbDeviceStateInput dbDeviceStateInput = deviceStateInputMap.get(deviceId);
            // A device with no matching part keeps whatever value the entity already holds for
            // that field; getStateByDeviceId instead sets the field even when the lookup is null.
            if (dbDeviceStateInput != null) {
                it.setInput(dbDeviceStateInput);
            }

            DbDeviceStateOutput dbDeviceStateOutput = deviceStateOutputMap.get(deviceId);
            if (dbDeviceStateOutput != null) {
                it.setOutput(dbDeviceStateOutput);
            }

            DbDeviceStateBattery dbDeviceStateBattery = deviceStateBatteryMap.get(deviceId);
            if (dbDeviceStateBattery != null) {
                it.setBattery(dbDeviceStateBattery);
            }

            DbDeviceStateSystem dbDeviceStateSystem = deviceStateSystemMap.get(deviceId);
            if (dbDeviceStateSystem != null) {
                it.setSystem(dbDeviceStateSystem);
            }

            DbDeviceStatePduStatus dbDeviceStatePduStatus = deviceStatePduStatusMap.get(deviceId);
            if (dbDeviceStatePduStatus != null) {
                it.setPduStatus(dbDeviceStatePduStatus);
            }

            // 設定設備狀態資訊(插座)
            // 取得設備(id)所對應的設備狀態Map
            Map<Integer, DbDeviceOutlet> outletStatusMap = deviceStateOutletMap.get(deviceId);
            // The inner map is keyed by an Integer per outlet. Only its values are copied into a
            // new list, in whatever order that map iterates.
            if (outletStatusMap != null) {
                List<DbDeviceOutlet> dbDeviceStateOutlets = new ArrayList<>();
                for (Map.Entry<Integer, DbDeviceOutlet> entry : outletStatusMap.entrySet()) {
                    dbDeviceStateOutlets.add(entry.getValue());
                }
                it.setOutletList(dbDeviceStateOutlets);
            }

            // 設定ENV資訊
            DbDeviceStateEnvironment dbDeviceStateEnvironment = deviceStateEnvironmentMap.get(deviceId);
            if (dbDeviceStateEnvironment != null) {
                it.setEnvironment(dbDeviceStateEnvironment);
            }

            // 設定Accessory資訊
            List<DbDeviceAccessoryEnvironment> deviceAccessoryEnvironmentList = deviceAccessoryEnvironmentMap.get(deviceId);
            if (deviceAccessoryEnvironmentList != null) {
                it.setAccessoryEnvList(deviceAccessoryEnvironmentList);
            }

            // Keyed by the entity's own device id, the same value read into deviceId above.
            deviceStateMap.put(it.getDeviceId(), it);
        });

        return deviceStateMap;
    }

    /**
     * 透過設備ID取得設備狀態
     * 
     * @param deviceId 設備ID
     * @see com.alroza.ppbe.center.database.model.filedb.DbDeviceState
     * **/

    public DbDeviceState getStateByDeviceId(long deviceId) {
        // When several rows share the device id, only the first one returned is used. A null or
        // empty result returns null without any part lookups.
        List<DbDeviceState> deviceStateList = dbDeviceStateDao.findByDeviceId(deviceId);

        if (deviceStateList != null && !deviceStateList.isEmpty()) {
            DbDeviceState dbDeviceState = deviceStateList.get(0);

            DbDeviceStateInput dbDeviceStateInput = dbDeviceStateInputService.getDeviceStateInputByDeviceId(deviceId);
            DbDeviceStateOutput dbDeviceStateOutput = dbDeviceStateOutputService.getDeviceStateOutputByDeviceId(deviceId);
            DbDeviceStateBattery dbDeviceStateBattery = dbDeviceStateBatteryService.getDeviceStateBatteryByDeviceId(deviceId);
            DbDeviceStateSystem dbDeviceStateSystem = dbDeviceStateSystemService.getDeviceStateSystemByDeviceId(deviceId);
            DbDeviceStatePduStatus dbDeviceStatePduStatus = dbDeviceStatePduStatusService.getDeviceStatePduStatusByDeviceId(deviceId);
            List<DbDeviceOutlet> dbDeviceStateOutlets = dbDeviceStateOutletService.getDeviceOutletList(deviceId);
            DbDeviceStateEnvironment dbDeviceStateEnvironment = dbDeviceStateEnvironmentService.getDeviceStateEnvironmentByDeviceId(deviceId);
            List<DbDeviceAccessoryEnvironment> dbDeviceAccessoryEnvironmentList = dbDeviceAccessoryEnvironmentService.getDeviceAccessoryEnvironmentListByDeviceId(deviceId, true);

            // These setters run even when a lookup returned null, so a missing part clears the
            // field. Only the outlet list keeps its previous value when the lookup is null.
            dbDeviceState.setInput(dbDeviceStateInput);
            dbDeviceState.setOutput(dbDeviceStateOutput);
            dbDeviceState.setBattery(dbDeviceStateBattery);
            dbDeviceState.setSystem(dbDeviceStateSystem);
            dbDeviceState.setPduStatus(dbDeviceStatePduStatus);
            if (dbDeviceStateOutlets != null) {
                dbDeviceState.setOutletList(dbDeviceStateOutlets);
            }

            dbDeviceState.setEnvironment(dbDeviceStateEnvironment);
            dbDeviceState.setAccessoryEnvList(dbDeviceAccessoryEnvironmentList);

            return dbDeviceState;
        } else {
            return null;
        }
    }

    /**
     * The state row is saved first and the device id is then read from the passed object, not from
     * the DAO's return value. Each non-null part gets that id before its own save. The accessory
     * environment list is not written by this method.
     */
    public void save(DbDeviceState dbDeviceState, boolean isSaveOutlet) {
        dbDeviceStateDao.save(dbDeviceState);

        Long deviceId = dbDeviceState.getDeviceId();

        if (dbDeviceState.getInput() != null) {
            dbDeviceState.getInput().setDeviceId(deviceId);
            dbDeviceStateInputService.save(dbDeviceState.getInput());
        }

        if (dbDeviceState.getOutput() != null) {
            dbDeviceState.getOutput().setDeviceId(deviceId);
            dbDeviceStateOutputService.save(dbDeviceState.getOutput());
        }

        if (dbDeviceState.getBattery() != null) {
            dbDeviceState.getBattery().setDeviceId(deviceId);
            dbDeviceStateBatteryService.save(dbDeviceState.getBattery());
        }

        if (dbDeviceState.getSystem() != null) {
            dbDeviceState.getSystem().setDeviceId(deviceId);
            dbDeviceStateSystemService.save(dbDeviceState.getSystem());
        }

        if (dbDeviceState.getPduStatus() != null) {
            dbDeviceState.getPduStatus().setDeviceId(deviceId);
            dbDeviceStatePduStatusService.save(dbDeviceState.getPduStatus());
        }

        // With isSaveOutlet false, the outlet list is skipped even when the object carries one.
        // Otherwise every outlet gets the device id before the whole list goes to the service in
        // one call.
        if (isSaveOutlet && dbDeviceState.getOutletList() != null) {
            dbDeviceState.getOutletList().forEach(it -> {
                it.setDeviceId(deviceId);
            });
            dbDeviceStateOutletService.saveDeviceOutletList(dbDeviceState.getOutletList());
        }

        if (dbDeviceState.getEnvironment() != null) {
            dbDeviceState.getEnvironment().setDeviceId(deviceId);
            dbDeviceStateEnvironmentService.save(dbDeviceState.getEnvironment());
        }
    }

    /**
     * Does nothing unless the state and its id are non-null. Output, battery and system are
     * null-checked here and deleted by their ids. Input, PDU status, outlets, environment and
     * accessories are handed over as objects with no check here. The state row is deleted last, by
     * id.
     */
    public void delete(DbDeviceState dbDeviceState) {
        if (dbDeviceState != null && dbDeviceState.getId() != null) {
            dbDeviceStateInputService.delete(dbDeviceState.getInput());

            if (dbDeviceState.getOutput() != null) {
                dbDeviceStateOutputService.delete(dbDeviceState.getOutput().getId());
            }

            if (dbDeviceState.getBattery() != null) {
                dbDeviceStateBatteryService.delete(dbDeviceState.getBattery().getId());
            }

            if (dbDeviceState.getSystem() != null) {
                dbDeviceStateSystemService.delete(dbDeviceState.getSystem().getId());
            }

            dbDeviceStatePduStatusService.delete(dbDeviceState.getPduStatus());

            dbDeviceStateOutletService.deleteDeviceOutletList(dbDeviceState.getOutletList());

            dbDeviceStateEnvironmentService.delete(dbDeviceState.getEnvironment());

            dbDeviceAccessoryEnvironmentService.deleteAccessoryEnvList(dbDeviceState.getAccessoryEnvList());

            dbDeviceStateDao.deleteById(dbDeviceState.getId());
        }
    }

    /**
     * A null or empty id list does nothing. Otherwise each part service clears its rows for these
     * devices first, and then the state rows are removed in batches.
     */
    public void deleteByDeviceId(List<Long> deviceIdList) {
        if (deviceIdList != null && !deviceIdList.isEmpty()) {

            dbDeviceStateInputService.deleteByDeviceId(deviceIdList);
            dbDeviceStateOutputService.deleteByDeviceId(deviceIdList);
            dbDeviceStateBatteryService.deleteByDeviceId(deviceIdList);
            dbDeviceStateSystemService.deleteByDeviceId(deviceIdList);
            dbDeviceStatePduStatusService.deleteByDeviceId(deviceIdList);
            dbDeviceStateOutletService.deleteByDeviceId(deviceIdList);
            dbDeviceStateEnvironmentService.deleteByDeviceId(deviceIdList);
            dbDeviceAccessoryEnvironmentService.deleteByDeviceId(deviceIdList);

            // Each pass selects at most 1000 matching rows and deletes them in one batch. The pass
            // count is capped at the whole table's row count divided by 1000, plus 5: 2500 rows
            // give 2 + 5 = 7 passes at most. The loop ends early once a select comes back empty.
            long limit = 1000;
            long loopLimit = (dbDeviceStateDao.count() / limit) + 5;

            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("DELETE_UPPER_LIMIT", limit);
            paramMap.put("DEVICE_ID", deviceIdList);
            // The TOP size and the IN list are bound from paramMap by name, and the list of ids
            // fills the IN clause.
            String sql = "SELECT TOP :DELETE_UPPER_LIMIT * FROM DB_DEVICE_STATE WHERE DEVICEID IN :DEVICE_ID";
            for (long count = 0; count < loopLimit; count++) {
                List<DbDeviceState> deviceStateList = dbDeviceStateDao.findListByNativeSql(sql, DbDeviceState.class, paramMap);
                if (deviceStateList == null || deviceStateList.isEmpty()) {
                    break;
                }
                dbDeviceStateDao.deleteInBatch(deviceStateList);
            }
        }
    }

    /**
     * Empties every part table through its service and then removes all state rows in a single
     * batch delete. The state table is cleared after its parts, as in the other delete methods.
     */
    public void deleteAllStateRelationData() {
        dbDeviceStateInputService.deleteAllRelationData();
        dbDeviceStateOutputService.deleteAll();
        dbDeviceStateBatteryService.deleteAll();
        dbDeviceStateSystemService.deleteAll();
        dbDeviceStatePduStatusService.deleteAllRelationData();
        dbDeviceStateOutletService.deleteAll();
        dbDeviceStateEnvironmentService.deleteAll();
        dbDeviceAccessoryEnvironmentService.deleteAll();

        dbDeviceStateDao.deleteAllInBatch();
    }
}
