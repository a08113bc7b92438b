package com.alroza.ppbe.core.notify;

/**
 * The HTTP method of an SMS provider.
 */
public enum HttpMethod2 {
	GET,
	POST
}
