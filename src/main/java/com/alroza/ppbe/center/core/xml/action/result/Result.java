/*
 * Holds one action outcome, which JAXB maps from its fields straight to XML elements in the order
 * successful, description, autoHide, log. Callers usually fill it through the two-argument
 * constructor and can change any value later through the setters.
 */
package com.alroza.ppbe.center.core.xml.action.result;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Result", propOrder = { 
    "successful", 
    "description", 
    "autoHide", 
    "log"
})
public class Result {

    protected boolean successful;
    // Marked as required in the schema that JAXB derives. The no-argument constructor still leaves
    // it null.
    @XmlElement(required = true)
    protected String description;
    // Both constructors keep this default of true; only setAutoHide changes it.
    protected boolean autoHide=true;
    protected String log;
    
    // JAXB uses this constructor when unmarshalling. It leaves successful false and both strings
    // null.
    public Result(){
        
    }
    
    public Result(boolean successful,String desc){
        this.successful = successful;
        this.description = desc;
        // Log starts as a single space instead of null, so a result built this way still writes a
        // log element, because JAXB leaves out null fields.
        this.log = " ";
    }
    
    /**
     * 获取successful属性的值。
     * 
     */
    public boolean isSuccessful() {
        return successful;
    }

    /**
     * 设置successful属性的值。
     * 
     */
    public void setSuccessful(boolean value) {
        this.successful = value;
    }

    /**
     * 获取description属性的值。
     * 
     */
    public String getDescription() {
        return description;
    }

    /**
     * 设置description属性的值。
     * 
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * 获取autoHide属性的值。
     * 
     */
    public boolean isAutoHide() {
        return autoHide;
    }

    /**
     * 设置autoHide属性的值。
     * 
     */
    public void setAutoHide(boolean value) {
        this.autoHide = value;
    }

    /**
     * 获取log属性的值。
     * 
     */
    public String getLog() {
        return log;
    }

    /**
     * 设置log属性的值。
     * 
     */
    public void setLog(String value) {
        this.log = value;
    }

}
