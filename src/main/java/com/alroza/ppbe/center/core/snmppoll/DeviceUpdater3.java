/*
 * Result callback that writes the answers of an SNMP probe into the stored device record. update
 * finds the device by the address of the query passed to setRequest, so setRequest must run before
 * any result arrives. It first tells the device's live session, if any, about the demand. It then
 * copies each cell that has a non-null value (model, firmware, outlet count, MAC, name, location,
 * contact, rated voltage) into the record and saves it.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.center.database.model.field.PduArchitecture;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.ConfigProperty;
import com.alroza.ppbe.core.snmp.demand.DemandMapValue;
import com.alroza.ppbe.core.snmp.demand.DemandResult;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.EventParameter;
import com.alroza.ppbe.core.snmp.demand.SnmpQuery;
import com.alroza.ppbe.core.team.DeviceSession;
import com.alroza.ppbe.core.team.ResultCallback;

public class DeviceUpdater3 implements ResultCallback {
    /**
     * Looked up from the Spring context once, when the updater is built.
     */
    private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
    SnmpQuery request = null;

    public void setRequest(SnmpQuery _request) {
        request = _request;
    }

    public SnmpQuery getRequest() {
        return request;
    }

    @Override
    public void update(DemandResult _result) {
        // Needs request to be set; with a null request this line throws.
        DbDevice device = dbDeviceService.getDeviceByAddress(request.getAddress());

        // A result for an address with no stored device is dropped and nothing is saved.
        if (device == null) {
            return;
        }

        // The session is notified before any field is copied and whether or not any cell has a
        // value.
        DeviceSession client = CenterManager.getInstance().getTeamByAddress(device.getAddress());
        if (client != null) {
            client.getDeviceListener().notifyUpdate(_result.getDemand());
        }

        Cell<?> nameCell = request.getCell(EventParameter.MODEL_NAME);
        if (nameCell != null && nameCell.getValue() != null) {
            device.getProperty().setModelName((String) nameCell.getValue());
        }

        Cell<?> firmwareCell = request.getCell(EventParameter.FIRMWARE_VERSION);
        if (firmwareCell != null && firmwareCell.getValue() != null) {
            device.getProperty().setFirmware((String) firmwareCell.getValue());
        }

        Cell<?> outletNumCell = request.getCell(EventParameter.OUTLET_AMOUNT);
        if (outletNumCell != null && outletNumCell.getValue() != null) {

            // The cast expects an Integer, which matches the Integer cell that SnmpPollTask builds
            // for OUTLET_AMOUNT.
            device.getProperty().setOutletNumber((Integer) outletNumCell.getValue());
        }

        // The first MAC value of 17 characters is taken
        @SuppressWarnings("rawtypes")
        DemandMapValue macCell = (DemandMapValue) request.getCell(ConfigProperty.MAC_ADDRESS);
        // Values that are not 17-character strings are skipped; if none match, the stored MAC
        // keeps its old value.
        if (macCell != null && macCell.getMap() != null) {
            for (Object mac : macCell.getMap().values()) {
                if (mac != null && ((String) mac).length() == 17) {
                    device.getProperty().setMac((String) mac);
                    break;
                }
            }
        }

        Cell<?> nameCell2 = request.getCell(ConfigProperty.NAME);
        if (nameCell2 != null && nameCell2.getValue() != null) {
            device.setName((String) nameCell2.getValue());
        }

        Cell<?> locationCell = request.getCell(ConfigProperty.LOCATION);
        if (locationCell != null && locationCell.getValue() != null) {
            device.setLocation((String) locationCell.getValue());
        }

        Cell<?> contactCell = request.getCell(ConfigProperty.CONTACT);
        if (contactCell != null && contactCell.getValue() != null) {
            device.setContact((String) contactCell.getValue());
        }

        Cell<?> loadRateCell = request.getCell(EventParameter.LOAD_RATING);
        if (loadRateCell != null && loadRateCell.getValue() != null) {

        }

        Cell<?> phaseVoltageCell = request.getCell(EventParameter.LINE_TO_LINE_VOLTAGE);
        if (phaseVoltageCell != null && phaseVoltageCell.getValue() != null) {
            // For APC devices a reading of -1 is stored as no rating: -1 gives null, while 230
            // from any device type gives "230".
            if (request.getDeviceType() == DeviceType2.APC &&
                ((Integer) phaseVoltageCell.getValue()).toString().equals("-1")) {
                device.getProperty().setRatingVolt(null);
            } else {
                device.getProperty().setRatingVolt(String.valueOf(phaseVoltageCell.getValue()));
            }
        } else {
            // A missing voltage cell or value clears the stored rating, while the other fields
            // keep their old values.
            device.getProperty().setRatingVolt(null);
        }

        // The architecture is set to SWITCH on every update, whatever the device answered.
        device.getProperty().setPduArch(PduArchitecture.SWITCH);

        // Saves the record, its property object and its current state together.
        dbDeviceService.save(device, device.getProperty(), (device != null ? device.getState() : null));

    }
}
