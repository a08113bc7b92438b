package com.alroza.ppbe.core.command;

import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;
import com.alroza.ppbe.center.database.service.DbDeviceOutletService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.DemandCallback;
import com.alroza.ppbe.core.snmp.demand.DemandKey;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.EventParameter;
import com.alroza.ppbe.core.team.DeviceSession;

/**
 * PDU outlet commands over SNMP, each one SET (ControlDemand). Outlet -1 is every outlet. The
 * older PDU: ePDUOutletControlOutletCommand at the outlet's row, ePDUOutletDevCommand for all; a
 * daisy-chained PDU: ePDU2OutletSwitchedControlCommand at the row its outlet-state walk learned
 * (the outlet's snmpOutletCtrlAppendix), ePDU2DeviceControlCommand at role + 1 for all.
 */
public class PduCommander {

	public enum OutletAction {
		ON,
		OFF,
		REBOOT,
		DELAY_ON,
		DELAY_OFF,
		DELAY_REBOOT,
		SHOW_OUTLET_LED
	}

	/** One outlet (ePDU and ePDU2): immediateOn(1) .. delayedReboot(6), outletIdentify(8) */
	static final Integer[] OUTLET_CODES = { 1, 2, 3, 4, 5, 6, 8 };
	/** All outlets of an older PDU or an ATS: immediateAllOn(2) .. delayedAllReboot(7) */
	static final Integer[] ALL_OUTLET_CODES = { 2, 3, 4, 5, 6, 7, null };
	/** All outlets of a daisy-chained PDU: immediateAllOn(1) .. delayedAllReboot(6) */
	static final Integer[] CHAIN_ALL_OUTLET_CODES = { 1, 2, 3, 4, 5, 6, null };

	public void controlOutlet(DemandType setting, DeviceSession session, int outlet, OutletAction action, DemandCallback callback) {
		String address = session == null ? null : session.getAddress();
		if (outlet == -1) {
			ControlDemand.send(address, setting, ControlKey.PDU_ALL_OUTLETS, null, ALL_OUTLET_CODES[action.ordinal()], callback);
		} else {
			ControlDemand.send(address, setting, EventParameter.OUTLET_CTRL, outlet, OUTLET_CODES[action.ordinal()], callback);
		}
	}

	public void controlOutletInChain(DemandType setting, DeviceSession session, int outlet, OutletAction action,
			DemandCallback callback, int role) {
		controlOutletInChain(setting, session == null ? null : session.getAddress(), outlet, action, callback, role);
	}

	static void controlOutletInChain(DemandType setting, String address, int outlet, OutletAction action,
			DemandCallback callback, int role) {
		if (outlet == -1) {
			ControlDemand.send(address, setting, ControlKey.CHAIN_ALL_OUTLETS, role + 1, CHAIN_ALL_OUTLET_CODES[action.ordinal()], callback);
			return;
		}
		DbDevice device = address == null ? null : SpringUtilCenter.getBean(DbDeviceService.class).getDeviceByAddressAndDaisyChainRole(address, role);
		DbDeviceOutlet row = device == null ? null
				: SpringUtilCenter.getBean(DbDeviceOutletService.class).getDeviceOutletByDeviceIdAndOutletId(device.getId(), outlet);
		Integer index = row == null ? null : row.getSnmpOutletCtrlAppendix();
		if (index != null && index < 0) {
			index = null;
		}
		ControlDemand.send(index == null ? null : address, setting, DemandKey.OUTLET_CTRL, index, OUTLET_CODES[action.ordinal()], callback);
	}
}
