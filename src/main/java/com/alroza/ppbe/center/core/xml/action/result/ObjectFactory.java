/*
 * JAXB registry for the action-result XML types. It has plain factories for ActionResults and
 * Result, plus a wrapper that binds an ActionResults value to the root element actionResults,
 * which has no namespace.
 */
package com.alroza.ppbe.center.core.xml.action.result;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {
    private final static QName _ActionResults_QNAME = new QName("", "actionResults");

    public ObjectFactory() {
    }
    
    public ActionResults createActionResults() {
        return new ActionResults();
    }

    public Result createResult() {
        return new Result();
    }
    
    @XmlElementDecl(namespace = "", name = "actionResults")
    public JAXBElement<ActionResults> createActionResults(ActionResults value) {
        // The null scope declares the element as global rather than local to an enclosing type, so
        // it can stand as the document root.
        return new JAXBElement<ActionResults>(_ActionResults_QNAME, ActionResults.class, null, value);
    }

}
