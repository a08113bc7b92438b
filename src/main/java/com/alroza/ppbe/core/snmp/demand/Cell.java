package com.alroza.ppbe.core.snmp.demand;

import com.alroza.ppbe.core.device.demand.CellKey;

/**
 * One value of an SNMP demand: what is asked (key), the instance (index, null for a scalar)
 * and the value read, or to be written. A null value after the demand ran means the device
 * does not support the key.
 */
public class Cell<T> {

	public CellKey key;

	/**
	 * The instance suffix of the OID (for daisy chains: the role + 1); null for a scalar.
	 */
	public Integer index;

	private final Class<T> type;

	private T value;

	public Cell(Class<T> type) {
		this.type = type;
	}

	public Class<T> getType() {
		return type;
	}

	public T getValue() {
		return value;
	}

	/**
	 * @throws ClassCastException when the value is not of the cell's type
	 */
	public void setValue(Object value) {
		this.value = type.cast(value);
	}
}
