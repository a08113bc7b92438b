/*
 * Runs SNMP demands on background threads. submit starts the transport and workers on first use,
 * wraps the demand in a Job with the default timeout and retries filled in, and puts it at the
 * front or back of one shared deque, at once or later through the delayer. Each of the worker
 * threads takes jobs from the front and calls run. run builds a v1 community or v3 user target,
 * then calls get or set, and then done() or onSnmpError() when the job asks to be notified. The
 * USM is static, so every instance shares the v3 users that addUser registers.
 */
package com.alroza.ppbe.core.snmp.demand;

import com.alroza.ppbe.core.snmp.demand.DemandType.DemandTypeKind;
import com.alroza.utility.Logger;

import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TreeEvent;
import org.snmp4j.util.TreeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The queue of SNMP demands and the transport that runs them (snmp4j over UDP, port 161).
 *
 * A demand is asked with its DemandType: a community (SNMP v1) or a USM user (SNMP v3, user,
 * security level, auth/privacy protocol and pass phrases, context name). A query reads its cells
 * with one GET (a cell the device lacks comes back null) and walks the column of each
 * DemandMapValue (the map is keyed by the OID suffix of each row); a setup writes its cells with
 * one SET (a DemandMapValue writes one row per map entry). Then done() is called, or onSnmpError()
 * when the device did not answer or refused.
 */
public class SnmpService {

	/**
	 * Appended to every demand address as "udp:host/161" in createTarget, so a demand's address is
	 * just the host.
	 */
	private static final int SNMP_PORT = 161;
	/**
	 * Up to four demands run at the same time; a device that does not answer holds only the worker
	 * running its demand.
	 */
	private static final int WORKERS = 4;
	/**
	 * A device that does not answer blocks a worker for about timeout × (retries + 1); with these
	 * defaults that is 3 s × 2 = 6 s per request.
	 */
	private static final int DEFAULT_TIMEOUT_SECONDS = 3;
	private static final int DEFAULT_RETRIES = 1;
	/**
	 * Scalars are asked in GETs of at most 20 varbinds; for example 45 scalars take three GETs of
	 * 20, 20 and 5.
	 */
	private static final int MAX_GET_VARBINDS = 20;

	/**
	 * Created once by getUsm and shared by all instances; MPv3 in start and addUser both use it.
	 */
	private static USM usm;

	/**
	 * Unbounded, and workers always take from the front, so urgent jobs are placed with
	 * offerFirst; among urgent jobs the one submitted last runs first.
	 */
	private final LinkedBlockingDeque<Job> queue = new LinkedBlockingDeque<Job>();
	private ScheduledExecutorService delayer;
	/**
	 * Non-null once start has succeeded; start uses it as its "already started" flag.
	 */
	private Snmp snmp;

	/**
	 * One submitted demand with how it is to be run.
	 */
	private static class Job {
		final SnmpDemand demand;
		final boolean notify;
		/**
		 * Already replaced by the default when submit got 0 or less, so createTarget never sets a
		 * zero timeout or zero retries.
		 */
		final int timeoutSeconds;
		final int retries;

		Job(SnmpDemand demand, boolean notify, int timeoutSeconds, int retries) {
			this.demand = demand;
			this.notify = notify;
			this.timeoutSeconds = timeoutSeconds;
			this.retries = retries;
		}
	}

	/**
	 * @param notify whether done() or the failure hook is called afterwards
	 */
	public void submit(SnmpDemand demand, boolean notify) {
		// Not urgent, default timeout and retries, no delay.
		submit(demand, notify, false, 0, 0, null);
	}

	/**
	 * @param urgent queued ahead of the demands waiting
	 * @param timeoutSeconds how long to wait for each answer, 0 for the default (3 s)
	 */
	public void submit(SnmpDemand demand, boolean notify, boolean urgent, int timeoutSeconds) {
		submit(demand, notify, urgent, timeoutSeconds, 0, null);
	}

	/**
	 * @param retries how often a request is repeated when unanswered, 0 for the default (1)
	 * @param delayMs queued after this delay, null for none
	 */
	public void submit(SnmpDemand demand, boolean notify, boolean urgent, int timeoutSeconds, int retries, Long delayMs) {
		// A null demand is dropped without starting the transport and without any callback.
		if (demand == null) {
			return;
		}
		// On the first call this opens the transport; if it cannot, the IllegalStateException
		// reaches the caller, the demand is not queued, and the next submit tries again.
		start();
		// Zero or negative values take the defaults; for example (0, 0) becomes a 3 s timeout with
		// 1 retry.
		final Job job = new Job(demand, notify, timeoutSeconds > 0 ? timeoutSeconds : DEFAULT_TIMEOUT_SECONDS,
				retries > 0 ? retries : DEFAULT_RETRIES);
		// A delayed job is enqueued from the delayer thread when the delay ends, so "urgent" puts
		// it at the front of the queue as it is then. A zero or negative delay enqueues at once.
		if (delayMs != null && delayMs.longValue() > 0) {
			delayer.schedule(() -> enqueue(job, urgent), delayMs.longValue(), TimeUnit.MILLISECONDS);
		} else {
			enqueue(job, urgent);
		}
	}

	private void enqueue(Job job, boolean urgent) {
		if (urgent) {
			queue.offerFirst(job);
		} else {
			queue.offerLast(job);
		}
	}

	/**
	 * Opens the UDP transport and starts the workers, once.
	 */
	private synchronized void start() {
		// Synchronized, so concurrent first submits open one transport and one set of workers.
		if (snmp != null) {
			return;
		}
		try {
			MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
			dispatcher.addMessageProcessingModel(new MPv1());
			dispatcher.addMessageProcessingModel(new MPv2c());
			// Built on the shared USM, so users that addUser registers later are used by v3
			// requests.
			dispatcher.addMessageProcessingModel(new MPv3(getUsm()));
			snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping());
			// Without listen the responses are not received, and every send would wait until its
			// timeout.
			snmp.listen();
		} catch (IOException e) {
			Logger.println(e);
			snmp = null;
			throw new IllegalStateException("SNMP transport cannot be opened", e);
		}
		// Daemon threads, like the workers, so they do not keep the JVM running.
		delayer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "snmp-delay");
			t.setDaemon(true);
			return t;
		});
		for (int i = 0; i < WORKERS; i++) {
			Thread worker = new Thread(this::work, "snmp-demand-" + i);
			worker.setDaemon(true);
			worker.start();
		}
	}

	/**
	 * Blocks on takeFirst while the queue is empty; an interrupt ends only this worker.
	 */
	private void work() {
		while (true) {
			Job job;
			try {
				job = queue.takeFirst();
			} catch (InterruptedException e) {
				return;
			}
			run(job);
		}
	}

	/**
	 * Every exception from building the target or from the transport becomes a failure. So with
	 * notify, each job ends in exactly one of done() or onSnmpError().
	 */
	private void run(Job job) {
		SnmpDemand demand = job.demand;
		boolean ok;
		try {
			Target<UdpAddress> target = createTarget(demand, job);
			if (target == null) {
				ok = false;
			} else if (demand.getOwner() == DemandOwner.SNMP_SETUP_DEMAND) {
				ok = set(demand, target);
			} else {
				ok = get(demand, target);
			}
		} catch (Exception e) {
			Logger.println(e);
			ok = false;
		}
		// Without notify the outcome is dropped, though a query's cells are still filled.
		if (!job.notify) {
			return;
		}
		// An exception thrown by a hook is logged, so the worker thread keeps taking jobs.
		try {
			if (ok) {
				demand.done();
			} else {
				demand.onSnmpError();
			}
		} catch (Exception e) {
			Logger.println(e);
		}
	}

	private Target<UdpAddress> createTarget(SnmpDemand demand, Job job) {
		DemandType setting = demand.getDemandType();
		// A demand without a setting or an address gets no target, and run reports it through
		// onSnmpError().
		if (setting == null || demand.getAddress() == null) {
			Logger.println("SNMP(" + demand.getAddress() + "): no SNMP setting");
			return null;
		}
		UdpAddress address = (UdpAddress) GenericAddress.parse("udp:" + demand.getAddress() + "/" + SNMP_PORT);
		Target<UdpAddress> target;
		// The protocol follows the demand's DemandTypeKind, not the setting's SnmpVersion; callers
		// choose V1 or V3 themselves.
		if (demand.getDemandTypeKind() == DemandTypeKind.V3) {
			// Registers the user again before each v3 request, so changed credentials of the
			// setting apply to the next request.
			addUser(setting);
			UserTarget<UdpAddress> userTarget = new UserTarget<UdpAddress>();
			userTarget.setSecurityName(new OctetString(setting.getUserName()));
			userTarget.setSecurityLevel(toSecurityLevel(setting.getSecurityLevel()));
			userTarget.setVersion(SnmpConstants.version3);
			target = userTarget;
		} else {
			CommunityTarget<UdpAddress> communityTarget = new CommunityTarget<UdpAddress>();
			communityTarget.setCommunity(new OctetString(setting.getCommunity()));
			// Community targets always use SNMPv1, which is why getScalars handles the v1
			// noSuchName error.
			communityTarget.setVersion(SnmpConstants.version1);
			target = communityTarget;
		}
		target.setAddress(address);
		target.setTimeout(job.timeoutSeconds * 1000L);
		target.setRetries(job.retries);
		return target;
	}

	/**
	 * v3 requests need a ScopedPDU to carry the context name; the default "" is the default
	 * context, and a null name leaves the context unset.
	 */
	private PDU createPdu(SnmpDemand demand, int type) {
		PDU pdu;
		if (demand.getDemandTypeKind() == DemandTypeKind.V3) {
			ScopedPDU scoped = new ScopedPDU();
			String context = demand.getDemandType().getContextName();
			if (context != null) {
				scoped.setContextName(new OctetString(context));
			}
			pdu = scoped;
		} else {
			pdu = new PDU();
		}
		pdu.setType(type);
		return pdu;
	}

	/**
	 * Reads the cells: one GET for the scalars, one walk per table.
	 *
	 * @return false when the device did not answer or refused
	 */
	private boolean get(SnmpDemand demand, Target<UdpAddress> target) throws IOException {
		List<Cell<?>> scalars = new ArrayList<Cell<?>>();
		List<OID> oids = new ArrayList<OID>();
		for (Enumeration<Cell<?>> e = demand.getCells(); e.hasMoreElements();) {
			Cell<?> cell = e.nextElement();
			String base = MibTable.oidOf(cell.key, demand.getDeviceType());
			if (cell instanceof DemandMapValue) {
				DemandMapValue<?> table = (DemandMapValue<?>) cell;
				// Each table is cleared before it is read, so an empty or cut-short walk leaves
				// null or only the new rows, never the rows of an earlier run.
				table.setValue((Map<?, ?>) null);
				// A key that has no OID for this device type is not asked and stays null. Only a
				// walk that times out fails the whole demand.
				if (base != null && !walk(demand, target, table, new OID(base))) {
					return false;
				}
				continue;
			}
			cell.setValue(null);
			if (base == null) {
				continue;
			}
			scalars.add(cell);
			// A scalar is read at base.index, or base.0 when index is null; for example index 1
			// reads base.1.
			oids.add(new OID(base + "." + (cell.index != null ? cell.index.intValue() : 0)));
		}
		// Any batch that fails ends the demand as failed; cells filled by earlier batches keep
		// their values.
		for (int from = 0; from < scalars.size(); from += MAX_GET_VARBINDS) {
			int to = Math.min(from + MAX_GET_VARBINDS, scalars.size());
			if (!getScalars(demand, target, scalars.subList(from, to), oids.subList(from, to))) {
				return false;
			}
		}
		return true;
	}

	private boolean getScalars(SnmpDemand demand, Target<UdpAddress> target, List<Cell<?>> cells, List<OID> oids) throws IOException {
		// Copies, so dropping objects does not change the caller's sublists.
		List<Cell<?>> pending = new ArrayList<Cell<?>>(cells);
		List<OID> pendingOids = new ArrayList<OID>(oids);
		while (!pending.isEmpty()) {
			PDU pdu = createPdu(demand, PDU.GET);
			for (OID oid : pendingOids) {
				pdu.add(new VariableBinding(oid));
			}
			ResponseEvent<UdpAddress> event = snmp.send(pdu, target);
			PDU response = event.getResponse();
			if (response == null) {
				Logger.println("SNMP(" + demand.getAddress() + "): no answer to GET");
				return false;
			}
			// The error index is 1-based within the current PDU. For example, with three OIDs
			// where the device lacks the second, index 2 drops pending[1] and the two remaining
			// OIDs are sent again; the dropped cell stays null. If every object is dropped, the
			// loop ends and the method returns true with nothing read.
			if (response.getErrorStatus() == PDU.noSuchName && response.getErrorIndex() > 0
					&& response.getErrorIndex() <= pending.size()) {
				// SNMPv1: the device lacks one of the objects, drop it and ask again
				pending.remove(response.getErrorIndex() - 1);
				pendingOids.remove(response.getErrorIndex() - 1);
				continue;
			}
			if (response.getErrorStatus() != PDU.noError) {
				Logger.println("SNMP(" + demand.getAddress() + "): GET refused, " + response.getErrorStatusText());
				return false;
			}
			// Response varbinds are matched to cells by position. v2c/v3 exception values
			// (noSuchObject and the like) and values that cannot be converted leave the cell null.
			for (int i = 0; i < pending.size() && i < response.size(); i++) {
				Variable variable = response.get(i).getVariable();
				pending.get(i).setValue(variable.isException() ? null : convert(pending.get(i), variable));
			}
			return true;
		}
		return true;
	}

	private boolean walk(SnmpDemand demand, Target<UdpAddress> target, DemandMapValue<?> table, OID column) {
		// TreeUtils sends GETNEXT requests until the answers leave the column's subtree, and
		// returns all the events at once.
		DefaultPDUFactory factory = new DefaultPDUFactory(PDU.GETNEXT);
		if (demand.getDemandTypeKind() == DemandTypeKind.V3 && demand.getDemandType().getContextName() != null) {
			factory.setContextName(new OctetString(demand.getDemandType().getContextName()));
		}
		List<TreeEvent> events = new TreeUtils(snmp, factory).getSubtree(target, column);
		Map<Object, Object> rows = new TreeMap<Object, Object>();
		for (TreeEvent event : events) {
			if (event == null) {
				continue;
			}
			if (event.isError()) {
				// A timeout fails the demand. Any other error stops reading but keeps the rows
				// collected so far, and the walk counts as a success.
				if (event.getStatus() == TreeEvent.STATUS_TIMEOUT) {
					Logger.println("SNMP(" + demand.getAddress() + "): no answer to walk of " + column);
					return false;
				}
				Logger.println("SNMP(" + demand.getAddress() + "): walk of " + column + ": " + event.getErrorMessage());
				break;
			}
			VariableBinding[] bindings = event.getVariableBindings();
			if (bindings == null) {
				continue;
			}
			for (VariableBinding binding : bindings) {
				if (binding == null || binding.getVariable().isException()) {
					continue;
				}
				Object row = rowKey(table, binding.getOid(), column);
				Object value = convert(table, binding.getVariable());
				// Rows with no suffix or no convertible value are skipped rather than stored as
				// null.
				if (row != null && value != null) {
					rows.put(row, value);
				}
			}
		}
		// An empty column gives null, the same as an unsupported scalar, so getValue() is null in
		// both cases.
		table.setValue(rows.isEmpty() ? null : rows);
		return true;
	}

	/**
	 * @return the OID suffix of a row: the whole suffix for String keys, else its last number
	 */
	private static Object rowKey(DemandMapValue<?> table, OID oid, OID column) {
		// An OID no longer than the column has no row suffix.
		if (oid.size() <= column.size()) {
			return null;
		}
		// For a column c and an OID c.2.5 the suffix is 2.5: a String-keyed table stores "2.5", an
		// Integer-keyed one stores 5, the last number only.
		OID suffix = new OID(oid.getValue(), column.size(), oid.size() - column.size());
		if (table.getKeyType() == String.class) {
			return suffix.toDottedString();
		}
		return Integer.valueOf(suffix.get(suffix.size() - 1));
	}

	/**
	 * Writes the cells with one SET.
	 *
	 * @return false when a key is not in the device's MIB, or the device did not answer or refused
	 */
	private boolean set(SnmpDemand demand, Target<UdpAddress> target) throws IOException {
		// All cells go into one PDU; one key without an OID fails the whole demand before anything
		// is sent.
		PDU pdu = createPdu(demand, PDU.SET);
		for (Enumeration<Cell<?>> e = demand.getCells(); e.hasMoreElements();) {
			Cell<?> cell = e.nextElement();
			String base = MibTable.oidOf(cell.key, demand.getDeviceType());
			if (base == null) {
				Logger.println("SNMP(" + demand.getAddress() + "): " + cell.key + " is not in the MIB of " + demand.getDeviceType());
				return false;
			}
			if (cell instanceof DemandMapValue) {
				Map<Object, ?> rows = ((DemandMapValue<?>) cell).getValueMap();
				if (rows == null) {
					continue;
				}
				for (Map.Entry<Object, ?> row : rows.entrySet()) {
					Variable variable = toVariable(row.getValue());
					if (variable != null) {
						// The map key is appended as written: Integer 3 gives base.3, and the
						// String suffix "2.5" gives base.2.5.
						pdu.add(new VariableBinding(new OID(base + "." + row.getKey()), variable));
					}
				}
			} else {
				// Values that are neither Integer nor String, null included, are left out of the
				// SET without an error.
				Variable variable = toVariable(cell.getValue());
				if (variable != null) {
					pdu.add(new VariableBinding(new OID(base + "." + (cell.index != null ? cell.index.intValue() : 0)), variable));
				}
			}
		}
		// When there is nothing to write, nothing is sent and the demand counts as a success.
		if (pdu.size() == 0) {
			return true;
		}
		ResponseEvent<UdpAddress> event = snmp.send(pdu, target);
		PDU response = event.getResponse();
		if (response == null) {
			Logger.println("SNMP(" + demand.getAddress() + "): no answer to SET");
			return false;
		}
		if (response.getErrorStatus() != PDU.noError) {
			Logger.println("SNMP(" + demand.getAddress() + "): SET refused, " + response.getErrorStatusText());
			return false;
		}
		return true;
	}

	/**
	 * Only Integer (as Integer32) and String (as OctetString) can be written; anything else gives
	 * null, and set leaves it out.
	 */
	private static Variable toVariable(Object value) {
		if (value instanceof Integer) {
			return new Integer32(((Integer) value).intValue());
		}
		if (value instanceof String) {
			return new OctetString((String) value);
		}
		return null;
	}

	/**
	 * @return the value as the cell's type: Integer (numbers, time ticks) or String (MAC addresses as xx:xx:..)
	 */
	static Object convert(Cell<?> cell, Variable variable) {
		if (cell.getType() == String.class) {
			// The MAC bytes become colon-separated hex pairs instead of the octet string's default
			// text.
			if (cell.key == ConfigProperty.MAC_ADDRESS && variable instanceof OctetString) {
				return ((OctetString) variable).toHexString(':');
			}
			return variable.toString();
		}
		if (cell.getType() == Integer.class) {
			// Numbers sent as text are trimmed and parsed, for example " 230 " gives 230; text
			// that is not a number gives null.
			if (variable instanceof OctetString) {
				try {
					return Integer.valueOf(variable.toString().trim());
				} catch (NumberFormatException e) {
					return null;
				}
			}
			try {
				// toInt covers integer-like types such as Integer32, counters and TimeTicks; a
				// type without it throws UnsupportedOperationException, which becomes null.
				return Integer.valueOf(variable.toInt());
			} catch (UnsupportedOperationException e) {
				return null;
			}
		}
		return variable.toString();
	}

	/**
	 * @return the USM the engine and the trap listener share
	 */
	public static synchronized USM getUsm() {
		// Built once under the class lock; the local engine ID is created anew in each JVM run,
		// with engine boots 0.
		if (usm == null) {
			SecurityProtocols protocols = SecurityProtocols.getInstance().addDefaultProtocols();
			protocols.addAuthenticationProtocol(new AuthMD5());
			protocols.addAuthenticationProtocol(new AuthSHA());
			protocols.addPrivacyProtocol(new PrivDES());
			protocols.addPrivacyProtocol(new PrivAES128());
			usm = new USM(protocols, new OctetString(MPv3.createLocalEngineID()), 0);
			// Registered with snmp4j's global SecurityModels so the v3 message processing finds
			// it.
			SecurityModels.getInstance().addSecurityModel(usm);
		}
		return usm;
	}

	/**
	 * Adds (or replaces) the v3 user of a setting in the USM.
	 */
	public static void addUser(DemandType setting) {
		// A setting without a user name registers nothing.
		if (setting == null || setting.getUserName() == null || setting.getUserName().isEmpty()) {
			return;
		}
		DemandType.SecurityLevel level = setting.getSecurityLevel();
		OID auth = null;
		OctetString authPass = null;
		OID privacy = null;
		OctetString privacyPass = null;
		if (level == DemandType.SecurityLevel.AUTH_NOPRIV || level == DemandType.SecurityLevel.AUTH_PRIV) {
			// Every auth protocol other than MD5, NONE included, maps to SHA. The pass phrase is
			// read from getAuthKey; getAuthPassword is not read here.
			auth = setting.getAuthProtocol() == DemandType.AuthProtocol.MD5 ? AuthMD5.ID : AuthSHA.ID;
			authPass = new OctetString(setting.getAuthKey());
		}
		if (level == DemandType.SecurityLevel.AUTH_PRIV) {
			// Every privacy protocol other than DES, NONE included, maps to AES-128.
			privacy = setting.getPrivacyProtocol() == DemandType.PrivacyProtocol.DES ? PrivDES.ID : PrivAES128.ID;
			privacyPass = new OctetString(setting.getPrivacyKey());
		}
		OctetString user = new OctetString(setting.getUserName());
		// Users are keyed only by name, so two settings with the same user name replace each other
		// for all devices.
		getUsm().addUser(user, new UsmUser(user, auth, authPass, privacy, privacyPass));
	}

	/**
	 * A null level, like NOAUTH_NOPRIV, maps to no authentication and no privacy.
	 */
	private static int toSecurityLevel(DemandType.SecurityLevel level) {
		if (level == DemandType.SecurityLevel.AUTH_PRIV) {
			return SecurityLevel.AUTH_PRIV;
		}
		if (level == DemandType.SecurityLevel.AUTH_NOPRIV) {
			return SecurityLevel.AUTH_NOPRIV;
		}
		return SecurityLevel.NOAUTH_NOPRIV;
	}

}
