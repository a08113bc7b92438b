package com.alroza.utility.awarer;

/**
 * A long holder with an awarer; subclasses decide when to tell the awarer.
 */
public class LongValue {

	protected long value;
	protected VaryAwarer awarer;

	public synchronized long value() {
		return value;
	}

	public synchronized void setValue(long newValue) {
		value = newValue;
	}

	/**
	 * Sets the value without telling the awarer.
	 */
	public synchronized void setUnwareValue(long newValue) {
		value = newValue;
	}

	public synchronized void setAwarer(VaryAwarer awarer) {
		this.awarer = awarer;
	}
}
