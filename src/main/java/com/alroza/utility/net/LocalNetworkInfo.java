/*
 * One shared instance answers questions about this host's addresses by reading the live interface
 * list at each call. Only getLocalhostIpContent keeps a result, in localHostIp, which a user-fixed
 * address can pin; only the two IP fields are guarded by the instance lock.
 */
package com.alroza.utility.net;

import com.alroza.utility.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The addresses of this host, read through java.net.NetworkInterface.
 * The host IP is the one fixed by the user, else the first IPv4 address of an active interface.
 */
public class LocalNetworkInfo {

	private static final LocalNetworkInfo INSTANCE = new LocalNetworkInfo();

	/**
	 * Holds the user-set address or the last one found; the search overwrites it whenever
	 * fixHostIp is false.
	 */
	private InetAddress localHostIp;
	private boolean fixHostIp;

	private LocalNetworkInfo() {
	}

	public static LocalNetworkInfo getInstance() {
		return INSTANCE;
	}

	public synchronized void setLocalHostIp(InetAddress localHostIp) {
		this.localHostIp = localHostIp;
	}

	public synchronized void setFixHostIp(boolean fixHostIp) {
		this.fixHostIp = fixHostIp;
	}

	/**
	 * The host IP as text, e.g. "192.168.1.10".
	 */
	public synchronized String getLocalhostIpContent() {
		// Without a fixed IP each call searches again, so interface changes show up at the next
		// call; fixHostIp with no address set also searches.
		if (!fixHostIp || localHostIp == null) {
			localHostIp = findHostIp();
		}
		return localHostIp.getHostAddress();
	}

	/**
	 * The MAC address (upper case, "-" separated) of the interface holding ip, "" if that interface has none,
	 * null if ip is not an address of this host.
	 */
	public String getMacAddress(String ip) {
		if (ip == null || ip.isEmpty()) {
			return null;
		}
		try {
			// getByName parses a literal IP directly but looks up a host name; getByInetAddress
			// gives null when no local interface holds the address.
			NetworkInterface networkInterface = NetworkInterface.getByInetAddress(InetAddress.getByName(ip));
			if (networkInterface == null) {
				return null;
			}
			return formatMac(networkInterface.getHardwareAddress());
		} catch (UnknownHostException | SocketException e) {
			return null;
		}
	}

	/**
	 * Every IPv4 address of the active, non-loopback interfaces.
	 */
	public List<NetInterface> getNetworkInfos() {
		List<NetInterface> infos = new ArrayList<NetInterface>();
		for (NetworkInterface networkInterface : activeInterfaces()) {
			try {
				// One MAC per interface, shared by all its IPv4 entries; a SocketException skips
				// only that interface.
				String mac = formatMac(networkInterface.getHardwareAddress());
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (address instanceof Inet4Address) {
						infos.add(new NetInterface(networkInterface.getDisplayName(), address.getHostAddress(), mac));
					}
				}
			} catch (SocketException e) {
				Logger.println(e);
			}
		}
		return infos;
	}

	private InetAddress findHostIp() {
		InetAddress fallback = null;
		for (NetworkInterface networkInterface : activeInterfaces()) {
			for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
				if (address instanceof Inet4Address) {
					// The first site-local IPv4 address (10/8, 172.16/12 or 192.168/16) wins at
					// once; any other IPv4, e.g. link-local 169.254.x.x, is only kept as the first
					// fallback.
					if (address.isSiteLocalAddress()) {
						return address;
					}
					if (fallback == null) {
						fallback = address;
					}
				}
			}
		}
		if (fallback != null) {
			return fallback;
		}
		// With no IPv4 on an active interface, the host name lookup is tried and then loopback, so
		// the result is never null and getLocalhostIpContent needs no null check.
		try {
			return InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			return InetAddress.getLoopbackAddress();
		}
	}

	private List<NetworkInterface> activeInterfaces() {
		List<NetworkInterface> active = new ArrayList<NetworkInterface>();
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Order follows NetworkInterface.getNetworkInterfaces, so which address counts as
				// first depends on the system's list.
				if (networkInterface.isUp() && !networkInterface.isLoopback()) {
					active.add(networkInterface);
				}
			}
		} catch (SocketException e) {
			// A failed enumeration yields an empty list, sending findHostIp to its fallbacks and
			// getNetworkInfos to an empty result.
			Logger.println(e);
		}
		return active;
	}

	private static String formatMac(byte[] hardwareAddress) {
		if (hardwareAddress == null) {
			return "";
		}
		StringBuilder mac = new StringBuilder();
		for (byte b : hardwareAddress) {
			if (mac.length() > 0) {
				mac.append('-');
			}
			// %02X keeps leading zeros and prints the signed byte unsigned: byte -1 gives FF and
			// 10 gives 0A, so {0, 26} becomes "00-1A".
			mac.append(String.format("%02X", b));
		}
		return mac.toString();
	}
}
