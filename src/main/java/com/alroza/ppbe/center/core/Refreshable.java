/*
 * Declares one refresh method, with no arguments and no result, for implementers to provide.
 */
package com.alroza.ppbe.center.core;

public interface Refreshable {
	
	void refresh();
}
