package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.database.model.field.VmwareShutdownCommandNodeType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareConfiguration;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownCommandConfiguration;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownSetting;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareStorage;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVCenter;
import com.alroza.ppbe.center.database.service.DbVMwareConfigurationService;
import com.alroza.ppbe.center.database.service.DbVMwareESXiHostService;
import com.alroza.ppbe.center.database.service.DbVMwareStorageService;
import com.alroza.ppbe.center.database.service.DbVMwareVCenterService;
import com.alroza.ppbe.center.web.model.eventactions.EventProperty;
import com.alroza.ppbe.center.web.model.vmware.VMwareServerType;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.utility.Logger;
import com.vmware.vim25.InvalidProperty;
import com.vmware.vim25.InvalidState;
import com.vmware.vim25.NotSupported;
import com.vmware.vim25.RuntimeFault;
import com.vmware.vim25.TaskInProgress;
import com.vmware.vim25.ToolsUnavailable;
import com.vmware.vim25.VirtualMachinePowerState;
import com.vmware.vim25.mo.ClusterComputeResource;
import com.vmware.vim25.mo.Datacenter;
import com.vmware.vim25.mo.Datastore;
import com.vmware.vim25.mo.Folder;
import com.vmware.vim25.mo.HostSystem;
import com.vmware.vim25.mo.InventoryNavigator;
import com.vmware.vim25.mo.ManagedEntity;
import com.vmware.vim25.mo.ServiceInstance;
import com.vmware.vim25.mo.VirtualMachine;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class VMwareInventorySync {
    private DbVMwareStorageService dbVMwareStorageService = SpringUtilCenter.getBean(DbVMwareStorageService.class);

    /**
     * Shuts down the powered-on virtual machines of the host that use the given datastore,
     * then powers off those still running after the delay.
     * 
     * @param host
     * @param objectID
     * @param delay
     *           second(s)
     */
    public static void shutdownVmsOnDatastore(HostSystem host, String objectID, int delay) {
        if (host == null) {
            Logger.println(4, "VMwareService.shutdownVMWithStorage(), host is null.");
            return;
        }
        try {
            List<VirtualMachine> targetOnVMs = new ArrayList<VirtualMachine>();
            boolean isFound = false;
            for (VirtualMachine vm : host.getVms()) {
                if (vm.getRuntime().getPowerState() == VirtualMachinePowerState.poweredOn) {
                    isFound = false;
                    for (Datastore datastore : vm.getDatastores()) {
                        if (datastore.getMOR().getVal().equals(objectID)) {
                            isFound = true;
                            break;
                        }
                    }
                    if (isFound) {
                        shutdownVirtualMachine(vm);
                        targetOnVMs.add(vm);
                    }
                }
            }
            if (!targetOnVMs.isEmpty()) {
                try {
                    // Wait only when the delay does not exceed the maximum allowed delay.
                    if (EventProperty.MAX_DELAY_TIME >= delay) {
                        Thread.sleep(1000 * delay);
                    }
                } catch (InterruptedException ex) {
                    Logger.println(ex);
                }
                for (VirtualMachine vm : targetOnVMs) {
                    if (vm.getRuntime().getPowerState() == VirtualMachinePowerState.poweredOn) {
                        Logger.println(4, "VMwareService.shutdownVMWithStorage(), found vm: " + vm.getName() + " could not shutdown in time. Poweroff it.");
                        vm.powerOffVM_Task();
                    }
                }
            }
        } catch (TaskInProgress ex) {
            Logger.println(ex);
        } catch (InvalidState ex) {
            Logger.println(ex);
        } catch (InvalidProperty ex) {
            Logger.println(ex);
        } catch (RuntimeFault ex) {
            Logger.println(ex);
        } catch (RemoteException ex) {
            Logger.println(ex);
        }
    }

    public static void shutdownVmsInOrder(HostSystem host, int delay) {
        if (host == null) {
            Logger.println(4, "VMwareService.shutdownVMsWithOrder(), host is null.");
            return;
        }
        try {
            List<VirtualMachine> targetOnVMs = new ArrayList<VirtualMachine>();
            List<String> vmKeys = getAutoStartVmKeys(host);
            VirtualMachine vms[] = host.getVms();
            for (String vmKey : vmKeys) {
                for (VirtualMachine vm : vms) {
                    if (vm.getRuntime().getPowerState() == VirtualMachinePowerState.poweredOn && vm.getMOR().getVal().equals(vmKey)) {
                        shutdownVirtualMachine(vm);
                        targetOnVMs.add(vm);
                        break;
                    }
                }
            }
            // Shutdown VM who are not in ESXi VM auto priority list.
            if (vmKeys.size() != vms.length) {
                for (VirtualMachine vm : vms) {
                    if (!targetOnVMs.contains(vm) && vm.getRuntime().getPowerState() == VirtualMachinePowerState.poweredOn) {
                        Logger.println(4, "VMwareService.shutdownVMsWithOrder(), found vm: " + vm.getName() + " not in ESXi priority lost . Shutdown it.");
                        shutdownVirtualMachine(vm);
                        targetOnVMs.add(vm);
                    }
                }
            }
            if (!targetOnVMs.isEmpty()) {
                try {
                    // Wait only when the delay does not exceed the maximum allowed delay.
                    if (EventProperty.MAX_DELAY_TIME >= delay) {
                        Thread.sleep(1000 * delay);
                    }
                } catch (InterruptedException ex) {
                    Logger.println(ex);
                }
            }
            // find the rest VM to poweroff
            for (VirtualMachine vm : host.getVms()) {
                if (vm.getRuntime().getPowerState() == VirtualMachinePowerState.poweredOn) {
                    Logger.println(4, "VMwareService.shutdownVMsWithOrder(), found vm: " + vm.getName() + " could not shutdown in time. Poweroff it.");
                    vm.powerOffVM_Task();
                }
            }
        } catch (TaskInProgress ex) {
            Logger.println(ex);
        } catch (InvalidState ex) {
            Logger.println(ex);
        } catch (InvalidProperty ex) {
            Logger.println(ex);
        } catch (RuntimeFault ex) {
            Logger.println(ex);
        } catch (RemoteException ex) {
            Logger.println(ex);
        }
    }

    public static boolean shutdownVirtualMachine(VirtualMachine vm) throws TaskInProgress, InvalidState, RuntimeFault, RemoteException {
        boolean result = false;
        String vmName = vm.getName();
        if (vm.getGuest().getGuestOperationsReady()) {
            Logger.println(2, "VMwareService.shutdownVirtualMachine(), start to guest shutdown VM " + vmName);
            try {
                // if VMware tool can not work, shutdownGuest goes to toolsUnavailable
                vm.shutdownGuest();
                result = true;
            } catch (ToolsUnavailable ex) {
                Logger.println(2, "VMwareService.shutdownVirtualMachine(), start to poweroff VM " + vmName + ".(no VMware tool)");
                vm.powerOffVM_Task();
                result = true;
            }
        } else {
            Logger.println(2, "VMwareService.shutdownVirtualMachine(), start to poweroff VM " + vmName + ".(no VMware tool)");
            vm.powerOffVM_Task();
            result = true;    // Also return true for keeping pace with the VMware tool method.
        }
        return result;
    }

    private DbVMwareVCenterService               dbVMwareVCenterService    = SpringUtilCenter.getBean(DbVMwareVCenterService.class);

    private DbVMwareESXiHostService              dbVMwareESXiHostService   = SpringUtilCenter.getBean(DbVMwareESXiHostService.class);

    private DbVMwareConfigurationService         dbVMwareConfigurationService   = SpringUtilCenter.getBean(DbVMwareConfigurationService.class);

    // Returns the last stored storage matching the name, object id and storage key.
    public DbVMwareStorage findStorage(String name, String objectId, String storageKey) {
        DbVMwareStorage result = null;
        for (DbVMwareStorage storage : dbVMwareStorageService.getAllStorageList()) {
            String key = getStorageKey(storage);
            if (storage.getName().equalsIgnoreCase(name) && storage.getObjectId().equals(objectId) && key.equals(storageKey)) {
                result = storage;
            }
        }
        return result;
    }

    public void shutdownByDevice(DbDevice device) {
        for (DbVMwareStorage storage : dbVMwareStorageService.getAllStorageList()) {
            if (storage.getPowerSourceId().equals(device.getId())) {
                disconnectStorage(storage, device);
            }
        }
        for (DbVMwareESXiHost eSXiHost : dbVMwareESXiHostService.getAllHostList()) {
            if (eSXiHost.getPowerSourceId().equals(device.getId())) {
                disconnectEsxiHost(eSXiHost, device);
            }
        }
    }

    public void shutdownStorageHost(DbVMwareStorage storage, String esxiHostName) {
        for (String eSXiHostId : storage.getEsxiHostIds()) {
            DbVMwareESXiHost eSXiHost = dbVMwareESXiHostService.getESXiHostById(Long.valueOf(eSXiHostId));
            if (eSXiHost != null && eSXiHost.getName().equals(esxiHostName)) {
                Logger.println(2, "VmStorage.poweroff(), execute shutdown process with ESXi host " + esxiHostName + " with Storage: " + storage.getName());
                DbVMwareVCenter vCenter = dbVMwareVCenterService.getVCenterById(eSXiHost.getVCenterId());
                final String vCenterAddress = vCenter.getAddress();
                final int vCenterPort = vCenter.getPort();
                final String vCenterUserName = vCenter.getUserName();
                final String vCenterPassword = vCenter.getPassword();

                final DbVMwareShutdownSetting vmShutdownSetting = storage.getVmShutdownSetting().getClone();

                final String eSXiHostESXiName = eSXiHost.getName();
                final String eSXiHostAddress = eSXiHost.getAddress();
                final String usedStorageObjectID = storage.getObjectId();

                new Thread() {
                    public void run() {
                        try {
                            HostSystem host = null;
                            Folder rootFolder = connect(vCenterAddress, vCenterPort, vCenterUserName, vCenterPassword, VMwareServerType.TYPE_vCENTER).getRootFolder();
                            ManagedEntity dcManagedEntities[] = new InventoryNavigator(rootFolder).searchManagedEntities("Datacenter");
                            for (ManagedEntity dcME : dcManagedEntities) {
                                Datacenter dc = (Datacenter) dcME;
                                ManagedEntity hostManagedEntities[] = new InventoryNavigator(dc.getHostFolder()).searchManagedEntities("HostSystem");
                                for (ManagedEntity hostManagedEntity : hostManagedEntities) {
                                    HostSystem hostSystem = (HostSystem) hostManagedEntity;
                                    if (eSXiHostAddress.equalsIgnoreCase(hostSystem.getName()) || eSXiHostESXiName.equalsIgnoreCase(hostSystem.getName())) {
                                        host = hostSystem;
                                        break;
                                    }
                                }
                            }

                            if (host == null) {
                                Logger.println(4, "VmStorage.executeShutdownProcess(), could not find corresponding ESXi host from vCenter. ESXi name: " + eSXiHostESXiName);
                                return;
                            }

                            if (vmShutdownSetting.isShutdownVappEnable() && vmShutdownSetting.getShutdownVappDuration() >= 0) {
                                shutdownVAppWithStorage(host, usedStorageObjectID, vmShutdownSetting.getShutdownVappDuration());
                            }
                            if (vmShutdownSetting.isShutdownVmEnable() && vmShutdownSetting.getShutdownVmDuration() >= 0) {
                                VMwareInventorySync.shutdownVmsOnDatastore(host, usedStorageObjectID, vmShutdownSetting.getShutdownVmDuration());
                            }
                            if (vmShutdownSetting.isShutdownHostEnable() && vmShutdownSetting.getShutdownHostDuration() >= 0) {
                                shutdownHost(host, vmShutdownSetting.getShutdownHostDuration());
                            }
                        } catch (MalformedURLException ex) {
                            Logger.println(ex);
                        } catch (InvalidState ex) {
                            Logger.println(ex);
                        } catch (NotSupported ex) {
                            Logger.println(ex);
                        } catch (InvalidProperty ex) {
                            Logger.println(ex);
                        } catch (RuntimeFault ex) {
                            Logger.println(ex);
                        } catch (RemoteException ex) {
                            Logger.println(ex);
                        }
                    }
                }.start();
            }
        }
    }

    private boolean compareString(String stringA, String stringB) {
        if (stringA == null || stringB == null) {
            return false;
        }

        if (stringA.trim().isEmpty() || stringB.trim().isEmpty()) {
            return false;
        }

        if (stringA.trim().equals(stringB.trim())) {
            return true;
        }

        return false;
    }

    private void recordShutdownEvent(Long configurationId, VmwareShutdownCommandNodeType nodeType, String objectName, boolean isSuccess, String failureReason) {
        DbVMwareConfiguration configuration = dbVMwareConfigurationService.getDbVMwareConfigurationById(configurationId);
        String dbVMwareConfigurationName = "";
        if (configuration != null && configuration.getName() != null) {
            dbVMwareConfigurationName = configuration.getName();
        }

        String objectType = "";
        if (nodeType.equals(VmwareShutdownCommandNodeType.ESXI_HOST)) {
            objectType = "Host";
        } else if (nodeType.equals(VmwareShutdownCommandNodeType.VAPP)) {
            objectType = "vApp";
        } else if (nodeType.equals(VmwareShutdownCommandNodeType.VM)) {
            objectType = "Virtual Machine";
        } else if (nodeType.equals(VmwareShutdownCommandNodeType.VSAN_CLUSTER)) {
            objectType = "vSAN cluster";
        }

        ArrayList<String> params = new ArrayList<String>();
        params.add(objectType + "(" + objectName + ")");
        params.add(dbVMwareConfigurationName);
        if (isSuccess) {
            CenterContext.getInstance().getEventManager().saveEventLog(211, 0, "", "", params, 0L, 0);
        } else {
            // Keep the event info within 998 characters, counting the field separators.
            if (failureReason != null && !failureReason.isEmpty()) {
                int maxLength = 998 - (3 * (params.size() + 1) - 1) - params.get(0).length() - params.get(1).length();
                if (failureReason.length() > maxLength) {
                    failureReason = failureReason.substring(0, maxLength);
                }
                params.add(failureReason);
            } else {
                params.add("");
            }
            CenterContext.getInstance().getEventManager().saveEventLog(214, 0, "", "", params, 0L, 0);
        }
    }

    private static void recordEvent(String vcenterAddress, String description, List<String> params) {
        String eventInfo = description;
        if (params != null && !params.isEmpty()) {
            eventInfo += "(";
            int count = 1;
            int paramSize = params.size();
            for (String param : params) {
                eventInfo += param;
                if (count == paramSize) {
                    continue;
                }
                eventInfo += "/";
                count++;
            }
            eventInfo += ")";
        }
        List<String> infoCols = new ArrayList<String>();
        infoCols.add(vcenterAddress);
        infoCols.add(eventInfo);
        if (eventInfo != null && !eventInfo.isEmpty()) {
            int maxLength = 998 - (3 * (infoCols.size() + 1) - 1) - infoCols.get(0).length();
            if (eventInfo.length() > maxLength) {
                eventInfo = eventInfo.substring(0, maxLength);
            }
            infoCols.add(eventInfo);
        } else {
            infoCols.add("");
        }
        CenterContext.getInstance().getEventManager().saveEventLog(213, 0, "", "", infoCols, 0L, 0);
    }

    public boolean shutdownVsanCluster(final DbVMwareShutdownCommandConfiguration shutdownVmwareConfiguration) {
        final String nodeObjType = shutdownVmwareConfiguration.getObjectType();
        final String nodeObjId = shutdownVmwareConfiguration.getObjectId();
        final String nodeObjIdentifier = nodeObjType + ":" + nodeObjId;
        final VmwareShutdownCommandNodeType nodeType = shutdownVmwareConfiguration.getNodeType();
        if (nodeType == null || !nodeType.equals(VmwareShutdownCommandNodeType.VSAN_CLUSTER)) {
            Logger.println(4, "executeVsanClusterShutdownProcess(), wrong node type: " + nodeType);
            return false;
        }

        new Thread() {
            public void run() {
                try {
                    DbVMwareVCenter vCenter = dbVMwareVCenterService.getVCenterByIdWithoutComposeRelation(shutdownVmwareConfiguration.getvCenterId());
                    if (vCenter == null) {
                        Logger.println(4, "executeVsanClusterShutdownProcess(), not found vCenter by Vsan Cluster: " + nodeObjIdentifier);
                        return;
                    }

                    ServiceInstance serviceInstance = connect(vCenter.getAddress(), vCenter.getPort(), vCenter.getUserName(), vCenter.getPassword(), VMwareServerType.TYPE_vCENTER);
                    Folder rootFolder = serviceInstance.getRootFolder();
                    Logger.println(2, "executeVsanClusterShutdownProcess(), found vCenter by Vsan Cluster: " + nodeObjIdentifier);

                    if (serviceInstance.isSupportVsanClusterShutdownAndRestartWizard()) {
                        boolean found = false;
                        ManagedEntity dcManagedEntities[] = new InventoryNavigator(rootFolder).searchManagedEntities("Datacenter");
                        for (ManagedEntity dcME : dcManagedEntities) {
                            Datacenter dc = (Datacenter) dcME;
                            ManagedEntity hostManagedEntities[] = new InventoryNavigator(dc.getHostFolder()).searchManagedEntities("ClusterComputeResource");
                            for (ManagedEntity hostManagedEntity : hostManagedEntities) {
                                ClusterComputeResource clusterComputeResource = (ClusterComputeResource) hostManagedEntity;

                                if (!compareString(nodeObjType, clusterComputeResource.getMOR().getType()) ||
                                        !compareString(nodeObjId, clusterComputeResource.getMOR().getVal())) {
                                    continue;
                                }

                                found = true;

                                if (!clusterComputeResource.getConfigurationEx().getVsanConfigInfo().getEnabled()) {
                                    recordShutdownEvent(shutdownVmwareConfiguration.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.VSAN_CLUSTER, clusterComputeResource.getName(), false,
                                                "found Cluster but vSAN disabled");
                                    Logger.println(4, "executeVsanClusterShutdownProcess(), found Cluster but vsan disabled: " + clusterComputeResource.getName() + "/" + nodeObjIdentifier);
                                    continue;
                                }

                                Logger.println(2, "executeVsanClusterShutdownProcess(), found Vsan Cluster: " + clusterComputeResource.getName() + "/" + nodeObjIdentifier);

                                if (precheckVsanClusterShutdown(serviceInstance.getVsanVcClusterHealthSystem(getSessionId(vCenter.getAddress())), clusterComputeResource)) {
                                    if (powerOffCluster(serviceInstance.getVsanClusterPowerSystem(getSessionId(vCenter.getAddress())), clusterComputeResource)) {
                                        recordShutdownEvent(shutdownVmwareConfiguration.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.VSAN_CLUSTER, clusterComputeResource.getName(), true, null);
                                        Logger.println(2, "executeVsanClusterShutdownProcess(), shutdown Vsan Cluster: " + clusterComputeResource.getName() + "/" + nodeObjIdentifier);
                                    }
                                } else {
                                    recordShutdownEvent(shutdownVmwareConfiguration.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.VSAN_CLUSTER, clusterComputeResource.getName(), false, "vSAN Cluster pre-check failed");
                                    Logger.println(4, "executeVsanClusterShutdownProcess(), vSan Cluster pre-check failed: " + clusterComputeResource.getName() + "/" + nodeObjIdentifier);
                                }
                                break;
                            }

                            if (found) {
                                break;
                            }
                        }

                        if (!found) {
                            recordShutdownEvent(shutdownVmwareConfiguration.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.VSAN_CLUSTER, nodeObjIdentifier, false, "can not find vSAN Cluster");
                            Logger.println(4, "executeVsanClusterShutdownProcess(), not found Vsan Cluster: " + nodeObjIdentifier);
                        }
                    } else {
                        Logger.println(4, "executeVsanClusterShutdownProcess(), vCenter not support Vsan Cluster Shutdown Wizard, build version: " +
                                    serviceInstance.getAboutInfo().getBuild() + " by Vsan Cluster: " + nodeObjIdentifier);
                    }
                } catch (Exception e) {
                    recordShutdownEvent(shutdownVmwareConfiguration.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.VSAN_CLUSTER, nodeObjIdentifier, false, "exception->" + e.getMessage());
                    Logger.println(4, "executeVsanClusterShutdownProcess(), exception: " + nodeObjIdentifier + "__" + e.getMessage());
                }
            }
        }.start();

        return true;
    }
}
