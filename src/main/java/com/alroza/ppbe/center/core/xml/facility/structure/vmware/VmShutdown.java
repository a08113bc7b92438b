/*
 * Holds eight XML-bound shutdown settings: an enable flag and a duration for each of the vMotion,
 * host, vApp and VM steps. Each setting is kept in a FacilityBoolValue or FacilityIntValue
 * wrapper, which its adapter turns to and from XML. The constructor gives every wrapper a value
 * (false or 0), so the plain boolean and int accessors have an object to read after construction.
 * setAwarer then hands one shared id and StatusListener to all eight wrappers. getClone copies
 * only the values into a new instance whose wrappers carry neither.
 */
package com.alroza.ppbe.center.core.xml.facility.structure.vmware;

import com.alroza.ppbe.center.core.status.StatusListener;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityBoolValue;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityBoolXmlAdapter;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityIntValue;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityIntXmlAdapter;
import com.alroza.utility.awarer.IntValue;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for VmShutdown complex type.
 *
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VmShutdown", propOrder = {
    "vMotionEnable",
    "vMotionDuration",
    "shutdownHostEnable",
    "shutdownHostDuration",
    "shutdownVappEnable",
    "shutdownVappDuration",
    "shutdownVmEnable",
    "shutdownVmDuration"
})
public class VmShutdown {

    // Created here, while the other seven are created in the constructor; field initializers run
    // before the constructor body, so the constructor can set this one to false at once.
    @XmlJavaTypeAdapter(FacilityBoolXmlAdapter.class)
    protected FacilityBoolValue vMotionEnable = new FacilityBoolValue();
    // With field access, JAXB reads and writes these fields directly, in propOrder order and
    // through the adapter, rather than through the getters and setters.
    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue vMotionDuration;

    @XmlJavaTypeAdapter(FacilityBoolXmlAdapter.class)
    protected FacilityBoolValue shutdownHostEnable;
    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue shutdownHostDuration;

    @XmlJavaTypeAdapter(FacilityBoolXmlAdapter.class)
    protected FacilityBoolValue shutdownVappEnable;
    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue shutdownVappDuration;

    @XmlJavaTypeAdapter(FacilityBoolXmlAdapter.class)
    protected FacilityBoolValue shutdownVmEnable;
    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue shutdownVmDuration;

    // Every flag starts false and every duration 0, so a new object reads as all steps disabled,
    // as does an unmarshalled one whose elements are absent from the XML, since JAXB leaves those
    // fields untouched.
    public VmShutdown() {
        vMotionEnable.setValue(false);

        shutdownHostEnable = new FacilityBoolValue();
        shutdownHostEnable.setValue(false);
        shutdownVappEnable = new FacilityBoolValue();
        shutdownVappEnable.setValue(false);

        shutdownVmEnable = new FacilityBoolValue();
        shutdownVmEnable.setValue(false);

        vMotionDuration = new FacilityIntValue();
        vMotionDuration.setValue(0);

        shutdownHostDuration = new FacilityIntValue();
        shutdownHostDuration.setValue(0);

        shutdownVappDuration = new FacilityIntValue();
        shutdownVappDuration.setValue(0);

        shutdownVmDuration = new FacilityIntValue();
        shutdownVmDuration.setValue(0);

    }

    // Gives all eight wrappers the same id and listener; wrappers created later, such as those in
    // a clone or ones assigned by unmarshalling, do not get them until this runs again.
    public void setAwarer(IntValue id, StatusListener awarer) {
        vMotionEnable.id = id;
        vMotionEnable.setAwarer(awarer);
        shutdownHostEnable.id = id;
        shutdownHostEnable.setAwarer(awarer);
        shutdownVappEnable.id = id;
        shutdownVappEnable.setAwarer(awarer);
        shutdownVmEnable.id = id;
        shutdownVmEnable.setAwarer(awarer);

        vMotionDuration.id = id;
        vMotionDuration.setAwarer(awarer);
        shutdownHostDuration.id = id;
        shutdownHostDuration.setAwarer(awarer);
        shutdownVappDuration.id = id;
        shutdownVappDuration.setAwarer(awarer);
        shutdownVmDuration.id = id;
        shutdownVmDuration.setAwarer(awarer);
    }

    /**
     * Gets the value of the vMotionEnable property.
     *
     * @return possible object is {@link Boolean }
     */
    public boolean isVMotionEnable() {
        // Reads through the wrapper, so the result is whatever value() holds, which is false until
        // it is set.
        return vMotionEnable.value();
    }

    /**
     * Sets the value of the vMotionEnable property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setVMotionEnable(boolean value) {
        vMotionEnable.setValue(value);
    }

    /**
     * Gets the value of the shutdownHostEnable property.
     *
     * @return possible object is {@link Boolean }
     */
    public boolean isShutdownHostEnable() {
        return shutdownHostEnable.value();
    }

    /**
     * Sets the value of the shutdownHostEnable property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setShutdownHostEnable(boolean value) {
        shutdownHostEnable.setValue(value);
    }

    /**
     * Gets the value of the shutdownVappEnable property.
     *
     * @return possible object is {@link Boolean }
     */
    public boolean isShutdownVappEnable() {
        return shutdownVappEnable.value();
    }

    public void setShutdownVappEnable(boolean value) {
        shutdownVappEnable.setValue(value);
    }

    public boolean isShutdownVmEnable() {
        return shutdownVmEnable.value();
    }

    public void setShutdownVmEnable(boolean value) {
        shutdownVmEnable.setValue(value);
    }

    /**
     * Gets the value of the vMotionDuration property.
     *
     * @return possible object is {@link int}
     */
    public int getvMotionDuration() {
        return vMotionDuration.value();
    }

    /**
     * Sets the value of the vMotionDuration property.
     *
     */
    public void setvMotionDuration(int vMotionDuration) {
        // The parameter shadows the field, hence this; the wrapper object stays the same and only
        // its value changes, so any id and listener already set on it are kept.
        this.vMotionDuration.setValue(vMotionDuration);
    }

    /**
     * Gets the value of the shutdownHostDuration property.
     *
     * @return possible object is {@link int}
     */
    public int getShutdownHostDuration() {
        return shutdownHostDuration.value();
    }

    /**
     * Sets the value of the shutdownHostDuration property.
     *
     */
    public void setShutdownHostDuration(int shutdownHostDuration) {
        this.shutdownHostDuration.setValue(shutdownHostDuration);
    }

    public int getShutdownVappDuration() {
        return shutdownVappDuration.value();
    }

    public void setShutdownVappDuration(int shutdownVappDuration) {
        this.shutdownVappDuration.setValue(shutdownVappDuration);
    }

    public int getShutdownVmDuration() {
        return shutdownVmDuration.value();
    }

    public void setShutdownVmDuration(int shutdownVmDuration) {
        this.shutdownVmDuration.setValue(shutdownVmDuration);
    }

    // Builds through the constructor, so defaults exist before the eight values are copied in
    // pairs; the copy shares no wrapper with this object and has no id or listener until setAwarer
    // is called on it.
    public VmShutdown getClone() {
        VmShutdown clone = new VmShutdown();

        clone.setVMotionEnable(this.isVMotionEnable());
        clone.setvMotionDuration(this.getvMotionDuration());

        clone.setShutdownHostEnable(this.isShutdownHostEnable());
        clone.setShutdownHostDuration(this.getShutdownHostDuration());

        clone.setShutdownVappEnable(this.isShutdownVappEnable());
        clone.setShutdownVappDuration(this.getShutdownVappDuration());

        clone.setShutdownVmEnable(this.isShutdownVmEnable());
        clone.setShutdownVmDuration(this.getShutdownVmDuration());

        return clone;
    }

}
