/*
 * Turns one completed SNMP status poll of a device into stored device state and events. done()
 * finds the device by the demand's address and reads each polled cell through getCell. For each
 * cell that holds a value, it updates the name, firmware, input, battery and output records and
 * raises or resolves numbered events through CenterContext. A warning level starts at NORMAL, may
 * be lowered along the way, and is written to the device after the state and property records are
 * saved. Scaling and rules depend on DeviceType2 and, for output load, on the agent firmware
 * version.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.core.DeviceEventSummary;
import com.alroza.ppbe.center.core.DeviceRegisterManager;
import com.alroza.ppbe.center.core.dispatch.DeviceStatus;
import com.alroza.ppbe.center.core.dispatch.EventManager2;
import com.alroza.ppbe.center.core.xml.facility.structure.WarningLevel;
import com.alroza.ppbe.center.database.model.field.BatteryState;
import com.alroza.ppbe.center.database.model.field.BatteryTestRunning;
import com.alroza.ppbe.center.database.model.field.InputState;
import com.alroza.ppbe.center.database.model.field.OutputState;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceProperty;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceState;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateBattery;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInput;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateOutput;
import com.alroza.ppbe.center.database.service.DbDevicePropertyService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbDeviceStateService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.ConfigProperty;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.device.demand.DeviceProperty;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.SnmpDemand;
import com.alroza.ppbe.core.device.snmp.value.AlarmSetting;
import com.alroza.ppbe.core.device.snmp.value.BatteryStatus;
import com.alroza.ppbe.core.device.snmp.value.CalibrationResult;
import com.alroza.ppbe.core.device.snmp.value.DiagnosticsResult;
import com.alroza.ppbe.core.device.snmp.value.FailCause;
import com.alroza.ppbe.core.device.snmp.value.OutputStatus;
import com.alroza.ppbe.core.event.EventType;
import com.alroza.utility.Logger;

import java.util.Vector;

public class LegacyRmcStatusPollingDemand extends SnmpDemand {

	/**
	 * The three services are looked up once in the constructor and used by done() to load the
	 * device and save its state, properties and the device itself.
	 */
	private DbDeviceService dbDeviceService;
	private DbDeviceStateService dbDeviceStateService;
	private DbDevicePropertyService dbDevicePropertyService;

	/**
	 * Agent firmware versions that sort before this string report output load ten times too
	 * fine-grained. The comparison is lexicographic String.compareTo, not numeric.
	 */
	static final String LEGACY_FIRMWARE_VERSION = "3.030";

	/**
	 * The constructor fetches its persistence services from the Spring context through
	 * SpringUtilCenter, so it needs that context to be up.
	 */
	public LegacyRmcStatusPollingDemand(DemandOwner owner, String address, DemandType.DemandTypeKind kind,
			DemandType demandType, DeviceType2 deviceType) {
		super(owner, address, kind, demandType, deviceType);
		dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
		dbDeviceStateService = SpringUtilCenter.getBean(DbDeviceStateService.class);
		dbDevicePropertyService = SpringUtilCenter.getBean(DbDevicePropertyService.class);
	}

	/**
	 * Each polled value is applied only when its cell exists and has a non-null value, so a
	 * partial response updates only the fields it carries and leaves the rest as they were.
	 */
	@Override
	public void done() {

		EventManager2 em = CenterContext.getInstance().getEventManager();

		// An address with no registered device ends processing here, with nothing saved and no
		// events touched.
		DbDevice device = dbDeviceService.getDeviceByAddress(getAddress());

		if (device == null) {
			return;
		}

		WarningLevel warningLevel = WarningLevel.NORMAL;
		DbDeviceProperty devProp = device.getProperty();
		DbDeviceState devState = device.getState();
		// The lock summary is read again near the end, so its severe and warning lists decide the
		// last event raised or resolved.
		DeviceEventSummary deviceLock = DeviceRegisterManager.getInstance().getDeviceLock(device.getId());

		// A poll that got this far marks the state as no longer initial and a first-time device as
		// touched, refreshing its loads' warning state once.
		if (devState.isInitial()) {
			devState.setInitial(false);
		}

		if (device.isUntouched()) {
			device.setUntouched(false);
			DeviceRegisterManager.getInstance().updateLoadsWarningState(device);
		}

		DeviceStatus deviceId = new DeviceStatus(device);
		CenterContext.getInstance().resolveEvent(deviceId, 108, Integer.valueOf(88));
		CenterContext.getInstance().resolveEvent(deviceId, 87, Integer.valueOf(88));

		// A successful reply clears the local-communication-lost flag, but only once the lock
		// reports it is initialised.
		if (deviceLock.isInit()) {
			deviceLock.setLocalCommLost(false);
		}

		// read name, location and contact
		Cell cell;

		if ((cell = getCell(ConfigProperty.NAME)) != null && cell.getValue() != null) {
			device.setName((String) cell.getValue());
		}

		if ((cell = getCell(ConfigProperty.LOCATION)) != null && cell.getValue() != null) {
			device.setLocation((String) cell.getValue());
		}

		if ((cell = getCell(ConfigProperty.CONTACT)) != null && cell.getValue() != null) {
			device.setContact((String) cell.getValue());
		}

		// The input, battery and output sub-records are created and attached when absent, so the
		// setters below always have a target.
		DbDeviceStateInput in = devState.getInput();

		if (in == null) {
			in = new DbDeviceStateInput();
			devState.setInput(in);
		}

		// The agent version is kept for the output-load scaling further down and is not itself
		// stored.
		String agentVersion = null;

		if ((cell = getCell(DeviceProperty.AGENT_FIRMWARE_VERSION)) != null && cell.getValue() != null) {
			agentVersion = (String) cell.getValue();
		}

		if ((cell = getCell(DeviceProperty.FIRMWARE_VERSION)) != null && cell.getValue() != null) {
			String firmwareVersion = (String) cell.getValue();
			Logger.println("RMC(" + getAddress() + ")-firmware: " + firmwareVersion);
			devProp.setFirmware(firmwareVersion);
		}

		// Fail cause, UTILITY_VOLTAGE
		Cell failCauseCell = getCell(DeviceProperty.UTILITY_FAIL_CAUSE);
		Cell voltCell = getCell(DeviceProperty.UTILITY_VOLTAGE);

		FailCause failCause;
		int volt;

		// The input voltage is stored and the input state judged only when a fail-cause cell is
		// present. If the voltage cell is missing, volt stays 0.
		if (failCauseCell != null && failCauseCell.getValue() != null) {

			failCause = FailCause.from(getDeviceType(), (Integer) failCauseCell.getValue());
			Logger.println("RMC(" + getAddress() + ")-fail cause: " + failCause);

			volt = 0;

			if (voltCell != null && voltCell.getValue() != null) {
				// The raw reading is in tenths of a volt. For example, 2300 becomes 230 and 250
				// becomes 25 through integer division.
				if (getDeviceType() == DeviceType2.CPS) {
					volt = ((Integer) voltCell.getValue()).intValue() / 10;
				} else if (getDeviceType() == DeviceType2.APC) {
					volt = ((Integer) voltCell.getValue()).intValue() / 10;
				}
			}

			Logger.println("RMC(" + getAddress() + ")-input volt: " + volt);
			in.setVolt(((Integer) volt).floatValue());

			// For CPS, a power failure is a BLACKOUT, or a BROWNOUT with a voltage under 30.
			// NO_TRANSFER resolves the failure, and any other cause leaves the input state
			// unchanged.
			if (getDeviceType() == DeviceType2.CPS) {
				if ((FailCause.BROWNOUT == failCause && volt < 30) || (FailCause.BLACKOUT == failCause)) {
					CenterContext.getInstance().raiseEvent(deviceId, 5);
					in.setState(InputState.POWER_FAILURE);
					if (warningLevel.ordinal() > WarningLevel.WARNING.ordinal()) {
						warningLevel = WarningLevel.WARNING;
					}
				} else {
					if (FailCause.NO_TRANSFER == failCause) {
						CenterContext.getInstance().resolveEvent(deviceId, 5, Integer.valueOf(6));
						in.setState(InputState.NORMAL);
					}
				}
			} else if (getDeviceType() == DeviceType2.APC) {
				// For APC the fail cause is ignored and only the voltage decides. A missing
				// voltage cell leaves volt at 0, which counts as a failure here.
				if (volt < 30) {
					CenterContext.getInstance().raiseEvent(deviceId, 5);
					in.setState(InputState.POWER_FAILURE);
					if (warningLevel.ordinal() > WarningLevel.WARNING.ordinal()) {
						warningLevel = WarningLevel.WARNING;
					}
				} else {
					CenterContext.getInstance().resolveEvent(deviceId, 5, Integer.valueOf(6));
					in.setState(InputState.NORMAL);
				}
			}

		}

		// Utility Frequency
		if ((cell = getCell(DeviceProperty.UTILITY_FREQUENCY)) != null && cell.getValue() != null) {

			int freq = 0;

			// The frequency is also reported in tenths, so 500 becomes 50.
			if (cell != null && cell.getValue() != null) {
				if (getDeviceType() == DeviceType2.CPS) {
					freq = ((Integer) cell.getValue()).intValue() / 10;
				} else if (getDeviceType() == DeviceType2.APC) {
					freq = ((Integer) cell.getValue()).intValue() / 10;
				}
			}
			Logger.println("RMC(" + getAddress() + ")-input freq: " + freq);
			in.setFreq(((Integer) freq).floatValue());
		} // cell != null

		// Battery Status
		DbDeviceStateBattery bat = devState.getBattery();

		if (bat == null) {
			bat = new DbDeviceStateBattery();
			devState.setBattery(bat);
		}

		if ((cell = getCell(DeviceProperty.BATTERY_STATUS)) != null && cell.getValue() != null) {
			// A status that fromValue cannot map comes back null and is treated as normal.
			// Statuses other than normal and low leave the battery state as it was.
			BatteryStatus batteryStatus = BatteryStatus.fromValue(getDeviceType(), (Integer) cell.getValue());
			Logger.println("RMC(" + getAddress() + ")-battery state: " + batteryStatus);
			if (batteryStatus == null) {
				CenterContext.getInstance().resolveEvent(deviceId, 14, Integer.valueOf(15));
				bat.setState(BatteryState.NORMAL);
			} else {
				switch (batteryStatus) {
				case BATTERY_NORMAL:
					CenterContext.getInstance().resolveEvent(deviceId, 14, Integer.valueOf(15));
					bat.setState(BatteryState.NORMAL);
					break;
				case BATTERY_LOW:
					CenterContext.getInstance().raiseEvent(deviceId, 14);
					bat.setState(BatteryState.LOW_BATTERY);
					if (warningLevel.ordinal() > WarningLevel.SEVERE.ordinal()) {
						warningLevel = WarningLevel.SEVERE;
					}
					break;
				default:
					break;
				}
			}
		}

		// Remaining Runtime
		if ((cell = getCell(DeviceProperty.REMAINING_RUNTIME)) != null && cell.getValue() != null) {
			// The raw runtime is divided by 100, so 4500 gives 45. It is stored only when the raw
			// value is positive, so a raw 50 stores 0 while a raw 0 keeps the previous runtime.
			int mins = ((Integer) cell.getValue()).intValue() / 100;
			Logger.println("RMC(" + getAddress() + ")-runtime: " + mins);
			if (((Integer) cell.getValue()).intValue() > 0) {
				bat.setRuntime(mins);
			}
		}

		// Battery Capacity
		if ((cell = getCell(DeviceProperty.BATTERY_CAPACITY)) != null && cell.getValue() != null) {
			int percent = ((Integer) cell.getValue()).intValue();
			Logger.println("RMC(" + getAddress() + ")-capacity: " + percent);
			bat.setCapacity(percent);
		}

		// Diagnostics and calibration results are read for CPS but ignored for APC.
		if ((cell = getCell(DeviceProperty.DIAGNOSTICS_RESULT)) != null && cell.getValue() != null) {

			// Skip diagnostics for APC legacy
			if (getDeviceType() == DeviceType2.APC) {
				// do nothing
			} else {

				DiagnosticsResult diagResult = DiagnosticsResult.fromValue((Integer) cell.getValue());

				Logger.println("RMC(" + getAddress() + ")-diagnostics result: " + diagResult);

				if (diagResult != null) {
					// While a test runs, both outcome events are resolved and the in-progress
					// event is raised. Any finished result resolves the in-progress event, raises
					// the success or failure event, and dispatches BATTERY_TEST_RESULT with the
					// outcome.
					if (diagResult == DiagnosticsResult.TEST_IN_PROGRESS) {
						CenterContext.getInstance().resolveEvent(deviceId, 17, null);
						CenterContext.getInstance().resolveEvent(deviceId, 18, null);
						CenterContext.getInstance().raiseEvent(deviceId, 16);
						bat.setBatteryTest(BatteryTestRunning.YES);
					} else {
						boolean diagOk = (diagResult == DiagnosticsResult.OK);
						CenterContext.getInstance().resolveEvent(deviceId, 16, null);
						bat.setBatteryTest(BatteryTestRunning.NO);
						if (diagOk)
							CenterContext.getInstance().raiseEvent(deviceId, 18);
						else
							CenterContext.getInstance().raiseEvent(deviceId, 17);
						em.dispatchDeviceEvent(EventType.BATTERY_TEST_RESULT, device, diagOk);
					}
				}
			}
		}

		if ((cell = getCell(DeviceProperty.CALIBRATION_RESULT)) != null && cell.getValue() != null) {

			// Skip calibration for APC legacy
			if (getDeviceType() == DeviceType2.APC) {
				// do nothing
			} else {

				CalibrationResult calibResult = CalibrationResult.fromValue((Integer) cell.getValue());

				Logger.println("RMC(" + getAddress() + ")-calibration result: " + calibResult);

				// Calibration follows the same pattern with its own event numbers. Only the
				// in-progress case touches the battery-test flag, setting it to YES, and no branch
				// here sets it back.
				if (calibResult != null) {
					if (calibResult == CalibrationResult.CALIBRATION_IN_PROGRESS) {
						CenterContext.getInstance().resolveEvent(deviceId, 36, null);
						CenterContext.getInstance().resolveEvent(deviceId, 37, null);
						CenterContext.getInstance().raiseEvent(deviceId, 35);
						bat.setBatteryTest(BatteryTestRunning.YES);
					} else {
						CenterContext.getInstance().resolveEvent(deviceId, 35, null);
						if (calibResult == CalibrationResult.OK) {
							CenterContext.getInstance().raiseEvent(deviceId, 36);
						} else {
							CenterContext.getInstance().raiseEvent(deviceId, 37);
						}
					}
				}
			}
		}

		DbDeviceStateOutput outOrg = devState.getOutput();

		if (outOrg == null) {
			outOrg = new DbDeviceStateOutput();
			devState.setOutput(outOrg);
		}

		if ((cell = getCell(DeviceProperty.OUTPUT_STATUS)) != null && cell.getValue() != null) {
			OutputStatus outStatus = OutputStatus.fromValue(getDeviceType(), (Integer) cell.getValue());
			Logger.println("RMC(" + getAddress() + ")-output status: " + outStatus);
			// isPowerOn holds the power flag from before this poll, so the change check below can
			// detect a transition.
			boolean powerOn = true;
			Boolean isPowerOn = null;

			if (device.getState().isPowerOn() != null) {
				isPowerOn = device.getState().isPowerOn();
			}

			// Every status except OFF, UNKNOWN and ON_SLEEP, including an unmapped null, marks the
			// device powered and resolves event 83. UNKNOWN leaves both power flags untouched.
			if (outStatus != OutputStatus.OFF && outStatus != OutputStatus.UNKNOWN
					&& outStatus != OutputStatus.ON_SLEEP) {
				devState.setPowerOn(true);
				devState.setPowerOff(false);
				CenterContext.getInstance().resolveEvent(deviceId, 83, Integer.valueOf(84));
			}

			if (outStatus == null) {
				outOrg.setState(OutputState.NORMAL);
			} else {
				switch (outStatus) {
				case ON_BOOST:
					outOrg.setState(OutputState.BOOST);
					break;
				case ON_BUCK:
					outOrg.setState(OutputState.BUCK);
					break;
				case OFF:
				case ON_SLEEP:
					powerOn = false;

					if (warningLevel.ordinal() > WarningLevel.SEVERE.ordinal()) {
						warningLevel = WarningLevel.SEVERE;
					}

					devState.setPowerOn(false);
					devState.setPowerOff(true);

					// Whatever tryPowerOffDevice returns is recorded as the user-power-control
					// flag. Event 83 is raised only when it returns false, and the output state is
					// NORMAL in both cases.
					boolean powerOfflineDevice = em.tryPowerOffDevice(device, true);

					if (powerOfflineDevice) {
						devState.setUserAskPowerCtrl(true);
						outOrg.setState(OutputState.NORMAL);
					} else {
						devState.setUserAskPowerCtrl(false);
						CenterContext.getInstance().raiseEvent(deviceId, 83);
						outOrg.setState(OutputState.NORMAL);
					}
					break;
				default:
					outOrg.setState(OutputState.NORMAL);
					break;
				}
			}

			// POWER_ON_FINISH is dispatched only when the flag was false before this poll and
			// differs now, that is, on an off-to-on change.
			if (isPowerOn != null) {
				if (device.getState().isPowerOn() != isPowerOn.booleanValue()) {
					if (isPowerOn.booleanValue() == false) {
						// finish powerOn
						em.dispatchDeviceEvent(EventType.POWER_ON_FINISH, device, true);
					}
				}
			}

			// Outlets flagged as ncl or surge, and outlets already matching powerOn, are skipped.
			// Each other outlet is switched to powerOn and its loads are updated.
			for (DbDeviceOutlet outlet : devState.getOutletList()) {
				if (outlet.isNcl() || outlet.isSurge() || outlet.isOutletOn().booleanValue() == powerOn) {
					continue;
				}

				outlet.setOutletOn(powerOn);

				DeviceRegisterManager.getInstance().updateLoadsForOutlet(device, outlet);
			}

			// POWER_CYCLE_FINISH is dispatched whenever an output status was read, whether or not
			// anything changed.
			em.dispatchDeviceEvent(EventType.POWER_CYCLE_FINISH, device, true);
		}

		int outputLoad;

		// Output Load
		if ((cell = getCell(DeviceProperty.OUTPUT_LOAD)) != null && cell.getValue() != null) {

			outputLoad = ((Integer) cell.getValue()).intValue();

			// For example, agent "3.020" sorts before "3.030", so a raw load of 875 becomes 87.
			// With agent "3.030" or a missing agent version, the raw value is used as is.
			if (agentVersion != null && agentVersion.compareTo(LEGACY_FIRMWARE_VERSION) < 0) {
				outputLoad = outputLoad / 10;
			}

			Logger.println("RMC(" + getAddress() + ")-output load: " + outputLoad);
			outOrg.setLoadPercentage(outputLoad);
			// Only the first load percentage is reported, and -1 is stored for the other two.
			outOrg.setLoadPercentageP2(-1);
			outOrg.setLoadPercentageP3(-1);
			// Load current is derived from the rated power: 80 percent of a rating of 1500 adds
			// 1200.
			if (devProp.getRatingPower() != null) {
				outOrg.addLoadCurrent(outputLoad * devProp.getRatingPower() / 100f);
			}

			// Above 100 raises the overload event, and below 95 resolves it. A load from 95 to 100
			// leaves the event as it stands, which gives the hysteresis.
			if (outputLoad > 100) {
				CenterContext.getInstance().raiseEvent(deviceId, 23);
				outOrg.setState(OutputState.OVERLOAD);
				if (warningLevel != null && warningLevel.ordinal() > WarningLevel.WARNING.ordinal()) {
					warningLevel = WarningLevel.WARNING;
				}
			} else if (outputLoad < 95) { // hysteresis
				CenterContext.getInstance().resolveEvent(deviceId, 23, Integer.valueOf(24));
			}

		}

		// Output Volt
		if ((cell = getCell(DeviceProperty.OUTPUT_VOLT)) != null && cell.getValue() != null) {

			// volt is reused for the output voltage, with the same tenths scaling as the input.
			volt = 0;

			if (cell != null && cell.getValue() != null) {
				if (getDeviceType() == DeviceType2.CPS) {
					volt = ((Integer) cell.getValue()).intValue() / 10;
				} else if (getDeviceType() == DeviceType2.APC) {
					volt = ((Integer) cell.getValue()).intValue() / 10;
				}
			}

			Logger.println("RMC(" + getAddress() + ")-output volt: " + volt);
			outOrg.setVolt(((Integer) volt).floatValue());
		}

		// Utility fail alarm
		if ((cell = getCell(DeviceProperty.UTILITY_FAIL_ALARM)) != null && cell.getValue() != null) {

			// Only the device type's DISABLE value turns the alarm off, and any other value turns
			// it on.
			if (((Integer) cell.getValue()).equals(AlarmSetting.DISABLE.getValue(getDeviceType()))) {
				device.getProperty().setAlarm(false);
			} else {
				device.getProperty().setAlarm(true);
			}
		}

		// The state and property records are saved before the lock's lists are checked and before
		// the device itself is saved with its new warning level.
		dbDeviceStateService.save(devState, false);
		dbDevicePropertyService.save(devProp);

		// Event 9999 is raised when the lock holds no severe and no warning entries, and resolved
		// otherwise.
		if (deviceLock.getSeveres().isEmpty() && deviceLock.getWarnings().isEmpty()) {
			CenterContext.getInstance().raiseEvent(deviceId, 9999);
		} else {
			CenterContext.getInstance().resolveEvent(deviceId, 9999, null);
		}

		device.setWarningLevel(warningLevel);
		dbDeviceService.saveDevice(device);
		DeviceRegisterManager.getInstance().updateLoadsWarningState(device);

		Logger.println("SnmpCyberpowerLegacyRmcStatusPollingDemand done, rescheduleCheckLegacyDeviceLost, Address:"
				+ getAddress());
		// Each completed poll ends by rescheduling the legacy device check for this address.
		DeviceRegisterManager.getInstance().rescheduleLegacyCheck(getAddress());
	}

	@Override
	public void onSnmpError() {
	}

	@Override
	public void rejectBroadcast(String ip, Vector<Cell<?>> data) {
		// With Java assertions disabled this method does nothing; with them enabled any call fails
		// with the given message.
		assert (false) : "should use BroadcastSnmpDemand instead";
	}

}
