/*
 * Sends a client.shutdown request to one address using the remote transfer type, with the uid and
 * encryption key from the stored system preference, and reports the outcome to the given listener.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.database.model.filedb.DbSystemPreference;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.AppCore;
import com.alroza.ppbe.core.comm.request.Request;
import com.alroza.ppbe.core.comm.request.RequestListener;
import com.alroza.ppbe.core.xml.client.shutdown.Successful;
import com.alroza.utility.Logger;

@Deprecated
public class ShutdownClient {
	private DbSystemPreferenceService dbSystemPreferenceService = SpringUtilCenter.getBean(DbSystemPreferenceService.class);

	String address;
	RequestListener listener;
	
	public ShutdownClient(String address, RequestListener listener) {
		this.address = address;
		this.listener = listener;
		
	}
	
	public void run() {
		
		// 查出密碼套件與uid
		DbSystemPreference dbSystemPreference  =dbSystemPreferenceService.getDbSystemPreference();
		// The listener given here is the one the request's callbacks report to, and the request
		// goes out through the shared AppCore request sender.
		ShutdownRequest shutdownRequest = new ShutdownRequest(address, "client.shutdown", null, Successful.class, listener);
		shutdownRequest.setTransferType("remote");
		shutdownRequest.setEncryptionKey(dbSystemPreference.getEncryptionKey());
		shutdownRequest.setUid(dbSystemPreference.getUid());
		AppCore.getInstance().requestSender.send(shutdownRequest);
	}
	
	@SuppressWarnings("rawtypes")
	class ShutdownRequest extends Request<Object, Successful>{

		RequestListener listener;
		
		public ShutdownRequest(
				String address,
				String method,
				Object userParam,
				Class<Successful> responseClazz,
				RequestListener listener
				) {
			super(address, method, userParam, responseClazz);
			this.listener = listener;
		}

		@SuppressWarnings("unchecked")
		@Override
		public synchronized void done() {
			// A finished request with no reply is only logged, so the listener is not notified in
			// that case, whereas onFault calls onFailure.
			if (reply!=null) {
				listener.done();
				Logger.println(2, "Shutdown client successful.");
			}
			else {
				Logger.println(2, "Shutdown client failure.");
			}
		}
		
	
		@Override
		public void onFault() {
			this.listener.onFailure();
			Logger.println(2, fault.getDescription());
		}
		
	}
	

}
