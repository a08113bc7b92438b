/*
 * Copies the on/off state of each outlet from an SNMP poll into the stored outlet records of the
 * device at this demand's address. The constructor fetches both services once. done() reads the
 * outlet-state map cell, finds the device by address, then looks up each numbered outlet and saves
 * its state and index. done() returns without changes if the cell or the device is missing, and
 * SNMP errors are ignored.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;
import com.alroza.ppbe.center.database.service.DbDeviceOutletService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.DemandMapValue;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DemandType.DemandTypeKind;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.demand.snmp.LegacyOutletKey;
import com.alroza.ppbe.core.snmp.demand.SnmpDemand;

import java.util.Map;
import java.util.Vector;

public class OutletStateDemand extends SnmpDemand {
    private DbDeviceService dbDeviceService;
    private DbDeviceOutletService dbDeviceOutletService;

    public OutletStateDemand(DemandOwner owner,
            String address, DemandTypeKind where,
            DemandType action, DeviceType2 legacy) {
        super(owner, address, where, action, legacy);
        dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
        dbDeviceOutletService = SpringUtilCenter.getBean(DbDeviceOutletService.class);

    }

    @Override
    public void done() {
        DemandMapValue mapValue = null;

        // The cast requires the cell to be a DemandMapValue; a cell of any other type throws
        // ClassCastException.
        mapValue = (DemandMapValue) getCell(LegacyOutletKey.OUTLET_OUTPUT_STATE);
        if (mapValue == null)
            return;

        DbDevice device = dbDeviceService.getDeviceByAddress(this.getAddress());
        if (device == null) {
            return;
        }
        Map<Integer, Integer> oidResult = mapValue.getValueMap();
        if (oidResult != null) {
            // Outlet numbers are taken as 1..size rather than from the map's keys. For example,
            // {1:1, 2:0} updates outlets 1 and 2, but keys {2, 3} check only 1 and 2.
            for (int i = 1; i <= oidResult.size(); i++) {
                DbDeviceOutlet outlet = dbDeviceOutletService.getDeviceOutletByDeviceIdAndOutletId(device.getId(), i);
                if (outlet != null && oidResult.get(i) != null) {
                    // Only the value 1 sets the outlet on; any other value, such as 0 or 2, sets
                    // it off.
                    outlet.setSnmpOutletOn(oidResult.get(i).equals(1));
                    // The outlet's index i is stored as its control appendix.
                    outlet.setSnmpOutletCtrlAppendix(i);
                    dbDeviceOutletService.save(outlet);
                }
            }
        }
    }

    @Override
    public void onSnmpError() {
        
    }


    @Override
    public void rejectBroadcast(String ip, Vector<Cell<?>> nodes) {
        assert false : "should use BroadcastSnmpDemand instead";
    }
}
