/*
 * Callback that gives a good result to its DeviceLoadCleaner through forwardResponse, or calls
 * deleteLoads on error. Either way it then wakes threads waiting on the cleaner, holding that
 * object's monitor, which notifyAll requires.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.core.device.demand.AbstractCallback;
import com.alroza.ppbe.core.snmp.demand.DemandResult;

public class AddressedNotifier extends AbstractCallback<DeviceLoadCleaner> {
    public AddressedNotifier(DeviceLoadCleaner _target) {
        super(_target);
    }

    @Override
    public void handleResponse(DemandResult _result) {
        target.forwardResponse(_result);
        synchronized (this.target) {
            this.target.notifyAll();
        }
    }

    @Override
    public void handleError(DemandResult _result) {
        target.deleteLoads();
        synchronized (this.target) {
            this.target.notifyAll();
        }
    }
}
