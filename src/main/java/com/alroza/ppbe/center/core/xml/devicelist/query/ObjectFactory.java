/*
 * JAXB registry for the device-list query package. It creates empty Candidate and Candidates beans
 * and declares the candidates element in the empty namespace.
 */
package com.alroza.ppbe.center.core.xml.devicelist.query;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _Candidates_QNAME = new QName("", "candidates");

    public ObjectFactory() {
    }

    public Candidate createCandidate() {
        return new Candidate();
    }

    public Candidates createCandidates() {
        return new Candidates();
    }

    /**
     * Wraps value in a JAXBElement named candidates with a null, that is global, scope.
     */
    @XmlElementDecl(namespace = "", name = "candidates")
    public JAXBElement<Candidates> createCandidates(Candidates value) {
        return new JAXBElement<>(_Candidates_QNAME, Candidates.class,
                null, value);
    }

}
