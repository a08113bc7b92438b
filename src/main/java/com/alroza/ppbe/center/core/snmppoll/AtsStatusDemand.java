/*
 * When an SNMP answer arrives, done looks up the device by address and copies each non-null answer
 * into it. Model and firmware go into the property; name, location and contact go onto the device.
 * Selected flags and voltages go onto the ATS sources, and the first phase's load current and the
 * outlet on/off states go into the state. It then sets the warning level to normal, saves device
 * and state, and reschedules the legacy check for the address. An unknown address leaves
 * everything unchanged, and SNMP errors and rejected broadcasts do nothing.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.core.DeviceRegisterManager;
import com.alroza.ppbe.center.core.dispatch.DeviceStatus;
import com.alroza.ppbe.center.core.xml.facility.structure.WarningLevel;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceState;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInputAtsSource;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInputAtsSourceStatus;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbDeviceStateService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.AtsStatusKey;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.ConfigProperty;
import com.alroza.ppbe.core.snmp.demand.DemandMapValue;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.OutletState;
import com.alroza.ppbe.core.snmp.demand.SnmpDemand;
import com.alroza.utility.Logger;

import java.util.Map;
import java.util.Vector;

/**
 * Status poll of an ATS registered over SNMP: model, firmware, selected source, source voltages,
 * load current and outlet states into the device, as the ATS details and the tree show them.
 */
public class AtsStatusDemand extends SnmpDemand {

	/**
	 * Both services are fetched through SpringUtilCenter each time a demand is constructed; they
	 * are not injected.
	 */
	private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
	private DbDeviceStateService dbDeviceStateService = SpringUtilCenter.getBean(DbDeviceStateService.class);

	public AtsStatusDemand(DemandOwner owner, String address,
			DemandType.DemandTypeKind demandTypeKind, DemandType demandType, DeviceType2 dev) {
		super(owner, address, demandTypeKind, demandType, dev);
	}

	@Override
	public void done() {
		DbDevice device = dbDeviceService.getDeviceByAddress(getAddress());
		// A device removed since the poll was sent is skipped without a message.
		if (device == null) {
			return;
		}
		DbDeviceState state = device.getState();
		if (state.isInitial()) {
			state.setInitial(false);
		}
		DeviceStatus deviceStatus = new DeviceStatus(device);
		// Any answer at all resolves these two events for the device, even one in which every cell
		// came back empty.
		CenterContext.getInstance().resolveEvent(deviceStatus, 108, Integer.valueOf(88));
		CenterContext.getInstance().resolveEvent(deviceStatus, 87, Integer.valueOf(88));

		Cell<?> cell;
		// Each cell overwrites its field only when it is present and non-null, so a partial answer
		// keeps the earlier values of the rest.
		if ((cell = getCell(AtsStatusKey.MODEL_NAME)) != null && cell.getValue() != null) {
			device.getProperty().setModelName((String) cell.getValue());
		}
		if ((cell = getCell(AtsStatusKey.FIRMWARE_VERSION)) != null && cell.getValue() != null) {
			device.getProperty().setFirmware((String) cell.getValue());
		}
		if ((cell = getCell(ConfigProperty.NAME)) != null && cell.getValue() != null) {
			device.setName((String) cell.getValue());
		}
		if ((cell = getCell(ConfigProperty.LOCATION)) != null && cell.getValue() != null) {
			device.setLocation((String) cell.getValue());
		}
		if ((cell = getCell(ConfigProperty.CONTACT)) != null && cell.getValue() != null) {
			device.setContact((String) cell.getValue());
		}

		DbDeviceStateInputAtsSource atsSource = state.getInput().getAtsSource();
		// A state without sources gets its default source list first; otherwise the loop below
		// would have nothing to update.
		if (atsSource.getSourceStatusList().isEmpty()) {
			atsSource.initialAtsSource();
		}
		// With no selected-source answer the flags keep their old values; otherwise each source is
		// selected only if its id equals the answer, e.g. answer 2 selects source 2 and clears
		// source 1.
		Integer selected = (cell = getCell(AtsStatusKey.SELECTED_SOURCE)) != null ? (Integer) cell.getValue() : null;
		DemandMapValue<?> voltages = (DemandMapValue<?>) getCell(AtsStatusKey.INPUT_VOLTAGE);
		for (DbDeviceStateInputAtsSourceStatus source : atsSource.getSourceStatusList()) {
			if (selected != null) {
				source.setSelected(source.getSourceId().equals(selected));
			}
			// atsStatusInputVoltage, tenths of a volt
			if (voltages != null && voltages.getMap() != null && voltages.getMap().get(source.getSourceId()) != null) {
				// E.g. a raw 2305 becomes 230.5.
				source.setVoltage(((Integer) voltages.getMap().get(source.getSourceId())) / 10.0f);
			}
		}

		// atsLoadStatusPhaseLoad of the (first) phase, tenths of an ampere
		DemandMapValue<?> load = (DemandMapValue<?>) getCell(AtsStatusKey.LOAD_CURRENT);
		// Only map key 1 is read; e.g. a raw 63 sets 6.3.
		if (load != null && load.getMap() != null && load.getMap().get(1) != null) {
			state.getPduStatus().setLoadCurrent(((Integer) load.getMap().get(1)) / 10.0f);
		}

		DemandMapValue<?> outlets = (DemandMapValue<?>) getCell(AtsStatusKey.OUTLET_STATE);
		// A missing or empty outlet table leaves the outlet list and the outlet count untouched.
		if (outlets != null && outlets.getMap() != null && !outlets.getMap().isEmpty()) {
			for (Map.Entry<Object, ?> e : outlets.getMap().entrySet()) {
				int outletId = (Integer) e.getKey();
				DbDeviceOutlet outlet = state.getOutletById(outletId);
				// Outlet ids not yet in the state are created as handleable and appended, so the
				// list grows to cover the table.
				if (outlet == null) {
					outlet = new DbDeviceOutlet();
					outlet.setOutletId(outletId);
					outlet.setHandleable(true);
					state.getOutletList().add(outlet);
				}
				// An outlet counts as on only when its raw value equals the ordinal of
				// OutletState.ON; any other value switches it off.
				outlet.setOutletOn(((Integer) e.getValue()) == OutletState.ON.ordinal());
			}
			// The count is the number of table entries, not the highest outlet id.
			device.getProperty().setOutletNumber(outlets.getMap().size());
		}

		// Only the first answer after the device was untouched recomputes the warning state of its
		// loads.
		if (device.isUntouched()) {
			device.setUntouched(false);
			DeviceRegisterManager.getInstance().updateLoadsWarningState(device);
		}
		device.setWarningLevel(WarningLevel.NORMAL);
		dbDeviceService.save(device, device.getProperty(), null);
		dbDeviceStateService.save(state, true);
		Logger.println("ATS(" + getAddress() + ") polled, model " + device.getProperty().getModelName());
		DeviceRegisterManager.getInstance().rescheduleLegacyCheck(getAddress());
	}

	/**
	 * An SNMP error leaves the device exactly as it was.
	 */
	@Override
	public void onSnmpError() {
	}

	@Override
	public void rejectBroadcast(String address, Vector<Cell<?>> cells) {
	}
}
