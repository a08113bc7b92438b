package com.alroza.ppbe.core;

/**
 * Settings and state of the core that the web and the database layer read.
 */
public class CoreState {

	// the most devices the center manages (DeviceRegisterManager refuses more than 10000 too)
	public static final int MAX_DEVICE_AMOUNT = 10000;

	// folders of the system backups, under the working directory (then <module>/)
	public static String autoBackupFolder = "autoBackup";
	/**
	 * Not final: both folder names can be reassigned at run time, so read them when they are used.
	 */
	public static String manualBackupFolder = "manualBackup";

	// ms to wait before a restart, so the answer to the request that asked for it goes out first
	public static Integer restartDelay = 3000;

	// node quantity of the last activated licence; 0 until one is activated
	public static Integer nodeQty = 0;
}
