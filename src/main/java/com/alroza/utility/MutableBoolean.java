package com.alroza.utility;

/**
 * A boolean holder, also used as a lock and monitor by its owners.
 */
public class MutableBoolean {

	public boolean value;
}
