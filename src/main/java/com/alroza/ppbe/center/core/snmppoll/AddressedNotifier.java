package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.core.demand.snmp.AbstractCallback;
import com.alroza.ppbe.core.demand.snmp.DemandResult;

public class AddressedNotifier extends AbstractCallback<DeviceLoadCleaner> {
    public AddressedNotifier(DeviceLoadCleaner _target) {
        super(_target);
    }

    @Override
    public void onResult(DemandResult _result) {
        target.forwardResponse(_result);
        synchronized (this.target) {
            this.target.notifyAll();
        }
    }

    @Override
    public void onReset(DemandResult _result) {
        target.deleteLoads();
        synchronized (this.target) {
            this.target.notifyAll();
        }
    }
}
