package com.alroza.ppbe.core.util;

import com.alroza.utility.Logger;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * Writes a password to a file, encrypted with an RSA public key
 * (RSA/ECB/PKCS1Padding of the UTF-8 password, written as upper-case hex text).
 */
public class PasswordFileUtil {

	/**
	 * @param path file to write, replaced if it exists
	 * @param password the password to store
	 * @param modulus RSA public key modulus in hex
	 * @param exponent RSA public key exponent in hex
	 */
	public static void writeEncrypted(String path, String password, String modulus, String exponent) {
		try {
			RSAPublicKeySpec keySpec = new RSAPublicKeySpec(new BigInteger(modulus, 16), new BigInteger(exponent, 16));
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			byte[] encrypted = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));

			StringBuilder hex = new StringBuilder(encrypted.length * 2);
			for (byte b : encrypted) {
				hex.append(String.format("%02X", b));
			}
			Files.write(new File(path).toPath(), hex.toString().getBytes(StandardCharsets.US_ASCII));
		} catch (Exception e) {
			Logger.println("Failed to write password file: " + path);
			Logger.println(e);
		}
	}
}
