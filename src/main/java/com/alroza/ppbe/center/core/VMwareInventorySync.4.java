package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;
import com.alroza.ppbe.center.core.xml.facility.structure.WarningLevel;
import com.alroza.ppbe.center.core.xml.facility.structure.vmware.ServerState;
import com.alroza.ppbe.center.core.xml.facility.structure.vmware.VappState;
import com.alroza.ppbe.center.core.xml.facility.structure.vmware.VmNodeType;
import com.alroza.ppbe.center.core.xml.facility.structure.vmware.VmState;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareCluster;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareServer;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareStorage;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVApp;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVCenter;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVirtualMachine;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbVMwareESXiHostService;
import com.alroza.ppbe.center.database.service.DbVMwareStorageService;
import com.alroza.ppbe.center.database.service.DbVMwareVCenterService;
import com.alroza.ppbe.center.web.model.vmware.VMwareServerSetting;
import com.alroza.ppbe.center.web.model.vmware.VMwareServerType;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.EventDispatcher;
import com.alroza.ppbe.core.event.EventReason;
import com.alroza.ppbe.core.event.EventType;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.xml.agent.request.ConnectType;
import com.alroza.utility.Logger;
import com.alroza.utility.Timer;
import com.alroza.utility.TimerTask;
import com.vmware.vim25.HostSystemConnectionState;
import com.vmware.vim25.VirtualAppVAppState;
import com.vmware.vim25.VirtualMachinePowerState;
import com.vmware.vim25.mo.ClusterComputeResource;
import com.vmware.vim25.mo.Datastore;
import com.vmware.vim25.mo.HostSystem;
import com.vmware.vim25.mo.ServiceInstance;
import com.vmware.vim25.mo.VirtualApp;
import com.vmware.vim25.mo.VirtualMachine;
import java.util.ArrayList;
import java.util.List;

public class VMwareInventorySync {

    private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
    private DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
    private DbVMwareVCenterService dbVMwareVCenterService = SpringUtilCenter.getBean(DbVMwareVCenterService.class);
    private DbVMwareStorageService dbVMwareStorageService = SpringUtilCenter.getBean(DbVMwareStorageService.class);
    private DbVMwareESXiHostService dbVMwareESXiHostService = SpringUtilCenter.getBean(DbVMwareESXiHostService.class);

    //one timer to periodically check all VMware servers
    private final Timer timer;

    //prevent status running twice
    private boolean running = false;
    private Object connectLock = new Object();

    private TimerTask syncTask;
    final EventDispatcher eventDispatcher;

    private void updateEsxiHostState(HostSystem hostSystem, DbVMwareESXiHost esxiHost) {
        boolean untouched = false;
        if (hostSystem.getRuntime().getConnectionState() == HostSystemConnectionState.connected) {
            esxiHost.setServerState(ServerState.CONNECTED);
        } else if (hostSystem.getRuntime().getConnectionState() == HostSystemConnectionState.notResponding) {
            esxiHost.setServerState(ServerState.NORESPONSE);
            untouched = true;
        } else {
            esxiHost.setServerState(ServerState.DISCONNECT);
            untouched = true;
        }
        esxiHost.setUntouched(untouched);

        DbDeviceLoad load = dbDeviceLoadService.getVMwareLoadByAddressAndType(esxiHost.getAddress(), LoadType.ESXIHOST);
        if (load != null) {
            load.setUntouched(untouched);
            dbDeviceLoadService.save(load);
        }
    }

    private void updateVmState(VirtualMachine vm, DbVMwareVirtualMachine dbVm) {
        if (vm.getRuntime().powerState == VirtualMachinePowerState.poweredOn) {
            dbVm.setVmState(VmState.ON);
            dbVm.setUntouched(false);
        } else if (vm.getRuntime().powerState == VirtualMachinePowerState.poweredOff) {
            dbVm.setVmState(VmState.OFF);
            dbVm.setUntouched(true);
        } else if (vm.getRuntime().powerState == VirtualMachinePowerState.suspended) {
            dbVm.setVmState(VmState.SUSPEND);
            dbVm.setUntouched(true);
        }
    }

    private void updateVAppState(VirtualApp vApp, DbVMwareVApp dbVApp) {
        if (vApp.getSummary().getVAppState() == VirtualAppVAppState.started) {
            dbVApp.setVappState(VappState.STARTED);
        } else if (vApp.getSummary().getVAppState() == VirtualAppVAppState.starting) {
            dbVApp.setVappState(VappState.STARTING);
        } else if (vApp.getSummary().getVAppState() == VirtualAppVAppState.stopped) {
            dbVApp.setVappState(VappState.STOPPED);
        } else if (vApp.getSummary().getVAppState() == VirtualAppVAppState.stopping) {
            dbVApp.setVappState(VappState.STOPPING);
        }
    }

    // check whether the server is already registered
    private boolean isServerRegistered(VMwareServerSetting serverSetting) {
        String newServerAddress = serverSetting.getAddress();
        String newServerName = serverSetting.getAccount();
        String newServerPassword = serverSetting.getPassword();

        if (serverSetting.getServerType() == VMwareServerType.TYPE_vCENTER) {
            for (DbVMwareVCenter vCenter : dbVMwareVCenterService.getVCenterList()) {
                if (newServerAddress.equals(vCenter.getAddress())
                        && newServerName.equals(vCenter.getUserName())
                        && newServerPassword.equals(vCenter.getPassword())) {
                    return true;
                }
            }
        } else if (serverSetting.getServerType() == VMwareServerType.TYPE_ESXi) {
            for (DbVMwareVCenter vCenter : dbVMwareVCenterService.getVCenterList()) {
                for (DbVMwareESXiHost esxiHost : vCenter.getEsxiHosts()) {
                    if (newServerAddress.equals(esxiHost.getName())) {
                        return true;
                    }
                }
            }

            for (DbVMwareESXiHost esxiHost : dbVMwareESXiHostService.getAllHostList()) {
                if (newServerAddress.equals(esxiHost.getAddress())
                        && newServerName.equals(esxiHost.getUserName())
                        && newServerPassword.equals(esxiHost.getPassword())) {
                    return true;
                }
            }
        }
        return false;
    }

    private DbVMwareVCenter createVCenter(String name, int port, String ipAddress, String userName, String password) {
        DbVMwareVCenter dbVCenter = new DbVMwareVCenter();
        dbVCenter.setName(name);
        dbVCenter.setAddress(ipAddress);
        dbVCenter.setPort(port);
        dbVCenter.setUserName(userName);
        dbVCenter.setPassword(password);
        dbVCenter.setUntouched(false);

        return dbVCenter;
    }

    private DbVMwareESXiHost createEsxiHost(String ipAddress, String userName, String password, HostSystem hostSystem, DbVMwareVCenter dbVCenter) {

        DbVMwareESXiHost dbESXiHost = new DbVMwareESXiHost();
        dbESXiHost.setName(hostSystem.getName());
        dbESXiHost.setAddress(ipAddress);
        dbESXiHost.setUserName(userName);
        dbESXiHost.setPassword(password);
        dbESXiHost.setObjectId(hostSystem.getMOR().getVal());
        dbESXiHost.setObjectType(hostSystem.getMOR().getType());

        if (dbVCenter != null) {
            dbESXiHost.setVCenterId(dbVCenter.getId());
            dbESXiHost.setVCenter(dbVCenter);
            dbVCenter.getEsxiHosts().add(dbESXiHost);
        }

        return dbESXiHost;
    }


    private DbVMwareCluster createCluster(ClusterComputeResource computeResource, DbVMwareVCenter dbVCenter, ServiceInstance serviceInstance) {

        DbVMwareCluster dbCluster = new DbVMwareCluster();
        dbCluster.setName(computeResource.getName());

        dbCluster.setDrsSetting(computeResource.getConfiguration().getDrsConfig().getDefaultVmBehavior().toString());
        dbCluster.setDrsEnable(computeResource.getConfiguration().getDrsConfig().getEnabled());
        dbCluster.setHaEnable(computeResource.getConfiguration().getDasConfig().getEnabled());
        dbCluster.setVsanSupported(serviceInstance.isSupportVsanClusterShutdownAndRestartWizard());
        dbCluster.setVsanEnable(computeResource.getConfigurationEx().getVsanConfigInfo().getEnabled());

        dbCluster.setObjectId(computeResource.getMOR().getVal());
        dbCluster.setObjectType(computeResource.getMOR().getType());

        if (dbVCenter != null) {
            dbCluster.setvCenterId(dbVCenter.getId());
            dbCluster.setvCenter(dbVCenter);

            dbVCenter.getClusters().add(dbCluster);
        }

        return dbCluster;
    }

    private DbVMwareStorage createStorage(Datastore store, DbVMwareVCenter dbVCenter) {

        DbVMwareStorage dbStorage = new DbVMwareStorage();
        dbStorage.setName(store.getName());
        dbStorage.setObjectId(store.getMOR().getVal());
        dbStorage.setObjectType(store.getMOR().getType());

        if (dbVCenter != null) {
            dbStorage.setvCenterId(dbVCenter.getId());
            dbStorage.setvCenter(dbVCenter);

            dbVCenter.getStoreages().add(dbStorage);
        }

        return dbStorage;
    }

    private DbVMwareVApp createVApp(VirtualApp vApp, DbVMwareVCenter dbVCenter, DbVMwareCluster dbCluster, DbVMwareESXiHost dbESXiHost, DbVMwareVApp dbPVApp) {
        DbVMwareVApp dbVApp = new DbVMwareVApp();
        dbVApp.setName(vApp.getName());
        dbVApp.setObjectId(vApp.getMOR().getVal());
        dbVApp.setObjectType(vApp.getMOR().getType());

        if (dbVCenter != null) {
            dbVApp.setvCenter(dbVCenter);
            dbVApp.setvCenterId(dbVCenter.getId());
        }

        if (dbPVApp != null) {
            dbVApp.setParentVappId(dbPVApp.getId());
            dbVApp.setParentVapp(dbPVApp);
        } else {
            if (dbESXiHost != null) {
                dbVApp.setEsxiHostId(dbESXiHost.getId());
                dbVApp.setEsxiHost(dbESXiHost);
            } else {
                if (dbCluster != null) {
                    dbVApp.setClusterId(dbCluster.getId());
                    dbVApp.setCluster(dbCluster);
                }
            }
        }

        return dbVApp;
    }

    private DbVMwareVirtualMachine createVirtualMachineInHost(VirtualMachine vm, DbVMwareESXiHost dbESXiHost) {
        DbVMwareVirtualMachine dbVm = new DbVMwareVirtualMachine();
        dbVm.setName(vm.getName());
        dbVm.setObjectId(vm.getMOR().getVal());
        dbVm.setObjectType(vm.getMOR().getType());
        dbVm.setEsxiHost(dbESXiHost);
        dbVm.setEsxiHostId(dbESXiHost.getId());

        dbVm.setAddress(vm.getSummary().getGuest().getIpAddress());

        dbVm.setUntouched(true); //default value

        dbESXiHost.getVmVirtualMachines().add(dbVm);

        return dbVm;
    }

    private DbVMwareVirtualMachine createVirtualMachineInVCenter(VirtualMachine vm, DbVMwareVCenter dbVCenter) {
        DbVMwareVirtualMachine dbVm = new DbVMwareVirtualMachine();
        dbVm.setName(vm.getName());
        dbVm.setObjectId(vm.getMOR().getVal());
        dbVm.setObjectType(vm.getMOR().getType());

        if (dbVCenter != null) {
            dbVm.setvCenter(dbVCenter);
            dbVm.setvCenterId(dbVCenter.getId());
        }

        dbVm.setAddress(vm.getSummary().getGuest().getIpAddress());

        dbVm.setUntouched(true); //default value

        return dbVm;
    }

    public boolean startSync() {
        if (!running) {
            synchronized (connectLock) {
                if (running) {
                    return false;
                }
                if (null != syncTask) {
                    syncTask.cancel();
                    syncTask = null;
                }

                syncTask = new TimerTask() {
                    public void run() {

                        if (!running) {
                            return;
                        }

                        try {
                            connectAllServers();
                        } catch (Exception e) {
                            Logger.println(e);
                        }
                    }
                };

                timer.schedule(syncTask, 5 * 1000L, 30 * 1000L); //30 second
                running = true;

                return true;
            }
        } else {
            return false;
        }
    }

    private boolean stopSync() {
        synchronized (connectLock) {
            if (!running) {
                return false;
            }
            if (null != syncTask) {
                syncTask.cancel();
                syncTask = null;
            }
            running = false;
        }
        return true;
    }

    public boolean connectServerPowerSource(DbVMwareServer vmwareServer, long powerSourceId, int outletId, boolean notifyAgent) {

        DbDevice dbDevice = dbDeviceService.getDeviceById(powerSourceId);
        if ((dbDevice == null) || ((dbDevice.getType() != DeviceType.RMC) &&
                (dbDevice.getType() != DeviceType.AGENT))
                ) {
            List<String> list = new ArrayList<>();
            list.add(vmwareServer.getFormatName(true));//server index name
            list.add(String.valueOf(outletId));//outlet id
            list.add(ConnectType.UPS.toString());
            eventDispatcher.dispatchFailure(new SystemEvent2(EventType.VMSERVER_POWER_SOURCE_CONNECT, vmwareServer.getId(), SystemEvent2.EventTarget.VMSERVER, list), EventReason.NOT_EXIST);
            return false;
        }

        DbDeviceLoad deviceLoad = null;
        long oldPowerSourceId = vmwareServer.getPowerSourceId();
        DbDevice oldPowerSourcedbDevice = dbDeviceService.getDeviceById(oldPowerSourceId);

        if (vmwareServer.hadSetPowerSource() && (oldPowerSourcedbDevice != null)) {

            //get by address and type
            List<DbDeviceLoad> list = dbDeviceLoadService.getDeviceLoadListByAddress(vmwareServer.getAddress());
            for (DbDeviceLoad _deviceLoad : list) {
                if (_deviceLoad.getType() == LoadType.fromValue(vmwareServer.getType())) {
                    deviceLoad = _deviceLoad;
                }
            }

            // 无power的虚拟机记录，那么新增.
            if (deviceLoad == null) {
                //create new device
                deviceLoad = createServerLoad(vmwareServer, powerSourceId, outletId, dbDevice);

                if (dbDevice.getType() == DeviceType.AGENT
                        && notifyAgent
                        ) {
                    CenterManager.getInstance().addVMwareServer(deviceLoad, dbDevice, vmwareServer);
                }
            } else {

                deviceLoad.setDeviceId(powerSourceId);
                deviceLoad.setOutletId(outletId);
                deviceLoad = dbDeviceLoadService.save(deviceLoad);

                if (oldPowerSourceId != powerSourceId) {
                    if ((oldPowerSourcedbDevice != null)
                            && (oldPowerSourcedbDevice.getType() == DeviceType.AGENT)
                            ) {
                        CenterManager.getInstance().clearVMwareLoad(deviceLoad, oldPowerSourcedbDevice);
                    }

                    if (dbDevice.getType() == DeviceType.AGENT
                            && notifyAgent
                            ) {
                        CenterManager.getInstance().addVMwareServer(deviceLoad, dbDevice, vmwareServer);
                    }
                } else {
                    if ((oldPowerSourcedbDevice != null)
                            && (oldPowerSourcedbDevice.getType() == DeviceType.AGENT)
                            && notifyAgent
                            ) {
                        CenterManager.getInstance().removeVMwareServer(deviceLoad, oldPowerSourcedbDevice, vmwareServer);
                    }
                }
            }
        } else {

            // finding loads of this device on the same outlet id.
            List<DbDeviceLoad> list = new ArrayList<>();
            List<DbDeviceLoad> tmpList = dbDeviceLoadService.getDeviceLoadList(dbDevice.getId());
            for (DbDeviceLoad tmp : tmpList) {
                if (tmp.getOutletId() == outletId) {
                    list.add(tmp);
                }
            }

            if (list.size() < 0) {
                deviceLoad = createServerLoad(vmwareServer, powerSourceId, outletId, dbDevice);
            } else {

                // find usable load.
                boolean done = false;

                for (DbDeviceLoad _deviceLoad : list) {
                    if (!_deviceLoad.isAvailable()) {
                        done = true;
                        LoadType type = LoadType.fromValue(vmwareServer.getType());
                        _deviceLoad.setAddress(vmwareServer.getAddress());
                        _deviceLoad.setName(vmwareServer.getName());
                        _deviceLoad.setType(type);
                        _deviceLoad.setAvailable(true);
                        _deviceLoad.setDeviceId(powerSourceId);
                        _deviceLoad.setUntouched(vmwareServer.isUntouched());
                        _deviceLoad.setWarningLevel(vmwareServer.isUntouched() ? WarningLevel.UNTOUCHED : WarningLevel.NORMAL);

                        deviceLoad = _deviceLoad;
                    }
                }

                dbDeviceLoadService.saveDeviceLoadList(list);

                if (!done) {
                    deviceLoad = createServerLoad(vmwareServer, powerSourceId, outletId, dbDevice);
                }
            }

            if (dbDevice.getType() == DeviceType.AGENT
                    && notifyAgent
                    ) {
                CenterManager.getInstance().addVMwareServer(deviceLoad, dbDevice, vmwareServer);
            }
        }

        vmwareServer.setPowerSource(powerSourceId, outletId);


        DbDevice dev = dbDeviceService.getDeviceById(powerSourceId);

        List<String> list = new ArrayList<>();
        list.add(vmwareServer.getFormatName(true));//server index name
        list.add(String.valueOf(outletId));//outlet id
        list.add(dev.getFormatName(true));
        eventDispatcher.dispatch(new SystemEvent2(EventType.VMSERVER_POWER_SOURCE_CONNECT, vmwareServer.getId(), SystemEvent2.EventTarget.VMSERVER, list));

        return true;
    }

    public boolean connectStoragePowerSource(DbVMwareStorage vmwareStorage, long powerSourceId, int outletId, boolean notifyAgent) {

        DbDevice dbDevice = dbDeviceService.getDeviceById(powerSourceId);
        if ((dbDevice == null) || ((dbDevice.getType() != DeviceType.RMC) &&
                (dbDevice.getType() != DeviceType.AGENT))
                ) {
            List<String> list = new ArrayList<>();
            list.add(vmwareStorage.getFormatName(true));//device index name
            list.add(String.valueOf(outletId));//outlet id
            list.add(ConnectType.UPS.toString());
            eventDispatcher.dispatchFailure(new SystemEvent2(EventType.VMSERVER_POWER_SOURCE_CONNECT, vmwareStorage.getId(), SystemEvent2.EventTarget.VMSERVER, list), EventReason.NOT_EXIST);
            return false;
        }

        DbDeviceLoad deviceLoad = null;

        long oldPowerSourceId = vmwareStorage.getPowerSourceId();
        String address = getStorageKey(vmwareStorage);

        DbDevice oldpowerSourcedbDevice = dbDeviceService.getDeviceById(oldPowerSourceId);

        if (vmwareStorage.hadSetPowerSource() && (oldpowerSourcedbDevice != null)) {

            //get by address, may be there is a unused device
            List<DbDeviceLoad> list = dbDeviceLoadService.getDeviceLoadList(oldpowerSourcedbDevice.getId());
            for (DbDeviceLoad _deviceLoad : list) {
                if (_deviceLoad.isAvailable()
                        && (_deviceLoad.getType() == LoadType.fromValue(VmNodeType.STORAGE))
                        && address.equals(_deviceLoad.getAddress())
                        ) {
                    deviceLoad = _deviceLoad;
                    break;
                }
            }

            if (deviceLoad == null) {
                //create new device
                deviceLoad = createStorageLoad(vmwareStorage, powerSourceId, outletId, dbDevice);

                if (dbDevice.getType() == DeviceType.AGENT
                        && notifyAgent
                        ) {
                    CenterManager.getInstance().addVMwareStorage(deviceLoad, dbDevice, vmwareStorage);
                }
            } else {

                deviceLoad.setDeviceId(powerSourceId);
                deviceLoad.setOutletId(outletId);
                deviceLoad = dbDeviceLoadService.save(deviceLoad);

                if (oldPowerSourceId != powerSourceId) {

                    if ((oldpowerSourcedbDevice != null)
                            && (oldpowerSourcedbDevice.getType() == DeviceType.AGENT)
                            ) {
                        CenterManager.getInstance().clearVMwareLoad(deviceLoad, oldpowerSourcedbDevice);
                    }

                    if (dbDevice.getType() == DeviceType.AGENT
                            && notifyAgent
                            ) {
                        CenterManager.getInstance().addVMwareStorage(deviceLoad, dbDevice, vmwareStorage);
                    }
                } else {
                    if ((oldpowerSourcedbDevice != null)
                            && (oldpowerSourcedbDevice.getType() == DeviceType.AGENT)
                            && notifyAgent
                            ) {
                        CenterManager.getInstance().removeVMwareStorage(deviceLoad, oldpowerSourcedbDevice, vmwareStorage);
                    }
                }
            }
        } else {

            List<DbDeviceLoad> list = new ArrayList<>();
            List<DbDeviceLoad> tmpList = dbDeviceLoadService.getDeviceLoadList(powerSourceId);
            for (DbDeviceLoad tmp : tmpList) {
                if (tmp.getOutletId() == outletId) {
                    list.add(tmp);
                }
            }

            if (list.isEmpty()) {
                //create new device
                deviceLoad = createStorageLoad(vmwareStorage, powerSourceId, outletId, dbDevice);
            } else {

                // find usable load.
                boolean done = false;

                for (DbDeviceLoad _deviceLoad : list) {
                    if (!_deviceLoad.isAvailable()) {
                        done = true;
                        LoadType type = LoadType.fromValue(VmNodeType.STORAGE);
                        _deviceLoad.setAddress(getStorageKey(vmwareStorage));
                        _deviceLoad.setName(vmwareStorage.getName());
                        _deviceLoad.setType(type);
                        _deviceLoad.setAvailable(true);
                        _deviceLoad.setDeviceId(powerSourceId);

                        DbVMwareVCenter vCenter = dbVMwareVCenterService.getVCenterById(vmwareStorage.getvCenterId());
                        _deviceLoad.setUntouched(vCenter.isUntouched());
                        _deviceLoad.setWarningLevel(vCenter.isUntouched() ? WarningLevel.UNTOUCHED : WarningLevel.NORMAL);

                        deviceLoad = _deviceLoad;
                    }
                }

                dbDeviceLoadService.saveDeviceLoadList(list);

                if (!done) {
                    deviceLoad = createStorageLoad(vmwareStorage, powerSourceId, outletId, dbDevice);
                }
            }

            if (dbDevice.getType() == DeviceType.AGENT
                    && notifyAgent
                    ) {
                CenterManager.getInstance().addVMwareStorage(deviceLoad, dbDevice, vmwareStorage);
            }
        }

        vmwareStorage.setPowerSource(powerSourceId, outletId);
        dbVMwareStorageService.save(vmwareStorage);


        DbDevice dev = dbDeviceService.getDeviceById(powerSourceId);

        List<String> list = new ArrayList<>();
        list.add(vmwareStorage.getFormatName(true));//server index name
        list.add(String.valueOf(outletId));//outlet id
        list.add(dev.getFormatName(true));//power source name
        eventDispatcher.dispatch(new SystemEvent2(EventType.VMSERVER_POWER_SOURCE_CONNECT, vmwareStorage.getId(), SystemEvent2.EventTarget.VMSERVER, list));

        return true;
    }

    public void refreshServerPowerSource(DbVMwareServer vmwareServer) {

        DbDevice dbDevice = dbDeviceService.getDeviceById(vmwareServer.getPowerSourceId());
        connectServerPowerSource(vmwareServer, dbDevice);
    }
}
