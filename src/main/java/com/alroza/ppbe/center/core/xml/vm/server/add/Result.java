/*
 * Binds the root result element of a server-add response: a required state, then optional
 * successful and failed sections, in the order given by propOrder. JAXB works on the fields
 * directly, so the setters serve code that builds a response by hand.
 */
package com.alroza.ppbe.center.core.xml.vm.server.add;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Result", propOrder = {
	"state",
    "successful",
    "failed"
})
@XmlRootElement(name = "result")
public class Result
{
	// Mandatory only for schema purposes; without schema validation an absent state unmarshals as
	// null.
	@XmlElement(required = true)
    protected State state;
    // The two outcome sections are optional and independent, so after unmarshalling either, both
    // or neither may be null.
    protected Successful successful;
    protected Failed failed;

    public State getState() {
        return state;
    }

    public void setState(State value) {
        this.state = value;
    }

    public Successful getSuccessful() {
        return successful;
    }

    public void setSuccessful(Successful value) {
        this.successful = value;
    }

    public Failed getFailed() {
        return failed;
    }

    public void setFailed(Failed value) {
        this.failed = value;
    }

}
