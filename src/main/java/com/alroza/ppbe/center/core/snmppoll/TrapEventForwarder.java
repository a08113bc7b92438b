/*
 * Passes each dispatched demand result straight to the callback given at construction; clear keeps
 * no state and does nothing.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.core.snmp.demand.DemandResult;
import com.alroza.ppbe.core.team.ResultCallback;

public class TrapEventForwarder  {

    ResultCallback handler;

    public TrapEventForwarder(ResultCallback handler) {
        super();
        this.handler = handler;
    }
    
    public void dispatch(DemandResult result) {
        handler.handleEvent(result);
    }
    
    public void clear() {
    }
    
}
