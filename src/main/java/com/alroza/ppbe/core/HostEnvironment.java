package com.alroza.ppbe.core;

import java.net.InetAddress;
import java.net.NetworkInterface;

/**
 * Where the center runs behind another host address (a container or VM that devices reach
 * through its host): enabled when the environment variable PPBE_HOST_ADDRESS is set, which is then
 * the address used in place of the center's own local addresses.
 */
public class HostEnvironment {

	private static final String VARIABLE = "PPBE_HOST_ADDRESS";

	public static boolean isEnabled() {
		String value = System.getenv(VARIABLE);
		return value != null && !value.isEmpty();
	}

	public static String getHostAddress() {
		return System.getenv(VARIABLE);
	}

	/**
	 * @return true when address is a loopback address or one of this machine's interfaces
	 */
	public static boolean isLocalAddress(String address) {
		try {
			InetAddress a = InetAddress.getByName(address);
			return a.isLoopbackAddress() || a.isAnyLocalAddress() || NetworkInterface.getByInetAddress(a) != null;
		} catch (Exception e) {
			return false;
		}
	}
}
