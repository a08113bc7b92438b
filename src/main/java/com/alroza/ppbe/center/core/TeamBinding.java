/*
 * Holds a device session together with an enabled flag, a power system type and a source id, all
 * changeable through setters. The two-argument constructor leaves the power system type at 0 and
 * the source id at -1.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.core.team.DeviceSession;

public class TeamBinding {
    private boolean enabled = false;
    private DeviceSession team = null;
    private int powerSystemType;
    /**
     * Stays at -1 when the two-argument constructor is used.
     */
    private long sourceId = -1;

    public TeamBinding(boolean enabled, DeviceSession team, int powerSystemType, long sourceId) {
        this.enabled = enabled;
        this.team = team;
        this.powerSystemType = powerSystemType;
        this.sourceId = sourceId;
    }

    public TeamBinding(boolean enabled, DeviceSession team) {
        this.enabled = enabled;
        this.team = team;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public DeviceSession getTeam() {
        return team;
    }

    public void setTeam(DeviceSession team) {
        this.team = team;
    }

    public int getPowerSystemType() {
        return powerSystemType;
    }

    public void setPowerSystemType(int powerSystemType) {
        this.powerSystemType = powerSystemType;
    }

    public long getSourceId() {
        return sourceId;
    }

    /**
     * Takes an int that is widened to long. A source id outside int range can only be set through
     * the four-argument constructor.
     */
    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }
}
