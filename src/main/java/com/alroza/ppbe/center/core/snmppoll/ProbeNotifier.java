/*
 * Callback for a ProbeWaitState: on a response it marks the state finished and then dispatches the
 * result to the state's listener. On an error it resets the flag. Both paths then notifyAll on the
 * state while holding its monitor.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.core.device.demand.AbstractCallback;
import com.alroza.ppbe.core.snmp.demand.DemandResult;

public class ProbeNotifier extends AbstractCallback<ProbeWaitState> {

    public ProbeNotifier(ProbeWaitState _waitState) {
        super(_waitState);
    }

    @Override
    public void handleResponse(DemandResult _result) {
        target.markFinished();
        target.dispatch(_result);
        synchronized (this.target) {
            this.target.notifyAll();
        }
    }

    @Override
    public void handleError(DemandResult _result) {
        target.reset();
        synchronized (this.target) {
            this.target.notifyAll();
        }
    }

}
