/*
 * Wraps a list of Log entries and a totalProperty count as the logList root element. It is the
 * only root-annotated class among these files, so it can be marshalled on its own.
 */
package com.alroza.ppbe.center.core.xml.loglist.structure;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LogList", propOrder = { "logs" })
@XmlRootElement(name = "logList")
public class LogList {

    protected List<Log> logs;
    
    @XmlAttribute(name = "totalProperty")
    protected Integer totalProperty;
    
    // Creates the list on the first call and returns the live list. There is no setter, so callers
    // add entries through this list.
    public List<Log> getLogs() {
        if (logs == null) {
            logs = new ArrayList<Log>();
        }
        return this.logs;
    }
    
    // Returns 0 when the attribute was never set or was absent, which avoids a
    // NullPointerException from unboxing. Passing null to the setter leaves the attribute out.
    public int getTotalProperty() {
        if (this.totalProperty == null) {
            return 0;
        } else {
            return this.totalProperty;
        }
    }

    public void setTotalProperty(Integer value) {
        this.totalProperty = value;
    }

}
