/*
 * Root element candidates holding repeated candidate elements. JAXB fills the field directly, and
 * callers reach the list only through getCandidate.
 */
package com.alroza.ppbe.center.core.xml.devicelist.query;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Candidates", propOrder = {
    "candidate"
})
@XmlRootElement(name = "candidates")
public class Candidates {

    protected List<Candidate> candidate;

    // Lazily creates and returns the live list, never null; anything added to it is marshalled.
    public List<Candidate> getCandidate() {
        if (candidate == null) {
            candidate = new ArrayList<>();
        }
        return this.candidate;
    }

}
