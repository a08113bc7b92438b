package com.alroza.ppbe.core.util;

import com.alroza.ppbe.core.CryptoKeys;

/**
 * Reads values the front end sends encrypted (user name and password at login and in the
 * accounts, the e-mail password): CipherUtil cipher text of the given key and IV.
 *
 * DbUser stores transform(userKey, userKey, value) when it gives a value and the value itself
 * otherwise, so a user sent encrypted and the same user sent plain are stored alike: as
 * CipherUtil.encrypt(mainKey, mainSalt, plain name), the key users are looked up by.
 */
public class PasswordCipher {

	/**
	 * @return the plain text of a cipher text of this key and IV, "" for "", null when text is
	 * null; for a plain value null with the center's own key (CryptoKeys.userKey), and with any
	 * other key (the front end's random string of assets/rnd) its cipher text, which that key reads back
	 */
	public static String transform(String key, String iv, String text) {
		String plain = CipherUtil.decrypt(key, iv, text);
		// Text that does not decrypt under a front-end key is encrypted with that key. That way
		// DbUser stores a value sent plain the same as one sent encrypted. Under userKey it stays
		// null.
		if (plain == null && text != null && !CryptoKeys.userKey().equals(key)) {
			return CipherUtil.encrypt(key, iv, text);
		}
		return plain;
	}

	/**
	 * @return the plain text of a cipher text of this key and IV, otherwise text as given
	 */
	public static String decrypt(String key, String iv, String text) {
		String plain = CipherUtil.decrypt(key, iv, text);
		if (plain == null) {
			// Text that does not decrypt is returned unchanged, so plain values pass through.
			return text;
		}
		return plain;
	}
}
