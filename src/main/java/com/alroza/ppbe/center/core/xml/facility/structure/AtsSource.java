/*
 * Tracks the two inputs of an automatic transfer switch as SourceStatus entries and derives three
 * alarm states from which input is selected and which has lost power. Sources are made by
 * createSources, usually through initialAtsSource, and get ids 1 and 2 from the order they are
 * created. setAwarer passes a listener and id to every source. Each check method reads the current
 * source (the first selected one) and the other source, then stores a flag that the matching
 * getter returns, so a check must run before its getter reflects new input states.
 * storeOldATSPreferredSource and getOldATSPreferredSourceKey form a separate pair that remembers
 * which source was preferred.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import com.alroza.ppbe.center.core.status.StatusListener;
import com.alroza.ppbe.center.database.model.field.InputState;

import java.util.ArrayList;
import java.util.List;

public class AtsSource {
    public static final int ATS_SOURCE_A = 1;
    public static final int ATS_SOURCE_B = 2;

    /**
     * Cap on how many sources createSources will add; ids run from 1 up to this value.
     */
    public static final int ATS_SOURCE_MAX = ATS_SOURCE_B;

    /**
     * Values for bothSourcePowerFailure. Each non-zero value equals the id of the source that
     * cannot be switched to, so these constants share numbers with ATS_SOURCE_A and ATS_SOURCE_B.
     */
    public static final int ATS_CANT_SWITCH_NONE = 0;
    public static final int ATS_CANT_SWITCH_TO_SOURCE_A = ATS_SOURCE_A;
    public static final int ATS_CANT_SWITCH_TO_SOURCE_B = ATS_SOURCE_B;


    protected List<SourceStatus> sources;

    protected StatusListener awarer;
    protected FacilityIntValue id;
    private int bothSourcePowerFailure = ATS_CANT_SWITCH_NONE;
    private boolean switchToRedundant = false;
    private boolean redundantPowerFailure = false;
    /**
     * Preferred source saved by storeOldATSPreferredSource: 1 or 2 for a source, 0 for none, and
     * -1 until the first store.
     */
    protected int oldATSPreferredSource;
    
    public AtsSource() {
        this.sources = new ArrayList<>();
        oldATSPreferredSource = -1;
    }
    
    /**
     * Calls createSources twice, so the list holds source 1 then source 2. On a list that already
     * has two entries, both calls add nothing.
     */
    public void initialAtsSource() {
        //Create source A
        createSources();
        //Create source B
        createSources();
    }

    public void setSources(List<SourceStatus> value) {
        this.sources = value;
    }

    public List<SourceStatus> getSources() {
        return sources;
    }

    public int isBothSourcePowerFailure() {
        return bothSourcePowerFailure;
    }

    public boolean isSwitchToRedundant() {
        return switchToRedundant;
    }
    
    public boolean isRedundantPowerFailure() {
        return redundantPowerFailure;
    }
    	
    public SourceStatus getSource(int id) {
        for (SourceStatus sourceStatus : this.getSources()) {
            if (sourceStatus.getId() == id) {
                return sourceStatus;
            }
        }
        return null;
    }

    /**
     * The id is the list size plus one, so ids follow creation order; once ATS_SOURCE_MAX entries
     * exist it returns null. The current awarer and id are passed on, and they are null if
     * setAwarer has not run yet; setAwarer later updates sources that already exist.
     */
    public synchronized SourceStatus createSources() {
        if (this.sources.size() < ATS_SOURCE_MAX) {
            SourceStatus newSourceStatus = new SourceStatus(this.sources.size() + 1);
            newSourceStatus.setAwarer(awarer, id);
            this.sources.add(newSourceStatus);
            return newSourceStatus;
        }
        return null;
    }

    public SourceStatus getCurrentSource() {
        for (SourceStatus sourceStatus : this.sources) {
            if (sourceStatus.isSelected()) {
                return sourceStatus;
            }
        }
        return null;
    }

    /**
     * Returns the first unselected source whose id differs from the current one. It returns null
     * when nothing is selected or when no other source exists.
     */
    private SourceStatus getAnotherSource() {
        final SourceStatus currentSource = getCurrentSource();
        if (currentSource == null) {
            return null;
        }
        for (SourceStatus sourceStatus : this.sources) {
            if (!sourceStatus.isSelected() && sourceStatus.getId() != currentSource.getId()) {
                return sourceStatus;
            }
        }
        return null;
    }
    
    /**
     * True when at least one source is marked preferred; the loop stops at the first one.
     */
    public boolean isPreferMode() {
        boolean result = false;
        for (SourceStatus sourceStatus : this.getSources()) {
            if (sourceStatus.isPreferred()) {
                result = true;
                break;
            } 
        }
        return result;
    }
    
    public void checkRedundantPowerFailure() {
        final SourceStatus currentSourceStatus = getCurrentSource();
        final SourceStatus anotherSourceStatus = getAnotherSource();
        boolean result = false;
        if ( (currentSourceStatus != null) && (anotherSourceStatus != null)) {
            // The flag is set only while the selected source still has power and the other has
            // lost it. Every other case clears it, including a missing source.
            if ((currentSourceStatus.status != InputState.POWER_FAILURE) && (anotherSourceStatus.status == InputState.POWER_FAILURE)) {
                result = true;
            } 
        }
        redundantPowerFailure = result;
    }
    
    /**
     * The new value depends partly on the previous switchToRedundant, so a result can carry over
     * from one call to the next. isEvent and isPrefer are flags supplied by the caller.
     */
    public void checkSwitchToRedundant(boolean isEvent, boolean isPrefer) {
        final SourceStatus currentSourceStatus = getCurrentSource();
        final SourceStatus anotherSourceStatus = getAnotherSource();
        boolean result = false;        
        if ( (currentSourceStatus != null) && (anotherSourceStatus != null)) {
            if (isPreferMode()) {
                // In prefer mode the flag is raised when running on a non-preferred source that
                // has power while the other source is in POWER_FAILURE.
                if ((currentSourceStatus.isPreferred() == false) && (currentSourceStatus.status != InputState.POWER_FAILURE) && (anotherSourceStatus.status == InputState.POWER_FAILURE)) {
                    result = true;
                } else {          
                    // Otherwise the old value is kept only when the call is neither an event nor a
                    // prefer call; either flag clears it.
                    if ((isEvent == false) && (isPrefer == false)) {  
                        result = switchToRedundant ;
                    }
                }
            } else {
                // Without a preferred source the flag is raised only on an event. Example: an
                // event with source 1 selected and powered and source 2 failed sets it true. A
                // later non-event call keeps it true while source 2 is still failed, and the first
                // call after source 2 recovers clears it.
                if ((isEvent == true) && (currentSourceStatus.status != InputState.POWER_FAILURE) && (anotherSourceStatus.status == InputState.POWER_FAILURE)) {
                    result = true;
                } else {
                    if (anotherSourceStatus.status == InputState.POWER_FAILURE) {
                        result = switchToRedundant;
                    }
                }
            }   
        }         
        switchToRedundant = result;
    }
    
    public void checkBothSourcePowerFailure() {
        final SourceStatus currentSourceStatus = getCurrentSource();
        final SourceStatus anotherSourceStatus = getAnotherSource();

        int result = ATS_CANT_SWITCH_NONE;

        if ( (currentSourceStatus != null) && (anotherSourceStatus != null)) {
            // When both inputs have failed, the result names the source that cannot be switched
            // to, which is the one not selected. Selected A gives ATS_CANT_SWITCH_TO_SOURCE_B (2);
            // selected B gives ATS_CANT_SWITCH_TO_SOURCE_A (1).
            if ((currentSourceStatus.status == InputState.POWER_FAILURE) && (anotherSourceStatus.status == InputState.POWER_FAILURE)) {
                if (currentSourceStatus.getId() == AtsSource.ATS_SOURCE_A) {
                    result = AtsSource.ATS_CANT_SWITCH_TO_SOURCE_B;
                } else {
                    result = AtsSource.ATS_CANT_SWITCH_TO_SOURCE_A;                    
                }
            }
        }
        bothSourcePowerFailure = result;
    }

    /**
     * Stores the pair for sources made later by createSources and also pushes it to every source
     * already in the list.
     */
    public void setAwarer(StatusListener awarer, FacilityIntValue id) {
        this.awarer = awarer;
        this.id = id;
        for (SourceStatus sourceStatus : this.getSources()) {
            sourceStatus.setAwarer(awarer, id);
        }
    }

    /**
     * Sources 1 and 2 must both exist, because the lookups are dereferenced without a null check.
     * Source A is tested first, so if both are preferred the stored value is 1.
     */
    public void storeOldATSPreferredSource() {
        SourceStatus sourceA = getSource(1);
        SourceStatus sourceB = getSource(2);
        if (sourceA.isPreferred()) {
            oldATSPreferredSource = 1; 
        } else if (sourceB.isPreferred()) {
            oldATSPreferredSource = 2; 
        } else {
            oldATSPreferredSource = 0; 
        }
    }

    /**
     * Maps the stored value to a key; -1, the value before any store, yields an empty string.
     */
    public String getOldATSPreferredSourceKey() {
        if (oldATSPreferredSource == 1) {
            return "source_a__system_logs";
        } else if (oldATSPreferredSource == 2) {
            return "source_b__system_logs";
        } else if (oldATSPreferredSource == 0) {
            return "none__system_logs";
        } else {
            return "";
        }
    }

}
