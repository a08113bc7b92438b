/*
 * Binds a root result element that holds one importResult string. JAXB reads and writes the field
 * directly, and the accessors only read and replace it.
 */
package com.alroza.ppbe.center.core.xml.ssl.certificates;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Result", propOrder = {
	"importResult"
})
@XmlRootElement(name = "result")
public class Result {

	// The required flag only marks the element as mandatory in a generated schema; unmarshalling
	// without a schema leaves it null when it is absent.
	@XmlElement(required = true)
    protected String importResult;

    public void setImportResult(String value) {
        this.importResult = value;
    }

    public String getImportResult() {
        return importResult;
    }

}
