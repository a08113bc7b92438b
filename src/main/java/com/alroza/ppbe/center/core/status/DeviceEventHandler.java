/*
 * Receives device events from team sessions, named-address sources and SNMP traps, filters them by
 * device type and event id, and turns accepted ones into changes to the stored device state and
 * into raised or cleared center events. onNamedEvent first loads the device for the address into
 * the shared currentDevice field. All entry points then reach onSnmpEvent, which checks SNMP
 * credentials when event data is present and pulls an outlet index for outlet events before
 * handing off to dispatchEvent. dispatchEvent asks shouldHandle, which for legacy RMC, APC and
 * Eaton MIB devices also schedules a delayed PollingTask, and then updateStatus applies the
 * per-type switch. Because currentDevice is a field, onTeamEvent and onSnmpEvent act on whichever
 * device the latest selectDevice call stored.
 */
package com.alroza.ppbe.center.core.status;

import com.alroza.ppbe.center.core.CenterConstants;
import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.center.core.DeviceEventSummary;
import com.alroza.ppbe.center.core.DeviceRegisterManager;
import com.alroza.ppbe.center.core.dispatch.DeviceStatus;
import com.alroza.ppbe.center.core.snmppoll.SnmpDemandState;
import com.alroza.ppbe.center.core.xml.facility.structure.WarningLevel;
import com.alroza.ppbe.center.database.model.field.BatteryState;
import com.alroza.ppbe.center.database.model.field.BatteryTestRunning;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.field.DiagnosticResult;
import com.alroza.ppbe.center.database.model.field.DiagnosticType;
import com.alroza.ppbe.center.database.model.field.InputState;
import com.alroza.ppbe.center.database.model.field.LoadState;
import com.alroza.ppbe.center.database.model.field.OutputState;
import com.alroza.ppbe.center.database.model.field.SystemState;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceState;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.EventParameter;
import com.alroza.ppbe.core.device.snmp.ParameterException;
import com.alroza.ppbe.core.event.EventData;
import com.alroza.ppbe.core.event.EventListener2;
import com.alroza.ppbe.core.net.NetworkException;
import com.alroza.ppbe.core.team.DeviceSession;
import com.alroza.utility.Logger;
import com.alroza.utility.TimerTask;

/**
 * The Device event handler.
 */
public class DeviceEventHandler implements EventListener2 {

    /**
     * Looked up from the Spring context when the handler is constructed, so the context must exist
     * by then; only selectDevice uses it.
     */
    private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
    /**
     * The device the current event is about; set by selectDevice and read by every later step,
     * including the PollingTask scheduling in shouldHandle.
     */
    private DbDevice currentDevice;
    boolean busy = false;

    /**
     * Dispatch event.
     */
    private void dispatchEvent(int eventId, long time, Integer varParam) {
        // shouldHandle can schedule a PollingTask as a side effect, so every id it accepts for a
        // legacy device triggers a later poll in addition to the status update.
        if (!shouldHandle(eventId)) {
            Logger.println(1, "ignore event " + eventId);
            return;
        }
        if (eventId != -1) {
            updateStatus(eventId, varParam, time);
        }
    }

    @Override
    public void onTeamEvent(DeviceSession session, int eventId, long time, boolean notAdmin) {
        // Team events carry no SNMP data, so passing null skips the type filters, the credential
        // checks and the outlet-index lookup; the device must already have been chosen by an
        // earlier selectDevice.
        onSnmpEvent(eventId, time, (EventData) null);
    }

    @Override
    public void onNamedEvent(String address, int eventId, long time, EventData eventData) {
        // Unknown addresses end the event here; otherwise currentDevice now holds the freshly
        // loaded device for the rest of the call chain.
        if (!selectDevice(address))
            return;
        onSnmpEvent(eventId, time, eventData);
    }

    @Override
    public void onSnmpEvent(int eventId, long time, EventData eventData) {
        // Stays null unless one of the outlet ids below supplies an index.
        Integer varParam = null;
        // The type and credential filters apply only to events that arrived with SNMP data:
        // agents, non-legacy RMC devices and devices without an snmpId drop such events, while
        // legacy RMC devices continue.
        if (eventData != null) {
            if (currentDevice.getType() == DeviceType.AGENT)
                return;

            if (currentDevice.getType() == DeviceType.RMC && !currentDevice.isLegacy())
                return;

            if (currentDevice.getSnmpId() == null)
                return;

            // The per-address SNMP setting receives the device's snmpId before the credential
            // checks run.
            DemandType demand = CenterManager.getInstance().getSnmpSetting(currentDevice.getAddress());
            demand.setSnmpId(currentDevice.getSnmpId());

            // In AUTO mode an event passes if either the version 1 community or the version 3
            // credentials match; it is dropped only when both checks fail.
            if (demand.getSnmpUseProtocol() == DemandType.SnmpVersion.AUTO) {
                if (!checkV1Community(eventData, eventId, demand) && !checkV3Auth(eventData, eventId, demand))
                    return;
            } else if (demand.getSnmpUseProtocol() == DemandType.SnmpVersion.V1) {
                if (!checkV1Community(eventData, eventId, demand))
                    return;
            } else if (demand.getSnmpUseProtocol() == DemandType.SnmpVersion.V3) {
                if (!checkV3Auth(eventData, eventId, demand))
                    return;
            } else {
                // An unrecognised protocol setting is logged, but the event still continues
                // without a credential check.
                Logger.println(1, "Don't know use which SNMP protocol");
            }
        }

        // Outlet related events carry the outlet index
        switch (eventId) {
        // These ids read OUTLET_INDEX from the event data; for other ids, or when eventData is
        // null, varParam stays null.
        case 53:
        case 54:
        case 56:
        case 68:
        case 75:
        case 76:
        case 77:
            if (eventData != null) {
                try {
                    // Each of the three failures is logged and leaves varParam null, so the event
                    // is still dispatched, just without an outlet index.
                    varParam = (Integer) eventData.getParameter(EventParameter.OUTLET_INDEX, Integer.class);
                } catch (ClassCastException e) {
                    Logger.println(e);
                } catch (ParameterException e) {
                    Logger.println(e);
                } catch (NetworkException e) {
                    Logger.println(e);
                }
            }
            break;
        default:
            break;
        }
        dispatchEvent(eventId, time, varParam);
    }

    public boolean selectDevice(String address) {
        // Reloads from the database on every call and stores the result even when it is null.
        currentDevice = dbDeviceService.getDeviceByAddress(address);            
        if (currentDevice != null)
            return true;
       
        return false;
    }

    /**
     * For first version community authentication
     */
    private boolean checkV1Community(EventData eventData, int eventId, DemandType demand) {
        // A null community fails; otherwise the value must equal the configured trap community by
        // equals.
        if (eventData.getSnmpV1Trap() == null || !eventData.getSnmpV1Trap().equals(demand.getTrapCommunity())) {
            Logger.println(1, "version 1 community auth failed: " + eventId);
            return false;
        }

        return true;
    }

    /**
     * For third version user name and context authentication.
     */
    private boolean checkV3Auth(EventData eventData, int eventId, DemandType demand) {
        // A missing user name and a mismatched one fail with the same log text.
        if (eventData.getSnmpV3User() == null) {
            Logger.println(1, "version 3 user name auth failed: " + eventId);
            return false;
        } else {
            if (!eventData.getSnmpV3User().equals(demand.getUserName())) {
                Logger.println(1, "version 3 user name auth failed: " + eventId);
                return false;
            } else {
                String v3ContextName = demand.getContextName();
                // The context name is compared only when one is configured; a null or empty
                // configured context accepts any context in the event, including none.
                if (v3ContextName != null && !v3ContextName.isEmpty()
                        && !v3ContextName.equals(eventData.getSnmpV3ContextName())) {
                    Logger.println(1, "version 3 context name auth failed: " + eventId);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Whether the event should be handled.
     */
    private boolean shouldHandle(int eventId) {
        // Legacy RMC, APC PowerNet MIB and Eaton XUPS MIB devices share one accepted-id list; PDUs
        // have their own list, and every other type falls through to false.
        if ((currentDevice.getType() == DeviceType.RMC && currentDevice.isLegacy()) || currentDevice.getType() == DeviceType.APC_POWER_NET_MIB
                || currentDevice.getType() == DeviceType.EATON_XUPS_MIB) {
            switch (eventId) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 26:
            case 27:
            case 28:
            case 30:
            case 35:
            case 36:
            case 37:
            case 42:
            case 43:
            case 44:
            case 80:
            case 85:
            case 86:
            case 87:
            case 99:
            case 100:
            case 108:

                Logger.println(currentDevice.getType().toString() + "(" + currentDevice.getAddress() + ")-polling event is: " + eventId);
                // Each accepted event schedules its own PollingTask 10000 ms later for the device
                // captured now, so a burst of traps queues one delayed poll per trap.
                CenterConstants.SHORT_TIMER.schedule(new PollingTask(currentDevice), 10000L);

                return true;
            default:
                break;
            }
        } else if (currentDevice.getType() == DeviceType.PDU) {
            // PDU ids accepted here that have no case in updateStatus, such as 45 or 67, change no
            // state there but still reach the final 9999 summary step.
            switch (eventId) {
            case 42:
            case 43:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:

                return true;
            default:
                break;
            }
        }

        // Any id outside the lists for the device's type ends here and is logged as ignored by
        // dispatchEvent.
        return false;
    }

    /**
     * Update the device status.
     * 
     * @param eventId
     *            The event ID.
     * @param varParam
     *            The outlet index, if any.
     * @param time
     *            The event time.
     */
    private void updateStatus(int eventId, Integer varParam, long time) {
        WarningLevel warningLevel = WarningLevel.NORMAL;
        DbDeviceState state = currentDevice.getState();
        // The per-device summary whose severe and warning collections decide the 9999 event at the
        // end; the legacy branch also sets its local-communication flag for ids 2, 3 and 4.
        DeviceEventSummary deviceEvent = DeviceRegisterManager.getInstance().getDeviceLock(currentDevice.getId());

        DeviceStatus deviceStatus = null;
        DeviceStatus deviceStatus2 = null;
        
        // deviceStatus, without a time, is used for most clear calls, and deviceStatus2, stamped
        // with the event time, for most raise calls.
        deviceStatus = new DeviceStatus(currentDevice);
        deviceStatus2 = new DeviceStatus(currentDevice, time);        

        // For legacy RMC, APC and Eaton MIB devices
        if (currentDevice.getType() == DeviceType.RMC && currentDevice.isLegacy() || currentDevice.getType() == DeviceType.APC_POWER_NET_MIB
                || currentDevice.getType() == DeviceType.EATON_XUPS_MIB) {
            // Most cases follow one pattern: a raising id sets a state field and raises an event,
            // and its partner id clears that event, passing itself as the clearing id, and
            // restores NORMAL only if the field still holds the value the raise set. For example,
            // 23 sets OVERLOAD and raises 23; a later 24 clears 23 with 24 and resets the output
            // to NORMAL only while it is still OVERLOAD, leaving a BYPASS set in the meantime
            // untouched.
            switch (eventId) {
            // Ids 2 and 3 both raise event 2 and mark local communication lost; id 4 clears event
            // 2 and undoes both flags.
            case 2:
            case 3:
                CenterContext.getInstance().raiseEvent(deviceStatus2, 2);
                warningLevel = maxLevel(warningLevel, WarningLevel.SEVERE);
                deviceEvent.setLocalCommLost(true);
                state.getSystem().setLocalCommEstablished(false);
                break;
            case 4:
                CenterContext.getInstance().clearEvent(deviceStatus, 2, eventId);
                deviceEvent.setLocalCommLost(false);
                state.getSystem().setLocalCommEstablished(true);
                break;
            case 5:
                CenterContext.getInstance().raiseEvent(deviceStatus2, 5);
                state.getInput().setState(InputState.POWER_FAILURE);
                warningLevel = maxLevel(warningLevel, WarningLevel.WARNING);
                break;
            case 6:
                CenterContext.getInstance().clearEvent(deviceStatus, 5, eventId);
                state.getInput().setState(InputState.NORMAL);
                break;
            case 14:
                state.getBattery().setState(BatteryState.LOW_BATTERY);
                CenterContext.getInstance().raiseEvent(deviceStatus2, 14);
                warningLevel = maxLevel(warningLevel, WarningLevel.SEVERE);
                break;
            case 15:
                // A battery that has moved on, for example to FULLY_CHARGED via id 80, is not
                // pushed back to CHARGING.
                if (state.getBattery().getState() == BatteryState.LOW_BATTERY) 
                    state.getBattery().setState(BatteryState.CHARGING);
                CenterContext.getInstance().clearEvent(deviceStatus, 14, eventId);
                break;
            case 16:
                // Starting a quick test clears any deep-test event 35 and the previous quick
                // results 17 and 18, so only one test and its outcome stay active.
                state.getBattery().setBatteryTest(BatteryTestRunning.YES);
                state.getBattery().setDiagnosticType(DiagnosticType.QUICK);
                CenterContext.getInstance().clearEvent(deviceStatus, 35, null);
                CenterContext.getInstance().clearEvent(deviceStatus, 17, null);
                CenterContext.getInstance().clearEvent(deviceStatus, 18, null);
                CenterContext.getInstance().raiseEvent(deviceStatus2, 16);
                break;
            case 17:
                state.getBattery().setBatteryTest(BatteryTestRunning.NO);
                state.getBattery().setDiagnosticResult(DiagnosticResult.FAIL);
                CenterContext.getInstance().clearEvent(deviceStatus, 16, null);
                CenterContext.getInstance().raiseEvent(deviceStatus2, 17);
                break;
            case 18:
                state.getBattery().setBatteryTest(BatteryTestRunning.NO);
                state.getBattery().setDiagnosticResult(DiagnosticResult.PASS);
                CenterContext.getInstance().clearEvent(deviceStatus, 16, null);
                CenterContext.getInstance().raiseEvent(deviceStatus2, 18);
                break;
            case 19:
                // Bypass overload raises both the overload event 23 and the bypass event 21; id 20
                // clears both, with 22 and 24 as the clearing ids.
                state.getOutput().setState(OutputState.BYPASS_OVERLOAD);
                CenterContext.getInstance().raiseEvent(deviceStatus2, 23);
                CenterContext.getInstance().raiseEvent(deviceStatus2, 21);
                warningLevel = maxLevel(warningLevel, WarningLevel.WARNING);
                break;
            case 20:
                if (state.getOutput().getState() == OutputState.BYPASS_OVERLOAD) 
                    state.getOutput().setState(OutputState.NORMAL);
                CenterContext.getInstance().clearEvent(deviceStatus, 21, 22);
                CenterContext.getInstance().clearEvent(deviceStatus, 23, 24);
                break;
            case 21:
                state.getOutput().setState(OutputState.BYPASS);
                CenterContext.getInstance().raiseEvent(deviceStatus2, 21);
                break;
            case 22:
                if (state.getOutput().getState() == OutputState.BYPASS) 
                    state.getOutput().setState(OutputState.NORMAL);
                CenterContext.getInstance().clearEvent(deviceStatus, 21, eventId);
                break;
            case 23:
                state.getOutput().setState(OutputState.OVERLOAD);
                CenterContext.getInstance().raiseEvent(deviceStatus2, 23);
                warningLevel = maxLevel(warningLevel, WarningLevel.WARNING);
                break;
            case 24:
                if (state.getOutput().getState() == OutputState.OVERLOAD) 
                    state.getOutput().setState(OutputState.NORMAL);
                CenterContext.getInstance().clearEvent(deviceStatus, 23, eventId);
                break;
            case 26:
                state.getSystem().setState(SystemState.HARDWARE_FAULT);
                CenterContext.getInstance().raiseEvent(deviceStatus2, 26);
                warningLevel = maxLevel(warningLevel, WarningLevel.SEVERE);
                break;
            case 27:
                CenterContext.getInstance().clearEvent(deviceStatus, 26, eventId);
                if (state.getSystem().getState() == SystemState.HARDWARE_FAULT) 
                    state.getSystem().setState(SystemState.NORMAL);               
                break;
            case 28:
                state.getOutput().setState(OutputState.BOOST);                
                break;
            case 30:
                state.getOutput().setState(OutputState.BUCK);
                break;
            case 35:
                // A deep test start mirrors id 16: it clears the quick test 16 and the old deep
                // results 36 and 37 before raising 35.
                state.getBattery().setBatteryTest(BatteryTestRunning.YES);
                state.getBattery().setDiagnosticType(DiagnosticType.DEEP);
                CenterContext.getInstance().clearEvent(deviceStatus, 16, null);
                CenterContext.getInstance().clearEvent(deviceStatus, 37, null);
                CenterContext.getInstance().clearEvent(deviceStatus, 36, null);
                CenterContext.getInstance().raiseEvent(deviceStatus2, 35);
                break;
            case 36:
                state.getBattery().setBatteryTest(BatteryTestRunning.NO);
                state.getBattery().setDiagnosticResult(DiagnosticResult.PASS);
                CenterContext.getInstance().clearEvent(deviceStatus, 35, null);
                CenterContext.getInstance().raiseEvent(deviceStatus2, 36);
                break;
            case 37:
                state.getBattery().setBatteryTest(BatteryTestRunning.NO);
                state.getBattery().setDiagnosticResult(DiagnosticResult.ABORT);
                CenterContext.getInstance().clearEvent(deviceStatus, 35, null);
                CenterContext.getInstance().raiseEvent(deviceStatus2, 37);
                break;
            case 42:
                // Acts only on a device flagged untouched, so a repeated 42 after the first does
                // nothing; it clears the untouched events 108 and 87 and resets the device warning
                // level to NORMAL.
                if (currentDevice.isUntouched()) {
                    currentDevice.setUntouched(false);
                    CenterContext.getInstance().clearEvent(deviceStatus, 108, 88);
                    CenterContext.getInstance().clearEvent(deviceStatus, 87, 88);
                    currentDevice.setWarningLevel(WarningLevel.NORMAL);
                    DeviceRegisterManager.getInstance().updateLoadsWarningState(currentDevice);
                }
                break;
            case 43:
            case 44:
            case 87:
            case 108:
                // All four ids drop the address from the legacy registry and raise event 87,
                // whichever of them arrived.
                Logger.println("analyzeStatus network communication untouched event occur 1, address: " + currentDevice.getAddress() + ", eventId: " + eventId);                
                DeviceRegisterManager.getInstance().removeLegacyDevice(currentDevice.getAddress());
                CenterContext.getInstance().raiseEvent(deviceStatus2, 87);
                break;
            case 80:
                state.getBattery().setState(BatteryState.FULLY_CHARGED);
                CenterContext.getInstance().raiseEvent(deviceStatus2, 80);
                break;
            case 85:
                state.getSystem().setState(SystemState.OVERHEAT);
                CenterContext.getInstance().raiseEvent(deviceStatus2, 85);
                warningLevel = maxLevel(warningLevel, WarningLevel.WARNING);
                break;
            case 86:
                CenterContext.getInstance().clearEvent(deviceStatus, 85, eventId);
                if (state.getSystem().getState() == SystemState.OVERHEAT) 
                    state.getSystem().setState(SystemState.NORMAL);
                break;
            case 99:
                state.getSystem().setState(SystemState.WIRING_FAULT);
                CenterContext.getInstance().raiseEvent(deviceStatus, 99);
                warningLevel = maxLevel(warningLevel, WarningLevel.WARNING);
                break;
            case 100:
                CenterContext.getInstance().clearEvent(deviceStatus, 99, eventId);                
                if (state.getSystem().getState() == SystemState.WIRING_FAULT) 
                    state.getSystem().setState(SystemState.NORMAL);
                break;
            default:
                break;
            }
        } else if (currentDevice.getType() == DeviceType.PDU) { // For PDU in ppbe
            DbDeviceOutlet deviceOutlet = null;
            Boolean eventOutletOn = null;
            // varParam is a 1-based outlet index checked against the outlet list size; with four
            // outlets, index 3 selects get(2), while 0, 5 or a null index leave deviceOutlet null.
            if (varParam != null && state.getOutletList().size() >= varParam && varParam > 0) {
                deviceOutlet = state.getOutletList().get(varParam - 1);
                // True only for 53, so for 54 the outlet is to be marked off; for any other id the
                // value goes unused.
                eventOutletOn = eventId == 53; // 53 outlet on, 54 outlet off                
            }
            
            switch (eventId) {
            case 42:
                // The same untouched recovery as in the legacy branch, but only event 87 is
                // cleared, with 42 as the clearing id.
                if (currentDevice.isUntouched()) {
                    currentDevice.setUntouched(false);
                    CenterContext.getInstance().clearEvent(deviceStatus, 87, eventId);
                    currentDevice.setWarningLevel(WarningLevel.NORMAL);
                    DeviceRegisterManager.getInstance().updateLoadsWarningState(currentDevice);
                }
                break;
            case 43:
                Logger.println("analyzeStatus network communication untouched event occur 2, address: " + currentDevice.getAddress() + ", eventId: " + eventId);
                DeviceRegisterManager.getInstance().removeLegacyDevice(currentDevice.getAddress());
                CenterContext.getInstance().raiseEvent(deviceStatus, 87);
                break;
            case 54:
                // Outlet events use DeviceStatus objects that carry the outlet index, so on and
                // off are tracked per outlet: 54 clears that outlet's 53 and raises 54, and 53
                // does the reverse.
                CenterContext.getInstance().clearEvent(new DeviceStatus(currentDevice, varParam), 53, null);
                CenterContext.getInstance().raiseEvent(new DeviceStatus(currentDevice, varParam, time), 54);                
                // The stored flag is written only when the outlet resolved and its current value
                // differs; an out-of-range index still raises the events but leaves the outlet
                // list untouched.
                if (deviceOutlet != null && eventOutletOn != null && !(deviceOutlet.isOutletOn() == eventOutletOn.booleanValue())) {
                    deviceOutlet.setOutletOn(eventOutletOn.booleanValue());                    
                }
                break;
            case 53:
                CenterContext.getInstance().clearEvent(new DeviceStatus(currentDevice, varParam), 54, null);                           
                CenterContext.getInstance().raiseEvent(new DeviceStatus(currentDevice, varParam, time), 53);                
                if (deviceOutlet != null && eventOutletOn != null && !(deviceOutlet.isOutletOn() == eventOutletOn.booleanValue())) {
                    deviceOutlet.setOutletOn(eventOutletOn.booleanValue());  
                }
                break;
            case 57:
                // The three PDU load levels 57, 59 and 61 each have a clearing partner one above;
                // a clear resets the load state to NORMAL only if it still holds that level.
                state.getPduStatus().setLoadState(LoadState.LOW_LOAD);
                CenterContext.getInstance().raiseEvent(deviceStatus2, 57);                
                break;
            case 58:
                if (state.getPduStatus().getLoadState() == LoadState.LOW_LOAD) 
                    state.getPduStatus().setLoadState(LoadState.NORMAL);
                CenterContext.getInstance().clearEvent(deviceStatus, 57, eventId);
                break;
            case 59:
                state.getPduStatus().setLoadState(LoadState.NEAR_OVER_LOAD);
                CenterContext.getInstance().raiseEvent(deviceStatus2, 59);
                break;
            case 60:
                if (state.getPduStatus().getLoadState() == LoadState.NEAR_OVER_LOAD) 
                    state.getPduStatus().setLoadState(LoadState.NORMAL);
                CenterContext.getInstance().clearEvent(deviceStatus, 59, eventId);
                break;
            case 61:
                state.getPduStatus().setLoadState(LoadState.OVER_LOAD);
                CenterContext.getInstance().raiseEvent(deviceStatus2, 61);
                break;
            case 62:
                if (state.getPduStatus().getLoadState() == LoadState.OVER_LOAD) 
                    state.getPduStatus().setLoadState(LoadState.NORMAL);
                CenterContext.getInstance().clearEvent(deviceStatus, 61, eventId);
                break;
            default:
                break;
            }
        }

        // Runs after every accepted event in both branches: event 9999 is raised through
        // raiseDeviceEvent while the summary holds no severe and no warning entries, and cleared
        // otherwise.
        if (deviceEvent.getSeveres().isEmpty() && deviceEvent.getWarnings().isEmpty()) {
            CenterContext.getInstance().raiseDeviceEvent(deviceStatus, 9999);
        } else {
            CenterContext.getInstance().clearDeviceEvent(deviceStatus, 9999, null);
        }        
    }

    /**
     * Max Level.
     */
    protected WarningLevel maxLevel(WarningLevel level1, WarningLevel level2) {
        // Returns the argument with the lower ordinal, and level1 when the ordinals are equal; for
        // example, with ordinals 0 and 2 it returns the one at 0.
        if (level1.ordinal() > level2.ordinal()) {
            return level2;
        }
        return level1;
    }

    /**
     * Polling task.
     */
    class PollingTask extends TimerTask {
        /**
         * Captured when the task is scheduled, so a later selectDevice for another address does
         * not change which device this task polls.
         */
        private DbDevice device;

        public PollingTask(DbDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            // Non-legacy devices do nothing; for legacy ones the registered SnmpDemandState for
            // the address is looked up and isFailed is called on it, and nothing is called when
            // the address has no registered state, as after removeLegacyDevice.
            if (this.device.isLegacy()) {
                Logger.println(this.device.getType().toString() + "(" + this.device.getAddress() + ")-polling run");
                SnmpDemandState demand = DeviceRegisterManager.getInstance().getLegacyDevice(this.device.getAddress());
                if (demand != null) {
                    demand.isFailed();
                }
            }
        }
    }
}
