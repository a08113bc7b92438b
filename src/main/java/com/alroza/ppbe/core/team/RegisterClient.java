package com.alroza.ppbe.core.team;

import com.alroza.ppbe.core.connectioncheck.RegistrationResult;

/**
 * The connection check's registration test: the ppbe registration TeamService sends, waited for,
 * without telling the registration listeners. An agent on the local network and an RMC card
 * answer the same request.
 */
public class RegisterClient {

	public RegistrationResult registerLocal(DeviceSession session) {
		return register(session);
	}

	public RegistrationResult registerRmcard(DeviceSession session) {
		return register(session);
	}

	private RegistrationResult register(DeviceSession session) {
		TeamService.Registration r = TeamService.registerByPpbe(session);
		RegistrationResult result = new RegistrationResult();
		result.setSuccess(r.ok);
		if (r.authFailed) {
			result.getAnalysisResults().add(RegisterResponseAnalysis.AUTH_FAIL);
		} else if (!r.ok && r.status != 0) {
			result.getAnalysisResults().add(RegisterResponseAnalysis.HTTP_ERROR);
		}
		return result;
	}
}
