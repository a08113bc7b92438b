/*
 * Adapts SNMP demand callbacks onto a TrapEventForwarder: a response is dispatched to it, an error
 * clears it, and in both cases threads waiting on the forwarder's monitor are woken.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.core.device.demand.AbstractCallback;
import com.alroza.ppbe.core.snmp.demand.DemandResult;

public class CallbackHandler extends AbstractCallback<TrapEventForwarder> {
  public CallbackHandler(final TrapEventForwarder target) {
    super(target);
  }

  @Override
  public void handleResponse(final DemandResult result) {
    this.target.dispatch(result);
    synchronized (this.target) {
      this.target.notifyAll();
    }
  }

  @Override
  public void handleError(final DemandResult error) {
    this.target.clear();
    synchronized (this.target) {
      this.target.notifyAll();
    }
  }
}
