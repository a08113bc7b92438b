/*
 * Pairs an event id with the Command and Shutdown settings held for it, serialized as a JAXB bean
 * in propOrder sequence. Both constructors create default Command and Shutdown objects, and the
 * no-arg form leaves eventId at 0. setAwarer passes one listener and id down to both objects.
 */
package com.alroza.ppbe.center.core.xml.facility.structure.vmware;

import com.alroza.ppbe.center.core.status.StatusListener;
import com.alroza.utility.awarer.IntValue;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for VMEventAction complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VMEventAction", propOrder = {
    "eventId",
    "command",
    "shutdown"
})
public class VMEventAction {
    protected int eventId;
    @XmlElement(required = true)
    protected Command command;
    @XmlElement(required = true)
    protected Shutdown shutdown;

    public VMEventAction() {
    	command = new Command();
    	shutdown = new Shutdown();
    }
    
    public VMEventAction(int eventId) {
    	this.eventId = eventId;
    	command = new Command();
    	shutdown = new Shutdown();
    }
    
    public int getEventId() {
        return eventId;
    }
    public void setEventId(int value) {
        this.eventId = value;
    }
	public Command getCommand() {
		return command;
	}
	// The replacement is stored as given. A fresh Command or Shutdown has no listener linked,
	// since neither constructor calls setAwarer, so setAwarer must be called again after a
	// replacement.
	public void setCommand(Command value) {
		this.command = value;
	}
	public Shutdown getShutdown() {
		return shutdown;
	}
	public void setShutdown(Shutdown value) {
		this.shutdown = value;
	}
	
	public void setAwarer(IntValue id, StatusListener awarer) {
    	command.setAwarer(id, awarer);
    	shutdown.setAwarer(id, awarer);
    }
}
