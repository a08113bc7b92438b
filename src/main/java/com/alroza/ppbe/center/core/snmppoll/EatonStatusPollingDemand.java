/*
 * Turns the cells collected by one SNMP status poll of an EATON device into stored device state.
 * After the poll, done() looks up the device record by this demand's address, copies config values
 * and input, output and battery readings into the device's state objects, raises or clears device
 * events by number, and builds a warning level through escalateLevel. The device, its property and
 * its state are all changed in place and then written together by one save call, after which the
 * legacy check for the address is rescheduled. For other device types, and for addresses with no
 * stored device, done() changes nothing.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.core.DeviceEventSummary;
import com.alroza.ppbe.center.core.DeviceRegisterManager;
import com.alroza.ppbe.center.core.dispatch.DeviceStatus;
import com.alroza.ppbe.center.core.dispatch.EventManager2;
import com.alroza.ppbe.center.core.xml.facility.structure.WarningLevel;
import com.alroza.ppbe.center.database.model.field.BatteryState;
import com.alroza.ppbe.center.database.model.field.InputState;
import com.alroza.ppbe.center.database.model.field.OutputState;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceProperty;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceState;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateBattery;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInput;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateOutput;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateSystem;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.ConfigProperty;
import com.alroza.ppbe.core.snmp.demand.DemandMapValue;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DemandType.DemandTypeKind;
import com.alroza.ppbe.core.device.demand.DeviceProperty;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.SnmpDemand;
import com.alroza.ppbe.core.device.snmp.value.BatteryStatus;
import com.alroza.ppbe.core.device.snmp.value.OutputStatus;
import com.alroza.utility.Logger;

import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Handles only the completion callback: done() does all the status processing, and onSnmpError
 * does nothing.
 */
public class EatonStatusPollingDemand extends SnmpDemand {

    /**
     * Resolved once per demand from the Spring context; done() uses it both to find the device by
     * address and to save it.
     */
    private DbDeviceService dbDeviceService;

    public EatonStatusPollingDemand(DemandOwner owner,
            String address, DemandTypeKind where,
            DemandType action, DeviceType2 legacy) {
        super(owner, address, where, action, legacy);
        dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
    }

    @Override
    public void done() {
        DeviceType2 type = this.getDeviceType();

        // Inside this block type is always EATON, so each later type == EATON check takes its true
        // branch.
        if (type == DeviceType2.EATON) {

            DbDevice device = dbDeviceService
                    .getDeviceByAddress(this.getAddress());
            // No stored device for this address: nothing is updated, no event changes and the
            // legacy check is not rescheduled.
            if (device == null) {
                return;
            }

            DbDeviceState state;
            // The property object is edited by the load and runtime steps and saved with the
            // device at the end.
            DbDeviceProperty property = device.getProperty();

            // Starts at NORMAL and changes only through escalateLevel; the final value is written
            // to the device near the end.
            WarningLevel level = WarningLevel.NORMAL;

            EventManager2 em = CenterContext.getInstance().getEventManager();
            // Wraps the device and is the handle passed to every raise, clear and handle call
            // below.
            DeviceStatus status = new DeviceStatus(device);

            state = device.getState();

            Cell cell;

            // name
            cell = getCell(ConfigProperty.NAME);
            // Each config field is overwritten only when the poll returned a value; a missing cell
            // keeps the stored name, location or contact.
            if (cell != null && cell.getValue() != null) {
                device.setName((String) cell.getValue());
            }
            // location
            cell = getCell(ConfigProperty.LOCATION);
            if (cell != null && cell.getValue() != null) {
                device.setLocation((String) cell.getValue());

            }
            // contact
            cell = getCell(ConfigProperty.CONTACT);
            if (cell != null && cell.getValue() != null) {
                device.setContact((String) cell.getValue());

            }

            DbDeviceStateInput devicestateInput;

            devicestateInput = state.getInput();
            // Sub-state objects are created on first use so the setters below never run on null;
            // the same pattern repeats for output, battery and system state.
            if (devicestateInput == null) {
                devicestateInput = new DbDeviceStateInput();
                state.setInput(devicestateInput);
            }
            // voltage


            DemandMapValue mapVal;
            // Voltage arrives as a map from index string to integer; only the keys "1.0" and "1",
            // matched ignoring case, are used, and any other key is only logged.
            mapVal = (DemandMapValue) getCell(DeviceProperty.UTILITY_VOLTAGE);
            if (mapVal != null && mapVal.getValueMap() != null
                    && !mapVal.getValueMap().isEmpty()) {
                Integer volInt = null;
                float vol = 0;
                Integer volInputFloatInt = null;

                Map<String, Integer> vMap = mapVal.getValueMap();
                Set<Map.Entry<String, Integer>> vSet = vMap.entrySet();

                for (Map.Entry<String, Integer> volEntry : vSet) {
                    Logger.println("" + type.toString() + "(" + this.getAddress() + ")-input volt: "
                            + volEntry.getKey() + " / " + volEntry.getValue());
                    if (volEntry.getKey().equalsIgnoreCase("1.0")) {
                        volInputFloatInt = volEntry.getValue();
                    }
                    if (volEntry.getKey().equalsIgnoreCase("1")) {
                        volInt = volEntry.getValue();
                    }
                }

                // When both keys are present the "1" entry wins because it is assigned second,
                // e.g. {"1.0"=228, "1"=230} stores 230. If neither key is present the whole block
                // is skipped and the input state and volt keep their previous values.
                if (volInputFloatInt != null || volInt != null) {
                    int realVol = 0;
                    if (type == DeviceType2.EATON) {
                        if (volInputFloatInt != null) {
                            realVol = volInputFloatInt;
                            vol = realVol;
                        }
                        if (volInt != null) {
                            realVol = volInt;
                            vol = realVol;
                        }
                    }
                    // Below 30 the input counts as failed: event 5 is raised, the state becomes
                    // POWER_FAILURE and the level moves toward WARNING. For example 0 gives
                    // POWER_FAILURE, while 230 gives NORMAL and clears events 5 and 6.
                    if (realVol < 30) {
                        CenterContext.getInstance().raiseDeviceEvent(status, 5);
                        devicestateInput.setState(InputState.POWER_FAILURE);
                        level = escalateLevel(level, WarningLevel.WARNING);
                    } else {
                        CenterContext.getInstance().clearDeviceEvent(status, 5, 6);
                        devicestateInput.setState(InputState.NORMAL);
                    }
                    Logger.println("" + type.toString() + "(" + this.getAddress() + ")-input volt: " + vol);
                    devicestateInput.setVolt(vol);
                }
            }

            // frequency
            cell = getCell(DeviceProperty.UTILITY_FREQUENCY);
            if (cell != null && cell.getValue() != null) {
                float freq = 0;
                Integer freqInt = (Integer) cell.getValue();
                if (type == DeviceType2.EATON) {
                    // The raw value is in tenths, so 500 becomes 50.0; the cast assumes the cell
                    // holds an Integer.
                    freq = freqInt / 10.0f;
                }
                Logger.println("" + type.toString() + "(" + this.getAddress() + ")-input freq: " + freq);
                devicestateInput.setFreq(freq);
            }

            // =========================
            // Output state
            // =========================
            DbDeviceStateOutput devicestateOutput;

            devicestateOutput = state.getOutput();
            if (devicestateOutput == null) {
                devicestateOutput = new DbDeviceStateOutput();
                state.setOutput(devicestateOutput);
            }
            OutputStatus val;
            cell = getCell(DeviceProperty.OUTPUT_STATUS);
            if (cell != null && cell.getValue() != null) {
                val = OutputStatus.fromValue(type,
                        (Integer) cell.getValue());

                Logger.println("" + type.toString() + "(" + this.getAddress() + ")-output status: " + val);
                // NORMAL and every status except OFF and UNKNOWN set power on and clear events 83
                // and 84; a null result from fromValue also reaches that branch since it is
                // neither OFF nor UNKNOWN. UNKNOWN changes neither power flag.
                if (val == OutputStatus.NORMAL) {
                    state.setPowerOn(true);
                    state.setPowerOff(false);
                    CenterContext.getInstance().clearDeviceEvent(status, 83, 84);
                } else {
                    if ((val != OutputStatus.OFF)
                            && (val != OutputStatus.UNKNOWN)) {
                        state.setPowerOn(true);
                        state.setPowerOff(false);
                        CenterContext.getInstance().clearDeviceEvent(status, 83, 84);
                    }
                }

                // This null check is needed because a switch on a null enum throws
                // NullPointerException; null maps to NORMAL.
                if (val == null) {
                    devicestateOutput.setState(OutputState.NORMAL);
                } else
                    switch (val) {
                        case ON_BOOST:
                            devicestateOutput.setState(OutputState.BOOST);
                            break;
                        case ON_BUCK:
                            devicestateOutput.setState(OutputState.BUCK);
                            break;
                        case ON_BYPASS:
                            // treat MAINTENANCE_BYPASS as BYPASS
                        case MAINTENANCE_BYPASS:
                            devicestateOutput.setState(OutputState.BYPASS);
                            break;
                        // OFF flips the power flags and raises event 83 but leaves the output
                        // state as it was; UNKNOWN falls to default and becomes NORMAL.
                        case OFF:
                            level = escalateLevel(level, WarningLevel.WARNING);
                            state.setPowerOn(false);
                            state.setPowerOff(true);
                            CenterContext.getInstance().raiseDeviceEvent(status, 83);

                            break;
                        default:
                            devicestateOutput.setState(OutputState.NORMAL);
                            break;
                    }

            }

            // load
            cell = getCell(DeviceProperty.OUTPUT_LOAD);
            if (cell != null && cell.getValue() != null) {
                int load = 0;
                if (type == DeviceType2.EATON) {
                    load = (Integer) cell.getValue();
                }
                Logger.println("" + type.toString() + "(" + this.getAddress() + ")-output load: " + load);
                devicestateOutput.setLoadPercentage(load);
                if (property.getRatingPower() != null) {
                    // Load current is derived from the rating power: a 50% load with a rating of
                    // 2000 passes 1000.0 to addLoadCurrent. Without a rating nothing is added.
                    devicestateOutput.addLoadCurrent(load * property.getRatingPower() / 100f);
                }
                // Events 23 and 24 use a gap: above 100 raises 23 and sets OVERLOAD, below 95
                // clears both, and 95 to 100 leaves the events as they are. Because this runs
                // after the output status switch, OVERLOAD replaces whatever state that switch
                // set.
                if (load > 100) {
                    CenterContext.getInstance().raiseDeviceEvent(status, 23);
                    devicestateOutput.setState(OutputState.OVERLOAD);
                    level = escalateLevel(level, WarningLevel.WARNING);
                } else if (load < 95) {
                    CenterContext.getInstance().clearDeviceEvent(status, 23, 24);
                }
            }

            // voltage


            mapVal = (DemandMapValue) getCell(DeviceProperty.OUTPUT_VOLT);
            if (mapVal != null && mapVal.getValueMap() != null && !mapVal.getValueMap().isEmpty()) {
                Integer volInt = null;
                float vol = 0;
                Integer volInputFloatInt = null;

                Map<String, Integer> vMap = mapVal.getValueMap();
                Set<Map.Entry<String, Integer>> vSet = vMap.entrySet();
                for (Map.Entry<String, Integer> volEntry : vSet) {
                    Logger.println("" + type.toString() + "(" + this.getAddress() + ")-output volt: "
                            + volEntry.getKey() + " / " + volEntry.getValue());
                    if (volEntry.getKey().equalsIgnoreCase("1.0")) {
                        volInputFloatInt = volEntry.getValue();
                    }
                    if (volEntry.getKey().equalsIgnoreCase("1")) {
                        volInt = volEntry.getValue();
                    }
                }

                // Same key rule as the input voltage, with the "1" entry preferred, but no
                // threshold or event is applied to the output voltage.
                if (volInputFloatInt != null || volInt != null) {
                    if (type == DeviceType2.EATON) {
                        if (volInputFloatInt != null) vol = volInputFloatInt;
                        if (volInt != null) vol = volInt;
                    }
                    Logger.println("" + type.toString() + "(" + this.getAddress() + ")-output volt: " + vol);
                    devicestateOutput.setVolt(vol);
                }
            }
            // =========================
            // Battery
            // =========================

            DbDeviceStateBattery devicestateBattery;

            devicestateBattery = state.getBattery();
            if (devicestateBattery == null) {
                devicestateBattery = new DbDeviceStateBattery();
                state.setBattery(devicestateBattery);
            }


            cell = getCell(DeviceProperty.BATTERY_STATUS);
            if (cell != null && cell.getValue() != null) {

                BatteryStatus bstate = BatteryStatus.fromValue(type,
                        (Integer) cell.getValue());
                Logger.println("" + type.toString() + "(" + this.getAddress() + ")-battery state: " + bstate);
                // Null and any status not listed in the switch map to NORMAL; the null check keeps
                // the switch from throwing.
                if (bstate == null) {
                    devicestateBattery.setState(BatteryState.NORMAL);
                } else
                    switch (bstate) {
                        case BATTERY_CHARGING:
                            devicestateBattery.setState(BatteryState.CHARGING);
                            break;
                        case BATTERY_DISCHARGING:
                            devicestateBattery.setState(BatteryState.DISCHARGING);
                            break;
                        case BATTERY_UNDERTEST:
                            devicestateBattery.setState(BatteryState.BATTERY_TEST);
                            break;
                        default:
                            devicestateBattery.setState(BatteryState.NORMAL);
                            break;
                    }
            }

            cell = getCell(DeviceProperty.BATTERY_CAPACITY);
            if (cell != null && cell.getValue() != null) {
                int capacity = 0;
                if (type == DeviceType2.EATON) {
                    capacity = (Integer) cell.getValue();
                }
                Logger.println("" + type.toString() + "(" + this.getAddress() + ")-capacity: " + capacity);
                devicestateBattery.setCapacity(capacity);
            }

            cell = getCell(DeviceProperty.BATTERY_NOT_PRESENT);
            if (cell != null && cell.getValue() != null) {
                int notPresent = (Integer) cell.getValue();
                // Runs after the status mapping, so a reported value of 1 replaces any state it
                // set with NOT_PRESENT; other values leave that state in place.
                if (notPresent == 1) {
                    devicestateBattery
                            .setState(BatteryState.NOT_PRESENT);
                }
            }


            cell = getCell(DeviceProperty.REMAINING_RUNTIME);
            if (cell != null && cell.getValue() != null) {
                int runtime = 0;
                if (type == DeviceType2.EATON) {
                    runtime = (Integer) cell.getValue();
                }
                Logger.println("" + type.toString() + "(" + this.getAddress() + ")-runtime: " + runtime);
                // Only a positive runtime is stored and turns runtime support on for the property;
                // 0, a negative value or a missing cell turns support off and keeps the runtime
                // stored earlier.
                if ((Integer) cell.getValue() > 0) {
                    devicestateBattery
                            .setRuntime(runtime);
                    property.setRemainingRuntimeSupport(true);
                } else {
                    property.setRemainingRuntimeSupport(false);
                }
            } else {
                property.setRemainingRuntimeSupport(false);
            }

            cell = getCell(DeviceProperty.BATTERY_REPLACE_DATE);
            if (cell != null && cell.getValue() != null) {
                // An empty or missing date clears the stored value to null instead of keeping the
                // old one.
                if (!((String) cell.getValue()).isEmpty()) {
                    String rs = (String) cell.getValue();
                    devicestateBattery.setReplacedDate(rs);
                } else
                    devicestateBattery.setReplacedDate(null);
            } else {
                devicestateBattery.setReplacedDate(null);
            }

            // Cleared on every poll of this device type.
            devicestateBattery.setExternalCabinetCount(null);

            // The summary is used below to mark local communication as back and to choose how
            // event 9999 is handled.
            DeviceEventSummary summary = DeviceRegisterManager
                    .getInstance().getDeviceLock(device.getId());

            DbDeviceStateSystem devicestateSystem;

            devicestateSystem = state.getSystem();
            if (devicestateSystem == null) {
                devicestateSystem = new DbDeviceStateSystem();
                state.setSystem(devicestateSystem);
            }

            // A completed poll counts as proof of communication, so the lost flag is cleared here
            // and the established flag set on the system state.
            summary.setLocalCommLost(false);

            devicestateSystem.setLocalCommEstablished(true);

            if (device.isUntouched()) {
                device.setUntouched(false);
            }

            em.handleEventRestore(status, 108, 88);
            em.handleEventRestore(status, 87, 88);

            // The level is stored before updateLoadsWarningState, which receives the device and so
            // sees this poll's level.
            device.setWarningLevel(level);
            DeviceRegisterManager.getInstance().updateLoadsWarningState(
                    device);

            // Event 9999 goes through handleEvent only when the summary holds neither severe nor
            // warning entries; otherwise handleEventRestore is called for it with null.
            if (summary.getSeveres().isEmpty()
                    && summary.getWarnings().isEmpty()) {
                em.handleEvent(status, 9999);
            } else {
                em.handleEventRestore(status, 9999, null);
            }

            if (state.isInitial()) {
                state.setInitial(false);
            }
            // Device, property and state are saved in one call after all edits, so nothing above
            // is persisted if an exception is thrown earlier.
            dbDeviceService.save(device, property, state);
            Logger.println("" + type.toString() + "(" + this.getAddress() + ")-dbDeviceService.save");

            Logger.println("SnmpEatonXupsMIBStatusPollingDemand done, rescheduleCheckLegacyDeviceLost, Address:" + this.getAddress());
            
            // Reached only when the device was found and every step above finished without
            // throwing.
            DeviceRegisterManager.getInstance().rescheduleLegacyCheck(
                    this.getAddress());
        }
    }

    /**
     * Returns whichever of the two levels has the lower ordinal, so repeated calls in done() can
     * move the level toward lower ordinals but never back; an input with a higher ordinal than
     * current returns current unchanged.
     */
    private WarningLevel escalateLevel(WarningLevel current, WarningLevel input) {
        if (current.ordinal() > input.ordinal()) {
            current = input;
        }
        return current;
    }

    @Override
    public void onSnmpError() {

    }

    @Override
    public void rejectBroadcast(String ip, Vector<Cell<?>> nodes) {
        // With assertions enabled any call fails with an AssertionError; with them disabled the
        // method does nothing.
        assert false : "should use BroadcastSnmpDemand instead";
    }
}
