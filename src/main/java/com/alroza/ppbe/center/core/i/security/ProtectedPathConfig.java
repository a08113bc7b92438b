package com.alroza.ppbe.center.core.i.security;

import java.security.SecureRandom;
import java.util.Base64;

/**
 * The HMAC secret of the login tokens and the paths no session is kept for.
 */
public class ProtectedPathConfig {

	// LoginFilter signs with it, AuthTokenFilter and RoleAccessChecker verify; drawn at each start
	// (64 bytes, HS512), so the tokens, like the sessions of SessionRegistry, end with the program
	public static final String jwtSecret = newSecret();

	// SessionRegistry.isNotBlacklisted drops a session that matches one of these patterns: none
	public static final String[] protectedPaths = new String[0];

	private static String newSecret() {
		byte[] bytes = new byte[48];
		new SecureRandom().nextBytes(bytes);
		return Base64.getEncoder().encodeToString(bytes);
	}
}
