package com.alroza.ppbe.core.connectioncheck;

/**
 * The outcome of one step of a connection check.
 */
public enum ConnectionCheckResultType {
	NOT_DO_YET,
	PASS,
	UNKONWN,
	FAULT,
	CANCELED
}
