package com.alroza.ppbe.core.snmp.demand;

/**
 * The SNMP credentials a demand is sent with: one stored SNMP setting (DB_SNMP_SETTINGS),
 * looked up by its id (center.core.SnmpSettingAccess).
 *
 * The nested enums are also the types of the SNMP columns of DB_SYSTEM_PREFERENCE (stored by
 * ordinal). DB_SNMP_SETTINGS stores the protocols as Integer codes: AuthProtocol.getValue and
 * PrivacyProtocol.getValue convert between the two (the code is the ordinal).
 */
public interface DemandType {

	/**
	 * The SNMP version a device is asked with.
	 */
	enum DemandTypeKind {
		V1,
		V3
	}

	/**
	 * The SNMP version of a setting; AUTO accepts either.
	 */
	enum SnmpVersion {
		V1,
		V3,
		AUTO
	}

	enum SecurityLevel {
		NOAUTH_NOPRIV,
		AUTH_NOPRIV,
		AUTH_PRIV
	}

	enum AuthProtocol {
		NONE,
		MD5,
		SHA;

		/**
		 * @return the protocol of a stored code, NONE for null or an unknown code
		 */
		public static AuthProtocol getValue(Integer value) {
			if (value == null || value < 0 || value >= values().length) {
				return NONE;
			}
			return values()[value];
		}

		/**
		 * @return the code stored for the protocol, null for null
		 */
		public static Integer getValue(AuthProtocol protocol) {
			if (protocol == null) {
				return null;
			}
			return protocol.ordinal();
		}
	}

	enum PrivacyProtocol {
		NONE,
		DES,
		AES;

		/**
		 * @return the protocol of a stored code, NONE for null or an unknown code
		 */
		public static PrivacyProtocol getValue(Integer value) {
			if (value == null || value < 0 || value >= values().length) {
				return NONE;
			}
			return values()[value];
		}

		/**
		 * @return the code stored for the protocol, null for null
		 */
		public static Integer getValue(PrivacyProtocol protocol) {
			if (protocol == null) {
				return null;
			}
			return protocol.ordinal();
		}
	}

	void setSnmpId(Long snmpId);

	Long getSnmpId();

	/**
	 * @return the MIB of the setting: 0 CPS, 1 APC, 2 Eaton
	 */
	int getMibType();

	SnmpVersion getSnmpUseProtocol();

	String getCommunity();

	String getTrapCommunity();

	String getUserName();

	SecurityLevel getSecurityLevel();

	String getAuthPassword();

	String getAuthKey();

	String getPrivacyKey();

	AuthProtocol getAuthProtocol();

	PrivacyProtocol getPrivacyProtocol();

	/**
	 * @return the SNMPv3 context name; "" (the default context) unless a setting has one
	 */
	default String getContextName() {
		return "";
	}
}
