package com.alroza.ppbe.core;

import com.alroza.ppbe.core.team.pt;

/**
 * Keys of the DESede cipher (CipherUtil) and the database and keystore credentials.
 *
 * All current key/IV getters give the same pair (pt 0/1). They have to: user records are looked up
 * by their encrypted name, and that name is encrypted with getKey/getIv, getPrimaryKey/getSecondaryKey,
 * getEncryptionKey/getEncryptionIv and mainKey/mainSalt in different places, while stored secrets are
 * written with one pair and read with another. legacyKey/legacySalt (pt 2/3) only read data written
 * with the old key, which is then written again with the current pair.
 */
public class CryptoKeys {

	public static String mainKey() {
		return pt.getSData(0);
	}

	public static String mainSalt() {
		return pt.getSData(1);
	}

	public static String getKey() {
		return pt.getSData(0);
	}

	public static String getIv() {
		return pt.getSData(1);
	}

	public static String getSecretKey() {
		return pt.getSData(0);
	}

	public static String getSecretIv() {
		return pt.getSData(1);
	}

	public static String getCipherKey() {
		return pt.getSData(0);
	}

	public static String getCipherSalt() {
		return pt.getSData(1);
	}

	public static String getCipherIv() {
		return pt.getSData(1);
	}

	public static String getEncryptionKey() {
		return pt.getSData(0);
	}

	public static String getEncryptionIv() {
		return pt.getSData(1);
	}

	public static String getPrimaryKey() {
		return pt.getSData(0);
	}

	public static String getSecondaryKey() {
		return pt.getSData(1);
	}

	// key of PasswordCipher.transform in DbUser (used as key and IV)
	public static String userKey() {
		return pt.getSData(0);
	}

	public static String legacyKey() {
		return pt.getSData(2);
	}

	public static String legacySalt() {
		return pt.getSData(3);
	}

	// same as SecurityKeys.getDatabaseUser()
	public static String getDbUserName() {
		return pt.getSData(7);
	}

	// same as SecurityKeys.getSecureDatabasePassword(): the start has secured the database before it is used
	public static String getDbPassword() {
		return pt.getSData(9);
	}

	public static String getDefaultKeyStorePassword() {
		return pt.getSData(10);
	}
}
