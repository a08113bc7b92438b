package com.alroza.utility.awarer;

/**
 * Is told by an {@link IntValue} when its value changes.
 */
public interface VaryAwarer {

	/**
	 * Called after the value changed from oldValue to newValue; the result acknowledges the change.
	 */
	boolean onChanged(int oldValue, int newValue);

	void done();
}
