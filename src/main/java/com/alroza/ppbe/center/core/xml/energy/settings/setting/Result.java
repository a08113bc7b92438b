/*
 * JAXB root element result whose only content is a success flag.
 */
package com.alroza.ppbe.center.core.xml.energy.settings.setting;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Result", propOrder = {
        "success"
})
@XmlRootElement(name = "result")
public class Result {

    // Primitive boolean, so an absent success element reads as false.
    @XmlElement(required = true)
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean value) {
        this.success = value;
    }

}
