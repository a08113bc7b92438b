/*
 * Sends add, modify and remove load-adjust requests for VMware host and storage loads to a
 * device's local REST endpoint on port 3052. Each request carries a LoadAdjust holding one EQUIP
 * Load, is encrypted with the system preference key, and passes the load's database id in a
 * LoadIdHolder. onSuccess stores the load id from the device's Successful reply as the record's
 * refId, and modifyLoad and removeLoad later send that value as the id. Failures are ignored.
 */
package com.alroza.ppbe.center.core.load;

import com.alroza.ppbe.center.core.VMwareInventorySync;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareServer;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareStorage;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.util.RestClient;
import com.alroza.ppbe.core.xml.facility.load.adjust.Action;
import com.alroza.ppbe.core.xml.facility.load.adjust.Load;
import com.alroza.ppbe.core.xml.facility.load.adjust.LoadAdjust;
import com.alroza.ppbe.core.xml.facility.load.adjust.LoadType;
import com.alroza.ppbe.core.xml.facility.load.adjust.Successful;

public class LoadAdjustSender {
    /**
     * A host server load is identified to the device by the server's address.
     */
    public void addVMwareServerLoad(DbDeviceLoad load, DbDevice device, DbVMwareServer hostServer) {
        sendAddLoad(load, device, hostServer.getAddress(), hostServer.getName());
    }
    
    /**
     * A storage load is identified by the key that VMwareInventorySync derives for it, rather than
     * by an IP.
     */
    public void addVMwareStorageLoad(DbDeviceLoad load, DbDevice device, DbVMwareStorage storage) {
        sendAddLoad(load, device, VMwareInventorySync.getInstance().getStorageKey(storage), storage.getName());
    }
    
    /**
     * An add sends no id, and contact and location are sent as empty strings. The id the device
     * assigns comes back through onSuccess and is stored as the load's refId.
     */
    private void sendAddLoad(DbDeviceLoad load, DbDevice device, String ipOrUid, String name) {
        LoadAdjust loadAdjust = new LoadAdjust();
        Load loadAdjusted = new Load();
        loadAdjust.setLoad(loadAdjusted);
        loadAdjusted.setType(LoadType.EQUIP); 
        loadAdjusted.setAction(Action.ADD);
        loadAdjusted.setIp(ipOrUid);
        loadAdjusted.setCont("");
        loadAdjusted.setLoc("");
        loadAdjusted.setName(name);
        loadAdjusted.setOid(load.getOutletId());
        
        // The holder carries only the database id, so onSuccess can re-read the current record
        // instead of keeping this instance.
        LoadIdHolder loadIdHolder = new LoadIdHolder();
        loadIdHolder.setLoadId(load.getId());
        
        String encryptionKey = SpringUtilCenter.getBean(DbSystemPreferenceService.class)
                                               .getDbSystemPreference()
                                               .getEncryptionKey();

        RestClient.sendRequestWithBody(
                "local",
                RestClient.buildUrl(
                        "http",
                        device.getAddress(),
                        3052,
                        "local/rest/v1/connected/equipment/load_adjust",
                        null),
                encryptionKey,
                loadAdjust,
                Successful.class,
                LoadAdjustSender::onSuccess,
                LoadAdjustSender::onError,
                loadIdHolder);
    }
    
    public void modifyVMwareServerLoad(DbDeviceLoad load, DbDevice device, DbVMwareServer hostServer) {
        modifyLoad(load, device, hostServer.getAddress(), hostServer.getName());
    }
    
    public void modifyVMwareStorageLoad(DbDeviceLoad load, DbDevice device, DbVMwareStorage storage) {
        modifyLoad(load, device, VMwareInventorySync.getInstance().getStorageKey(storage), storage.getName());
    }
    
    /**
     * Unlike an add, a modify sends the stored refId as the id, along with the load's own contact
     * and location.
     */
    private void modifyLoad(DbDeviceLoad load, DbDevice device, String ipOrUid, String name) {
        LoadAdjust loadAdjust = new LoadAdjust();
        Load loadAdjusted = new Load();
        loadAdjust.setLoad(loadAdjusted);
        loadAdjusted.setType(LoadType.EQUIP); 
        loadAdjusted.setAction(Action.MODIFY);
        loadAdjusted.setId(load.getRefId()); //Set id
        loadAdjusted.setIp(ipOrUid);
        loadAdjusted.setCont(load.getContact());
        loadAdjusted.setLoc(load.getLocation());
        loadAdjusted.setName(name);
        loadAdjusted.setOid(load.getOutletId());
        
        LoadIdHolder loadIdHolder = new LoadIdHolder();
        loadIdHolder.setLoadId(load.getId());
        
        String encryptionKey = SpringUtilCenter.getBean(DbSystemPreferenceService.class)
                                               .getDbSystemPreference()
                                               .getEncryptionKey();

        RestClient.sendRequestWithBody(
                "local",
                RestClient.buildUrl(
                        "http",
                        device.getAddress(),
                        3052,
                        "local/rest/v1/connected/equipment/load_adjust",
                        null),
                encryptionKey,
                loadAdjust,
                Successful.class,
                LoadAdjustSender::onSuccess,
                LoadAdjustSender::onError,
                loadIdHolder);
    }

    /**
     * Only ESXIHOST and STORAGE loads are removed on the device; other types return without
     * sending anything. Id and uid are set only when stored, and ip is sent empty.
     */
    public void removeLoad(DbDeviceLoad load, DbDevice device) {
        if (load.getType() != com.alroza.ppbe.center.core.xml.facility.structure.LoadType.ESXIHOST
         && load.getType() != com.alroza.ppbe.center.core.xml.facility.structure.LoadType.STORAGE) {
            return;
        }
        
        LoadAdjust loadAdjust = new LoadAdjust();
        Load loadAdjusted = new Load();
        loadAdjust.setLoad(loadAdjusted);
        loadAdjusted.setType(LoadType.EQUIP); 
        loadAdjusted.setAction(Action.REMOVE);
        if (load.getRefId() != null) {
            loadAdjusted.setId(load.getRefId());
        }
        if (load.getUid() != null) {
            loadAdjusted.setUid(load.getUid());
        }
        loadAdjusted.setIp("");
        
        LoadIdHolder loadIdHolder = new LoadIdHolder();
        loadIdHolder.setLoadId(load.getId());
        
        String encryptionKey = SpringUtilCenter.getBean(DbSystemPreferenceService.class)
                .getDbSystemPreference()
                .getEncryptionKey();

        RestClient.sendRequestWithBody(
                "local",
                RestClient.buildUrl(
                        "http",
                        device.getAddress(),
                        3052,
                        "local/rest/v1/connected/equipment/load_adjust",
                        null),
                encryptionKey,
                loadAdjust,
                Successful.class,
                LoadAdjustSender::onSuccess,
                LoadAdjustSender::onError,
                loadIdHolder);
    }
    
    /**
     * Skips the update when the reply, the holder, the stored record or the reply's load id is
     * null. Otherwise it overwrites refId, and this also happens for modify and remove replies
     * that carry a load id.
     */
    public static void onSuccess(Object response, Object queryInfo) {
        Successful successful = (Successful) response;
        LoadIdHolder holder = (LoadIdHolder) queryInfo;
        if (successful != null && holder != null) {
            DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
            DbDeviceLoad load = dbDeviceLoadService.getDeviceLoadById(holder.getLoadId());
            if (load != null && successful.getLoadId() != null) {
                load.setRefId(((Successful) response).getLoadId());
                dbDeviceLoadService.save(load);
            }
        }
    }
    
    /**
     * A failure leaves the record and its refId unchanged.
     */
    public static void onError(Object queryInfo) {
    }
}
