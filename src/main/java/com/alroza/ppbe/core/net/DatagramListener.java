package com.alroza.ppbe.core.net;

/**
 * Receives the datagrams that reach the center's UDP port 3052 (AgentReceiver).
 */
public interface DatagramListener {

	/**
	 * @param content the datagram as UTF-8 text
	 * @param ip the sender's address
	 */
	void handleDatagram(String content, String ip);
}
