package com.alroza.ppbe.center.core.status;

/**
 * The tab of current node detail selected.
 */
public enum NodeDetailTab {

    /** 0. */
    SUMMARY,
    /** 1. */
    STATUS,
    /** 2. */
    INFORMATION,
    /** 3. */
    ENERGY,
    /** 4. */
    POWER;

    /** Parse the tab from its name. */
    public static NodeDetailTab fromValue(String value) {
        return valueOf(value);
    }
}
