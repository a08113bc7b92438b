/*
 * Holds a device state listener that starts as the no-op NullListener and can be replaced through
 * the constructor or the setter.
 */
package com.alroza.ppbe.center.core;

import jakarta.xml.bind.annotation.XmlTransient;

public class StateHolder {
	/**
	 * Excluded from JAXB binding, so the listener is not marshalled with the object.
	 */
	@XmlTransient
    protected com.alroza.ppbe.center.core.status.NullListener deviceState = com.alroza.ppbe.center.core.status.NullListener.NO_OP;
    
    @SuppressWarnings("unused")
	protected StateHolder() {		    	
    }

	
    public StateHolder(com.alroza.ppbe.center.core.status.NullListener state){
    	deviceState  = state;
    }
    
    public void setDeviceState(com.alroza.ppbe.center.core.status.NullListener state) {
        this.deviceState = state;
    }
}
