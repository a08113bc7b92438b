/*
 * Polls one address with fixed cell lists, with the device type always set to APC. The constructor
 * builds the info and status cells and merges them into one probe list. isReady probes each cell
 * through its own MissingOidCollector, which gathers unanswered keys into unsupportedKeys, then
 * schedules queryInfoCells. That single query runs through ResponseCallback, ResultTracker and
 * DeviceUpdater2 to save device details, and isFailed submits one status demand. Both the info and
 * status queries leave out unsupported keys, and every entry point submits nothing and returns
 * false for a null or empty address.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.device.demand.CellKey;
import com.alroza.ppbe.core.snmp.demand.ConfigProperty;
import com.alroza.ppbe.core.snmp.demand.DemandMapValue;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.device.demand.DeviceProperty;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.SnmpQuery;
import com.alroza.ppbe.center.core.CenterConstants;
import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.utility.Logger;
import com.alroza.utility.TimerTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SnmpPoller implements SnmpDemandState {

	private String address;
	private DeviceType2 deviceType;

	/**
	 * Shared with every probe collector and read by both later queries to leave keys out. Nothing
	 * here ever clears it, so keys added by earlier isReady calls stay excluded.
	 */
	private CopyOnWriteArrayList<CellKey> unsupportedKeys = new CopyOnWriteArrayList<>();
	
	// all cells
	private List<Cell<?>> deviceInfoCells;
	private List<Cell<?>> statusCells;

	// checked cells at first time
	private List<Cell<?>> needCheckedCells;

	/**
	 * The cell objects are built once here, then reused, cleared and resubmitted by every later
	 * query.
	 */
	public SnmpPoller(String address) {
		this.address = address;
		deviceType = DeviceType2.APC;
		
		prepareCells();
	}

	private void prepareCells() {
		initInfoCells();
		initStatusCells();
		
		needCheckedCells = new ArrayList<>();
		
		// The duplicate check uses Cell.equals. Name, location and contact are separate objects in
		// the two lists, so they merge only if Cell compares by more than identity; otherwise each
		// is probed twice.
		for (Cell cell : deviceInfoCells) {
			if (!needCheckedCells.contains(cell)) {
				needCheckedCells.add(cell);
			}
		}
		
		for (Cell cell : statusCells) {
			if (!needCheckedCells.contains(cell)) {
				needCheckedCells.add(cell);
			}
		}

		for (Cell cell : needCheckedCells) {
			Logger.println(deviceType.toString() + "(" + address + ")-needCheckedSnmpCells: " + cell.key);
		}
	}

	private void initInfoCells() {
		deviceInfoCells = new ArrayList<>();

		Cell<String> modelName = new Cell<>(String.class);
		Cell<String> firmwareVersion = new Cell<>(String.class);
		
		Cell<String> serialNumber = new Cell<>(String.class);
		// DeviceUpdater2 casts the MAC cell to DemandMapValue, so it must stay that type.
		DemandMapValue<String> macAddress = new DemandMapValue<>(String.class);
		Cell<String> name = new Cell<>(String.class);
		Cell<String> location = new Cell<>(String.class);
		Cell<String> contact = new Cell<>(String.class);

		// Each key must match the one DeviceUpdater2 passes to getCell, or the answered value is
		// never copied to the stored device.
		modelName.key = DeviceProperty.MODEL_NAME;
		firmwareVersion.key = DeviceProperty.FIRMWARE_VERSION;
		
		serialNumber.key = DeviceProperty.SERIAL_NUMBER;
		macAddress.key = ConfigProperty.MAC_ADDRESS;
		name.key = ConfigProperty.NAME;
		location.key = ConfigProperty.LOCATION;
		contact.key = ConfigProperty.CONTACT;

		deviceInfoCells.add(modelName);
		deviceInfoCells.add(firmwareVersion);

		deviceInfoCells.add(serialNumber);
		deviceInfoCells.add(macAddress);
		deviceInfoCells.add(name);
		deviceInfoCells.add(location);
		deviceInfoCells.add(contact);
	}

	/**
	 * Status cells go to SnmpApcStatusPollingDemand, not through DeviceUpdater2.
	 */
	private void initStatusCells() {
		statusCells = new ArrayList<>();

		Cell<String> name = new Cell<>(String.class);
		Cell<String> location = new Cell<>(String.class);
		Cell<String> contact = new Cell<>(String.class);

		Cell<Integer> utilityVoltage = new Cell<>(Integer.class);
		Cell<Integer> utilityFrequency = new Cell<>(Integer.class);
		Cell<Integer> outputStatus = new Cell<>(Integer.class);
		Cell<Integer> outputVolt = new Cell<>(Integer.class);
		Cell<Integer> outputLoad = new Cell<>(Integer.class);
		Cell<Integer> outputPower = new Cell<>(Integer.class);
		Cell<Integer> batteryStatus = new Cell<>(Integer.class);
		Cell<Integer> batteryCapacity = new Cell<>(Integer.class);
		Cell<Integer> remainingRuntime = new Cell<>(Integer.class);

		Cell<String> batteryReplaceDate = new Cell<>(String.class);
		Cell<Integer> extBatteryPack = new Cell<>(Integer.class);
		Cell<Integer> utilityFailAlarm = new Cell<>(Integer.class);

		name.key = ConfigProperty.NAME;
		location.key = ConfigProperty.LOCATION;
		contact.key = ConfigProperty.CONTACT;

		utilityVoltage.key = DeviceProperty.UTILITY_VOLTAGE;
		utilityFrequency.key = DeviceProperty.UTILITY_FREQUENCY;
		outputStatus.key = DeviceProperty.OUTPUT_STATUS;
		outputVolt.key = DeviceProperty.OUTPUT_VOLT;
		outputLoad.key = DeviceProperty.OUTPUT_LOAD;
		outputPower.key = DeviceProperty.OUTPUT_POWER;
		batteryStatus.key = DeviceProperty.BATTERY_STATUS;
		batteryCapacity.key = DeviceProperty.BATTERY_CAPACITY;
		remainingRuntime.key = DeviceProperty.REMAINING_RUNTIME;

		batteryReplaceDate.key = DeviceProperty.BATTERY_REPLACE_DATE;
		extBatteryPack.key = DeviceProperty.EXT_BATTERY_PACK;
		utilityFailAlarm.key = DeviceProperty.UTILITY_FAIL_ALARM;

		statusCells.add(name);
		statusCells.add(location);
		statusCells.add(contact);

		statusCells.add(utilityVoltage);
		statusCells.add(utilityFrequency);
		statusCells.add(outputStatus);
		statusCells.add(outputVolt);
		statusCells.add(outputLoad);
		statusCells.add(outputPower);
		statusCells.add(batteryStatus);
		statusCells.add(batteryCapacity);
		statusCells.add(remainingRuntime);

		statusCells.add(batteryReplaceDate);
		statusCells.add(extBatteryPack);
		statusCells.add(utilityFailAlarm);
	}

	private boolean queryNeedChecked() {

		if (this.address != null && !this.address.isEmpty()) {

			DemandType demandType = CenterManager.getInstance().getSnmpSetting(address);
			DemandType.DemandTypeKind demandTypeKind = CenterManager.getInstance().getSnmpVersion(address);
		
			// submit each cell as its own demand; unanswered keys are collected into unsupportedKeys
			for (Cell cell : needCheckedCells) {
				MissingOidCollector collector = new MissingOidCollector(DemandOwner.SNMP_QUERY_DEMAND, address, demandTypeKind, demandType, deviceType, unsupportedKeys);
				// Clearing first means any value seen later comes from this probe, not from an
				// earlier poll.
				cell.setValue(null);
				collector.addCell(cell);
				CenterManager.getInstance().getCoreContext().snmpService.submit(collector, true, true, Integer.valueOf(10));
			}

			// Returns as soon as the probes are submitted, without waiting for any answer.
			return true;
		} else {
			return false;
		}
	}

	private boolean queryInfoCells() {
		if (this.address != null && !this.address.isEmpty()) {

			DemandType demandType = CenterManager.getInstance().getSnmpSetting(address);
			DemandType.DemandTypeKind demandTypeKind = CenterManager.getInstance().getSnmpVersion(address);

			// kick off the polling
			DeviceUpdater2 updater = new DeviceUpdater2();
			// Results flow from callback to tracker to updater: ResponseCallback.handleResponse
			// calls tracker.forward, which calls updater.onResult.
			ResultTracker tracker = new ResultTracker(updater);
			ResponseCallback callback = new ResponseCallback(tracker);
			SnmpQuery query = new SnmpQuery(DemandOwner.SNMP_QUERY_DEMAND, address, demandTypeKind, demandType, deviceType, callback);
			
			// This must be set before submit, because onResult reads both the address and the
			// cells from this query.
			updater.setQuery(query);

			for (CellKey key : unsupportedKeys) {
				Logger.println(deviceType.toString() + "(" + address + ")-unsupportedSnmpCellKey: " + key);
			}

			// Cells are cleared to null so that DeviceUpdater2's null checks treat unanswered keys
			// as absent.
			for (Cell cell : deviceInfoCells) {
				if (!this.unsupportedKeys.contains(cell.key)) {
					cell.setValue(null);
					query.addCell(cell);
				}
			}

			CenterManager.getInstance().getCoreContext().snmpService.submit(query, true);
			
			return true;
		} else {
			return false;
		}
	}

	private boolean queryStatusCells() {
		if (this.address != null && !this.address.isEmpty()) {

			DemandType demandType = CenterManager.getInstance().getSnmpSetting(address);
			DemandType.DemandTypeKind demandTypeKind = CenterManager.getInstance().getSnmpVersion(address);

			// Unlike the info query, this demand is built without a callback.
			SnmpApcStatusPollingDemand demand = new SnmpApcStatusPollingDemand(
					DemandOwner.SNMP_QUERY_DEMAND, address, demandTypeKind, demandType, deviceType);
			
			for (Cell cell : statusCells) {
				if (!this.unsupportedKeys.contains(cell.key)) {
					cell.setValue(null);
					demand.addCell(cell);
				}
			}

			CenterManager.getInstance().getCoreContext().snmpService.submit(demand, true);
			
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This starts work rather than only reporting state. It submits the per-cell probes, then
	 * schedules the same info-query task twice on SHORT_TIMER, with delays of 10_000 and 60_000.
	 * True means only that the address was usable.
	 */
	@Override
	public boolean isReady() {

		if (this.address != null && !this.address.isEmpty()) {

			queryNeedChecked();
			
			final TimerTask pollTask = new TimerTask() {
				public void run() {
					queryInfoCells();
				}
			};

			CenterConstants.SHORT_TIMER.schedule(pollTask, 10_000L);
			CenterConstants.SHORT_TIMER.schedule(pollTask, 60_000L);

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Submits one status poll on each call; true means only that the address was non-empty.
	 */
	@Override
	public boolean isFailed() {

		if (this.address != null && !this.address.isEmpty()) {

			queryStatusCells();
			
			return true;
		} else {
			return false;
		}
	}

}
