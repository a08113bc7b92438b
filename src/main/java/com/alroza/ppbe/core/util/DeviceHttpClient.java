package com.alroza.ppbe.core.util;

import com.alroza.ppbe.core.net.PeerHttp;
import com.alroza.ppbe.core.xml.facility.basic.info.Information;
import com.alroza.utility.Logger;

import java.net.URI;

import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;

/**
 * Plain HTTP queries of a device (management card) on its PowerPanel port, the same wire as
 * RestClient/PeerHttp: GET http://address:3052/local/rest/v1/command/facility.basic.info, the
 * answer read by JAXB into Information.
 */
public class DeviceHttpClient {

	static final String INFORMATION_PATH = "local/rest/v1/command/facility.basic.info";

	/**
	 * @return the status of the answer with its Information body (null body when the answer is
	 * not 2xx)
	 * @throws Exception when the device cannot be reached or the body cannot be read
	 */
	public static ResponseEntity<Information> getInformation(String address) throws Exception {
		URI uri = PeerHttp.peerUri(address, INFORMATION_PATH);
		PeerHttp.Reply reply = PeerHttp.exchange("GET", uri, null, null, null);
		if (!reply.isOk()) {
			Logger.println(4, "DeviceHttpClient: GET " + uri + " answered " + reply.status);
			return ResponseEntity.status(HttpStatusCode.valueOf(reply.status)).build();
		}
		return ResponseEntity.ok(PeerHttp.decode(reply.body, Information.class));
	}
}
