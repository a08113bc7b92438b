/*
 * Persists one row of system-wide settings as a JPA entity that is also mapped for XML and JSON,
 * with Jackson ignoring unknown incoming properties. Most accessors simply read and write their
 * field. Several string fields (the encryption key and the SNMP community and v3 credential
 * strings) are held only in encrypted form: their setters encrypt with the main key pair from
 * CryptoKeys, and their getters decrypt with the same pair. The two SSL certificate secrets accept
 * legacy-encrypted, main-encrypted or plain input, and their setters turn each into main-key
 * ciphertext. The energy threshold fields use a negative value to mean disabled, which the derived
 * availability checks expose.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.database.model.field.HttpsMode;
import com.alroza.ppbe.center.database.model.field.LoggerStatus;
import com.alroza.ppbe.core.CryptoKeys;
import com.alroza.ppbe.core.snmp.demand.DemandType.AuthProtocol;
import com.alroza.ppbe.core.snmp.demand.DemandType.PrivacyProtocol;
import com.alroza.ppbe.core.snmp.demand.DemandType.SecurityLevel;
import com.alroza.ppbe.core.snmp.demand.DemandType.SnmpVersion;
import com.alroza.ppbe.core.util.CipherUtil;
import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonView;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.util.Date;

@XmlRootElement
@Entity
@Table(name = "DB_SYSTEM_PREFERENCE")
@JsonIgnoreProperties(ignoreUnknown=true)
public class DbSystemPreference implements Serializable
{
	private static final long serialVersionUID = 4781816952555095279L;

	/**
	 * The database identity column assigns this primary key on insert, so it stays null until the
	 * entity has been persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String uid;
	@JsonView(ProfileJsonView.Normal.class)
	private String location;
	@JsonView(ProfileJsonView.Normal.class)
	private String contact;
	private boolean broadcastByServer;
	private boolean emailByServer;
	/**
	 * Holds the ciphertext produced by setEncryptionKey, never the plain value. The getter always
	 * runs decrypt on whatever is stored, so any code that assigns this field must store main-key
	 * ciphertext.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private String encryptionKey;
	@JsonView(ProfileJsonView.Normal.class)
	private String name;
	/**
	 * This field, snmpV1Trap and the v3 user, auth, privacy and context name strings are all
	 * stored encrypted with the main key pair through their setters.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private String snmpV1Access;
	@JsonView(ProfileJsonView.Normal.class)
	private String snmpV1Trap;
	@JsonView(ProfileJsonView.Normal.class)
	private SecurityLevel snmpV3SecurityLevel;
	@JsonView(ProfileJsonView.Normal.class)
	private String snmpV3User;
	@JsonView(ProfileJsonView.Normal.class)
	private AuthProtocol snmpV3AuthProtocol;
	@JsonView(ProfileJsonView.Normal.class)
	private String snmpV3Auth;
	@JsonView(ProfileJsonView.Normal.class)
	private PrivacyProtocol snmpV3PrivacyProtocol;
	@JsonView(ProfileJsonView.Normal.class)
	private String snmpV3Privacy;
	@JsonView(ProfileJsonView.Normal.class)
	private String snmpV3ContextName;
	@JsonView(ProfileJsonView.Normal.class)
	private SnmpVersion snmpUseProtocol;

	@JsonView(ProfileJsonView.Normal.class)
	private long sessionAliveTime;

	/**
	 * A value of exactly 0 counts as enabled. The four is...Available methods below test for >= 0.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private long energyThresholdAllHighThreshold; //If it is less than 0, it is considered when disabled.
	@JsonView(ProfileJsonView.Normal.class)
	private long energyThresholdAllLowThreshold; //If it is less than 0, it is considered when disabled.
	@JsonView(ProfileJsonView.Normal.class)
	private long energyThresholdDefaultHighThreshold; //If it is less than 0, it is considered when disabled.
	@JsonView(ProfileJsonView.Normal.class)
	private long energyThresholdDefaultLowThreshold; //If it is less than 0, it is considered when disabled.

	/**
	 * One flag per weekday, from Sunday to Saturday. On a newly constructed instance every flag is
	 * false.
	 */
	private boolean workingDaySun;
	private boolean workingDayMon;
	private boolean workingDayTue;
	private boolean workingDayWed;
	private boolean workingDayThu;
	private boolean workingDayFri;
	private boolean workingDaySat;

	private int dutyOnTime;
	private int dutyOffTime;
	private String specificHostIp;
	private Date setupTime;

	/**
	 * Stored as the ordinal of HttpsMode, so the order of its constants is part of the stored
	 * format.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	@Enumerated(EnumType.ORDINAL)
	private HttpsMode httpsMode;
	@JsonView(ProfileJsonView.Normal.class)
	private int httpsPort;

	/**
	 * Uses the same ordinal storage rule as httpsMode, so reordering HttpsMode affects both
	 * columns.
	 */
	@Enumerated(EnumType.ORDINAL)
	private HttpsMode lastHttpsMode;
	private int lastHttpsPort;
	@JsonView(ProfileJsonView.Normal.class)
	private boolean lastSslImportResult;
	@JsonView(ProfileJsonView.Normal.class)
	private long lastSslImportDate;
	@JsonView(ProfileJsonView.Normal.class)
	private String lastSslCertificateName;
	/**
	 * After a call to the setter this field holds main-key ciphertext. The getter still handles
	 * legacy ciphertext or plain text that reached the field another way, such as a row loaded
	 * straight into the field by JPA.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private String lastSslCertificateKeyPassphrase;
	@JsonView(ProfileJsonView.Normal.class)
	private String lastSslCertificateKeystorePassword;

	private boolean convertDbEnergyConsumptionTable;
	/**
	 * Boxed so that an empty column can load as null. Both accessors turn null into 0.
	 */
	private Long connectionCheckNumber;
	private LoggerStatus loggerStatus;

	/**
	 * JPA needs this no-argument constructor to create instances when it loads rows.
	 */
	public DbSystemPreference() {
	}

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLocation() {
		return  location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public boolean isBroadcastByServer() {
		return broadcastByServer;
	}

	public void setBroadcastByServer(boolean broadcastByServer) {
		this.broadcastByServer = broadcastByServer;
	}

	public boolean isEmailByServer() {
		return emailByServer;
	}

	public void setEmailByServer(boolean emailByServer) {
		this.emailByServer = emailByServer;
	}

	/**
	 * Decrypts the stored ciphertext with the main key and salt on every call. The plain value is
	 * never kept in the entity.
	 */
	public String getEncryptionKey() {
		return CipherUtil.decrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), encryptionKey);
	}

	/**
	 * Encrypts before storing. Calling setEncryptionKey(x) and then getEncryptionKey() returns x
	 * as long as the main key and salt have not changed in between.
	 */
	public void setEncryptionKey(String encryptionKey) {
		this.encryptionKey = CipherUtil.encrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), encryptionKey);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Same encrypt-on-set, decrypt-on-get pattern as the encryption key. The trap, v3 user, auth,
	 * privacy and context name accessors below repeat it.
	 */
	public String getSnmpV1Access() {
		return CipherUtil.decrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), snmpV1Access);
	}

	public void setSnmpV1Access(String snmpV1Access) {
		this.snmpV1Access = CipherUtil.encrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), snmpV1Access);
	}

	public String getSnmpV1Trap() {
		return CipherUtil.decrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), snmpV1Trap);
	}

	public void setSnmpV1Trap(String snmpV1Trap) {
		this.snmpV1Trap = CipherUtil.encrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), snmpV1Trap);
	}

	public SecurityLevel getSnmpV3SecurityLevel() {
		return snmpV3SecurityLevel;
	}

	public void setSnmpV3SecurityLevel(SecurityLevel snmpV3SecurityLevel) {
		this.snmpV3SecurityLevel = snmpV3SecurityLevel;
	}

	public String getSnmpV3User() {
		return CipherUtil.decrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), snmpV3User);
	}

	public void setSnmpV3User(String snmpV3User) {
		this.snmpV3User = CipherUtil.encrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), snmpV3User);
	}

	public AuthProtocol getSnmpV3AuthProtocol() {
		return snmpV3AuthProtocol;
	}

	public void setSnmpV3AuthProtocol(AuthProtocol snmpV3AuthProtocol) {
		this.snmpV3AuthProtocol = snmpV3AuthProtocol;
	}

	public String getSnmpV3Auth() {
		return CipherUtil.decrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), snmpV3Auth);
	}

	public void setSnmpV3Auth(String snmpV3Auth) {
		this.snmpV3Auth = CipherUtil.encrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), snmpV3Auth);
	}

	public PrivacyProtocol getSnmpV3PrivacyProtocol() {
		return snmpV3PrivacyProtocol;
	}

	public void setSnmpV3PrivacyProtocol(PrivacyProtocol snmpV3PrivacyProtocol) {
		this.snmpV3PrivacyProtocol = snmpV3PrivacyProtocol;
	}

	public String getSnmpV3Privacy() {
		return CipherUtil.decrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), snmpV3Privacy);
	}

	public void setSnmpV3Privacy(String snmpV3Privacy) {
		this.snmpV3Privacy = CipherUtil.encrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), snmpV3Privacy);
	}

	public String getSnmpV3ContextName() {
		return CipherUtil.decrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), snmpV3ContextName);
	}

	public void setSnmpV3ContextName(String snmpV3ContextName) {
		this.snmpV3ContextName = CipherUtil.encrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), snmpV3ContextName);
	}

	public SnmpVersion getSnmpUseProtocol() {
		return snmpUseProtocol;
	}

	public void setSnmpUseProtocol(SnmpVersion snmpUseProtocol) {
		this.snmpUseProtocol = snmpUseProtocol;
	}

	public long getSessionAliveTime() {
		return sessionAliveTime;
	}

	public void setSessionAliveTime(long sessionAliveTime) {
		this.sessionAliveTime = sessionAliveTime;
	}

	/**
	 * A derived check, not a stored value. For example, a stored -1 gives false, while 0 or 500
	 * gives true.
	 */
	@Transient
	public boolean isEnergyThresholdDefaultHighThresholdAvailable() {
		return energyThresholdDefaultHighThreshold >= 0;
	}

	@Transient
	public boolean isEnergyThresholdDefaultLowThresholdAvailable() {
		return energyThresholdDefaultLowThreshold >= 0;
	}

	/**
	 * The All thresholds follow the same sign rule as the Default ones.
	 */
	@Transient
	public boolean isEnergyThresholdAllHighThresholdAvailable() {
		return energyThresholdAllHighThreshold >= 0;
	}

	@Transient
	public boolean isEnergyThresholdAllLowThresholdAvailable() {
		return energyThresholdAllLowThreshold >= 0;
	}

	/**
	 * Returns the raw value, including a negative value that marks the threshold as disabled.
	 * Check isEnergyThresholdAllHighThresholdAvailable before using it as a limit; the other three
	 * threshold getters behave the same way.
	 */
	public long getEnergyThresholdAllHighThreshold() {
		return energyThresholdAllHighThreshold;
	}

	public void setEnergyThresholdAllHighThreshold(long energyThresholdAllHighThreshold) {
		this.energyThresholdAllHighThreshold = energyThresholdAllHighThreshold;
	}

	public long getEnergyThresholdAllLowThreshold() {
		return energyThresholdAllLowThreshold;
	}

	public void setEnergyThresholdAllLowThreshold(long energyThresholdAllLowThreshold) {
		this.energyThresholdAllLowThreshold = energyThresholdAllLowThreshold;
	}

	public long getEnergyThresholdDefaultHighThreshold() {
		return energyThresholdDefaultHighThreshold;
	}

	public void setEnergyThresholdDefaultHighThreshold(long energyThresholdDefaultHighThreshold) {
		this.energyThresholdDefaultHighThreshold = energyThresholdDefaultHighThreshold;
	}

	public long getEnergyThresholdDefaultLowThreshold() {
		return energyThresholdDefaultLowThreshold;
	}

	public void setEnergyThresholdDefaultLowThreshold(long energyThresholdDefaultLowThreshold) {
		this.energyThresholdDefaultLowThreshold = energyThresholdDefaultLowThreshold;
	}

	public boolean isWorkingDaySun() {
		return workingDaySun;
	}

	public void setWorkingDaySun(boolean workingDaySun) {
		this.workingDaySun = workingDaySun;
	}

	public boolean isWorkingDayTue() {
		return workingDayTue;
	}

	public void setWorkingDayTue(boolean workingDayTue) {
		this.workingDayTue = workingDayTue;
	}

	public boolean isWorkingDayWed() {
		return workingDayWed;
	}

	public void setWorkingDayWed(boolean workingDayWed) {
		this.workingDayWed = workingDayWed;
	}

	public boolean isWorkingDayThu() {
		return workingDayThu;
	}

	public void setWorkingDayThu(boolean workingDayThu) {
		this.workingDayThu = workingDayThu;
	}

	public boolean isWorkingDayMon() {
		return workingDayMon;
	}

	public void setWorkingDayMon(boolean workingDayMon) {
		this.workingDayMon = workingDayMon;
	}

	public boolean isWorkingDayFri() {
		return workingDayFri;
	}

	public void setWorkingDayFri(boolean workingDayFri) {
		this.workingDayFri = workingDayFri;
	}

	public boolean isWorkingDaySat() {
		return workingDaySat;
	}

	public void setWorkingDaySat(boolean workingDaySat) {
		this.workingDaySat = workingDaySat;
	}

	public int getDutyOnTime() {
		return dutyOnTime;
	}

	public void setDutyOnTime(int dutyOnTime) {
		this.dutyOnTime = dutyOnTime;
	}

	public int getDutyOffTime() {
		return dutyOffTime;
	}

	public void setDutyOffTime(int dutyOffTime) {
		this.dutyOffTime = dutyOffTime;
	}

	public String getSpecificHostIp() {
		return specificHostIp;
	}

	public void setSpecificHostIp(String specificHostIp) {
		this.specificHostIp = specificHostIp;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public Date getSetupTime() {
		return setupTime;
	}

	public void setSetupTime(Date setupTime) {
		this.setupTime = setupTime;
	}

	public HttpsMode getHttpsMode() {
		return httpsMode;
	}

	public void setHttpsMode(HttpsMode httpsMode) {
		this.httpsMode = httpsMode;
	}

	public int getHttpsPort() {
		return httpsPort;
	}

	public void setHttpsPort(int httpsPort) {
		this.httpsPort = httpsPort;
	}

	public HttpsMode getLastHttpsMode() {
		return lastHttpsMode;
	}

	public void setLastHttpsMode(HttpsMode lastHttpsMode) {
		this.lastHttpsMode = lastHttpsMode;
	}

	public int getLastHttpsPort() {
		return lastHttpsPort;
	}

	public void setLastHttpsPort(int lastHttpsPort) {
		this.lastHttpsPort = lastHttpsPort;
	}

	public boolean isLastSslImportResult() {
		return lastSslImportResult;
	}

	public void setLastSslImportResult(boolean lastSslImportResult) {
		this.lastSslImportResult = lastSslImportResult;
	}

	public long getLastSslImportDate() {
		return lastSslImportDate;
	}

	public void setLastSslImportDate(long lastSslImportDate) {
		this.lastSslImportDate = lastSslImportDate;
	}

	public String getLastSslCertificateName() {
		return lastSslCertificateName;
	}

	public void setLastSslCertificateName(String lastSslCertificateName) {
		this.lastSslCertificateName = lastSslCertificateName;
	}

	/**
	 * Tries the legacy key pair first, then the main pair, and decrypts with whichever recognises
	 * the value. If neither recognises it, the stored string is returned unchanged, so plain text
	 * passes straight through.
	 */
	public String getLastSslCertificateKeyPassphrase() {
		if (CipherUtil.isEncrypted(CryptoKeys.legacyKey(), CryptoKeys.legacySalt(), lastSslCertificateKeyPassphrase)) {
			return CipherUtil.decrypt(CryptoKeys.legacyKey(), CryptoKeys.legacySalt(), lastSslCertificateKeyPassphrase);
		} else if (CipherUtil.isEncrypted(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), lastSslCertificateKeyPassphrase)) {
			return CipherUtil.decrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), lastSslCertificateKeyPassphrase);
		} else {
			return lastSslCertificateKeyPassphrase;
		}
	}

	/**
	 * Turns any input into main-key ciphertext in one of three ways. Legacy ciphertext is
	 * decrypted with the legacy pair and re-encrypted with the main pair. Main ciphertext is kept
	 * exactly as given. Anything else is treated as plain text and encrypted.
	 */
	public void setLastSslCertificateKeyPassphrase(String lastSslCertificateKeyPassphrase) {
		if (CipherUtil.isEncrypted(CryptoKeys.legacyKey(), CryptoKeys.legacySalt(), lastSslCertificateKeyPassphrase)) {
			// Decrypting the legacy ciphertext before re-encrypting keeps it to one layer.
			// Encrypting it as is would nest two layers, and the getter unwraps only one, so it
			// would return the legacy ciphertext instead of the secret.
			String str = CipherUtil.decrypt(CryptoKeys.legacyKey(), CryptoKeys.legacySalt(), lastSslCertificateKeyPassphrase);
			this.lastSslCertificateKeyPassphrase = CipherUtil.encrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), str);
		} else if (CipherUtil.isEncrypted(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), lastSslCertificateKeyPassphrase)) {
			// The value is already main-key ciphertext, so it is stored as given; encrypting it
			// again would wrap it a second time.
			this.lastSslCertificateKeyPassphrase = lastSslCertificateKeyPassphrase;
		} else {
			// Plain input, which includes a value just read back from the getter, is stored as a
			// fresh main-key encryption.
			this.lastSslCertificateKeyPassphrase = CipherUtil.encrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), lastSslCertificateKeyPassphrase);
		}
	}

	/**
	 * Reads the stored value in the same three-way order as getLastSslCertificateKeyPassphrase:
	 * legacy pair, then main pair, then unchanged.
	 */
	public String getLastSslCertificateKeystorePassword() {
		if (CipherUtil.isEncrypted(CryptoKeys.legacyKey(), CryptoKeys.legacySalt(), lastSslCertificateKeystorePassword)) {
			return CipherUtil.decrypt(CryptoKeys.legacyKey(), CryptoKeys.legacySalt(), lastSslCertificateKeystorePassword);
		} else if (CipherUtil.isEncrypted(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), lastSslCertificateKeystorePassword)) {
			return CipherUtil.decrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), lastSslCertificateKeystorePassword);
		} else {
			return lastSslCertificateKeystorePassword;
		}
	}

	/**
	 * Applies the same three-way normalisation as setLastSslCertificateKeyPassphrase, so the field
	 * ends up as main-key ciphertext whichever form the input arrives in.
	 */
	public void setLastSslCertificateKeystorePassword(String lastSslCertificateKeystorePassword) {
		if (CipherUtil.isEncrypted(CryptoKeys.legacyKey(), CryptoKeys.legacySalt(), lastSslCertificateKeystorePassword)) {
			String str = CipherUtil.decrypt(CryptoKeys.legacyKey(), CryptoKeys.legacySalt(), lastSslCertificateKeystorePassword);
			this.lastSslCertificateKeystorePassword = CipherUtil.encrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), str);
		} else if (CipherUtil.isEncrypted(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), lastSslCertificateKeystorePassword)) {
			this.lastSslCertificateKeystorePassword = lastSslCertificateKeystorePassword;
		} else {
			this.lastSslCertificateKeystorePassword = CipherUtil.encrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), lastSslCertificateKeystorePassword);
		}
	}

	public boolean isConvertDbEnergyConsumptionTable() {
		return convertDbEnergyConsumptionTable;
	}

	public void setConvertDbEnergyConsumptionTable(boolean convertDbEnergyConsumptionTable) {
		this.convertDbEnergyConsumptionTable = convertDbEnergyConsumptionTable;
	}

	/**
	 * Never returns null: a null field, for example from a row with an empty column, reads as 0.
	 */
	public Long getConnectionCheckNumber() {
		if (connectionCheckNumber == null) {
			return 0L;
		}
		return connectionCheckNumber;
	}

	/**
	 * Stores null as 0, so after any setter call the field is non-null. Only a value loaded
	 * directly into the field can still be null.
	 */
	public void setConnectionCheckNumber(Long connectionCheckNumber) {
		if (connectionCheckNumber == null) {
			this.connectionCheckNumber = 0L;
		} else {
			this.connectionCheckNumber = connectionCheckNumber;
		}
	}

	public LoggerStatus getLoggerStatus() {
		return loggerStatus;
	}

	public void setLoggerStatus(LoggerStatus loggerStatus) {
		this.loggerStatus = loggerStatus;
	}

}
