package com.alroza.ppbe.core;

/**
 * Switches read from ./config.properties at start.
 */
public class SystemFlags {

	// config.properties: enable_relay_publish=true
	public static boolean enableRelayPublish = false;
}
