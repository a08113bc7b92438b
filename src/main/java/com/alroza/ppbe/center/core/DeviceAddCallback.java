/*
 * Receives the outcome of one device-add attempt for each IP and turns it into an ADD_DEVICE event
 * on the dispatcher. Either outcome first drops the IP's entry from the shared pendingCallbacks
 * map, and a failure also removes that IP's team from the core team manager. Except after an
 * abort, both paths then have CenterManager re-process the whole batch of IPs for the group before
 * the event is fired.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.core.event.EventDispatcher;
import com.alroza.ppbe.core.event.EventReason;
import com.alroza.ppbe.core.event.EventType;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.team.DeviceRegistration;
import com.alroza.ppbe.core.team.DeviceSession;
import com.alroza.ppbe.core.team.TeamCallback;
import com.alroza.utility.Logger;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceAddCallback implements TeamCallback {
    final ConcurrentHashMap<String, CopyOnWriteArrayList<TeamCallback>> pendingCallbacks;
    final EventDispatcher eventDispatcher;
    final List<String> deviceIps;
    final String groupName;
    /**
     * Maps each IP to the session of the team created for that device. It is read only on failure,
     * to find the team to remove.
     */
    private ConcurrentHashMap<String, DeviceSession> nokTeamMap = null;

    public DeviceAddCallback(ConcurrentHashMap<String, CopyOnWriteArrayList<TeamCallback>> pendingCallbacks, ConcurrentHashMap<String, DeviceSession> nokMap, EventDispatcher dispatcher, List<String> ips, String groupName) {
        this.pendingCallbacks = pendingCallbacks;
        this.nokTeamMap = nokMap;
        this.eventDispatcher = dispatcher;
        this.deviceIps = ips;
        this.groupName = groupName;
    }

    @Override
    public void onFailure(String ip, FailReason reason) {
        pendingCallbacks.remove(ip);
        CenterManager.getInstance().getCoreContext().teamManager.removeTeam(nokTeamMap.get(ip));
        Logger.println("TEST: add NOK with IP: "+ip);
        // An abort fires an aborted event and returns before onDevicesProcessing, so the batch is
        // not re-processed in that case.
        if (reason == FailReason.REGISTER_ABROT) {
            eventDispatcher.fireAborted(new SystemEvent2(EventType.ADD_DEVICE,
                    SystemEvent2.EventTarget.DEVICE, ip));
            return;
        }
        EventReason ereason = EventReason.UNKNOWN;

        CenterManager.getInstance().onDevicesProcessing(deviceIps, groupName);
        // Only the UPS and PDU limit reasons are mapped. Any other failure reason is reported as
        // UNKNOWN.
        if (reason == FailReason.UPS_MAX_LIMIT) {
            ereason = EventReason.UPS_MAX_LIMIT;
        } else if (reason == FailReason.PDU_MAX_LIMIT) {
            ereason = EventReason.PDU_MAX_LIMIT;
        }
        eventDispatcher.fireFailed(new SystemEvent2(EventType.ADD_DEVICE,
                SystemEvent2.EventTarget.DEVICE, ip), ereason);
        return;
    }

    @Override
    public void onSuccess(String ip) {
        pendingCallbacks.remove(ip);
        Logger.println("TEST: add OK with IP: "+ip);
        CenterManager.getInstance().onDevicesProcessing(deviceIps, groupName);
        DeviceRegistration.AddResult result = CenterManager.getInstance().getDeviceStatusMap().get(ip);
        // A success callback is still reported as a failure unless CenterManager's status map
        // records SUCCEED for this IP, including when the map has no entry for it.
        if (null == result || result != DeviceRegistration.AddResult.SUCCEED) {
            eventDispatcher.fireFailed(new SystemEvent2(EventType.ADD_DEVICE,
                    SystemEvent2.EventTarget.DEVICE, ip), EventReason.UNKNOWN);
            return;
        }
        eventDispatcher.fireSucceeded(new SystemEvent2(EventType.ADD_DEVICE,
                SystemEvent2.EventTarget.DEVICE, ip));
    }
}
