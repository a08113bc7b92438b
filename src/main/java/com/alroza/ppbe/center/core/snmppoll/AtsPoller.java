/*
 * Each call builds one AtsStatusDemand for the stored address and hands it to the core SNMP
 * service. The demand carries cells for model, firmware, selected source, the name, location and
 * contact settings, and the voltage, load-current and outlet-state tables. AtsStatusDemand.done
 * then writes the answers into the device.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.core.snmp.demand.AtsStatusKey;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.ConfigProperty;
import com.alroza.ppbe.core.snmp.demand.DemandMapValue;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;

/**
 * Polls an ATS registered over SNMP (CPS-MIB ats group) with AtsStatusDemand, as the legacy
 * devices' pollers do (LegacyDeviceMonitorTask).
 */
public class AtsPoller implements SnmpDemandState {

	private final String address;

	public AtsPoller(String address) {
		this.address = address;
	}

	/**
	 * Delegates to isFailed, so each readiness check also submits a new poll.
	 */
	@Override
	public boolean isReady() {
		return isFailed();
	}

	@Override
	public boolean isFailed() {
		// With no address nothing is submitted and false is returned; otherwise a demand is
		// submitted and true returned.
		if (address == null || address.isEmpty()) {
			return false;
		}
		CenterManager manager = CenterManager.getInstance();
		// The SNMP version and setting are looked up from CenterManager on every call, so a
		// changed setting applies to the next poll.
		AtsStatusDemand demand = new AtsStatusDemand(DemandOwner.SNMP_QUERY_DEMAND, address,
				manager.getSnmpVersion(address), manager.getSnmpSetting(address), DeviceType2.CPS);
		Cell<String> model = new Cell<String>(String.class);
		Cell<String> firmware = new Cell<String>(String.class);
		Cell<Integer> selected = new Cell<Integer>(Integer.class);
		model.key = AtsStatusKey.MODEL_NAME;
		firmware.key = AtsStatusKey.FIRMWARE_VERSION;
		selected.key = AtsStatusKey.SELECTED_SOURCE;
		demand.addCell(model);
		demand.addCell(firmware);
		demand.addCell(selected);
		for (ConfigProperty key : new ConfigProperty[] { ConfigProperty.NAME, ConfigProperty.LOCATION, ConfigProperty.CONTACT }) {
			Cell<String> config = new Cell<String>(String.class);
			config.key = key;
			demand.addCell(config);
		}
		// These three go in as DemandMapValue rather than Cell, so their answers come back as maps
		// that done reads by source id, by phase 1 and by outlet id.
		for (AtsStatusKey key : new AtsStatusKey[] { AtsStatusKey.INPUT_VOLTAGE, AtsStatusKey.LOAD_CURRENT, AtsStatusKey.OUTLET_STATE }) {
			DemandMapValue<Integer> table = new DemandMapValue<Integer>(Integer.class);
			table.key = key;
			demand.addCell(table);
		}
		manager.getCoreContext().snmpService.submit(demand, true);
		return true;
	}
}
