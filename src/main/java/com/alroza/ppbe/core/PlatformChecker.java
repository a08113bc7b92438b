package com.alroza.ppbe.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Tells whether the program runs on an AWS EC2 instance.
 * Xen based instances have a /sys/hypervisor/uuid starting with "ec2",
 * Nitro based ones report "Amazon EC2" in /sys/devices/virtual/dmi/id/sys_vendor.
 */
public class PlatformChecker {

	private static final PlatformChecker instance = new PlatformChecker();

	private final boolean aws;

	private PlatformChecker() {
		aws = readFirstLine("/sys/hypervisor/uuid").toLowerCase().startsWith("ec2")
				|| readFirstLine("/sys/devices/virtual/dmi/id/sys_vendor").startsWith("Amazon EC2");
	}

	public static PlatformChecker getInstance() {
		return instance;
	}

	public boolean isAws() {
		return aws;
	}

	private static String readFirstLine(String path) {
		File file = new File(path);
		if (!file.canRead()) {
			return "";
		}
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line = reader.readLine();
			return line == null ? "" : line.trim();
		} catch (IOException e) {
			return "";
		}
	}
}
