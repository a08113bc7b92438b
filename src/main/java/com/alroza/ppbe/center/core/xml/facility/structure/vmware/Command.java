/*
 * Holds the command settings of a VMEventAction: an invoke flag, a repeat count, a delay, a
 * period, a file name, an argument and a duration. Each setting sits in a facility value wrapper
 * converted by its own XML adapter and serialized in propOrder sequence. The getters and setters
 * go through the wrappers rather than replacing them. The constructor gives every setting a
 * default, setAwarer links all seven wrappers to one listener and id, and copyFrom loads a stored
 * DbCommand through the setters.
 */
package com.alroza.ppbe.center.core.xml.facility.structure.vmware;

import com.alroza.ppbe.center.core.status.StatusListener;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityBoolValue;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityBoolXmlAdapter;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityIntValue;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityIntXmlAdapter;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityLongValue;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityLongXmlAdapter;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityStringValue;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityStringXmlAdapter;
import com.alroza.ppbe.database.model.filedb.DbCommand;
import com.alroza.utility.awarer.IntValue;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Command", propOrder = {
	"invoke",
    "repeatCount",
    "delay",
    "period",
    "filename",
    "argument",
    "during"
})
public class Command {
	@XmlJavaTypeAdapter(value=FacilityBoolXmlAdapter.class)
    protected FacilityBoolValue invoke = new FacilityBoolValue();
	@XmlJavaTypeAdapter(value=FacilityIntXmlAdapter.class)
    protected FacilityIntValue repeatCount;
	@XmlJavaTypeAdapter(value=FacilityLongXmlAdapter.class)
    protected FacilityLongValue delay;
	@XmlJavaTypeAdapter(value=FacilityLongXmlAdapter.class)
    protected FacilityLongValue period;
	@XmlJavaTypeAdapter(value=FacilityStringXmlAdapter.class)
    protected FacilityStringValue filename;
	@XmlJavaTypeAdapter(value=FacilityStringXmlAdapter.class)
    protected FacilityStringValue argument;
	@XmlJavaTypeAdapter(value=FacilityLongXmlAdapter.class)
    protected FacilityLongValue during;

    // Every wrapper gets a concrete default (false, 0, 0, 0, empty string, empty string, 0), so
    // each getter has a value before XML or copyFrom fills it. The invoke wrapper comes from its
    // field initializer, which runs before this body.
    public Command() {
		invoke.setValue(false);
		repeatCount = new FacilityIntValue();
		repeatCount.setValue(0);
		delay = new FacilityLongValue();
		delay.setValue(0L);
		period = new FacilityLongValue();
		period.setValue(0L);
		filename = new FacilityStringValue();
		filename.setValue("");
		argument = new FacilityStringValue();
		argument.setValue("");
		during = new FacilityLongValue();
		during.setValue(0L);
	}
    
	public boolean isInvoke() {
		return invoke.value();
	}
	public void setInvoke(boolean value) {
		this.invoke.setValue(value);
	}
	public int getRepeatCount() {
		return repeatCount.value();
	}
	public void setRepeatCount(int value) {
		this.repeatCount.setValue(value);
	}
	public long getDelay() {
		return delay.value();
	}
	public void setDelay(long value) {
		this.delay.setValue(value);
	}
	public long getPeriod() {
		return period.value();
	}
	public void setPeriod(long value) {
		this.period.setValue(value);
	}
	public String getFilename() {
		return filename.value();
	}
	public void setFilename(String value) {
		this.filename.setValue(value);
	}
	public String getArgument() {
		return argument.value();
	}
	public void setArgument(String value) {
		this.argument.setValue(value);
	}
	public long getDuring() {
		return during.value();
	}
	public void setDuring(long value) {
		this.during.setValue(value);
	}
	
	// The parameters come in the order id then listener, the reverse of setAwarer in Properties
	// and SourceStatus. Each wrapper gets the id and then the listener. Because the setters write
	// into these same wrappers, the link outlasts later updates.
	public void setAwarer(IntValue id, StatusListener awarer) { 
		invoke.id = id;
    	invoke.setAwarer(awarer);
		repeatCount.id = id;
    	repeatCount.setAwarer(awarer);
		delay.id = id;
    	delay.setAwarer(awarer);
    	period.id  = id;
    	period.setAwarer(awarer);
		filename.id = id;
    	filename.setAwarer(awarer);
		argument.id = id;
    	argument.setAwarer(awarer);
    	during.id = id;
    	during.setAwarer(awarer);
    }
	
	// Copies field by field through the setters, so the values land in the existing wrappers and
	// any listener linked by setAwarer stays in place. The source's getFileName feeds filename.
	public void copyFrom(DbCommand from) {
		setInvoke(from.isInvoke());
		setRepeatCount(from.getRepeatCount());
		setDelay(from.getDelay());
		setPeriod(from.getPeriod());
		setFilename(from.getFileName());
		setArgument(from.getArgument());
		setDuring(from.getDuring());
	}
}
