package com.alroza.ppbe.core.command;

import com.alroza.ppbe.core.AppCore;
import com.alroza.ppbe.core.demand.request.DemandCallback;
import com.alroza.ppbe.core.xml.client.setting.control.ControlAction;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Control commands to a client (shutdown, restart, locate): the command "client.setting.control"
 * (remote mode, see HttpService) with the JSON body {"action": ControlAction name}.
 */
public class ClientCommander {

	public void sendControl(String address, String encryptionKey, String uid, ControlAction action, DemandCallback callback) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("action", action == null ? null : action.name());
		AgentCommander.ControlRequest request = new AgentCommander.ControlRequest(address, "client.setting.control", body, callback);
		request.setHandleMode("remote");
		request.setEncryptionKey(encryptionKey);
		request.setUid(uid);
		AppCore.getInstance().httpService.send(request);
	}
}
