/*
 * Describes one monitored device for JAXB. It covers identity, address, name, location and
 * contact, group membership, bank number, two power-source links with availability and outlet,
 * feature flags and two thresholds. Most fields are FacilityStringValue, FacilityBoolValue or
 * FacilityIntValue wrappers created at declaration and marshalled through matching adapters. The
 * accessors expose these as plain strings, booleans and ints. The constructor marks the device
 * untouched and sets both thresholds to -1, which the availability checks treat as unset.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Elements are written in propOrder sequence, not declaration order. For example, modularUps,
 * mboPDU and panelOnly are declared before powerSourceB, yet mboPDU is emitted last. A new bound
 * field has to be listed here too, because JAXB rejects a propOrder that leaves out a mapped
 * field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Device", propOrder = {
	"id",
	"uid",
    "type",
    "address",
    "name",
    "location",
    "contact",
    "untouched",
    "legacy",
    "belongGroupIds",
    "bankNumber",
	"powerSource",
	"powerSourceAvailable",
	"powerSourceOutlet",
	"powerSourceB",
	"powerSourceBAvailable",
    "powerSourceBOutlet",
    "modularUps",
    "panelOnly",
    "highThreshold",
    "lowThreshold",
    "mboPDU"
})
public class Device {
	@XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
	protected FacilityIntValue id = new FacilityIntValue();
	@XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
	protected FacilityStringValue uid = new FacilityStringValue();
    @XmlElement(required = true)
    protected DeviceType type;
    @XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
    @XmlElement(required = true)
    protected FacilityStringValue address = new FacilityStringValue();
    @XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
    @XmlElement(required = true)
    protected FacilityStringValue name = new FacilityStringValue();
    @XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
    protected FacilityStringValue location = new FacilityStringValue();
    @XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
    protected FacilityStringValue contact = new FacilityStringValue();
    @XmlJavaTypeAdapter(FacilityBoolXmlAdapter.class)
    protected FacilityBoolValue untouched = new FacilityBoolValue();
    @XmlJavaTypeAdapter(FacilityBoolXmlAdapter.class)
    protected FacilityBoolValue legacy = new FacilityBoolValue();
    // Written as repeated Integer elements; the field stays null until unmarshalling fills it or
    // getBelongGroupIds first runs.
    @XmlElement(type = Integer.class)
    protected List<Integer> belongGroupIds;
    // Plain int with no wrapper, so it defaults to 0 and needs no adapter.
    protected int bankNumber;
	@XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
	protected FacilityStringValue powerSource = new FacilityStringValue();
	@XmlJavaTypeAdapter(FacilityBoolXmlAdapter.class)
	protected FacilityBoolValue powerSourceAvailable = new FacilityBoolValue();
	@XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
	protected FacilityIntValue powerSourceOutlet = new FacilityIntValue();
	@XmlJavaTypeAdapter(FacilityBoolXmlAdapter.class)
	protected FacilityBoolValue modularUps = new FacilityBoolValue();
	@XmlJavaTypeAdapter(FacilityBoolXmlAdapter.class)
	protected FacilityBoolValue mboPDU = new FacilityBoolValue();
	@XmlJavaTypeAdapter(FacilityBoolXmlAdapter.class)
	protected FacilityBoolValue panelOnly = new FacilityBoolValue();
	@XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
	protected FacilityStringValue powerSourceB = new FacilityStringValue();
	@XmlJavaTypeAdapter(FacilityBoolXmlAdapter.class)
	protected FacilityBoolValue powerSourceBAvailable = new FacilityBoolValue();
	@XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
	protected FacilityIntValue powerSourceBOutlet = new FacilityIntValue();
    // A negative value means no threshold.
    protected long highThreshold;
    protected long lowThreshold;
    
    // untouched starts true, and both thresholds start at -1, so isHighThresholdAvailable and
    // isLowThresholdAvailable report false until a threshold is set.
    public Device() {
        untouched.setValue(true);
        highThreshold = -1;
        lowThreshold = -1;
    }

	// Each wrapper accessor reads or writes the value inside the existing wrapper; setters never
	// replace the wrapper object itself.
	public int getId() {
		return id.value();
	}

	public void setId(int value) {
		this.id.setValue(value);
	}

	public String getUid() {
		return uid.value();
	}

	public void setUid(String value) {
		this.uid.setValue(value);
	}
	
    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType value) {
        this.type = value;
    }

    public String getAddress() {
        return address.value();
    }

    public void setAddress(String value) {
        this.address.setValue(value);
    }

    public String getName() {
        return name.value();
    }

    public void setName(String value) {
        this.name.setValue(value);
    }

    public String getLocation() {
        return location.value();
    }

    public void setLocation(String value) {
        this.location.setValue(value);
    }

    public String getContact() {
        return contact.value();
    }

    public void setContact(String value) {
        this.contact.setValue(value);
    }

    public boolean isUntouched() {
		return untouched.value();
	}

	public void setUntouched(boolean value) {
		this.untouched.setValue(value);
	}

	public boolean isLegacy() {
		return legacy.value();
	}

	public void setLegacy(boolean value) {
		this.legacy.setValue(value);
	}

    // Creates the list on the first call and returns the live list, so callers add or remove group
    // ids through it; the class has no setter for it.
    public List<Integer> getBelongGroupIds() {
        if (belongGroupIds == null) {
            belongGroupIds = new ArrayList<>();
        }
        return this.belongGroupIds;
    }

    public int getBankNumber() {
        return bankNumber;
    }

    public void setBankNumber(int value) {
        this.bankNumber = value;
    }	
	
	// powerSource, powerSourceAvailable and powerSourceOutlet describe the first power link; the
	// powerSourceB fields mirror them for a second link.
	public String getPowerSource() {
		return powerSource.value();
	}

	public void setPowerSource(String value) {
		this.powerSource.setValue(value);
	}

	public boolean getPowerSourceAvailable() {
		return powerSourceAvailable.value();
	}

	public void setPowerSourceAvailable(boolean value) {
		this.powerSourceAvailable.setValue(value);
	}

	public int getPowerSourceOutlet() {
		return powerSourceOutlet.value();
	}

	public void setPowerSourceOutlet(int value) {
		this.powerSourceOutlet.setValue(value);
	}
	
	// modularUps and panelOnly have only getters here, so within this class they change only
	// through XML binding on their fields.
	public boolean isModularUps() {
		return modularUps.value();
	}
	
	public boolean isMboPDU() {
		return mboPDU.value();
	}

	public void setMboPDU(boolean value) {
		this.mboPDU.setValue(value);
	}
	
	public boolean isPanelOnly() {
		return panelOnly.value();
	}

	public String getPowerSourceB() {
		return powerSourceB.value();
	}

	public void setPowerSourceB(String value) {
		this.powerSourceB.setValue(value);
	}
	
	public boolean getPowerSourceBAvailable() {
		return powerSourceBAvailable.value();
	}

	public void setPowerSourceBAvailable(boolean value) {
		this.powerSourceBAvailable.setValue(value);
	}

	public int getPowerSourceBOutlet() {
		return powerSourceBOutlet.value();
	}

	public void setPowerSourceBOutlet(int value) {
		this.powerSourceBOutlet.setValue(value);
	}

    public long getHighThreshold() {
        return highThreshold;
    }

    public void setHighThreshold(long value) {
        this.highThreshold = value;
    }

    public long getLowThreshold() {
        return lowThreshold;
    }

    public void setLowThreshold(long value) {
        this.lowThreshold = value;
    }

    // Zero counts as a valid threshold; only negative values, such as the initial -1, are treated
    // as unset.
    public boolean isHighThresholdAvailable() {
        return highThreshold >= 0;
    }
    
    public boolean isLowThresholdAvailable() {
        return lowThreshold >= 0;
    }
}
