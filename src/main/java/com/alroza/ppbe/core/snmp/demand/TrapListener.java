package com.alroza.ppbe.core.snmp.demand;

import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.device.demand.CellKey;
import com.alroza.ppbe.core.device.snmp.ParameterException;
import com.alroza.ppbe.core.event.EventData;
import com.alroza.ppbe.core.team.DeviceEventService;
import com.alroza.utility.Logger;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageException;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.springframework.context.ApplicationContext;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens for the devices' traps (SNMP v1, v2c and v3 on UDP 162, setting ppbe.snmp.trap-port) and
 * hands each to the device event listeners as the event of the trap, with the sender's address and an
 * EventData of its community or v3 user and context and its varbinds.
 *
 * The event of a trap: the enterprise-specific traps of CPS-MIB (enterprise 1.3.6.1.4.1.3808) and
 * PowerNet-MIB (1.3.6.1.4.1.318), whose numbers the two MIBs share, map to the PowerPanel event ids
 * below; a generic trap (coldStart ... egpNeighborLoss) is its generic-trap number; any other is -1.
 */
public class TrapListener implements CommandResponder {

	private static final String PORT_KEY = "ppbe.snmp.trap-port";
	private static final int DEFAULT_PORT = 162;
	private static final OID CPS = new OID("1.3.6.1.4.1.3808");
	private static final OID APC = new OID("1.3.6.1.4.1.318");

	/** specific trap number -> PowerPanel event id */
	private static final Map<Integer, Integer> EVENTS = new HashMap<Integer, Integer>();
	/**
	 * Consulted before EVENTS for CPS enterprises only, so a number here takes priority over the
	 * shared meaning for CPS-MIB traps. For PowerNet-MIB the same number falls back to EVENTS or
	 * gives -1.
	 */
	private static final Map<Integer, Integer> CPS_EVENTS = new HashMap<Integer, Integer>();

	static {
		EVENTS.put(1, 2); // communicationLost -> local communication lost
		EVENTS.put(2, 23); // upsOverLoad -> overload
		EVENTS.put(3, 17); // upsDiagnosticsFailed -> battery test failed
		EVENTS.put(5, 5); // upsOnBattery -> power fail
		EVENTS.put(6, 28); // boost on
		EVENTS.put(7, 14); // lowBattery -> battery low
		EVENTS.put(8, 4); // communicationEstablished -> local communication restored
		EVENTS.put(9, 6); // powerRestored -> power restored
		EVENTS.put(10, 18); // upsDiagnosticsPassed -> battery test passed
		EVENTS.put(11, 15); // returnFromLowBattery -> battery low restored
		// CPS-MIB only: UPS banks, ePDU outlets (varbind ePDUOutletControlIndex) and phase/bank load
		CPS_EVENTS.put(31, 93); // nclBankOn
		CPS_EVENTS.put(32, 94); // nclBankOff
		CPS_EVENTS.put(102, 53); // ePDUOutletOn -> outlet on
		CPS_EVENTS.put(103, 54); // ePDUOutletOff -> outlet off
		// Flattened pairs of specific trap number and event id, so 106 maps to 57 and 129 to 50.
		// The length must stay even, or the loop reads past the end during class initialisation.
		int[] loads = { 106, 57, 107, 58, 108, 59, 109, 60, 110, 61, 111, 62, 124, 45, 125, 46, 126, 47, 127, 48, 128, 49, 129, 50 };
		for (int i = 0; i < loads.length; i += 2) {
			// ePDU(Bank)LowLoad, NearOverload, Overload and their Cleared
			CPS_EVENTS.put(loads[i], loads[i + 1]);
		}
	}

	private final DeviceEventService events;
	private Snmp snmp;

	public TrapListener(DeviceEventService events) {
		this.events = events;
	}

	/**
	 * Opens the trap port, once.
	 */
	public synchronized void start() {
		// Makes start idempotent. snmp is non-null only after a successful listen, so a failed
		// start can be retried.
		if (snmp != null) {
			return;
		}
		int port = port();
		try {
			MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
			dispatcher.addMessageProcessingModel(new MPv1());
			dispatcher.addMessageProcessingModel(new MPv2c());
			// v3 traps decode only for users held in the USM that SnmpService supplies.
			dispatcher.addMessageProcessingModel(new MPv3(SnmpService.getUsm()));
			snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName("0.0.0.0"), port)));
			snmp.addCommandResponder(this);
			snmp.listen();
		} catch (IOException e) {
			Logger.println(4, "TrapListener: cannot listen on UDP " + port + ": " + e.getMessage());
			snmp = null;
		}
	}

	private static int port() {
		ApplicationContext context = SpringUtilCenter.getApplicationContext();
		if (context == null) {
			return DEFAULT_PORT;
		}
		return context.getEnvironment().getProperty(PORT_KEY, Integer.class, DEFAULT_PORT);
	}

	@Override
	public <A extends org.snmp4j.smi.Address> void processPdu(CommandResponderEvent<A> event) {
		PDU pdu = event.getPDU();
		// Other PDU types are left unmarked for any other responder.
		if (pdu == null || (pdu.getType() != PDU.V1TRAP && pdu.getType() != PDU.TRAP && pdu.getType() != PDU.INFORM)) {
			return;
		}
		// Marking the event processed stops further responders from handling this trap.
		event.setProcessed(true);
		// An INFORM is acknowledged with its own request echoed as a RESPONSE, otherwise the
		// sender keeps retrying. The acknowledgement goes out even when the peer check below drops
		// the trap.
		if (pdu.getType() == PDU.INFORM) {
			PDU response = (PDU) pdu.clone();
			response.setType(PDU.RESPONSE);
			response.setErrorStatus(PDU.noError);
			response.setErrorIndex(0);
			try {
				event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
						event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
						event.getStateReference(), new StatusInformation());
			} catch (MessageException e) {
				Logger.println(4, "TrapListener: cannot acknowledge inform: " + e.getMessage());
			}
		}
		A peer = event.getPeerAddress();
		if (!(peer instanceof IpAddress)) {
			return;
		}
		String address = ((IpAddress) peer).getInetAddress().getHostAddress();
		int eventId = eventOf(pdu);
		Logger.println("SNMP trap from " + address + ": event " + eventId);
		// For v1/v2c the security name is the community; for v3 it is the user name.
		String securityName = event.getSecurityName() == null ? null : new String(event.getSecurityName());
		boolean v3 = event.getMessageProcessingModel() == MPv3.ID;
		String context = v3 && pdu instanceof ScopedPDU ? ((ScopedPDU) pdu).getContextName().toString() : null;
		events.onTrap(address, eventId, System.currentTimeMillis(), new TrapData(v3 ? null : securityName, v3 ? securityName : null, context, pdu));
	}

	/**
	 * @return the event id of a trap: v1 by enterprise and specific number, v2c/v3 by snmpTrapOID (enterprise.0.specific)
	 */
	static int eventOf(PDU pdu) {
		if (pdu instanceof PDUv1) {
			PDUv1 v1 = (PDUv1) pdu;
			// Generic traps 0 to 5 are returned as they are; only ENTERPRISE_SPECIFIC (6) is
			// looked up.
			if (v1.getGenericTrap() != PDUv1.ENTERPRISE_SPECIFIC) {
				return v1.getGenericTrap();
			}
			return specificEvent(v1.getEnterprise(), v1.getSpecificTrap());
		}
		OID oid = null;
		// When several bindings carry snmpTrapOID, the last one wins.
		for (VariableBinding binding : pdu.getVariableBindings()) {
			if (binding.getOid().equals(SnmpConstants.snmpTrapOID) && binding.getVariable() instanceof OID) {
				oid = (OID) binding.getVariable();
			}
		}
		if (oid == null) {
			return -1;
		}
		// A direct child of snmpTraps is a generic trap: snmpTraps.1 (coldStart) gives 0, and
		// snmpTraps.6 gives 5.
		if (oid.startsWith(SnmpConstants.snmpTraps) && oid.size() == SnmpConstants.snmpTraps.size() + 1) {
			// coldStart(1) ... egpNeighborLoss(6) are generic traps 0 ... 5
			return oid.last() - 1;
		}
		// Follows the enterprise.0.specific form. For example, 1.3.6.1.4.1.3808.0.102 gives
		// enterprise 1.3.6.1.4.1.3808 and specific 102, which maps to 53. Fewer than three arcs
		// would leave no enterprise.
		if (oid.size() < 3 || oid.get(oid.size() - 2) != 0) {
			return -1;
		}
		return specificEvent(new OID(oid.getValue(), 0, oid.size() - 2), oid.last());
	}

	private static int specificEvent(OID enterprise, int specific) {
		if (enterprise == null || !(enterprise.startsWith(CPS) || enterprise.startsWith(APC))) {
			return -1;
		}
		// Enterprises under CPS try CPS_EVENTS and then EVENTS. Enterprises under APC use EVENTS
		// only, so APC specific 102 gives -1.
		Integer eventId = enterprise.startsWith(CPS) && CPS_EVENTS.containsKey(specific) ? CPS_EVENTS.get(specific) : EVENTS.get(specific);
		return eventId == null ? -1 : eventId.intValue();
	}

	/**
	 * The credentials and varbinds of one trap.
	 */
	private static class TrapData implements EventData {
		/**
		 * Only one of community or user is set: community for v1/v2c, user (and context) for v3.
		 */
		private final String community;
		private final String user;
		private final String context;
		private final PDU pdu;

		TrapData(String community, String user, String context, PDU pdu) {
			this.community = community;
			this.user = user;
			this.context = context;
			this.pdu = pdu;
		}

		@Override
		public String getSnmpV1Trap() {
			return community;
		}

		@Override
		public String getSnmpV3User() {
			return user;
		}

		@Override
		public String getSnmpV3ContextName() {
			return context;
		}

		@Override
		public Object getParameter(CellKey key, Class<?> type) throws ParameterException {
			// The first MIB mapping the key wins, and within it the first varbind under its
			// column. Prefix matching means any instance suffix, such as an outlet index, is
			// ignored.
			for (DeviceType2 mib : DeviceType2.values()) {
				String base = MibTable.oidOf(key, mib);
				if (base == null) {
					continue;
				}
				OID column = new OID(base);
				for (VariableBinding binding : pdu.getVariableBindings()) {
					if (binding.getOid().startsWith(column)) {
						Cell<?> cell = new Cell<>(type);
						cell.key = key;
						return SnmpService.convert(cell, binding.getVariable());
					}
				}
			}
			// Thrown both when no MIB maps the key and when the trap carries no varbind under its
			// column.
			throw new ParameterException("the trap has no " + key);
		}
	}
}
