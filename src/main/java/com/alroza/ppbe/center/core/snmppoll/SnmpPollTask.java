/*
 * Probes one device over SNMP in stages, using three fixed groups of cells: identity and
 * configuration fields, trap-receiver settings, and status readings. isReady first sends each
 * distinct cell alone through a MissingOidCollector; every collector shares the unsupportedKeys
 * list. It then, on a timer, resends the identity group as one query and the trap group as
 * another, each leaving out keys found in that list. Answers to the identity query end in
 * DeviceUpdater3, which writes them to the database. isFailed sends the status and trap groups
 * instead. The Cell objects are built once and reused by every query.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.core.CenterConstants;
import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.device.demand.CellKey;
import com.alroza.ppbe.core.snmp.demand.ConfigProperty;
import com.alroza.ppbe.core.snmp.demand.DemandMapValue;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DemandType.DemandTypeKind;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.EventParameter;
import com.alroza.ppbe.core.snmp.demand.SnmpQuery;
import com.alroza.ppbe.core.snmp.demand.TrapCellKey;
import com.alroza.utility.Logger;
import com.alroza.utility.TimerTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SnmpPollTask implements SnmpDemandState {

    private List<Cell<?>> mainCells;
    private List<Cell<?>> trapCells;
    private List<Cell<?>> infoCells;
    private List<Cell<?>> needCheckedCells;

    private DeviceType2 deviceType;
    /**
     * Shared with each MissingOidCollector from queryMainCells and read by the later queries to
     * skip cells; as a copy-on-write list, each loop here iterates over a snapshot even if the
     * list changes meanwhile.
     */
    private CopyOnWriteArrayList<CellKey> unsupportedKeys = new CopyOnWriteArrayList<CellKey>();

    private String address;

    public SnmpPollTask(String address) {

        this.address = address;
        // Every demand this task builds carries CPS as its device type.
        this.deviceType = DeviceType2.CPS;

        // The lists are built once here, so every later query reuses the same Cell instances.
        buildCellLists();
    }

    private void buildCellLists() {

        buildMainCells();
        buildTrapCells();
        buildInfoCells();

        // Union of the groups in the order main, trap, info; contains compares with Cell equality,
        // so a cell equal to one already added is skipped.
        needCheckedCells = new ArrayList<Cell<?>>();
        for (Cell<?> c : mainCells) {
            if (!needCheckedCells.contains(c)) {
                needCheckedCells.add(c);
            }
        }
        for (Cell<?> c: trapCells) {
            if (!needCheckedCells.contains(c)) {
                needCheckedCells.add(c);
            }
        }
        for (Cell<?> c: infoCells) {
            if (!needCheckedCells.contains(c)) {
                needCheckedCells.add(c);
            }
        }

        // Logs each probed key with the device type and address.
        for (Cell<?> cell : needCheckedCells) {
            Logger.println(
                    deviceType.toString() + "(" + address + ")" + "-needCheckedSnmpCells: " + cell.key);
        }

    }

    /**
     * Identity and configuration cells; DeviceUpdater3 reads their answers back by key.
     */
    private void buildMainCells() {

        mainCells = new ArrayList<Cell<?>>();

        Cell<Integer> cell5 = new Cell<Integer>(Integer.class);
        Cell<String> cell6 = new Cell<String>(String.class);
        Cell<String> cell7 = new Cell<String>(String.class);
        DemandMapValue<String> cell9 = new DemandMapValue<String>(String.class);
        Cell<String> cell11 = new Cell<String>(String.class);
        Cell<String> cell12 = new Cell<String>(String.class);
        Cell<String> cell13 = new Cell<String>(String.class);
        Cell<Integer> cell14 = new Cell<Integer>(Integer.class);
        Cell<Integer> cell15 = new Cell<Integer>(Integer.class);

        cell5.key = EventParameter.OUTLET_AMOUNT;
        cell6.key = EventParameter.MODEL_NAME;
        cell7.key = EventParameter.FIRMWARE_VERSION;
        cell9.key = ConfigProperty.MAC_ADDRESS;
        cell11.key = ConfigProperty.NAME;
        cell12.key = ConfigProperty.LOCATION;
        cell13.key = ConfigProperty.CONTACT;
        cell14.key = EventParameter.LOAD_RATING;
        cell15.key = EventParameter.LINE_TO_LINE_VOLTAGE;

        mainCells.add(cell5);
        mainCells.add(cell6);
        mainCells.add(cell7);
        mainCells.add(cell9);
        mainCells.add(cell11);
        mainCells.add(cell12);
        mainCells.add(cell13);
        mainCells.add(cell14);
        mainCells.add(cell15);
    }

    private void buildTrapCells() {

        trapCells = new ArrayList<Cell<?>>();

        DemandMapValue<String> cell1 = new DemandMapValue<String>(String.class);
        DemandMapValue<String> cell2 = new DemandMapValue<String>(String.class);
        DemandMapValue<Integer> cell3 = new DemandMapValue<Integer>(Integer.class);

        cell1.key = TrapCellKey.TRAP_RECEIVER_ADDR;
        cell2.key = TrapCellKey.TRAP_RECEIVER_COMMUNITY;
        cell3.key = TrapCellKey.TRAP_RECEIVER_ACTIVE;

        trapCells.add(cell1);
        trapCells.add(cell2);
        trapCells.add(cell3);

    }

    private void buildInfoCells() {

        infoCells = new ArrayList<Cell<?>>();

        Cell<String> cell1 = new Cell<String>(String.class);
        Cell<String> cell2 = new Cell<String>(String.class);
        Cell<String> cell3 = new Cell<String>(String.class);
        DemandMapValue<Integer> cell4 = new DemandMapValue<Integer>(Integer.class);
        DemandMapValue<Integer> cell5 = new DemandMapValue<Integer>(Integer.class);
        DemandMapValue<Integer> cell6 = new DemandMapValue<Integer>(Integer.class);
        DemandMapValue<Integer> cell7 = new DemandMapValue<Integer>(Integer.class);

        cell1.key = ConfigProperty.NAME;
        cell2.key = ConfigProperty.LOCATION;
        cell3.key = ConfigProperty.CONTACT;
        cell4.key = EventParameter.OUTLET_OUTPUT_STATE;
        cell5.key = EventParameter.PHASE_BANK_LOAD;
        cell6.key = EventParameter.PHASE_BANK_LOAD_STATE;
        cell7.key = EventParameter.UTILITY_VOLTAGE;

        // Only the two phase-bank cells get index 1; the other cells keep their default index.
        cell5.index = 1;
        cell6.index = 1;

        infoCells.add(cell1);
        infoCells.add(cell2);
        infoCells.add(cell3);
        infoCells.add(cell4);
        infoCells.add(cell5);
        infoCells.add(cell6);
        infoCells.add(cell7);
    }

    /**
     * Returns false without sending anything when the address is null or empty, and true once
     * every cell has been submitted.
     */
    private boolean queryMainCells() {

        if (address == null || address.isEmpty()) {

            return false;
        }

        DemandType demandType = CenterManager.getInstance().getSnmpSetting(address);
        DemandTypeKind kind = CenterManager.getInstance().getSnmpVersion(address);

        for (Cell<?> cell : needCheckedCells) {

            // Add a collector for each cell and send them individually
            MissingOidCollector callback = new MissingOidCollector(DemandOwner.SNMP_QUERY_DEMAND,
                    address, kind, demandType, deviceType, unsupportedKeys);

            // Clearing the value first keeps an answer from an earlier round from being read as
            // this round's.
            cell.setValue(null);
            callback.addCell(cell);

            // One demand per cell, so up to 19 demands (9 + 3 + 7) go out when no two cells are
            // equal.
            CenterManager.getInstance().getCoreContext().snmpService.submit(callback, true, true,
                    Integer.valueOf(10));
        }

        return true;
    }

    /**
     * Sends one query with the main cells whose keys are not in unsupportedKeys; for example, if
     * MAC_ADDRESS was added there, the query carries the other eight main cells.
     */
    private boolean queryUnsupportedCells() {

        if (address == null || address.isEmpty()) {

            return false;
        }

        DemandType demandType = CenterManager.getInstance().getSnmpSetting(address);
        DemandTypeKind kind = CenterManager.getInstance().getSnmpVersion(address);

        // The notifier marks the wait state finished and then hands the result to this updater.
        DeviceUpdater3 updater = new DeviceUpdater3();
        ProbeWaitState waitState = new ProbeWaitState(updater);
        ProbeNotifier notifier = new ProbeNotifier(waitState);

        SnmpQuery query = new SnmpQuery(DemandOwner.SNMP_QUERY_DEMAND, address, kind, demandType,
                deviceType, notifier);
        // Must be set before submit, because update reads the address and the cells from this
        // query.
        updater.setRequest(query);

        // Only send query for supported cell key
        for (CellKey k : unsupportedKeys) {
            Logger.println(deviceType.toString() + "(" + address + ")"
                    + "-unsupportedSnmpCellKey: " + k);
        }
        for (Cell<?> cell : mainCells) {
            if (!unsupportedKeys.contains(cell.key)) {
                cell.setValue(null);
                query.addCell(cell);
            }
        }
        CenterManager.getInstance().getCoreContext().snmpService.submit(query, true);

        return true;
    }

    private boolean queryTrapCells() {

        if (address == null || address.isEmpty()) {

            return false;
        }

        DemandType demandType = CenterManager.getInstance().getSnmpSetting(address);
        DemandTypeKind kind = CenterManager.getInstance().getSnmpVersion(address);

        // The cleaner wraps the trap demand, the notifier wraps the cleaner and answers the query,
        // and setDemand links the query back into the trap demand.
        TrapReceiverDemand trapReceiverDemand = new TrapReceiverDemand();

        DeviceLoadCleaner deviceLoadCleaner = new DeviceLoadCleaner(trapReceiverDemand, address);

        AddressedNotifier addressedNotifier = new AddressedNotifier(deviceLoadCleaner);
        SnmpQuery demand = new SnmpQuery(DemandOwner.SNMP_QUERY_DEMAND, address, kind, demandType,
                deviceType, addressedNotifier);
        trapReceiverDemand.setDemand(demand);

        // Same filter and value reset as the main query, applied to the three trap-receiver cells.
        for (Cell<?> cell : trapCells) {
            if (!unsupportedKeys.contains(cell.key)) {
                cell.setValue(null);
                demand.addCell(cell);
            }
        }
        CenterManager.getInstance().getCoreContext().snmpService.submit(demand, true);

        return true;
    }

    private boolean queryInfoCells() {

        if (address == null || address.isEmpty()) {

            return false;
        }

        DemandType demandType = CenterManager.getInstance().getSnmpSetting(address);
        DemandTypeKind kind = CenterManager.getInstance().getSnmpVersion(address);

        LegacyPduStatusDemand demand = new LegacyPduStatusDemand(DemandOwner.SNMP_QUERY_DEMAND,
                address, kind, demandType, deviceType);

        // Status cells are added without clearing their old values and go out as a
        // LegacyPduStatusDemand, with no callback passed here.
        for (Cell<?> cell : infoCells) {

            if (!unsupportedKeys.contains(cell.key)) {

                demand.addCell(cell);
            }
        }

        CenterManager.getInstance().getCoreContext().snmpService.submit(demand, true);

        return true;
    }

    /**
     * Returns false only when the address is missing; otherwise it starts the probe and returns
     * true at once, without waiting for any answer.
     */
    @Override
    public boolean isReady() {

        if (address == null || address.isEmpty()) {

            return false;
        }

        queryMainCells();

        // The task reads unsupportedKeys when it runs, not when it is scheduled, so each round
        // filters by the keys collected up to that point.
        final TimerTask task = new TimerTask() {

            @Override
            public void run() {

                queryUnsupportedCells();
                queryTrapCells();
            }
        };

        // Run the follow-up queries after 10 s and again after 60 s
        CenterConstants.SHORT_TIMER.schedule(task, 10000);

        CenterConstants.SHORT_TIMER.schedule(task, 60000);

        return true;
    }

    /**
     * Also returns false only when the address is missing; it sends the status and trap queries
     * and returns true without waiting.
     */
    @Override
    public boolean isFailed() {

        if (address == null || address.isEmpty()) {

            return false;
        }

        queryInfoCells();
        queryTrapCells();

        return true;
    }
}
