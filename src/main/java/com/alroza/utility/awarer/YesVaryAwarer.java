package com.alroza.utility.awarer;

/**
 * A {@link VaryAwarer} that acknowledges every change and needs no clean-up; subclasses override what they need.
 */
public abstract class YesVaryAwarer implements VaryAwarer {

	@Override
	public boolean onChanged(int oldValue, int newValue) {
		return true;
	}

	@Override
	public void done() {
	}
}
