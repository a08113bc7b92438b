package com.alroza.ppbe.center.core.xml.help;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 
 * The build information for the PPBE Center software
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "buildInfo")
@XmlType(name = "BuildInfo", propOrder = { "moduleVersion", "revision", "builder" })
public class BuildInfo {

	@XmlElement(required = true)
	protected String moduleVersion;
	@XmlElement(required = true)
	protected String revision;
	@XmlElement(required = true)
	protected String builder;

	/**
	 * Gets the value of the moduleVersion property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getModuleVersion() {
		return moduleVersion;
	}

	/**
	 * Sets the value of the moduleVersion property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setModuleVersion(String value) {
		this.moduleVersion = value;
	}

	/**
	 * Gets the value of the revision property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getRevision() {
		return revision;
	}

	/**
	 * Sets the value of the revision property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setRevision(String value) {
		this.revision = value;
	}

	/**
	 * Gets the value of the builder property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBuilder() {
		return builder;
	}

	/**
	 * Sets the value of the builder property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBuilder(String value) {
		this.builder = value;
	}
}
