package com.alroza.ppbe.center.core.xml.loglist.event;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Severity complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Severity">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;all>
 *         &lt;element name="information" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="severe" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="warning" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       &lt;/all>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Severity", propOrder = {

})
public class Severity {

	protected Boolean information;
	protected Boolean severe;
	protected Boolean warning;

	public Boolean isInformation() {
		return information;
	}

	public void setInformation(Boolean value) {
		this.information = value;
	}

	public Boolean isSevere() {
		return severe;
	}

	public void setSevere(Boolean value) {
		this.severe = value;
	}

	public Boolean isWarning() {
		return warning;
	}

	public void setWarning(Boolean value) {
		this.warning = value;
	}

}
