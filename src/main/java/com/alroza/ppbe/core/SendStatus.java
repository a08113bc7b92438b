package com.alroza.ppbe.core;

/**
 * Result of the last test send of a notification channel, as the web shows it.
 */
public enum SendStatus {
	/**
	 * NONE means no test send of the channel has a result yet.
	 */
	NONE,
	SENT,
	DENIED,
	FAILED,
	SERVICE_DISABLED
}
