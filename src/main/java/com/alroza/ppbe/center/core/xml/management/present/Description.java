/*
 * Groups occurred conditions into a single communicationFail entry and three lists, severe,
 * warning and normal, written in that order.
 */
package com.alroza.ppbe.center.core.xml.management.present;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Description", propOrder = { "communicationFail", "severe", "warning", "normal" })
public class Description {

	protected OccurredCondition communicationFail;
	protected List<OccurredCondition> severe;
	protected List<OccurredCondition> warning;
	protected List<OccurredCondition> normal;
	
	public OccurredCondition getCommunicationFail() {
		return communicationFail;
	}

	public void setCommunicationFail(OccurredCondition value) {
		this.communicationFail = value;
	}

	// Each list getter creates its list on the first call and returns the live list. There are no
	// setters, so callers add conditions through these lists. Each entry marshals as a repeated
	// element named after the field, and an empty list writes nothing.
	public List<OccurredCondition> getSevere() {
		if (severe == null) {
            severe = new ArrayList<OccurredCondition>();
        }
        return this.severe;
    }
	
	public List<OccurredCondition> getWarning() {
		if (warning == null) {
            warning = new ArrayList<OccurredCondition>();
        }
        return this.warning;
    }
	
	public List<OccurredCondition> getNormal() {
		if (normal == null) {
            normal = new ArrayList<OccurredCondition>();
        }
        return this.normal;
    }
}
