/*
 * JPA entity, also bindable through JAXB and JSON, that holds e-mail action settings for SMTP or
 * Gmail delivery. The account, password and both Gmail tokens pass through CipherUtil with
 * CryptoKeys' key and IV. Each setter encrypts before storing and each getter decrypts on read, so
 * the fields hold ciphertext while callers work with plain text. Two transient flags travel only
 * with JSON to report whether a password exists and whether the client changed it. The secure and
 * TLS settings are kept as strings, with typed accessors hidden from JSON.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.core.CryptoKeys;
import com.alroza.ppbe.core.util.CipherUtil;
import com.alroza.ppbe.core.xml.action.setting.email.SecureType;
import com.alroza.ppbe.core.xml.action.setting.email.TLSType;
import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonView;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@Entity
@Table(name = "DB_ACTION_EMAIL")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbActionEmail {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long		id;

	@JsonView(ProfileJsonView.Normal.class)
	private boolean		activate;
	
	@JsonView(ProfileJsonView.Normal.class)
	private int			emailServiceProvider;

	@JsonView(ProfileJsonView.Normal.class)
	private String		smtpHost;

	@JsonView(ProfileJsonView.Normal.class)
	private String		posterName;

	@JsonView(ProfileJsonView.Normal.class)
	private String		posterAddress;

	@JsonView(ProfileJsonView.Normal.class)
	private String		account;

	/**
	 * Ciphertext, like account; getPassword decrypts it again on every call.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private String		password;
	
	/**
	 * Not persisted and changed only through its setter; passwordExist works out the live answer
	 * from the stored password instead.
	 */
	@Transient
	@JsonView(ProfileJsonView.Normal.class)
	private boolean		passwordIsExist;

	// if the password field has changed or not.
	@Transient
	@JsonView(ProfileJsonView.Normal.class)
	private boolean		passwordChanged;
	
	/**
	 * Secure mode name; getSecureType parses it, so it has to match a SecureType name.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private String     	secure;

	@JsonView(ProfileJsonView.Normal.class)
	private boolean		validation;

	@JsonView(ProfileJsonView.Normal.class)
	private int			port;
	
	/**
	 * Plain text column, unlike the Gmail tokens, with room for 1024 characters.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	@Column(length=1024)
	private String		gmailAccount;

	/**
	 * Stores the ciphertext produced by setGmailAccessToken in a 1024-character column.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	@Column(length=1024)
	private String		gmailAccessToken;

	@JsonView(ProfileJsonView.Normal.class)
	@Column(length=1024)
	private String		gmailRefreshToken;
	
	/**
	 * TLS mode as a string, parsed by TLSType.fromValue in getTLSType.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private String     	tlsType;
	

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public boolean isActivate() {
		return activate;
	}

	public void setActivate(boolean activate) {
		this.activate = activate;
	}

	public int getEmailServiceProvider() {
		return emailServiceProvider;
	}

	public void setEmailServiceProvider(int emailServiceProvider) {
		this.emailServiceProvider = emailServiceProvider;
	}

	public String getSmtpHost() {
		return smtpHost;
	}

	public void setSmtpHost(String smtpHost) {
		this.smtpHost = smtpHost;
	}

	public String getPosterName() {
		return posterName;
	}

	public void setPosterName(String posterName) {
		this.posterName = posterName;
	}

	public String getPosterAddress() {
		return posterAddress;
	}

	public void setPosterAddress(String posterAddress) {
		this.posterAddress = posterAddress;
	}

	/**
	 * Decrypts the stored ciphertext with the shared key and IV on each call; the plain account is
	 * never cached in the object.
	 */
	public String getAccount() {
		return CipherUtil.decrypt(CryptoKeys.getKey(), CryptoKeys.getIv(), this.account);
	}

	/**
	 * Encrypts with the same key and IV the getter uses, so the field only ever receives
	 * ciphertext from here.
	 */
	public void setAccount(String account) {
		this.account = CipherUtil.encrypt(CryptoKeys.getKey(), CryptoKeys.getIv(), account);
	}

	public String getPassword() {
		return CipherUtil.decrypt(CryptoKeys.getKey(), CryptoKeys.getIv(), this.password);
	}

	public void setPassword(String password) {
		this.password = CipherUtil.encrypt(CryptoKeys.getKey(), CryptoKeys.getIv(), password);
	}
	
	/**
	 * Decrypts the stored password and returns true only for a non-null, non-empty result; it
	 * ignores the transient passwordIsExist flag.
	 */
	public boolean passwordExist(){
		if( getPassword() != null && !getPassword().isEmpty() ){
			return true;
		}else{
			return false;
		}
	}
	
	public void setPasswordIsExist(boolean passwordIsExist){
		this.passwordIsExist = passwordIsExist;
	}
	
	public boolean getPasswordIsExist(){
		return this.passwordIsExist;
	}
	
	public void setPasswordChanged(boolean passwordChanged){
		this.passwordChanged = passwordChanged;
	}
	
	public boolean getPasswordChanged(){
		return this.passwordChanged;
	}

	public String getSecure() {
		return secure;
	}

	public void setSecure(String secure) {
		this.secure = secure;
	}

	@JsonIgnore
	@Transient
	public SecureType getSecureType() {
		return SecureType.valueOf(secure);
	}

	/**
	 * Stores secure.value(), so passing null throws NullPointerException.
	 */
	@JsonIgnore
	@Transient
	public void setSecureType(SecureType secure) {
		this.secure = secure.value();
	}

	public boolean isValidation() {
		return validation;
	}

	public void setValidation(boolean validation) {
		this.validation = validation;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
	
	public String getGmailAccount() {
		return gmailAccount;
	}
	
	public void setGmailAccount(String gmailAccount) {
		this.gmailAccount = gmailAccount;
	}
	
	public String getGmailAccessToken() {
		return CipherUtil.decrypt(CryptoKeys.getKey(), CryptoKeys.getIv(), this.gmailAccessToken);
	}

	public void setGmailAccessToken(String gmailAccessToken) {
		this.gmailAccessToken = CipherUtil.encrypt(CryptoKeys.getKey(), CryptoKeys.getIv(), gmailAccessToken);
	}

	/**
	 * Same decrypt-on-read, encrypt-on-write pairing as the access token.
	 */
	public String getGmailRefreshToken() {
		return CipherUtil.decrypt(CryptoKeys.getKey(), CryptoKeys.getIv(), this.gmailRefreshToken);
	}

	public void setGmailRefreshToken(String gmailRefreshToken) {
		this.gmailRefreshToken = CipherUtil.encrypt(CryptoKeys.getKey(), CryptoKeys.getIv(), gmailRefreshToken);
	}
	
	public String getTlsType() {
		return tlsType;
	}
	public void setTlsType(String tlsType) {
		this.tlsType = tlsType;
	}
	/**
	 * Typed view of tlsType, rebuilt by TLSType.fromValue on each call and kept out of JSON.
	 */
	@JsonIgnore
	@Transient
	public TLSType getTLSType() {
		return TLSType.fromValue(tlsType);
	}

	/**
	 * Stores tlsType.value(), so passing null throws NullPointerException.
	 */
	@JsonIgnore
	@Transient
	public void setTLSType(TLSType tlsType) {
		this.tlsType = tlsType.value();
	}
}
