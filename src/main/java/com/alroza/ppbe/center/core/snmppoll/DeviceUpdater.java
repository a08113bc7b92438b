/*
 * Receives the result of the basic SNMP read and writes it into the stored device record for the
 * query's address. It looks up the device, pushes the raw demand into the live device session when
 * one exists, then copies each identity and configuration cell that came back with a value onto
 * the device and saves it. setQuery must be called before any result arrives, since onResult reads
 * the address and every cell from that query.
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
import com.alroza.ppbe.core.team.DeviceSession;
import com.alroza.ppbe.core.team.ResultCallback;
import com.alroza.ppbe.center.core.CenterManager;

import java.util.Iterator;

public class DeviceUpdater implements ResultCallback {
    SnmpQuery query;
    /**
     * Fetched from the Spring context when the updater is constructed.
     */
    private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);

    public void setQuery(SnmpQuery query) {
        this.query = query;
    }

    public SnmpQuery getQuery() {
        return this.query;
    }

    @Override
    public void onResult(DemandResult result) {
        DbDevice device = this.dbDeviceService.getDeviceByAddress(this.query.getAddress());
        // Unknown address: the result is dropped and nothing is saved or pushed to a session.
        if (device == null) {
            return;
        }

        DeviceSession session = CenterManager.getInstance().getTeamByAddress(device.getAddress());
        if (session != null) {
            // The session store is updated even if none of the cells below carries a value.
            session.getDataStore().update(result.getDemand());
        }

        Cell cell;
        cell = this.query.getCell(DeviceProperty.MODEL_NAME);
        // A null cell means the key was not in the query, for example one left out as unsupported;
        // a null value means no answer. Either way the stored field keeps its old value.
        if (cell != null && cell.getValue() != null) {
            device.getProperty().setModelName((String)cell.getValue());
        }
        cell = this.query.getCell(DeviceProperty.FIRMWARE_VERSION);
        if (cell != null && cell.getValue() != null) {
            device.getProperty().setFirmware((String)cell.getValue());
        }
        cell = this.query.getCell(DeviceProperty.SERIAL_NUMBER);
        // Unlike the other strings, an empty serial number is also ignored.
        if (cell != null && cell.getValue() != null && !((String)cell.getValue()).isEmpty()) {
            device.getProperty().setSerialNumber((String)cell.getValue());
        }
        DemandMapValue mapValue = (DemandMapValue)this.query.getCell(ConfigProperty.MAC_ADDRESS);
        if (mapValue != null && mapValue.getValueMap() != null) {
            Iterator iterator = mapValue.getValueMap().values().iterator();

            // take the first value shaped like a MAC address (17 characters)
            while(iterator.hasNext()) {
                String s = (String)iterator.next();
                // A MAC written with separators, such as 00-11-22-33-44-55, is 17 characters;
                // values of other lengths are skipped, and if none match, the stored MAC stays
                // unchanged.
                if (s != null && s.length() == 17) {
                    device.getProperty().setMac(s);
                    break;
                }
            }
        }
        cell = this.query.getCell(DeviceProperty.LOAD_POWER);
        if (cell != null && cell.getValue() != null) {
            device.getProperty().setRatingPower((Integer)cell.getValue());
        }
        cell = this.query.getCell(ConfigProperty.NAME);
        if (cell != null && cell.getValue() != null) {
            device.setName((String)cell.getValue());
        }
        cell = this.query.getCell(ConfigProperty.LOCATION);
        if (cell != null && cell.getValue() != null) {
            device.setLocation((String)cell.getValue());
        }
        cell = this.query.getCell(ConfigProperty.CONTACT);
        if (cell != null && cell.getValue() != null) {
            device.setContact((String)cell.getValue());
        }
        // Saves even when no field was changed.
        this.dbDeviceService.save(device, device.getProperty(), device.getState());
    }
}
