package com.alroza.ppbe.center.core.xml.loglist.event;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for LogList complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="LogList">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="logs" type="{}Log" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="totalProperty" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "logList")
@XmlType(name = "LogList", propOrder = {
	"logs"
})
public class LogList {

	protected List<Log> logs;
	@XmlAttribute
	protected Integer totalProperty;

	public List<Log> getLogs() {
		if (logs == null) {
			logs = new ArrayList<Log>();
		}
		return this.logs;
	}

	public int getTotalProperty() {
		if (totalProperty == null) {
			return 0;
		} else {
			return totalProperty;
		}
	}

	public void setTotalProperty(Integer value) {
		this.totalProperty = value;
	}

}
