package com.alroza.utility.awarer;

/**
 * A boolean holder with an awarer; subclasses decide when to tell the awarer.
 */
public class BoolValue {

	protected boolean value;
	protected VaryAwarer awarer;

	public synchronized boolean value() {
		return value;
	}

	public synchronized void setValue(boolean newValue) {
		value = newValue;
	}

	public synchronized void setAwarer(VaryAwarer awarer) {
		this.awarer = awarer;
	}
}
