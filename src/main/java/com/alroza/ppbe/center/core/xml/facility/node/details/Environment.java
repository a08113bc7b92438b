package com.alroza.ppbe.center.core.xml.facility.node.details;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Environment", propOrder = { "connected", "temperature", "highTemperatureExceeded",
		"lowTemperatureExceeded", "humidity", "highHumidityExceeded", "lowHumidityExceeded", "contacts" })
public class Environment {
	//探测器连接状态
	protected boolean connected;
	//温度
	protected float temperature;
	//高温触发
	protected boolean highTemperatureExceeded;
	//低温触发
	protected boolean lowTemperatureExceeded;
	//湿度
	protected int humidity;
	//高湿触发
	protected boolean highHumidityExceeded;
	//低湿触发
	protected boolean lowHumidityExceeded;
	//contacts list
	protected List<Contact> contacts;

	/**
	 * 获取connected属性的值。
	 * 
	 */
	public boolean isConnected() {
		return connected;
	}

	/**
	 * 设置connected属性的值。
	 * 
	 */
	public void setConnected(boolean value) {
		this.connected = value;
	}

	/**
	 * 获取temperature属性的值。
	 * 
	 */
	public float getTemperature() {
		return temperature;
	}

	/**
	 * 设置temperature属性的值。
	 * 
	 */
	public void setTemperature(float value) {
		this.temperature = value;
	}

	/**
	 * 获取highTemperatureExceeded属性的值。
	 * 
	 */
	public boolean isHighTemperatureExceeded() {
		return highTemperatureExceeded;
	}

	/**
	 * 设置highTemperatureExceeded属性的值。
	 * 
	 */
	public void setHighTemperatureExceeded(boolean value) {
		this.highTemperatureExceeded = value;
	}

	/**
	 * 获取lowTemperatureExceeded属性的值。
	 * 
	 */
	public boolean isLowTemperatureExceeded() {
		return lowTemperatureExceeded;
	}

	/**
	 * 设置lowTemperatureExceeded属性的值。
	 * 
	 */
	public void setLowTemperatureExceeded(boolean value) {
		this.lowTemperatureExceeded = value;
	}

	/**
	 * 获取humidity属性的值。
	 * 
	 */
	public int getHumidity() {
		return humidity;
	}

	/**
	 * 设置humidity属性的值。
	 * 
	 */
	public void setHumidity(int value) {
		this.humidity = value;
	}

	/**
	 * 获取highHumidityExceeded属性的值。
	 * 
	 */
	public boolean isHighHumidityExceeded() {
		return highHumidityExceeded;
	}

	/**
	 * 设置highHumidityExceeded属性的值。
	 * 
	 */
	public void setHighHumidityExceeded(boolean value) {
		this.highHumidityExceeded = value;
	}

	/**
	 * 获取lowHumidityExceeded属性的值。
	 * 
	 */
	public boolean isLowHumidityExceeded() {
		return lowHumidityExceeded;
	}

	/**
	 * 设置lowHumidityExceeded属性的值。
	 * 
	 */
	public void setLowHumidityExceeded(boolean value) {
		this.lowHumidityExceeded = value;
	}

	/**
	 * Gets the value of the contacts property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the contacts property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows: <pre>
	 *    getContacts().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Contact }
	 * 
	 * 
	 * @return the value of the contacts property.
	 */
	public List<Contact> getContacts() {
		if (contacts == null) {
			contacts = new ArrayList<Contact>();
		}
		return this.contacts;
	}

}
