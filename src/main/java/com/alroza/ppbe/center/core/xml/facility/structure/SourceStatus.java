/*
 * Tracks the live state of one numbered input source. The preferred and selected flags and the
 * voltage and frequency readings are held in facility value wrappers, while input state and load
 * state are plain enum fields. Both constructors run the same initial() setup, and setAwarer then
 * links every wrapper to one listener and id.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import com.alroza.ppbe.center.core.status.StatusListener;
import com.alroza.ppbe.center.database.model.field.InputState;
import com.alroza.ppbe.center.database.model.field.LoadState;

public class SourceStatus {
	protected final int id;
	protected FacilityBoolValue preferred;
	protected FacilityBoolValue selected;
	protected InputState status;
	protected LoadState loadState;
	protected FacilityFloatValue voltage;
	protected FacilityFloatValue frequency;
	protected boolean initial;
	
	public SourceStatus() {
		// The no-arg form fixes the id at 1, and since the field is final the id cannot change
		// afterwards.
		id = 1;
		initial();
	}
	
	public SourceStatus(int id) {
		this.id = id;
		initial();
	}
	
	private void initial() {
		preferred = new FacilityBoolValue();
		selected = new FacilityBoolValue();
		status = InputState.NORMAL;
		loadState = LoadState.NORMAL;
		voltage = new FacilityFloatValue();
		voltage.setUnwareValue(-1.0F);
		frequency  = new FacilityFloatValue();
		frequency.setUnwareValue(-1.0F);
		// The initial flag starts true and changes only through setInitial.
		initial = true;
	}
	
	public void setPreferred(boolean value) {
		preferred.setValue(value);
	}
	
	public void setSelected(boolean value) {
		selected.setValue(value);
	}
	
	public void setStatus(InputState value) {
		status = value;
	}

	public void setLoadState(LoadState value) {
		loadState = value;
	}
	
	public void setVoltage(float value) {
		voltage.setValue(value);
	}
	
	public void setFrequency(float value) {
		frequency.setValue(value);
	}
	
	public void setInitial(boolean value) {
		initial = value;
	}
	
	public int getId() {
		return id;
	}
	
	public boolean isPreferred() {
		return preferred.value();
	}
	
	public boolean isSelected() {
		return selected.value();
	}
	
	public InputState getStatus() {
		return status;
	}
	
	public LoadState getLoadState() {
		return loadState;
	}
	
	public float getVoltage() {
		return voltage.value();
	}
	
	public float getFrequency() {
		return frequency.value();
	}
	
	public boolean isInitial() {
		return initial;
	}
	
    /**
     * The status and loadState enums are not wrapped, so they stay outside this link. The setters
     * write into these same wrappers, so the link outlasts later value changes.
     */
    public void setAwarer(StatusListener awarer, FacilityIntValue id) {
    	preferred.setAwarer(awarer);
    	preferred.id = id;
    	selected.setAwarer(awarer);
    	selected.id = id;
    	voltage.setAwarer(awarer);
    	voltage.id = id;
    	frequency.setAwarer(awarer);
    	frequency.id = id;
    }
}
