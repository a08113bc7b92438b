package com.alroza.ppbe.core.snmp.demand;

import com.alroza.ppbe.core.device.demand.CellKey;
import com.alroza.ppbe.core.snmp.demand.DemandType.DemandTypeKind;

import java.util.Enumeration;
import java.util.Vector;

/**
 * One SNMP request to one device: the cells to read (owner SNMP_QUERY_DEMAND) or write
 * (SNMP_SETUP_DEMAND). SnmpService runs it and then calls done(), or onSnmpError() when the
 * device did not answer or refused the request.
 */
public abstract class SnmpDemand {

	private final DemandOwner owner;
	private final String address;
	private final DemandTypeKind demandTypeKind;
	private final DemandType demandType;
	private final DeviceType2 deviceType;
	private final Vector<Cell<?>> cells = new Vector<Cell<?>>();

	public SnmpDemand(DemandOwner owner, String address, DemandTypeKind demandTypeKind,
			DemandType demandType, DeviceType2 deviceType) {
		this.owner = owner;
		this.address = address;
		this.demandTypeKind = demandTypeKind;
		this.demandType = demandType;
		this.deviceType = deviceType;
	}

	public void addCell(Cell<?> cell) {
		cells.add(cell);
	}

	/**
	 * @return the first cell of the key, null when the demand has none
	 */
	public Cell<?> getCell(CellKey key) {
		for (Cell<?> cell : cells) {
			if (cell.key == key) {
				return cell;
			}
		}
		return null;
	}

	public Enumeration<Cell<?>> getCells() {
		return cells.elements();
	}

	public DemandOwner getOwner() {
		return owner;
	}

	public String getAddress() {
		return address;
	}

	public DemandTypeKind getDemandTypeKind() {
		return demandTypeKind;
	}

	public DemandType getDemandType() {
		return demandType;
	}

	public DeviceType2 getDeviceType() {
		return deviceType;
	}

	/**
	 * Called when the device answered; the cells hold what it returned (null = not supported).
	 */
	public abstract void done();

	/**
	 * Called when the device did not answer or refused the request.
	 */
	public abstract void onSnmpError();

	/**
	 * Answers from several devices are not handled by a demand to one device.
	 */
	public abstract void rejectBroadcast(String address, Vector<Cell<?>> cells);
}
