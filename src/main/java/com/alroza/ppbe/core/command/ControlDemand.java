package com.alroza.ppbe.core.command;

import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.core.device.demand.CellKey;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.DemandCallback;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandResult;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.SnmpDemand;
import com.alroza.utility.Logger;

import java.util.Vector;

/**
 * One SNMP SET of a commander: the value of one control object, with the device's SNMP setting;
 * the device's answer ends in callback.onSuccess(), no answer, a refusal or a command the
 * device's MIB has no code for in callback.onError().
 */
class ControlDemand extends SnmpDemand {

	private final DemandCallback callback;

	private ControlDemand(String address, DemandType setting, DemandCallback callback) {
		super(DemandOwner.SNMP_SETUP_DEMAND, address, CenterManager.getInstance().getSnmpVersion(address), setting,
				CenterManager.getInstance().getMibType(address));
		this.callback = callback;
	}

	/**
	 * Writes value at the key's OID (.index, or .0 when index is null).
	 *
	 * @param setting the device's SNMP setting, null for the one its session holds
	 */
	static void send(String address, DemandType setting, CellKey key, Integer index, Integer value, DemandCallback callback) {
		if (address == null || value == null) {
			Logger.println(4, "Control: " + key + " not sent to " + address + ", no code for it");
			if (callback != null) {
				callback.onError(null);
			}
			return;
		}
		ControlDemand demand = new ControlDemand(address,
				setting != null ? setting : CenterManager.getInstance().getSnmpSetting(address), callback);
		Cell<Integer> cell = new Cell<Integer>(Integer.class);
		cell.key = key;
		cell.index = index;
		cell.setValue(value);
		demand.addCell(cell);
		CenterManager.getInstance().getCoreContext().snmpService.submit(demand, true);
	}

	@Override
	public void done() {
		if (callback != null) {
			callback.onSuccess(new DemandResult(this));
		}
	}

	@Override
	public void onSnmpError() {
		if (callback != null) {
			callback.onError(new DemandResult(this));
		}
	}

	@Override
	public void rejectBroadcast(String address, Vector<Cell<?>> cells) {
	}
}
