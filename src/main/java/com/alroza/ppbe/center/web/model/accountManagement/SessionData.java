/*
 * Holds one long session-alive value behind a plain getter and setter.
 */
package com.alroza.ppbe.center.web.model.accountManagement;

public class SessionData {

    /**
     * Reads as zero until the setter is called, and any long value, negative included, is stored
     * as given.
     */
    private long sessionAliveTime;

    public long getSessionAliveTime() {
        return sessionAliveTime;
    }

    public void setSessionAliveTime(long sessionAliveTime) {
        this.sessionAliveTime = sessionAliveTime;
    }


}
