/*
 * Builds a remote query aimed at a device load's address that sends a request object and expects a
 * Client reply. It keeps the device, the load's power supply id and two holders passed in by the
 * caller.
 */
package com.alroza.ppbe.center.core.load;

import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.query.remote.RemoteQuery;
import com.alroza.ppbe.core.xml.facility.client.info.Client;
import com.alroza.utility.awarer.BoolValue;
import com.alroza.utility.awarer.IntValue;

public class ClientInfoRequest extends RemoteQuery<Object, Client> {

    /**
     * Both services are fetched from the Spring context as each instance is created, so the
     * context must be ready before construction.
     */
    private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
    private DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
    IntValue pendingCount;
    BoolValue powerSourceLost;
    DbDevice device;
    int powerSupplyId;

    public ClientInfoRequest(
        DbDevice device, 
        DbDeviceLoad load, 
        String encryptionKey, 
        Object object, 
        Class<Client> responseClass,
        IntValue pendingCount, BoolValue powerSourceLost) {
        // The load's address sets the query target, and its power supply id is copied out so the
        // load itself is not kept.
        super(load.getAddress(), encryptionKey, object, responseClass);
        this.device = device;
        this.pendingCount = pendingCount;
        this.powerSourceLost = powerSourceLost;
        powerSupplyId = load.getPowerSupplyId();
    }

    @Override
    public void done() {
    }

    @Override
    public void onError() {
    }
    
}
