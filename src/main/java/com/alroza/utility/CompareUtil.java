/*
 * Returns only -1, 0 or 1; null counts as an empty string, and the shorter version is padded with
 * "0" parts, so "4.12" equals "4.12.0".
 */
package com.alroza.utility;

/**
 * Compares dotted version strings ("4.12.2") part by part, numerically where both parts are numbers.
 */
public class CompareUtil {

	public static int compareVersion(String v1, String v2) {
		if (v1 == null) v1 = "";
		if (v2 == null) v2 = "";
		String[] a = v1.trim().split("[.\\-_ ]");
		String[] b = v2.trim().split("[.\\-_ ]");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			String x = i < a.length ? a[i] : "0";
			String y = i < b.length ? b[i] : "0";
			int c;
			// BigInteger avoids overflow on long digit runs; any non-numeric part compares as
			// text, so "10" sorts before "9a".
			if (x.matches("\\d+") && y.matches("\\d+")) {
				c = new java.math.BigInteger(x).compareTo(new java.math.BigInteger(y));
			} else {
				c = x.compareToIgnoreCase(y);
			}
			if (c != 0) {
				return c < 0 ? -1 : 1;
			}
		}
		return 0;
	}
}
