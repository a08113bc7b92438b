/*
 * Persists an application user account as a JPA entity whose user name and password are held only
 * in encrypted form. Each setter passes its input through PasswordCipher.transform and then
 * encrypts the result with the main key pair; if the transform returns null, the raw input is
 * encrypted instead. The getters decrypt with the main key pair, and isDefaultAccount uses them to
 * check for the literal admin credentials.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.core.CryptoKeys;
import com.alroza.ppbe.core.util.CipherUtil;
import com.alroza.ppbe.core.util.PasswordCipher;
import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonView;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.sql.Timestamp;

@XmlRootElement
@Entity
@Table(name = "DB_USER")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbUser {
	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@JsonView(ProfileJsonView.Normal.class)
	private String userName;
	@JsonView(ProfileJsonView.Normal.class)
	private String password;
	@JsonView(ProfileJsonView.Normal.class)
	private String role;
	@JsonView(ProfileJsonView.Normal.class)
	private String updatedBy;
	@JsonView(ProfileJsonView.Normal.class)
	private Timestamp updatedTime;

	public DbUser() {
	}
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserName() {
		return CipherUtil.decrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), this.userName);
	}
	
	/**
	 * A null argument, or an encryption result that is null or empty, leaves the previously stored
	 * value in place rather than clearing it. The same user key is passed as both key arguments of
	 * transform.
	 */
	public void setUserName(String usrName) {
		if(usrName !=null){
			String transform = PasswordCipher.transform(CryptoKeys.userKey(), CryptoKeys.userKey(), usrName);
			String encryptStr = null;
			if (transform != null) { 
				encryptStr = CipherUtil.encrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), transform);
			} else {
				encryptStr = CipherUtil.encrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), usrName);
			}
			
			if (encryptStr != null && encryptStr.isEmpty() == false) {
				this.userName = encryptStr;
			}
		}
	}
	
	/**
	 * Reverses only the CipherUtil layer, so it returns what setPassword encrypted: the transform
	 * output when there was one, otherwise the original input.
	 */
	public String getPassword() {
		return CipherUtil.decrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), this.password);
	}

	public void setPassword(String pass) {
		if(pass != null){
			String transform = PasswordCipher.transform(CryptoKeys.userKey(), CryptoKeys.userKey(), pass);
			String encryptStr = null;
			if (transform != null) { 
				encryptStr = CipherUtil.encrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), transform);
			} else {
				encryptStr = CipherUtil.encrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), pass);
			}

			if (encryptStr != null && encryptStr.isEmpty() == false) {
				this.password = encryptStr;
			}
		}
	}
	
	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	public Timestamp getUpdatedTime() {
		return updatedTime;
	}

	public void setUpdatedTime(Timestamp updatedTime) {
		this.updatedTime = updatedTime;
	}

	/**
	 * Computed from the decrypted values on every call. The result is false if either value is
	 * null, and true only when both match admin exactly, including case.
	 */
	@Transient
	public boolean isDefaultAccount() {
		String userName = getUserName();
		String password = getPassword();
		if (userName != null && password != null) {
			if (userName.equals("admin") && password.equals("admin")) {
				return true;
			}
		}
		return false;
	}
}
