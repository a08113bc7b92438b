package com.alroza.ppbe.core;

import com.alroza.utility.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Dummy devices for trying the center without hardware: DbDeviceService.initDefaultData stores an
 * RMC device named DUMMY_&lt;address&gt; for each dummy address that is not stored yet.
 *
 * Off unless ./config.properties turns it on:
 * <pre>
 * enable_dummy_data=true
 * dummy_addresses=192.168.1.100,192.168.1.101
 * </pre>
 */
public class DefaultDeviceSettings {

	private static final String CONFIG_FILE = "config.properties";
	private static final String ENABLE_KEY = "enable_dummy_data";
	private static final String ADDRESSES_KEY = "dummy_addresses";

	public static boolean isDummyDataEnabled() {
		return "true".equalsIgnoreCase(loadConfig().getProperty(ENABLE_KEY, "").trim());
	}

	/**
	 * @return the dummy addresses, empty when none are set
	 */
	public static List<String> getDummyAddresses() {
		List<String> addresses = new ArrayList<>();
		for (String address : loadConfig().getProperty(ADDRESSES_KEY, "").split(",")) {
			String trimmed = address.trim();
			if (!trimmed.isEmpty()) {
				addresses.add(trimmed);
			}
		}
		return addresses;
	}

	private static Properties loadConfig() {
		Properties properties = new Properties();
		File file = new File(CONFIG_FILE);
		if (file.exists()) {
			try (InputStream input = new FileInputStream(file)) {
				properties.load(input);
			} catch (IOException e) {
				Logger.println(e);
			}
		}
		return properties;
	}
}
