package com.alroza.ppbe.core.team;

import com.alroza.ppbe.core.net.PeerHttp;
import com.alroza.utility.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tells an agent that the center drops it: POST http://address:3052/local/rest/v1/team/unregister
 * with the JSON body {"centerUid", "deviceUid", "flag"}, authenticated as PeerHttp says.
 */
public class RemoteTeamRequest {

	private final String address;
	private final String deviceUid;
	private final String centerUid;
	private final String encryptionKey;
	private final int flag;

	public RemoteTeamRequest(String address, String deviceUid, String centerUid, String encryptionKey, int flag) {
		this.address = address;
		this.deviceUid = deviceUid;
		this.centerUid = centerUid;
		this.encryptionKey = encryptionKey;
		this.flag = flag;
	}

	/**
	 * Sends the request in the background.
	 *
	 * @param token unused by the wire form; kept as the callers pass it
	 */
	public void send(Object token) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("centerUid", centerUid);
		body.put("deviceUid", deviceUid);
		body.put("flag", flag);
		Thread t = new Thread(() -> {
			try {
				PeerHttp.Reply r = PeerHttp.exchange("POST", PeerHttp.peerUri(address, TeamService.PATH + "unregister"),
						encryptionKey, centerUid, body);
				Logger.println(2, "RemoteTeamRequest: unregister at " + address + " answered " + r.status);
			} catch (Exception e) {
				Logger.println(4, "RemoteTeamRequest: unregister at " + address + " failed: " + e.getMessage());
			}
		}, "RemoteTeamRequest");
		t.setDaemon(true);
		t.start();
	}
}
