package com.alroza.ppbe.center.core.xml.management.update;

import com.alroza.ppbe.center.core.status.ManagementView;
import com.alroza.ppbe.center.core.xml.management.present.Stats;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Successful complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Successful">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="view" type="{}ManagementView"/>
 *         &lt;element name="stats" type="{}Stats" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Successful", propOrder = {"view", "stats" })
@XmlRootElement(name = "successful")
public class Successful {

    // Field access means JAXB binds this field directly, not the getter, and propOrder writes it
    // before stats. It is required by the schema, but nothing here enforces that, so callers must
    // set it before marshalling.
    @XmlElement(required = true)
    protected ManagementView view;
    // Optional (minOccurs 0): leaving this null omits the stats element from the output.
    protected Stats stats;

    /**
     * Gets the value of the view property.
     * 
     * @return possible object is {@link ManagementView }
     * 
     */
    public ManagementView getView() {
        return view;
    }

    /**
     * Sets the value of the view property.
     * 
     * @param value
     *            allowed object is {@link ManagementView }
     * 
     */
    public void setView(ManagementView value) {
        this.view = value;
    }

    /**
     * Gets the value of the stats property.
     * 
     * @return possible object is {@link Stats }
     * 
     */
    public Stats getStats() {
        return stats;
    }

    /**
     * Sets the value of the stats property.
     * 
     * @param value
     *            allowed object is {@link Stats }
     * 
     */
    public void setStats(Stats value) {
        // Null is accepted and clears stats.
        this.stats = value;
    }

}
