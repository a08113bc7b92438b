package com.alroza.ppbe.core.logging;

/**
 * Text helpers for log and event messages.
 */
public enum LogAndMessagesHolder {
	LOGANDMESSAGES;

	/**
	 * @return the text with its first letter in upper case; null and "" as given
	 */
	public String toUpper(String value) {
		if (value == null || value.isEmpty()) {
			return value;
		}
		int first = value.codePointAt(0);
		return new StringBuilder(value.length())
				.appendCodePoint(Character.toUpperCase(first))
				.append(value, Character.charCount(first), value.length())
				.toString();
	}
}
