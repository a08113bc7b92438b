package com.alroza.ppbe.core;

/**
 * Values the whole center shares: its identity and the licensed node quantity.
 */
public class GlobalInfo {

	// node quantity without a verified licence: the center's own limit
	public static final int defaultNodeQty = CoreState.MAX_DEVICE_AMOUNT;

	public static volatile String systemUid = "";

	public static volatile String computerUuid = "";

	public static volatile int licensedNodeQty = defaultNodeQty;
}
