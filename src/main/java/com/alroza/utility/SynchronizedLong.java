package com.alroza.utility;

/**
 * A long shared between threads; holders also synchronize on it.
 */
public class SynchronizedLong {

	private long value;

	public SynchronizedLong(long value) {
		this.value = value;
	}

	public synchronized long getValue() {
		return value;
	}
}
