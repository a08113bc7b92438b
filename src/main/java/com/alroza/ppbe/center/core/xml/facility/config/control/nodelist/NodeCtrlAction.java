package com.alroza.ppbe.center.core.xml.facility.config.control.nodelist;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for NodeCtrlAction.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="NodeCtrlAction">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="POWER_OFF"/>
 *     &lt;enumeration value="POWER_ON"/>
 *     &lt;enumeration value="POWER_CYCLE"/>
 *     &lt;enumeration value="BATTERY_TEST"/>
 *     &lt;enumeration value="SHUTDOWN"/>
 *     &lt;enumeration value="RESTART"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 * 
 */
@XmlType(name = "NodeCtrlAction")
@XmlEnum
public enum NodeCtrlAction {

	POWER_OFF,
	POWER_ON,
	POWER_CYCLE,
	BATTERY_TEST,
	SHUTDOWN,
	RESTART;

	public String value() {
		return name();
	}

	public static NodeCtrlAction fromValue(String v) {
		return valueOf(v);
	}

}
