package com.alroza.ppbe.core.team;

/**
 * Called at start on platforms other than AWS to clear stale MAC messages.
 * This build keeps no such messages, so there is nothing to clear and it does nothing.
 */
public class MacMessageCleaner {

	public static void clear() {
	}
}
