/*
 * Asks the agent on a load's host for its client info over REST and reconciles the stored load
 * records with the reply. syncClientInfo packs the device, the load, a shared pending counter and
 * a power-source-lost flag into a RequestState, and RestClient hands that back to onSuccess or
 * onError. onSuccess finds the matching load record, copies agent, shutdown and identity fields
 * onto every record at the client's IP, and then takes one of three paths. It attaches the load to
 * the device, slave device or slave parallel device that the agent reports, or it deletes the load
 * when none of them apply. onError marks the records at that address as shut down and untouched,
 * and both callbacks lower the counter by one in a finally block, even when they return early or
 * throw.
 */
package com.alroza.ppbe.center.core.load;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.core.dispatch.EventManager2;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.EventType;
import com.alroza.ppbe.core.util.RestClient;
import com.alroza.ppbe.core.xml.facility.client.info.Client;
import com.alroza.utility.awarer.BoolValue;
import com.alroza.utility.awarer.IntValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientInfoSync {
    /**
     * Per-request context passed to RestClient as the opaque query info. powerSupplyId starts as
     * the load's value at send time and is updated in onSuccess, so later lookups still find the
     * record after its power supply changes.
     */
    private class RequestState {

        IntValue pendingCount;
        BoolValue powerSourceLost;
        DbDevice device;
        DbDeviceLoad load;
        Integer powerSupplyId;
    };

    /**
     * Sends the request to port 3052 on the load's own address, with deviceAddress and outletId as
     * query parameters, encrypted with the system preference key. It returns without waiting, and
     * the result arrives later through onSuccess or onError with requestState.
     */
    public void syncClientInfo(DbDevice device, final DbDeviceLoad load, final IntValue pendingCount, final BoolValue powerSourceLost) {
        final RequestState requestState = new RequestState();
        requestState.device = device;
        requestState.load = load;
        requestState.pendingCount = pendingCount;
        requestState.powerSourceLost = powerSourceLost;
        requestState.powerSupplyId = load.getPowerSupplyId();

        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceAddress", device.getAddress());
        params.put("outletId", String.valueOf(load.getOutletId()));

        RestClient.sendRequest(
                "remote",
                RestClient.buildUrl(
                        "http",
                        load.getAddress(),
                        3052,
                        "remote/rest/v1/clientHost/info_as_load",
                        params),
                SpringUtilCenter.getBean(DbSystemPreferenceService.class).getDbSystemPreference().getEncryptionKey(),
                Client.class,
                ClientInfoSync::onSuccess,
                ClientInfoSync::onError,
                requestState);
    }

    /**
     * The record is first looked up by the client's uid and the request's power supply id. If that
     * misses, the method falls back to the only record at the client's IP. Every save below goes
     * through DbDeviceLoadService, and records are re-read after saves so later steps see stored
     * values.
     */
    public static void onSuccess(Object response, Object queryInfo) {
        Client client = (Client) response;
        RequestState requestState = (RequestState) queryInfo;
        try {

        DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
        DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
        DbDevice masterDevice = dbDeviceService.getDeviceById(requestState.device.getId());

        EventManager2 eventManager = CenterContext.getInstance().getEventManager();

        DbDeviceLoad targetDbLoad = dbDeviceLoadService.getDeviceLoadByUidAndPowerSupplyId(client.getUid(), requestState.powerSupplyId);

        List<DbDeviceLoad> loadWithSameAddressFromDb = dbDeviceLoadService.getDeviceLoadListByAddress(client.getIp());

        // With no match and zero or several records at the IP, nothing is changed. For example,
        // two records at the same IP make the choice ambiguous, so the method returns and only the
        // finally block runs.
        if (targetDbLoad == null) {
            if (loadWithSameAddressFromDb.size() == 1) {
                targetDbLoad = loadWithSameAddressFromDb.get(0);
                // Fills the uid only when the stored one is blank and the client reports one, so
                // an existing uid is never overwritten on this path.
                if ((targetDbLoad.getUid() == null || targetDbLoad.getUid().isEmpty())
                        && client.getUid() != null && !client.getUid().isEmpty()) {
                    targetDbLoad.setUid(client.getUid());
                }
            } else {
                return;
            }
        }

        if (client.isAgentConnected() != targetDbLoad.isAgentConnected()) {
            targetDbLoad.setAgentConnected(client.isAgentConnected());
        }

        if (client.getPowerSupplyId() != targetDbLoad.getPowerSupplyId()) {
            targetDbLoad.setPowerSupplyId(client.getPowerSupplyId());
        }
        // the load is looked up again by the power supply it is saved with
        requestState.powerSupplyId = targetDbLoad.getPowerSupplyId();

        // Saved before the address list is reloaded, so the reloaded list reflects the target's
        // changes when the target shares that IP.
        dbDeviceLoadService.save(targetDbLoad);

        loadWithSameAddressFromDb = dbDeviceLoadService.getDeviceLoadListByAddress(client.getIp());
        for (DbDeviceLoad dbDeviceLoad : loadWithSameAddressFromDb) {
            if (client.getShutTime() != dbDeviceLoad.getShutTime()) {
                dbDeviceLoad.setShutTime(client.getShutTime());
            }
            if (client.getShutTimeDelay() != dbDeviceLoad.getShutTimeDelay()) {
                dbDeviceLoad.setShutTimeDelay(client.getShutTimeDelay());
            }
            // The agent answered, so every record at its IP is marked as not shut down.
            dbDeviceLoad.setShutdown(false);

            if (dbDeviceLoad.isUntouched()) {
                dbDeviceLoad.setUntouched(false);
            }

            if (client.getRedundantPolicy() != dbDeviceLoad.getRedundantPolicy()) {
                dbDeviceLoad.setRedundantPolicy(client.getRedundantPolicy());
            }
        }
        // The saved list is kept and reused by the identity update below.
        loadWithSameAddressFromDb = dbDeviceLoadService.saveDeviceLoadList(loadWithSameAddressFromDb);

        DbDeviceLoad dbLoadOfTargetAddress = dbDeviceLoadService.getDeviceLoadByUidAndPowerSupplyId(client.getUid(), requestState.powerSupplyId);
        eventManager.dispatchLoadEvent(EventType.RESTART_COMPUTERS_FINISH, dbLoadOfTargetAddress, true);

        // Resolves the device the agent reports, plus any slave and slave parallel devices, by
        // their IPs. Each one is null when no such device is stored.
        DbDevice dbDevice = dbDeviceService.getDeviceByAddress(client.getDeviceIp());
        DbDevice dbSlaveDevice = null;
        if (client.getSlaveDevice() != null) {
            dbSlaveDevice = dbDeviceService.getDeviceByAddress(client.getSlaveDevice().getDeviceIp());
        }
        DbDevice dbSlaveParallelDevice = null;
        if (client.getSlaveParallelDevice() != null) {
            dbSlaveParallelDevice = dbDeviceService.getDeviceByAddress(client.getSlaveParallelDevice().getDeviceIp());
        }
        // agent connected to its parent device
        if (dbDevice != null && dbLoadOfTargetAddress.isAgentConnected()) {
            for (DbDeviceLoad dbLoadWithSameAddress : loadWithSameAddressFromDb) {
                if (client.getName() != null) {
                    dbLoadWithSameAddress.setName(client.getName());
                }
                if (client.getLocation() != null && !client.getLocation().equals(dbLoadWithSameAddress.getLocation())) {
                    dbLoadWithSameAddress.setLocation(client.getLocation());
                }
                if (client.getContact() != null && !client.getContact().equals(dbLoadWithSameAddress.getContact())) {
                    dbLoadWithSameAddress.setContact(client.getContact());
                }
                if (client.getIp() != null && !client.getIp().equals(dbLoadWithSameAddress.getAddress())) {
                    dbLoadWithSameAddress.setAddress(client.getIp());
                }
                if (client.getUid() != null && !client.getUid().equals(dbLoadWithSameAddress.getUid())) {
                    dbLoadWithSameAddress.setUid(client.getUid());
                }
            }
            loadWithSameAddressFromDb = dbDeviceLoadService.saveDeviceLoadList(loadWithSameAddressFromDb);

            DbDeviceLoad dbLoadShouldBeModified;
            dbLoadShouldBeModified = dbDeviceLoadService.getDeviceLoadByUidAndPowerSupplyId(client.getUid(), requestState.powerSupplyId);
            // An outlet id beyond the device's outlet count falls back to outlet 1, and the device
            // id is left unchanged in that case. For example, outlet 12 on an 8-outlet device
            // gives outletId 1. Otherwise the load moves to this device, and duplicates there are
            // removed before the outlet is set.
            if (client.getOutletId() > dbDevice.getProperty().getOutletNumber()) {
                dbLoadShouldBeModified.setOutletId(1);
            } else {
                if (!dbLoadShouldBeModified.getDeviceId().equals(dbDevice.getId())) {
                    dbLoadShouldBeModified.setDeviceId(dbDevice.getId());
                    removeDuplicateLoads(dbLoadShouldBeModified, dbDevice);
                }
                dbLoadShouldBeModified.setOutletId(client.getOutletId());
            }
            dbDeviceLoadService.save(dbLoadShouldBeModified);

            // The shared flag is only ever set to true here, never cleared. A PDU raises it when
            // its primary source is unavailable or has no address and a slave device exists. An
            // ATS also checks source B against the slave parallel device.
            if (dbDevice.getType() == DeviceType.PDU) {
                if (!dbDevice.getPowerSourceAvailable() || dbDevice.getPowerSourceAddress() == null || dbDevice.getPowerSourceAddress().equals("")) {
                    if (dbSlaveDevice != null) {
                        requestState.powerSourceLost.setValue(true);
                    }
                }
            } else if (dbDevice.getType() == DeviceType.ATS) {
                if (!dbDevice.getPowerSourceAvailable() || dbDevice.getPowerSourceAddress() == null || dbDevice.getPowerSourceAddress().equals("")) {
                    if (dbSlaveDevice != null) {
                        requestState.powerSourceLost.setValue(true);
                    }
                }
                if (!dbDevice.getPowerSourceBAvailable() || dbDevice.getPowerSourceBAddress() == null || dbDevice.getPowerSourceBAddress().equals("")) {
                    if (dbSlaveParallelDevice != null) {
                        requestState.powerSourceLost.setValue(true);
                    }
                }
            }
        // slave device agent connected to its parent device
        } else if (dbDevice == null && dbSlaveDevice != null
                && client.getSlaveDevice() != null && client.getSlaveDevice().isAgentConnected()) {
            // Same as the main branch, but for the slave device. Here the outlet is clamped first
            // and the device reassignment happens regardless of the clamp.
            dbLoadOfTargetAddress.setAgentConnected(client.getSlaveDevice().isAgentConnected());
            if (client.getSlaveDevice().getOutletId() > dbSlaveDevice.getProperty().getOutletNumber()) {
                dbLoadOfTargetAddress.setOutletId(1);
            } else {
                dbLoadOfTargetAddress.setOutletId(client.getSlaveDevice().getOutletId());
            }
            if (!dbLoadOfTargetAddress.getDeviceId().equals(dbSlaveDevice.getId())) {
                dbLoadOfTargetAddress.setDeviceId(dbSlaveDevice.getId());
                removeDuplicateLoads(dbLoadOfTargetAddress, dbSlaveDevice);
            }
            dbDeviceLoadService.save(dbLoadOfTargetAddress);
        // slave parallel device agent connected to its parent device
        } else if (dbDevice == null && dbSlaveParallelDevice != null
                && client.getSlaveParallelDevice() != null && client.getSlaveParallelDevice().isAgentConnected()) {
            dbLoadOfTargetAddress.setAgentConnected(client.getSlaveParallelDevice().isAgentConnected());
            if (client.getSlaveParallelDevice().getOutletId() > dbSlaveParallelDevice.getProperty().getOutletNumber()) {
                dbLoadOfTargetAddress.setOutletId(1);
            } else {
                dbLoadOfTargetAddress.setOutletId(client.getSlaveParallelDevice().getOutletId());
            }
            if (!dbLoadOfTargetAddress.getDeviceId().equals(dbSlaveParallelDevice.getId())) {
                dbLoadOfTargetAddress.setDeviceId(dbSlaveParallelDevice.getId());
                removeDuplicateLoads(dbLoadOfTargetAddress, dbSlaveParallelDevice);
            }
            dbDeviceLoadService.save(dbLoadOfTargetAddress);
        } else {
            // Client has been removed from its previous device
            if (masterDevice != null) {
                if (!masterDevice.isUntouched()) {
                    dbDeviceLoadService.delete(dbLoadOfTargetAddress.getId());
                }
            }
            if (dbDevice != null) {
                if (!dbDevice.isUntouched()) {
                    dbDeviceLoadService.delete(dbLoadOfTargetAddress.getId());
                }
            }
            if (dbSlaveDevice != null) {
                if (!dbSlaveDevice.isUntouched()) {
                    dbDeviceLoadService.delete(dbLoadOfTargetAddress.getId());
                }
            }
        }
        } finally {
            // Synchronizes on the shared counter so that concurrent callbacks for other loads do
            // not lose a decrement.
            synchronized (requestState.pendingCount) {
                int pendingCount = requestState.pendingCount.value();
                requestState.pendingCount.setValue(--pendingCount);
            }
        }
    }

    /**
     * Deletes every load on the device whose address equals the given load's address. This
     * includes the given load itself if it already appears in that device's list.
     */
    private static void removeDuplicateLoads(DbDeviceLoad load, DbDevice device) {
        DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
        List<DbDeviceLoad> dbDeviceLoads = dbDeviceLoadService.getDeviceLoadList(device.getId());
        if (dbDeviceLoads != null && !dbDeviceLoads.isEmpty()) {
            for (DbDeviceLoad dbDeviceLoad : dbDeviceLoads) {
                if (dbDeviceLoad.getAddress().equals(load.getAddress())) {
                    dbDeviceLoadService.delete(dbDeviceLoad.getId());
                }
            }
        }
    }

    /**
     * Runs when the agent cannot be reached. It looks up the record using the uid and power supply
     * id from the request. It marks all records at that address as shut down only when
     * dispatchLoadEvent returns true. If the target was not yet untouched, it also marks them all
     * untouched, using the list returned by the earlier save.
     */
    private static void onError(Object queryInfo) {
        RequestState requestState = (RequestState) queryInfo;
        try {
        DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
        EventManager2 eventManager = CenterContext.getInstance().getEventManager();

        DbDeviceLoad targetDbLoad = dbDeviceLoadService.getDeviceLoadByUidAndPowerSupplyId(requestState.load.getUid(), requestState.powerSupplyId);
        if (targetDbLoad != null) {
            List<DbDeviceLoad> loadsHaveTheSameAddress = dbDeviceLoadService.getDeviceLoadListByAddress(targetDbLoad.getAddress());

            if (eventManager.dispatchLoadEvent(EventType.SHUTDOWN_COMPUTERS_FINISH, targetDbLoad, true)) {
                for (DbDeviceLoad load : loadsHaveTheSameAddress) {
                    load.setShutdown(true);
                }
                loadsHaveTheSameAddress = dbDeviceLoadService.saveDeviceLoadList(loadsHaveTheSameAddress);
            }

            if (targetDbLoad != null) {
                if (!targetDbLoad.isUntouched()) {
                    for (DbDeviceLoad load : loadsHaveTheSameAddress) {
                        load.setUntouched(true);
                    }
                    dbDeviceLoadService.saveDeviceLoadList(loadsHaveTheSameAddress);
                }
            }
        }
        } finally {
            synchronized (requestState.pendingCount) {
                int pendingCount = requestState.pendingCount.value();
                requestState.pendingCount.setValue(--pendingCount);
            }
        }
    }
}
