package com.alroza.utility;

/**
 * Cleans a file name received from a user so that it cannot leave its directory.
 */
public class CleanPathUtil {

	/**
	 * @return the last part of the path, without directory parts, ".." or control characters;
	 * null for null
	 */
	public static String cleanString(String name) {
		if (name == null) {
			return null;
		}
		String s = name.replace('\\', '/');
		int slash = s.lastIndexOf('/');
		if (slash >= 0) {
			s = s.substring(slash + 1);
		}
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c >= 0x20 && c != 0x7f && c != ':') {
				b.append(c);
			}
		}
		s = b.toString();
		while (s.contains("..")) {
			s = s.replace("..", "");
		}
		return s;
	}
}
