package com.alroza.ppbe.core.explore;

/**
 * One discovery run: whether it repeats, whether it only reports new devices, and its config.
 */
public class ExploreTask {

	private final boolean repeat;
	private final boolean newOnly;
	private final ExploreConfig config;

	public ExploreTask(boolean repeat, boolean newOnly, ExploreConfig config) {
		this.repeat = repeat;
		this.newOnly = newOnly;
		this.config = config;
	}

	boolean isRepeat() {
		return repeat;
	}

	boolean isNewOnly() {
		return newOnly;
	}

	ExploreConfig getConfig() {
		return config;
	}
}
