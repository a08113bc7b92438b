/*
 * Handles the result of the device-info SNMP query. It finds the stored device by the query's
 * address and passes the demand to that address's live session, if one exists. It then copies each
 * answered identity field from the query's cells onto the stored record and saves it once. The
 * query must be set through setQuery before onResult runs, because both the address and the values
 * are read from it rather than from the result.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.ConfigProperty;
import com.alroza.ppbe.core.snmp.demand.DemandMapValue;
import com.alroza.ppbe.core.snmp.demand.DemandResult;
import com.alroza.ppbe.core.device.demand.DeviceProperty;
import com.alroza.ppbe.core.snmp.demand.SnmpQuery;
import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.core.team.DeviceSession;
import com.alroza.ppbe.core.team.ResultCallback;

public class DeviceUpdater2 implements ResultCallback {

	/**
	 * Looked up from SpringUtilCenter when the updater is constructed, not injected.
	 */
	private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);

	SnmpQuery query;

	public void setQuery(SnmpQuery query) {
		this.query = query;
	}
	
	public SnmpQuery getQuery() {
		return query;
	}

	@Override
	public void onResult(DemandResult result) {
		
		// If no stored device matches the address, the callback ends here: nothing is forwarded or
		// saved.
		final DbDevice dbDevice = dbDeviceService.getDeviceByAddress(this.query.getAddress());
		if (dbDevice == null) {
			return;
		}

		// A missing session only skips the forward; the field updates and the save still run.
		DeviceSession team = CenterManager.getInstance()
				.getTeamByAddress(dbDevice.getAddress());
		if (team != null) {
			team.getDeviceListener().onData(result.getDemand());
		}

		// SnmpPoller clears these cells to null before submitting, so a null value means the key
		// went unanswered and the stored field keeps its old value.
		@SuppressWarnings("unchecked")
		Cell<String> modelNameCell = (Cell<String>) query.getCell(DeviceProperty.MODEL_NAME);
		if (modelNameCell != null && modelNameCell.getValue() != null) {
			dbDevice.getProperty().setModelName(modelNameCell.getValue());
		}

		@SuppressWarnings("unchecked")
		Cell<String> firmwareCell = (Cell<String>) query.getCell(DeviceProperty.FIRMWARE_VERSION);
		if (firmwareCell != null && firmwareCell.getValue() != null) {
			dbDevice.getProperty().setFirmware(firmwareCell.getValue());
		}

		@SuppressWarnings("unchecked")
		Cell<String> serialNumberCell = (Cell<String>) query.getCell(DeviceProperty.SERIAL_NUMBER);
		if (serialNumberCell != null && serialNumberCell.getValue() != null) {
			String serialNumber = serialNumberCell.getValue();
			// An empty serial number is also ignored, whereas an empty string for any other field
			// here overwrites the stored value.
			if (!serialNumber.isEmpty()) {
				dbDevice.getProperty().setSerialNumber(serialNumber);
			}
		}
		
		// The first map value that is exactly 17 characters long, in the map's iteration order,
		// becomes the MAC; all other values are skipped.
		@SuppressWarnings("unchecked")
		DemandMapValue<String> macAddressCell = (DemandMapValue<String>) query.getCell(ConfigProperty.MAC_ADDRESS);
		if (macAddressCell != null && macAddressCell.getValues() != null) {
			for (String macAddress : macAddressCell.getValues().values()) {
				if (macAddress != null && macAddress.length() == 17) {
					dbDevice.getProperty().setMac(macAddress);
					break;
				}
			}
		}

		@SuppressWarnings("unchecked")
		Cell<String> nameCell = (Cell<String>) query.getCell(ConfigProperty.NAME);
		if (nameCell != null && nameCell.getValue() != null) {
			dbDevice.setName(nameCell.getValue());
		}

		@SuppressWarnings("unchecked")
		Cell<String> locationCell = (Cell<String>) query.getCell(ConfigProperty.LOCATION);
		if (locationCell != null && locationCell.getValue() != null) {
			dbDevice.setLocation(locationCell.getValue());
		}

		@SuppressWarnings("unchecked")
		Cell<String> contactCell = (Cell<String>) query.getCell(ConfigProperty.CONTACT);
		if (contactCell != null && contactCell.getValue() != null) {
			dbDevice.setContact(contactCell.getValue());
		}

		// The save runs even when no cell was answered, writing the device, its property and its
		// state together.
		dbDeviceService.save(dbDevice, dbDevice.getProperty(), dbDevice.getState());
	}
}
