package com.alroza.utility.awarer;

/**
 * An int holder that tells its awarer when the value changes.
 */
public class IntValue {

	protected int value;
	protected VaryAwarer awarer;

	public synchronized int value() {
		return value;
	}

	public synchronized void setValue(int newValue) {
		int oldValue = value;
		value = newValue;
		if (awarer != null && oldValue != newValue) {
			awarer.onChanged(oldValue, newValue);
		}
	}

	/**
	 * Sets the value without telling the awarer.
	 */
	public synchronized void setUnwareValue(int newValue) {
		value = newValue;
	}

	public synchronized void setAwarer(VaryAwarer awarer) {
		this.awarer = awarer;
	}
}
