package com.alroza.ppbe.core.notify;

/**
 * How SMS messages reach the provider: by e-mail or by HTTP.
 */
public enum SmsProtocol {
	SMTP,
	HTTP
}
