package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.core.demand.snmp.AbstractCallback;
import com.alroza.ppbe.core.demand.snmp.DemandResult;

public class ProbeNotifier extends AbstractCallback<ProbeWaitState> {

    public ProbeNotifier(ProbeWaitState _waitState) {
        super(_waitState);
    }

    @Override
    public void onResult(DemandResult _result) {
        target.markFinished();
        target.dispatch(_result);
        synchronized (this.target) {
            this.target.notifyAll();
        }
    }

    @Override
    public void onReset(DemandResult _result) {
        target.reset();
        synchronized (this.target) {
            this.target.notifyAll();
        }
    }

}
