/*
 * Holds one stored license record: account fields, key and code, type fields, the product, a node
 * quantity, validation state, user and level. It is a plain JPA and JAXB entity with no logic, so
 * every column is written and read back exactly as set. Each field is a boxed type or a String, so
 * any field left unset persists as null.
 */
package com.alroza.ppbe.center.database.model.filedb;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@Entity
@Table(name = "DB_LICENSE")
public class DbLicense {

	/**
	 * The database assigns this id on insert through identity generation, and it stays null until
	 * the row is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String account;
	private String password;
	private String licenseKey;
	private String licenseCode;
	private String licenseType;
	private String activateType;
	private String product;
	/**
	 * Boxed, so a license without a count stores null rather than 0.
	 */
	private Integer nodeQty;
	private String nodeParamKey;
	/**
	 * Boolean rather than boolean, so it has three states: null when never set, otherwise true or
	 * false.
	 */
	private Boolean validation;
	/**
	 * editTime and activationDate are stored as raw Long numbers, and this class applies no unit
	 * or conversion to them.
	 */
	private Long editTime;

	private Long activationDate;

	private String userName;
	private String licenseLevel;

	public DbLicense() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLicenseKey() {
		return licenseKey;
	}

	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}

	public String getLicenseCode() {
		return licenseCode;
	}

	public void setLicenseCode(String licenseCode) {
		this.licenseCode = licenseCode;
	}

	public String getActivateType() {
		return activateType;
	}

	public void setActivateType(String activateType) {
		this.activateType = activateType;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public Integer getNodeQty() {
		return nodeQty;
	}

	public void setNodeQty(Integer nodeQty) {
		this.nodeQty = nodeQty;
	}

	public String getNodeParamKey() {
		return nodeParamKey;
	}

	public void setNodeParamKey(String nodeParamKey) {
		this.nodeParamKey = nodeParamKey;
	}

	public Long getEditTime() {
		return editTime;
	}

	public void setEditTime(Long editTime) {
		this.editTime = editTime;
	}

	public String getLicenseType() {
		return licenseType;
	}

	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}

	public Boolean getValidation() {
		return validation;
	}

	public void setValidation(Boolean validation) {
		this.validation = validation;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLicenseLevel() {
		return licenseLevel;
	}

	public void setLicenseLevel(String licenseLevel) {
		this.licenseLevel = licenseLevel;
	}

	public Long getActivationDate() {
		return activationDate;
	}

	public void setActivationDate(Long activationDate) {
		this.activationDate = activationDate;
	}
}
