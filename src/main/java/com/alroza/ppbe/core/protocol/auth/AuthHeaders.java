package com.alroza.ppbe.core.protocol.auth;

/**
 * Names shared by login, the request filters and the accounts: the login URLs, the headers the
 * login writes and later requests carry, and the role names stored in DB_USER.ROLE.
 *
 * The role and the authority getters name the same strings: an account's role is its authority
 * (AccountManagementOperator), and RoleAccessChecker lets the administrator and the supervisor
 * ("super admin") through, the user only on its paths, and refuses the guest and any other role,
 * the system account's role among them.
 */
public class AuthHeaders {

	private static final String LOGIN_URL = "/rest/v1/login/signin";
	private static final String ALT_LOGIN_URL = "/rest/v1/login/altsignin";

	private static final String AUTHORIZATION_HEADER = "Authorization";
	private static final String BEARER_PREFIX = "Bearer ";
	private static final String USER_NAME_HEADER = "UserName";
	private static final String ROLE_HEADER = "Role";

	private static final String ADMIN_ROLE = "Admin";
	private static final String SUPERVISOR_ROLE = "Supervisor";
	private static final String USER_ROLE = "User";
	private static final String GUEST_ROLE = "Guest";

	private static final String SYSTEM_USER_NAME = "system";
	private static final String SYSTEM_USER_ROLE = "System";

	/**
	 * @return the URL the JSON login is posted to (LoginFilter)
	 */
	public static String getLoginUrl() {
		return LOGIN_URL;
	}

	/**
	 * @return the URL of the second login (AltLoginFilter)
	 */
	public static String getAltLoginUrl() {
		return ALT_LOGIN_URL;
	}

	/**
	 * @return the prefix of the token in the authorization header
	 */
	public static String getBearerPrefix() {
		return BEARER_PREFIX;
	}

	/**
	 * @return the header that carries the bearer token
	 */
	public static String getAuthorizationHeader() {
		return AUTHORIZATION_HEADER;
	}

	/**
	 * @return the header the login writes the user name in
	 */
	public static String getUserNameHeader() {
		return USER_NAME_HEADER;
	}

	/**
	 * @return the header the login writes the role in
	 */
	public static String getRoleHeader() {
		return ROLE_HEADER;
	}

	/**
	 * @return the header a session is looked up by: the authorization header, whose token the
	 * login registers as the session
	 */
	public static String sessionHeader() {
		return AUTHORIZATION_HEADER;
	}

	/**
	 * @return the token header the browser may read (CORS): the authorization header
	 */
	public static String authTokenHeader() {
		return AUTHORIZATION_HEADER;
	}

	/**
	 * @return the user header the browser may read (CORS): the user name header
	 */
	public static String authUserHeader() {
		return USER_NAME_HEADER;
	}

	/**
	 * @return the third header the login writes and the browser may read (CORS): the role header
	 */
	public static String authRefreshHeader() {
		return ROLE_HEADER;
	}

	public static String getAdminRole() {
		return ADMIN_ROLE;
	}

	/**
	 * @return the supervisor role, which RoleAccessChecker treats like the administrator
	 */
	public static String getSuperAdminRole() {
		return SUPERVISOR_ROLE;
	}

	public static String getUserRole() {
		return USER_ROLE;
	}

	public static String getGuestRole() {
		return GUEST_ROLE;
	}

	public static String getAdminAuthority() {
		return ADMIN_ROLE;
	}

	public static String getSupervisorAuthority() {
		return SUPERVISOR_ROLE;
	}

	public static String getUserAuthority() {
		return USER_ROLE;
	}

	/**
	 * @return the name of the system account, whose password is the encryption key of
	 * DB_SYSTEM_PREFERENCE (UserDetailsLoader)
	 */
	public static String getSystemUserName() {
		return SYSTEM_USER_NAME;
	}

	public static String getSystemUserRole() {
		return SYSTEM_USER_ROLE;
	}
}
