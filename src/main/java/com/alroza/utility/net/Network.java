package com.alroza.utility.net;

import com.alroza.utility.Logger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * UDP datagrams to the network: unicast to one address, or broadcast on every active interface.
 */
public class Network {

	/**
	 * Sends data to address:port, then waits pauseMillis so that a burst of sends is paced.
	 */
	public static NetworkApiResult send(String address, int port, byte[] data, long pauseMillis) {
		NetworkApiResult result;
		try (DatagramSocket socket = new DatagramSocket()) {
			InetAddress target = InetAddress.getByName(address);
			socket.send(new DatagramPacket(data, data.length, target, port));
			result = new NetworkApiResult(true, null);
		} catch (Exception e) {
			Logger.println(4, "Network.send to " + address + ":" + port + " failed: " + e.getMessage());
			result = new NetworkApiResult(false, String.valueOf(e.getMessage()));
		}
		if (pauseMillis > 0) {
			try {
				Thread.sleep(pauseMillis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return result;
	}

	/**
	 * Broadcasts data to port on the limited broadcast address and the broadcast address of each
	 * active IPv4 interface.
	 */
	public static NetworkApiResult broadcast(int port, byte[] data) {
		Set<InetAddress> targets = new LinkedHashSet<InetAddress>();
		String error = null;
		try {
			targets.add(InetAddress.getByName("255.255.255.255"));
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
					if (ia.getBroadcast() != null) {
						targets.add(ia.getBroadcast());
					}
				}
			}
		} catch (Exception e) {
			error = String.valueOf(e.getMessage());
		}
		boolean sent = false;
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.setBroadcast(true);
			for (InetAddress target : targets) {
				try {
					socket.send(new DatagramPacket(data, data.length, target, port));
					sent = true;
				} catch (Exception e) {
					Logger.println(4, "Network.broadcast to " + target.getHostAddress() + ":" + port + " failed: " + e.getMessage());
					error = String.valueOf(e.getMessage());
				}
			}
		} catch (Exception e) {
			Logger.println(4, "Network.broadcast failed: " + e.getMessage());
			error = String.valueOf(e.getMessage());
		}
		return new NetworkApiResult(sent, sent ? null : error);
	}
}
