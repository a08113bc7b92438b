/*
 * Turns one completed SNMP status poll of an APC UPS into the stored device record and device
 * events. done() reads each polled Cell by property key, scales APC's raw integers, and writes
 * input, output, battery and system sub-states onto the DbDevice found by the demand's address.
 * While doing so it raises or clears numbered events through CenterContext and tracks the worst
 * warning level seen. It then persists device, property and state together and reschedules the
 * legacy-device check for that address.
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
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.device.demand.DeviceProperty;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.SnmpDemand;
import com.alroza.ppbe.core.device.snmp.value.BatteryStatus;
import com.alroza.ppbe.core.device.demand.value.EnableState;
import com.alroza.ppbe.core.device.snmp.value.OutputStatus;
import com.alroza.utility.Logger;

import java.util.Vector;

public class SnmpApcStatusPollingDemand extends SnmpDemand {
	/**
	 * Fetched from the Spring context when the demand object is constructed, so the bean must
	 * already exist at that point.
	 */
	private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);

	public SnmpApcStatusPollingDemand(DemandOwner owner,
			String address,
			DemandType.DemandTypeKind demandTypeKind,
			DemandType demandType,
			DeviceType2 deviceType) {
		super(owner, address, demandTypeKind, demandType, deviceType);
	}
	
	@Override
	public void done() {
    	// Non-APC demands return here, so every later deviceType == APC branch always runs and its
    	// zero defaults are never kept.
    	DeviceType2 deviceType = getDeviceType();
		if(deviceType != DeviceType2.APC)
			return;
    	// A polled address with no registered device is dropped without saving or rescheduling
    	// anything.
    	DbDevice dbDevice = dbDeviceService.getDeviceByAddress(getAddress());
    	if(dbDevice == null)
    		return;
		// Only raised by the branches below through maxWarningLevel, so a poll that reports no
		// problem writes NORMAL and replaces any earlier level.
		WarningLevel maxWarningLevel = WarningLevel.NORMAL;
    	// building DeviceStatus info
		EventManager2 eventManager = CenterContext.getInstance().getEventManager();
		DeviceStatus deviceStatus = new DeviceStatus(dbDevice);
    	DbDeviceProperty dbDeviceProperty = dbDevice.getProperty();
    	DbDeviceState dbDeviceState = dbDevice.getState();
    	
    	Cell nameProperty;
    	// Each getValue() is cast straight to its expected type (String here, Integer for most
    	// later cells), so a value of another type throws ClassCastException and nothing is saved.
    	nameProperty = getCell(ConfigProperty.NAME);
    	if(nameProperty != null && nameProperty.getValue() != null)
    		dbDevice.setName((String)nameProperty.getValue());
    	Cell locationProperty;
    	locationProperty = getCell(ConfigProperty.LOCATION);
    	if(locationProperty != null && locationProperty.getValue() != null)
    		dbDevice.setLocation((String)locationProperty.getValue());
    	Cell contactProperty;
    	contactProperty = getCell(ConfigProperty.CONTACT);
    	if(contactProperty != null && contactProperty.getValue() != null)
    		dbDevice.setContact((String)contactProperty.getValue());
    	// input
    	DbDeviceStateInput dbDeviceStateInput = dbDeviceState.getInput();
		// Missing sub-state objects are created and attached before use so the single save at the
		// end persists them.
		if(dbDeviceStateInput == null){
    		dbDeviceStateInput = new DbDeviceStateInput();
    		dbDeviceState.setInput(dbDeviceStateInput);
		}
       	Cell inputVoltProperty;
    	inputVoltProperty = getCell(DeviceProperty.UTILITY_VOLTAGE);
    	if(inputVoltProperty != null && inputVoltProperty.getValue() != null){
    		float inputVolt = 0;
    		// voltData is the whole-volt integer used only for the threshold, while inputVolt
    		// keeps the tenth: raw 1235 gives 123.5 stored and 123 compared; raw 295 gives 29,
    		// which is under 30 and triggers event 5.
    		int voltData = 0;
    		if(deviceType == DeviceType2.APC){
    			//APC returns 1235 for 123.5 volts
    			inputVolt = ((Integer)inputVoltProperty.getValue()).intValue() / 10.0F;
    			voltData = ((Integer)inputVoltProperty.getValue()).intValue() / 10;
    		}
    		if(voltData < 30){
    			// power failure
				CenterContext.getInstance().raiseEvent(deviceStatus, 5);
				dbDeviceStateInput.setState(InputState.POWER_FAILURE);
    			maxWarningLevel = maxWarningLevel(maxWarningLevel, WarningLevel.WARNING);
    		}else{
				// Event 5 is cleared with 6 as the second argument on every normal reading, not
				// only after a failure was raised.
				CenterContext.getInstance().clearDeviceEvent(deviceStatus, 5, Integer.valueOf(6));
				dbDeviceStateInput.setState(InputState.NORMAL);
    		}
    		Logger.println(deviceType.toString() + "("+getAddress()+ ")-input volt: " + inputVolt);
    		dbDeviceStateInput.setVolt(inputVolt);
    	}
    		
                	
    	Cell inputFrequencyProperty;
    	inputFrequencyProperty = getCell(DeviceProperty.UTILITY_FREQUENCY);
    	if(inputFrequencyProperty != null && inputFrequencyProperty.getValue() != null){
    		float inputFrequency = 0;
    		if(deviceType == DeviceType2.APC){
    			inputFrequency = ((Integer)inputFrequencyProperty.getValue()).intValue() / 10.0F;
    		}
    		Logger.println(deviceType.toString() + "("+getAddress()+ ")-input freq: " + inputFrequency);
    		dbDeviceStateInput.setFreq(inputFrequency);
    	}
    	
    	// output
    	DbDeviceStateOutput dbDeviceStateOutput = dbDeviceState.getOutput();
		if(dbDeviceStateOutput == null){
    		dbDeviceStateOutput = new DbDeviceStateOutput();
    		dbDeviceState.setOutput(dbDeviceStateOutput);
		}
    	Cell outputStateProperty;
    	outputStateProperty = getCell(DeviceProperty.OUTPUT_STATUS);
    	if(outputStateProperty != null && outputStateProperty.getValue() != null){
    		// A null result from fromValue passes the OFF/UNKNOWN test below, so the device is
    		// marked powered on and its output state is set to NORMAL.
    		OutputStatus outputState = OutputStatus.fromValue(deviceType, (Integer)outputStateProperty.getValue());

    		Logger.println(deviceType.toString() + "("+getAddress()+ ")-output status: " + outputState);
    		if(outputState != OutputStatus.OFF && 
    				outputState != OutputStatus.UNKNOWN){
    			dbDeviceState.setPowerOn(true);
    			dbDeviceState.setPowerOff(false);
				CenterContext.getInstance().clearDeviceEvent(deviceStatus, 83, Integer.valueOf(84));
    		}
    		if(outputState == null){
    			dbDeviceStateOutput.setState(OutputState.NORMAL);
    		}else{
    			// OFF sets no output state and only flips the power flags and raises event 83;
    			// every status not listed falls to NORMAL.
    			switch (outputState) {
	    			case ON_BUCK:
	    				dbDeviceStateOutput.setState(OutputState.BUCK);
	    				break;
	    			case ON_SMARTBOOST:
	    				dbDeviceStateOutput.setState(OutputState.BOOST);
	    				break;
	    			case HARDWARE_FAILURE_BYPASS:
	    			case EMERGENCY_STATIC_BYPASS:
	    			case SOFTWARE_BYPASS:
	    			case SWITCHED_BYPASS:
	    				dbDeviceStateOutput.setState(OutputState.BYPASS);
	    				break;
	    			case OFF:
	    	    		maxWarningLevel = maxWarningLevel(maxWarningLevel, WarningLevel.WARNING);
	    				dbDeviceState.setPowerOn(false);
	    				dbDeviceState.setPowerOff(true);
						CenterContext.getInstance().raiseEvent(deviceStatus, 83);
						break;
	    			default:
	    				dbDeviceStateOutput.setState(OutputState.NORMAL);
	    				break;
	
    			}    			
    		}
    	}
    	Cell outputLoadProperty;
    	outputLoadProperty = getCell(DeviceProperty.OUTPUT_LOAD);
    	if(outputLoadProperty != null && outputLoadProperty.getValue() != null){
    		int outputLoad = 0;
    		if(deviceType == DeviceType2.APC){
    			//APC reports the load in tenths of a percent
    			outputLoad = ((Integer)outputLoadProperty.getValue()).intValue() / 10;
    		}
    		Logger.println(deviceType.toString() + "("+getAddress()+ ")-output load: " + outputLoad);
    		dbDeviceStateOutput.setLoadPercentage(outputLoad);
    		Cell outputPowerProperty = getCell(DeviceProperty.OUTPUT_POWER);
    		if (outputPowerProperty != null && outputPowerProperty.getValue() != null) {
    			// the active power the UPS reports (W)
    			dbDeviceStateOutput.addLoadCurrent(((Integer)outputPowerProperty.getValue()).floatValue());
    		} else if (dbDeviceProperty.getRatingPower() != null) {
    			dbDeviceStateOutput.addLoadCurrent(outputLoad * dbDeviceProperty.getRatingPower() / 100f);
    		}
    		// This runs after the output-status switch, so OVERLOAD replaces whatever state that
    		// switch set. Between 95 and 100 percent neither branch runs: event 23 is neither
    		// raised nor cleared, so the previous event state holds.
    		if(outputLoad > 100){
    			// overload
				CenterContext.getInstance().raiseEvent(deviceStatus, 23);
    			dbDeviceStateOutput.setState(OutputState.OVERLOAD);
    			maxWarningLevel = maxWarningLevel(maxWarningLevel, WarningLevel.WARNING);
    		}else if(outputLoad < 95){
				CenterContext.getInstance().clearDeviceEvent(deviceStatus, 23, Integer.valueOf(24));
    		}

    	}
    	Cell outputVoltProperty;
    	outputVoltProperty = getCell(DeviceProperty.OUTPUT_VOLT);
    	if(outputVoltProperty != null && outputVoltProperty.getValue() != null){
    		float outputVolts = 0;
    		if(deviceType == DeviceType2.APC){
    			//APC returns 1203 for 120.3 volts
    			outputVolts = ((Integer)outputVoltProperty.getValue()).intValue() / 10.0F;
    		}
    		Logger.println(deviceType.toString() + "("+getAddress()+ ")-output volt: " + outputVolts);
    		dbDeviceStateOutput.setVolt(outputVolts);
    	}
    	
    	// battery
    	DbDeviceStateBattery dbDeviceStateBattery = dbDeviceState.getBattery();
		if(dbDeviceStateBattery == null){
    		dbDeviceStateBattery = new DbDeviceStateBattery();
    		dbDeviceState.setBattery(dbDeviceStateBattery);
		}
    	Cell batteryStateProperty;
    	batteryStateProperty = getCell(DeviceProperty.BATTERY_STATUS);
    	// A missing status cell leaves the battery state and event 14 as they were.
    	if(batteryStateProperty != null && batteryStateProperty.getValue() != null){
    		BatteryStatus batteryState = BatteryStatus.fromValue(deviceType, (Integer)batteryStateProperty.getValue());
    		Logger.println(deviceType.toString() + "("+getAddress()+ ")-battery state: " + batteryState);
    		if(batteryState == null){
				CenterContext.getInstance().clearDeviceEvent(deviceStatus, 14, Integer.valueOf(15));
				dbDeviceStateBattery.setState(BatteryState.NORMAL);
			}else{
	    		switch(batteryState){
	    		case BATTERY_NORMAL:
					CenterContext.getInstance().clearDeviceEvent(deviceStatus, 14, Integer.valueOf(15));
					dbDeviceStateBattery.setState(BatteryState.NORMAL);
	    			break;
	    		case BATTERY_LOW:
					CenterContext.getInstance().raiseEvent(deviceStatus, 14);
					dbDeviceStateBattery.setState(BatteryState.LOW_BATTERY);
	    			maxWarningLevel = maxWarningLevel(maxWarningLevel, WarningLevel.SEVERE);
	    			break;
	    		// Statuses other than normal and low change nothing, so the previous battery state
	    		// and event 14 stay in place.
	    		default:
	    			break;
	    		}
			}
    	}    	
     	Cell batteryCapacityProperty;
    	batteryCapacityProperty = getCell(DeviceProperty.BATTERY_CAPACITY);
    	if(batteryCapacityProperty != null && batteryCapacityProperty.getValue() != null){
    		int batteryCapacity = 0;
    		if(deviceType == DeviceType2.APC){
	    		//APC reports the capacity in tenths
	    		batteryCapacity = ((Integer)batteryCapacityProperty.getValue()).intValue() / 10;
    		}
    		Logger.println(deviceType.toString() + "("+getAddress()+ ")-capacity: " + batteryCapacity);
    		dbDeviceStateBattery.setCapacity(batteryCapacity);
    	}    	
    	Cell remainingRuntimeProperty;
    	remainingRuntimeProperty = getCell(DeviceProperty.REMAINING_RUNTIME);
    	if(remainingRuntimeProperty != null && remainingRuntimeProperty.getValue() != null){
    		int remainingRuntime = 0;
    		if(deviceType == DeviceType2.APC){
	    		//APC runtime value is scaled down by 100
	    		remainingRuntime = ((Integer)remainingRuntimeProperty.getValue()).intValue() / 100;
    		}
    		Logger.println(deviceType.toString() + "("+getAddress()+ ")-runtime: " + remainingRuntime);
    		// Support is decided on the raw value, not the scaled one: raw 50 scales to 0 yet
    		// still stores a runtime of 0 and marks support true, while raw 36000 stores 360.
    		if(((Integer)remainingRuntimeProperty.getValue()).intValue() > 0){
    			dbDeviceStateBattery.setRuntime(remainingRuntime);
		    	dbDeviceProperty.setRemainingRuntimeSupport(true);
    		}
			else{
		    	dbDeviceProperty.setRemainingRuntimeSupport(false);
			}
    	}else
	    	dbDeviceProperty.setRemainingRuntimeSupport(false);
    	Cell batteryReplacedDateProperty;
    	batteryReplacedDateProperty = getCell(DeviceProperty.BATTERY_REPLACE_DATE);
    	// An empty or missing date clears any previously stored date rather than keeping it.
    	if(batteryReplacedDateProperty != null && batteryReplacedDateProperty.getValue() != null &&
    			!((String)batteryReplacedDateProperty.getValue()).isEmpty()){
    		dbDeviceStateBattery.setReplacedDate((String)batteryReplacedDateProperty.getValue());
    	}else{
    		dbDeviceStateBattery.setReplacedDate(null);
    	}
    	Cell externalPackProperty;
    	externalPackProperty = getCell(DeviceProperty.EXT_BATTERY_PACK);
    	if(externalPackProperty != null && externalPackProperty.getValue() != null){
	    	dbDeviceStateBattery.setExternalCabinetCount((Integer)externalPackProperty.getValue());
    	}else{
    		// A missing cell clears the count to null instead of leaving the old value.
    		dbDeviceStateBattery.setExternalCabinetCount(null);
    	}
    	Cell utilityFailAlarmProperty;
    	utilityFailAlarmProperty = getCell(DeviceProperty.UTILITY_FAIL_ALARM);
    	if(utilityFailAlarmProperty != null && utilityFailAlarmProperty.getValue() != null){
    		// Only the device-specific DISABLE value turns the alarm off; any other integer turns
    		// it on, and a missing cell leaves the setting unchanged.
    		if(((Integer)utilityFailAlarmProperty.getValue()).
    				equals(EnableState.DISABLE.
    						getValue(deviceType)))
    			dbDevice.getProperty().setAlarm(false);
    		else
    			dbDevice.getProperty().setAlarm(true);
    	}
    	
    	DeviceEventSummary deviceEventSummary;
    	// The returned summary is written (local comm lost cleared) and later read for its severes
    	// and warnings.
    	deviceEventSummary = DeviceRegisterManager.getInstance().
    			getDeviceLock(dbDevice.getId());
    	DbDeviceStateSystem dbDeviceStateSystem = dbDeviceState.getSystem();
		if(dbDeviceStateSystem == null){
			dbDeviceStateSystem = new DbDeviceStateSystem();
    		dbDeviceState.setSystem(dbDeviceStateSystem);
		}
		// A completed poll is taken as proof of communication, so the lost flag is cleared and the
		// system state marked established whatever the readings were.
		deviceEventSummary.setLocalCommLost(false);
		dbDeviceStateSystem.setLocalCommEstablished(true);
		if(dbDevice.isUntouched())
			dbDevice.setUntouched(false);

		// Events 108 and 87 are both restored with 88 as the second argument on every successful
		// poll.
		eventManager.handleEventRestore(deviceStatus, 108, Integer.valueOf(88));
		eventManager.handleEventRestore(deviceStatus, 87, Integer.valueOf(88));

    	// update device warning level
    	dbDevice.setWarningLevel(maxWarningLevel);
		DeviceRegisterManager.getInstance().updateLoadsWarningState(dbDevice);
		// Event 9999 is handled when the summary holds neither severes nor warnings, and restored
		// with a null argument otherwise.
		if(deviceEventSummary.getSeveres().isEmpty() &&
				deviceEventSummary.getWarnings().isEmpty())
			eventManager.handleEvent(deviceStatus, 9999);
		else
			eventManager.handleEventRestore(deviceStatus, 9999, null);
		
    	// The initial flag is cleared after the first successful poll and stays false afterwards.
    	if(dbDeviceState.isInitial()){
    		dbDeviceState.setInitial(false);
    	}
    	// Every change above lives only in memory until this single save writes device, property
    	// and state together.
    	dbDeviceService.save(dbDevice, dbDeviceProperty, dbDeviceState);
    	Logger.println(deviceType.toString() + "("+getAddress()+ ")-dbDeviceService.save");
		Logger.println("SnmpApcPowerNetMIBStatusPollingDemand done, rescheduleCheckLegacyDeviceLost, Address:" + getAddress());
    	// Called only after the save, at the end of each poll that reaches this point.
    	DeviceRegisterManager.getInstance().rescheduleLegacyCheck(getAddress());
	}
	

	/**
	 * Returns whichever of the two levels has the smaller ordinal, so from a NORMAL start a level
	 * replaces the current one only when its ordinal is smaller than NORMAL's.
	 */
	private WarningLevel maxWarningLevel(WarningLevel maxWarningLevel,
			WarningLevel warningLevel) {
		if(maxWarningLevel.ordinal() > warningLevel.ordinal())
			maxWarningLevel = warningLevel;
		return maxWarningLevel;
	}	
	@Override
	public void rejectBroadcast(String target, Vector<Cell<?>> cells){
		// Fails only when assertions are enabled; otherwise the call does nothing and the cells
		// are ignored.
		assert false : "should use BroadcastSnmpDemand instead";	
	}

	/**
	 * Does nothing, so after an SNMP error no state is saved and rescheduleLegacyCheck is not
	 * called from this demand.
	 */
	@Override
	public void onSnmpError() {
		
	}
}
