package com.alroza.ppbe.core.protocol.auth;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;

import org.springframework.util.AntPathMatcher;

/**
 * Checks the login tokens (HMAC JWTs that LoginFilter signs, sent as "Bearer " + token), paths
 * against a list of patterns, and which account may delete which (by role, as AccountManagementOperator
 * lets them add).
 */
public class AuthorityPermissionChecker {

	/**
	 * @return the user name (subject) of a token signed with this secret, null when the token does not verify
	 */
	public static String parseUserName(String token, String secret) {
		try {
			return parseClaims(token, secret).getSubject();
		} catch (JwtException | IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * @return why the token does not verify with this secret (expired, bad signature, malformed), null when it does
	 */
	public static String validateToken(String token, String secret) {
		try {
			parseClaims(token, secret);
			return null;
		} catch (ExpiredJwtException e) {
			return "Token expired";
		} catch (JwtException | IllegalArgumentException e) {
			return "Token invalid";
		}
	}

	/**
	 * @return the first of the Ant-style patterns that matches path, null when none does
	 */
	public static String matchPath(String path, String[] patterns) {
		AntPathMatcher matcher = new AntPathMatcher();
		for (String pattern : patterns) {
			if (matcher.match(pattern, path)) {
				return pattern;
			}
		}
		return null;
	}

	/**
	 * @return true when an account of requestAuthority may delete one of targetAuthority: the
	 * administrator a supervisor or a user, the supervisor a user
	 */
	public static boolean isDeletePermitted(String requestAuthority, String targetAuthority) {
		if (AuthHeaders.getAdminAuthority().equals(requestAuthority)) {
			return AuthHeaders.getSupervisorAuthority().equals(targetAuthority) || AuthHeaders.getUserAuthority().equals(targetAuthority);
		}
		if (AuthHeaders.getSupervisorAuthority().equals(requestAuthority)) {
			return AuthHeaders.getUserAuthority().equals(targetAuthority);
		}
		return false;
	}

	private static Claims parseClaims(String token, String secret) {
		if (token.startsWith(AuthHeaders.getBearerPrefix())) {
			token = token.substring(AuthHeaders.getBearerPrefix().length());
		}
		return Jwts.parser()
				.verifyWith(Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8)))
				.build()
				.parseSignedClaims(token)
				.getPayload();
	}
}
