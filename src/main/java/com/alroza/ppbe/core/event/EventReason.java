package com.alroza.ppbe.core.event;

/**
 * Why an operation failed.
 * <p>
 * The ordinal is stored: DB_SYSTEM_LOG.ERRORID and DB_DETAIL_LOG.ERRORID.
 * Keep the order.
 */
public enum EventReason {
	UNKNOWN,
	NOT_EXIST,
	DUPLICATE,
	NOT_EXECUTE,
	UPS_MAX_LIMIT,
	PDU_MAX_LIMIT,
	ABORT,
	TIMEOUT,
	UNTOUCH
}
