package com.alroza.ppbe.core.team;

/**
 * What a refused registration answer says: AUTH_FAIL the device could not check the center's
 * token (another encryption key), HTTP_ERROR it answered on TCP 3052 with another error.
 */
public enum RegisterResponseAnalysis {
	AUTH_FAIL,
	/**
	 * Needs an answer from the device; an unreachable device is neither value.
	 */
	HTTP_ERROR
}
