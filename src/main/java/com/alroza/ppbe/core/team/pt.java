package com.alroza.ppbe.core.team;

/**
 * Fixed secrets of the product, looked up by index.
 * <ul>
 * <li>0 / 1: current cipher key / IV (DESede: the key is cut to 24 characters, the IV to 8)</li>
 * <li>2 / 3: legacy cipher key / IV, only used to read data written with the old key</li>
 * <li>7: database user</li>
 * <li>8: default database password (databases not yet secured)</li>
 * <li>9: secure database password</li>
 * <li>10: default keystore password (./cert/keystore)</li>
 * </ul>
 * Any other index gives null.
 */
public class pt {

	public static String getSData(int index) {
		switch (index) {
			case 0:
				return "lbpiNYVHhdwPYmBKJ613NtaP";
			case 1:
				return "dLG3Knn7";
			case 2:
				return "aVpCX4i6pM9iZdJFOgHMEpjW";
			case 3:
				return "Tg5vEpgP";
			case 7:
				return "PPBE";
			case 8:
				return "Z66CXWvpgpWfCsS109gO";
			case 9:
				return "TMMcjZT04PhQW2JjTcyt";
			case 10:
				return "zg9FhqcDRnQgCU6z1g4Q";
			default:
				return null;
		}
	}
}
