package com.alroza.ppbe.center.web.model.vmwareConfiguration;

import com.alroza.ppbe.center.web.model.eventactions.EventLevel;

/**
 * Mutable bean for one shutdown event: a numeric action id, a triggered flag, an event level and
 * description text, each with a plain getter and setter.
 */
public class VmwareShutdownEventData {
    private int actionId;
    private boolean triggered;
    /**
     * Level and description default to null, while actionId defaults to 0 and triggered to false.
     */
    private EventLevel level;
    private String description;

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public boolean isTriggered() {
        return triggered;
    }

    public void setTriggered(boolean triggered) {
        this.triggered = triggered;
    }

    public EventLevel getLevel() {
        return level;
    }

    public void setLevel(EventLevel level) {
        this.level = level;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
