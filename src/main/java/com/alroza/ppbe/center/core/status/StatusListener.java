package com.alroza.ppbe.center.core.status;

import com.alroza.utility.awarer.YesVaryAwarer;

/**
 * The status listener abstraction for any component.
 */
public abstract class StatusListener extends YesVaryAwarer {

    /**
     * On an event.
     */
    public abstract void onEvent(int tag);

    /**
     * On a status change.
     */
    public abstract void onChange(int tag, int oldState);

}
