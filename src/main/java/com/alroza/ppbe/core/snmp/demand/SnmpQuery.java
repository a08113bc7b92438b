/*
 * Hands the outcome of a demand to an AbstractCallback: after SnmpService runs the query, done()
 * or onSnmpError() wraps the query itself in a DemandResult and passes it to handleResponse or
 * handleError. With a null callback both hooks do nothing, so the filled cells can only be read
 * from the query.
 */
package com.alroza.ppbe.core.snmp.demand;

import com.alroza.ppbe.core.device.demand.AbstractCallback;
import com.alroza.ppbe.core.snmp.demand.DemandType.DemandTypeKind;

import java.util.Vector;

/**
 * A read demand whose outcome goes to a callback instead of a subclass.
 */
public class SnmpQuery extends SnmpDemand {

	private final AbstractCallback<?> callback;

	public SnmpQuery(DemandOwner owner, String address, DemandTypeKind demandTypeKind,
			DemandType demandType, DeviceType2 deviceType, AbstractCallback<?> callback) {
		super(owner, address, demandTypeKind, demandType, deviceType);
		this.callback = callback;
	}

	@Override
	public void done() {
		if (callback != null) {
			callback.handleResponse(new DemandResult(this));
		}
	}

	@Override
	public void onSnmpError() {
		if (callback != null) {
			callback.handleError(new DemandResult(this));
		}
	}

	@Override
	public void rejectBroadcast(String address, Vector<Cell<?>> cells) {
		assert false : "should use BroadcastSnmpDemand instead";
	}
}
