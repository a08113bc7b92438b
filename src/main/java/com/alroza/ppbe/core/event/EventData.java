package com.alroza.ppbe.core.event;

import com.alroza.ppbe.core.device.demand.CellKey;
import com.alroza.ppbe.core.device.snmp.ParameterException;
import com.alroza.ppbe.core.net.NetworkException;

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

	/**
	 * @return the value of a varbind of the trap (e.g. the outlet index of an outlet event) as the type asked
	 * @throws ParameterException when the trap carries no such varbind
	 */
	Object getParameter(CellKey key, Class<?> type) throws ParameterException, NetworkException;
}
