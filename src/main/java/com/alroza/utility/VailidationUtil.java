package com.alroza.utility;

import java.util.List;

/**
 * Checks input (e.g. SQL identifiers) against a white list.
 */
public class VailidationUtil {

	private VailidationUtil() {
	}

	public static boolean checkInputParameterInWhiteList(String input, List<String> whiteList) {
		if (input == null || whiteList == null) {
			return false;
		}
		return whiteList.contains(input);
	}
}
