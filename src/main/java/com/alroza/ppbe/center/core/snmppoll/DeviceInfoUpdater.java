/*
 * Writes the results of a base-cell SNMP query back into the stored device record. applyResult
 * looks up the device by the query's address and feeds the demand to the live session's status
 * tracker, if one exists. It then copies model, firmware, rating power, serial, MAC, name,
 * location and contact from the query's cells. It rebuilds the outlet list from a layout chosen by
 * model and firmware or, when none loads, from the configured outlet count. setQuery must be
 * called before applyResult, which reads every value through the query, and device, property and
 * state are saved together at the end.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;
import com.alroza.ppbe.center.database.service.DbDeviceOutletService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.ConfigProperty;
import com.alroza.ppbe.core.snmp.demand.DemandMapValue;
import com.alroza.ppbe.core.snmp.demand.DemandResult;
import com.alroza.ppbe.core.device.demand.DeviceProperty;
import com.alroza.ppbe.core.snmp.demand.SnmpQuery;
import com.alroza.ppbe.core.json.outlet.Layout;
import com.alroza.ppbe.core.json.outlet.Outlet;
import com.alroza.ppbe.core.layout.OutletLayoutReader;
import com.alroza.ppbe.core.team.DeviceSession;
import com.alroza.ppbe.core.team.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoUpdater implements ResultCallback {
	
	/**
	 * Both services are looked up from the Spring context when the updater is constructed, not
	 * injected.
	 */
	private DbDeviceService dbDeviceService = 
			SpringUtilCenter.getBean(DbDeviceService.class);
	private DbDeviceOutletService dbDeviceOutletService = 
			SpringUtilCenter.getBean(DbDeviceOutletService.class);
	/**
	 * The query whose cells hold the polled values; DeviceSnmpPoller sets it before submitting the
	 * query.
	 */
	SnmpQuery query;
	
	public DeviceInfoUpdater() {
	}

	public void setQuery(SnmpQuery query) {
		this.query = query;
	}

	public SnmpQuery getQuery() {
		return query;
	}

	@Override
	public void applyResult(DemandResult result) {
		DbDevice dbDevice = 
				this.dbDeviceService.getDeviceByAddress(this.query.getAddress());
		// An address with no stored device ends the update here, so nothing is changed or saved.
		if (dbDevice == null) {
			return;
		}
		DeviceSession session = CenterManager.getInstance()
				.getTeamByAddress(dbDevice.getAddress());
		if (session != null) {
			session.getStatusTracker().update(result.getDemand());
		}
		// The reader starts without a model or firmware; the model and firmware cells below fill
		// these in, and only then does load() run.
		OutletLayoutReader layoutReader = new OutletLayoutReader(null, true, "");
		Cell<?> cellModelName = this.query.getCell(DeviceProperty.MODEL_NAME);
		if (cellModelName != null && cellModelName.getValue() != null) {
			dbDevice.getProperty().setModelName((String)cellModelName.getValue());
			layoutReader.setModelName((String)cellModelName.getValue());
		}
		Cell<?> cellFirmware = this.query.getCell(DeviceProperty.FIRMWARE_VERSION);
		if (cellFirmware != null && cellFirmware.getValue() != null) {
			dbDevice.getProperty().setFirmware((String)cellFirmware.getValue());
			layoutReader.setFirmwareVersion((String)cellFirmware.getValue());
		}
		Cell<?> cellLoadPower = this.query.getCell(DeviceProperty.LOAD_POWER);
		if (cellLoadPower != null && cellLoadPower.getValue() != null) {
			dbDevice.getProperty().setRatingPower((Integer)cellLoadPower.getValue());
		}
		Long deviceId = dbDevice.getId();
		// Loading must follow the model and firmware setters, since those values select the
		// layout.
		layoutReader.load();
		if (layoutReader.getLayout() != null) {
			Layout layout = layoutReader.getLayout();
			// Tracks the highest bank id seen, e.g. outlets in banks 1, 1, 2 give a bank count of
			// 2.
			int bankNumber = 0;
			for (Outlet outlet : layout.getOutlet()) {
				DbDeviceOutlet dbOutlet = dbDevice.getState()
						.getOutletById(outlet.getId());
				// A missing outlet is saved empty first so that the persisted instance returned by
				// save is the one kept in the state list; it is saved again with its fields below.
				if (dbOutlet == null) {
					dbOutlet = new DbDeviceOutlet();
					dbOutlet = dbDeviceOutletService.save(dbOutlet);
					dbDevice.getState().getOutletList().add(dbOutlet);
				}
				dbOutlet.setDeviceId(deviceId);
				dbOutlet.setOutletId(outlet.getId());
				dbOutlet.setBankId(outlet.getBank());
				dbOutlet.setNcl(outlet.isNcl());
				dbOutlet.setSurge(outlet.isSurgeOnly());
				if (outlet.getBank() > bankNumber) {
					bankNumber = outlet.getBank();
				}
				dbDeviceOutletService.save(dbOutlet);
			}
			// Stored outlets numbered above the layout's outlet count are deleted, e.g. a layout
			// of 8 outlets over stored ids 1..10 removes 9 and 10.
			dbDevice.getState().setOutletList(
					this.trimOutlets(layout.getOutlet().size(), 
							dbDevice.getState().getOutletList()));
			dbDevice.setBankNumber(bankNumber);
		} else {
			// Without a layout, outlets 1..outletNumber are created in a single bank only when the
			// device has none yet; an existing list is left as it is.
			if (dbDevice.getState().getOutletList().isEmpty()) {
				for (int i = 1; i <= dbDevice.getProperty().getOutletNumber().intValue(); i++) {
					int id = i;
					DbDeviceOutlet dbOutlet = new DbDeviceOutlet();
					dbOutlet.setDeviceId(deviceId);
					dbOutlet.setOutletId(id);
					dbOutlet = dbDeviceOutletService.save(dbOutlet);
					dbDevice.getState().getOutletList().add(dbOutlet);
				}
				dbDevice.setBankNumber(1);
			}
		}
		final Cell<?> cellSerial = this.query.getCell(DeviceProperty.SERIAL_NUMBER);
		// A blank serial is ignored so it never overwrites a stored one.
		if (cellSerial != null && cellSerial.getValue() != null
				&& !((String)cellSerial.getValue()).isEmpty()) {
			dbDevice.getProperty().setSerialNumber((String)cellSerial.getValue());
		}
		// The cast holds because DeviceSnmpPoller registers the MAC cell as a DemandMapValue.
		final DemandMapValue<?> cellMac = 
				(DemandMapValue<?>)this.query.getCell(ConfigProperty.MAC_ADDRESS);
		if (cellMac != null) {
			if (cellMac.getValueMap() != null) {
				// take the first value shaped like a MAC address (xx:xx:xx:xx:xx:xx)
				for (Object mac : cellMac.getValueMap().values()) {
					if (mac != null && ((String) mac).length() == 17) {
						dbDevice.getProperty().setMac((String)mac);
						break;
					}
				}
			}
		}
		final Cell<?> cellName = 
				this.query.getCell(ConfigProperty.NAME);
		if (cellName != null && cellName.getValue() != null) {
			dbDevice.setName((String)cellName.getValue());
		}
		final Cell<?> cellLocation = 
				this.query.getCell(ConfigProperty.LOCATION);
		if (cellLocation != null && cellLocation.getValue() != null) {
			dbDevice.setLocation((String)cellLocation.getValue());
		}
		final Cell<?> cellContact = 
				this.query.getCell(ConfigProperty.CONTACT);
		if (cellContact != null && cellContact.getValue() != null) {
			dbDevice.setContact((String)cellContact.getValue());
		}
		
		// One save persists the device, its property and its state, including the rebuilt or
		// trimmed outlet list.
		dbDeviceService.save(dbDevice, dbDevice.getProperty(), dbDevice.getState());
	}
	
	/**
	 * Returns a new list of the outlets whose id is within size, deleting the others from the
	 * database by their record id; a null list gives an empty result.
	 */
	private List<DbDeviceOutlet> trimOutlets(final int size, 
			final List<DbDeviceOutlet> outletList) {
		List<DbDeviceOutlet> newOutletList = new ArrayList<DbDeviceOutlet>();
		if (outletList != null) {
			for (DbDeviceOutlet outlet : outletList) {
				if (outlet.getOutletId() > size) {
					dbDeviceOutletService.delete(outlet.getId());
				} else {
					newOutletList.add(outlet);
				}
			}
		}
		return newOutletList;
	}

}
