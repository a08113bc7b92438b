package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.core.device.demand.AbstractCallback;
import com.alroza.ppbe.core.snmp.demand.DemandResult;

public class QueryResultHandler extends AbstractCallback<QueryState> {
    public QueryResultHandler(QueryState target) {
        super(target);
    }

    public void handleResponse(DemandResult result) {
        ((QueryState)this.target).markFinished();
        ((QueryState)this.target).forward(result);
        synchronized((QueryState)this.target) {
            ((QueryState)this.target).notifyAll();
        }
    }

    public void handleError(DemandResult result) {
        ((QueryState)this.target).clearFinished();
        synchronized((QueryState)this.target) {
            ((QueryState)this.target).notifyAll();
        }
    }
}
