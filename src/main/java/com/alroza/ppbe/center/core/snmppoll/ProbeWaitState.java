/*
 * Flag and listener pair driven by ProbeNotifier. markFinished and reset set the flag that
 * isFinished reports, and dispatch passes a result to the listener given at construction.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.core.snmp.demand.DemandResult;
import com.alroza.ppbe.core.team.ResultCallback;

public class ProbeWaitState {

    ResultCallback listener = null;
    boolean finished = false;

    public ProbeWaitState(ResultCallback _listener) {

        this.listener = _listener;
    }

    public void dispatch(DemandResult _result) {

        this.listener.update(_result);
    }

    public void reset() {

        this.finished = false;
    }

    public boolean isFinished() {

        return this.finished;
    }

    public void markFinished() {

        this.finished = true;
    }

}
