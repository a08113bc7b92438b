package com.alroza.ppbe.core;

import com.alroza.ppbe.core.team.pt;

/**
 * Keys used when the database is set up or secured at start (DatabaseStartupListener).
 *
 * The "private key" and "public key" factors are handed to CipherUtil as DESede key and IV:
 * the private pair is the legacy pair, which stored secrets are decrypted with, the public pair
 * is the current pair (CryptoKeys.mainKey/mainSalt), which they are encrypted with again.
 * The file key is an RSA public key (modulus and exponent in hex) for PasswordFileUtil.
 */
public class SecurityKeys {

	private static final String FILE_KEY_MODULUS =
			"BB48A541632296460DA567B60933FD7862EBA261B585D61600BA9EB6C7BA8D59"
			+ "644103887B8879A7D110732EC86865119D0E258FB36A01AD2A70DCB14DB9002C"
			+ "3DA59FFD8C4536F9970F64EB45008BAA00FCB71DA750EE30C2F3D8F3B6EB6EEA"
			+ "1981FA5313AEBD7BFAF33A6EDB78F9543D4A3F89D8ACD843F39B7E278F501FA5"
			+ "9CDCAC7B88BEF848EB5414938E346CA670C21ADA13C76C7A5057AB3B2F44ED0C"
			+ "08CE8A2F4F832EC5A082D3A413A953C2992C701EEF3C9ACC9AD4452189F7C6F4"
			+ "4DFF951999E4032FAE6760F7D46C2E4448BD9C6ED1447267F30F5DFF487E886C"
			+ "9ED858427171CD7EA601C7DD7603889232247EC315360BB9CD239D70E14C17B7";
	private static final String FILE_KEY_EXPONENT = "10001";

	public static String getDatabaseUser() {
		return pt.getSData(7);
	}

	public static String getDefaultDatabasePassword() {
		return pt.getSData(8);
	}

	public static String getSecureDatabasePassword() {
		return pt.getSData(9);
	}

	public static String getPrivateKeyModulus() {
		return pt.getSData(2);
	}

	public static String getPrivateKeyExponent() {
		return pt.getSData(3);
	}

	public static String getPublicKeyModulus() {
		return pt.getSData(0);
	}

	public static String getPublicKeyExponent() {
		return pt.getSData(1);
	}

	public static String getFileKeyModulus() {
		return FILE_KEY_MODULUS;
	}

	public static String getFileKeyExponent() {
		return FILE_KEY_EXPONENT;
	}
}
