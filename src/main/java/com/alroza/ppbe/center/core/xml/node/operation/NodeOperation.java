package com.alroza.ppbe.center.core.xml.node.operation;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for NodeOperation complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="NodeOperation">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="type" type="{}OperationType"/>
 *         &lt;element name="view" type="{}ViewType"/>
 *         &lt;element name="nodeId" type="{http://www.w3.org/2001/XMLSchema}int" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="nodeType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="nodeName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="groupId" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="belongGroupId" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "nodeOperation")
@XmlType(name = "NodeOperation", propOrder = {"type", "view", "nodeId", "nodeType", "nodeName", "groupId",
        "belongGroupId" })
public class NodeOperation {

    @XmlElement(required = true)
    protected OperationType type;
    @XmlElement(required = true)
    protected ViewType view;
    @XmlElement(type = Integer.class)
    protected List<Integer> nodeId;
    @XmlElement(required = true)
    protected String nodeType;
    protected String nodeName;
    protected Integer groupId;
    protected Integer belongGroupId;

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link OperationType }
     * 
     */
    public OperationType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *            allowed object is {@link OperationType }
     * 
     */
    public void setType(OperationType value) {
        this.type = value;
    }

    /**
     * Gets the value of the view property.
     * 
     * @return possible object is {@link ViewType }
     * 
     */
    public ViewType getView() {
        return view;
    }

    /**
     * Sets the value of the view property.
     * 
     * @param value
     *            allowed object is {@link ViewType }
     * 
     */
    public void setView(ViewType value) {
        this.view = value;
    }

    /**
     * Gets the value of the nodeId property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make
     * to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the nodeId property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getNodeId().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Integer }
     * 
     * 
     */
    public List<Integer> getNodeId() {
        if (nodeId == null) {
            nodeId = new ArrayList<Integer>();
        }
        return this.nodeId;
    }

    /**
     * Gets the value of the nodeType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNodeType() {
        return nodeType;
    }

    /**
     * Sets the value of the nodeType property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setNodeType(String value) {
        this.nodeType = value;
    }

    /**
     * Gets the value of the nodeName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNodeName() {
        return nodeName;
    }

    /**
     * Sets the value of the nodeName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setNodeName(String value) {
        this.nodeName = value;
    }

    /**
     * Gets the value of the groupId property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getGroupId() {
        return groupId;
    }

    /**
     * Sets the value of the groupId property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setGroupId(Integer value) {
        this.groupId = value;
    }

    /**
     * Gets the value of the belongGroupId property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getBelongGroupId() {
        return belongGroupId;
    }

    /**
     * Sets the value of the belongGroupId property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setBelongGroupId(Integer value) {
        this.belongGroupId = value;
    }
}
