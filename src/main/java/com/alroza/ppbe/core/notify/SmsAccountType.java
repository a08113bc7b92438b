package com.alroza.ppbe.core.notify;

/**
 * The kind of Clickatell account: the legacy HTTP API (before 2016-11, POST
 * with user, password and API id) or the platform API (after, a URL with the
 * API key); UNKNOWN for other providers.
 */
public enum SmsAccountType {
	ACCOUNT_BEFORE_201611,
	ACCOUNT_AFTER_201611,
	UNKNOWN
}
