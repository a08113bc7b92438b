/*
 * Persists one SMS action configuration as a JPA entity and binds it to JSON and XML. Sensitive
 * strings are stored in encrypted form: the GET URI, POST body, mail body and the credential
 * fields. Each of their setters encrypts with the key and IV from CryptoKeys, and each getter
 * decrypts, so callers using accessors see plaintext while the fields hold ciphertext. Because the
 * @Id sits on a field, JPA uses field access, and the columns therefore hold ciphertext too. Three
 * transient getters build ready-to-send request strings by putting the decrypted credentials into
 * the stored URL and body templates.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.core.CryptoKeys;
import com.alroza.ppbe.core.util.CipherUtil;
import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonView;

import java.util.Objects;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@Entity
@Table(name = "DB_ACTION_SMS")
@JsonIgnoreProperties(ignoreUnknown=true)
public class DbActionSms {

	/**
	 * The database assigns this identity key, so it stays null until the entity is first persisted
	 * and flushed.
	 */
	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
	
	/**
	 * Every configuration field below carries the Normal JSON view, so each one is included when
	 * that view is serialized.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private boolean activate;       	//アクション有効/無効
	@JsonView(ProfileJsonView.Normal.class)
	private String httpGetUri;			//GET形式URL
	@JsonView(ProfileJsonView.Normal.class)
	private String httpPostUri;			//POST形式URL
	@JsonView(ProfileJsonView.Normal.class)
	private String httpPostBody;		//POST形式URLのbody
	@JsonView(ProfileJsonView.Normal.class)
	private String smtpEmailAddress;	//SMTP形式アドレス
	@JsonView(ProfileJsonView.Normal.class)
	private String smtpEmailSubject;	//SMTP形式書式
	@JsonView(ProfileJsonView.Normal.class)
	private String smtpEmailBody;		//SMTP形式文
	@JsonView(ProfileJsonView.Normal.class)
	private int service;				//サービス
	@JsonView(ProfileJsonView.Normal.class)
	private String encode;				//コード
	@JsonView(ProfileJsonView.Normal.class)
	private String clickatellUsername = "";
	@JsonView(ProfileJsonView.Normal.class)
	private String clickatellPassword = "";
	@JsonView(ProfileJsonView.Normal.class)
	private String clickatellApiId = "";
	@JsonView(ProfileJsonView.Normal.class)
	private String clickatellUrl = "https://api.clickatell.com/http/sendmsg";
	@JsonView(ProfileJsonView.Normal.class)
	private String clickatellPostBodyTemplate = "user=%user%&password=%password%&api_id=%apiid%&to=EVENT_ACTION_PHONE_NUMBER&text=EVENT_ACTION_MESSAGE";
	@JsonView(ProfileJsonView.Normal.class)
	private String clickatellAfter201611Url = "https://platform.clickatell.com/messages/http/send?apiKey=%apikey%&to=EVENT_ACTION_PHONE_NUMBER&content=EVENT_ACTION_MESSAGE";
	@JsonView(ProfileJsonView.Normal.class)
	private String clickatellAfter201611ApiKey = "";
	@JsonView(ProfileJsonView.Normal.class)
	private Integer clickatellAfter201611Type;
	@JsonView(ProfileJsonView.Normal.class)
	private String clickatellAfter201611TwoWayMessageUrl = "https://platform.clickatell.com/messages/http/send?apiKey=%apikey%&to=EVENT_ACTION_PHONE_NUMBER&content=EVENT_ACTION_MESSAGE&from=%SENDER_PHONE_NUMBER%";
	@JsonView(ProfileJsonView.Normal.class)
	private String clickatellAfter201611TwoWayMessageApiKey = "";
	@JsonView(ProfileJsonView.Normal.class)
	private String clickatellAfter201611SenderPhone = "";
	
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
	/**
	 * The getter decrypts on each call. JPA loads the column straight into the field without
	 * passing through the setter, so the stored value must be ciphertext made with the same key
	 * and IV.
	 */
	public String getHttpGetUri() {
		return CipherUtil.decrypt(CryptoKeys.getSecretKey(), CryptoKeys.getSecretIv(), httpGetUri);
    }
	public void setHttpGetUri(String httpGetUri) {
    	this.httpGetUri = CipherUtil.encrypt(CryptoKeys.getSecretKey(), CryptoKeys.getSecretIv(), httpGetUri);
    }
	/**
	 * Unlike the GET URI, the POST URI is stored and returned unencrypted.
	 */
	public String getHttpPostUri() {
    	return httpPostUri;
    }
	public void setHttpPostUri(String httpPostUri) {
    	this.httpPostUri = httpPostUri;
    }
	public String getHttpPostBody() {
		return CipherUtil.decrypt(CryptoKeys.getSecretKey(), CryptoKeys.getSecretIv(), httpPostBody);
    }
	public void setHttpPostBody(String httpPostBody) {
		this.httpPostBody = CipherUtil.encrypt(CryptoKeys.getSecretKey(), CryptoKeys.getSecretIv(), httpPostBody);
    }
	/**
	 * The address and subject are kept in plain form; only the mail body below goes through
	 * encryption.
	 */
	public String getSmtpEmailAddress() {
    	return smtpEmailAddress;
    }
	public void setSmtpEmailAddress(String smtpEmailAddress) {
    	this.smtpEmailAddress = smtpEmailAddress;
    }
	public String getSmtpEmailSubject() {
    	return smtpEmailSubject;
    }
	public void setSmtpEmailSubject(String smtpEmailSubject) {
    	this.smtpEmailSubject = smtpEmailSubject;
    }
	public String getSmtpEmailBody() {
		return CipherUtil.decrypt(CryptoKeys.getSecretKey(), CryptoKeys.getSecretIv(), smtpEmailBody);
    }
	public void setSmtpEmailBody(String smtpEmailBody) {
		this.smtpEmailBody = CipherUtil.encrypt(CryptoKeys.getSecretKey(), CryptoKeys.getSecretIv(), smtpEmailBody);
    }
	/**
	 * This is a primitive int, so it reads as 0 when never set.
	 */
	public int getService() {
    	return service;
    }
	public void setService(int service) {
    	this.service = service;
    }
	public String getEncode() {
    	return encode;
    }
	public void setEncode(String encode) {
    	this.encode = encode;
    }
	/**
	 * These credential getters decrypt on every read, and getClickatellPostBody calls all three of
	 * them each time it builds a body.
	 */
	public String getClickatellUsername() {
		return CipherUtil.decrypt(CryptoKeys.getSecretKey(), CryptoKeys.getSecretIv(), clickatellUsername);
    }
	public void setClickatellUsername(String clickatellUsername) {
		this.clickatellUsername = CipherUtil.encrypt(CryptoKeys.getSecretKey(), CryptoKeys.getSecretIv(), clickatellUsername);
    }
	public String getClickatellPassword() {
		return CipherUtil.decrypt(CryptoKeys.getSecretKey(), CryptoKeys.getSecretIv(), clickatellPassword);
    }
	public void setClickatellPassword(String clickatellPassword) {
		this.clickatellPassword = CipherUtil.encrypt(CryptoKeys.getSecretKey(), CryptoKeys.getSecretIv(), clickatellPassword);
    }
	public String getClickatellApiId() {
		return CipherUtil.decrypt(CryptoKeys.getSecretKey(), CryptoKeys.getSecretIv(), clickatellApiId);
    }
	public void setClickatellApiId(String clickatellApiId) {
		this.clickatellApiId = CipherUtil.encrypt(CryptoKeys.getSecretKey(), CryptoKeys.getSecretIv(), clickatellApiId);
    }
	public String getClickatellUrl() {
    	return clickatellUrl;
    }
	public void setClickatellUrl(String clickatellUrl) {
    	this.clickatellUrl = clickatellUrl;
    }
	public String getClickatellPostBodyTemplate() {
    	return clickatellPostBodyTemplate;
    }
	public void setClickatellPostBodyTemplate(String clickatellPostBodyTemplate) {
    	this.clickatellPostBodyTemplate = clickatellPostBodyTemplate;
    }
	public String getClickatellAfter201611Url() {
    	return clickatellAfter201611Url;
    }
	public void setClickatellAfter201611Url(String clickatellAfter201611Url) {
    	this.clickatellAfter201611Url = clickatellAfter201611Url;
    }
	/**
	 * When the field is null, the null check skips decryption and returns null. The URI builders
	 * then turn that null into an empty string through Objects.toString.
	 */
	public String getClickatellAfter201611ApiKey() {
		if (clickatellAfter201611ApiKey != null) {
			return CipherUtil.decrypt(CryptoKeys.getSecretKey(), CryptoKeys.getSecretIv(), clickatellAfter201611ApiKey);
		} else {
			return null;
		}
    }
	public void setClickatellAfter201611ApiKey(String clickatellAfter201611ApiKey) {
		this.clickatellAfter201611ApiKey = CipherUtil.encrypt(CryptoKeys.getSecretKey(), CryptoKeys.getSecretIv(), clickatellAfter201611ApiKey);
    }
	public Integer getClickatellAfter201611Type() {
    	return clickatellAfter201611Type;
    }
	public void setClickatellAfter201611Type(Integer clickatellAfter201611Type) {
    	this.clickatellAfter201611Type = clickatellAfter201611Type;
    }
	public String getClickatellAfter201611TwoWayMessageUrl() {
    	return clickatellAfter201611TwoWayMessageUrl;
    }
	public void setClickatellAfter201611TwoWayMessageUrl(String clickatellAfter201611TwoWayMessageUrl) {
    	this.clickatellAfter201611TwoWayMessageUrl = clickatellAfter201611TwoWayMessageUrl;
    }
	/**
	 * This getter uses the same null guard as the one-way API key, and the two-way URI builder
	 * relies on it in the same way.
	 */
	public String getClickatellAfter201611TwoWayMessageApiKey() {
		if (clickatellAfter201611TwoWayMessageApiKey != null) {
			return CipherUtil.decrypt(CryptoKeys.getSecretKey(), CryptoKeys.getSecretIv(), clickatellAfter201611TwoWayMessageApiKey);
		} else {
			return null;
		}
    }
	public void setClickatellAfter201611TwoWayMessageApiKey(String clickatellAfter201611TwoWayMessageApiKey) {
		this.clickatellAfter201611TwoWayMessageApiKey = CipherUtil.encrypt(CryptoKeys.getSecretKey(), CryptoKeys.getSecretIv(), clickatellAfter201611TwoWayMessageApiKey);
    }
	/**
	 * The sender phone is stored plain, and the two-way URI builder strips separators from it
	 * before inserting it.
	 */
	public String getClickatellAfter201611SenderPhone() {
    	return clickatellAfter201611SenderPhone;
    }
	public void setClickatellAfter201611SenderPhone(String clickatellAfter201611SenderPhone) {
    	this.clickatellAfter201611SenderPhone = clickatellAfter201611SenderPhone;
    }
	@Transient
	public String getClickatellPostBody() {
		// literal replacement, so credentials containing '$' or '\' are inserted unchanged
		return this.clickatellPostBodyTemplate.replace("%user%", Objects.toString(this.getClickatellUsername(), ""))
                .replace("%password%", Objects.toString(this.getClickatellPassword(), ""))
                .replace("%apiid%", Objects.toString(this.getClickatellApiId(), ""));
	}
	@Transient
	public String getClickatellAfter201611OneWayMessageUri() {
		// Only %apikey% is replaced here. With key k1 and the default URL, the result ends in
		// ?apiKey=k1&to=EVENT_ACTION_PHONE_NUMBER&content=EVENT_ACTION_MESSAGE.
		return this.getClickatellAfter201611Url().replace("%apikey%", Objects.toString(this.getClickatellAfter201611ApiKey(), ""));
	}
	@Transient
	public String getClickatellAfter201611TwoWayMessageUri() {
		String uri = this.getClickatellAfter201611TwoWayMessageUrl();
		// The regex character class removes '+', '-', '.' and spaces, so "+12 345-678.90" becomes
		// "1234567890".
		String senderPhone = this.getClickatellAfter201611SenderPhone().replaceAll("[\\+\\-\\.\\ ]", "");
		// The decrypted two-way API key is inserted with a literal replace, and a null key becomes
		// an empty string.
		uri = uri.replace("%apikey%", Objects.toString(this.getClickatellAfter201611TwoWayMessageApiKey(), ""));
		// replaceAll reads the placeholder as a regex, but it contains no metacharacters, so it
		// matches literally. The cleaned sender number then fills the from parameter.
		uri = uri.replaceAll("%SENDER_PHONE_NUMBER%", senderPhone);
		return uri;
	}
}
