package com.alroza.ppbe.center.core.xml.connector.source.operation;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for ConnectorEventSetup complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 *          &lt;complexType name="ConnectorEventSetup">
 *              &lt;complexContent>
 *                  &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                      &lt;sequence>
 *                          &lt;element name="nodeId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *                          &lt;element name="nodeType" type="{}NodeType"/>
 *                          &lt;element name="eventAction" type="{}EventAction" maxOccurs="unbounded" minOccurs="0"/>
 *                          &lt;element name="useCustomActionSettings" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *                      &lt;/sequence>
 *                  &lt;/restriction>
 *              &lt;/complexContent>
 *          &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnectorEventSetup", propOrder = { "nodeId", "nodeType",
		"eventAction", "useCustomActionSettings" })
public class ConnectorEventSetup {

	protected int nodeId;
	@XmlElement(required = true)
	protected NodeType nodeType;
	protected List<EventAction> eventAction;
	protected boolean useCustomActionSettings;

	/**
	 * Gets the value of the nodeId property.
	 * 
	 */
	public int getNodeId() {
		return nodeId;
	}

	/**
	 * Sets the value of the nodeId property.
	 * 
	 */
	public void setNodeId(int value) {
		this.nodeId = value;
	}

	/**
	 * Gets the value of the nodeType property.
	 * 
	 * @return possible object is {@link NodeType }
	 * 
	 */
	public NodeType getNodeType() {
		return nodeType;
	}

	/**
	 * Sets the value of the nodeType property.
	 * 
	 * @param value
	 *            allowed object is {@link NodeType }
	 * 
	 */
	public void setNodeType(NodeType value) {
		this.nodeType = value;
	}

	/**
	 * Gets the value of the eventAction property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the eventAction property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getEventAction().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link EventAction }
	 * 
	 * 
	 */
	public List<EventAction> getEventAction() {
		if (eventAction == null) {
			eventAction = new ArrayList<EventAction>();
		}
		return this.eventAction;
	}

	/**
	 * Gets the value of the useCustomActionSettings property.
	 * 
	 */
	public boolean isUseCustomActionSettings() {
		return useCustomActionSettings;
	}

	/**
	 * Sets the value of the useCustomActionSettings property.
	 * 
	 */
	public void setUseCustomActionSettings(boolean value) {
		this.useCustomActionSettings = value;
	}

}
