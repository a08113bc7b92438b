package com.alroza.ppbe.core.util;

/**
 * Checks names typed by users and cleans strings that are handed to a shell (PowerShell
 * commands, script environments).
 */
public class NameValidator {

	private static final int MAX_NAME_LENGTH = 64;

	/**
	 * A name is valid when it is not blank, at most 64 characters long and holds no control
	 * characters nor any of &lt; &gt; " ' ` ; | &amp; $ \ /
	 */
	public static boolean isValidName(String name) {
		if (name == null || name.trim().isEmpty() || name.length() > MAX_NAME_LENGTH) {
			return false;
		}
		for (char c : name.toCharArray()) {
			if (Character.isISOControl(c) || "<>\"'`;|&$\\/".indexOf(c) >= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the text without control characters (line breaks included) and without the
	 * typographic single quotes that PowerShell takes for the quote character; null for null
	 */
	public static String sanitize(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder b = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			if (Character.isISOControl(c)
					|| c == '\u2018' || c == '\u2019' || c == '\u201A' || c == '\u201B') {
				continue;
			}
			b.append(c);
		}
		return b.toString();
	}
}
