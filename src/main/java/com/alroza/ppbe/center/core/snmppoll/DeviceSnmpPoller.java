/*
 * Drives the SNMP polling of one device address in phases that share reusable cell objects and a
 * growing list of unsupported cell keys. isReady first probes each cell of the combined list in
 * its own demand, handing every MissingOidCollector the shared unsupportedKeys list. It then
 * schedules the base-cell query, whose results DeviceInfoUpdater writes to the database, together
 * with the trap-receiver query at 10 s and again at 60 s. isFailed submits the status cells and
 * the trap query at once. The base, trap and status queries leave out any key already in
 * unsupportedKeys.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.core.CenterConstants;
import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.device.demand.CellKey;
import com.alroza.ppbe.core.snmp.demand.ConfigProperty;
import com.alroza.ppbe.core.snmp.demand.DemandMapValue;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DemandType.DemandTypeKind;
import com.alroza.ppbe.core.device.demand.DeviceProperty;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.SnmpQuery;
import com.alroza.ppbe.core.snmp.demand.TrapCellKey;
import com.alroza.utility.Logger;
import com.alroza.utility.TimerTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceSnmpPoller implements SnmpDemandState {

	private String address;
	/**
	 * Identity and configuration cells, keyed exactly as DeviceInfoUpdater reads them.
	 */
	private List<Cell<?>> baseCells;
	/**
	 * Trap receiver table columns, each a map value holding one entry per row.
	 */
	private List<Cell<?>> trapCells;
	/**
	 * Status cells sent through LegacyRmcStatusPollingDemand.
	 */
	private List<Cell<?>> extraCells;
	/**
	 * Ordered union of the three lists above, probed one cell at a time.
	 */
	private List<Cell<?>> needCheckedCells;
	private DeviceType2 deviceType;
	/**
	 * Shared with every MissingOidCollector; copy-on-write so that the query methods can iterate
	 * it while it may grow.
	 */
	private CopyOnWriteArrayList<CellKey> unsupportedKeys = 
			new CopyOnWriteArrayList<CellKey>();
	
	public DeviceSnmpPoller(final String address) {
		this.address = address;
		// Every poller treats its device as the CPS type.
		this.deviceType = DeviceType2.CPS;
		initCells();
	}
	
	private void initCells() {
		initBaseCells();
		initTrapCells();
		initExtraCells();
		// Built in base, trap, extra order; contains uses Cell's equals, so that method decides
		// whether cells created separately with the same key, such as name or firmware, end up
		// here once or twice.
		this.needCheckedCells = new ArrayList<Cell<?>>();
		for (Cell<?> cell : this.baseCells) {
			if (!this.needCheckedCells.contains(cell)) {
				this.needCheckedCells.add(cell);
			}
		}
		for (Cell<?> cell : this.trapCells) {
			if (!this.needCheckedCells.contains(cell)) {
				this.needCheckedCells.add(cell);
			}
		}
		for (Cell<?> cell : this.extraCells) {
			if (!this.needCheckedCells.contains(cell)) {
				this.needCheckedCells.add(cell);
			}
		}
		for (Cell<?> cell : this.needCheckedCells) {
			Logger.println(this.deviceType.toString() + "(" + this.address + ")"
					+ "-needCheckedSnmpCells: " + cell.key);
		}
	}
	
	private void initBaseCells() {
		this.baseCells = new ArrayList<Cell<?>>();
        
        final Cell<String> model_name = new Cell<String>(String.class);
        final Cell<String> firmware_version = new Cell<String>(String.class);
        final Cell<String> serial_number = new Cell<String>(String.class);
        // The MAC is read as a map value; DeviceInfoUpdater keeps the first entry that is 17
        // characters long.
        final DemandMapValue<String> mac = new DemandMapValue<String>(String.class);
        final Cell<String> name = new Cell<String>(String.class);
        final Cell<String> location = new Cell<String>(String.class);
        final Cell<String> contact = new Cell<String>(String.class);
        
        model_name.key = DeviceProperty.MODEL_NAME;
        firmware_version.key = DeviceProperty.FIRMWARE_VERSION;
        serial_number.key = DeviceProperty.SERIAL_NUMBER;
        mac.key = ConfigProperty.MAC_ADDRESS;
        name.key = ConfigProperty.NAME;
        location.key = ConfigProperty.LOCATION;
        contact.key = ConfigProperty.CONTACT;

        this.baseCells.add(model_name);
        this.baseCells.add(firmware_version);
        this.baseCells.add(serial_number);
        this.baseCells.add(mac);
        this.baseCells.add(name);
        this.baseCells.add(location);
        this.baseCells.add(contact);
        // upsAdvanceIdentLoadPower, the rating (W) the status poll turns the load into energy with
        final Cell<Integer> load_power = new Cell<Integer>(Integer.class);
        load_power.key = DeviceProperty.LOAD_POWER;
        this.baseCells.add(load_power);
	}
	
	private void initTrapCells() {
		this.trapCells = new ArrayList<Cell<?>>();
        
		final DemandMapValue<String> trapReceiverAddr = new DemandMapValue<String>(String.class);
		final DemandMapValue<String> trapReceiverCommunity = new DemandMapValue<String>(String.class);
		final DemandMapValue<Integer> trapReceiverActive = new DemandMapValue<Integer>(Integer.class);

		trapReceiverAddr.key = TrapCellKey.TRAP_RECEIVER_ADDR;
		trapReceiverCommunity.key = TrapCellKey.TRAP_RECEIVER_COMMUNITY;
		trapReceiverActive.key = TrapCellKey.TRAP_RECEIVER_ACTIVE;

        this.trapCells.add(trapReceiverAddr);
        this.trapCells.add(trapReceiverCommunity);
        this.trapCells.add(trapReceiverActive);
	}
	
	private void initExtraCells() {
		this.extraCells = new ArrayList<Cell<?>>();
        
		final Cell<String> name = new Cell<String>(String.class);
        final Cell<String> location = new Cell<String>(String.class);
        final Cell<String> contact = new Cell<String>(String.class);
		final Cell<Integer> remaining_runtime = new Cell<Integer>(Integer.class);
		final Cell<Integer> utility_fail_cause = new Cell<Integer>(Integer.class);
        final Cell<Integer> output_status = new Cell<Integer>(Integer.class);
        final Cell<Integer> output_volt = new Cell<Integer>(Integer.class);
        final Cell<Integer> output_load = new Cell<Integer>(Integer.class);
        final Cell<Integer> utility_voltage = new Cell<Integer>(Integer.class);
        final Cell<Integer> utility_frequency = new Cell<Integer>(Integer.class);
        final Cell<Integer> battery_status = new Cell<Integer>(Integer.class);
        final Cell<Integer> battery_capacity = new Cell<Integer>(Integer.class);
        final Cell<Integer> diagnostics_result = new Cell<Integer>(Integer.class);
        final Cell<Integer> calibration_result = new Cell<Integer>(Integer.class);
        final Cell<String> agent_firmware_version = new Cell<String>(String.class);
        final Cell<String> firmware_version = new Cell<String>(String.class);
        final Cell<Integer> utility_fail_alarm = new Cell<Integer>(Integer.class);

        name.key = ConfigProperty.NAME;
        location.key = ConfigProperty.LOCATION;
        contact.key = ConfigProperty.CONTACT;
		remaining_runtime.key = DeviceProperty.REMAINING_RUNTIME;
		utility_fail_cause.key = DeviceProperty.UTILITY_FAIL_CAUSE;
        output_status.key = DeviceProperty.OUTPUT_STATUS;
        output_volt.key = DeviceProperty.OUTPUT_VOLT;
        output_load.key = DeviceProperty.OUTPUT_LOAD;
        utility_voltage.key = DeviceProperty.UTILITY_VOLTAGE;
        utility_frequency.key = DeviceProperty.UTILITY_FREQUENCY;
        battery_status.key = DeviceProperty.BATTERY_STATUS;
        battery_capacity.key = DeviceProperty.BATTERY_CAPACITY;
        diagnostics_result.key = DeviceProperty.DIAGNOSTICS_RESULT;
        calibration_result.key = DeviceProperty.CALIBRATION_RESULT;
        agent_firmware_version.key = DeviceProperty.AGENT_FIRMWARE_VERSION;
        firmware_version.key = DeviceProperty.FIRMWARE_VERSION;
        utility_fail_alarm.key = DeviceProperty.UTILITY_FAIL_ALARM;
        
		this.extraCells.add(name);
        this.extraCells.add(location);
        this.extraCells.add(contact);
		this.extraCells.add(remaining_runtime);
		this.extraCells.add(utility_fail_cause);
        this.extraCells.add(output_status);
        this.extraCells.add(output_volt);
        this.extraCells.add(output_load);
        this.extraCells.add(utility_voltage);
        this.extraCells.add(utility_frequency);
        this.extraCells.add(battery_status);
        this.extraCells.add(battery_capacity);
        this.extraCells.add(diagnostics_result);
        this.extraCells.add(calibration_result);
        this.extraCells.add(agent_firmware_version);
        this.extraCells.add(firmware_version);
        this.extraCells.add(utility_fail_alarm);
	}
	
	/**
	 * Returns false without submitting anything when the address is null or empty.
	 */
	private boolean queryNeedChecked() {
		if (this.address != null && !this.address.isEmpty()) {
			DemandType demandType = CenterManager.getInstance().getSnmpSetting(this.address);
			DemandTypeKind demandTypeKind = CenterManager.getInstance().getSnmpVersion(this.address);
			// one demand per cell, so each unsupported key is detected on its own
			for (Cell<?> cell : this.needCheckedCells) {
				MissingOidCollector collector = new MissingOidCollector(
						DemandOwner.SNMP_QUERY_DEMAND,
						this.address,
						demandTypeKind,
						demandType,
						this.deviceType, 
						this.unsupportedKeys);
		        // Clearing the value first means a value seen afterwards can only come from this
		        // probe.
		        cell.setValue(null);
		        collector.addCell(cell);
		        CenterManager.getInstance().getCoreContext().snmpService.submit(collector, true, true, 10);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Results flow from the query through SyncCallbackHandler and SyncWaiter into
	 * DeviceInfoUpdater.applyResult.
	 */
	private boolean queryBaseCells() {
		if (this.address != null && !this.address.isEmpty()) {
			DemandType demandType = CenterManager.getInstance().getSnmpSetting(this.address);
			DemandTypeKind demandTypeKind = CenterManager.getInstance().getSnmpVersion(this.address);
			DeviceInfoUpdater updater = new DeviceInfoUpdater();
			SyncWaiter waiter = new SyncWaiter(updater);
			SyncCallbackHandler handler = new SyncCallbackHandler(waiter);
			SnmpQuery query = new SnmpQuery(DemandOwner.SNMP_QUERY_DEMAND,
					this.address, demandTypeKind, demandType, this.deviceType, handler);
			// The updater needs the query before submission, because applyResult reads the polled
			// values from its cells.
			updater.setQuery(query);
	        // Logs the keys the probes have marked unsupported so far; those keys are left out of
	        // the query below.
	        for (CellKey unsupportedKey : this.unsupportedKeys) {
	        	Logger.println(this.deviceType.toString() + "(" + this.address + ")" 
	        			+ "-unsupportedSnmpCellKey: " + unsupportedKey);
	        }
	        for (Cell<?> cell : this.baseCells) {
	        	if (!this.unsupportedKeys.contains(cell.key)) {
		            cell.setValue(null);
		            query.addCell(cell);
	        	}
	        }
	        CenterManager.getInstance().getCoreContext().snmpService.submit(query, true);
	        return true;
		}
		return false;
	}
	
	/**
	 * Results flow from the query through CallbackHandler to a TrapEventForwarder, which wraps a
	 * TrapReceiverSync.
	 */
	private boolean queryTrapCells() {
		if (this.address != null && !this.address.isEmpty()) {
			DemandType demandType = CenterManager.getInstance().getSnmpSetting(this.address);
			DemandTypeKind demandTypeKind = CenterManager.getInstance().getSnmpVersion(this.address);
			TrapReceiverSync sync = new TrapReceiverSync();
			TrapEventForwarder forwarder = new TrapEventForwarder(sync);
			CallbackHandler handler = new CallbackHandler(forwarder);
			SnmpQuery query = new SnmpQuery(DemandOwner.SNMP_QUERY_DEMAND,
					this.address, demandTypeKind, demandType, this.deviceType, handler);
			// The sync object gets the query so it can reach the polled trap receiver cells.
			sync.setDevice(query);
	        for (Cell<?> cell : this.trapCells) {
	        	if (!this.unsupportedKeys.contains(cell.key)) {
		            cell.setValue(null);
		            query.addCell(cell);
	        	}
	        }
	        CenterManager.getInstance().getCoreContext().snmpService.submit(query, true);
	        return true;
		}
		return false;
	}
	
	/**
	 * Submits the status cells as a LegacyRmcStatusPollingDemand, with no callback of its own
	 * attached here.
	 */
	private boolean queryExtraCells() {
		if (this.address != null && !this.address.isEmpty()) {
			DemandType demandType = CenterManager.getInstance().getSnmpSetting(this.address);
			DemandTypeKind demandTypeKind = CenterManager.getInstance().getSnmpVersion(this.address);
			LegacyRmcStatusPollingDemand demand = new LegacyRmcStatusPollingDemand(
					DemandOwner.SNMP_QUERY_DEMAND, this.address,
					demandTypeKind, demandType, this.deviceType);
	        for (Cell<?> cell : this.extraCells) {
	        	if (!this.unsupportedKeys.contains(cell.key)) {
		        	demand.addCell(cell);
	        	}
	        }
	        CenterManager.getInstance().getCoreContext().snmpService.submit(demand, true);
	        return true;
		}
		return false;
	}

	/**
	 * Starts the probes at once and then runs the base and trap queries 10 s and 60 s later;
	 * returns true as soon as the work is scheduled, not when the results arrive.
	 */
	@Override
	public boolean isReady() {
		if (this.address != null && !this.address.isEmpty()) {
			this.queryNeedChecked();
			final TimerTask baseAndTrapTask = new TimerTask() {
				
				@Override
				public void run() {
					DeviceSnmpPoller.this.queryBaseCells();
					DeviceSnmpPoller.this.queryTrapCells();
				}
			};
			// The 10 s delay follows the probe submissions, so the base and trap queries skip only
			// the keys the probes have marked unsupported by then.
			CenterConstants.SHORT_TIMER.schedule(baseAndTrapTask, 10 * 1000); // 10s
			CenterConstants.SHORT_TIMER.schedule(baseAndTrapTask, 60 * 1000); // 60s
			return true;
		}
		return false;
	}

	/**
	 * Submits the status and trap queries directly, without probing first, so only keys already
	 * marked unsupported are skipped.
	 */
	@Override
	public boolean isFailed() {
		if (this.address != null && !this.address.isEmpty()) {
			this.queryExtraCells();
			this.queryTrapCells();
			return true;
		}
		return false;
	}
	
}
