/*
 * Callback that records a demand's outcome on a shared QueryState and wakes every thread waiting
 * on that state's monitor.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.core.device.demand.AbstractCallback;
import com.alroza.ppbe.core.snmp.demand.DemandResult;

public class QueryResultHandler extends AbstractCallback<QueryState> {
    public QueryResultHandler(QueryState target) {
        super(target);
    }

    public void handleResponse(DemandResult result) {
        this.target.markFinished();
        this.target.forward(result);
        // notifyAll must hold the target's monitor, otherwise it throws
        // IllegalMonitorStateException.
        synchronized(this.target) {
            this.target.notifyAll();
        }
    }

    public void handleError(DemandResult result) {
        // Errors clear the flag and skip forward before waking waiters.
        this.target.clearFinished();
        synchronized(this.target) {
            this.target.notifyAll();
        }
    }
}
