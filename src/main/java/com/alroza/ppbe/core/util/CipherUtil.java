package com.alroza.ppbe.core.util;

import com.alroza.utility.Logger;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DESede/CBC/PKCS5Padding with a fixed key and IV (the key is cut to 24 characters, the IV to 8),
 * text in UTF-8, cipher text as upper-case hex. Encryption is deterministic: one text gives
 * one cipher text, so encrypted values can be looked up.
 */
public class CipherUtil {

	private static final String TRANSFORMATION = "DESede/CBC/PKCS5Padding";

	private static final Pattern IPV4 = Pattern.compile(
			"((25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])\\.){3}(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])");

	/**
	 * @return the hex cipher text, null when text is null or encryption fails
	 */
	public static String encrypt(String key, String iv, String text) {
		if (text == null) {
			return null;
		}
		try {
			Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, key, iv);
			return toHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			Logger.println(e);
		}
		return null;
	}

	/**
	 * Same as encrypt(key, iv, text).
	 */
	public static String encryptWithKeys(String key, String iv, String text) {
		return encrypt(key, iv, text);
	}

	/**
	 * @return the text, "" for "", null when text is null or is no cipher text of this key and IV
	 */
	public static String decrypt(String key, String iv, String text) {
		if (text == null) {
			return null;
		}
		if (text.isEmpty()) {
			return "";
		}
		byte[] data = fromHex(text);
		if (data == null) {
			return null;
		}
		try {
			Cipher cipher = createCipher(Cipher.DECRYPT_MODE, key, iv);
			byte[] plain = cipher.doFinal(data);
			return StandardCharsets.UTF_8.newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(plain))
					.toString();
		} catch (GeneralSecurityException | CharacterCodingException e) {
			// not a cipher text of this key and IV
		}
		return null;
	}

	/**
	 * @return true when text is a non-empty cipher text that this key and IV decrypt
	 */
	public static boolean isEncryptedWith(String key, String iv, String text) {
		if (text == null || text.isEmpty()) {
			return false;
		}
		return decrypt(key, iv, text) != null;
	}

	/**
	 * Same as isEncryptedWith(key, iv, text).
	 */
	public static boolean isEncrypted(String key, String iv, String text) {
		return isEncryptedWith(key, iv, text);
	}

	/**
	 * @return true for a dotted IPv4 address such as 192.168.1.10
	 */
	public static boolean isValidIp(String ip) {
		if (ip == null) {
			return false;
		}
		return IPV4.matcher(ip).matches();
	}

	private static Cipher createCipher(int mode, String key, String iv) throws GeneralSecurityException {
		if (key == null || iv == null) {
			throw new GeneralSecurityException("missing key or IV");
		}
		String keyText = key.length() > 24 ? key.substring(0, 24) : key;
		String ivText = iv.length() > 8 ? iv.substring(0, 8) : iv;

		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
		SecretKey secretKey = keyFactory.generateSecret(new DESedeKeySpec(keyText.getBytes(StandardCharsets.UTF_8)));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, secretKey, new IvParameterSpec(ivText.getBytes(StandardCharsets.UTF_8)));
		return cipher;
	}

	private static String toHex(byte[] data) {
		StringBuilder builder = new StringBuilder(data.length * 2);
		for (byte b : data) {
			builder.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
			builder.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
		}
		return builder.toString();
	}

	// null when text is no hex
	private static byte[] fromHex(String text) {
		if (text.length() % 2 != 0) {
			return null;
		}
		byte[] data = new byte[text.length() / 2];
		for (int i = 0; i < text.length(); i += 2) {
			int high = Character.digit(text.charAt(i), 16);
			int low = Character.digit(text.charAt(i + 1), 16);
			if (high < 0 || low < 0) {
				return null;
			}
			data[i / 2] = (byte) ((high << 4) + low);
		}
		return data;
	}
}
