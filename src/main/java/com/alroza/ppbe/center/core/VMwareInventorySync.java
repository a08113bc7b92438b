package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;
import com.alroza.ppbe.center.core.xml.facility.structure.Statistics;
import com.alroza.ppbe.center.core.xml.facility.structure.vmware.ServerState;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareCluster;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareStorage;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVApp;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVCenter;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVirtualMachine;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbVMwareActionsService;
import com.alroza.ppbe.center.database.service.DbVMwareClusterService;
import com.alroza.ppbe.center.database.service.DbVMwareConfigurationService;
import com.alroza.ppbe.center.database.service.DbVMwareESXiHostService;
import com.alroza.ppbe.center.database.service.DbVMwareStorageService;
import com.alroza.ppbe.center.database.service.DbVMwareVAppService;
import com.alroza.ppbe.center.database.service.DbVMwareVCenterService;
import com.alroza.ppbe.center.database.service.DbVMwareVirtualMachineService;
import com.alroza.ppbe.center.web.model.vmware.VMwareServerSetting;
import com.alroza.ppbe.center.web.model.vmware.VMwareServerType;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.EventDispatcher;
import com.alroza.ppbe.core.event.EventReason;
import com.alroza.ppbe.core.event.EventType;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.team.i18nMessages;
import com.alroza.utility.Logger;
import com.alroza.utility.Timer;
import com.alroza.utility.TimerTask;
import com.vmware.vim25.InvalidProperty;
import com.vmware.vim25.RuntimeFault;
import com.vmware.vim25.mo.ClusterComputeResource;
import com.vmware.vim25.mo.Datacenter;
import com.vmware.vim25.mo.Datastore;
import com.vmware.vim25.mo.Folder;
import com.vmware.vim25.mo.HostSystem;
import com.vmware.vim25.mo.InventoryNavigator;
import com.vmware.vim25.mo.ManagedEntity;
import com.vmware.vim25.mo.ServiceInstance;
import com.vmware.vim25.mo.VirtualApp;
import com.vmware.vim25.mo.VirtualMachine;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class VMwareInventorySync {
  private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
  private DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
  private DbVMwareVCenterService dbVMwareVCenterService = SpringUtilCenter.getBean(DbVMwareVCenterService.class);
  private DbVMwareStorageService dbVMwareStorageService = SpringUtilCenter.getBean(DbVMwareStorageService.class);
  private DbVMwareVirtualMachineService dbVMwareVirtualMachineService = SpringUtilCenter.getBean(DbVMwareVirtualMachineService.class);
  private DbVMwareVAppService dbVMwareVAppService = SpringUtilCenter.getBean(DbVMwareVAppService.class);
  private DbVMwareClusterService dbVMwareClusterService = SpringUtilCenter.getBean(DbVMwareClusterService.class);
  private DbVMwareESXiHostService dbVMwareESXiHostService = SpringUtilCenter.getBean(DbVMwareESXiHostService.class);
  private DbVMwareActionsService dbVMwareActionsService = SpringUtilCenter.getBean(DbVMwareActionsService.class);
  private DbVMwareConfigurationService dbVMwareConfigurationService = SpringUtilCenter.getBean(DbVMwareConfigurationService.class);

  public final String hostAgent = "HostAgent";
  public final String virtualCenter = "VirtualCenter";
  private final String clusterComputeResource = "ClusterComputeResource";

  private final Statistics statistics;
  private final Timer timer;
  private final String configFilePath = "etc/center/vmwareFacility.xml";
  private boolean running = false;
  private Object connectLock = new Object();
  private Object enqueueLock = new Object();
  private Object processLock = new Object();
  private boolean processing = false;
  private TimerTask syncTask;
  private Map<String, String> addressToName;
  private Map<String, LinkedList<Integer>> indexesByAddress;
  final EventDispatcher eventDispatcher;
  private boolean aborted = false;

  public static final long zeroId = 0;
  private final int shortTimeout = 5000;
  private final int longTimeout = 30000;
  public static final int STATE_IDLE = 0;
  public static final int STATE_ACTIVE = 1;
  public static final long NO_ID = -1;
  private final int maxRetries = 5;
  private final Object lock = new Object();
  private static volatile VMwareInventorySync instance = null;

  public static final VMwareInventorySync getInstance() {
    if (VMwareInventorySync.instance == null) {
      synchronized (VMwareInventorySync.class) {
        if (VMwareInventorySync.instance == null)
          VMwareInventorySync.instance = new VMwareInventorySync();
      }
    }

    return VMwareInventorySync.instance;
  }

  VMwareInventorySync() {
    this.timer = CenterConstants.SHORT_TIMER;
    this.statistics = new Statistics();
    this.addressToName = new HashMap();
    this.indexesByAddress = new HashMap();
    this.eventDispatcher = CenterContext.getInstance().getEventDispatcher();
  }

  public void initial() {
    startSync();
  }

  public void release() {
  }

  public void finish() {
    try {
      this.stopSync();
    } catch (Exception e) {
      Logger.println(e);
    }
  }

  public com.alroza.ppbe.center.core.xml.facility.structure.Statistics getStatistics() {
    return this.statistics;
  }

  public void start() {
  }

  public OperationResult addServer(VMwareServerSetting data, Long principalId, i18nMessages messages) {
    this.aborted = false;

    OperationResult result = this.connect(true, data, principalId);

    EventType eventType = EventType.VMSERVER_ESXHOST_CREATE;

    if (data.getServerType() == VMwareServerType.TYPE_vCENTER) {
      eventType = EventType.VMSERVER_VCENTER_CREATE;
    }

    SystemEvent2 event = new SystemEvent2(eventType, SystemEvent2.EventTarget.VMSERVER, data.getAddress());
    CenterContext.getInstance().getEventFilter().publish(messages, null, event, null);

    switch (result) {
      case SUCCESS:
        this.eventDispatcher.succeeded(new SystemEvent2(eventType, SystemEvent2.EventTarget.VMSERVER, data.getAddress()));
        break;

      case EXIST:
        this.eventDispatcher.failed(new SystemEvent2(eventType, SystemEvent2.EventTarget.VMSERVER, data.getAddress()), EventReason.DUPLICATE);
        break;

      case FAILED:
        this.eventDispatcher.failed(new SystemEvent2(eventType, SystemEvent2.EventTarget.VMSERVER, data.getAddress()), EventReason.UNKNOWN);
        break;

      case ABORT:
        this.eventDispatcher.aborted(new SystemEvent2(eventType, SystemEvent2.EventTarget.VMSERVER, data.getAddress()));
        break;
    }

    this.startSync();
    return result;
  }

  public void connectAllServers() {
    List<DbVMwareVCenter> vcenterList = this.dbVMwareVCenterService.getVCenterList();
    for (final DbVMwareVCenter vCenter : vcenterList) {
      final String address = vCenter.getAddress();
      final int port = vCenter.getPort();
      final String userName = vCenter.getUserName();
      final String password = vCenter.getPassword();
      new Thread() {
        @Override
        public void run() {
          try {
            ServiceInstance inst = connect(address, port, userName, password, VMwareServerType.TYPE_vCENTER);
            syncVCenter(inst, address, port, userName, password);
          } catch (RemoteException ex) {
            Logger.println(4, "Connect fail\n" + ex.getMessage());
            markVCenterNoResponse(vCenter, ServerState.NORESPONSE);
          } catch (MalformedURLException ex) {
            Logger.println(4, "Connect fail\n" + ex.getMessage());
            markVCenterNoResponse(vCenter, ServerState.NORESPONSE);
          } catch (Exception ex) {
            Logger.println("VmvCenter something wrong");
            Logger.println(ex);
            markVCenterNoResponse(vCenter, ServerState.NORESPONSE);
          }
        }
      }
          .start();
    }

    List<DbVMwareESXiHost> esxiHosts = this.dbVMwareESXiHostService.getAllHostList();
    for (final DbVMwareESXiHost host : esxiHosts) {
      // only standalone hosts, those under a vCenter are synced with it
      if (host.getVCenterId() == NO_ID) {
        final String hostAddress = host.getAddress();
        final String hostUserName = host.getUserName();
        final String hostPassword = host.getPassword();
        new Thread() {
          @Override
          public void run() {
            try {

              ServiceInstance inst = connect(hostAddress, 0, hostUserName, hostPassword, VMwareServerType.TYPE_ESXi);
              Folder rootFolder = inst.getRootFolder();
              host.setUntouched(false);
              host.setServerState(ServerState.CONNECTED);

              syncHostVirtualMachines(host, rootFolder);
            } catch (RemoteException ex) {
              Logger.println(4, "Connect fail\n" + ex.getMessage());
              markHostNoResponse(host, ServerState.NORESPONSE);
            } catch (MalformedURLException ex) {
              Logger.println(4, "Connect fail\n" + ex.getMessage());
              markHostNoResponse(host, ServerState.NORESPONSE);
            } catch (Exception ex) {
              Logger.println("esxiHost somthing wrong");
              Logger.println(ex);
            } finally {

              if (dbVMwareESXiHostService.getESXiHostByAddress(host.getAddress()) != null) {
                dbVMwareESXiHostService.save(host);
              }
            }

          }
        }.start();
      }
    }
  }

  private void markVCenterNoResponse(DbVMwareVCenter vCenter, ServerState state) {
    if (this.dbVMwareVCenterService.getVCenterByAddress(vCenter.getAddress()) != null && state == ServerState.NORESPONSE) {
      vCenter.setUntouched(true);
      this.dbVMwareVCenterService.save(vCenter);
      if (vCenter.getEsxiHosts() != null) {
        for (DbVMwareESXiHost esxiHost : vCenter.getEsxiHosts()) {
          esxiHost.setUntouched(true);
          esxiHost.setServerState(ServerState.NORESPONSE);
          this.dbVMwareESXiHostService.save(esxiHost);

          DbDeviceLoad load = this.dbDeviceLoadService.getVMwareLoadByAddressAndType(esxiHost.getAddress(), LoadType.ESXIHOST);
          if (load != null) {
            load.setUntouched(true);
            this.dbDeviceLoadService.save(load);
          }
        }
      }

      markStoragesUntouched(vCenter);
    }
  }

  private void markStoragesUntouched(DbVMwareVCenter vCenter) {
    if (vCenter.getStoreages() != null) {
      for (DbVMwareStorage storage : vCenter.getStoreages()) {

        DbDeviceLoad load = this.dbDeviceLoadService.getVMwareLoadByAddressAndType(getStorageKey(storage), LoadType.STORAGE);
        if (load != null) {
          load.setUntouched(vCenter.isUntouched());
          this.dbDeviceLoadService.save(load);
        }

      }
    }
  }

  private void markHostNoResponse(DbVMwareESXiHost host, ServerState state) {
    if (this.dbVMwareESXiHostService.getESXiHostByAddress(host.getAddress()) != null && state == ServerState.NORESPONSE) {
      host.setUntouched(true);
      host.setServerState(ServerState.NORESPONSE);

      DbDeviceLoad load = this.dbDeviceLoadService.getVMwareLoadByAddressAndType(host.getAddress(), LoadType.ESXIHOST);
      if (load != null) {
        load.setUntouched(true);
        this.dbDeviceLoadService.save(load);
      }
    }
  }

  private void syncVCenter(ServiceInstance instance, String address, int port, String userName, String password) throws InvalidProperty, RuntimeFault, RemoteException {
    synchronized (this.lock) {
      List<DbVMwareVCenter> DbVCenters = this.dbVMwareVCenterService.getVCenterList();
      Map<Long, List<DbVMwareStorage>> DbStoragesMap = this.dbVMwareStorageService.getAllStorageListWithVCenterId();
      Map<Long, List<DbVMwareVirtualMachine>> DbVmsMap = this.dbVMwareVirtualMachineService.getAllVMListWithVCenterId();
      Map<Long, List<DbVMwareVApp>> DbVAppsMap = this.dbVMwareVAppService.getAllVAppListWithVCenterId();
      Map<Long, List<DbVMwareCluster>> DbClustersMap = this.dbVMwareClusterService.getAllClusterListWithVCenterId();
      Map<Long, List<DbVMwareESXiHost>> newDbHostsMap = this.dbVMwareESXiHostService.getHostMapWithVCenterId();

      for (DbVMwareVCenter vCenter : DbVCenters) {
        if (!vCenter.getAddress().equalsIgnoreCase(address)) {
          continue;
        }

        HashMap<ManagedEntity, DbVMwareCluster> clusterMap = new HashMap<>();
        HashMap<ManagedEntity, DbVMwareESXiHost> esxiHostMap = new HashMap<>();
        HashMap<ManagedEntity, DbVMwareVApp> vAppMap = new HashMap<>();
        HashMap<ManagedEntity, DbVMwareVirtualMachine> vmMap = new HashMap<>();
        HashMap<ManagedEntity, DbVMwareStorage> storageMap = new HashMap<>();

        Folder rootFolder = instance.getRootFolder();

        vCenter.setUntouched(false);
        vCenter.setServerState(ServerState.CONNECTED);
        vCenter.setObjectId(rootFolder.getMOR().getVal());
        vCenter.setObjectType(rootFolder.getMOR().getType());

        this.dbVMwareVCenterService.save(vCenter);

        ManagedEntity[] dataCenterResources = new InventoryNavigator(rootFolder).searchManagedEntities("Datacenter");

        for (ManagedEntity dataCenterResource : dataCenterResources) {
          Datacenter datacenter = (Datacenter)dataCenterResource;
          ManagedEntity[] clusterResources = new InventoryNavigator(datacenter.getHostFolder()).searchManagedEntities("ClusterComputeResource");
          ManagedEntity[] esxiHostResources = new InventoryNavigator(datacenter.getHostFolder()).searchManagedEntities("HostSystem");
          ManagedEntity[] vAppResources = new InventoryNavigator(datacenter.getHostFolder()).searchManagedEntities("VirtualApp");
          ManagedEntity[] vmResources = new InventoryNavigator(datacenter.getHostFolder())
              .searchManagedEntities("VirtualMachine");

          // storage
          Datastore[] datastores = datacenter.getDatastores();
          List<DbVMwareStorage> DbStorages = DbStoragesMap.get(vCenter.getId());

          for (Datastore dataStore : datastores) {

            DbVMwareStorage DbStorage = findStorageByObjectId(DbStorages, vCenter.getId(), dataStore.getMOR().getVal());
            if (DbStorage == null) {
              DbStorage = createStorage(dataStore, vCenter);
            } else {
              DbStorage.setName(dataStore.getName());
              DbStorage.setObjectId(dataStore.getMOR().getVal());
              DbStorage.setObjectType(dataStore.getMOR().getType());
            }

            DbStorage = this.dbVMwareStorageService.save(DbStorage);
            storageMap.put(dataStore, DbStorage);
          }

          // vm
          List<DbVMwareVirtualMachine> vmResources2 = DbVmsMap.get(vCenter.getId());

          for (ManagedEntity vmResource2 : vmResources) {
            VirtualMachine vmResource3 = (VirtualMachine)vmResource2;

            // skip the VMs inside the "vCLS" folder
            if (vmResource3.getParent() != null && vmResource3.getParent().getName() != null && vmResource3.getParent().getName().equals("vCLS")) {
              continue;
            }
            DbVMwareVirtualMachine vmResource4 = findVirtualMachineByObjectId(vmResources2, vCenter.getId(), vmResource3.getMOR().getVal());
            if (vmResource4 == null) {
              vmResource4 = createVirtualMachineInVCenter(vmResource3, vCenter);
            } else {
              vmResource4.setName(vmResource3.getName());
              vmResource4.setObjectId(vmResource3.getMOR().getVal());
              vmResource4.setObjectType(vmResource3.getMOR().getType());
              vmResource4.setAddress(vmResource3.getSummary().getGuest().getIpAddress());
            }

            updateVmState(vmResource3, vmResource4);
            vmResource4 = this.dbVMwareVirtualMachineService.save(vmResource4);
            vmMap.put(vmResource3, vmResource4);
          }

          // vapp
          List<DbVMwareVApp> vAppResources2 = DbVAppsMap.get(vCenter.getId());

          for (ManagedEntity vAppResourceTmp : vAppResources) {
            VirtualApp vAppResource2 = (VirtualApp)vAppResourceTmp;
            DbVMwareVApp vAppResource3 = findVAppByObjectId(vAppResources2, vCenter.getId(), vAppResource2.getMOR().getVal());
            if (vAppResource3 == null) {
              vAppResource3 = createVApp(vAppResource2, vCenter, null, null, null);
            } else {
              vAppResource3.setName(vAppResourceTmp.getName());
              vAppResource3.setObjectId(vAppResourceTmp.getMOR().getVal());
              vAppResource3.setObjectType(vAppResourceTmp.getMOR().getType());
            }

            updateVAppState(vAppResource2, vAppResource3);
            vAppResource3 = this.dbVMwareVAppService.save(vAppResource3);
            vAppMap.put(vAppResource2, vAppResource3);
          }

          // cluster
          List<DbVMwareCluster> clusterResources2 = DbClustersMap.get(vCenter.getId());

          for (ManagedEntity clusterResourceTmp : clusterResources) {
            ClusterComputeResource clusterResource2 = (ClusterComputeResource)clusterResourceTmp;
            DbVMwareCluster clusterResource3 = findClusterByObjectId(clusterResources2, vCenter.getId(), clusterResource2.getMOR().getVal());
            if (clusterResource3 == null) {
              clusterResource3 = createCluster(clusterResource2, vCenter, instance);
            } else {
              clusterResource3.setName(clusterResourceTmp.getName());
              clusterResource3.setDrsSetting(clusterResource2.getConfiguration().getDrsConfig().getDefaultVmBehavior().toString());
              clusterResource3.setDrsEnable(clusterResource2.getConfiguration().getDrsConfig().getEnabled());
              clusterResource3.setHaEnable(clusterResource2.getConfiguration().getDasConfig().getEnabled());
              clusterResource3.setVsanSupported(instance.isSupportVsanClusterShutdownAndRestartWizard());
              clusterResource3.setVsanEnable(clusterResource2.getConfigurationEx().getVsanConfigInfo().getEnabled());
              clusterResource3.setObjectId(clusterResource2.getMOR().getVal());
              clusterResource3.setObjectType(clusterResource2.getMOR().getType());
            }

            clusterResource3 = this.dbVMwareClusterService.save(clusterResource3);
            clusterMap.put(clusterResource2, clusterResource3);
          }

          // esxiHost
          List<DbVMwareESXiHost> newDbHosts = newDbHostsMap.get(vCenter.getId());

          for (ManagedEntity esxiHostResource2 : esxiHostResources) {
            HostSystem esxiHostResource3 = (HostSystem)esxiHostResource2;
            boolean isNewObj = false;
            DbVMwareESXiHost esxiHostRecord = findEsxiHostByObjectId(newDbHosts, vCenter.getId(), esxiHostResource3.getMOR().getVal());
            if (esxiHostRecord == null) {// not found by object id: reuse a standalone or own host of the same name
              esxiHostRecord = findEsxiHostByAddressOrName(newDbHostsMap, esxiHostResource3.getName());
              if (esxiHostRecord != null && !esxiHostRecord.getVCenterId().equals(-1L) && !esxiHostRecord.getVCenterId().equals(vCenter.getId())) {
                esxiHostRecord = null;
              }
            }

            if (esxiHostRecord == null) {
              esxiHostRecord = createEsxiHost(esxiHostResource3.getName(), userName, password, esxiHostResource3, vCenter);
              isNewObj = true;
            } else {
              esxiHostRecord.setName(esxiHostResource3.getName());
              esxiHostRecord.setAddress(esxiHostResource3.getName());
              esxiHostRecord.setObjectId(esxiHostResource3.getMOR().getVal());
              esxiHostRecord.setObjectType(esxiHostResource3.getMOR().getType());
            }

            if (isNewObj) {
              linkServerToPowerSource(esxiHostRecord);
            } else {
              if ((esxiHostRecord.getVCenterId() == NO_ID) && (esxiHostRecord.getVmVirtualMachines() != null)) {
                if (esxiHostRecord.getVmVirtualMachines() != null) {
                  for (DbVMwareVirtualMachine tempVm : esxiHostRecord.getVmVirtualMachines()) {
                    this.dbVMwareVirtualMachineService.delete(tempVm);
                  }
                }
              }

              vCenter.getEsxiHosts().add(esxiHostRecord);
            }

            updateEsxiHostState(esxiHostResource3, esxiHostRecord);
            esxiHostRecord.setVCenter(vCenter);
            esxiHostRecord.setVCenterId(vCenter.getId());
            esxiHostRecord = this.dbVMwareESXiHostService.save(esxiHostRecord);
            esxiHostMap.put(esxiHostResource3, esxiHostRecord);
          }
        }

        removeStaleVirtualMachines(DbVmsMap.get(vCenter.getId()), vmMap);
        removeStaleVApps(DbVAppsMap.get(vCenter.getId()), vAppMap);
        removeStaleEsxiHosts(newDbHostsMap.get(vCenter.getId()), esxiHostMap);
        removeStaleClusters(DbClustersMap.get(vCenter.getId()), clusterMap);
        removeStaleStorages(DbStoragesMap.get(vCenter.getId()), storageMap);

        linkClusterToHosts(clusterMap, esxiHostMap);
        linkVAppRelations(clusterMap, esxiHostMap, vAppMap);
        linkVMRelations(esxiHostMap, vAppMap, vmMap);
        linkStorageToHosts(storageMap, esxiHostMap);

        markStoragesUntouched(vCenter);
      }
    }
  }
}
