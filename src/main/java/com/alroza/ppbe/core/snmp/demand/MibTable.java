/*
 * Builds, once when the class loads, a map for each of the three MIBs from cell key to the OID to
 * ask, and answers lookups through oidOf. The static block runs in two stages: first every MIB
 * gets the four MIB-II keys, then the CPS, APC and Eaton maps each get their own keys added. The
 * maps are filled only in that block and are not handed out; oidOf returns a single string. A key
 * can be in one MIB's map and missing from another, so the same cell may be supported on a CPS
 * card and unsupported on an APC or Eaton one.
 */
package com.alroza.ppbe.core.snmp.demand;

import com.alroza.ppbe.core.command.ControlKey;
import com.alroza.ppbe.core.demand.snmp.EnvironmentProperty;
import com.alroza.ppbe.core.device.demand.CellKey;
import com.alroza.ppbe.core.device.demand.DeviceProperty;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The OID of each key per device MIB, from the public MIBs: MIB-II (RFC 1213 system group,
 * IF-MIB ifPhysAddress), the maker's CPS-MIB (UPS group 1.3.6.1.4.1.3808.1.1.1, ePDU group
 * 1.3.6.1.4.1.3808.1.1.3, environmentSensor .4, ATS .5, ePDU2 .6, mconfig 1.3.6.1.4.1.3808.2.1), APC PowerNet-MIB (upsBasic/upsAdv/upsHighPrec, 1.3.6.1.4.1.318.1.1.1)
 * and Eaton XUPS-MIB (1.3.6.1.4.1.534.1). A scalar is asked at OID.0, or at OID.index when the
 * cell has an index; a table column is walked, or written at OID.row. A key without an OID for
 * the device's MIB is one the device does not support.
 */
final class MibTable {

	/**
	 * An EnumMap keyed by DeviceType2. The loop below puts a map in it for each constant, so
	 * OIDS.get never returns null for a non-null type.
	 */
	private static final Map<DeviceType2, Map<CellKey, String>> OIDS = new EnumMap<DeviceType2, Map<CellKey, String>>(DeviceType2.class);

	/**
	 * Each prefix ends with a dot so it can be joined straight to a relative suffix, e.g. CPS_UPS
	 * + "1.1.1" gives "1.3.6.1.4.1.3808.1.1.1.1.1.1".
	 */
	private static final String CPS_UPS = "1.3.6.1.4.1.3808.1.1.1.";
	private static final String CPS_PDU = "1.3.6.1.4.1.3808.1.1.3.";
	private static final String CPS_ENVIR = "1.3.6.1.4.1.3808.1.1.4.";
	private static final String CPS_ATS = "1.3.6.1.4.1.3808.1.1.5.";
	private static final String CPS_PDU2 = "1.3.6.1.4.1.3808.1.1.6.";
	private static final String CPS_MCONFIG = "1.3.6.1.4.1.3808.2.1.";
	private static final String APC_UPS = "1.3.6.1.4.1.318.1.1.1.";
	private static final String XUPS = "1.3.6.1.4.1.534.1.";

	static {
		// Must run before the per-MIB sections below, which fetch their map with OIDS.get and
		// would throw NullPointerException if it were missing. Each type gets its own new HashMap,
		// so keys added to one MIB do not appear in the others.
		for (DeviceType2 type : DeviceType2.values()) {
			Map<CellKey, String> oids = new HashMap<CellKey, String>();
			oids.put(ConfigProperty.CONTACT, "1.3.6.1.2.1.1.4");
			oids.put(ConfigProperty.NAME, "1.3.6.1.2.1.1.5");
			oids.put(ConfigProperty.LOCATION, "1.3.6.1.2.1.1.6");
			// ifPhysAddress is a table column, so a scalar-style cell must carry an index.
			// FirmwareScanner sets index 1 and so asks OID.1.
			oids.put(ConfigProperty.MAC_ADDRESS, "1.3.6.1.2.1.2.2.1.6");
			OIDS.put(type, oids);
		}

		// The CPS map gathers UPS, ePDU, ePDU2, ATS, environment, trap-receiver and control keys
		// under one MIB. A CPS card is asked for any of them, and the prefix decides which group
		// answers.
		Map<CellKey, String> cps = OIDS.get(DeviceType2.CPS);
		cps.put(DeviceProperty.MODEL_NAME, CPS_UPS + "1.1.1");
		// atsIdentModelName, the identity of an ATS
		cps.put(DeviceProperty.ATS_MODEL_NAME, CPS_ATS + "1.2");
		cps.put(DeviceProperty.FIRMWARE_VERSION, CPS_UPS + "1.2.1");
		cps.put(DeviceProperty.SERIAL_NUMBER, CPS_UPS + "1.2.3");
		cps.put(DeviceProperty.AGENT_FIRMWARE_VERSION, CPS_UPS + "1.2.4");
		cps.put(DeviceProperty.LOAD_POWER, CPS_UPS + "1.2.7");
		cps.put(DeviceProperty.BATTERY_STATUS, CPS_UPS + "2.1.1");
		cps.put(DeviceProperty.BATTERY_REPLACE_DATE, CPS_UPS + "2.1.3");
		cps.put(DeviceProperty.BATTERY_CAPACITY, CPS_UPS + "2.2.1");
		cps.put(DeviceProperty.REMAINING_RUNTIME, CPS_UPS + "2.2.4");
		cps.put(DeviceProperty.UTILITY_VOLTAGE, CPS_UPS + "3.2.1");
		cps.put(DeviceProperty.UTILITY_FREQUENCY, CPS_UPS + "3.2.4");
		cps.put(DeviceProperty.UTILITY_FAIL_CAUSE, CPS_UPS + "3.2.5");
		cps.put(DeviceProperty.OUTPUT_STATUS, CPS_UPS + "4.1.1");
		cps.put(DeviceProperty.OUTPUT_VOLT, CPS_UPS + "4.2.1");
		cps.put(DeviceProperty.OUTPUT_LOAD, CPS_UPS + "4.2.3");
		cps.put(DeviceProperty.UTILITY_FAIL_ALARM, CPS_UPS + "5.2.4");
		cps.put(DeviceProperty.DIAGNOSTICS_RESULT, CPS_UPS + "7.2.3");
		cps.put(DeviceProperty.CALIBRATION_RESULT, CPS_UPS + "7.2.7");
		// upsBankOutletControlTable: upsBankControlOutletCommand, immediateOn(1)/immediateOff(2) read back as the state
		cps.put(com.alroza.ppbe.core.demand.snmp.LegacyOutletKey.OUTLET_OUTPUT_STATE, CPS_UPS + "8.1.1.1.2");
		// OUTLET_OUTPUT_STATE and OUTLET_CTRL map to the same column: reading it gives the state,
		// and writing it with a setup demand sends the command.
		cps.put(com.alroza.ppbe.core.demand.snmp.LegacyOutletKey.OUTLET_CTRL, CPS_UPS + "8.1.1.1.2");
		// ePDU group
		cps.put(EventParameter.FIRMWARE_VERSION, CPS_PDU + "1.3");
		cps.put(EventParameter.MODEL_NAME, CPS_PDU + "1.5");
		cps.put(EventParameter.OUTLET_AMOUNT, CPS_PDU + "1.8");
		cps.put(EventParameter.LOAD_RATING, CPS_PDU + "1.7");
		// Phase/bank load entries are table columns. A DemandMapValue cell walks them into a map,
		// while a plain Cell needs an index to name the row.
		cps.put(EventParameter.PHASE_BANK_LOAD, CPS_PDU + "2.3.1.1.2");
		cps.put(EventParameter.PHASE_BANK_LOAD_STATE, CPS_PDU + "2.3.1.1.3");
		cps.put(EventParameter.OUTLET_CTRL, CPS_PDU + "3.3.1.1.4");
		// ePDUOutletControlIndex, the outlet varbind of ePDUOutletOn/Off traps
		cps.put(EventParameter.OUTLET_INDEX, CPS_PDU + "3.3.1.1.1");
		cps.put(EventParameter.OUTLET_OUTPUT_STATE, CPS_PDU + "3.5.1.1.4");
		cps.put(EventParameter.UTILITY_VOLTAGE, CPS_PDU + "5.7");
		cps.put(EventParameter.LINE_TO_LINE_VOLTAGE, CPS_PDU + "1.15");
		// ePDU2 group (daisy chain): device config/info rows by chain role + 1, phase/bank/outlet tables by row
		// ePDU2IdentModelName, the identity of a daisy-chain PDU
		cps.put(DemandKey.MODEL_NAME, CPS_PDU2 + "2.2.1.9");
		// The ePDU2 device rows are indexed by chain role + 1. ConnectionCheckResultProvider asks
		// DemandKey.MODEL_NAME with index 1, which is the first row of its column.
		cps.put(DemandKey.DEVICE_NAME, CPS_PDU2 + "3.2.1.3");
		cps.put(DemandKey.DEVICE_LOW_LOAD_THRESHOLD, CPS_PDU2 + "3.2.1.8");
		cps.put(DemandKey.DEVICE_NEAR_OVERLOAD_THRESHOLD, CPS_PDU2 + "3.2.1.9");
		cps.put(DemandKey.DEVICE_OVERLOAD_THRESHOLD, CPS_PDU2 + "3.2.1.10");
		// ePDU2DeviceInfoRating and ePDU2DeviceInfoBreakerRating
		cps.put(DemandKey.DEVICE_OVERLOAD_LIMIT, CPS_PDU2 + "3.3.1.4");
		// Shares its column with DEVICE_OVERLOAD_LIMIT, so the same column is asked for either
		// key, and the cell's index picks the row.
		cps.put(DemandKey.PHASE_OVERLOAD_LIMIT, CPS_PDU2 + "3.3.1.4");
		cps.put(DemandKey.BANK_OVERLOAD_LIMIT, CPS_PDU2 + "3.3.1.10");
		cps.put(DemandKey.PHASE_LOAD_THRESHOLD_MODULE_INDEX, CPS_PDU2 + "4.2.1.2");
		cps.put(DemandKey.PHASE_LOAD_THRESHOLD_NUMBER, CPS_PDU2 + "4.2.1.3");
		cps.put(DemandKey.PHASE_LOW_LOAD_THRESHOLD, CPS_PDU2 + "4.2.1.5");
		cps.put(DemandKey.PHASE_NEAR_OVERLOAD_THRESHOLD, CPS_PDU2 + "4.2.1.6");
		cps.put(DemandKey.PHASE_OVERLOAD_THRESHOLD, CPS_PDU2 + "4.2.1.7");
		cps.put(DemandKey.BANK_LOAD_THRESHOLD_MODULE_INDEX, CPS_PDU2 + "5.2.1.2");
		cps.put(DemandKey.BANK_LOAD_THRESHOLD_NUMBER, CPS_PDU2 + "5.2.1.3");
		cps.put(DemandKey.BANK_LOW_LOAD_THRESHOLD, CPS_PDU2 + "5.2.1.5");
		cps.put(DemandKey.BANK_NEAR_OVERLOAD_THRESHOLD, CPS_PDU2 + "5.2.1.6");
		cps.put(DemandKey.BANK_OVERLOAD_THRESHOLD, CPS_PDU2 + "5.2.1.7");
		cps.put(DemandKey.OUTLET_OUTPUT_STATE_MODULE_INDEX, CPS_PDU2 + "6.1.4.1.2");
		cps.put(DemandKey.OUTLET_OUTPUT_STATE_NUMBER, CPS_PDU2 + "6.1.4.1.3");
		cps.put(DemandKey.OUTLET_OUTPUT_STATE, CPS_PDU2 + "6.1.4.1.5");
		cps.put(DemandKey.OUTLET_CTRL, CPS_PDU2 + "6.1.5.1.5");
		cps.put(DemandKey.OUTLET_LOAD_THRESHOLD_MODULE_INDEX, CPS_PDU2 + "6.2.2.1.2");
		cps.put(DemandKey.OUTLET_LOAD_THRESHOLD_NUMBER, CPS_PDU2 + "6.2.2.1.3");
		cps.put(DemandKey.OUTLET_LOW_LOAD_THRESHOLD, CPS_PDU2 + "6.2.2.1.5");
		cps.put(DemandKey.OUTLET_NEAR_OVERLOAD_THRESHOLD, CPS_PDU2 + "6.2.2.1.6");
		cps.put(DemandKey.OUTLET_OVERLOAD_THRESHOLD, CPS_PDU2 + "6.2.2.1.7");
		// ePDU2OutletMeteredInfoRating
		cps.put(DemandKey.OUTLET_LOAD_LIMIT, CPS_PDU2 + "6.2.3.1.6");
		// control objects of the commanders
		cps.put(ControlKey.UPS_OFF, CPS_UPS + "6.2.1");
		cps.put(ControlKey.UPS_REBOOT, CPS_UPS + "6.2.2");
		cps.put(ControlKey.UPS_ON, CPS_UPS + "6.2.6");
		cps.put(ControlKey.UPS_TEST, CPS_UPS + "7.2.2");
		cps.put(ControlKey.PDU_ALL_OUTLETS, CPS_PDU + "3.1.1");
		cps.put(ControlKey.CHAIN_ALL_OUTLETS, CPS_PDU2 + "3.5.1.4");
		cps.put(ControlKey.ATS_PREFERRED_SOURCE, CPS_ATS + "3.1");
		cps.put(ControlKey.ATS_ALL_OUTLETS, CPS_ATS + "6.1.6");
		cps.put(ControlKey.ATS_OUTLET, CPS_ATS + "6.5.1.3");
		// ats status: atsIdent model and firmware, atsStatusSelectedSource, atsStatusInputVoltage (row = source,
		// tenths of volts), atsLoadStatusPhaseLoad (tenths of amps), atsOutletStatusOutletState (on(1), off(2))
		cps.put(AtsStatusKey.MODEL_NAME, CPS_ATS + "1.2");
		// AtsStatusKey.MODEL_NAME (line above) and DeviceProperty.ATS_MODEL_NAME resolve to the
		// same atsIdentModelName column. Either key reads the same value.
		cps.put(AtsStatusKey.FIRMWARE_VERSION, CPS_ATS + "1.4");
		cps.put(AtsStatusKey.SELECTED_SOURCE, CPS_ATS + "2.1.2");
		cps.put(AtsStatusKey.INPUT_VOLTAGE, CPS_ATS + "2.2.2.1.5");
		cps.put(AtsStatusKey.LOAD_CURRENT, CPS_ATS + "5.2.2.1.3");
		cps.put(AtsStatusKey.OUTLET_STATE, CPS_ATS + "6.3.1.3");
		// Lives under the ePDU2 prefix even though it sits beside the ATS status keys. It controls
		// a daisy chain, not an ATS.
		cps.put(ControlKey.CHAIN_PREFERRED_SOURCE, CPS_PDU2 + "9.2.1.3");
		// mconfigTrapAccepterTable of the management card
		cps.put(TrapCellKey.TRAP_RECEIVER_ADDR, CPS_MCONFIG + "2.1.2");
		// The three trap-receiver columns share a table, so one row index picks one receiver's
		// address, community and active flag together.
		cps.put(TrapCellKey.TRAP_RECEIVER_COMMUNITY, CPS_MCONFIG + "2.1.3");
		cps.put(TrapCellKey.TRAP_RECEIVER_ACTIVE, CPS_MCONFIG + "2.1.5");
		// environmentSensor group (temperature in tenths of degrees Fahrenheit)
		cps.put(EnvironmentProperty.ENVIRONMENT_TEMPERATURE, CPS_ENVIR + "2.1");
		cps.put(EnvironmentProperty.ENVIRONMENT_HIGH_TEMPERATURE, CPS_ENVIR + "2.2");
		cps.put(EnvironmentProperty.ENVIRONMENT_LOW_TEMPERATURE, CPS_ENVIR + "2.3");
		cps.put(EnvironmentProperty.ENVIRONMENT_HUMIDITY, CPS_ENVIR + "3.1");
		cps.put(EnvironmentProperty.ENVIRONMENT_HIGH_HUMIDITY, CPS_ENVIR + "3.2");
		cps.put(EnvironmentProperty.ENVIRONMENT_LOW_HUMIDITY, CPS_ENVIR + "3.3");
		// ENVIRONMENT_CONTACT_SIZE is a scalar count. The name and status entries below are table
		// columns with one row per contact.
		cps.put(EnvironmentProperty.ENVIRONMENT_CONTACT_SIZE, CPS_ENVIR + "4.1");
		cps.put(EnvironmentProperty.ENVIRONMENT_CONTACT_NAME, CPS_ENVIR + "4.2.1.2");
		cps.put(EnvironmentProperty.ENVIRONMENT_CONTACT_STATUS, CPS_ENVIR + "4.2.1.3");

		// The APC map holds only UPS keys and UPS controls. Asking an APC device for PDU, ATS,
		// ePDU2, environment or trap keys finds no OID, and those cells stay unsupported.
		Map<CellKey, String> apc = OIDS.get(DeviceType2.APC);
		apc.put(DeviceProperty.MODEL_NAME, APC_UPS + "1.1.1");
		apc.put(DeviceProperty.FIRMWARE_VERSION, APC_UPS + "1.2.1");
		apc.put(DeviceProperty.SERIAL_NUMBER, APC_UPS + "1.2.3");
		apc.put(DeviceProperty.BATTERY_STATUS, APC_UPS + "2.1.1");
		apc.put(DeviceProperty.BATTERY_REPLACE_DATE, APC_UPS + "2.1.3");
		apc.put(DeviceProperty.REMAINING_RUNTIME, APC_UPS + "2.2.3");
		// EXT_BATTERY_PACK is mapped only for APC; the other MIBs have no entry for it.
		apc.put(DeviceProperty.EXT_BATTERY_PACK, APC_UPS + "2.2.5");
		apc.put(DeviceProperty.BATTERY_CAPACITY, APC_UPS + "2.3.1");
		apc.put(DeviceProperty.UTILITY_FAIL_CAUSE, APC_UPS + "3.2.5");
		apc.put(DeviceProperty.UTILITY_VOLTAGE, APC_UPS + "3.3.1");
		apc.put(DeviceProperty.UTILITY_FREQUENCY, APC_UPS + "3.3.4");
		apc.put(DeviceProperty.OUTPUT_STATUS, APC_UPS + "4.1.1");
		apc.put(DeviceProperty.OUTPUT_VOLT, APC_UPS + "4.3.1");
		apc.put(DeviceProperty.OUTPUT_LOAD, APC_UPS + "4.3.3");
		// upsAdvOutputActivePower (W)
		apc.put(DeviceProperty.OUTPUT_POWER, APC_UPS + "4.2.8");
		apc.put(DeviceProperty.UTILITY_FAIL_ALARM, APC_UPS + "5.2.4");
		apc.put(DeviceProperty.DIAGNOSTICS_RESULT, APC_UPS + "7.2.3");
		apc.put(DeviceProperty.CALIBRATION_RESULT, APC_UPS + "7.2.7");
		apc.put(ControlKey.UPS_OFF, APC_UPS + "6.2.1");
		apc.put(ControlKey.UPS_REBOOT, APC_UPS + "6.2.2");
		apc.put(ControlKey.UPS_ON, APC_UPS + "6.2.6");
		apc.put(ControlKey.UPS_TEST, APC_UPS + "7.2.2");

		Map<CellKey, String> eaton = OIDS.get(DeviceType2.EATON);
		eaton.put(DeviceProperty.MODEL_NAME, XUPS + "1.2");
		eaton.put(DeviceProperty.FIRMWARE_VERSION, XUPS + "1.3");
		eaton.put(DeviceProperty.REMAINING_RUNTIME, XUPS + "2.1");
		eaton.put(DeviceProperty.BATTERY_CAPACITY, XUPS + "2.4");
		eaton.put(DeviceProperty.BATTERY_STATUS, XUPS + "2.5");
		eaton.put(DeviceProperty.BATTERY_REPLACE_DATE, XUPS + "2.6");
		// BATTERY_NOT_PRESENT exists only in the Eaton map.
		eaton.put(DeviceProperty.BATTERY_NOT_PRESENT, XUPS + "2.8");
		eaton.put(DeviceProperty.UTILITY_FREQUENCY, XUPS + "3.1");
		eaton.put(DeviceProperty.UTILITY_VOLTAGE, XUPS + "3.4.1.2");
		eaton.put(DeviceProperty.OUTPUT_LOAD, XUPS + "4.1");
		eaton.put(DeviceProperty.OUTPUT_VOLT, XUPS + "4.4.1.2");
		eaton.put(DeviceProperty.OUTPUT_STATUS, XUPS + "4.5");
		eaton.put(DeviceProperty.LOAD_POWER, XUPS + "10.3");
		// xupsControlOutputOffDelay, xupsControlOutputOnDelay, xupsLoadShedSecsWithRestart, xupsTestStart
		eaton.put(ControlKey.UPS_OFF, XUPS + "9.1");
		// The Eaton control entries reuse the same ControlKey constants as CPS and APC. The same
		// command therefore resolves to a different object per MIB: XUPS + "9.2" here versus
		// CPS_UPS + "6.2.6" on a CPS card.
		eaton.put(ControlKey.UPS_ON, XUPS + "9.2");
		eaton.put(ControlKey.UPS_REBOOT, XUPS + "9.6");
		eaton.put(ControlKey.UPS_TEST, XUPS + "8.1");
	}

	/**
	 * Only static lookups are used, so the private constructor keeps the class from being
	 * instantiated.
	 */
	private MibTable() {
	}

	/**
	 * @return the OID (scalar object or table column, without instance) of the key in the MIB, null when the MIB has none
	 */
	static String oidOf(CellKey key, DeviceType2 type) {
		// A null type is looked up as CPS, so a caller that does not know a device's MIB gets the
		// CPS OIDs.
		Map<CellKey, String> oids = OIDS.get(type == null ? DeviceType2.CPS : type);
		// Returns null for a key with no entry in that MIB, which is also the result for a null
		// key, since HashMap accepts null lookups.
		return oids.get(key);
	}
}
