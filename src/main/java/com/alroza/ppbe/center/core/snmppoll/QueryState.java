/*
 * Holds a result callback and a finished flag; forward hands each result straight to the callback,
 * and the flag is only set and read through its own methods, never by forward.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.core.snmp.demand.DemandResult;
import com.alroza.ppbe.core.team.ResultCallback;

public class QueryState {
    ResultCallback target;
    boolean finished = false;

    public QueryState(ResultCallback target) {
        this.target = target;
    }

    public void forward(DemandResult result) {
        this.target.onResult(result);
    }

    public void clearFinished() {
        this.finished = false;
    }

    public void markFinished() {
        this.finished = true;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
