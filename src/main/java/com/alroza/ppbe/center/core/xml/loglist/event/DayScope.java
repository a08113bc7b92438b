package com.alroza.ppbe.center.core.xml.loglist.event;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 
 * The day of the week scopes
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DayScope", propOrder = {

})
public class DayScope {

	protected Boolean sun;
	protected Boolean mon;
	protected Boolean tue;
	protected Boolean wed;
	protected Boolean thu;
	protected Boolean fri;
	protected Boolean sat;

	/**
	 * Gets the value of the sun property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isSun() {
		return sun;
	}

	/**
	 * Sets the value of the sun property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setSun(Boolean value) {
		this.sun = value;
	}

	/**
	 * Gets the value of the mon property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isMon() {
		return mon;
	}

	/**
	 * Sets the value of the mon property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setMon(Boolean value) {
		this.mon = value;
	}

	/**
	 * Gets the value of the tue property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isTue() {
		return tue;
	}

	/**
	 * Sets the value of the tue property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setTue(Boolean value) {
		this.tue = value;
	}

	/**
	 * Gets the value of the wed property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isWed() {
		return wed;
	}

	/**
	 * Sets the value of the wed property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setWed(Boolean value) {
		this.wed = value;
	}

	/**
	 * Gets the value of the thu property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isThu() {
		return thu;
	}

	/**
	 * Sets the value of the thu property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setThu(Boolean value) {
		this.thu = value;
	}

	/**
	 * Gets the value of the fri property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isFri() {
		return fri;
	}

	/**
	 * Sets the value of the fri property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setFri(Boolean value) {
		this.fri = value;
	}

	/**
	 * Gets the value of the sat property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isSat() {
		return sat;
	}

	/**
	 * Sets the value of the sat property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setSat(Boolean value) {
		this.sat = value;
	}
}
