/*
 * Holds a shutdown setting as an invoke flag plus a delay, each in an XML-adapted facility wrapper
 * starting at false and -1. When the delay is set through the UI path, the flag is kept in step
 * with the delay.
 */
package com.alroza.ppbe.center.core.xml.facility.structure.vmware;

import com.alroza.ppbe.center.core.status.StatusListener;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityBoolValue;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityBoolXmlAdapter;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityLongValue;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityLongXmlAdapter;
import com.alroza.utility.awarer.IntValue;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Shutdown", propOrder = {
	"invoke",
    "shutdownDelay"
})
public class Shutdown {
	@XmlJavaTypeAdapter(value=FacilityBoolXmlAdapter.class)
    protected FacilityBoolValue invoke = new FacilityBoolValue();
	@XmlJavaTypeAdapter(value=FacilityLongXmlAdapter.class)
    protected FacilityLongValue shutdownDelay;

	public Shutdown() {
		invoke.setValue(false);
		shutdownDelay = new FacilityLongValue();
		shutdownDelay.setValue(-1L);
	}
	
	public boolean isInvoke() {
		return invoke.value();
	}
	
	public void setInvoke(boolean value) {
		this.invoke.setValue(value);
	}
	
	public long getShutdownDelay() {
		return shutdownDelay.value();
	}
	
	public void setShutdownDelay(long value) {
		setShutdownDelay(value, true);
	}
	
	// With isSetViaUI true, the flag follows the sign of the delay: 30 sets invoke true and -1
	// sets it false. With false, the flag is left alone and only the delay changes. The
	// one-argument setter always takes the UI path.
	public void setShutdownDelay(long value, boolean isSetViaUI) {
		if (isSetViaUI) {
			if (value >= 0) {
				invoke.setValue(true);
			} else {
				invoke.setValue(false);
			}
		}
		this.shutdownDelay.setValue(value);
	}
	
	public void setAwarer(IntValue id, StatusListener awarer) { 
		invoke.id = id;
    	invoke.setAwarer(awarer);
		shutdownDelay.id = id;
    	shutdownDelay.setAwarer(awarer);
    }
}
