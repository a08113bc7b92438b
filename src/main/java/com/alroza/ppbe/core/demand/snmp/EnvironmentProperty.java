package com.alroza.ppbe.core.demand.snmp;

import com.alroza.ppbe.core.device.demand.CellKey;

/**
 * Values of an environment sensor attached to a card (CPS-MIB envir group).
 */
public enum EnvironmentProperty implements CellKey {
	ENVIRONMENT_TEMPERATURE,
	ENVIRONMENT_HIGH_TEMPERATURE,
	ENVIRONMENT_LOW_TEMPERATURE,
	ENVIRONMENT_HUMIDITY,
	ENVIRONMENT_HIGH_HUMIDITY,
	ENVIRONMENT_LOW_HUMIDITY,
	ENVIRONMENT_CONTACT_SIZE,
	ENVIRONMENT_CONTACT_NAME,
	ENVIRONMENT_CONTACT_STATUS
}
