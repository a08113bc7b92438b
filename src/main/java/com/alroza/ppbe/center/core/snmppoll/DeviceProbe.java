/*
 * Probes an SNMP device at one address in two stages: first it checks, cell by cell, which keys of
 * a fixed set the device can answer, collecting failing keys in a shared list; later it reads the
 * supported basic cells into the stored device record. The constructor fixes the vendor as EATON
 * and builds three cell lists once: basic identity and configuration cells, extended status cells,
 * and their union used for the check. isReady runs the check and schedules the basic read twice,
 * while isFailed submits a polling demand for the supported extended cells. Both return false and
 * submit nothing when the address is null or empty.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.core.CenterConstants;
import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.device.demand.CellKey;
import com.alroza.ppbe.core.snmp.demand.ConfigProperty;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandMapValue;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.device.demand.DeviceProperty;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.SnmpQuery;
import com.alroza.utility.Logger;
import com.alroza.utility.TimerTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceProbe implements SnmpDemandState {
    private String address;
    /**
     * Identity and configuration cells read by queryAllCells, whose values DeviceUpdater copies
     * onto the stored device.
     */
    private List<Cell<?>> basicCells;
    /**
     * Status cells polled by queryExtendedCells; name, location and contact also appear here, but
     * as separate cell instances from those in basicCells.
     */
    private List<Cell<?>> extendedCells;
    /**
     * Union of basic and extended cells, built once in prepareCells and probed one at a time by
     * queryCells.
     */
    private List<Cell<?>> checkCells;
    /**
     * Keys the check found unsupported; the same list is passed to every MissingOidCollector and
     * read when later queries are built. Being copy-on-write, iterating it works on a snapshot and
     * does not throw if a key is added meanwhile.
     */
    private CopyOnWriteArrayList<CellKey> unsupportedKeys = new CopyOnWriteArrayList();
    private DeviceType2 vendor;

    public DeviceProbe(String address) {
        this.address = address;
        this.vendor = DeviceType2.EATON;
        // Runs after address and vendor are set because prepareCells logs both.
        this.prepareCells();
    }

    private void prepareCells() {
        this.buildBasicCells();
        this.buildExtendedCells();
        this.checkCells = new ArrayList();
        Iterator iterator = this.basicCells.iterator();

        Cell cell;
        while(iterator.hasNext()) {
            cell = (Cell)iterator.next();
            // Duplicates are judged by Cell.equals, so the name, location and contact cells, which
            // are distinct instances in both lists, are kept twice unless Cell.equals treats them
            // as equal.
            if (!this.checkCells.contains(cell)) {
                this.checkCells.add(cell);
            }
        }

        iterator = this.extendedCells.iterator();

        while(iterator.hasNext()) {
            cell = (Cell)iterator.next();
            if (!this.checkCells.contains(cell)) {
                this.checkCells.add(cell);
            }
        }

        iterator = this.checkCells.iterator();

        while(iterator.hasNext()) {
            cell = (Cell)iterator.next();
            Logger.println(this.vendor.toString() + "(" + this.address + ")-needCheckedSnmpCells: " + cell.key);
        }

    }

    private void buildBasicCells() {
        this.basicCells = new ArrayList();
        Cell<String> eatonModelCell = new Cell(String.class);
        Cell<String> eatonFirmwareCell = new Cell(String.class);
        Cell<String> eatonSerialNumberCell = new Cell(String.class);
        // MAC address comes back as a map of values; DeviceUpdater takes the first 17-character
        // entry from it.
        DemandMapValue eatonNetworkMapValue = new DemandMapValue(String.class);
        Cell<Integer> eatonRatingPowerCell = new Cell(Integer.class);
        Cell<String> nameCell = new Cell(String.class);
        Cell<String> locationCell = new Cell(String.class);
        Cell<String> contactCell = new Cell(String.class);
        eatonModelCell.key = DeviceProperty.MODEL_NAME;
        eatonFirmwareCell.key = DeviceProperty.FIRMWARE_VERSION;
        eatonSerialNumberCell.key = DeviceProperty.SERIAL_NUMBER;
        eatonNetworkMapValue.key = ConfigProperty.MAC_ADDRESS;
        // DeviceUpdater stores the LOAD_POWER value as the device's rating power.
        eatonRatingPowerCell.key = DeviceProperty.LOAD_POWER;
        nameCell.key = ConfigProperty.NAME;
        locationCell.key = ConfigProperty.LOCATION;
        contactCell.key = ConfigProperty.CONTACT;
        this.basicCells.add(eatonModelCell);
        this.basicCells.add(eatonFirmwareCell);
        this.basicCells.add(eatonSerialNumberCell);
        this.basicCells.add(eatonNetworkMapValue);
        this.basicCells.add(eatonRatingPowerCell);
        this.basicCells.add(nameCell);
        this.basicCells.add(locationCell);
        this.basicCells.add(contactCell);
    }

    private void buildExtendedCells() {
        this.extendedCells = new ArrayList();
        Cell<String> nameCell = new Cell(String.class);
        Cell<String> locationCell = new Cell(String.class);
        Cell<String> contactCell = new Cell(String.class);
        DemandMapValue utilityVoltageMapValue = new DemandMapValue(Integer.class, String.class);
        Cell<Integer> utilityFrequencyCell = new Cell(Integer.class);
        Cell<Integer> outputStatusCell = new Cell(Integer.class);
        DemandMapValue outputVoltageMapValue = new DemandMapValue(Integer.class, String.class);
        Cell<Integer> outputLoadCell = new Cell(Integer.class);
        Cell<Integer> batteryStatusCell = new Cell(Integer.class);
        Cell<Integer> batteryCapacityCell = new Cell(Integer.class);
        Cell<Integer> remainingRuntimeCell = new Cell(Integer.class);
        Cell<String> batteryReplaceDateCell = new Cell(String.class);
        Cell<Integer> batteryNotPresentCell = new Cell(Integer.class);
        nameCell.key = ConfigProperty.NAME;
        locationCell.key = ConfigProperty.LOCATION;
        contactCell.key = ConfigProperty.CONTACT;
        utilityVoltageMapValue.key = DeviceProperty.UTILITY_VOLTAGE;
        utilityFrequencyCell.key = DeviceProperty.UTILITY_FREQUENCY;
        outputStatusCell.key = DeviceProperty.OUTPUT_STATUS;
        outputVoltageMapValue.key = DeviceProperty.OUTPUT_VOLT;
        outputLoadCell.key = DeviceProperty.OUTPUT_LOAD;
        batteryStatusCell.key = DeviceProperty.BATTERY_STATUS;
        batteryCapacityCell.key = DeviceProperty.BATTERY_CAPACITY;
        remainingRuntimeCell.key = DeviceProperty.REMAINING_RUNTIME;
        batteryReplaceDateCell.key = DeviceProperty.BATTERY_REPLACE_DATE;
        batteryNotPresentCell.key = DeviceProperty.BATTERY_NOT_PRESENT;
        this.extendedCells.add(nameCell);
        this.extendedCells.add(locationCell);
        this.extendedCells.add(contactCell);
        this.extendedCells.add(utilityVoltageMapValue);
        this.extendedCells.add(utilityFrequencyCell);
        this.extendedCells.add(outputStatusCell);
        this.extendedCells.add(outputVoltageMapValue);
        this.extendedCells.add(outputLoadCell);
        this.extendedCells.add(batteryStatusCell);
        this.extendedCells.add(batteryCapacityCell);
        this.extendedCells.add(remainingRuntimeCell);
        this.extendedCells.add(batteryReplaceDateCell);
        this.extendedCells.add(batteryNotPresentCell);
    }

    private boolean queryCells() {
        // With no address nothing is submitted and false is returned; the same guard opens every
        // query method here.
        if (this.address != null && !this.address.isEmpty()) {
            // Settings and version are looked up on every call, so a changed SNMP setting for the
            // address applies to the next query.
            DemandType snmpType = CenterManager.getInstance().getSnmpSetting(this.address);
            DemandType.DemandTypeKind snmpVersion = CenterManager.getInstance().getSnmpVersion(this.address);
            Iterator iterator = this.checkCells.iterator();

            // one query per cell, so each unsupported key is detected on its own
            while(iterator.hasNext()) {
                Cell cell = (Cell)iterator.next();
                // Every collector receives the same unsupportedKeys list, which queryAllCells and
                // queryExtendedCells later read to leave keys out.
                MissingOidCollector query = new MissingOidCollector(DemandOwner.SNMP_QUERY_DEMAND, this.address, snmpVersion, snmpType, this.vendor, this.unsupportedKeys);
                // Clearing first keeps a value from an earlier query from being read back as this
                // check's answer.
                cell.setValue((Object)null);
                query.addCell(cell);
                CenterManager.getInstance().getCoreContext().snmpService.submit(query, true, true, 10);
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean queryAllCells() {
        if (this.address != null && !this.address.isEmpty()) {
            DemandType snmpType = CenterManager.getInstance().getSnmpSetting(this.address);
            DemandType.DemandTypeKind snmpVersion = CenterManager.getInstance().getSnmpVersion(this.address);
            // Results reach DeviceUpdater.onResult through QueryState.forward; QueryResultHandler
            // is given that QueryState.
            DeviceUpdater deviceUpdater = new DeviceUpdater();
            QueryState queryState = new QueryState(deviceUpdater);
            QueryResultHandler queryResultHandler = new QueryResultHandler(queryState);
            SnmpQuery query = new SnmpQuery(DemandOwner.SNMP_QUERY_DEMAND, this.address, snmpVersion, snmpType, this.vendor, queryResultHandler);
            // Must come before submit, because onResult reads the address and every cell value
            // from this query.
            deviceUpdater.setQuery(query);
            Iterator iterator = this.unsupportedKeys.iterator();

            CellKey key;
            while(iterator.hasNext()) {
                key = (CellKey)iterator.next();
                // Logs the keys that this read will skip.
                Logger.println(this.vendor.toString() + "(" + this.address + ")-unsupportedSnmpCellKey: " + key);
            }

            iterator = this.basicCells.iterator();

            while(iterator.hasNext()) {
                Cell<?> cell = (Cell)iterator.next();
                key = cell.key;
                // Keys reported unsupported are left out of the query.
                if (!this.unsupportedKeys.contains(key)) {
                    // Cleared because DeviceUpdater skips null values, so a value left from the
                    // previous read cannot be saved again.
                    cell.setValue((Object)null);
                    query.addCell(cell);
                }
            }

            CenterManager.getInstance().getCoreContext().snmpService.submit(query, true);
            return true;
        } else {
            return false;
        }
    }

    private boolean queryExtendedCells() {
        if (this.address != null && !this.address.isEmpty()) {
            DemandType snmpType = CenterManager.getInstance().getSnmpSetting(this.address);
            DemandType.DemandTypeKind snmpVersion = CenterManager.getInstance().getSnmpVersion(this.address);
            // Extended cells go into an EatonStatusPollingDemand, not a plain SnmpQuery, and no
            // DeviceUpdater is attached, so nothing here writes to the stored device.
            EatonStatusPollingDemand extendedQuery = new EatonStatusPollingDemand(DemandOwner.SNMP_QUERY_DEMAND, this.address, snmpVersion, snmpType, this.vendor);
            Iterator iterator = this.extendedCells.iterator();

            while(iterator.hasNext()) {
                Cell<?> cell = (Cell)iterator.next();
                CellKey key = cell.key;
                if (!this.unsupportedKeys.contains(key)) {
                    cell.setValue((Object)null);
                    extendedQuery.addCell(cell);
                }
            }

            CenterManager.getInstance().getCoreContext().snmpService.submit(extendedQuery, true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isReady() {
        if (this.address != null && !this.address.isEmpty()) {
            // queryAllCells reads unsupportedKeys, so it is delayed to give this check time to
            // fill that list.
            this.queryCells();
            TimerTask task = new TimerTask() {
                public void run() {
                    DeviceProbe.this.queryAllCells();
                }
            };
            // read the device data after the support check, and once more later
            CenterConstants.SHORT_TIMER.schedule(task, 10000L);
            CenterConstants.SHORT_TIMER.schedule(task, 60000L);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isFailed() {
        if (this.address != null && !this.address.isEmpty()) {
            // True means the demand was submitted, not that the device answered.
            this.queryExtendedCells();
            return true;
        } else {
            return false;
        }
    }
}
