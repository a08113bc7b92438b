package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Load list</p>
 *
 * <p>
 * This class expresses a list of facility loads {@link Load}.
 * </p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Loads", propOrder = {
    "loads"
})
@XmlRootElement(name = "loads")
public class Loads {
    protected List<Load> loads;

    /**
     * Gets the value of the loads property.
     * <p><br/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the loads property.
     * </p>
     * <p><br/>
     * For example, to add a new item, do as follows:
     * </p>
     * <pre>
     *    getLoads().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Load }
     * </p>
     *
     *
     * @return
     *     The value of the loads property.
     */
    public List<Load> getLoads() {
        if (loads == null) {
            loads = new ArrayList<>();
        }
        return this.loads;
    }
}
