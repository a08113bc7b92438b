package com.alroza.ppbe.core.team;

import com.alroza.ppbe.center.core.DeviceRegisterManager;
import com.alroza.ppbe.core.net.PeerHttp;
import com.alroza.utility.Logger;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Keeps a registered ppbe device's registration alive: POST
 * http://address:3052/local/rest/v1/team/keepalive with the JSON body {"centerUid"},
 * authenticated as PeerHttp says. A device that answers 404 (it no longer knows the center) is
 * registered again through TeamService. An answer renews the device in the center's DevicePoller,
 * no or another answer reports it lost there (restored at the next answer).
 */
public class KeepaliveHandler {

	private final ExecutorService executor;
	private final TeamService teamService;

	public KeepaliveHandler(ExecutorService executor, TeamService teamService) {
		this.executor = executor;
		this.teamService = teamService;
	}

	public void keepalive(final DeviceSession session) {
		// a device registered over SNMP (no ppbe uid) has no registration to keep alive: its poll watches it
		if (session.getAgentUid() == null) {
			return;
		}
		final Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("centerUid", session.getUid());
		executor.execute(() -> {
			try {
				PeerHttp.Reply r = PeerHttp.exchange("POST", PeerHttp.peerUri(session.getAddress(), TeamService.PATH + "keepalive"),
						session.getConnection().getEncryptionKey(), session.getUid(), body);
				if (r.status == 404) {
					Logger.println(2, "KeepaliveHandler: " + session.getAddress() + " lost the registration, registering again");
					teamService.register(session);
				} else if (!r.isOk()) {
					Logger.println(4, "KeepaliveHandler: " + session.getAddress() + " answered " + r.status);
					DeviceRegisterManager.getInstance().getPoller().keepAliveFailed(session.getAddress());
				} else {
					DeviceRegisterManager.getInstance().getPoller().renewKeepAlive(session.getAddress(), null);
				}
			} catch (Exception e) {
				Logger.println(4, "KeepaliveHandler: " + session.getAddress() + " unreachable: " + e.getMessage());
				DeviceRegisterManager.getInstance().getPoller().keepAliveFailed(session.getAddress());
			}
		});
	}
}
