package com.alroza.ppbe.center.core.xml.facility.node.action;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NodeAction", propOrder = {"type", "view", "facilityId", "facilityType" })
@XmlRootElement(name = "nodeAction")
public class NodeAction {
	
	
	  @XmlElement(required = true)
	    protected ActionType type;
	  @XmlElement(required = true)
	    protected ViewType view;
	  @XmlElement(required = true)
	    protected int facilityId;
	  @XmlElement(required = true)
	    protected String facilityType; 


	/**
	 * 获取type属性的值。
	 * 
	 * @return
	 * possible object is
	 * {@link ActionType }
	 * 
	 */
	public ActionType getType() {
		return type;
	}

	/**
	 * 设置type属性的值。
	 * 
	 * @param value
	 * allowed object is
	 * {@link ActionType }
	 * 
	 */
	public void setType(ActionType value) {
		this.type = value;
	}

	/**
	 * 获取view属性的值。
	 * 
	 * @return
	 * possible object is
	 * {@link ViewType }
	 * 
	 */
	public ViewType getView() {
		return view;
	}

	/**
	 * 设置view属性的值。
	 * 
	 * @param value
	 * allowed object is
	 * {@link ViewType }
	 * 
	 */
	public void setView(ViewType value) {
		this.view = value;
	}

	/**
	 * 获取facilityId属性的值。
	 * 
	 */
	public int getFacilityId() {
		return facilityId;
	}

	/**
	 * 设置facilityId属性的值。
	 * 
	 */
	public void setFacilityId(int value) {
		this.facilityId = value;
	}

	/**
	 * 获取facilityType属性的值。
	 * 
	 * @return
	 * possible object is
	 * {@link String }
	 * 
	 */
	public String getFacilityType() {
		return facilityType;
	}

	/**
	 * 设置facilityType属性的值。
	 * 
	 * @param value
	 * allowed object is
	 * {@link String }
	 * 
	 */
	public void setFacilityType(String value) {
		this.facilityType = value;
	}

}
