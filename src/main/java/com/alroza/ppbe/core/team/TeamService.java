package com.alroza.ppbe.core.team;

import com.alroza.ppbe.center.core.DeviceRegisterManager;
import com.alroza.ppbe.center.core.status.DeviceInfo2;
import com.alroza.ppbe.core.net.PeerHttp;
import com.alroza.ppbe.core.probe.ProbeResult;
import com.alroza.utility.Logger;
import com.alroza.utility.net.LocalNetworkInfo;

import java.net.ConnectException;
import java.net.http.HttpConnectTimeoutException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

/**
 * Registers devices with the center and holds their sessions.
 * <p>
 * ppbe registration (agents 1, RMC 4, PDU 5, ATS 7): POST
 * http://address:3052/local/rest/v1/team/register, authenticated with the session's encryption
 * key and center uid (Ppbe-Uid/Ppbe-Token, see PeerHttp), JSON body
 * {"centerUid", "centerIp", "owner", "mode"}; a 2xx JSON answer
 * {"uid", "type", "hostIp", "dhoid", "dsn", "csn"} registers the device with that power-system
 * type (an agent adds "name", "model" and "firmware" of its UPS, given to the center's DevicePoller),
 * 401/403 (the device could not check the token) or any other answer fails it.
 * <p>
 * SNMP registration (2 RMC legacy, 3 PDU legacy, 8 APC, 9 Eaton): a session whose snmp type is 8
 * or 9, or whose address does not answer on TCP 3052, is probed over SNMP through ProbeService
 * (the center's SnmpProbeService); a connected probe registers it with the session's type; when
 * none was given, 3 (legacy PDU) for a device with an ePDU model, 7 (ATS) with an ATS model, 5 (PDU, daisy
 * chain) with an ePDU2 model, else 2.
 * <p>
 * Each registration runs in the background and ends in RegistrationListener.onRegisterOk or
 * onRegisterFailed for every listener; abort cancels a pending one silently.
 */
public class TeamService {

	static final String PATH = "local/rest/v1/team/";

	public final List<RegistrationListener> registrationListeners = new CopyOnWriteArrayList<RegistrationListener>();

	private final ConcurrentHashMap<String, TeamEntry> entries = new ConcurrentHashMap<String, TeamEntry>();
	private final ExecutorService executor;
	private final ProbeService probeService;

	public TeamService(ExecutorService executor, ProbeService probeService) {
		this.executor = executor;
		this.probeService = probeService;
	}

	private static String keyOf(String address, String owner, String uid) {
		return address + "|" + owner + "|" + uid;
	}

	public void register(final DeviceSession session) {
		// One refusal stops the registration before any entry exists, and no onRegisterFailed is
		// sent.
		for (RegistrationListener listener : registrationListeners) {
			if (!listener.canRegister(session)) {
				Logger.println(2, "TeamService: register of " + session.getAddress() + " refused by listener");
				return;
			}
		}
		final TeamEntry entry = new TeamEntry(session);
		// A session with the same key replaces the older one, whose pending request is released so
		// only the newest runs.
		TeamEntry old = entries.put(keyOf(session.getAddress(), session.getOwner(), session.getUid()), entry);
		if (old != null) {
			TeamHelper.release(old.getRequest());
		}
		entry.setRequest(executor.submit(() -> runRegister(entry)));
	}

	private void runRegister(TeamEntry entry) {
		DeviceSession session = entry.getSession();
		short snmpType = session.getSnmpType();
		boolean ok;
		// Types 8 and 9 go straight to SNMP without trying TCP 3052.
		if (snmpType == 8 || snmpType == 9) {
			ok = registerBySnmp(session, snmpType);
		} else {
			Registration r = registerByPpbe(session);
			// Only an unreachable device falls back to SNMP; a refusal it answered fails here.
			// Type 3 is probed as 3; every other type is probed as 2, so the probe may decide the
			// type.
			if (r.unreachable) {
				ok = registerBySnmp(session, snmpType == 3 ? (short) 3 : (short) 2);
			} else {
				ok = r.ok;
				if (ok) {
					notifyOk(session, r.hostIp, r.type);
				}
			}
		}
		entry.setRequest(null);
		// A released registration ends silently here; abort relies on this to send no failure.
		if (Thread.currentThread().isInterrupted()) {
			return;
		}
		if (!ok) {
			for (RegistrationListener listener : registrationListeners) {
				listener.onRegisterFailed(session);
			}
		}
	}

	private boolean registerBySnmp(DeviceSession session, int type) {
		ProbeResult result = probeService.probe(session.getAddress());
		if (result != null && result.isConnected()) {
			// a CPS card whose type was not given is the type its identity tells: 3 ePDU, 7 ATS, 5 ePDU2 (daisy chain)
			int found = type == 2 && session.getSnmpType() != 2 && result.getDeviceInfo() instanceof Integer ? (Integer) result.getDeviceInfo() : type;
			// its outlets are those of the ePDU group (dhoid 3) or of the ePDU2 daisy chain (dhoid 5)
			session.setRegistered(null, found == 3 || found == 5 ? found : 0, null, null);
			notifyOk(session, null, found);
			return true;
		}
		Logger.println(2, "TeamService: SNMP probe of " + session.getAddress() + " found no device");
		return false;
	}

	private void notifyOk(DeviceSession session, String hostIp, int type) {
		if (Thread.currentThread().isInterrupted()) {
			return;
		}
		Logger.println(2, "TeamService: " + session.getAddress() + " registered, type " + type);
		for (RegistrationListener listener : registrationListeners) {
			listener.onRegisterOk(session, hostIp, type);
		}
	}

	/**
	 * The outcome of one ppbe registration.
	 */
	static class Registration {
		boolean ok = false;
		boolean unreachable = false;
		boolean authFailed = false;
		int status = 0;
		int type = 0;
		String hostIp = null;
	}

	@SuppressWarnings("unchecked")
	static Registration registerByPpbe(DeviceSession session) {
		Registration result = new Registration();
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("centerUid", session.getUid());
		body.put("centerIp", LocalNetworkInfo.getInstance().getLocalhostIpContent());
		body.put("owner", session.getOwner());
		body.put("mode", session.getSnmpType());
		try {
			PeerHttp.Reply r = PeerHttp.exchange("POST", PeerHttp.peerUri(session.getAddress(), PATH + "register"),
					session.getConnection().getEncryptionKey(), session.getUid(), body);
			result.status = r.status;
			// The token refusal is checked before the general status, so it is logged separately.
			// It also sets authFailed, with ok left false.
			if (r.isAuthFailure()) {
				result.authFailed = true;
				Logger.println(4, "TeamService: " + session.getAddress() + " refused the center's token");
				return result;
			}
			if (!r.isOk()) {
				Logger.println(4, "TeamService: register at " + session.getAddress() + " answered " + r.status);
				return result;
			}
			Map<String, Object> reply = PeerHttp.decode(r.body, Map.class);
			// An answer without a numeric type counts as a failed registration.
			if (reply == null || !(reply.get("type") instanceof Number)) {
				Logger.println(4, "TeamService: register answer of " + session.getAddress() + " has no type");
				return result;
			}
			result.type = ((Number) reply.get("type")).intValue();
			result.hostIp = (String) reply.get("hostIp");
			// A missing or non-numeric dhoid becomes 0.
			int dhoid = reply.get("dhoid") instanceof Number ? ((Number) reply.get("dhoid")).intValue() : 0;
			session.setRegistered((String) reply.get("uid"), dhoid, (String) reply.get("dsn"), (String) reply.get("csn"));
			// Only an agent's answer carries a model; others leave the poller untouched.
			if (reply.get("model") != null) {
				// what an agent tells of the UPS it manages, read as the poller's answer at registration
				DeviceInfo2 info = new DeviceInfo2();
				info.setName((String) reply.get("name"));
				info.setModelName((String) reply.get("model"));
				info.setFirmwareVersion((String) reply.get("firmware"));
				DeviceRegisterManager.getInstance().getPoller().renewKeepAlive(session.getAddress(), info);
			}
			result.ok = true;
		} catch (ConnectException | HttpConnectTimeoutException e) {
			result.unreachable = true;
		} catch (Exception e) {
			// Restores the interrupt flag, so runRegister sees the cancellation and sends no
			// failure.
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			Logger.println(4, "TeamService: register at " + session.getAddress() + " failed: " + e.getMessage());
		}
		return result;
	}

	/**
	 * Cancels a pending registration of the session and drops it.
	 */
	public void abort(DeviceSession session) {
		unregister(session);
	}

	/**
	 * Drops the session (and cancels its pending registration); null is ignored.
	 */
	public void unregister(DeviceSession session) {
		if (session == null) {
			return;
		}
		// The key is rebuilt from the session. If its address, owner or uid changed since
		// register, nothing is found.
		TeamEntry entry = entries.remove(keyOf(session.getAddress(), session.getOwner(), session.getUid()));
		if (entry != null) {
			TeamHelper.release(entry.getRequest());
		}
	}

	/**
	 * @return the entry of the session registered for address, owner and center uid, null when none
	 */
	public TeamEntry findEntry(String address, String owner, String uid) {
		return entries.get(keyOf(address, owner, uid));
	}
}
