package com.alroza.ppbe.core.notify;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The channels by recipient type.
 */
public class Channels {

	private final Map<Integer, Channel> channels = new ConcurrentHashMap<>();

	public void put(int type, Channel channel) {
		channels.put(type, channel);
	}

	/**
	 * @return the channel of the type, null when there is none
	 */
	public Channel getChannel(int type) {
		return channels.get(type);
	}
}
