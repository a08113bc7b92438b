/*
 * JAXB registry for this package. Its no-arg methods create empty beans. The two XmlElementDecl
 * methods wrap a Result or a DeviceAdd in a JAXBElement named result or deviceAdd in the empty
 * namespace. A JAXBContext built on this package reads these declarations to map those element
 * names to classes.
 */
package com.alroza.ppbe.center.core.xml.device.add;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Element names in the empty namespace, used by the wrapping methods below.
     */
    private final static QName _Result_QNAME = new QName("", "result");
    private final static QName _DeviceAdd_QNAME = new QName("", "deviceAdd");

    public ObjectFactory() {
    }

    public Result createResult() {
        return new Result();
    }

    public Successful createSuccessful() {
        return new Successful();
    }

    public Device createDevice() {
        return new Device();
    }

    public DeviceAdd createDeviceAdd() {
        return new DeviceAdd();
    }

    public Failed createFailed() {
        return new Failed();
    }

    /**
     * Lets a Result be marshalled as a result element; the null scope argument makes the
     * declaration global.
     */
    @XmlElementDecl(namespace = "", name = "result")
    public JAXBElement<Result> createResult(Result value) {
        return new JAXBElement<Result>(_Result_QNAME, Result.class,
                null, value);
    }

    @XmlElementDecl(namespace = "", name = "deviceAdd")
    public JAXBElement<DeviceAdd> createDeviceAdd(DeviceAdd value) {
        return new JAXBElement<DeviceAdd>(_DeviceAdd_QNAME, DeviceAdd.class,
                null, value);
    }

}
