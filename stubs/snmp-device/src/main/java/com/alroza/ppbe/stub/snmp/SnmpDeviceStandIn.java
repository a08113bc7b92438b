package com.alroza.ppbe.stub.snmp;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Stand-in SNMP device: answers as one CPS UPS with an RMC card (CPS-MIB UPS group), one CPS
 * PDU with switched outlets (CPS-MIB ePDU group), a chain of daisy-chained CPS PDUs (ePDU2), one
 * CPS ATS, one APC UPS (PowerNet-MIB) or one Eaton UPS (XUPS-MIB) would, on its own loopback
 * address and UDP port 161, from values it keeps. GET, GETNEXT and GETBULK read them, SET changes
 * the objects it has (names, thresholds, control objects) and refuses others; an outlet command
 * (immediate on/off, one outlet or, for the older PDU, all) changes the outlet states it reports.
 * It answers SNMP v1/v2c with the read-write community "private" (any other community gets no
 * answer) and SNMP v3 for the USM user "cyber snmpv3 user1" (SHA, AES-128). It sends a v1 trap
 * (community "public") when told to.
 *
 * Start: java -cp <classes and snmp4j> com.alroza.ppbe.stub.snmp.SnmpDeviceStandIn [ups address] [pdu address]
 * [chain address] [ats address] [apc address] [eaton address] (defaults 127.0.0.41 to 127.0.0.46;
 * port 161 needs root).
 */
public class SnmpDeviceStandIn implements CommandResponder, AutoCloseable {

	public static final String COMMUNITY = "private";
	public static final String TRAP_COMMUNITY = "public";
	public static final String USER = "cyber snmpv3 user1";
	public static final String AUTH_KEY = "authpass1";
	public static final String PRIVACY_KEY = "privpass1";

	public static final String SYS_NAME = "1.3.6.1.2.1.1.5.0";
	public static final String CPS = "1.3.6.1.4.1.3808";
	private static final String UPS = CPS + ".1.1.1.";
	private static final String PDU_GROUP = CPS + ".1.1.3.";
	/** upsAdvanceInputLineFailCause: noTransfer(1), brownout(3) */
	public static final String UPS_FAIL_CAUSE = UPS + "3.2.5.0";
	/** upsAdvanceInputLineVoltage, tenths of volts */
	public static final String UPS_INPUT_VOLTAGE = UPS + "3.2.1.0";
	/** upsAdvanceOutputLoad, percent */
	public static final String UPS_OUTPUT_LOAD = UPS + "4.2.3.0";
	/** upsBaseOutputStatus: onLine(2), onBattery(3) */
	public static final String UPS_OUTPUT_STATUS = UPS + "4.1.1.0";
	/** upsAdvanceConfigAlarm: enable(2), disable(3), mute(4) */
	public static final String UPS_ALARM = UPS + "5.2.4.0";
	/** upsBankControlOutletCommand column: immediateOn(1), immediateOff(2) */
	public static final String UPS_BANK_COMMAND = UPS + "8.1.1.1.2.";
	/** ePDUOutletControlOutletCommand column (immediateOn(1), immediateOff(2)) */
	public static final String PDU_OUTLET_COMMAND = PDU_GROUP + "3.3.1.1.4.";
	/** ePDUOutletStatusOutletState column (on(1), off(2)) */
	public static final String PDU_OUTLET_STATE = PDU_GROUP + "3.5.1.1.4.";
	/** ePDUOutletControlIndex column, the outlet varbind of outlet traps */
	public static final String PDU_OUTLET_INDEX = PDU_GROUP + "3.3.1.1.1.";

	/** ePDUStatusInputVoltage, tenths of volts */
	public static final String PDU_INPUT_VOLTAGE = PDU_GROUP + "5.7.0";
	/** ePDUOutletDevCommand: immediateAllOn(2), immediateAllOff(3) */
	public static final String PDU_ALL_COMMAND = PDU_GROUP + "3.1.1.0";
	private static final String ATS = CPS + ".1.1.5.";
	/** atsConfigPreferredSource: sourceA(1), sourceB(2), none(3) */
	public static final String ATS_PREFERRED_SOURCE = ATS + "3.1.0";
	/** atsStatusInputVoltage column, row 1 source A, row 2 source B, tenths of volts */
	public static final String ATS_INPUT_VOLTAGE = ATS + "2.2.2.1.5.";
	/** atsLoadStatusPhaseLoad column, tenths of amperes */
	public static final String ATS_LOAD = ATS + "5.2.2.1.3.";
	/** atsOutletCtrlCommand column: immediateOn(2), immediateOff(3) */
	public static final String ATS_OUTLET_COMMAND = ATS + "6.5.1.3.";
	/** atsOutletStatusOutletState column: on(1), off(2) */
	public static final String ATS_OUTLET_STATE = ATS + "6.3.1.3.";
	private static final String PDU2 = CPS + ".1.1.6.";
	/** ePDU2OutletSwitchedStatusState column, rows 1.. over the chain: on(1), off(2) */
	public static final String CHAIN_OUTLET_STATE = PDU2 + "6.1.4.1.5.";
	/** ePDU2OutletSwitchedControlCommand column: immediateOn(1), immediateOff(2) */
	public static final String CHAIN_OUTLET_COMMAND = PDU2 + "6.1.5.1.5.";
	/** ePDU2OutletSwitchedConfigCurrentNearOverloadThreshold column, rows as the outlet status table */
	public static final String CHAIN_OUTLET_NEAR_OVERLOAD = PDU2 + "6.2.2.1.6.";
	/** ePDU2DeviceConfigCurrentOverloadThreshold column, row = chain role + 1 */
	public static final String CHAIN_DEVICE_OVERLOAD = PDU2 + "3.2.1.10.";
	private static final String APC_UPS = "1.3.6.1.4.1.318.1.1.1.";
	/** upsHighPrecInputLineVoltage, tenths of volts */
	public static final String APC_INPUT_VOLTAGE = APC_UPS + "3.3.1.0";
	/** upsBasicOutputStatus: onLine(2), onBattery(3) */
	public static final String APC_OUTPUT_STATUS = APC_UPS + "4.1.1.0";
	/** upsAdvControlUpsOff: noTurnUpsOff(1), turnUpsOff(2) */
	public static final String APC_UPS_OFF = APC_UPS + "6.2.1.0";
	private static final String XUPS = "1.3.6.1.4.1.534.1.";
	/** xupsInputVoltage of input line 1, volts */
	public static final String EATON_INPUT_VOLTAGE = XUPS + "3.4.1.2.1";
	/** xupsOutputSource: normal(3), battery(5) */
	public static final String EATON_OUTPUT_SOURCE = XUPS + "4.5.0";

	private final String address;
	private final SortedMap<OID, Variable> values = new TreeMap<OID, Variable>();
	private final Snmp snmp;

	private SnmpDeviceStandIn(String address) throws IOException {
		this.address = address;
		SecurityProtocols protocols = SecurityProtocols.getInstance().addDefaultProtocols();
		protocols.addAuthenticationProtocol(new AuthSHA());
		protocols.addPrivacyProtocol(new PrivAES128());
		USM usm = new USM(protocols, new OctetString(MPv3.createLocalEngineID(new OctetString("stand-in " + address))), 0);
		OctetString user = new OctetString(USER);
		usm.addUser(user, new UsmUser(user, AuthSHA.ID, new OctetString(AUTH_KEY), PrivAES128.ID, new OctetString(PRIVACY_KEY)));
		MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
		dispatcher.addMessageProcessingModel(new MPv1());
		dispatcher.addMessageProcessingModel(new MPv2c());
		dispatcher.addMessageProcessingModel(new MPv3(usm));
		snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName(address), 161)));
		snmp.addCommandResponder(this);
		put("1.3.6.1.2.1.1.4.0", new OctetString("admin"));
		put(SYS_NAME, new OctetString("stand-in " + address));
		put("1.3.6.1.2.1.1.6.0", new OctetString("lab"));
		put("1.3.6.1.2.1.2.2.1.6.1", OctetString.fromHexString("00:0c:15:00:00:" + Integer.toHexString(InetAddress.getByName(address).getAddress()[3] & 0xff), ':'));
	}

	/**
	 * A UPS with an RMC card, on line.
	 */
	public static SnmpDeviceStandIn ups(String address) throws IOException {
		SnmpDeviceStandIn ups = new SnmpDeviceStandIn(address);
		ups.put(UPS + "1.1.1.0", new OctetString("OR1500LCDRM1U"));
		ups.put(UPS + "1.2.1.0", new OctetString("BFE5107.B23"));
		ups.put(UPS + "1.2.3.0", new OctetString("QBD0000001"));
		ups.put(UPS + "1.2.4.0", new OctetString("3.030"));
		// upsAdvanceIdentLoadPower (W)
		ups.put(UPS + "1.2.7.0", new Integer32(900));
		ups.put(UPS + "2.1.1.0", new Integer32(2));
		ups.put(UPS + "2.2.1.0", new Integer32(100));
		ups.put(UPS + "2.2.4.0", new Integer32(360000));
		ups.put(UPS_INPUT_VOLTAGE, new Integer32(2300));
		ups.put(UPS + "3.2.4.0", new Integer32(500));
		ups.put(UPS_FAIL_CAUSE, new Integer32(1));
		ups.put(UPS_OUTPUT_STATUS, new Integer32(2));
		ups.put(UPS + "4.2.1.0", new Integer32(2300));
		ups.put(UPS_OUTPUT_LOAD, new Integer32(20));
		ups.put(UPS + "5.2.4.0", new Integer32(2));
		ups.put(UPS + "7.2.3.0", new Integer32(1));
		ups.put(UPS + "7.2.7.0", new Integer32(1));
		// upsAdvanceControlUpsOff, RebootUps, TurnOnUPS, upsAdvanceTestDiagnostics: no command (1)
		for (String control : new String[] { "6.2.1.0", "6.2.2.0", "6.2.6.0", "7.2.2.0" }) {
			ups.put(UPS + control, new Integer32(1));
		}
		// upsBankControlOutletCommand of two banks, on
		ups.put(UPS + "8.1.1.1.2.1", new Integer32(1));
		ups.put(UPS + "8.1.1.1.2.2", new Integer32(1));
		ups.trapAccepters();
		ups.snmp.listen();
		return ups;
	}

	/**
	 * A PDU with switched outlets, all on.
	 */
	public static SnmpDeviceStandIn pdu(String address, int outlets) throws IOException {
		SnmpDeviceStandIn pdu = new SnmpDeviceStandIn(address);
		pdu.put(PDU_GROUP + "1.3.0", new OctetString("1.0.2"));
		pdu.put(PDU_GROUP + "1.5.0", new OctetString("PDU20SWHVIEC8FNET"));
		pdu.put(PDU_GROUP + "1.8.0", new Integer32(outlets));
		pdu.put(PDU_GROUP + "1.7.0", new Integer32(16));
		pdu.put(PDU_GROUP + "1.15.0", new Integer32(230));
		pdu.put(PDU_GROUP + "2.3.1.1.2.1", new Integer32(12));
		pdu.put(PDU_GROUP + "2.3.1.1.3.1", new Integer32(1));
		pdu.put(PDU_INPUT_VOLTAGE, new Integer32(2300));
		for (int i = 1; i <= outlets; i++) {
			pdu.put(PDU_OUTLET_INDEX + i, new Integer32(i));
			pdu.put(PDU_OUTLET_COMMAND + i, new Integer32(1));
			pdu.put(PDU_OUTLET_STATE + i, new Integer32(1));
		}
		pdu.put(PDU_ALL_COMMAND, new Integer32(1));
		pdu.trapAccepters();
		pdu.snmp.listen();
		return pdu;
	}

	/**
	 * A chain of daisy-chained PDUs (CPS-MIB ePDU2) answering at one address: modules 1..n (chain
	 * role + 1), each with its outlets (all on), three phases and three banks, and their load thresholds
	 * (an outlet's also its rating).
	 */
	public static SnmpDeviceStandIn chainPdu(String address, int modules, int outlets) throws IOException {
		SnmpDeviceStandIn chain = new SnmpDeviceStandIn(address);
		chain.put(PDU2 + "1.0", new Integer32(modules > 1 ? 2 : 1));
		for (int module = 1; module <= modules; module++) {
			// ePDU2IdentModelName and ePDU2DeviceConfigModuleIndex
			chain.put(PDU2 + "2.2.1.9." + module, new OctetString("PDU81005"));
			chain.put(PDU2 + "3.2.1.2." + module, new Integer32(module));
			chain.put(PDU2 + "3.2.1.3." + module, new OctetString("PDU module " + module));
			chain.put(PDU2 + "3.2.1.8." + module, new Integer32(0));
			chain.put(PDU2 + "3.2.1.9." + module, new Integer32(14));
			chain.put(CHAIN_DEVICE_OVERLOAD + module, new Integer32(16));
			chain.put(PDU2 + "3.3.1.4." + module, new Integer32(16));
			chain.put(PDU2 + "3.3.1.10." + module, new Integer32(16));
			chain.put(PDU2 + "3.5.1.4." + module, new Integer32(8));
			// three phases and three banks, rows by module
			for (String table : new String[] { "4.2.1.", "5.2.1." }) {
				for (int number = 1; number <= 3; number++) {
					int row = (module - 1) * 3 + number;
					chain.put(PDU2 + table + "2." + row, new Integer32(module));
					chain.put(PDU2 + table + "3." + row, new Integer32(number));
					chain.put(PDU2 + table + "5." + row, new Integer32(0));
					chain.put(PDU2 + table + "6." + row, new Integer32(14));
					chain.put(PDU2 + table + "7." + row, new Integer32(16));
				}
			}
			for (int number = 1; number <= outlets; number++) {
				int row = (module - 1) * outlets + number;
				chain.put(PDU2 + "6.1.4.1.2." + row, new Integer32(module));
				chain.put(PDU2 + "6.1.4.1.3." + row, new Integer32(number));
				chain.put(CHAIN_OUTLET_STATE + row, new Integer32(1));
				chain.put(CHAIN_OUTLET_COMMAND + row, new Integer32(1));
				// its load threshold row (module, number, low, near overload, overload) and its rating
				chain.put(PDU2 + "6.2.2.1.2." + row, new Integer32(module));
				chain.put(PDU2 + "6.2.2.1.3." + row, new Integer32(number));
				chain.put(PDU2 + "6.2.2.1.5." + row, new Integer32(0));
				chain.put(CHAIN_OUTLET_NEAR_OVERLOAD + row, new Integer32(8));
				chain.put(PDU2 + "6.2.2.1.7." + row, new Integer32(10));
				chain.put(PDU2 + "6.2.3.1.6." + row, new Integer32(10));
			}
		}
		chain.trapAccepters();
		chain.snmp.listen();
		return chain;
	}

	/**
	 * An ATS (CPS-MIB ats group) on source A, preferring it, with its outlets on, its two sources'
	 * voltages and its load.
	 */
	public static SnmpDeviceStandIn ats(String address, int outlets) throws IOException {
		SnmpDeviceStandIn ats = new SnmpDeviceStandIn(address);
		ats.put(ATS + "1.2.0", new OctetString("PDU15SWHVIEC12ATNET"));
		ats.put(ATS + "1.4.0", new OctetString("1.0.5"));
		ats.put(ATS + "2.1.2.0", new Integer32(1));
		ats.put(ATS_INPUT_VOLTAGE + 1, new Integer32(2300));
		ats.put(ATS_INPUT_VOLTAGE + 2, new Integer32(2280));
		ats.put(ATS_LOAD + 1, new Integer32(12));
		ats.put(ATS_PREFERRED_SOURCE, new Integer32(1));
		ats.put(ATS + "6.1.6.0", new Integer32(1));
		for (int i = 1; i <= outlets; i++) {
			ats.put(ATS_OUTLET_STATE + i, new Integer32(1));
			ats.put(ATS_OUTLET_COMMAND + i, new Integer32(1));
		}
		ats.trapAccepters();
		ats.snmp.listen();
		return ats;
	}

	/**
	 * The card's trap receiver table (mconfigTrapAccepterTable), four empty rows.
	 */
	private void trapAccepters() {
		for (int i = 1; i <= 4; i++) {
			put(CPS + ".2.1.2.1.2." + i, new IpAddress("0.0.0.0"));
			put(CPS + ".2.1.2.1.3." + i, new OctetString(""));
			put(CPS + ".2.1.2.1.5." + i, new Integer32(2));
		}
	}

	/**
	 * An APC UPS (PowerNet-MIB upsBasic/upsAdv/upsHighPrec), on line.
	 */
	public static SnmpDeviceStandIn apc(String address) throws IOException {
		SnmpDeviceStandIn apc = new SnmpDeviceStandIn(address);
		apc.put(APC_UPS + "1.1.1.0", new OctetString("Smart-UPS 1500"));
		apc.put(APC_UPS + "1.2.1.0", new OctetString("UPS 09.3"));
		apc.put(APC_UPS + "1.2.3.0", new OctetString("AS0000000001"));
		apc.put(APC_UPS + "2.1.1.0", new Integer32(2));
		apc.put(APC_UPS + "2.1.3.0", new OctetString("01/15/2024"));
		apc.put(APC_UPS + "2.2.3.0", new TimeTicks(360000));
		apc.put(APC_UPS + "2.2.5.0", new Integer32(0));
		apc.put(APC_UPS + "2.3.1.0", new Integer32(1000));
		apc.put(APC_INPUT_VOLTAGE, new Integer32(2300));
		apc.put(APC_UPS + "3.3.4.0", new Integer32(500));
		apc.put(APC_OUTPUT_STATUS, new Integer32(2));
		apc.put(APC_UPS + "4.3.1.0", new Integer32(2300));
		apc.put(APC_UPS + "4.3.3.0", new Integer32(200));
		// upsAdvOutputActivePower (W): 20 % of its 1000 W
		apc.put(APC_UPS + "4.2.8.0", new Integer32(200));
		apc.put(APC_UPS + "5.2.4.0", new Integer32(1));
		// upsAdvControlUpsOff, RebootShutdownUps, TurnOnUPS, upsAdvTestDiagnostics: no command (1)
		for (String control : new String[] { "6.2.1.0", "6.2.2.0", "6.2.6.0", "7.2.2.0" }) {
			apc.put(APC_UPS + control, new Integer32(1));
		}
		apc.snmp.listen();
		return apc;
	}

	/**
	 * An Eaton UPS (XUPS-MIB), on line; the input and output voltage tables have one row, 1.
	 */
	public static SnmpDeviceStandIn eaton(String address) throws IOException {
		SnmpDeviceStandIn eaton = new SnmpDeviceStandIn(address);
		eaton.put(XUPS + "1.2.0", new OctetString("9PX 1500"));
		eaton.put(XUPS + "1.3.0", new OctetString("INV: 1.10"));
		eaton.put(XUPS + "2.1.0", new Integer32(3600));
		eaton.put(XUPS + "2.4.0", new Integer32(100));
		eaton.put(XUPS + "2.5.0", new Integer32(2));
		eaton.put(XUPS + "3.1.0", new Integer32(500));
		eaton.put(EATON_INPUT_VOLTAGE, new Integer32(230));
		eaton.put(XUPS + "4.1.0", new Integer32(20));
		eaton.put(XUPS + "4.4.1.2.1", new Integer32(230));
		eaton.put(EATON_OUTPUT_SOURCE, new Integer32(3));
		eaton.snmp.listen();
		return eaton;
	}

	public synchronized void put(String oid, Variable value) {
		values.put(new OID(oid), value);
	}

	public synchronized Variable get(String oid) {
		return values.get(new OID(oid));
	}

	/**
	 * Sends an enterprise-specific v1 trap of CPS-MIB from this device's address.
	 *
	 * @param center the address of the center's trap port
	 */
	public void sendTrap(String center, int port, int specific, VariableBinding... bindings) throws IOException {
		PDUv1 trap = new PDUv1();
		trap.setType(PDU.V1TRAP);
		trap.setEnterprise(new OID(CPS));
		trap.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
		trap.setSpecificTrap(specific);
		trap.setAgentAddress(new IpAddress(address));
		for (VariableBinding binding : bindings) {
			trap.add(binding);
		}
		CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(new UdpAddress(InetAddress.getByName(center), port), new OctetString(TRAP_COMMUNITY));
		target.setVersion(SnmpConstants.version1);
		snmp.send(trap, target);
	}

	@Override
	public synchronized <A extends org.snmp4j.smi.Address> void processPdu(CommandResponderEvent<A> event) {
		PDU request = event.getPDU();
		if (request == null) {
			return;
		}
		boolean v3 = event.getMessageProcessingModel() == MPv3.ID;
		if (!v3 && !COMMUNITY.equals(new String(event.getSecurityName()))) {
			// a wrong community gets no answer
			event.setProcessed(true);
			return;
		}
		boolean v1 = event.getMessageProcessingModel() == MPv1.ID;
		PDU response = (PDU) request.clone();
		response.setType(PDU.RESPONSE);
		response.setErrorStatus(PDU.noError);
		response.setErrorIndex(0);
		int type = request.getType();
		if (type == PDU.GETBULK) {
			response.clear();
			// Every binding is repeated here and the count is held to 1..20, so a request for 50
			// rows gets at most 20 per binding. RFC 3416 gives the first non-repeaters bindings
			// one successor each and takes max-repetitions as asked, with 0 giving no repeated
			// rows.
			int repetitions = Math.max(1, Math.min(request.getMaxRepetitions(), 20));
			for (VariableBinding binding : request.getVariableBindings()) {
				OID oid = binding.getOid();
				for (int i = 0; i < repetitions; i++) {
					VariableBinding next = next(oid);
					response.add(next);
					if (next.getVariable() == Null.endOfMibView) {
						break;
					}
					oid = next.getOid();
				}
			}
		} else {
			for (int i = 0; i < response.size(); i++) {
				VariableBinding binding = response.get(i);
				VariableBinding answer;
				if (type == PDU.GETNEXT) {
					answer = next(binding.getOid());
				} else if (type == PDU.SET) {
					// Bindings are written one by one, so those ahead of a refused one stay
					// changed, and a value of any type is stored. Under RFC 3416 a SET takes
					// effect for all its bindings or for none, and a value of the wrong type is
					// answered with wrongType.
					if (!values.containsKey(binding.getOid())) {
						// an object the device does not have is not writable
						response.setErrorStatus(v1 ? PDU.noSuchName : PDU.notWritable);
						response.setErrorIndex(i + 1);
						break;
					}
					set(binding);
					answer = binding;
				} else {
					Variable value = values.get(binding.getOid());
					// A missing OID always gives noSuchObject here, even where only the row is
					// missing, for which RFC 3416 gives noSuchInstance.
					answer = new VariableBinding(binding.getOid(), value == null ? Null.noSuchObject : value);
				}
				// The error response keeps the answers already put in for earlier bindings,
				// whereas an SNMPv1 agent returns the request's bindings unchanged alongside the
				// error.
				if (v1 && answer.getVariable().isException()) {
					response.setErrorStatus(PDU.noSuchName);
					response.setErrorIndex(i + 1);
					break;
				}
				response.set(i, answer);
			}
		}
		event.setProcessed(true);
		try {
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
					event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
					event.getStateReference(), new StatusInformation());
		} catch (Exception e) {
			System.err.println("stand-in " + address + ": " + e);
		}
	}

	private VariableBinding next(OID oid) {
		SortedMap<OID, Variable> tail = values.tailMap(oid.successor());
		if (tail.isEmpty()) {
			return new VariableBinding(oid, Null.endOfMibView);
		}
		Map.Entry<OID, Variable> first = tail.entrySet().iterator().next();
		return new VariableBinding(first.getKey(), first.getValue());
	}

	private void set(VariableBinding binding) {
		values.put(binding.getOid(), binding.getVariable());
		String oid = binding.getOid().toDottedString();
		int command = binding.getVariable() instanceof Integer32 ? binding.getVariable().toInt() : 0;
		if (oid.startsWith(PDU_OUTLET_COMMAND) && (command == 1 || command == 2)) {
			values.put(new OID(PDU_OUTLET_STATE + oid.substring(PDU_OUTLET_COMMAND.length())), new Integer32(command));
		} else if (oid.startsWith(CHAIN_OUTLET_COMMAND) && (command == 1 || command == 2)) {
			values.put(new OID(CHAIN_OUTLET_STATE + oid.substring(CHAIN_OUTLET_COMMAND.length())), new Integer32(command));
		} else if (oid.startsWith(ATS_OUTLET_COMMAND) && (command == 2 || command == 3)) {
			values.put(new OID(ATS_OUTLET_STATE + oid.substring(ATS_OUTLET_COMMAND.length())), new Integer32(command - 1));
		} else if (oid.equals(PDU_ALL_COMMAND) && (command == 2 || command == 3)) {
			for (OID state : values.subMap(new OID(PDU_OUTLET_STATE + "0"), new OID(PDU_OUTLET_STATE + "999")).keySet()) {
				values.put(state, new Integer32(command - 1));
			}
		}
	}

	@Override
	public void close() throws IOException {
		snmp.close();
	}

	public static void main(String[] args) throws Exception {
		SnmpDeviceStandIn ups = ups(args.length > 0 ? args[0] : "127.0.0.41");
		SnmpDeviceStandIn pdu = pdu(args.length > 1 ? args[1] : "127.0.0.42", 8);
		SnmpDeviceStandIn chain = chainPdu(args.length > 2 ? args[2] : "127.0.0.43", 2, 8);
		SnmpDeviceStandIn ats = ats(args.length > 3 ? args[3] : "127.0.0.44", 8);
		SnmpDeviceStandIn apc = apc(args.length > 4 ? args[4] : "127.0.0.45");
		SnmpDeviceStandIn eaton = eaton(args.length > 5 ? args[5] : "127.0.0.46");
		System.out.println("stand-in UPS on " + ups.address + ":161, PDU on " + pdu.address + ", PDU chain on " + chain.address
				+ ", ATS on " + ats.address + ", APC on " + apc.address + ", Eaton on " + eaton.address);
		Thread.currentThread().join();
	}
}
