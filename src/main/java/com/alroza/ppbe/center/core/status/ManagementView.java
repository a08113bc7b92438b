package com.alroza.ppbe.center.core.status;

/**
 * The mode of management view.
 */
public enum ManagementView {

    DEVICE, LOAD, CONNECTOR;

    /** The session key for management view. */
    public static final String CURRENT_MANAGEMENT_VIEW = "CurrentManagementView";

    public static ManagementView fromValue(String str) {
        return ManagementView.valueOf(str);
    }
}
