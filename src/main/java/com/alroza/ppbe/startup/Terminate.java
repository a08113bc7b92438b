/*
 * Wraps native ppbedc calls; the library loads when the class initialises.
 */
package com.alroza.ppbe.startup;

public class Terminate {
	
	static {
		System.loadLibrary("ppbedc");
	}
	
	public native void listen();
	public native void finish();
}
