/*
 * Checks that the encryption helper turns one plain text into one ciphertext for each of the key
 * accessor pairs shown here. It also checks that decryption gives null under another key or on
 * non-hex input, and that the database credentials in the two key holders match.
 */
package com.alroza.ppbe.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alroza.ppbe.core.CryptoKeys;
import com.alroza.ppbe.core.SecurityKeys;

import org.junit.jupiter.api.Test;

class CipherUtilTest {

	// users are looked up by their encrypted name: the login, the filters, the account screen and DbUser must agree
	@Test
	void userNameEncryptsToOneValueEveryWay() {
		// The value from the login's key pair is the reference, so a change to any single accessor
		// pair makes its own assertion fail.
		String login = CipherUtil.encrypt(CryptoKeys.getKey(), CryptoKeys.getIv(), "admin");
		assertEquals(login, CipherUtil.encryptWithKeys(CryptoKeys.getPrimaryKey(), CryptoKeys.getSecondaryKey(), "admin"));
		assertEquals(login, CipherUtil.encrypt(CryptoKeys.getEncryptionKey(), CryptoKeys.getEncryptionIv(), "admin"));
		assertEquals(login, CipherUtil.encrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), "admin"));
		assertEquals("admin", CipherUtil.decrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), login));
	}

	@Test
	void otherKeyOrPlainTextDoesNotDecrypt() {
		String legacy = CipherUtil.encrypt(CryptoKeys.legacyKey(), CryptoKeys.legacySalt(), "secret");
		// Text encrypted under the legacy pair must decrypt to null rather than to wrong text
		// under the main pair; the next check shows that the ciphertext is valid for its own pair,
		// so the null comes from the key mismatch.
		assertNull(CipherUtil.decrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), legacy));
		assertTrue(CipherUtil.isEncryptedWith(CryptoKeys.legacyKey(), CryptoKeys.legacySalt(), legacy));
		// Input that is not hex also gives null, not an exception.
		assertNull(CipherUtil.decrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), "not hex"));
	}

	@Test
	void databaseCredentialsOfTheSpringDataSourceOpenTheSecuredDatabase() {
		assertEquals(SecurityKeys.getDatabaseUser(), CryptoKeys.getDbUserName());
		assertEquals(SecurityKeys.getSecureDatabasePassword(), CryptoKeys.getDbPassword());
	}
}
