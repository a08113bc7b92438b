/*
 * Mutable holder for a load id, which stays null until set.
 */
package com.alroza.ppbe.center.core.load;

public class LoadIdHolder {
    private Long loadId;

    public Long getLoadId() {
        return loadId;
    }

    public void setLoadId(Long loadId) {
        this.loadId = loadId;
    }
}
