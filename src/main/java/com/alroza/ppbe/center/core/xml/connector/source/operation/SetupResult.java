package com.alroza.ppbe.center.core.xml.connector.source.operation;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SetupResult complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 *          &lt;complexType name="SetupResult">
 *              &lt;complexContent>
 *                  &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                      &lt;sequence>
 *                          &lt;element name="success" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *                          &lt;element name="upsIp" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                          &lt;element name="upsOutletId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *                      &lt;/sequence>
 *                  &lt;/restriction>
 *              &lt;/complexContent>
 *          &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SetupResult", propOrder = { "success", "upsIp", "upsOutletId" })
@XmlRootElement(name = "setupResult")
public class SetupResult {

	protected boolean success;
	@XmlElement(required = true)
	protected String upsIp;
	protected int upsOutletId;

	/**
	 * Gets the value of the success property.
	 * 
	 */
	public boolean isSuccess() {
		return success;
	}

	/**
	 * Sets the value of the success property.
	 * 
	 */
	public void setSuccess(boolean value) {
		this.success = value;
	}

	/**
	 * Gets the value of the upsIp property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUpsIp() {
		return upsIp;
	}

	/**
	 * Sets the value of the upsIp property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUpsIp(String value) {
		this.upsIp = value;
	}

	/**
	 * Gets the value of the upsOutletId property.
	 * 
	 */
	public int getUpsOutletId() {
		return upsOutletId;
	}

	/**
	 * Sets the value of the upsOutletId property.
	 * 
	 */
	public void setUpsOutletId(int value) {
		this.upsOutletId = value;
	}

}
