/*
 * Applies the name, contact and location values from an SNMP response to a stored device or a
 * stored device load, then stores an optional user action log and reports a completion event. The
 * constructor used sets the target: the device constructor sets isDeviceTarget to true and the
 * load constructor sets it to false. done() reloads the chosen record by id before writing to it.
 * done() and onSnmpError() both record the event's outcome while holding the caller's lock and
 * then call notifyAll on it, so a thread waiting on that same object wakes once the outcome is
 * set.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbUserActionLogService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.ConfigProperty;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DemandType.DemandTypeKind;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.SnmpDemand;
import com.alroza.ppbe.core.event.EventReason;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.utility.Logger;

import java.sql.Timestamp;
import java.util.Vector;

public class DeviceRenameDemand extends SnmpDemand {

    /**
     * Monitor shared with the waiting caller, and it must not be null, because both outcome
     * methods synchronize on it.
     */
    private Object lock;
    private SystemEvent2 completionEvent;
    private DbDevice device;
    private DbDeviceLoad load;
    /**
     * Set only by the constructors: when true, device is used and load stays null; when false, the
     * reverse.
     */
    private Boolean isDeviceTarget;
    /**
     * May be null; when present it is timestamped and stored after the record update.
     */
    private DbUserActionLog actionLog;

    public DeviceRenameDemand(DemandOwner owner, String address,
                              DemandTypeKind where, DemandType action, DeviceType2 legacy,
                              DbDevice device, SystemEvent2 e, Object lock,
                              DbUserActionLog actionLog) {
        super(owner, address, where, action, legacy);
        this.device = device;
        this.lock = lock;
        this.completionEvent = e;
        isDeviceTarget = true;
        this.actionLog = actionLog;
    }

    public DeviceRenameDemand(DemandOwner owner, String address,
                              DemandTypeKind where, DemandType action, DeviceType2 legacy,
                              DbDeviceLoad load, SystemEvent2 e, Object lock,
                              DbUserActionLog actionLog) {
        super(owner, address, where, action, legacy);
        this.load = load;
        this.lock = lock;
        this.completionEvent = e;
        isDeviceTarget = false;
        this.actionLog = actionLog;
    }

    @Override
    public void done() {

        Cell cell;
        // Any of these three cells may be null when that property is missing from the response,
        // and each field is then left unchanged.
        cell = getCell(ConfigProperty.NAME);
        Cell contactCell = getCell(ConfigProperty.CONTACT);
        Cell locationCell = getCell(ConfigProperty.LOCATION);
        DbDeviceService devService;
        DbDeviceLoadService devLoadService;
        if (isDeviceTarget) {
            devService = SpringUtilCenter.getBean(DbDeviceService.class);
            // The record is reloaded by id rather than saving the passed-in object, so fields SNMP
            // did not return keep their stored values. If no record is found, nothing is saved,
            // but the event is still reported as succeeded.
            DbDevice targDevice = devService.getDeviceById(device.getId());
            if (targDevice != null) {
                if (cell != null) {
                    targDevice.setName((String) cell.getValue());
                    Logger.println("Device rename from snmp is successful.");
                }
                if (contactCell != null) {
                    targDevice.setContact((String) contactCell.getValue());
                }
                if (locationCell != null) {
                    targDevice.setLocation((String) locationCell.getValue());
                }
                // Saved even when none of the three cells was present.
                devService.saveDevice(targDevice);
            }
        } else {
            devLoadService = SpringUtilCenter
                    .getBean(DbDeviceLoadService.class);
            DbDeviceLoad targLoad = devLoadService.getDeviceLoadById(load
                    .getId());
            if (targLoad != null) {
                if (cell != null) {
                    targLoad.setName((String) cell.getValue());
                    Logger.println("Device rename from snmp is successful.");
                }
                if (contactCell != null) {
                    targLoad.setContact((String) contactCell.getValue());
                }
                if (locationCell != null) {
                    targLoad.setLocation((String) locationCell.getValue());
                }
                devLoadService.save(targLoad);
            }
        }
        if (actionLog != null) {
            // The timestamp records when the SNMP reply was applied, not when the demand was
            // created.
            actionLog.setTimestamp(new Timestamp(System.currentTimeMillis()));
            SpringUtilCenter.getBean(DbUserActionLogService.class)
                    .addDbUserActionLog(actionLog);
        }
        // notifyAll must be called while holding the monitor, or it throws
        // IllegalMonitorStateException. The outcome is set before the notify so a woken waiter
        // sees it.
        synchronized (lock) {
            CenterContext.getInstance().eventSucceeded(completionEvent);
            lock.notifyAll();
        }
    }

    @Override
    public void onSnmpError() {
        Logger.println("Device rename from snmp is failed.");
        synchronized (lock) {
            // On error no record is touched and no action log is stored; the event fails with
            // reason UNKNOWN.
            CenterContext.getInstance().eventFailed(completionEvent, EventReason.UNKNOWN);
            lock.notifyAll();
        }
    }

    @Override
    public void rejectBroadcast(String ip, Vector<Cell<?>> nodes) {
        // With assertions enabled this throws AssertionError; with them disabled it does nothing.
        assert false : "should use BroadcastSnmpDemand instead";
    }
}
