package com.alroza.utility.awarer;

/**
 * A String holder with an awarer; subclasses decide when to tell the awarer.
 */
public class StringValue {

	protected String value;
	protected VaryAwarer awarer;

	public synchronized String value() {
		return value;
	}

	public synchronized void setValue(String newValue) {
		value = newValue;
	}

	/**
	 * Sets the value without telling the awarer.
	 */
	public synchronized void setUnwareValue(String newValue) {
		value = newValue;
	}

	public synchronized void setAwarer(VaryAwarer awarer) {
		this.awarer = awarer;
	}
}
