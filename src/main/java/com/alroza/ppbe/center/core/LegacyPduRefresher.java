/*
 * Takes a device id and loads the stored device. Only when that device is a legacy PDU does it
 * fetch the registered SNMP demand state for the device's address and call isFailed on it. An
 * unknown id or an unregistered address returns quietly without any effect.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.core.snmppoll.SnmpDemandState;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.EventListener3;

public class LegacyPduRefresher extends EventListener3 {
    /**
     * Fetched from the Spring context when the instance is constructed, so the context must
     * already be available then.
     */
    private DbDeviceService dbDeviceService =SpringUtilCenter.getBean(DbDeviceService.class);
    public void refreshLegacyPdu(long deviceId) {

        DbDevice device = dbDeviceService.getDeviceById(deviceId);
        if (null == device) {
            return;
        }
        if (device.getType() == DeviceType.PDU && device.isLegacy()) {
            SnmpDemandState legacyDevice = DeviceRegisterManager.getInstance().getLegacyDevice(device.getAddress());
            if (legacyDevice != null) {
                legacyDevice.isFailed();
            }
        }
    }
}
