package com.alroza.ppbe.center.core.xml.loadlist.fetch;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * The fetched list of load information of all can show loads tress
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "loadListFetch")
@XmlType(name = "LoadListFetch", propOrder = { "loads" })
public class LoadListFetch {

	protected List<LoadInfo> loads;

	/**
	 * Gets the value of the loads property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the loads property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getLoads().add(newItem);
	 * </pre>
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link LoadInfo }
	 * 
	 * @return possible object is
	 *         {@link LoadInfo }
	 * 
	 */
	public List<LoadInfo> getLoads() {
		if (loads == null) {
			loads = new ArrayList<LoadInfo>();
		}
		return this.loads;
	}

}
