package com.alroza.ppbe.center.core.security.auth;

import org.springframework.security.core.GrantedAuthority;

/**
 * An account's role (DB_USER.ROLE, the AuthHeaders role names) as its authority.
 */
public class RoleAuthority implements GrantedAuthority {

	private final String role;

	public RoleAuthority(String role) {
		this.role = role;
	}

	@Override
	public String getAuthority() {
		// The role name is returned unchanged, with no prefix added.
		return role;
	}
}
