package com.alroza.utility.awarer;

/**
 * A Float holder with an awarer; subclasses decide when to tell the awarer.
 */
public class FloatValue {

	protected Float value;
	protected VaryAwarer awarer;

	public synchronized Float value() {
		return value;
	}

	public synchronized void setValue(Float newValue) {
		value = newValue;
	}

	/**
	 * Sets the value without telling the awarer.
	 */
	public synchronized void setUnwareValue(Float newValue) {
		value = newValue;
	}

	public synchronized void setAwarer(VaryAwarer awarer) {
		this.awarer = awarer;
	}
}
