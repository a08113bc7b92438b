package com.alroza.ppbe.core.command;

import com.alroza.ppbe.core.AppCore;
import com.alroza.ppbe.core.demand.http.CommandRequest;
import com.alroza.ppbe.core.demand.request.DemandCallback;
import com.alroza.ppbe.core.xml.agent.setting.control.ControlAction;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Control commands to an agent: the command "agent.setting.control" (local mode, see
 * HttpService) with the JSON body {"action": ControlAction name} or, for one bank,
 * {"action", "bank"}; a 2xx answer ends in callback.done(), anything else in onError().
 */
public class AgentCommander {

	public void sendControl(String address, String encryptionKey, String uid, ControlAction action, DemandCallback callback) {
		sendBankControl(address, encryptionKey, uid, action, null, callback);
	}

	public void sendBankControl(String address, String encryptionKey, String uid, ControlAction action, Integer bank,
			DemandCallback callback) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("action", action == null ? null : action.name());
		if (bank != null) {
			body.put("bank", bank);
		}
		ControlRequest request = new ControlRequest(address, "agent.setting.control", body, callback);
		request.setHandleMode("local");
		request.setEncryptionKey(encryptionKey);
		request.setUid(uid);
		AppCore.getInstance().httpService.send(request);
	}

	/**
	 * A control command whose outcome goes to a DemandCallback (also used by ClientCommander).
	 */
	static class ControlRequest extends CommandRequest<Map<String, Object>, String> {
		private final DemandCallback callback;

		ControlRequest(String address, String method, Map<String, Object> body, DemandCallback callback) {
			super(address, method, body, String.class);
			this.callback = callback;
		}

		@Override
		public void done() {
			if (callback != null) {
				callback.done();
			}
		}

		@Override
		public void onError() {
			if (callback != null) {
				callback.onError();
			}
		}
	}
}
