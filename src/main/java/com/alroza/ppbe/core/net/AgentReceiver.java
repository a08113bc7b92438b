package com.alroza.ppbe.core.net;

import com.alroza.utility.Logger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens on UDP 3052 (all interfaces) for the ppbe datagrams of agents and clients (the answers
 * to the center's probe) and hands each one, as UTF-8 text with its sender's address, to every
 * DatagramListener. Decrypting and parsing the ppbe content is the listeners' part.
 */
public class AgentReceiver {

	private static final int PORT = 3052;

	private final List<DatagramListener> listeners = new CopyOnWriteArrayList<DatagramListener>();
	private volatile DatagramSocket socket = null;

	public void addListener(DatagramListener listener) {
		listeners.add(listener);
	}

	public synchronized void start() {
		if (socket != null) {
			return;
		}
		try {
			// shared with a device bound to one of this machine's addresses (the stand-ins on 127.0.0.x)
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.bind(new java.net.InetSocketAddress(PORT));
		} catch (SocketException e) {
			Logger.println(4, "AgentReceiver: cannot listen on UDP " + PORT + ": " + e.getMessage());
			return;
		}
		final DatagramSocket s = socket;
		Thread t = new Thread(() -> receive(s), "AgentReceiver");
		t.setDaemon(true);
		t.start();
	}

	public synchronized void stop() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	private void receive(DatagramSocket s) {
		byte[] buffer = new byte[65535];
		while (!s.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				s.receive(packet);
				String content = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8);
				String ip = packet.getAddress().getHostAddress();
				for (DatagramListener listener : listeners) {
					try {
						listener.handleDatagram(content, ip);
					} catch (Exception e) {
						Logger.println(e);
					}
				}
			} catch (Exception e) {
				if (!s.isClosed()) {
					Logger.println(e);
				}
			}
		}
	}
}
