package com.alroza.ppbe.core.event;

/**
 * What came with a trap: the credentials it was sent with.
 */
public interface EventData {

	/**
	 * @return the SNMP v1 community of the trap, null for none
	 */
	String getSnmpV1Trap();

	/**
	 * @return the SNMP v3 user of the trap, null for none
	 */
	String getSnmpV3User();

	/**
	 * @return the SNMP v3 context name of the trap, null for none
	 */
	String getSnmpV3ContextName();
}
