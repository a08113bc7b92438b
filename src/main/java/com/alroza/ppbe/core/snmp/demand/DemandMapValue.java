package com.alroza.ppbe.core.snmp.demand;

import java.util.Map;
import java.util.TreeMap;

/**
 * A cell holding a table: the engine walks the column of the key and fills a map from the
 * OID suffix of each row (Integer, or the whole suffix as String) to its value; getValue()
 * then holds the value of the first row. A map set before the demand runs is written (SET),
 * one row per entry.
 */
public class DemandMapValue<V> extends Cell<V> {

	private final Class<?> keyType;

	private Map<Object, V> valueMap;

	public DemandMapValue(Class<V> type) {
		this(type, Integer.class);
	}

	public DemandMapValue(Class<V> type, Class<?> keyType) {
		super(type);
		this.keyType = keyType;
	}

	public Class<?> getKeyType() {
		return keyType;
	}

	public Map<Object, V> getValueMap() {
		return valueMap;
	}

	public Map<Object, V> getValues() {
		return valueMap;
	}

	public Map<Object, V> getMap() {
		return valueMap;
	}

	/**
	 * Sets the rows to write, or the rows read.
	 */
	@SuppressWarnings("unchecked")
	public void setValue(Map<?, ?> map) {
		if (map == null) {
			valueMap = null;
			super.setValue(null);
			return;
		}
		valueMap = new TreeMap<Object, V>((Map<Object, V>) map);
		super.setValue(valueMap.isEmpty() ? null : valueMap.values().iterator().next());
	}
}
