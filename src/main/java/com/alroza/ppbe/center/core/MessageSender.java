/*
 * Sends a named payload to a list of client addresses. The body of send is empty, so calls have no
 * effect.
 */
package com.alroza.ppbe.center.core;

import java.util.List;

public class MessageSender {

	public void send(List<String> clientAddresses, String name, Object data) {
	}
}
