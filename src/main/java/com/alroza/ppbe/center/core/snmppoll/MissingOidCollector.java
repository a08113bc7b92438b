/*
 * Collects the keys of requested cells that came back from an SNMP poll with no value, adding each
 * key to the caller's list. The collector keeps the caller's list reference, so the caller sees
 * the results directly. SNMP errors leave the list unchanged.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.device.demand.CellKey;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DemandType.DemandTypeKind;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.SnmpDemand;

import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class MissingOidCollector extends SnmpDemand {

    private CopyOnWriteArrayList<CellKey> missingOids;


    public MissingOidCollector(DemandOwner owner,
                               String address, DemandTypeKind where,
                               DemandType action, DeviceType2 legacy, CopyOnWriteArrayList<CellKey> oidlist) {
        super(owner, address, where, action, legacy);

        missingOids = oidlist;
    }

    @Override
    public void done() {

        // collect the keys of all cells that came back without a value
        for (Enumeration<Cell<?>> elem = getCells(); elem.hasMoreElements(); ) {
            Cell<?> c = elem.nextElement();

            // A null list makes done() do nothing. The contains check means a key already in the
            // list, even from an earlier poll, is not added again.
            if ((c != null) && (c.getValue() == null) && (missingOids != null) && !missingOids.contains(c.key)) {
                missingOids.add(c.key);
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
