/*
 * Mirrors registered vCenter servers and standalone ESXi hosts into database records, ties servers
 * and datastores to the power device outlets that feed them, and runs shutdown and migration
 * actions through the vSphere API. After startSync, a shared timer calls connectAllServers every
 * 30 seconds, and that method syncs each server on its own thread. The sync and add paths upsert
 * records by managed object id under one lock, remove records no longer seen, and then link hosts,
 * clusters, vApps, VMs and storages by database id. Session ids and request queues are kept per
 * address. The static shutdown helpers send shutdown requests, wait a bounded delay, then cancel
 * or force whatever is still running.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;
import com.alroza.ppbe.center.core.xml.facility.structure.Statistics;
import com.alroza.ppbe.center.core.xml.facility.structure.WarningLevel;
import com.alroza.ppbe.center.core.xml.facility.structure.vmware.ServerState;
import com.alroza.ppbe.center.core.xml.facility.structure.vmware.VappState;
import com.alroza.ppbe.center.core.xml.facility.structure.vmware.VmNodeType;
import com.alroza.ppbe.center.core.xml.facility.structure.vmware.VmState;
import com.alroza.ppbe.center.core.xml.vm.server.add.VmServerType;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.field.VMwareDeviceType;
import com.alroza.ppbe.center.database.model.field.VmwareShutdownCommandNodeType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareAction;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareCluster;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareConfiguration;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareServer;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdown;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownCommandConfiguration;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownSetting;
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
import com.alroza.ppbe.center.web.model.eventactions.EventProperty;
import com.alroza.ppbe.center.web.model.vmware.VMwareServerSetting;
import com.alroza.ppbe.center.web.model.vmware.VMwareServerType;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.EventDispatcher;
import com.alroza.ppbe.core.event.EventReason;
import com.alroza.ppbe.core.event.EventType;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.team.i18nMessages;
import com.alroza.ppbe.core.xml.agent.request.ConnectType;
import com.alroza.utility.Logger;
import com.alroza.utility.Timer;
import com.alroza.utility.TimerTask;
import com.vmware.vim25.AlarmExpression;
import com.vmware.vim25.AlarmSetting;
import com.vmware.vim25.AlarmSpec;
import com.vmware.vim25.ArrayOfCheckResult;
import com.vmware.vim25.AutoStartPowerInfo;
import com.vmware.vim25.CheckResult;
import com.vmware.vim25.ClusterConfigInfoEx;
import com.vmware.vim25.ClusterDasConfigInfo;
import com.vmware.vim25.ClusterDrsConfigInfo;
import com.vmware.vim25.Description;
import com.vmware.vim25.DrsBehavior;
import com.vmware.vim25.DuplicateName;
import com.vmware.vim25.EventAlarmExpression;
import com.vmware.vim25.Extension;
import com.vmware.vim25.ExtensionEventTypeInfo;
import com.vmware.vim25.ExtensionResourceInfo;
import com.vmware.vim25.FileFault;
import com.vmware.vim25.HostAutoStartManagerConfig;
import com.vmware.vim25.HostSystemConnectionState;
import com.vmware.vim25.InsufficientResourcesFault;
import com.vmware.vim25.InvalidArgument;
import com.vmware.vim25.InvalidName;
import com.vmware.vim25.InvalidProperty;
import com.vmware.vim25.InvalidState;
import com.vmware.vim25.KeyValue;
import com.vmware.vim25.ManagedEntityStatus;
import com.vmware.vim25.MigrationFault;
import com.vmware.vim25.NotFound;
import com.vmware.vim25.NotSupported;
import com.vmware.vim25.OrAlarmExpression;
import com.vmware.vim25.PerformClusterPowerActionSpec;
import com.vmware.vim25.RuntimeFault;
import com.vmware.vim25.TaskInProgress;
import com.vmware.vim25.TaskInfo;
import com.vmware.vim25.TaskInfoState;
import com.vmware.vim25.Timedout;
import com.vmware.vim25.ToolsUnavailable;
import com.vmware.vim25.VAppConfigFault;
import com.vmware.vim25.VirtualAppVAppState;
import com.vmware.vim25.VirtualMachineMovePriority;
import com.vmware.vim25.VirtualMachinePowerState;
import com.vmware.vim25.VirtualMachineRuntimeInfo;
import com.vmware.vim25.VmConfigFault;
import com.vmware.vim25.VsanClusterHealthGroup;
import com.vmware.vim25.VsanClusterHealthSummary;
import com.vmware.vim25.VsanClusterHealthTest;
import com.vmware.vim25.VsanFault;
import com.vmware.vim25.mo.Alarm;
import com.vmware.vim25.mo.AlarmManager;
import com.vmware.vim25.mo.ClusterComputeResource;
import com.vmware.vim25.mo.ComputeResource;
import com.vmware.vim25.mo.Datacenter;
import com.vmware.vim25.mo.Datastore;
import com.vmware.vim25.mo.ExtensionManager;
import com.vmware.vim25.mo.Folder;
import com.vmware.vim25.mo.HostSystem;
import com.vmware.vim25.mo.InventoryNavigator;
import com.vmware.vim25.mo.ManagedEntity;
import com.vmware.vim25.mo.ResourcePool;
import com.vmware.vim25.mo.ServiceInstance;
import com.vmware.vim25.mo.Task;
import com.vmware.vim25.mo.VirtualApp;
import com.vmware.vim25.mo.VirtualMachine;
import com.vmware.vim25.mo.VirtualMachineProvisioningChecker;
import com.vmware.vim25.mo.VsanClusterPowerSystem;
import com.vmware.vim25.mo.VsanServiceInstance;
import com.vmware.vim25.mo.VsanVcClusterHealthSystem;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A lazily created singleton with a package-private constructor, so other packages reach it only
 * through getInstance. Every service field below is resolved through SpringUtilCenter.getBean
 * once, when that single instance is built.
 */
public class VMwareInventorySync {
  /**
   * Each service is looked up once and then shared by the timer task and by every sync, removal
   * and shutdown thread that this class starts.
   */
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

  /**
   * These hold the API type names. addServer compares the server's reported API type against the
   * same text, but writes it there as literals.
   */
  public final String hostAgent = "HostAgent";
  public final String virtualCenter = "VirtualCenter";
  private final String clusterComputeResource = "ClusterComputeResource";

  private final Statistics statistics;
  //one timer to periodically check all VMware servers
  private final Timer timer;
  private final String configFilePath = "etc/center/vmwareFacility.xml";
  //prevent status running twice
  private boolean running = false;
  /**
   * Guards the start and stop of the scheduled task, so two callers cannot both create and
   * schedule one.
   */
  private Object connectLock = new Object();
  private Object enqueueLock = new Object();// Lock for enqueue
  private Object processLock = new Object();// Lock for process queue
  /**
   * True while a thread drains a queue inside processLock. processRequest reads it without the
   * lock, so a caller that sees it set only enqueues its request and does not drain.
   */
  private boolean processing = false;
  /**
   * The currently scheduled sync task. startSync cancels any earlier one before it schedules a new
   * one, so this field refers to at most one live task.
   */
  private TimerTask syncTask;
  private Map<String, String> addressToName;// Session id per vCenter/ESXi host address.
  /**
   * Pending request codes per server address, in arrival order. Entries are made by
   * createRequestQueue or enqueueRequest and dropped by drainRequests once no vCenter record
   * exists for the address.
   */
  private Map<String, LinkedList<Integer>> indexesByAddress;
  /**
   * Taken from CenterContext when the singleton is built. Add, remove, power-source and shutdown
   * results are reported through it.
   */
  final EventDispatcher eventDispatcher;
  /**
   * Reset to false by the public addServer before each add. The private addServer reports ABORT
   * instead of SUCCESS if this is true once the inventory has been stored.
   */
  private boolean aborted = false;

  public static final long zeroId = 0;
  private final int shortTimeout = 5000;
  private final int longTimeout = 30000;
  public static final int STATE_IDLE = 0;
  public static final int STATE_ACTIVE = 1;
  /**
   * Marks a host with no vCenter. connectAllServers and syncVCenter compare getVCenterId against
   * it, and other checks in this class write the same value as -1L.
   */
  public static final long NO_ID = -1;
  private final int maxRetries = 5;
  /**
   * Serialises the methods that rewrite inventory records: syncVCenter, syncHostVirtualMachines,
   * fetchVCenter, fetchHosts and deleteServerRecord. Java monitors are reentrant, so
   * removeStaleEsxiHosts can reach deleteServerRecord while syncVCenter already holds this lock.
   */
  private final Object lock = new Object();
  /**
   * Volatile so that the double-checked test in getInstance sees a fully built instance.
   */
  private static volatile VMwareInventorySync instance = null;

	/**
	 * setupAlarms and removeAlarms find the extension and the alarms on the server by these exact
	 * texts. Renaming a constant leaves anything created under the old text in place, because it
	 * no longer matches.
	 */
	private final static String VMWARE_POWERPANELEXTENSION_KEY = "PowerPanelExtension";
	private final static String ALARM_PPB_UPS_COMMUNICATIONEVENT_NAME = "PPB UPS Communication Event";
	private final static String ALARM_PPB_UPS_CRITICALEVENT_NAME = "PPB UPS Critical Event";
	private final static String PPB_EXTENSION_VERSION = "4.12.2";
	private final static String PPB_COMPANY = "Example Vendor Ltd.";

  private boolean enabled = false;

  /**
   * Double-checked locking: the unlocked null test keeps the common path free of locks. The second
   * test, inside the class lock, stops two threads that both saw null from each building an
   * instance.
   */
  public static final VMwareInventorySync getInstance() {
    if (VMwareInventorySync.instance == null) {
      synchronized (VMwareInventorySync.class) {
        if (VMwareInventorySync.instance == null)
          VMwareInventorySync.instance = new VMwareInventorySync();
      }
    }

    return VMwareInventorySync.instance;
  }

  /**
   * Only prepares the maps, the timer and the dispatcher. No connection or schedule starts until
   * initial or addServer calls startSync.
   */
  VMwareInventorySync() {
    this.timer = CenterConstants.SHORT_TIMER;
    this.statistics = new Statistics();
    this.addressToName = new HashMap();
    this.indexesByAddress = new HashMap();
    this.eventDispatcher = CenterContext.getInstance().getEventDispatcher();
  }

  /**
   * Starts the periodic sync. Calling it again while the sync is running changes nothing, because
   * startSync then returns false.
   */
  public void initial() {
    startSync();
  }

  public void release() {
  }

  /**
   * Stops the periodic sync and logs any exception instead of throwing, so the caller's shutdown
   * can continue.
   */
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

  /**
   * Adds a vCenter or standalone ESXi host, publishes a creation event through the event filter,
   * then reports the outcome to the dispatcher. Only TYPE_vCENTER uses the vCenter event type;
   * every other type is reported as an ESXi host creation. For example, adding the same vCenter
   * address again with the same credentials gives EXIST and a failed event with reason DUPLICATE.
   */
  public OperationResult addServer(VMwareServerSetting data, Long principalId, i18nMessages messages) {
    // Cleared first, so an abort flag left over from an earlier add cannot turn this add into
    // ABORT.
    this.aborted = false;

    // The private overload does not read the true argument. The principal id becomes the group id
    // of the new records.
    OperationResult result = this.addServer(true, data, principalId);

    EventType eventType = EventType.VMSERVER_ESXHOST_CREATE;

    if (data.getServerType() == VMwareServerType.TYPE_vCENTER) {
      eventType = EventType.VMSERVER_VCENTER_CREATE;
    }

    SystemEvent2 event = new SystemEvent2(eventType, SystemEvent2.EventTarget.VMSERVER, data.getAddress());
    // The creation event is published before the result is known. The switch below then sends a
    // separate succeeded, failed or aborted event for the same target address.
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

    // Every add restarts the periodic sync if it had been stopped. When the sync is already
    // running, startSync returns false and nothing changes.
    this.startSync();
    return result;
  }

  /**
   * Runs on each timer tick. It reads the vCenter list and the host list once, then starts one
   * thread per vCenter and one per standalone host. A slow or unreachable server therefore does
   * not hold up the others, and the method returns before any of those threads finish.
   */
  public void connectAllServers() {
    List<DbVMwareVCenter> vcenterList = this.dbVMwareVCenterService.getVCenterList();
    for (final DbVMwareVCenter vCenter : vcenterList) {
      // The values are copied into final locals because the anonymous thread can only capture
      // effectively final variables.
      final String address = vCenter.getAddress();
      final int port = vCenter.getPort();
      final String userName = vCenter.getUserName();
      final String password = vCenter.getPassword();
      new Thread() {
        @Override
        public void run() {
          try {
            // connect reuses the session cached for this address while the server still reports it
            // as current; otherwise it logs in and caches the new session.
            ServiceInstance inst = connect(address, port, userName, password, VMwareServerType.TYPE_vCENTER);
            syncVCenter(inst, address, port, userName, password);
          } catch (RemoteException ex) {
            Logger.println(4, "Connect fail\n" + ex.getMessage());
            // Remote, URL and any other failures all mark the vCenter, its hosts and their loads
            // as untouched, provided the vCenter record still exists.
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
              // These flags are set only on the in-memory record. The finally block writes them,
              // together with any changes made by syncHostVirtualMachines or markHostNoResponse.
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
              // Unlike the two remote failures, any other exception leaves the host with the state
              // set before the failure; it is still saved in the finally block.
              Logger.println("esxiHost somthing wrong");
              Logger.println(ex);
            } finally {

              // The host is saved only if a record with its address still exists, so a host
              // removed while this thread ran is not written back.
              if (dbVMwareESXiHostService.getESXiHostByAddress(host.getAddress()) != null) {
                dbVMwareESXiHostService.save(host);
              }
            }

          }
        }.start();
      }
    }
  }

  /**
   * Does nothing if the vCenter record is gone or the state is anything other than NORESPONSE.
   * Otherwise it marks the vCenter, every host under it and each host's ESXIHOST load as
   * untouched, and sets each host to NORESPONSE. Last, it copies the vCenter's untouched flag onto
   * its storage loads. The vCenter's own server state is not changed here.
   */
  private void markVCenterNoResponse(DbVMwareVCenter vCenter, ServerState state) {
    if (this.dbVMwareVCenterService.getVCenterByAddress(vCenter.getAddress()) != null && state == ServerState.NORESPONSE) {
      vCenter.setUntouched(true);
      this.dbVMwareVCenterService.save(vCenter);
      if (vCenter.getEsxiHosts() != null) {
        for (DbVMwareESXiHost esxiHost : vCenter.getEsxiHosts()) {
          esxiHost.setUntouched(true);
          esxiHost.setServerState(ServerState.NORESPONSE);
          this.dbVMwareESXiHostService.save(esxiHost);

          // Host loads are found by the host address and the ESXIHOST type, the same key that
          // updateEsxiHostState and markHostNoResponse use.
          DbDeviceLoad load = this.dbDeviceLoadService.getVMwareLoadByAddressAndType(esxiHost.getAddress(), LoadType.ESXIHOST);
          if (load != null) {
            load.setUntouched(true);
            this.dbDeviceLoadService.save(load);
          }
        }
      }

      // Runs after the vCenter flag has been set to true, so every storage load of this vCenter
      // becomes untouched as well.
      markStoragesUntouched(vCenter);
    }
  }

  /**
   * Storage loads are found by the key from getStorageKey, not by a plain address. Each load found
   * takes the vCenter's current untouched flag, so this call both sets and clears the flag,
   * depending on the vCenter's latest state.
   */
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

  /**
   * Changes only the in-memory host and saves the host's load. The host record itself is written
   * by the caller; in connectAllServers that is the finally block.
   */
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

  /**
   * Refreshes the stored inventory of the vCenter at the given address from a live connection.
   * Stored storages, VMs, vApps, clusters and hosts are read once, grouped by vCenter id, before
   * any writes, and the stale checks compare against those same lists. Each live object is matched
   * by managed object id, updated or created, saved, and put into a per-type map keyed by the live
   * entity. The maps then drive removal and linking.
   */
  private void syncVCenter(ServiceInstance instance, String address, int port, String userName, String password) throws InvalidProperty, RuntimeFault, RemoteException {
    synchronized (this.lock) {
      List<DbVMwareVCenter> DbVCenters = this.dbVMwareVCenterService.getVCenterList();
      Map<Long, List<DbVMwareStorage>> DbStoragesMap = this.dbVMwareStorageService.getAllStorageListWithVCenterId();
      Map<Long, List<DbVMwareVirtualMachine>> DbVmsMap = this.dbVMwareVirtualMachineService.getAllVMListWithVCenterId();
      Map<Long, List<DbVMwareVApp>> DbVAppsMap = this.dbVMwareVAppService.getAllVAppListWithVCenterId();
      Map<Long, List<DbVMwareCluster>> DbClustersMap = this.dbVMwareClusterService.getAllClusterListWithVCenterId();
      Map<Long, List<DbVMwareESXiHost>> newDbHostsMap = this.dbVMwareESXiHostService.getHostMapWithVCenterId();

      for (DbVMwareVCenter vCenter : DbVCenters) {
        // Addresses are compared ignoring case. Port is not used here, and the user name and
        // password serve only as credentials for hosts created under this vCenter.
        if (!vCenter.getAddress().equalsIgnoreCase(address)) {
          continue;
        }

        // These maps gather entries from every datacenter of this vCenter, so the stale checks and
        // link steps after the loop see the whole inventory, not just the last datacenter.
        HashMap<ManagedEntity, DbVMwareCluster> clusterMap = new HashMap<>();
        HashMap<ManagedEntity, DbVMwareESXiHost> esxiHostMap = new HashMap<>();
        HashMap<ManagedEntity, DbVMwareVApp> vAppMap = new HashMap<>();
        HashMap<ManagedEntity, DbVMwareVirtualMachine> vmMap = new HashMap<>();
        HashMap<ManagedEntity, DbVMwareStorage> storageMap = new HashMap<>();

        Folder rootFolder = instance.getRootFolder();

        vCenter.setUntouched(false);
        vCenter.setServerState(ServerState.CONNECTED);
        // The root folder's managed object id is stored as this vCenter's object id and is written
        // again on every sync.
        vCenter.setObjectId(rootFolder.getMOR().getVal());
        vCenter.setObjectType(rootFolder.getMOR().getType());

        // Saved before the inventory walk, so the connected state is stored even if a later remote
        // call throws.
        this.dbVMwareVCenterService.save(vCenter);

        ManagedEntity[] dataCenterResources = new InventoryNavigator(rootFolder).searchManagedEntities("Datacenter");

        for (ManagedEntity dataCenterResource : dataCenterResources) {
          Datacenter datacenter = (Datacenter)dataCenterResource;
          // Each of these four searches walks down from the datacenter's host folder and returns
          // every entity of the named type it reaches.
          ManagedEntity[] clusterResources = new InventoryNavigator(datacenter.getHostFolder()).searchManagedEntities("ClusterComputeResource");
          ManagedEntity[] esxiHostResources = new InventoryNavigator(datacenter.getHostFolder()).searchManagedEntities("HostSystem");
          ManagedEntity[] vAppResources = new InventoryNavigator(datacenter.getHostFolder()).searchManagedEntities("VirtualApp");
          ManagedEntity[] vmResources = new InventoryNavigator(datacenter.getHostFolder())
              .searchManagedEntities("VirtualMachine");

          // storage
          Datastore[] datastores = datacenter.getDatastores();
          // This list is null when the vCenter has no stored storages yet. findStorageByObjectId
          // then returns null, so every datastore gets a new record.
          List<DbVMwareStorage> DbStorages = DbStoragesMap.get(vCenter.getId());

          for (Datastore dataStore : datastores) {

            DbVMwareStorage DbStorage = findStorageByObjectId(DbStorages, vCenter.getId(), dataStore.getMOR().getVal());
            if (DbStorage == null) {
              // createStorage also adds the new record to the vCenter's storage collection.
              DbStorage = createStorage(dataStore, vCenter);
            } else {
              DbStorage.setName(dataStore.getName());
              DbStorage.setObjectId(dataStore.getMOR().getVal());
              DbStorage.setObjectType(dataStore.getMOR().getType());
            }

            // The value returned by save is what goes into the map, so later links use the
            // persisted record and its id.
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
            // Matched by object id within this vCenter only, so a renamed VM keeps its record and
            // simply takes the new name below.
            DbVMwareVirtualMachine vmResource4 = findVirtualMachineByObjectId(vmResources2, vCenter.getId(), vmResource3.getMOR().getVal());
            if (vmResource4 == null) {
              vmResource4 = createVirtualMachineInVCenter(vmResource3, vCenter);
            } else {
              vmResource4.setName(vmResource3.getName());
              vmResource4.setObjectId(vmResource3.getMOR().getVal());
              vmResource4.setObjectType(vmResource3.getMOR().getType());
              // The guest IP is read from the VM summary and overwritten on every sync, so the
              // stored address follows the guest's current one.
              vmResource4.setAddress(vmResource3.getSummary().getGuest().getIpAddress());
            }

            // Power state and the untouched flag are set before the save, so both reach the
            // database in the same write.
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
              // Created with no parent vApp, host or cluster. linkVAppRelations fills those in
              // once every map is complete.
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
              // Existing clusters have their settings read again on every sync: the default DRS
              // behaviour as text, the DRS, HA and vSAN enabled flags, and whether the vCenter
              // supports the vSAN cluster shutdown wizard.
              clusterResource3.setDrsSetting(clusterResource2.getConfiguration().getDrsConfig().getDefaultVmBehavior().toString());
              clusterResource3.setDrsEnable(clusterResource2.getConfiguration().getDrsConfig().getEnabled());
              clusterResource3.setHaEnable(clusterResource2.getConfiguration().getDasConfig().getEnabled());
              clusterResource3.setVsanSupported(VsanServiceInstance.isSupportVsanClusterShutdownAndRestartWizard(instance));
              clusterResource3.setVsanEnable(((ClusterConfigInfoEx) clusterResource2.getConfigurationEx()).getVsanConfigInfo().getEnabled());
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
            // First try: a host record under this vCenter with the same object id.
            DbVMwareESXiHost esxiHostRecord = findEsxiHostByObjectId(newDbHosts, vCenter.getId(), esxiHostResource3.getMOR().getVal());
            if (esxiHostRecord == null) {// not found by object id: reuse a standalone or own host of the same name
              esxiHostRecord = findEsxiHostByAddressOrName(newDbHostsMap, esxiHostResource3.getName());
              // A host found by name is adopted only if it is standalone (-1) or already under
              // this vCenter. For example, a standalone host named h1 is adopted, but a host owned
              // by vCenter 7 is not adopted by vCenter 9 and gets a new record instead.
              if (esxiHostRecord != null && !esxiHostRecord.getVCenterId().equals(-1L) && !esxiHostRecord.getVCenterId().equals(vCenter.getId())) {
                esxiHostRecord = null;
              }
            }

            if (esxiHostRecord == null) {
              // The inventory name is stored as the new host's address, and the vCenter's
              // credentials are stored on the host record.
              esxiHostRecord = createEsxiHost(esxiHostResource3.getName(), userName, password, esxiHostResource3, vCenter);
              isNewObj = true;
            } else {
              esxiHostRecord.setName(esxiHostResource3.getName());
              // The address is overwritten with the inventory name, so a host first added by IP
              // address is stored under its name once a vCenter adopts it.
              esxiHostRecord.setAddress(esxiHostResource3.getName());
              esxiHostRecord.setObjectId(esxiHostResource3.getMOR().getVal());
              esxiHostRecord.setObjectType(esxiHostResource3.getMOR().getType());
            }

            if (isNewObj) {
              // Only a newly created host looks for an equipment load with its own address; an
              // existing host keeps its current power source.
              linkServerToPowerSource(esxiHostRecord);
            } else {
              // A host adopted from standalone had VM records stored directly under it. Those
              // records are deleted, because this vCenter keeps its own VM records.
              if ((esxiHostRecord.getVCenterId() == NO_ID) && (esxiHostRecord.getVmVirtualMachines() != null)) {
                if (esxiHostRecord.getVmVirtualMachines() != null) {
                  for (DbVMwareVirtualMachine tempVm : esxiHostRecord.getVmVirtualMachines()) {
                    this.dbVMwareVirtualMachineService.delete(tempVm);
                  }
                }
              }

              vCenter.getEsxiHosts().add(esxiHostRecord);
            }

            // Sets the server state and the untouched flag, and mirrors the flag onto the host's
            // load, before the host record is saved.
            updateEsxiHostState(esxiHostResource3, esxiHostRecord);
            esxiHostRecord.setVCenter(vCenter);
            esxiHostRecord.setVCenterId(vCenter.getId());
            esxiHostRecord = this.dbVMwareESXiHostService.save(esxiHostRecord);
            esxiHostMap.put(esxiHostResource3, esxiHostRecord);
          }
        }

        // Stale removal runs after all datacenters have been processed, so an object found in any
        // of them counts as present. Stored records with a null object id never match, so they are
        // removed.
        removeStaleVirtualMachines(DbVmsMap.get(vCenter.getId()), vmMap);
        removeStaleVApps(DbVAppsMap.get(vCenter.getId()), vAppMap);
        // Stale hosts go through removeServer, which also detaches their power source and drops
        // their load. The other types are deleted directly.
        removeStaleEsxiHosts(newDbHostsMap.get(vCenter.getId()), esxiHostMap);
        removeStaleClusters(DbClustersMap.get(vCenter.getId()), clusterMap);
        removeStaleStorages(DbStoragesMap.get(vCenter.getId()), storageMap);

        // Linking runs after removal, once every remaining record has an id, because these steps
        // store the database ids of clusters, hosts and vApps on each other.
        linkClusterToHosts(clusterMap, esxiHostMap);
        linkVAppRelations(clusterMap, esxiHostMap, vAppMap);
        linkVMRelations(esxiHostMap, vAppMap, vmMap);
        linkStorageToHosts(storageMap, esxiHostMap);

        // Copies the vCenter's untouched flag onto its storage loads; the flag was cleared at the
        // start of this sync.
        markStoragesUntouched(vCenter);
      }
    }
  }

	// Keeps the database records of VMware servers, hosts, clusters, storages, virtual machines
	// and vApps in step with the inventory, and queues requests per server address.

	private void removeStaleEsxiHosts(List<DbVMwareESXiHost> cachedDbHosts, HashMap<ManagedEntity, DbVMwareESXiHost> esxiHostHashMap) {
		// A stored host counts as present only if some synced record has the same non-null object
		// id. A missing host is removed through removeServer with no event written; that also
		// unlinks its power source and refreshes the devices that fed it.
		if(cachedDbHosts != null) {
			
			boolean exists;
			for (DbVMwareESXiHost dbVMwareESXiHost: cachedDbHosts) {
				exists = false;
				for(Map.Entry<ManagedEntity, DbVMwareESXiHost> entry : esxiHostHashMap.entrySet()) {
					DbVMwareESXiHost esxiHost = entry.getValue();
					if(dbVMwareESXiHost.getObjectId() != null && esxiHost.getObjectId() != null && dbVMwareESXiHost.getObjectId().equals(esxiHost.getObjectId())) {
						exists = true;
						break;
					}
				}

				if (!exists) {
					// This host does not exist. Remove it
					removeServer(dbVMwareESXiHost.getAddress(), VmServerType.ESXI_HOST, false);
				}
			}
		}
	}
	
	/**
	 * Uses the same object id test as for hosts. A missing cluster is deleted directly, with no
	 * event and no power-source handling.
	 */
	private void removeStaleClusters(List<DbVMwareCluster> cachedClusters, HashMap<ManagedEntity, DbVMwareCluster> clusterHashMap) {
		// Remove clusters that are no longer in the inventory
		if(cachedClusters != null) {
			boolean exists;
			for (DbVMwareCluster dbCluster: cachedClusters) {				
				exists = false;				
				for(Map.Entry<ManagedEntity, DbVMwareCluster> entry : clusterHashMap.entrySet()) {
					DbVMwareCluster cluster = entry.getValue();
					if(dbCluster.getObjectId() != null && cluster.getObjectId() != null && dbCluster.getObjectId().equals(cluster.getObjectId())) {
						exists = true;
						break;
					}
				}
				if (!exists) {
					// This cluster does not exist. Delete it
					dbVMwareClusterService.delete(dbCluster);
				}
			}
		}
	}
	
	/**
	 * Same object id test; a vApp no longer in the inventory is deleted directly.
	 */
	private void removeStaleVApps(List<DbVMwareVApp> cachedDbVApps, HashMap<ManagedEntity, DbVMwareVApp> vAppHashMap) {
		if(cachedDbVApps != null) {
			boolean exists;
			for (DbVMwareVApp dbVMwareVApp: cachedDbVApps) {
				exists = false;
				for(Map.Entry<ManagedEntity, DbVMwareVApp> entry : vAppHashMap.entrySet()) {
					DbVMwareVApp vApp = entry.getValue();
					if(dbVMwareVApp.getObjectId() != null && vApp.getObjectId() != null 
							&& dbVMwareVApp.getObjectId().equals(vApp.getObjectId())) {
						exists = true;
						break;
					}
				}
				if (!exists) {
					// This vApp does not exist. Remove it
					dbVMwareVAppService.delete(dbVMwareVApp);
				}
			}
		}
	}
	
	/**
	 * Same object id test; a VM no longer in the inventory is deleted directly.
	 */
	private void removeStaleVirtualMachines(List<DbVMwareVirtualMachine> cachedDbVirtualMachines, HashMap<ManagedEntity, DbVMwareVirtualMachine> vmHashMap) {
		if(cachedDbVirtualMachines != null) {
			boolean exists;
			for (DbVMwareVirtualMachine dbVirtualMachine: cachedDbVirtualMachines) {
				exists = false;
				for(Map.Entry<ManagedEntity, DbVMwareVirtualMachine> entry : vmHashMap.entrySet()) {
					DbVMwareVirtualMachine virtualMachine = entry.getValue();
					if(dbVirtualMachine.getObjectId() != null && virtualMachine.getObjectId() != null
							&& dbVirtualMachine.getObjectId().equals(virtualMachine.getObjectId())) {
						exists = true;
						break;
					}
				}

				if (!exists) {
					// This virtual machine does not exist. Remove it
					dbVMwareVirtualMachineService.delete(dbVirtualMachine);
				}
			}
		}
	}
	
	/**
	 * Same object id test; a missing storage is deleted directly. Its storage load, keyed by
	 * getStorageKey, is not touched here.
	 */
	private void removeStaleStorages(List<DbVMwareStorage> cachedDbStorages, HashMap<ManagedEntity, DbVMwareStorage> storageHashMap) {
		if(cachedDbStorages != null) {
			boolean exists;
			for (DbVMwareStorage dbVMwareStorage: cachedDbStorages) {
				exists = false;
				for(Map.Entry<ManagedEntity, DbVMwareStorage> entry : storageHashMap.entrySet()) {
					DbVMwareStorage storage = entry.getValue();
					if(dbVMwareStorage.getObjectId() != null && storage.getObjectId() != null 
							&& dbVMwareStorage.getObjectId().equals(storage.getObjectId())) {
						exists = true;
						break;
					}
				}
				if (!exists) {
					// This storage does not exist. Remove it
					dbVMwareStorageService.delete(dbVMwareStorage);
				}
			}
		}
	}
	
	/**
	 * Sync a single host and its vms
	 * 
	 * @throws RemoteException 
	 * @throws RuntimeFault 
	 * @throws InvalidProperty 
	 */
	private void syncHostVirtualMachines(DbVMwareESXiHost dbHost, Folder rootFolder) throws InvalidProperty, RuntimeFault, RemoteException{
		// Updates the VMs of a standalone host. The stored VM names start as candidates for
		// deletion. Each VM seen on the server is struck from that list and matched to a stored VM
		// by name, ignoring case; names still left at the end are deleted. For example, with
		// stored a and b and live a and c: a is updated, c is created and b is deleted.
		synchronized(lock) {
				List<String> orphanedDbVms = new ArrayList<String>();	// Store the name of the  virtual machines
														// Those exist in the db but not in VC.
														// We need to remove them.
				for (DbVMwareVirtualMachine dbVm : dbHost.getVmVirtualMachines()) {
					orphanedDbVms.add(dbVm.getName());
				}	
							
				// Get the host system
				InventoryNavigator inventoryNavigator = new InventoryNavigator(rootFolder);
				// Every HostSystem under the root is walked; a direct connection to one host
				// exposes only that host.
				ManagedEntity  [] managedEntities = inventoryNavigator.searchManagedEntities("HostSystem");
				for (ManagedEntity managedEntity :managedEntities){
					HostSystem hs = (HostSystem) managedEntity;
					VirtualMachine [] vms = hs.getVms();
					for (VirtualMachine vm : vms) {
						// Remove vm name from the orphaned list.
						orphanedDbVms.remove(vm.getName());
						// Update the vm in db.
						DbVMwareVirtualMachine dbVm = updateVirtualMachineAddress(vm.getSummary().getGuest().getIpAddress(), dbHost, vm.getName());
						if (dbVm == null) {							
							// createVirtualMachineInHost also adds the record to the host's VM
							// list.
							dbVm = createVirtualMachineInHost(vm, dbHost);
						}
						else {
							// Update db vm name and type
							dbVm.setName(vm.getName());
							dbVm.setObjectType(vm.getMOR().getType());
							dbVm.setObjectId(vm.getMOR().getVal());
							dbVm.setAddress(vm.getSummary().getGuest().getIpAddress());
						}
						// Remove db vm from the orphaned list.
						orphanedDbVms.remove(vm.getName());
						
						updateVmState(vm, dbVm);
						dbVMwareVirtualMachineService.save(dbVm);
						
					} // End of virtual machine loop
				}  // End of host system loop
				
				if (!orphanedDbVms.isEmpty()) {
					// Some virtual machines have been deleted. Remove them from the db
					for (String dbVmName : orphanedDbVms) {
						for (DbVMwareVirtualMachine dbVm : dbHost.getVmVirtualMachines()) {
							if (dbVm.getName().equals(dbVmName)) {
								dbHost.getVmVirtualMachines().remove(dbVm);
								dbVMwareVirtualMachineService.delete(dbVm);
								break;
							}
						}
					}
				}
		}
	}
	
	/**
	 * Returns the first vCenter whose id equals the given one, or null when the list or the id is
	 * null.
	 */
	private DbVMwareVCenter findVCenterById(List<DbVMwareVCenter> vCenters, Long vCenterId) {
		DbVMwareVCenter vCenter = null;
		
		if (vCenters != null && vCenterId != null) {
			for (DbVMwareVCenter currVc : vCenters) {
				if (vCenterId != null && currVc.getId() != null
						&& currVc.getId().equals(vCenterId)) {
					vCenter = currVc;
					break;
				}
			}
		}
		
		return vCenter;
	}
	
	/**
	 * Exact, case-sensitive address match, unlike syncVCenter and removeServer, which ignore case.
	 * A null address returns null.
	 */
	private DbVMwareVCenter findVCenterByAddress(List<DbVMwareVCenter> vCenters, String vCenterAddress) {
		DbVMwareVCenter vCenter = null;
		
		if (vCenters!= null) {
			for (DbVMwareVCenter currVc : vCenters) {
				if (vCenterAddress != null
						&& currVc.getAddress() != null 
						&& currVc.getAddress().equals(vCenterAddress)) {
					vCenter = currVc;
					break;
				}
			}
		}
		
		return vCenter;
	}
	
	/**
	 * Case-insensitive address match within one list; records with a null address are skipped.
	 */
	private DbVMwareESXiHost findEsxiHostByAddress(List<DbVMwareESXiHost> esxiHosts, String esxiHostAddress) {
		DbVMwareESXiHost host = null;
				
		if (esxiHosts != null) {
			for (DbVMwareESXiHost currHost : esxiHosts) {
				if (currHost.getAddress() != null && currHost.getAddress().equalsIgnoreCase(esxiHostAddress)) {
					host = currHost;
					break;
				}
			}
		}
		
		return host;
	}
	/**
	 * Searches the host lists of every vCenter id in the map and returns the first host whose
	 * address or name equals the given text, ignoring case. The caller decides whether a host
	 * owned by another vCenter may be reused.
	 */
	private DbVMwareESXiHost findEsxiHostByAddressOrName(Map<Long, List<DbVMwareESXiHost>> esxiHosts, String esxiHostAddress) {
		DbVMwareESXiHost host = null;
		
		if (esxiHosts != null) {
			Iterator iter = esxiHosts.entrySet().iterator();
	        while (iter.hasNext()) {
	            Map.Entry<Long, List<DbVMwareESXiHost>> entry = (Map.Entry<Long, List<DbVMwareESXiHost>>) iter.next();
	            List<DbVMwareESXiHost> hosts = entry.getValue();
	            for (DbVMwareESXiHost currHost : hosts) {
	            	if (currHost.getAddress().equalsIgnoreCase(esxiHostAddress) 
	            			|| currHost.getName().equalsIgnoreCase(esxiHostAddress)) {
	                return currHost;
	            	}
	            }	           
	        }
		}
		
		return host;
	}
	
	/**
	 * A match needs both the object id, ignoring case, and the vCenter id, because two vCenters
	 * can issue the same object id value.
	 */
	private DbVMwareESXiHost findEsxiHostByObjectId(List<DbVMwareESXiHost> esxiHosts, long vCenterId, String esxiObjectId) {
		DbVMwareESXiHost host = null;
				
		if (esxiHosts != null) {
			for (DbVMwareESXiHost currHost : esxiHosts) {
				if (currHost.getObjectId() != null && currHost.getObjectId().equalsIgnoreCase(esxiObjectId)
						&& currHost.getVCenterId().longValue() == vCenterId) {
					host = currHost;
					break;
				}
			}
		}
		
		return host;
	}
	
	/**
	 * Cluster lookup by object id within one vCenter; null when the list is null or nothing
	 * matches.
	 */
	private DbVMwareCluster findClusterByObjectId(List<DbVMwareCluster> clusters, long vCenterId, String clusterObjectId) {
		DbVMwareCluster cluster = null;
		
		if (clusters != null) {
			for (DbVMwareCluster currCluster : clusters) {
				if (currCluster.getObjectId() != null && currCluster.getObjectId().equalsIgnoreCase(clusterObjectId)
						&& currCluster.getvCenterId().longValue() == vCenterId) {
					cluster = currCluster;
					break;
				}
			}
		}
		
		return cluster;
	}
	/**
	 * vApp lookup by object id within one vCenter; null when the list is null or nothing matches.
	 */
	private DbVMwareVApp findVAppByObjectId(List<DbVMwareVApp> vApps, long vCenterId, String vAppObjectId) {
		DbVMwareVApp vapp = null;
		
		if (vApps!= null) {
			for (DbVMwareVApp currVapp : vApps) {
				
				if (currVapp.getObjectId() != null && currVapp.getObjectId().equalsIgnoreCase(vAppObjectId)
						&& currVapp.getvCenterId().longValue() == vCenterId) {
					vapp = currVapp;
					break;
				}
			}
		}
		
		return vapp;
	}
	
	/**
	 * Storage lookup by object id within one vCenter; null when the list is null or nothing
	 * matches.
	 */
	private DbVMwareStorage findStorageByObjectId(List<DbVMwareStorage> storages, long vCenterId, String storageObjectId) {
		DbVMwareStorage 	storage = null;
		
		if (storages != null) {
			for (DbVMwareStorage currStorage : storages) {				
				if (currStorage.getObjectId() != null && currStorage.getObjectId().equalsIgnoreCase(storageObjectId)
						&& currStorage.getvCenterId().longValue() == vCenterId) {
					storage = currStorage;
					break;
				}
			}
		}
		
		return storage;
	}
	
	/**
	 * Returns the empty string when the storage is null or its vCenter record cannot be found.
	 */
	private String getVCenterAddress(DbVMwareStorage vcStorage) {
		String vCenterAddress = "";
		
		if (vcStorage != null) {
			// Get vCenter address
			DbVMwareVCenter vCenter = dbVMwareVCenterService.getVCenterById(vcStorage.getvCenterId());
			if (vCenter != null) {
				vCenterAddress = vCenter.getAddress();
			}
		}
		
		return vCenterAddress;
	}
	
	/**
	 * Builds the load address used for a datastore: the vCenter address, then "@", then the
	 * datastore's object id. For example, a vCenter at address A with datastore-12 gives
	 * "A@datastore-12". When the vCenter cannot be found, the key stays the empty string.
	 */
	public String getStorageKey(DbVMwareStorage vcStorage) {
		// Find out center address from storage
		String storageKey = "";
		
		if (vcStorage != null) {
			storageKey = getVCenterAddress(vcStorage);
			
			if (!storageKey.isEmpty()) {
				storageKey += "@" + vcStorage.getObjectId();
			}
		}
		
		return storageKey;
	}
	
	/**
	 * Returns the host's first VM whose name matches, ignoring case, and sets that VM's address as
	 * a side effect. Returns null and changes nothing when no name matches.
	 */
	public DbVMwareVirtualMachine updateVirtualMachineAddress(String vmAddress, DbVMwareESXiHost host, String dbVmName) {
		DbVMwareVirtualMachine vm = null;
		for (DbVMwareVirtualMachine currVm : host.getVmVirtualMachines()) {
			if (currVm.getName().equalsIgnoreCase(dbVmName)) {
				currVm.setAddress(vmAddress);
				vm = currVm;
				break;
			}
		}
		
		return vm;
	}
	
	/**
	 * VM lookup by object id within one vCenter; null when the list is null or nothing matches.
	 */
	private DbVMwareVirtualMachine findVirtualMachineByObjectId(List<DbVMwareVirtualMachine> vms, long vCenterId, String vmObjectId) {
		DbVMwareVirtualMachine	vm = null;
		
		if (vms != null) {
			for (DbVMwareVirtualMachine currVm : vms) {
				if (currVm.getObjectId() != null && currVm.getObjectId().equalsIgnoreCase(vmObjectId)
						&& currVm.getvCenterId().longValue() == vCenterId) {
					vm = currVm;
					break;
				}
			}
		}
		
		return vm;
	}
	
	/**
	 * Removes every stored vCenter or host whose address equals the given one, ignoring case,
	 * after detaching the power sources of that server and of everything under it. The device ids
	 * collected along the way are passed to DeviceRegisterManager at the end. A device that fed
	 * several removed objects appears once per object.
	 */
	public void removeServer(String serverAddress, VmServerType serverType, boolean writeEvent) {
		List<Long> devicesToRemove = new ArrayList<Long>();
		
		if (serverType == VmServerType.VIRTUAL_CENTER) {
				
			List<DbVMwareVCenter> vcList = dbVMwareVCenterService.getVCenterList();

			for (DbVMwareVCenter vc : vcList) {
				if (vc.getAddress().equalsIgnoreCase(serverAddress)) {
					SystemEvent2 serverRemoved = new SystemEvent2(EventType.VMSERVER_REMOVE, vc.getId(), SystemEvent2.EventTarget.VMSERVER);
				
					serverRemoved.setArgument(vc.getFormatName(true));
					
					// Remove session id
					removeSessionId(serverAddress);
					// Remove vCenter device load first.
					removeDeviceLoad(vc.getPowerSourceId(), LoadType.VCENTER, vc.getAddress());

					// Remove Storages
					for (DbVMwareStorage vcStorage : vc.getStoreages()) {
						// Only storages that have a power source (an id above 0) and belong to
						// this vCenter id are detached.
						if (vcStorage.getPowerSourceId() > 0 && vc.getId().equals(vcStorage.getvCenterId())) {
							devicesToRemove.add(vcStorage.getPowerSourceId());
							detachStorage(vcStorage);
						}
					}
					
					// Remove Hosts
					for (DbVMwareESXiHost host : vc.getEsxiHosts()) {
						if (host.getPowerSourceId() > 0) {
							devicesToRemove.add(host.getPowerSourceId());
							// refreshDevice disconnects the host from its power device, publishing
							// disconnect events and dropping its load.
							refreshDevice(host);
						}
					}
					
					// Delete the server from DB.
					deleteServerRecord(vc);
					
					if (writeEvent) {
						eventDispatcher.dispatch(serverRemoved);
					}
					
					// If it is not untouched, process a removal request for the vCenter in the background.
					if(!vc.isUntouched()){
						// The connection details are copied out because the record has just been
						// deleted and the thread needs effectively final values.
						final String vcAddress = vc.getAddress();
						final String userName = vc.getUserName();
						final int port = vc.getPort();
						final String password = vc.getPassword();


						new Thread() {					
							@Override
							public void run() {
								try {	    					
									ServiceInstance si = connect(vcAddress, port, userName, password, VMwareServerType.TYPE_vCENTER);
									// 1: server removed
									processRequest(si, vcAddress, 1);	   

								} catch (RemoteException ex) {
									Logger.println(ex);					
								} catch (MalformedURLException ex) {
									Logger.println(ex);
								}
							}
						}.start();
					}
				}
			}
		} else if (serverType == VmServerType.ESXI_HOST) {

			// Any host with this address is removed, whether it is standalone or under a vCenter.
			List<DbVMwareESXiHost> esxiHosts = dbVMwareESXiHostService.getAllHostList();

			for (DbVMwareESXiHost host : esxiHosts) {
				if (host.getAddress().equalsIgnoreCase(serverAddress)) {
					SystemEvent2 serverRemoved = new SystemEvent2(EventType.VMSERVER_REMOVE, host.getId(), SystemEvent2.EventTarget.VMSERVER);
					serverRemoved.setArgument(host.getFormatName(true));

					// Remove session id
					removeSessionId(serverAddress);

					// Remove Hosts
					if (host.getPowerSourceId() > 0) {
						devicesToRemove.add(host.getPowerSourceId());
						refreshDevice(host);
					}

					// Delete the server from DB.
					deleteServerRecord(host);

					if (writeEvent) {
						eventDispatcher.dispatch(serverRemoved);
					}
				}
			}		
		}
		
		// Refresh the devices that powered the removed servers.
		List<DbDevice> devices = new ArrayList<DbDevice>();
		// Ids that no longer resolve to a device are skipped, so only devices still registered are
		// refreshed.
		for (Long id : devicesToRemove) {
			DbDevice dbDev = dbDeviceService.getDeviceById(id);
			if (dbDev != null) {
				devices.add(dbDev);
			}
		}
		DeviceRegisterManager.getInstance().refreshDevices(devices);
	}
	
	/**
	 * A powerSourceId of 0 means no power source and does nothing. objectId is passed on as the
	 * load address.
	 */
	public void removeDeviceLoad(final long powerSourceId, LoadType type, String objectId) {
		// Find the device that we want to remove.
		if (powerSourceId != 0) {
			final DbDevice dbDeviceToRemove = dbDeviceService.getDeviceById(powerSourceId);
			removeDeviceLoadForDevice(powerSourceId, type, objectId, dbDeviceToRemove);
		}
	
	}
	
	/**
	 * Deletes the load stored for this address and type. Only when the device is an AGENT does it
	 * also ask CenterManager to clear the load on that device. A missing load or a zero power
	 * source id leaves everything unchanged.
	 */
	private void removeDeviceLoadForDevice(long powerSourceId, LoadType type, String address, final DbDevice dbDeviceToRemove) {
		if (powerSourceId != 0) {
			final DbDeviceLoad loadToRemove = dbDeviceLoadService.getVMwareLoadByAddressAndType(address, type);
			if (loadToRemove != null) {
				// Remove the load from DB.
				dbDeviceLoadService.delete(loadToRemove.getId());
				// Remove the load from actual system.
				if (dbDeviceToRemove != null && dbDeviceToRemove.getType() == DeviceType.AGENT) {
					CenterManager.getInstance().clearVMwareLoad(loadToRemove, dbDeviceToRemove);
				}
			}
		}
	}
	
	// Unlinks a host that is being removed from its power source, dropping its device load.
	private void refreshDevice(DbVMwareESXiHost host) {
		// An id that no longer resolves gives a null device, and disconnectServer then does
		// nothing.
		disconnectServer(host, dbDeviceService.getDeviceById(host.getPowerSourceId()));
	}
	
	/**
	 * Deletes by server type while holding the inventory lock, so a delete cannot interleave with
	 * a running sync. Any other type is ignored.
	 */
	private void deleteServerRecord(DbVMwareServer server) {
		synchronized(lock) {
			switch (server.getType()) {
				case VIRTUAL_CENTER:
					dbVMwareVCenterService.delete((DbVMwareVCenter) server);
					break;
				case ESXI_HOST:
					DbVMwareESXiHost host = (DbVMwareESXiHost) server;
					dbVMwareESXiHostService.delete(host);
					break;
				default:
					break;
			}			
		}
	}
	
	public ServiceInstance connect(String address, int port, String userName, String password, VMwareServerType serverType) throws RemoteException, MalformedURLException {
		URL url = null;
		ServiceInstance si = null;
		String urlString = "https://" + address;
		
		if (serverType == VMwareServerType.TYPE_vCENTER) {			
			urlString += ":" + port;
		}
		urlString += "/sdk";
		String sessionId = getSessionId(address);	// Get session id
		
		try {
			url = new URL(urlString);  
		} catch (MalformedURLException e) {
			Logger.println(4, "Connect fail\n" + e.getMessage());
		}
				
		// If we already have a session id, try it first.
		if (sessionId != null) {
			si = new ServiceInstance(url, sessionId, true);
			
			// A null current session means the cached id is no longer valid, so it is dropped and
			// a normal login follows.
			if (si.getSessionManager().getCurrentSession() != null) {
				return si;
			} else {
				removeSessionId(address);
			}
		}
		
		
		// A failed login surfaces to the caller as a RemoteException; the session id is cached
		// only after a successful login.
		si = new ServiceInstance(url, userName,	password, true);
		putSessionId(address, si.getServerConnection().getSessionStr());
		
		return si;
	}
	
	public void putSessionId(String address, String sessionId) {
		addressToName.put(address, sessionId);
	}
	
	public void removeSessionId(String address) {
		addressToName.remove(address);
	}
	// get session token by address
	public String getSessionId(String address) {
		return addressToName.get(address);
	}
	
	/**
	 * Replaces any existing queue for the address with a new, empty one.
	 */
	public LinkedList<Integer> createRequestQueue(String address) {
		LinkedList<Integer> queue = new LinkedList<Integer>();
		indexesByAddress.put(address, queue);
		return queue;
	}
	
	public void removeRequestQueue(String address) {
		indexesByAddress.remove(address);
	}
	
	/**
	 * Appends under enqueueLock, creating the queue on first use, and returns that queue so the
	 * caller drains the same list it added to.
	 */
	private LinkedList<Integer> enqueueRequest(String address, int requestType) {
		LinkedList<Integer> queue;
		
		synchronized(enqueueLock) {
			queue = indexesByAddress.get(address);
			if (queue == null) {
				queue = createRequestQueue(address);
			}
			queue.addLast(requestType);
		}
		
		return queue;
	}
	
	/**
	 * Queues the request for the address. If no drain is in progress, it then drains that queue on
	 * the calling thread inside processLock. A request queued while another thread is draining
	 * stays in its queue until a later call drains it.
	 */
	public void processRequest(ServiceInstance si, String address, int requestType) {
		
		LinkedList<Integer> queue = enqueueRequest(address, requestType);
		
		// We only need drain if no one is draining.
		if(!processing) {
			synchronized (processLock) {		
				processing = true;
				drainRequests(queue, si, address);
				processing = false;
			}
		}
	}
	
	/**
	 * Handles the request at the head of the queue, removes it, and repeats until the queue is
	 * empty. When no vCenter record exists for the address, alarms and the extension are removed
	 * and the queue is dropped instead. removeServer deletes the record before it queues request
	 * 1, so a removal request takes that branch.
	 */
	private void drainRequests(LinkedList<Integer> queue, ServiceInstance si, String address) {
		// Handle the first request, then the rest of the queue.
		// Request types: 0 = connection established, 1 = server removed.
		int reqType = queue.getFirst();
		boolean allRemoved = true;
		
		DbVMwareVCenter dbvc = dbVMwareVCenterService.getVCenterByAddress(address);
			if (dbvc != null) {
			// Request 0 creates the extension and the two alarms if they are missing.
			if(reqType == 0) {
				//Establish
				setupAlarms(si);
			}else if (reqType == 1) {
				//Removed
				// Check if the vCenter and all its hosts have no power source assigned.
				
				// The vCenter itself has no power source
				if(dbvc.getPowerSourceId() == 0) {
					// Alarms are removed only when neither the vCenter nor any of its hosts still
					// has a power source. For example, a vCenter with no source but one host fed
					// by device 5 keeps its alarms.
					for (DbVMwareESXiHost host : dbvc.getEsxiHosts()) {
						if (host.getPowerSourceId() != 0) {
							allRemoved = false;
						}
					}		
				}else {
					allRemoved = false;
				}

				if(allRemoved){
					removeAlarms(si);
				}
				
			}
			
			// The head is removed only after it has been handled, so the recursive call finds the
			// next request at the front.
			queue.removeFirst();
			// If not empty, continue to drain the rest requests.
			if (queue.size() != 0) {
				drainRequests(queue, si, address);
			}			
		} else {
			removeAlarms(si);
			removeRequestQueue(address);
			
		}
	}

	// Connects to a VMware ESXi host or vCenter, stores its inventory, and links the discovered
	// objects to each other.

	/**
	 * Connects to the VMware server given by the setting and stores its
	 * inventory.
	 * 
	 * @param key
	 *            Not used
	 * @param vmwareServerSetting
	 *            The VMware Server Setting
	 * @param belongGroupId
	 *            The belongGroupId
	 * @return The operation result
	 */
	private OperationResult addServer(boolean key,
			VMwareServerSetting vmwareServerSetting, Long belongGroupId) {

		// Starts as FAILED, so a connection error, or a type mismatch that reaches no earlier
		// return, ends as FAILED.
		OperationResult result = OperationResult.FAILED;

		// The same address with the same credentials counts as registered. The fetch methods also
		// return EXIST for a known address with different credentials.
		if (isServerRegistered(vmwareServerSetting)) {
			return OperationResult.EXIST;
		}

		ServiceInstance si = null;
		try {
			// The port is used only for vCenter; ESXi connections pass 0, and connect ignores it.
			si = connect(vmwareServerSetting.getAddress(),
					vmwareServerSetting.getServerType() == VMwareServerType.TYPE_vCENTER ? vmwareServerSetting.getPort().intValue() : 0,
					vmwareServerSetting.getAccount(),
					vmwareServerSetting.getPassword(),
					vmwareServerSetting.getServerType());

			Folder rootFolder = si.getRootFolder();
			// The API type reported by the server must match the type the user chose. A vCenter
			// added as ESXi, or the reverse, ends as FAILED.
			if (si.getAboutInfo().getApiType().equals("VirtualCenter")
					&& vmwareServerSetting.getServerType() == VMwareServerType.TYPE_vCENTER) {

				DbVMwareVCenter vCenter = fetchVCenter(si, vmwareServerSetting,
						belongGroupId);

				if (vCenter == null) {
					return OperationResult.EXIST;
				}
			} else {
				if (si.getAboutInfo().getApiType().equals("HostAgent") && vmwareServerSetting
						.getServerType() == VMwareServerType.TYPE_ESXi) {
					if (fetchHosts(rootFolder, vmwareServerSetting, belongGroupId) == null) {
						return OperationResult.EXIST;
					}
				} else {
					return OperationResult.FAILED;
				}
			}

			// aborted is read only after the fetch has finished, so an aborted add still leaves
			// its records stored.
			if (!aborted) {
				result = OperationResult.SUCCESS;
			} else {
				result = OperationResult.ABORT;
			}

		} catch (RemoteException e) {
			Logger.println(4, "Connect fail\n" + e.getMessage());
		} catch (MalformedURLException e) {
			Logger.println(4, "Connect fail\n" + e.getMessage());
		}

		return result;
	}

	// Links a newly added vCenter or ESXi host to the equipment load at its address, if there is one.
	private void registerServer(DbVMwareServer server) {
		linkServerToPowerSource(server);
	}

	 /**
	  * Creates the records for a newly added vCenter and its whole inventory, following the same
	  * steps as syncVCenter but without updating the names or settings of records that already
	  * exist. Returns null when a vCenter with the same address is already stored, and addServer
	  * reports that as EXIST.
	  */
	 private DbVMwareVCenter fetchVCenter(ServiceInstance si,
				VMwareServerSetting vmwareServerSetting, Long belongGroupId)
						throws InvalidProperty, RuntimeFault, RemoteException {
			synchronized (lock) {
				HashMap<ManagedEntity, DbVMwareCluster> clusterManagedEntityMap = new HashMap<ManagedEntity, DbVMwareCluster>();
				HashMap<ManagedEntity, DbVMwareESXiHost> hostManagedEntityMap = new HashMap<ManagedEntity, DbVMwareESXiHost>();
				HashMap<ManagedEntity, DbVMwareVApp> vAppManagedEntityMap = new HashMap<ManagedEntity, DbVMwareVApp>();
				HashMap<ManagedEntity, DbVMwareVirtualMachine> vmManagedEntityMap = new HashMap<ManagedEntity, DbVMwareVirtualMachine>();
				HashMap<ManagedEntity, DbVMwareStorage> storageManagedEntityMap = new HashMap<ManagedEntity, DbVMwareStorage>();
				Folder rootFolder = si.getRootFolder();
				List<DbVMwareVCenter> allVCenterList = dbVMwareVCenterService
						.getVCenterList();
				DbVMwareVCenter vCenter = findVCenterByAddress(allVCenterList, vmwareServerSetting.getAddress());

				if (vCenter != null) {
					return null;
				}

				// The stored name comes from the server's about info, not from the user's setting.
				vCenter = createVCenter(si.getAboutInfo().getName(), vmwareServerSetting.getPort().intValue(), vmwareServerSetting.getAddress(),
						vmwareServerSetting.getAccount(), vmwareServerSetting.getPassword());
				
				vCenter.setServerState(ServerState.CONNECTED);
				vCenter.setObjectId(rootFolder.getMOR().getVal());
				vCenter.setObjectType(rootFolder.getMOR().getType());
				vCenter.setBelongGroupId(belongGroupId);
				
				// When no stored vCenter has this record's id, a request queue is created for its
				// address. The record is also linked to an equipment load with the same address
				// before its first save, so the link is stored with it.
				DbVMwareVCenter dbVCenter = findVCenterById(allVCenterList, vCenter.getId());
				if (dbVCenter == null) {
					createRequestQueue(vCenter.getAddress());
					registerServer(vCenter);
				}

				DbVMwareVCenter rtnVCenter = dbVMwareVCenterService.save(vCenter);

				// These lists are read after the vCenter save, so only objects already stored
				// under the new id could match.
				Map<Long, List<DbVMwareStorage>> storageListMap = dbVMwareStorageService.getAllStorageListWithVCenterId();
				Map<Long, List<DbVMwareVirtualMachine>> vmListMap = dbVMwareVirtualMachineService.getAllVMListWithVCenterId();
				Map<Long, List<DbVMwareVApp>> vappListMap = dbVMwareVAppService.getAllVAppListWithVCenterId();
				Map<Long, List<DbVMwareCluster>> clusterListMap = dbVMwareClusterService.getAllClusterListWithVCenterId();
				Map<Long, List<DbVMwareESXiHost>> hostMap = dbVMwareESXiHostService.getHostMapWithVCenterId();

				InventoryNavigator rootNav = new InventoryNavigator(rootFolder);
				ManagedEntity[] dataCenters = rootNav
						.searchManagedEntities("Datacenter");
				
				for (int i = 0; i < dataCenters.length; i++) {
					Datacenter datacenter = (Datacenter) dataCenters[i];
					InventoryNavigator clusterNav = new InventoryNavigator(
							datacenter.getHostFolder());
					ManagedEntity[] clusters = clusterNav
							.searchManagedEntities("ClusterComputeResource");

					InventoryNavigator hostNav = new InventoryNavigator(
							datacenter.getHostFolder());
					ManagedEntity[] hosts = hostNav
							.searchManagedEntities("HostSystem");

					InventoryNavigator vappNav = new InventoryNavigator(
							datacenter.getHostFolder());
					ManagedEntity[] vapps = vappNav
							.searchManagedEntities("VirtualApp");

					InventoryNavigator vmNav = new InventoryNavigator(
							datacenter.getHostFolder());
					ManagedEntity[] vms = vmNav
							.searchManagedEntities("VirtualMachine");

					Datastore[] storages = datacenter.getDatastores();

					List<DbVMwareStorage> dbStorageList = storageListMap
							.get(rtnVCenter.getId());
					for (Datastore storage : storages) {
						DbVMwareStorage dbStorage = this
								.findStorageByObjectId(dbStorageList,
										rtnVCenter.getId(), storage.getMOR()
												.getVal());
						if (dbStorage == null) {
							dbStorage = this.createStorage(storage, rtnVCenter);
						}

						storageManagedEntityMap.put(storage, dbVMwareStorageService.save(dbStorage));
					}

					List<DbVMwareVirtualMachine> dbVMList = vmListMap.get(rtnVCenter.getId());
					
					for (ManagedEntity entity : vms) {
						VirtualMachine vm = (VirtualMachine) entity;

						if (vm.getParent() != null &&
								vm.getParent().getName() != null &&
								vm.getParent().getName().equals("vCLS")) {
							continue;
						}

						DbVMwareVirtualMachine dbVM = this.findVirtualMachineByObjectId(dbVMList, rtnVCenter.getId(), vm.getMOR().getVal());

						if (dbVM == null) {
							dbVM = this.createVirtualMachineInVCenter(vm, rtnVCenter);
						} else {
							// An existing VM only gets a fresh guest IP here; its name and object
							// data stay as stored.
							dbVM.setAddress(vm.getSummary().getGuest().getIpAddress());
						}
						
						updateVmState(vm, dbVM);
						vmManagedEntityMap.put(entity, dbVMwareVirtualMachineService.save(dbVM));
					}

					List<DbVMwareVApp> dbVappList = vappListMap.get(rtnVCenter.getId());
					for (ManagedEntity entity : vapps) {
						VirtualApp vapp = (VirtualApp) entity;
						DbVMwareVApp dbVApp = this.findVAppByObjectId(dbVappList, rtnVCenter.getId(), vapp.getMOR().getVal());

						if (dbVApp == null) {
							dbVApp = this.createVApp(vapp, rtnVCenter, null, null, null);
						}

						updateVAppState(vapp, dbVApp);
						vAppManagedEntityMap.put(entity, dbVMwareVAppService.save(dbVApp));
					}

					List<DbVMwareCluster> dbClusterList = clusterListMap.get(rtnVCenter.getId());
					for (ManagedEntity entity : clusters) {
						ClusterComputeResource cluster = (ClusterComputeResource) entity;
						DbVMwareCluster dbCluster = this.findClusterByObjectId(dbClusterList, rtnVCenter.getId(), cluster.getMOR().getVal());

						if (dbCluster == null) {
							dbCluster = this.createCluster(cluster, rtnVCenter, si);
						}

						clusterManagedEntityMap.put(entity, dbVMwareClusterService.save(dbCluster));
					}

					List<DbVMwareESXiHost> dbHostList = hostMap.get(rtnVCenter.getId());
					for (ManagedEntity entity : hosts) {
						HostSystem host = (HostSystem) entity;

						/* Find in vCenter Id list by Matching Mor.getVal() */
						DbVMwareESXiHost dbESXiHost = this.findEsxiHostByObjectId(dbHostList, rtnVCenter.getId(), host.getMOR().getVal());

						boolean firstOne = false;

						if (dbESXiHost == null) {
							/* Otherwise match by host name; a host owned by another vCenter is not taken over */
							dbESXiHost = this.findEsxiHostByAddressOrName(hostMap, host.getName());
							if (dbESXiHost != null) {
								// -1L marks a standalone host. A host under a different vCenter is
								// not adopted and gets a new record instead.
								if (!dbESXiHost.getVCenterId().equals(-1L) && !dbESXiHost.getVCenterId().equals(rtnVCenter.getId())) {
									dbESXiHost = null;
								}
							}
						}

						if (dbESXiHost == null) {
							firstOne = true;
							// A new host record takes the credentials entered for the vCenter.
							dbESXiHost = this.createEsxiHost(host.getName(), vmwareServerSetting.getAccount(), 
									vmwareServerSetting.getPassword(), host, rtnVCenter);
						} else {
							dbESXiHost.setName(host.getName());
							dbESXiHost.setAddress(host.getName());
							dbESXiHost.setObjectId(host.getMOR().getVal());
							dbESXiHost.setObjectType(host.getMOR().getType());
						}

						if (!firstOne) {
							// A host adopted from standalone drops its own VM records, because the
							// vCenter's VM records replace them.
							if (dbESXiHost.getVCenterId().longValue() == -1 && dbESXiHost.getVmVirtualMachines() != null) {
								for (DbVMwareVirtualMachine dbVM : dbESXiHost.getVmVirtualMachines()) {
									dbVMwareVirtualMachineService.delete(dbVM);
								}
							}

							rtnVCenter.getEsxiHosts().add(dbESXiHost);
						}

						updateEsxiHostState(host, dbESXiHost);
						dbESXiHost.setVCenter(rtnVCenter);
						dbESXiHost.setVCenterId(rtnVCenter.getId());
						hostManagedEntityMap.put(entity, dbVMwareESXiHostService.save(dbESXiHost));
					}
				}

				// Same link order as syncVCenter. All four maps hold saved records, so their ids
				// can be stored on each other.
				this.linkClusterToHosts(clusterManagedEntityMap, hostManagedEntityMap);
				this.linkVAppRelations(clusterManagedEntityMap, hostManagedEntityMap, vAppManagedEntityMap);
				this.linkVMRelations(hostManagedEntityMap, vAppManagedEntityMap, vmManagedEntityMap);
				this.linkStorageToHosts(storageManagedEntityMap, hostManagedEntityMap);

				// The new vCenter is untouched=false, as set by createVCenter, and that value is
				// copied to any existing storage loads.
				this.markStoragesUntouched(rtnVCenter);

				Logger.println("end fetchvCenter");
				return rtnVCenter;
			}
		}

		/**
		 * Rebuilds each storage's host id list from scratch: it is cleared, then every host whose
		 * own datastore list holds the same object id is added. For example, a datastore mounted
		 * on hosts h1 and h3 ends up with the ids of those two host records.
		 */
		private void linkStorageToHosts(HashMap<ManagedEntity, DbVMwareStorage> storageManagedEntityMap, HashMap<ManagedEntity, DbVMwareESXiHost> hostManagedEntityMap) throws InvalidProperty, RuntimeFault, RemoteException {
			for (Map.Entry<ManagedEntity, DbVMwareStorage> entry : storageManagedEntityMap.entrySet()) {
				DbVMwareStorage dbStorage = entry.getValue();
				dbStorage.clearEsxiHosts();

				Datastore storageEntity = (Datastore)entry.getKey();
				for (Map.Entry<ManagedEntity, DbVMwareESXiHost> hostEntry : hostManagedEntityMap.entrySet()) {
					ManagedEntity hostEntity = hostEntry.getKey();
					DbVMwareESXiHost dbHost = hostEntry.getValue();

					HostSystem host = (HostSystem) hostEntity;
					// host.getDatastores is a remote call made for every host once per storage, so
					// the cost grows with storages times hosts.
					Datastore[] storages = host.getDatastores();

					for (Datastore storage : storages) {
						if (storage.getMOR().getVal().equals(storageEntity.getMOR().getVal())) {
							dbStorage.addEsxiHostId(dbHost.getId());
							break;
						}
					}
				}
		
				dbVMwareStorageService.save(dbStorage);
			}
		}

		/**
		 * Resets every host to no cluster (-1), then assigns the id of each cluster whose member
		 * list holds the host, matched by object id or by name. The loop does not stop at the
		 * first match, so if two clusters list the host, the one visited last wins.
		 */
		private void linkClusterToHosts(HashMap<ManagedEntity, DbVMwareCluster> clusterManagedEntityMap, HashMap<ManagedEntity, DbVMwareESXiHost> hostManagedEntityMap) throws InvalidProperty, RuntimeFault, RemoteException {
			for (Map.Entry<ManagedEntity, DbVMwareESXiHost> entry : hostManagedEntityMap.entrySet()) {
				ManagedEntity entity = entry.getKey();
				DbVMwareESXiHost dbHost = entry.getValue();

				dbHost.setCluster(null);
				dbHost.setClusterId(-1L);

				HostSystem host = (HostSystem) entity;
				for (Map.Entry<ManagedEntity, DbVMwareCluster> clusterEntry : clusterManagedEntityMap.entrySet()) {
					ManagedEntity clusterEntity = clusterEntry.getKey();
					DbVMwareCluster dbCluster = clusterEntry.getValue();

					ClusterComputeResource cluster = (ClusterComputeResource) clusterEntity;
					HostSystem[] hosts = cluster.getHosts();
					for (HostSystem h : hosts) {
						if (host.getMOR().getVal().equals(h.getMOR().getVal()) || host.getName().equals(h.getName())) {
							dbHost.setClusterId(dbCluster.getId());
						}
					}
				}

				dbVMwareESXiHostService.save(dbHost);
			}
		}

		/**
		 * Clears the relations of every VM, then sets vApp ids from each vApp's VM list, then sets
		 * host ids only on VMs whose vApp id is still -1. All VMs are saved once at the end.
		 */
		private void linkVMRelations(HashMap<ManagedEntity, DbVMwareESXiHost> hostManagedEntityMap, HashMap<ManagedEntity, DbVMwareVApp> vAppManagedEntityMap, HashMap<ManagedEntity, DbVMwareVirtualMachine> vmManagedEntityMap) throws InvalidProperty, RuntimeFault, RemoteException {
			for (Map.Entry<ManagedEntity, DbVMwareVirtualMachine> entry : vmManagedEntityMap.entrySet()) {
				DbVMwareVirtualMachine dbVM = entry.getValue();
				dbVM.clearRelationship();
			}

			for (Map.Entry<ManagedEntity, DbVMwareVApp> entry : vAppManagedEntityMap.entrySet()) {
				ManagedEntity entity = entry.getKey();
				DbVMwareVApp dbVapp = entry.getValue();

				VirtualApp app = (VirtualApp) entity;
				if (app.getVMs() != null) {
					for (VirtualMachine vm : app.getVMs()) {
						for (Map.Entry<ManagedEntity, DbVMwareVirtualMachine> vmEntry : vmManagedEntityMap.entrySet()) {
							ManagedEntity vmEntity = vmEntry.getKey();
							DbVMwareVirtualMachine dbVm = vmEntry.getValue();
							VirtualMachine vmObj = (VirtualMachine) vmEntity;
							// Matched by object id value, and the inner loop stops at the first VM
							// record with that id.
							if (vm.getMOR().getVal().equals(vmObj.getMOR().getVal())) {
								dbVm.setVappId(dbVapp.getId());
								break;
							}
					}
				}
			}
		}

			// The host pass runs after the vApp pass, so it can see which VMs were just given a
			// vApp.
			for (Map.Entry<ManagedEntity, DbVMwareESXiHost> entry : hostManagedEntityMap.entrySet()) {
				ManagedEntity entity = entry.getKey();
				DbVMwareESXiHost dbHost = entry.getValue();

				HostSystem host = (HostSystem) entity;
				if (host.getVms() != null) {
					for (VirtualMachine vm : host.getVms()) {
						for (Map.Entry<ManagedEntity, DbVMwareVirtualMachine> vmEntry : vmManagedEntityMap.entrySet()) {
							ManagedEntity vmEntity = vmEntry.getKey();
							DbVMwareVirtualMachine dbVm = vmEntry.getValue();
							VirtualMachine vmObj = (VirtualMachine) vmEntity;
							if (vm.getMOR().getVal().equals(vmObj.getMOR().getVal())) {
								// A VM inside a vApp stays linked to the vApp only
								if (dbVm.getVappId().longValue() == -1L) {
									dbVm.setEsxiHostId(dbHost.getId());
									break;
								}
							}
						}
					}
				}
			}

			for (Map.Entry<ManagedEntity, DbVMwareVirtualMachine> entry : vmManagedEntityMap.entrySet()) {
				DbVMwareVirtualMachine dbVM = entry.getValue();
				dbVMwareVirtualMachineService.save(dbVM);
			}
		}

		/**
		 * Rebuilds vApp links in three passes after clearing them. Children of a vApp get that
		 * vApp's id as parent. vApps directly under a cluster's root pool get the cluster id.
		 * vApps directly under the root pool of a host outside any cluster get the host id. Every
		 * vApp is saved once at the end.
		 */
		private void linkVAppRelations(HashMap<ManagedEntity, DbVMwareCluster> clusterManagedEntityMap, HashMap<ManagedEntity, DbVMwareESXiHost> hostManagedEntityMap, HashMap<ManagedEntity, DbVMwareVApp> vAppManagedEntityMap) throws InvalidProperty, RuntimeFault, RemoteException {
			for (Map.Entry<ManagedEntity, DbVMwareVApp> entry : vAppManagedEntityMap.entrySet()) {
				DbVMwareVApp dbVapp = entry.getValue();
				dbVapp.clearRelationship();
			}

			for (Map.Entry<ManagedEntity, DbVMwareVApp> entry : vAppManagedEntityMap.entrySet()) {
				ManagedEntity entity = entry.getKey();
				DbVMwareVApp dbVapp = entry.getValue();

				VirtualApp app = (VirtualApp) entity;
				// Only direct child pools are checked, so a nested vApp is linked to its immediate
				// parent vApp, not to an ancestor.
				if (app.getResourcePools() != null) {
					for (ResourcePool pool : app.getResourcePools()) {
						for (Map.Entry<ManagedEntity, DbVMwareVApp> vappEntry : vAppManagedEntityMap.entrySet()) {
							ManagedEntity vappEntity = vappEntry.getKey();
							DbVMwareVApp childVapp = vappEntry.getValue();
							VirtualApp vappObj = (VirtualApp) vappEntity;

							if (pool.getMOR().getVal().equals(vappObj.getMOR().getVal())) {
								childVapp.setParentVappId(dbVapp.getId());
								break;
							}
						}
				}
			}
		}

			for (Map.Entry<ManagedEntity, DbVMwareCluster> entry : clusterManagedEntityMap.entrySet()) {
				ManagedEntity entity = entry.getKey();
				DbVMwareCluster dbCluster = entry.getValue();

				ClusterComputeResource app = (ClusterComputeResource) entity;
				// Only vApps directly under the cluster's root resource pool get a cluster id;
				// deeper ones keep only their parent vApp link.
				if (app.getResourcePool() != null && app.getResourcePool().getResourcePools() != null) {
					for (ResourcePool pool : app.getResourcePool().getResourcePools()) {
						for (Map.Entry<ManagedEntity, DbVMwareVApp> vappEntry : vAppManagedEntityMap.entrySet()) {
							ManagedEntity vappEntity = vappEntry.getKey();
							DbVMwareVApp childVapp = vappEntry.getValue();
							VirtualApp vappObj = (VirtualApp) vappEntity;
						if (pool.getMOR().getVal().equals(vappObj.getMOR().getVal())) {
							childVapp.setClusterId(dbCluster.getId());
							break;
						}
					}
				}
			}
		}

			for (Map.Entry<ManagedEntity, DbVMwareESXiHost> entry : hostManagedEntityMap.entrySet()) {
				ManagedEntity entity = entry.getKey();
				DbVMwareESXiHost dbHost = entry.getValue();

				HostSystem app = (HostSystem) entity;
				// Hosts inside a cluster are skipped, since their vApps hang off the cluster's
				// pool. For other hosts, the parent is cast to ComputeResource to reach its root
				// pool.
				if (!"ClusterComputeResource".equals(app.getParent().getMOR().getType())) {
					ComputeResource cr = (com.vmware.vim25.mo.ComputeResource)app.getParent();
					if (cr.getResourcePool() != null && cr.getResourcePool().getResourcePools() != null) {
						for (ResourcePool pool : cr.getResourcePool().getResourcePools()) {
							for (Map.Entry<ManagedEntity, DbVMwareVApp> vappEntry : vAppManagedEntityMap.entrySet()) {
								ManagedEntity vappEntity = vappEntry.getKey();
								DbVMwareVApp childVapp = vappEntry.getValue();
								VirtualApp vappObj = (VirtualApp) vappEntity;
								if (pool.getMOR().getVal().equals(vappObj.getMOR().getVal())) {
									childVapp.setEsxiHostId(dbHost.getId());
									break;
								}
							}
						}
					}
				}
			}

			for (Map.Entry<ManagedEntity, DbVMwareVApp> entry : vAppManagedEntityMap.entrySet()) {
				DbVMwareVApp dbVapp = entry.getValue();
				dbVMwareVAppService.save(dbVapp);
			}
		}

		/**
		 * Creates records for a newly added standalone host and its VMs. Returns null when a host
		 * with the same address is already stored. Returns an empty list when the server lists no
		 * HostSystem, which addServer still treats as success.
		 */
		private List<DbVMwareESXiHost> fetchHosts(Folder rootFolder,
				VMwareServerSetting vmwareServerSetting, Long belongGroupId)
						throws InvalidProperty, RuntimeFault, RemoteException {
			synchronized (lock) {
				List<DbVMwareESXiHost> dbESXiHostList = new ArrayList<DbVMwareESXiHost>();
				List<DbVMwareESXiHost> allHostList = dbVMwareESXiHostService.getAllHostList();
				DbVMwareESXiHost host = findEsxiHostByAddress(allHostList, vmwareServerSetting.getAddress());
				InventoryNavigator rootNav; 
				ManagedEntity[] hosts;
				
				if (host != null) {
					return null;
				}

				rootNav = new InventoryNavigator(rootFolder);
				hosts = rootNav.searchManagedEntities("HostSystem");

				if (hosts != null && hosts.length > 0) {
					// Only the first HostSystem is used, since a direct host connection holds a
					// single host.
					HostSystem hostObj = (HostSystem) hosts[0];

					// The address the user entered is stored as the address, while the name comes
					// from the inventory; no vCenter is attached.
					DbVMwareESXiHost dbESXiHost = this.createEsxiHost(vmwareServerSetting.getAddress(), vmwareServerSetting.getAccount(),
							vmwareServerSetting.getPassword(), hostObj, null);

					dbESXiHost.setBelongGroupId(belongGroupId);
					updateEsxiHostState(hostObj, dbESXiHost);
					// Linked to an equipment load with the same address before the save, so the
					// power source is stored with the new record.
					registerServer(dbESXiHost);
					DbVMwareESXiHost returnedEsxi = dbVMwareESXiHostService.save(dbESXiHost);

					dbESXiHostList.add(returnedEsxi);

					VirtualMachine[] vmList = hostObj.getVms();

					for (VirtualMachine vm : vmList) {
						// VM records are created from the returned host so they carry the saved
						// host's id.
						DbVMwareVirtualMachine dbVM = this.createVirtualMachineInHost(vm, returnedEsxi);
						updateVmState(vm, dbVM);
						dbVMwareVirtualMachineService.save(dbVM);
					}
				}

				return dbESXiHostList;
			}
		}

    /**
     * Maps the live connection state to the stored one. connected gives CONNECTED and clears
     * untouched; notResponding gives NORESPONSE and every other state gives DISCONNECT, and both
     * of those set untouched. The same flag is saved on the host's ESXIHOST load, but the host
     * record itself is left for the caller to save.
     */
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

    /**
     * poweredOn clears untouched, while poweredOff and suspended set it. Any other power state
     * leaves the record unchanged. Nothing is saved here.
     */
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

    /**
     * Copies the four vApp states one to one; any other state leaves the stored value as it was.
     */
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
        // For vCenter: an exact match of address, user name and password against stored vCenters.
        // For ESXi: a vCenter-managed host whose name equals the address counts as registered
        // whatever the credentials, as does a stored host with the same address and credentials.
        // All comparisons are case-sensitive.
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

    /**
     * Builds an unsaved record with untouched false; fetchVCenter then sets the state, object id
     * and group.
     */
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

    /**
     * Builds an unsaved host record. When a vCenter is given, the two are linked both ways, and
     * the host is added to the vCenter's host collection. The address argument is stored as given,
     * while the name always comes from the inventory.
     */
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


    /**
     * Reads the default DRS behaviour, the DRS, HA and vSAN enabled flags, and whether the vCenter
     * supports the vSAN shutdown wizard. Each of these is a remote read.
     */
    private DbVMwareCluster createCluster(ClusterComputeResource computeResource, DbVMwareVCenter dbVCenter, ServiceInstance serviceInstance) {

        DbVMwareCluster dbCluster = new DbVMwareCluster();
        dbCluster.setName(computeResource.getName());

        dbCluster.setDrsSetting(computeResource.getConfiguration().getDrsConfig().getDefaultVmBehavior().toString());
        dbCluster.setDrsEnable(computeResource.getConfiguration().getDrsConfig().getEnabled());
        dbCluster.setHaEnable(computeResource.getConfiguration().getDasConfig().getEnabled());
        dbCluster.setVsanSupported(VsanServiceInstance.isSupportVsanClusterShutdownAndRestartWizard(serviceInstance));
        dbCluster.setVsanEnable(((ClusterConfigInfoEx) computeResource.getConfigurationEx()).getVsanConfigInfo().getEnabled());

        dbCluster.setObjectId(computeResource.getMOR().getVal());
        dbCluster.setObjectType(computeResource.getMOR().getType());

        if (dbVCenter != null) {
            dbCluster.setvCenterId(dbVCenter.getId());
            dbCluster.setvCenter(dbVCenter);

            dbVCenter.getClusters().add(dbCluster);
        }

        return dbCluster;
    }

    /**
     * Builds an unsaved record, linked both ways to the vCenter when one is given.
     */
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

    /**
     * Links the vApp to at most one container, in the order parent vApp, host, cluster. Both
     * callers pass nulls and leave the links to linkVAppRelations.
     */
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

    /**
     * The record starts untouched until updateVmState sets the flag from the power state. It is
     * also added to the host's VM list.
     */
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

    /**
     * Unlike the host variant, no host or vApp is set here; linkVMRelations assigns those later.
     */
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

    /**
     * Schedules connectAllServers on the shared timer: first after 5 seconds, then every 30
     * seconds. The unlocked test returns quickly when the sync is already running, and the second
     * test under connectLock stops two callers from both scheduling.
     */
    public boolean startSync() {
        if (!running) {
            synchronized (connectLock) {
                if (running) {
                    return false;
                }
                // Any earlier task is cancelled first, so only one is ever scheduled.
                if (null != syncTask) {
                    syncTask.cancel();
                    syncTask = null;
                }

                syncTask = new TimerTask() {
                    public void run() {

                        // Checked on every run, so a tick that fires right after stopSync does
                        // nothing.
                        if (!running) {
                            return;
                        }

                        try {
                            connectAllServers();
                        } catch (Exception e) {
                            // Exceptions are logged here so they do not propagate into the timer.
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

    /**
     * Cancels the task and clears running under connectLock. Returns false if the sync was not
     * running.
     */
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

    /**
     * Sets a device outlet as the power source of a vCenter or host and keeps the matching device
     * load in step. Only RMC and AGENT devices are accepted; a missing device or any other type
     * dispatches a failure with NOT_EXIST and returns false. When notifyAgent is true, AGENT
     * devices are also told of the change through CenterManager.
     */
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

        // Reassignment path: the server already has a power source whose device still exists, so
        // its existing load is looked up by address and type.
        if (vmwareServer.hadSetPowerSource() && (oldPowerSourcedbDevice != null)) {

            //get by address and type
            List<DbDeviceLoad> list = dbDeviceLoadService.getDeviceLoadListByAddress(vmwareServer.getAddress());
            for (DbDeviceLoad _deviceLoad : list) {
                // The last load at this address whose type matches the server's type is the one
                // kept.
                if (_deviceLoad.getType() == LoadType.fromValue(vmwareServer.getType())) {
                    deviceLoad = _deviceLoad;
                }
            }

            // 无power的虚拟机记录，那么新增.
            if (deviceLoad == null) {
                //create new device
                deviceLoad = createServerLoad(vmwareServer, powerSourceId, outletId, dbDevice);

                // The new AGENT device is told about the server only when a new load was created
                // and notifyAgent is set.
                if (dbDevice.getType() == DeviceType.AGENT
                        && notifyAgent
                        ) {
                    CenterManager.getInstance().addVMwareServer(deviceLoad, dbDevice, vmwareServer);
                }
            } else {

                // The existing load is moved to the new device and outlet.
                deviceLoad.setDeviceId(powerSourceId);
                deviceLoad.setOutletId(outletId);
                deviceLoad = dbDeviceLoadService.save(deviceLoad);

                // If the device changed, the old AGENT device clears the load and the new AGENT
                // device is given the server. If it is the same device, the server is removed from
                // that AGENT device instead. refreshServerPowerSource, which passes the current
                // device and outlet, takes this same-device branch.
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
            // First-assignment path: loads already on the chosen outlet of the new device are
            // candidates for reuse.
            List<DbDeviceLoad> tmpList = dbDeviceLoadService.getDeviceLoadList(dbDevice.getId());
            for (DbDeviceLoad tmp : tmpList) {
                if (tmp.getOutletId() == outletId) {
                    list.add(tmp);
                }
            }

            if (list.isEmpty()) {
                deviceLoad = createServerLoad(vmwareServer, powerSourceId, outletId, dbDevice);
            } else {

                // find usable load.
                boolean done = false;

                for (DbDeviceLoad _deviceLoad : list) {
                    // Every load on the outlet that is not available is rewritten for this server.
                    // The loop does not stop, so the last one rewritten becomes deviceLoad.
                    // Available loads are left alone, and a new load is created if none was
                    // reused.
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

                // The whole outlet list is saved, including loads that were not changed.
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

        // The server record is updated in memory only. Unlike the storage variant, it is not saved
        // here.
        vmwareServer.setPowerSource(powerSourceId, outletId);


        // The device is read again to format the power source name for the success event.
        DbDevice dev = dbDeviceService.getDeviceById(powerSourceId);

        List<String> list = new ArrayList<>();
        list.add(vmwareServer.getFormatName(true));//server index name
        list.add(String.valueOf(outletId));//outlet id
        list.add(dev.getFormatName(true));
        eventDispatcher.dispatch(new SystemEvent2(EventType.VMSERVER_POWER_SOURCE_CONNECT, vmwareServer.getId(), SystemEvent2.EventTarget.VMSERVER, list));

        return true;
    }

    /**
     * Storage counterpart of connectServerPowerSource. Loads are addressed by getStorageKey and
     * typed STORAGE, the untouched flag comes from the storage's vCenter, and the storage record
     * is saved at the end.
     */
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

                // Same device-change handling as for servers: when the device differs, clear the
                // load on the old AGENT and add the storage on the new one. Otherwise remove it
                // from the current AGENT when notifyAgent is set.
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

                        // The untouched flag and warning level follow the vCenter that owns the
                        // storage.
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

    /**
     * Re-applies the current device and outlet with notification on. Because the device is
     * unchanged, connectServerPowerSource takes its same-device branch.
     */
    public void refreshServerPowerSource(DbVMwareServer vmwareServer) {

        connectServerPowerSource(vmwareServer, vmwareServer.getPowerSourceId(), vmwareServer.getPowerSourceOutletId(), true);
    }

	/**
	 * Disconnect the server's power source, but still existed in PPBE inventory
	 * @param server
	 */
	private void disconnectServer(
			DbVMwareServer server, DbDevice device) {

		// Does nothing when the device is null. The event parameters and the load removal both
		// read the power source, so removePowerSource must stay after them. The same disconnect
		// event goes to the event filter and then to the dispatcher.
		if (device != null) {
			// publish event
			i18nMessagesEssential i18nMsg = i18nMessagesEssential.createMessages();
			List<String> eventMessageParams = new ArrayList<String>();
			eventMessageParams.add(server.getFormatName(true));
			eventMessageParams.add(String.valueOf(server.getPowerSourceOutletId()));
			eventMessageParams.add(device.getFormatName(true));
			SystemEvent2 event =
					new SystemEvent2(EventType.VMSERVER_POWER_SOURCE_DISCONNECT, server.getId(),
							SystemEvent2.EventTarget.VMSERVER, eventMessageParams);
			CenterContext.getInstance().getEventFilter().publish(i18nMsg, null, event, null);

			// remove the device load
			this.removeDeviceLoadForDevice(server.getPowerSourceId(),
					LoadType.fromValue(server.getType()),
					server.getAddress(),
					device);
			server.removePowerSource();
			// Custom action settings are switched off along with the power source. The server is
			// not saved here.
			server.setUseCustomActionSettings(false);
			eventDispatcher.dispatch(new SystemEvent2(EventType.VMSERVER_POWER_SOURCE_DISCONNECT, server.getId(),
					SystemEvent2.EventTarget.VMSERVER, eventMessageParams));
		}
	}

	public void detachStorage(DbVMwareStorage storage) {
		// first find again the device in the PPBE device list
		// even the powerSourceId,outletId still existed in the centralized table,
		// it doesn't means one device really existed in PPBE device list now...
		final DbDevice device = dbDeviceService.getDeviceById(storage.getPowerSourceId());
		if (device != null) {
			disconnectStorage(storage, device);
		}
	}

	private void disconnectStorage(
			DbVMwareStorage storage, DbDevice device) {

		// Unlike disconnectServer, this accepts a null device and uses an empty device name. The
		// load key comes from the singleton's getStorageKey and is read before removePowerSource.
		i18nMessagesEssential i18nMsg = i18nMessagesEssential.createMessages();

		String deviceFormatName = "";
		if (device != null)
			deviceFormatName = device.getFormatName(true);

		List<String> eventMessageParams = new ArrayList<String>();
		eventMessageParams.add(storage.getFormatName(true));
		eventMessageParams.add(String.valueOf(storage.getPowerSourceOutletId()));
		eventMessageParams.add(deviceFormatName);
		SystemEvent2 event =
				new SystemEvent2(EventType.VMSERVER_POWER_SOURCE_DISCONNECT, storage.getId(),
						SystemEvent2.EventTarget.VMSERVER, eventMessageParams);
		CenterContext.getInstance().getEventFilter().publish(i18nMsg, null, event, null);

		// remove the device load
		this.removeDeviceLoadForDevice(storage.getPowerSourceId(),
				LoadType.STORAGE,
				getInstance().getStorageKey(storage),
				device);
		storage.removePowerSource();
		storage.setUseCustomActionSettings(false);
		eventDispatcher.dispatch(new SystemEvent2(EventType.VMSERVER_POWER_SOURCE_DISCONNECT, storage.getId(),
				SystemEvent2.EventTarget.VMSERVER, eventMessageParams));
	}

	private DbDeviceLoad createServerLoad(DbVMwareServer vmserver,
			long deviceId, int lid,
			DbDevice device) {
		// The load type follows the server type through LoadType.fromValue. The new load is
		// available, attached to the device outlet, and marked UNTOUCHED or NORMAL to match the
		// server. The device parameter is not read.
		LoadType loadType = LoadType.fromValue(vmserver.getType());
		DbDeviceLoad load = new DbDeviceLoad();
		load.setAddress(vmserver.getAddress());
		load.setContact("");
		load.setLocation("");
		load.setName(vmserver.getName());
		load.setType(loadType);
		load.setAvailable(true);
		load.setUid("");
		load.setDeviceId(deviceId);
		load.setOutletId(lid);
		load.setUntouched(vmserver.isUntouched());
		load.setWarningLevel(vmserver.isUntouched() ? WarningLevel.UNTOUCHED :
			WarningLevel.NORMAL);
		return dbDeviceLoadService.save(load);
	}

    private DbDeviceLoad createStorageLoad(DbVMwareStorage vmstorage,
    		long deviceId, int lid,
    		DbDevice device) {
    	// The untouched flag and warning level are set only when the storage's vCenter is found;
    	// otherwise the load keeps its defaults.
    	final LoadType loadType = LoadType.fromValue(VmNodeType.STORAGE);
    	final DbDeviceLoad load = new DbDeviceLoad();
    	load.setAddress(getStorageKey(vmstorage));
    	load.setContact("");
    	load.setLocation("");
    	load.setName(vmstorage.getName());
    	load.setType(loadType);
    	load.setAvailable(true);
    	load.setUid("");
    	load.setDeviceId(deviceId);
    	load.setOutletId(lid);
		DbVMwareVCenter vCenter = dbVMwareVCenterService.getVCenterById(vmstorage.getvCenterId());
		if (vCenter != null) {
   	 		load.setUntouched(vCenter.isUntouched());
    		load.setWarningLevel(vCenter.isUntouched() ? WarningLevel.UNTOUCHED :
    			WarningLevel.NORMAL);
		}
		return dbDeviceLoadService.save(load);
    }

    /**
     * Try to match the server to be one of load of one device
     * @param server
     */
    public void linkServerToPowerSource(DbVMwareServer server) {
        // Does nothing if the server already has a power source. Otherwise it looks through every
        // device's loads for an available EQUIPMENT load whose address exactly equals the
        // server's. A match on an AGENT or RMC device ends the search; a match on another device
        // type is kept but the search goes on, so a later match replaces it. The matched load is
        // renamed and retyped. The server changes only in memory, so the caller must save it.
        if (!server.hadSetPowerSource()) {
        	long deviceId;
        	int outletId;
        	DbDevice matchedDevice = null;
        	DbDeviceLoad matchedLoad = null;
        	boolean breakForAgentOrRmc = false;
        	boolean isMatched = false;
        	final Map<Long, DbDevice> deviceMap = dbDeviceService.getDeviceMapWithoutPropertyAndState();
           Iterator<Entry<Long, DbDevice>> it = deviceMap.entrySet().iterator();
            while (it.hasNext()) {
            	Map.Entry<Long,DbDevice> pair = it.next();
            	DbDevice d1 = pair.getValue(); // without device load and state
            	final List<DbDeviceLoad> deviceLoadList = dbDeviceLoadService.getDeviceLoadList(d1.getId());
	            // Within one device, the first matching load is taken.
	            for (DbDeviceLoad load: deviceLoadList) {
	                if (load.isAvailable() && load.getType() == LoadType.EQUIPMENT) {
	                    // match the address
	                    if (load.getAddress() != null) {
	                        if (load.getAddress().equals(server.getAddress())) {
	                        	if (d1.getType() == DeviceType.AGENT ||
	                        			d1.getType() == DeviceType.RMC) {
	                        		breakForAgentOrRmc = true;
	                        	}
		                        isMatched = true;
		                        matchedDevice = d1;
		                        matchedLoad = load;
		                        break;
	                        }
	                    }
	                }
	            } // for load
	            if (breakForAgentOrRmc) {
	            	break;
	            }
            } // while
            if (isMatched) {
	            deviceId = matchedDevice.getId();
	            outletId = matchedLoad.getOutletId();
	            server.setPowerSource(deviceId, outletId);
	            matchedLoad.setName(server.getName());
	            matchedLoad.setType(LoadType.fromValue(server.getType()));
	            dbDeviceLoadService.save(matchedLoad);
            }
        } // !server.hadSetPowerSource()
    }

    /**
     * If load is a vm server load, link the server to it and copy the server's name and type to the load
     * @param load
     */
    public void syncLoadWithServer(DbDeviceLoad load) {
        // For an available EQUIPMENT load, a vCenter with the load's address takes precedence over
        // a host with that address. Both the server and the load change only in memory.
        if (load != null && load.getAddress() != null &&
                load.getType() == LoadType.EQUIPMENT && load.isAvailable()) {
            // find host whether in VCenter or ESXi first
        	DbVMwareServer vmServer = dbVMwareVCenterService.getVCenterByAddress(load.getAddress());
        	if (vmServer == null) {
        		vmServer = dbVMwareESXiHostService.getESXiHostByAddress(load.getAddress());
        	}
            if (vmServer != null) {
                vmServer.setPowerSource(load.getDeviceId(), load.getOutletId());
                load.setName(vmServer.getName());
                load.setType(LoadType.fromValue(vmServer.getType()));
            }
        }
    }

    /**
     *
     * @param deviceAddress
     * @return return the max minutes
     */
    public int getMaxVMShutdownMinutes(String deviceAddress) {
    	// Takes the longest custom shutdown duration among storages and hosts whose power device
    	// has the given address, and rounds its seconds up to whole minutes. For example, 125
    	// seconds gives 125 / 60 = 2 with remainder 5, so 3 minutes, while 120 seconds gives 2.
    	// Objects without custom action settings contribute nothing.
    	final int minInSec = 60;
    	final List<DbVMwareStorage> vmStorageList = dbVMwareStorageService.getAllStorageList();
    	final List<DbVMwareESXiHost> vmHostList = dbVMwareESXiHostService.getAllHostList();
    	List<DbVMwareAction> actionList = null;
    	DbVMwareShutdownSetting shutdownSetting = null;
    	DbDevice device = null;
    	int maxSec = 0, durationSec = 0;
    	boolean useCustomActionSetting = false;
    	// storage's duration
    	for (DbVMwareStorage vmStorage : vmStorageList) {
    		// Storages are skipped before the device lookup. The host loop below checks the flag
    		// only after reading actions and settings, which gives the same result.
    		useCustomActionSetting = vmStorage.isUseCustomActionSettings();
    		if (!useCustomActionSetting) {
    			continue;
    		}
    		// check device address to get the target storages
    		device = dbDeviceService.getDeviceById(vmStorage.getPowerSourceId());
    		if (device != null && device.getAddress().equals(deviceAddress)) {
				actionList = dbVMwareActionsService.getActionsByVMwareDeviceTypeAndId(VMwareDeviceType.STORAGE, vmStorage.getId());
	    		shutdownSetting = vmStorage.getVmShutdownSetting();
	    		durationSec = computeShutdownDuration(actionList, shutdownSetting);
	    		if (durationSec > maxSec) {
	    			maxSec = durationSec;
	    		}
    		}
    	}
    	// ESXi host's duration
    	for (DbVMwareESXiHost vmHost : vmHostList) {
    		// check device address to get the target hosts
    		device = dbDeviceService.getDeviceById(vmHost.getPowerSourceId());
    		if (device != null && device.getAddress().equals(deviceAddress)) {
            	useCustomActionSetting = vmHost.isUseCustomActionSettings();
            	actionList = dbVMwareActionsService.getActionsByVMwareDeviceTypeAndId(VMwareDeviceType.ESXI_HOST, vmHost.getId());
            	shutdownSetting = vmHost.getVmShutdownSetting();
        		if (!useCustomActionSetting) {
        			continue;
        		}
	    		durationSec = computeShutdownDuration(actionList, shutdownSetting);
	    		if (durationSec > maxSec) {
	    			maxSec = durationSec;
	    		}
    		}
    	}
    	int minutes = 0;
    	if (maxSec % minInSec > 0) {
    		minutes = (maxSec / minInSec) + 1;
    	} else {
    		minutes = maxSec / minInSec;
    	}
    	maxSec = minutes;
    	return maxSec;
    }

	/**
	 * Compute the VM shutdown duration
	 * @param actionList
	 * @param shutdownSetting
	 * @return
	 */
	public int computeShutdownDuration(List<DbVMwareAction> actionList,
			DbVMwareShutdownSetting shutdownSetting) {
		// For each action whose shutdown is invoked, sums the enabled, positive phase durations of
		// the single shared setting: vMotion, vApp, VM and host. The sum does not depend on which
		// action it is, so the result equals that sum when any action is invoked, and 0 when none
		// is or either argument is null. For example, vMotion 30 s and VM 120 s enabled, vApp
		// disabled and host 0 gives 150.
		int durationSec = 0;
    	int maxSec = 0;
    	DbVMwareShutdown shutdownSetting2 = null;
    	final DbVMwareShutdownSetting shutdownSetting3 = shutdownSetting;
    	if (actionList != null &&
    			shutdownSetting3 != null) {
    		for (DbVMwareAction action : actionList) {
    			durationSec = 0;
    			shutdownSetting2 = action.getShutdown();
    			if (shutdownSetting2 == null) {
    				continue;
    			}
    			if (shutdownSetting2.isInvoke()) {
    				// sum the setting enable duration
    				if (shutdownSetting3.isVMotionEnable() &&
    						shutdownSetting3.getvMotionDuration().intValue() > 0) {
    					durationSec += shutdownSetting3.getvMotionDuration().intValue();
    				}
    				if (shutdownSetting3.isShutdownVappEnable() &&
    						shutdownSetting3.getShutdownVappDuration().intValue() > 0) {
    					durationSec += shutdownSetting3.getShutdownVappDuration().intValue();
    				}
    				if (shutdownSetting3.isShutdownVmEnable() &&
    						shutdownSetting3.getShutdownVmDuration().intValue() > 0) {
    					durationSec += shutdownSetting3.getShutdownVmDuration().intValue();
    				}
    				if (shutdownSetting3.isShutdownHostEnable() &&
    						shutdownSetting3.getShutdownHostDuration().intValue() > 0) {
    					durationSec += shutdownSetting3.getShutdownHostDuration().intValue();
    				}
    				// get the max duration
    				if (durationSec > maxSec) {
    					maxSec = durationSec;
    				}
    			}
    		}
    	}
		return maxSec;
	}

    /**
     * Get the max VM shutdown delay, in minutes, of the ESXi hosts powered by the device at the given address
     * @return
     */
		public int getMaxVMShutdownDelayMinutes(String deviceAddress) {
    	// Same selection and rounding as getMaxVMShutdownMinutes, but over the delays of invoked
    	// actions; 61 seconds of delay become 2 minutes.
    	final int minInSec = 60;
    	final List<DbVMwareStorage> vmStorageList = dbVMwareStorageService.getAllStorageList();
    	final List<DbVMwareESXiHost> vmHostList = dbVMwareESXiHostService.getAllHostList();
    	List<DbVMwareAction> actionList = null;
    	DbVMwareShutdownSetting shutdownSetting = null;
    	DbDevice device = null;
    	int maxDelaySec = 0, delaySec = 0;
    	boolean useCustomActionSetting = false;
    	for (DbVMwareStorage vmStorage : vmStorageList) {
    		useCustomActionSetting = vmStorage.isUseCustomActionSettings();
    		if (!useCustomActionSetting) {
    			continue;
    		}
    		// check device address to get the target storages
    		device = dbDeviceService.getDeviceById(vmStorage.getPowerSourceId());
    		if (device != null && device.getAddress().equals(deviceAddress)) {
				actionList = dbVMwareActionsService.getActionsByVMwareDeviceTypeAndId(VMwareDeviceType.STORAGE, vmStorage.getId());
	    		shutdownSetting = vmStorage.getVmShutdownSetting();
	    		delaySec = computeShutdownDelay(actionList, shutdownSetting);
	    		if (delaySec > maxDelaySec) {
	    			maxDelaySec = delaySec;
	    		}
    		}
    	}

    	for (DbVMwareESXiHost vmHost : vmHostList) {
    		// check device address to get the target hosts
    		device = dbDeviceService.getDeviceById(vmHost.getPowerSourceId());
    		if (device != null && device.getAddress().equals(deviceAddress)) {
            	useCustomActionSetting = vmHost.isUseCustomActionSettings();
            	actionList = dbVMwareActionsService.getActionsByVMwareDeviceTypeAndId(VMwareDeviceType.ESXI_HOST, vmHost.getId());
            	shutdownSetting = vmHost.getVmShutdownSetting();
        		if (!useCustomActionSetting) {
        			continue;
        		}
	    		delaySec = computeShutdownDelay(actionList, shutdownSetting);
	    		if (delaySec > maxDelaySec) {
	    			maxDelaySec = delaySec;
	    		}
    		}
    	}
    	int minutes = 0;
    	if (maxDelaySec % minInSec > 0) {
    		minutes = (maxDelaySec / minInSec) + 1;
    	} else {
    		minutes = maxDelaySec / minInSec;
    	}
    	maxDelaySec = minutes;
    	return maxDelaySec;
    }

	/**
	 * Compute the VM shutdown delay
	 * @param actionList
	 * @param shutdownSetting
	 * @return
	 */
	public int computeShutdownDelay(List<DbVMwareAction> actionList,
			DbVMwareShutdownSetting shutdownSetting) {
    	// Returns the largest delay among actions whose shutdown is invoked. A null setting
    	// returns 0 before the list is read; otherwise the setting is not used. For delays 10, 45
    	// and 30 where only the first two are invoked, the result is 45.
    	int delaySec = 0;
    	int maxDelaySec = 0;
    	DbVMwareShutdown shutdownSetting2 = null;
    	final DbVMwareShutdownSetting shutdownSetting3 = shutdownSetting;
		if (shutdownSetting3 == null) {
			return maxDelaySec;
		}
		for (DbVMwareAction action : actionList) {
			delaySec = 0;
			shutdownSetting2 = action.getShutdown();
			if (shutdownSetting2 == null) {
				continue;
			}
			if (shutdownSetting2.isInvoke()) {
				delaySec = shutdownSetting2.getDelay().intValue();
				if (delaySec > maxDelaySec) {
					maxDelaySec = delaySec;
				}
			}
		}
		return maxDelaySec;
	}

	/**
	 * Get the devices that are the power source of any storage or ESXi host
	 * @return
	 */
	public List<DbDevice> getPowerSourceDevices() {
		// Adds each device once if any storage or host names it as its power source. The contains
		// check keeps a device that feeds both kinds from appearing twice. The order follows the
		// device map.
		List<DbDevice> deviceList = new ArrayList<>();
		Map<Long, DbDevice> deviceMap = dbDeviceService.getDeviceMapWithoutPropertyAndState();
    	List<DbVMwareStorage> vmStorageList = dbVMwareStorageService.getAllStorageList();
    	List<DbVMwareESXiHost> vmHostList = dbVMwareESXiHostService.getAllHostList();
        Iterator<Entry<Long, DbDevice>> it = deviceMap.entrySet().iterator();
        while (it.hasNext()) {
        	final Map.Entry<Long, DbDevice> pair = it.next();
        	final DbDevice item = pair.getValue();
        	final long powerSourceId = item.getId();
        	// storage under single device
        	for (DbVMwareStorage vmStorage : vmStorageList) {
        		if (vmStorage.getPowerSourceId().longValue() == powerSourceId) {
        			if (!deviceList.contains(item)) {
        				deviceList.add(item);
        			}
        			break;
        		}
        	}
        	// ESXi Host under single device
        	for (DbVMwareESXiHost vmHost : vmHostList) {
        		if (vmHost.getPowerSourceId().longValue() == powerSourceId) {
        			if (!deviceList.contains(item)) {
        				deviceList.add(item);
        			}
        			break;
        		}
        	}
        }
		return deviceList;
	}

    /**
     * Set PPB communication and critical events and register extension
     *
     * @param si ServiceInstance
     */
    private void setupAlarms(ServiceInstance si) {
        // Registers the extension if its key is not found, then creates whichever of the two
        // alarms is missing on the root folder. Each step catches and logs its own faults, so a
        // failure to register the extension or to list alarms does not stop alarm creation. If
        // listing fails, both flags stay true, creation is attempted anyway, and any DuplicateName
        // is logged.
        final ExtensionManager extnManager = si.getExtensionManager();
        try {
            if (extnManager.findExtension(VMWARE_POWERPANELEXTENSION_KEY) == null) {
                extnManager.registerExtension(buildPowerPanelExtension(si));
            }
        } catch (RuntimeFault e) {
            Logger.println(e);
        } catch (RemoteException e) {
            Logger.println(e);
        }

        final AlarmManager alarmManager = si.getAlarmManager();

        // The OR expression makes the alarm fire on any one of its three event expressions.
        final OrAlarmExpression comExpr = new OrAlarmExpression();
        comExpr.setExpression(buildCommunicationAlarmExpressions());
        boolean needCreateCommunicationEvent = true;
        boolean needCreateCriticalEvent = true;

        try {
	        for(Alarm alarm : alarmManager.getAlarm(si.getRootFolder())) {
	        	if (alarm.getAlarmInfo().getName().equals(ALARM_PPB_UPS_COMMUNICATIONEVENT_NAME))
	        		needCreateCommunicationEvent = false;
	        	if (alarm.getAlarmInfo().getName().equals(ALARM_PPB_UPS_CRITICALEVENT_NAME))
	        		needCreateCriticalEvent = false;
	        }
		} catch (RuntimeFault e) {
	        Logger.println(e);
		} catch (RemoteException e) {
	        Logger.println(e);
		}

        final AlarmSetting comSetting = new AlarmSetting();
        comSetting.setReportingFrequency(0);
        comSetting.setToleranceRange(0);

        if (needCreateCommunicationEvent) {
            final AlarmSpec comAlarmSpec = new AlarmSpec();
            comAlarmSpec.setAction(null);
            comAlarmSpec.setExpression(comExpr);
            comAlarmSpec.setName(ALARM_PPB_UPS_COMMUNICATIONEVENT_NAME);
            comAlarmSpec.setDescription("Alarm is triggered when PowerPanel Business lost communication with UPS.");
            comAlarmSpec.setEnabled(true);
            comAlarmSpec.setSetting(comSetting);

            try {
				alarmManager.createAlarm(si.getRootFolder(), comAlarmSpec);
			} catch (InvalidName e) {
				Logger.println(e);
			} catch (DuplicateName e) {
				Logger.println(e);
			} catch (RuntimeFault e) {
				Logger.println(e);
			} catch (RemoteException e) {
				Logger.println(e);
			}
        }

   	 	if (needCreateCriticalEvent) {
	        final OrAlarmExpression powerExpr = new OrAlarmExpression();
	        powerExpr.setExpression(buildCriticalAlarmExpressions());
	
	   	 	final AlarmSpec critAlarmSpec = new AlarmSpec();
	   	 	critAlarmSpec.setAction(null);
	   	 	critAlarmSpec.setExpression(powerExpr);
	   	 	critAlarmSpec.setName(ALARM_PPB_UPS_CRITICALEVENT_NAME);
	   	 	critAlarmSpec.setDescription("Alarm is triggered when a critical UPS event occurs.");
	   	 	critAlarmSpec.setEnabled(true);
	   	 	critAlarmSpec.setSetting(comSetting);

	   	 	try {
				alarmManager.createAlarm(si.getRootFolder(), critAlarmSpec);
			} catch (InvalidName e) {
				Logger.println(e);
			} catch (DuplicateName e) {
				Logger.println(e);
			} catch (RuntimeFault e) {
				Logger.println(e);
			} catch (RemoteException e) {
				Logger.println(e);
			}
        }
    }

    /**
     * Remove PPB communication and critical events and unregister extension
     *
     * @param si ServiceInstance
     */
    private void removeAlarms(ServiceInstance si) {
    	// Removes both alarms by name, then unregisters the extension. A single try block covers
    	// all steps, so a fault while removing an alarm skips the remaining alarms and the
    	// extension.
    	final AlarmManager alarmManager = si.getAlarmManager();
        final ExtensionManager extnManager = si.getExtensionManager();

        try {
	        for(Alarm alarm : alarmManager.getAlarm(si.getRootFolder())) {
	        	if (alarm.getAlarmInfo().getName().equals(ALARM_PPB_UPS_COMMUNICATIONEVENT_NAME) ||
	        			alarm.getAlarmInfo().getName().equals(ALARM_PPB_UPS_CRITICALEVENT_NAME))
	        		alarm.removeAlarm();
	        }

            if (extnManager.findExtension(VMWARE_POWERPANELEXTENSION_KEY) != null) {
            	extnManager.unregisterExtension(VMWARE_POWERPANELEXTENSION_KEY);
            }
		} catch (NotFound e) {
	        Logger.println(e);
		} catch (RuntimeFault e) {
	        Logger.println(e);
		} catch (RemoteException e) {
	        Logger.println(e);
		}
    }

    /**
     * Build PowerPanel Extension
     *
     * @param si ServiceInstance
     * @return Extension object
     */
    private Extension buildPowerPanelExtension(ServiceInstance si) {
        // Builds the extension that setupAlarms registers: its key, version, company, a heartbeat
        // of now, six event type ids, and per-locale resources. The event ids must equal the ids
        // used in the alarm expressions and the key prefixes in buildEventResourceData, because
        // these parts are joined only by that text.
        final Extension extn = new Extension();
        Description description = new Description();

        description.setLabel(VMWARE_POWERPANELEXTENSION_KEY);
        description.setSummary("Extension with PPB events.");

        // build event info list
        List<ExtensionEventTypeInfo> eventList = new ArrayList<ExtensionEventTypeInfo>();

        ExtensionEventTypeInfo evtInfo = new ExtensionEventTypeInfo();
        evtInfo.setEventID("Communication lost with UPS in battery mode");
        eventList.add(evtInfo);

        ExtensionEventTypeInfo evtInfo2 = new ExtensionEventTypeInfo();
        evtInfo2.setEventID("Communication lost with UPS");
        eventList.add(evtInfo2);

        ExtensionEventTypeInfo evtInfo5 = new ExtensionEventTypeInfo();
        evtInfo5.setEventID("Communication established");
        eventList.add(evtInfo5);

        ExtensionEventTypeInfo evtInfo4 = new ExtensionEventTypeInfo();
        evtInfo4.setEventID("UPS Low Battery/Remaining Runtime exhausted");
        eventList.add(evtInfo4);

        ExtensionEventTypeInfo evtInfo3 = new ExtensionEventTypeInfo();
        evtInfo3.setEventID("UPS Utility power fail");
        eventList.add(evtInfo3);

        ExtensionEventTypeInfo evtInfo6 = new ExtensionEventTypeInfo();
        evtInfo6.setEventID("UPS Power restored");
        eventList.add(evtInfo6);

        ExtensionResourceInfo[] resInfos = buildExtensionResourceInfos(si);
        extn.setDescription(description);
        extn.setKey(VMWARE_POWERPANELEXTENSION_KEY);
        extn.setVersion(PPB_EXTENSION_VERSION);
        extn.setLastHeartbeatTime(Calendar.getInstance());
        extn.setCompany(PPB_COMPANY);

        extn.setEventList(eventList.toArray(new ExtensionEventTypeInfo[0]));
        extn.setResourceList(resInfos);

        return extn;
    }

    // VMware inventory handling: shutting down hosts, vApps and clusters, the vSAN cluster precheck,
    // and the UPS event and alarm setup data.

    // Event message resources (category, label and formats) for each UPS event type
    private ArrayList<KeyValue> buildEventResourceData()
    {
        // Four entries per event id, keyed id.category, id.label, id.fullFormat and
        // id.formatOnHost, which makes 24 entries for the six ids. The categories are alert,
        // warning or info.
        ArrayList<KeyValue> data = new ArrayList<KeyValue>();
        KeyValue entry;

        entry = new KeyValue();
        entry.setKey("Communication lost with UPS in battery mode.category");
        entry.setValue("alert");
        data.add(entry);
        entry = new KeyValue();
        entry.setKey("Communication lost with UPS in battery mode.label");
        entry.setValue("Communication lost with UPS in battery mode");
        data.add(entry);
        entry = new KeyValue();
        entry.setKey("Communication lost with UPS in battery mode.fullFormat");
        entry.setValue("Communication lost with UPS in battery mode");
        data.add(entry);
        entry = new KeyValue();
        entry.setKey("Communication lost with UPS in battery mode.formatOnHost");
        entry.setValue("Communication lost with UPS in battery mode");
        data.add(entry);

        entry = new KeyValue();
        entry.setKey("Communication lost with UPS.category");
        entry.setValue("warning");
        data.add(entry);
        entry = new KeyValue();
        entry.setKey("Communication lost with UPS.label");
        entry.setValue("Communication lost with UPS");
        data.add(entry);
        entry = new KeyValue();
        entry.setKey("Communication lost with UPS.fullFormat");
        entry.setValue("Communication lost with UPS");
        data.add(entry);
        entry = new KeyValue();
        entry.setKey("Communication lost with UPS.formatOnHost");
        entry.setValue("Communication lost with UPS");
        data.add(entry);

        entry = new KeyValue();
        entry.setKey("Communication established.category");
        entry.setValue("info");
        data.add(entry);
        entry = new KeyValue();
        entry.setKey("Communication established.label");
        entry.setValue("Communication established");
        data.add(entry);
        entry = new KeyValue();
        entry.setKey("Communication established.fullFormat");
        entry.setValue("Communication established with UPS");
        data.add(entry);
        entry = new KeyValue();
        entry.setKey("Communication established.formatOnHost");
        entry.setValue("Communication established with UPS");
        data.add(entry);

        entry = new KeyValue();
        entry.setKey("UPS Low Battery/Remaining Runtime exhausted.category");
        entry.setValue("alert");
        data.add(entry);
        entry = new KeyValue();
        entry.setKey("UPS Low Battery/Remaining Runtime exhausted.label");
        entry.setValue("UPS Low Battery/Remaining Runtime exhausted");
        data.add(entry);
        entry = new KeyValue();
        entry.setKey("UPS Low Battery/Remaining Runtime exhausted.fullFormat");
        entry.setValue("The battery has been exhausted, the UPS has stopped output");
        data.add(entry);
        entry = new KeyValue();
        entry.setKey("UPS Low Battery/Remaining Runtime exhausted.formatOnHost");
        entry.setValue("The battery has been exhausted, the UPS has stopped output");
        data.add(entry);

        entry = new KeyValue();
        entry.setKey("UPS Utility power fail.category");
        entry.setValue("warning");
        data.add(entry);
        entry = new KeyValue();
        entry.setKey("UPS Utility power fail.label");
        entry.setValue("UPS Utility power fail");
        data.add(entry);
        entry = new KeyValue();
        entry.setKey("UPS Utility power fail.fullFormat");
        entry.setValue("Utility power failure, battery power will be supplied");
        data.add(entry);
        entry = new KeyValue();
        entry.setKey("UPS Utility power fail.formatOnHost");
        entry.setValue("Utility power failure, battery power will be supplied");
        data.add(entry);

        entry = new KeyValue();
        entry.setKey("UPS Power restored.category");
        entry.setValue("info");
        data.add(entry);
        entry = new KeyValue();
        entry.setKey("UPS Power restored.label");
        entry.setValue("UPS Power restored");
        data.add(entry);
        entry = new KeyValue();
        entry.setKey("UPS Power restored.fullFormat");
        entry.setValue("Utility power has been restored");
        data.add(entry);
        entry = new KeyValue();
        entry.setKey("UPS Power restored.formatOnHost");
        entry.setValue("Utility power has been restored");
        data.add(entry);

        return data;
    }

    // One "event" resource block per message locale supported by the server
    private ExtensionResourceInfo[] buildExtensionResourceInfos(ServiceInstance serviceInstance)
    {
        // One resource block in module "event" for each message locale the server lists, each
        // holding its own copy of the same English data. A server that lists no locales gives an
        // empty array.
        int localeCount = serviceInstance.getSessionManager().getMessageLocaleList().length;
        ArrayList<ExtensionResourceInfo> infos = new ArrayList<ExtensionResourceInfo>();
        for (int index = 0; index < localeCount; index++)
        {
            ExtensionResourceInfo info = new ExtensionResourceInfo();
            ArrayList<KeyValue> data = buildEventResourceData();
            info.setLocale(serviceInstance.getSessionManager().getMessageLocaleList()[index]);
            info.setModule("event");
            info.setData(data.toArray(new KeyValue[0]));
            infos.add(info);
        }
        return infos.toArray(new ExtensionResourceInfo[0]);
    }

    /**
     * Three EventEx expressions on HostSystem: lost on battery sets red, lost sets yellow, and
     * established sets green, which returns the status to normal when communication comes back.
     */
    private static AlarmExpression[] buildCommunicationAlarmExpressions()
    {
        ArrayList<AlarmExpression> expressions = new ArrayList<AlarmExpression>();

        EventAlarmExpression commLostOnBattery = new EventAlarmExpression();
        commLostOnBattery.setEventType("EventEx");
        commLostOnBattery.setEventTypeId("Communication lost with UPS in battery mode");
        commLostOnBattery.setObjectType("HostSystem");
        commLostOnBattery.setStatus(ManagedEntityStatus.red);
        expressions.add(commLostOnBattery);

        EventAlarmExpression commLost = new EventAlarmExpression();
        commLost.setEventType("EventEx");
        commLost.setEventTypeId("Communication lost with UPS");
        commLost.setObjectType("HostSystem");
        commLost.setStatus(ManagedEntityStatus.yellow);
        expressions.add(commLost);

        EventAlarmExpression commEstablished = new EventAlarmExpression();
        commEstablished.setEventType("EventEx");
        commEstablished.setEventTypeId("Communication established");
        commEstablished.setObjectType("HostSystem");
        commEstablished.setStatus(ManagedEntityStatus.green);
        expressions.add(commEstablished);

        return expressions.toArray(new AlarmExpression[0]);
    }

    /**
     * Low battery sets red, utility failure sets yellow, and power restored sets green, all on
     * HostSystem.
     */
    private static AlarmExpression[] buildCriticalAlarmExpressions()
    {
        ArrayList<AlarmExpression> expressions = new ArrayList<AlarmExpression>();

        EventAlarmExpression lowBattery = new EventAlarmExpression();
        lowBattery.setEventType("EventEx");
        lowBattery.setEventTypeId("UPS Low Battery/Remaining Runtime exhausted");
        lowBattery.setObjectType("HostSystem");
        lowBattery.setStatus(ManagedEntityStatus.red);
        expressions.add(lowBattery);

        EventAlarmExpression utilityFail = new EventAlarmExpression();
        utilityFail.setEventType("EventEx");
        utilityFail.setEventTypeId("UPS Utility power fail");
        utilityFail.setObjectType("HostSystem");
        utilityFail.setStatus(ManagedEntityStatus.yellow);
        expressions.add(utilityFail);

        EventAlarmExpression powerRestored = new EventAlarmExpression();
        powerRestored.setEventType("EventEx");
        powerRestored.setEventTypeId("UPS Power restored");
        powerRestored.setObjectType("HostSystem");
        powerRestored.setStatus(ManagedEntityStatus.green);
        expressions.add(powerRestored);

        return expressions.toArray(new AlarmExpression[0]);
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Holds the same key, alarm names, descriptions, event ids, messages and categories that the
     * alarm and extension code in this class writes as its own constants and literals. The two
     * copies have to be kept equal by hand.
     */
    public class ExtensionConstants
    {
        public static final String EXTENSION_KEY = "PowerPanelExtension";
        public static final String COMMUNICATION_ALARM_NAME = "PPB UPS Communication Event";
        public static final String CRITICAL_ALARM_NAME = "PPB UPS Critical Event";
        public static final String COMMUNICATION_ALARM_DESCRIPTION = "Alarm is triggered when PowerPanel Business lost communication with UPS.";
        public static final String CRITICAL_ALARM_DESCRIPTION = "Alarm is triggered when a critical UPS event occurs.";
        public static final String EVENT_COMM_LOST_ON_BATTERY = "Communication lost with UPS in battery mode";
        public static final String EVENT_COMM_LOST = "Communication lost with UPS";
        public static final String EVENT_COMM_ESTABLISHED = "Communication established";
        public static final String EVENT_LOW_BATTERY = "UPS Low Battery/Remaining Runtime exhausted";
        public static final String EVENT_UTILITY_FAIL = "UPS Utility power fail";
        public static final String EVENT_POWER_RESTORED = "UPS Power restored";
        public static final String MSG_COMM_LOST_ON_BATTERY = "Communication lost with UPS in battery mode";
        public static final String MSG_COMM_LOST = "Communication lost with UPS";
        public static final String MSG_COMM_ESTABLISHED = "Communication established with UPS";
        public static final String MSG_BATTERY_EXHAUSTED = "The battery has been exhausted, the UPS has stopped output";
        public static final String MSG_OUTPUT_STOP = "Output power will stop due to power event";
        public static final String MSG_UTILITY_FAIL = "Utility power failure, battery power will be supplied";
        public static final String MSG_POWER_RESTORED = "Utility power has been restored";
        public static final String CATEGORY_INFO = "info";
        public static final String CATEGORY_WARNING = "warning";
        public static final String CATEGORY_ALERT = "alert";
    }

    /**
     * Starts a host shutdown task without waiting for it, then sleeps delayTime seconds only if
     * that does not exceed EventProperty.MAX_DELAY_TIME; a larger delay means no wait at all, not
     * a capped one. Returns true whenever the request was sent. An interrupted sleep is logged,
     * not rethrown.
     */
    public static boolean shutdownHost(HostSystem hostSystem, int delayTime)
                                throws InvalidState, NotSupported, RuntimeFault, RemoteException
    {
        Logger.println(2, "VMwareService.shutdownHost(), host: " + hostSystem.getName());

        // The true argument asks for shutdown even when the host is not in maintenance mode.
        hostSystem.shutdownHost_Task(true);
        boolean shutdownResult = true;
        
        try
        {
            if (EventProperty.MAX_DELAY_TIME >= delayTime)
            {
                Thread.sleep(delayTime * 1000);
            }
        } 
        catch (InterruptedException e) 
        {
            Logger.println(e);
        }

        return shutdownResult;
    }

    /**
     * Powers off, without force, each nearby vApp whose powered-on VMs use the datastore, waits
     * the bounded delay, then cancels the power-off tasks not finished by then. In a cluster, only
     * pools holding a powered-on VM of this host are considered; otherwise the child pools of the
     * host's compute resource are. Nested vApps are checked by isVAppUsingDatastore.
     */
    public static void shutdownVAppWithStorage(HostSystem hostSystem, String datastoreMOR, int delayTime) 
    {
        ClusterComputeResource cluster = null;
        ManagedEntity mo = hostSystem.getParent();
        if (mo != null && mo instanceof ClusterComputeResource)
        {
            cluster = (ClusterComputeResource) mo;
        }
        
        ResourcePool[] resourcePoolBelongToCluster = null;
        try 
        {
            if (cluster != null)
            {
                Logger.println(2, "VMwareService.shutdownVAppWithStorage(), vApp belong to cluster");
                resourcePoolBelongToCluster = VMwareInventorySync.findPoweredOnResourcePools(cluster, hostSystem);
            }
            else
            {
                Logger.println(2, "VMwareService.shutdownVAppWithStorage(), vApp belong to host");
                // A host outside a cluster has a plain ComputeResource parent, whose root pool
                // holds its vApps.
                resourcePoolBelongToCluster = ((ComputeResource)hostSystem.getParent()).getResourcePool().getResourcePools();
            }
            
        } 
        catch (InvalidProperty e) 
        {
            Logger.println(e);
        } 
        catch (RuntimeFault e) 
        {
            Logger.println(e);
        } 
        catch (RemoteException e) 
        {
            Logger.println(e);
        }
        
        if (resourcePoolBelongToCluster != null && resourcePoolBelongToCluster.length != 0)
        {
            ArrayList<Task> tasks = new ArrayList<Task>();
            
            for (ResourcePool resourcePool : resourcePoolBelongToCluster)
            {
                mo = resourcePool;
                // Only child pools that are vApps are acted on; plain resource pools are skipped.
                if (mo instanceof VirtualApp)
                {
                    Task task = null;
                    try 
                    {
                        VirtualApp vApp = (VirtualApp) mo;
                        if (VMwareInventorySync.isVAppUsingDatastore(vApp, datastoreMOR))
                        {
                            Logger.println(2, "VMwareService.shutdownVAppWithStorage(), shutdown vApp, name: " + resourcePool.getName());
                            task = vApp.powerOffVApp_Task(false);
                        }
                    } 
                    catch (TaskInProgress e) 
                    {
                        Logger.println(e);
                    } 
                    catch (InvalidState e) 
                    {
                        Logger.println(e);
                    } 
                    catch (VAppConfigFault e) 
                    {
                        Logger.println(e);
                    } 
                    catch (RuntimeFault e) 
                    {
                        Logger.println(e);
                    } 
                    catch (RemoteException e) 
                    {
                        Logger.println(e);
                    }   
                    
                    if (task != null)
                    {
                        tasks.add(task);
                    }
                }
            }
            
            if (!tasks.isEmpty())
            {
                try
                {
                    if (EventProperty.MAX_DELAY_TIME >= delayTime)
                    {
                        Thread.sleep(delayTime * 1000);
                    }
                } 
                catch (InterruptedException e) 
                {
                    Logger.println(e);
                }
                
                // Tasks still queued or running after the delay are cancelled rather than awaited.
                cancelUnfinishedTasks(tasks);
            }
        }
        else
        {
            Logger.println(2, "VMwareService.shutdownVAppWithStorage(), couldnot found vApp belong to cluster/host.");
        }
    }

    /**
     * True when any powered-on VM of the vApp, or of a nested vApp reached recursively through its
     * child pools, has a datastore with the given object id. A null vApp, an empty id or any
     * remote fault gives false.
     */
    public static boolean isVAppUsingDatastore(VirtualApp vApp, String datastoreMOR)
    {
        if (vApp != null && !datastoreMOR.isEmpty())
        {
            try 
            {
                for (VirtualMachine vm : vApp.getVMs())
                {
                    VirtualMachineRuntimeInfo runTimeInfo = vm.getRuntime();
                    if (runTimeInfo.getPowerState() == VirtualMachinePowerState.poweredOn)
                    {
                        for (Datastore dt : vm.getDatastores())
                        {
                            if (dt.getMOR().getVal().equals(datastoreMOR))
                            {
                                return true;
                            }
                        }
                    }
                }
                
                ResourcePool[] resourcePools = vApp.getResourcePools();
                for (ResourcePool resourcePool : resourcePools)
                {
                    ManagedEntity mo = resourcePool;
                    if (mo instanceof VirtualApp)
                    {
                        if (isVAppUsingDatastore((VirtualApp)mo, datastoreMOR))
                        {
                            return true;
                        }
                    }
                }
            } 
            catch (InvalidProperty e) 
            {
                Logger.println(e);
            } 
            catch (RuntimeFault e) 
            {
                Logger.println(e);
            } 
            catch (RemoteException e) 
            {
                Logger.println(e);
            }
        }
        
        return false;
    }
  
    /**
     * Runs the vSAN health summary with the cluster power-off precheck perspective. Red tests are
     * collected only when the overall health is red, and shutdown is allowed when none were found,
     * so a yellow or green overall result passes. A failed check, a null health system or any
     * exception records an event under the cluster name and returns false.
     */
    public static boolean precheckVsanClusterShutdown(VsanVcClusterHealthSystem vsanVcClusterHealthSystem, ClusterComputeResource cluster)
    {
        if (vsanVcClusterHealthSystem == null)
        {
            recordEvent(cluster.getName(), "vsanVcClusterHealthSystem is null", null);
            
            Logger.println(4, "VMwareService.precheckVsanClusterShutdown(), vsanVcClusterHealthSystem is null.");
            return false;
        }
        
        boolean couldClusterBeShutdown = false;
        try 
        {
            VsanClusterHealthSummary summary = vsanVcClusterHealthSystem.VsanQueryVcClusterHealthSummary(cluster.getMOR(), 0, null, false, null, true, "clusterPowerOffPrecheck", null, null);
            
            String overallHealth = summary.getOverallHealth();
            List<String> errorMessages = new ArrayList<String>();
            
            if (overallHealth.equalsIgnoreCase("red"))
            {
                VsanClusterHealthGroup [] groups = summary.getGroups();

                for (VsanClusterHealthGroup group : groups)
                {
                    VsanClusterHealthTest [] groupTests = group.getGroupTests();
                    
                    for (VsanClusterHealthTest groupTest : groupTests)
                    {
                        String healthTestResult = groupTest.getTestHealth();
                        
                        if (healthTestResult.equalsIgnoreCase("red"))
                        {
                            String testShortDescription = groupTest.getTestShortDescription();
                            errorMessages.add(testShortDescription);
                        }
                    }
                }
            }
            
            String errorMessage = summary.getOverallHealthDescription();
            
            if (errorMessages.isEmpty())
            {
                couldClusterBeShutdown = true;
            }
            else
            {
                // The overall description becomes the event text, and recordEvent appends the red
                // test descriptions in parentheses.
                recordEvent(cluster.getName(), errorMessage, errorMessages);
                Logger.println(4, "VMwareService.precheckVsanClusterShutdown() failed: " + cluster.getName() + "__" + errorMessage);
            }
        } 
        catch (Exception e) 
        {
            recordEvent(cluster.getName(), "exception->" + e.getMessage(), null);
            Logger.println(4, "VMwareService.precheckVsanClusterShutdown() exception: " + cluster.getName() + "__" + e.getMessage());
        } 
           
        return couldClusterBeShutdown;
    }
    
    /**
     * Requests a cluster power-off with reason Shutdown and target clusterPoweredOff. The returned
     * task is not awaited, so true means only that the request was accepted.
     */
    public static boolean powerOffCluster(VsanClusterPowerSystem vsanClusterPowerSystem, ClusterComputeResource cluster)
                                            throws InvalidArgument, VsanFault, RuntimeFault, RemoteException 
    {       
        PerformClusterPowerActionSpec spec = new PerformClusterPowerActionSpec();
        spec.setPowerOffReason("Shutdown");
        spec.setTargetPowerStatus("clusterPoweredOff");
        vsanClusterPowerSystem.performClusterPowerAction(cluster.getMOR(), spec);
        
        return true;
    }

    /**
     * Starts a power-off task and returns true without waiting; faults are thrown to the caller.
     */
    public static boolean powerOffVApp(VirtualApp vApp, boolean force) 
                                throws TaskInProgress, InvalidState, VAppConfigFault, RuntimeFault, RemoteException
    {
        vApp.powerOffVApp_Task(force);
        return true;
    }
    
    /**
     * Same as shutdownVAppWithStorage, but powers off every vApp among the selected pools, with no
     * datastore test.
     */
    public static void shutdownVApp(HostSystem hostSystem, int delayTime) 
    {
        ClusterComputeResource cluster = null;
        ManagedEntity mo = hostSystem.getParent();
        if (mo != null && mo instanceof ClusterComputeResource)
        {
            cluster = (ClusterComputeResource) mo;
        }
        
        ResourcePool[] resourcePoolBelongToCluster = null;
        try 
        {
            if (cluster != null)
            {
                Logger.println(2, "VMwareService.shutdownVApp(), vApp belong to cluster");
                resourcePoolBelongToCluster = VMwareInventorySync.findPoweredOnResourcePools(cluster, hostSystem);
            }
            else
            {
                Logger.println(2, "VMwareService.shutdownVApp(), vApp belong to host");
                resourcePoolBelongToCluster = ((ComputeResource)hostSystem.getParent()).getResourcePool().getResourcePools();
            }
            
        } 
        catch (InvalidProperty e) 
        {
            Logger.println(e);
        } 
        catch (RuntimeFault e) 
        {
            Logger.println(e);
        } 
        catch (RemoteException e) 
        {
            Logger.println(e);
        }
        
        if (resourcePoolBelongToCluster != null && resourcePoolBelongToCluster.length != 0)
        {
            ArrayList<Task> tasks = new ArrayList<Task>();
            
            for (ResourcePool resourcePool : resourcePoolBelongToCluster)
            {
                mo = resourcePool;
                if (mo instanceof VirtualApp)
                {
                    Logger.println(2, "VMwareService.shutdownVApp(), shutdown vApp, name: " + resourcePool.getName());
                    Task task = null;
                    try 
                    {
                        task = ((VirtualApp)mo).powerOffVApp_Task(false);
                    } 
                    catch (TaskInProgress e) 
                    {
                        Logger.println(e);
                    } 
                    catch (InvalidState e) 
                    {
                        Logger.println(e);
                    } 
                    catch (VAppConfigFault e) 
                    {
                        Logger.println(e);
                    } 
                    catch (RuntimeFault e) 
                    {
                        Logger.println(e);
                    } 
                    catch (RemoteException e) 
                    {
                        Logger.println(e);
                    }   
                    
                    if (task != null)
                    {
                        tasks.add(task);
                    }
                }
            }
            
            if (!tasks.isEmpty())
            {
                try
                {
                    if (EventProperty.MAX_DELAY_TIME >= delayTime)
                    {
                        Thread.sleep(delayTime * 1000);
                    }
                } 
                catch (InterruptedException e) 
                {
                    Logger.println(e);
                }
                
                cancelUnfinishedTasks(tasks);
            }
        }
        else
        {
            Logger.println(2, "VMwareService.shutdownVApp(), couldnot found vApp belong to cluster/host.");
        }
    }
    
    /**
     * Cancels any task whose state is not success, including tasks that already ended in error. A
     * failure on one task is logged and the rest are still handled.
     */
    public static void cancelUnfinishedTasks(ArrayList<Task> tasks)
    {
        for (Task task : tasks)
        {
            try
            {
                if (task.getTaskInfo().getState() != TaskInfoState.success)
                {
                    task.cancelTask();
                }
            } 
            catch (Exception e) 
            {
                Logger.println(e);
            }
        }
    }

    // Resource pools of the cluster that hold at least one powered-on VM running on the given host
    private static ResourcePool[] findPoweredOnResourcePools(ClusterComputeResource cluster, HostSystem hostSystem) 
    {
        // Keeps each child pool of the cluster's root pool that holds a VM which is also on the
        // given host and powered on. Both loops stop as soon as one such VM is found in a pool. A
        // remote fault ends the scan and returns the pools found so far.
        ArrayList<ResourcePool> result = new ArrayList<ResourcePool>();
        
        try
        {   
            for (ResourcePool resourcePool : cluster.getResourcePool().getResourcePools())
            {
                ResourcePool poweredOnResourcePool = null;
                
                final VirtualMachine[] vmsInResourcePool = resourcePool.getVMs();
                // The host's VM list is fetched again for every pool.
                final VirtualMachine[] vmsInHost = hostSystem.getVms();
 
                for (int i = 0; i < vmsInResourcePool.length && poweredOnResourcePool == null; i ++)
                {
                    for (int j = 0; j < vmsInHost.length && poweredOnResourcePool == null; j ++)
                    {
                        if (vmsInHost[j].getMOR().getVal().equals(vmsInResourcePool[i].getMOR().getVal()) &&
                                vmsInHost[j].getRuntime().getPowerState() == VirtualMachinePowerState.poweredOn)
                        {
                            poweredOnResourcePool = resourcePool;
                        }
                    }
                }
                
                if (poweredOnResourcePool != null)
                {
                    result.add(poweredOnResourcePool);
                }
            }
        } 
        catch (InvalidProperty e) 
        {
            Logger.println(e);
        } 
        catch (RuntimeFault e) 
        {
            Logger.println(e);
        } 
        catch (RemoteException e) 
        {
            Logger.println(e);
        }

      
        ResourcePool[] ret = new ResourcePool[result.size()];
        result.toArray(ret);
            
        return ret;
    }

	// VM keys in auto-start order; VMs without a start order (-1) come last
	public static List<String> getAutoStartVmKeys(HostSystem host) {
		// Start orders other than -1 are sorted ascending by the TreeMap. For orders 3 (vm-a), -1
		// (vm-b) and 1 (vm-c) the result is vm-c, vm-a, vm-b. Two VMs with the same start order
		// share one map key, so only the later one is kept.
		Map<Integer, String> vmStartOrder = new TreeMap<Integer, String>();
		List<String> priority = new ArrayList<String>();
		if (host != null) {
			HostAutoStartManagerConfig autoStart = host.getConfig()
					.getAutoStart();
			if (autoStart != null) {
				AutoStartPowerInfo[] powerInfos = autoStart.getPowerInfo();
				if (powerInfos != null) {
					List<String> nonPriority = new ArrayList<String>();

					for (AutoStartPowerInfo powerInfo : powerInfos) {
						Integer order = new Integer(powerInfo.getStartOrder());
						String key = powerInfo.getKey().getVal();
						if (order == -1) {
							nonPriority.add(key);
						} else {
							vmStartOrder.put(order, key);
						}
					}

					for (Map.Entry<Integer, String> entry : vmStartOrder
							.entrySet()) {
						priority.add(entry.getValue());
					}
					priority.addAll(nonPriority);
				}
			}
		}
		return priority;
	}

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
        // Only VMs that are powered on at the start and use the datastore are asked to shut down;
        // after the bounded wait, each of them still on is powered off. A remote fault stops the
        // whole run.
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

    /**
     * First shuts down the host's powered-on VMs in auto-start order. If the auto-start list does
     * not cover every VM, the other powered-on VMs follow. After the bounded wait, every VM on the
     * host that is still on is powered off, including any started in the meantime. For example,
     * with five VMs and three in the list, those three go first and the other powered-on two after
     * them.
     */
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

    /**
     * Asks the guest to shut down when guest operations are ready, falling back to a power-off
     * task if the tools are unavailable; otherwise it powers off directly. Returns true whenever
     * one request was sent. Neither path waits for the VM to stop.
     */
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

    // Returns the last stored storage matching the name, object id and storage key.
    public DbVMwareStorage findStorage(String name, String objectId, String storageKey) {
        // Each candidate's key needs a vCenter lookup, so the cost is one lookup per stored
        // storage.
        DbVMwareStorage result = null;
        for (DbVMwareStorage storage : dbVMwareStorageService.getAllStorageList()) {
            String key = getStorageKey(storage);
            if (storage.getName().equalsIgnoreCase(name) && storage.getObjectId().equals(objectId) && key.equals(storageKey)) {
                result = storage;
            }
        }
        return result;
    }

    /**
     * Detaches every storage and host powered by the device through disconnectStorage and
     * disconnectServer, which publish disconnect events and remove their loads. The records change
     * in memory and are not saved here.
     */
    public void shutdownByDevice(DbDevice device) {
        for (DbVMwareStorage storage : dbVMwareStorageService.getAllStorageList()) {
            if (storage.getPowerSourceId().equals(device.getId())) {
                disconnectStorage(storage, device);
            }
        }
        for (DbVMwareESXiHost eSXiHost : dbVMwareESXiHostService.getAllHostList()) {
            if (eSXiHost.getPowerSourceId().equals(device.getId())) {
                disconnectServer(eSXiHost, device);
            }
        }
    }

    /**
     * For each host linked to the storage whose name equals esxiHostName, starts a thread that
     * connects to the host's vCenter, finds the host there by address or name, and runs the
     * storage's shutdown phases in order: vApps on the datastore, VMs on the datastore, then the
     * host. Each phase runs only when it is enabled with a duration of 0 or more, and it uses that
     * duration as its wait.
     */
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

                // The shutdown setting is cloned before the thread starts, so later edits to the
                // stored setting do not change a run already in progress.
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

    /**
     * Equal only after trimming; null or blank on either side counts as not equal, so an empty
     * configured id never matches.
     */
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

    /**
     * Logs a shutdown result as "Type(name)" plus the configuration name, with one event code for
     * success and another for failure. A failure adds the reason, cut so the fields and separators
     * stay within 998 characters: with fields of 11 and 4 characters, the reason may be 998 - 8 -
     * 11 - 4 = 975 characters long.
     */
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
                // The separator term counts the reason as a third field: 3 * (2 + 1) - 1 = 8 for
                // two existing fields.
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

    /**
     * Joins the params with "/" inside parentheses after the description, so "X" with params a and
     * b becomes "X(a/b)". The result is then cut so that the first column and separators fit in
     * 998 characters; with an 8-character first column, the limit is 998 - 5 - 8 = 985.
     */
    private static void recordEvent(String vcenterAddress, String description, List<String> params) {
        String eventInfo = description;
        if (params != null && !params.isEmpty()) {
            eventInfo += "(";
            int count = 1;
            int paramSize = params.size();
            for (String param : params) {
                eventInfo += param;
                // The last param gets no separator after it; count advances only between params.
                if (count == paramSize) {
                    continue;
                }
                eventInfo += "/";
                count++;
            }
            eventInfo += ")";
        }
        ArrayList<String> infoCols = new ArrayList<String>();
        infoCols.add(vcenterAddress);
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

    /**
     * Checks the node type, then does the work on a new thread and returns true at once, so the
     * result means only that the request was accepted. The thread connects to the configured
     * vCenter. If the vCenter supports the vSAN shutdown wizard, it finds the cluster whose type
     * and id match the configuration, checks that vSAN is enabled, runs the precheck and requests
     * power-off, recording an event for each outcome.
     */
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

                    if (VsanServiceInstance.isSupportVsanClusterShutdownAndRestartWizard(serviceInstance)) {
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

                                if (!((ClusterConfigInfoEx) clusterComputeResource.getConfigurationEx()).getVsanConfigInfo().getEnabled()) {
                                    recordShutdownEvent(shutdownVmwareConfiguration.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.VSAN_CLUSTER, clusterComputeResource.getName(), false,
                                                "found Cluster but vSAN disabled");
                                    Logger.println(4, "executeVsanClusterShutdownProcess(), found Cluster but vsan disabled: " + clusterComputeResource.getName() + "/" + nodeObjIdentifier);
                                    // found stays true after this continue, so a cluster with vSAN
                                    // disabled is not also reported as not found.
                                    continue;
                                }

                                Logger.println(2, "executeVsanClusterShutdownProcess(), found Vsan Cluster: " + clusterComputeResource.getName() + "/" + nodeObjIdentifier);

                                // The session id just cached by connect is passed, so the vSAN
                                // helpers use the same login.
                                if (precheckVsanClusterShutdown(VsanServiceInstance.getVsanVcClusterHealthSystem(serviceInstance, getSessionId(vCenter.getAddress())), clusterComputeResource)) {
                                    // A fault from the power-off request is caught below and
                                    // recorded as a failed shutdown.
                                    if (powerOffCluster(VsanServiceInstance.getVsanClusterPowerSystem(serviceInstance, getSessionId(vCenter.getAddress())), clusterComputeResource)) {
                                        recordShutdownEvent(shutdownVmwareConfiguration.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.VSAN_CLUSTER, clusterComputeResource.getName(), true, null);
                                        Logger.println(2, "executeVsanClusterShutdownProcess(), shutdown Vsan Cluster: " + clusterComputeResource.getName() + "/" + nodeObjIdentifier);
                                    }
                                } else {
                                    recordShutdownEvent(shutdownVmwareConfiguration.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.VSAN_CLUSTER, clusterComputeResource.getName(), false, "vSAN Cluster pre-check failed");
                                    Logger.println(4, "executeVsanClusterShutdownProcess(), vSan Cluster pre-check failed: " + clusterComputeResource.getName() + "/" + nodeObjIdentifier);
                                }
                                // Only the first matching cluster is handled.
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
                        // When the wizard is not supported, only a log line is written; no
                        // shutdown event is recorded.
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

	// Handles the shutdown requests for vApps, virtual machines and ESXi hosts, finding each target
	// through vCenter or ESXi.

	public boolean executeVappShutdown(DbVMwareShutdownCommandConfiguration config) {
		// Accepts only VAPP node types. The search and power-off run on a new thread, and the
		// method returns true as soon as that thread starts. The vApp is found by matching both
		// object type and id to the configuration. Success is recorded once the non-forced
		// power-off request is accepted, without waiting for it to finish.
		String nodeTypeValue = config.getObjectType();
		String nodeIdValue = config.getObjectId();
		String fullIdValue = nodeTypeValue + ":" + nodeIdValue;
		VmwareShutdownCommandNodeType nodeType = config.getNodeType();
		if (nodeType != null && nodeType.equals(VmwareShutdownCommandNodeType.VAPP)) {
			new Thread() {
				@Override
				public void run() {
					try {
						DbVMwareVCenter vCenter = dbVMwareVCenterService.getVCenterByIdWithoutComposeRelation(config.getvCenterId());
						if (vCenter != null) {
							String address = vCenter.getAddress();
							int port = vCenter.getPort();
							String userName = vCenter.getUserName();
							String password = vCenter.getPassword();
							ServiceInstance serviceInstance = connect(address, port, userName, password, VMwareServerType.TYPE_vCENTER);
							
							Folder rootFolder = serviceInstance.getRootFolder();
							Logger.println(2, "executeVappShutdownProcess(), found vCenter by vapp: " + fullIdValue);
							boolean found = false;
							ManagedEntity[] mes = new InventoryNavigator(rootFolder).searchManagedEntities("Datacenter");
							for (int i = 0, len = mes.length; i < len; i ++) {
								Datacenter datacenter = (Datacenter) mes[i];
								ManagedEntity[] pools = new InventoryNavigator(datacenter.getHostFolder()).searchManagedEntities("VirtualApp");
								for (int j = 0, len2 = pools.length; j < len2; j ++) {
									VirtualApp pool = (VirtualApp) pools[j];
									if (!compareString(nodeTypeValue, pool.getMOR().getType())) {
										continue;
									}
									if (!compareString(nodeIdValue, pool.getMOR().getVal())) {
										continue;
									}
									found = true;
									
									Logger.println(2, "executeVappShutdownProcess(), found vapp: " + pool.getName() + "/" + fullIdValue);
									if (powerOffVApp(pool, false)) {
										recordShutdownEvent(config.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.VAPP, pool.getName(), true, null);
									}
									Logger.println(2, "executeVappShutdownProcess(), shutdown vapp: " + pool.getName() + "/" + fullIdValue);
									break;
								}
								if (found) {
									break;
								}
							}
							if (!found) {
								Logger.println(4, "executeVappShutdownProcess(), not found vapp: " + fullIdValue);
								recordShutdownEvent(config.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.VAPP, fullIdValue, false, "can not find vApp");
							}
						} else {
							// A missing vCenter is only logged; no shutdown event is recorded for
							// it.
							Logger.println(4, "executeVappShutdownProcess(), not found vCenter by vApp: " + fullIdValue);
						}
					} catch (Exception e) {
						Logger.println(4, "executeVappShutdownProcess(), exception: " + fullIdValue + "__" + e.getMessage());
						recordShutdownEvent(config.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.VAPP, fullIdValue, false, "exception->" + e.getMessage());
					}
				}
			}.start();
			return true;
		} else {
			Logger.println(4, "executeVappShutdownProcess(), wrong node type: " + nodeType);
			return false;
		}
	}
	
	/**
	 * Accepts only VM node types and works on a new thread. With a stored vCenter, the VM is
	 * searched across all its datacenters, skipping VMs in a folder named vCLS. Without one, it
	 * connects to the stored ESXi host and searches the VMs of its first host.
	 * shutdownVirtualMachine tries a guest shutdown before a power-off.
	 */
	public boolean executeVirtualMachineShutdown(DbVMwareShutdownCommandConfiguration config) {
		String nodeTypeValue = config.getObjectType();
		String nodeIdValue = config.getObjectId();
		String fullIdValue = nodeTypeValue + ":" + nodeIdValue;
		VmwareShutdownCommandNodeType nodeType = config.getNodeType();
		if (nodeType != null && nodeType.equals(VmwareShutdownCommandNodeType.VM)) {
			new Thread() {
				@Override
				public void run() {
					try {
						DbVMwareVCenter vCenter = dbVMwareVCenterService.getVCenterByIdWithoutComposeRelation(config.getvCenterId());
						DbVMwareESXiHost esxiHost = dbVMwareESXiHostService.getESXiHostByIdWithoutComposeRelation(config.getEsxiId());
						if (vCenter != null) {
							String address = vCenter.getAddress();
							int port = vCenter.getPort();
							String userName = vCenter.getUserName();
							String password = vCenter.getPassword();
							ServiceInstance serviceInstance = connect(address, port, userName, password, VMwareServerType.TYPE_vCENTER);
							
							Folder rootFolder = serviceInstance.getRootFolder();
							Logger.println(2, "executeVirtualMachineShutdownProcess(), found vCenter by vm: " + fullIdValue);
							boolean found = false;
							ManagedEntity[] mes = new InventoryNavigator(rootFolder).searchManagedEntities("Datacenter");
							for (int i = 0, len = mes.length; i < len; i ++) {
								Datacenter datacenter = (Datacenter) mes[i];
								ManagedEntity[] vms = new InventoryNavigator(datacenter.getHostFolder()).searchManagedEntities("VirtualMachine");
								for(int j=0,len2=vms.length; j<len2; j++ ){
									VirtualMachine vm = (VirtualMachine) vms[j];
									if (vm.getParent() != null && vm.getParent().getName() != null && vm.getParent().getName().equals("vCLS")) {
										//it's a vCLS Vm virtual machine
										continue;
									}
									// The first VM whose type and id both match sets found, and
									// the loop breaks right after handling it.
									if (compareString(nodeTypeValue, vm.getMOR().getType())
											 && compareString(nodeIdValue, vm.getMOR().getVal())) {
										found = true;
									}
									if (!found) {
										continue;
									}
									Logger.println(2, "executeVirtualMachineShutdownProcess(), found vm: " + vm.getName() + "/" + fullIdValue);
									if (shutdownVirtualMachine(vm)) {
										recordShutdownEvent(config.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.VM, vm.getName(), true, null);
									}
									Logger.println(2, "executeVirtualMachineShutdownProcess(), shutdown vm: " + vm.getName() + "/" + fullIdValue);
									break;
								}
								if (found) {
									break;
								}
							}
							if (!found) {
								Logger.println(4, "executeVirtualMachineShutdownProcess(), not found vm: " + fullIdValue);
								recordShutdownEvent(config.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.VM, fullIdValue, false, "can not find Virtual Machine");
							}
						} else {
							// The ESXi path is taken only when no vCenter record exists for the
							// configured id.
							if (esxiHost != null) {
								String address = esxiHost.getAddress();
								String userName = esxiHost.getUserName();
								String password =esxiHost.getPassword();
								ServiceInstance serviceInstance = connect(address, 0, userName, password, VMwareServerType.TYPE_ESXi);
								
								Folder rootFolder = serviceInstance.getRootFolder();
								Logger.println(2, "executeVirtualMachineShutdownProcess(), found ESXi by vm: " + fullIdValue);
								HostSystem host  = null; 
								ManagedEntity[] mes = new InventoryNavigator(rootFolder).searchManagedEntities("HostSystem");
								for (int i = 0, len = mes.length; i < len; i ++) {
									host = (HostSystem) mes[i];
									break;
								}
								if (host != null) {
									boolean found = false;
									VirtualMachine[] vms = host.getVms();
									for (int i = 0, len = vms.length; i < len; i ++) {
										VirtualMachine vm = 	vms[i];
										if (compareString(nodeTypeValue, vm.getMOR().getType())
												&& compareString(nodeIdValue, vm.getMOR().getVal())) {
											found = true;
										}
										if (!found) {
											continue;
										}
										Logger.println(2, "executeVirtualMachineShutdownProcess(), found vm: " + vm.getName() + "/" + fullIdValue);
										if (shutdownVirtualMachine(vm)) {
											recordShutdownEvent(config.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.VM, vm.getName(), true, null);
										}
										Logger.println(2, "executeVirtualMachineShutdownProcess(), shutdown vm: " + vm.getName() + "/" + fullIdValue);
										break;
									}
									if (!found) {
										Logger.println(4, "executeVirtualMachineShutdownProcess(), not found vm: " + fullIdValue);
										recordShutdownEvent(config.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.VM, fullIdValue, false, "can not find Virtual Machine");
									}
								} else {
									Logger.println(4, "executeVirtualMachineShutdownProcess(), not found ESXi, by vm: " + fullIdValue);
									recordShutdownEvent(config.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.VM, fullIdValue, false, "can not find Host to shutdown Virtual Machine");
								}
							} else {
								Logger.println(4, "executeVirtualMachineShutdownProcess(), not found vCenter or ESXi by vm: " + fullIdValue);
								recordShutdownEvent(config.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.VM, fullIdValue, false, "can not find vCenter to shutdown Virtual Machine");
							}
						}
					} catch (Exception e) {
						Logger.println(4, "executeVirtualMachineShutdownProcess() exception: " + fullIdValue + "__" + e.getMessage());
						recordShutdownEvent(config.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.VM, fullIdValue, false, "exception->" + e.getMessage());
					}
				}
			}.start();
			return true;
		} else {
			Logger.println(4, "executeVirtualMachineShutdownProcess(), wrong node type: " + nodeType);
			return false;
		}
	}
	
	/**
	 * Accepts only ESXI_HOST node types and works on a new thread. Through a vCenter, a host in a
	 * vSAN-enabled cluster is refused when the vCenter supports the vSAN shutdown wizard, and a
	 * failure event is recorded; any other host is shut down at once. Without a vCenter, the first
	 * host of the stored ESXi connection is shut down.
	 */
	public boolean executeEsxiHostShutdown(DbVMwareShutdownCommandConfiguration config) {
		String nodeTypeValue = config.getObjectType();
		String nodeIdValue = config.getObjectId();
		String fullIdValue = nodeTypeValue + ":" + nodeIdValue;
		VmwareShutdownCommandNodeType nodeType = config.getNodeType();
		if (nodeType != null && nodeType.equals(VmwareShutdownCommandNodeType.ESXI_HOST)) {
			new Thread() {
				@Override
				public void run() {
					try {
						DbVMwareVCenter vCenter = dbVMwareVCenterService.getVCenterByIdWithoutComposeRelation(config.getvCenterId());
						DbVMwareESXiHost esxiHost = dbVMwareESXiHostService.getESXiHostByIdWithoutComposeRelation(config.getEsxiId());
						if (vCenter != null) {
							String address = vCenter.getAddress();
							int port = vCenter.getPort();
							String userName = vCenter.getUserName();
							String password = vCenter.getPassword();
							ServiceInstance serviceInstance = connect(address, port, userName, password, VMwareServerType.TYPE_vCENTER);
							
							Folder rootFolder = serviceInstance.getRootFolder();
							Logger.println(2, "executeESXiHostShutdownProcess(), found vCenter: " + fullIdValue);
							boolean found = false;
							ManagedEntity[] mes = new InventoryNavigator(rootFolder).searchManagedEntities("Datacenter");
							for (int i = 0, len = mes.length; i < len; i ++) {
								Datacenter datacenter = (Datacenter) mes[i];
								ManagedEntity[] hosts = new InventoryNavigator(datacenter.getHostFolder()).searchManagedEntities("HostSystem");
								for (int j = 0, len2 = hosts.length; j < len2; j ++) {
									HostSystem host = (HostSystem) hosts[j];
									if (compareString(nodeTypeValue, host.getMOR().getType())
											&& compareString(nodeIdValue, host.getMOR().getVal())) {
										found = true;
									}
									if (!found) {
										continue;
									}
									Logger.println(2, "executeESXiHostShutdownProcess(), found ESXi: " + fullIdValue);
									boolean isHostBelongClusterAndEnableVSAN = false;
									// The flag ends true only when the parent is a cluster, vSAN
									// is enabled on it and the vCenter supports the wizard; every
									// other case leaves it false.
									if (host.getParent() != null) {
										if (host.getParent().getMOR().getType().equals("ClusterComputeResource")) {
											isHostBelongClusterAndEnableVSAN = ((ClusterConfigInfoEx) ((ClusterComputeResource)host.getParent()).getConfigurationEx()).getVsanConfigInfo().getEnabled();
											if (isHostBelongClusterAndEnableVSAN && VsanServiceInstance.isSupportVsanClusterShutdownAndRestartWizard(serviceInstance)) {
												isHostBelongClusterAndEnableVSAN = true;
											} else {
												isHostBelongClusterAndEnableVSAN = false;
											}
										} else {
											isHostBelongClusterAndEnableVSAN = false;
										}
									} else {
										isHostBelongClusterAndEnableVSAN = false;
									}
									if (isHostBelongClusterAndEnableVSAN) {
										Logger.println(4, "executeESXiHostShutdownProcess(),can not shutdown ESXi because ESXi is belong to vSAN Cluster: " + fullIdValue);
										recordShutdownEvent(config.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.ESXI_HOST, fullIdValue, false, "Host is belong to vSAN Cluster");
									} else {
										// A delay of 0 means shutdownHost does not sleep after
										// sending the request.
										if (shutdownHost(host, 0)) {
											recordShutdownEvent(config.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.ESXI_HOST, host.getName(), true, null);
										}
									}
									Logger.println(2, "executeESXiHostShutdownProcess(), shutdown ESXi: " + fullIdValue);
									break;
								}
								if (found) {
									break;
								}
							}
							if (!found) {
								Logger.println(4, "executeESXiHostShutdownProcess(), not found ESXi: " + fullIdValue);
								recordShutdownEvent(config.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.ESXI_HOST, fullIdValue, false, "can not find Host");
							}
						} else {
							if (esxiHost != null) {
								String address = esxiHost.getAddress();
								String userName = esxiHost.getUserName();
								String password =esxiHost.getPassword();
								ServiceInstance serviceInstance = connect(address, 0, userName, password, VMwareServerType.TYPE_ESXi);
								Folder rootFolder = serviceInstance.getRootFolder();
								HostSystem host  = null; 
								ManagedEntity[] mes = new InventoryNavigator(rootFolder).searchManagedEntities("HostSystem");
								for (int i = 0, len = mes.length; i < len; i ++) {
									host = (HostSystem) mes[i];
									break;
								}
								if (host != null) {
									Logger.println(2, "executeESXiHostShutdownProcess(), found ESXi: " + fullIdValue);
									if (shutdownHost(host, 0)) {
										recordShutdownEvent(config.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.ESXI_HOST, host.getName(), true, null);
									}
									Logger.println(2, "executeESXiHostShutdownProcess(), shutdown ESXi: " + fullIdValue);
								} else {
									Logger.println(4, "executeESXiHostShutdownProcess(), not found ESXi: " + fullIdValue);
									recordShutdownEvent(config.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.ESXI_HOST, fullIdValue, false, "can not find Host");
								}
							} else {
								Logger.println(4, "executeESXiHostShutdownProcess(), not found vCenter or ESXi: " + fullIdValue);
								recordShutdownEvent(config.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.ESXI_HOST, fullIdValue, false, "can not find vCenter");
							}
						}
					} catch (Exception e) {
						Logger.println(4, "executeESXiHostShutdownProcess() exception: " + fullIdValue + "__" + e.getMessage());
						recordShutdownEvent(config.getVmwareConfigurationId(), VmwareShutdownCommandNodeType.ESXI_HOST, fullIdValue, false, "exception->" + e.getMessage());
					}
				}
			}.start();
			return true;
		} else {
			Logger.println(4, "executeESXiHostShutdownProcess(), wrong node type: " + nodeType);
			return false;
		}
	}

	/**
	 * Shuts down one stored host on a new thread and returns true at once. A host with no vCenter
	 * record is reached directly, and the first host of that connection is used. Otherwise the
	 * vCenter is searched for a host whose name equals the stored address or name, ignoring case.
	 */
	public boolean shutdownEsxiHost(final DbVMwareESXiHost dbVMwareESXiHost) {
		final String virtualMachineName = dbVMwareESXiHost.getName();
		final String virtualMachineAddress = dbVMwareESXiHost.getAddress();

		Thread esxiHostShutdownThread = new Thread() {
			@Override
			public void run() {
				try {
					HostSystem vmwareHost = null;
					ServiceInstance si = null;
					DbVMwareVCenter dbVMwareVCenter = dbVMwareVCenterService
							.getVCenterById(dbVMwareESXiHost.getVCenterId());

					boolean isRootESXi = dbVMwareVCenter == null ? true : false;
					if (isRootESXi) {
						Logger.println(2,
								"executeESXiHostShutdownProcess(), ESXi is root, shutdown directly.");
						ServiceInstance serviceInstance = connect(
								dbVMwareESXiHost.getAddress(), 0,
								dbVMwareESXiHost.getUserName(),
								dbVMwareESXiHost.getPassword(),
								VMwareServerType.TYPE_ESXi);
						Folder rootFolder = serviceInstance.getRootFolder();
						InventoryNavigator vmwareHostNavigator = new InventoryNavigator(
								rootFolder);
						for (ManagedEntity vmwareHostEntries : vmwareHostNavigator
								.searchManagedEntities("HostSystem")) {
							vmwareHost = (HostSystem) vmwareHostEntries;
							break;
						}
						if (vmwareHost == null) {
							Logger.println(2,
									"executeESXiHostShutdownProcess(), could not found ESXi. name: "
											+ virtualMachineName);
						} else {
							shutdownHost(vmwareHost, 0);
						}
						return;
					} else {
						dbVMwareVCenter = dbVMwareVCenterService
								.getVCenterById(dbVMwareESXiHost.getVCenterId());
						si = connect(dbVMwareVCenter.getAddress(),
								dbVMwareVCenter.getPort().intValue(),
								dbVMwareVCenter.getUserName(),
								dbVMwareVCenter.getPassword(),
								VMwareServerType.TYPE_vCENTER);
					}
					Folder rootFolder = si.getRootFolder();
					InventoryNavigator vmwareNavigator = new InventoryNavigator(
							rootFolder);

					for (ManagedEntity vmwareEntries : vmwareNavigator
							.searchManagedEntities("Datacenter")) {
						Datacenter dc = (Datacenter) vmwareEntries;
						InventoryNavigator vmwareHostNavigator = new InventoryNavigator(
								dc.getHostFolder());

						for (ManagedEntity vmwareHostEntries : vmwareHostNavigator
								.searchManagedEntities("HostSystem")) {
							HostSystem hostSystem = (HostSystem) vmwareHostEntries;
							if (virtualMachineAddress
									.equalsIgnoreCase(hostSystem.getName())
									|| virtualMachineName
											.equalsIgnoreCase(hostSystem
													.getName())) {
								vmwareHost = hostSystem;
								break;
							}
						}
					}
					if (vmwareHost != null) {
						shutdownHost(vmwareHost, 0);
					} else {
						Logger.println(
								4,
								"executeESXiHostShutdownProcess(), could not find corresponding ESXi host from vCenter. ESXi name: "
										+ virtualMachineName);
					}
				} catch (MalformedURLException e) {
					Logger.println(e);
				} catch (InvalidState e) {
					Logger.println(e);
				} catch (InvalidProperty e) {
					Logger.println(e);
				} catch (RuntimeFault e) {
					Logger.println(e);
				} catch (RemoteException e) {
					Logger.println(e);
				}
			}
		};

		esxiHostShutdownThread.start();

		return true;
	}

	/**
	 * Returns the first cluster anywhere under the root whose hosts include one with exactly this
	 * name. Returns null when none does or when any fault occurs.
	 */
	private ClusterComputeResource findClusterContainingHost(ServiceInstance si,
			String hostName) {
		try {
			InventoryNavigator vmwareNavigator = new InventoryNavigator(
					si.getRootFolder());

			for (ManagedEntity vmwareEntries : vmwareNavigator
					.searchManagedEntities("ClusterComputeResource")) {
				ClusterComputeResource ccr = (ClusterComputeResource) vmwareEntries;
				HostSystem[] hosts = ccr.getHosts();
				for (HostSystem host : hosts) {
					if (host.getName().equals(hostName)) {
						return ccr;
					}
				}
			}

			return null;
		} catch (Exception e) {
			Logger.println(e);
			return null;
		}
	}

	/**
	 * True only for a cluster with DRS enabled, DRS fully automated and HA disabled. A null
	 * cluster, a missing DRS or HA configuration, or any fault gives false.
	 */
	private boolean canAutoVMotion(ClusterComputeResource cluster) {
		try {
			if (cluster == null) {
				return false;
			}

			ClusterDrsConfigInfo drsInfo = cluster.getConfiguration()
					.getDrsConfig();

			ClusterDasConfigInfo dasInfo = cluster.getConfiguration()
					.getDasConfig();
			if ((drsInfo == null) || (dasInfo == null)) {
				Logger.println(
						4,
						"VmEsxiHost.couldBeAutovMotion(). ClusterDrsConfigInfo or ClusterDasConfigInfo is null.");

				return false;
			}
			boolean drsEnable = drsInfo.getEnabled().booleanValue();
			DrsBehavior drsBehavior = drsInfo.getDefaultVmBehavior();

			boolean highAvailable = dasInfo.getEnabled().booleanValue();

			Logger.println(2,
					"VmEsxiHost.couldBeAutovMotion(). DRS enable: "
							+ drsEnable + "DRS behavior: " + drsBehavior
							+ ", HA enable: " + highAvailable);
			if ((drsEnable) && (drsBehavior == DrsBehavior.fullyAutomated)
					&& (!highAvailable)) {
				return true;
			}
			return false;
		} catch (Exception e) {
			Logger.println(e);
		}
		return false;
	}

	/**
	 * Sends the maintenance request. Only when checkMaintenanceMode is true does it wait the
	 * bounded time and then read whether the host reports maintenance mode. Without the check, the
	 * result is always false, even when the request succeeded.
	 */
	private boolean enterMaintenanceMode(HostSystem host,
			boolean checkMaintenanceMode, int timeInSeconds) {
		if (host == null) {
			Logger.println(4,
					"VmEsxiHost.enterMaintenanceMode() failed. Host is null");
			return false;
		}
		boolean inMaintenanceMode = false;
		try {
			host.enterMaintenanceMode(0, false);

			if (checkMaintenanceMode) {
				try {
					// The wait is skipped entirely, not capped, when timeInSeconds exceeds
					// MAX_DELAY_TIME.
					if (EventProperty.MAX_DELAY_TIME.intValue() >= timeInSeconds) {
						Thread.sleep(timeInSeconds * 1000);
					}
				} catch (InterruptedException e) {
					Logger.println(e);
				}
				if (host.getRuntime().isInMaintenanceMode()) {
					inMaintenanceMode = true;
				}
			}
		} catch (Timedout e) {
			Logger.println(e);
		} catch (InvalidState e) {
			Logger.println(e);
		} catch (RuntimeFault e) {
			Logger.println(e);
		} catch (RemoteException e) {
			Logger.println(e);
		}
		return inMaintenanceMode;
	}

	/**
	 * Moves the host's powered-on VMs to other hosts of the cluster. It needs at least two hosts
	 * and asks for vMotion compatibility with a 5-second limit. It then starts one migration per
	 * VM to a compatible host, waits for whatever is left of timeInSeconds, and cancels tasks that
	 * have not succeeded.
	 */
	private void migrateVmsManually(ServiceInstance serviceInstance,
			ClusterComputeResource ccr, HostSystem host, int timeInSeconds) {
		if ((serviceInstance == null) || (ccr == null) || (host == null)) {
			Logger.println(4,
					"VmEsxiHost.vMotionManually(), si, cluster or host is null.");
			return;
		}
		int size = ccr.getHosts().length;
		if (size <= 1) {
			Logger.println(2,
					"VmEsxiHost.vMotionManually(), cluster has only one host.");
			return;
		}
		HostSystem[] targetHosts = getOtherHosts(ccr, host);

		VirtualMachine[] vms = getPoweredOnVms(host);

		long startTime = System.currentTimeMillis();

		ArrayOfCheckResult arrayOfCheckResults = queryVMotionCompatibility(
				serviceInstance, vms, targetHosts, 5);

		if (arrayOfCheckResults.getCheckResult().length == 0) {
			Logger.println(2,
					"VmEsxiHost.vMotionManually(), check result of vmotion compatibility is null.");
			return;
		}
		// Time spent on the compatibility query is taken off the wait: with timeInSeconds 60 and a
		// 4-second query, the wait is 56 seconds, and it never goes below 0.
		int duration = (int) ((System.currentTimeMillis() - startTime) / 1000L);

		int delayTime = timeInSeconds - duration;
		if (delayTime < 0) {
			delayTime = 0;
		}
		Logger.println(2,
				"VmEsxiHost.vMotionManually(), check compatibility elapse time: "
						+ duration + ", remaining delay time: " + delayTime);

		ArrayList<Task> tasks = new ArrayList<Task>();

		for (VirtualMachine vm : vms) {
			Logger.println(2,
					"VmEsxiHost.vMotionManually(), migration VM: "
							+ vm.getName());
			Task task = migrateVm(vm, arrayOfCheckResults, targetHosts);
			if (task != null) {
				tasks.add(task);
			}
		}
		if (!tasks.isEmpty()) {
			try {
				// The bound is tested against timeInSeconds, while the sleep uses the reduced
				// delayTime.
				if (EventProperty.MAX_DELAY_TIME.intValue() >= timeInSeconds) {
					Thread.sleep(delayTime * 1000);
				}
			} catch (InterruptedException e) {
				Logger.println(e);
			}
		} else {
			Logger.println(2,
					"VmEsxiHost.vMotionManually(), no migration task established.");
		}
		cancelUnfinishedTasks(tasks);
	}

	/**
	 * Excludes hosts by exact name, so every cluster host with the same name as the given one is
	 * left out.
	 */
	private HostSystem[] getOtherHosts(ClusterComputeResource ccr,
			HostSystem host) {
		ArrayList<HostSystem> otherHostList = new ArrayList<HostSystem>();
		String hostname = host.getName();
		for (HostSystem eachHost : ccr.getHosts()) {
			String eachHostname = eachHost.getName();
			if (eachHostname.equals(hostname)) {
				continue;
			}
			otherHostList.add(eachHost);
		}
		HostSystem[] otherHosts = new HostSystem[otherHostList.size()];
		otherHostList.toArray(otherHosts);
		return otherHosts;
	}

	/**
	 * A remote fault ends the scan and returns the VMs found so far.
	 */
	private VirtualMachine[] getPoweredOnVms(HostSystem host) {
		ArrayList<VirtualMachine> vmList = new ArrayList<VirtualMachine>();
		try {
			for (VirtualMachine vm : host.getVms()) {
				if (vm.getRuntime().getPowerState() == VirtualMachinePowerState.poweredOn) {
					vmList.add(vm);
				}
			}
		} catch (InvalidProperty e) {
			Logger.println(e);
		} catch (RuntimeFault e) {
			Logger.println(e);
		} catch (RemoteException e) {
			Logger.println(e);
		}

		VirtualMachine[] vms = new VirtualMachine[vmList.size()];
		vmList.toArray(vms);
		return vms;
	}

	// Runs the compatibility query on a worker and waits at most timeInSeconds for it.
	private ArrayOfCheckResult queryVMotionCompatibility(
			final ServiceInstance si, final VirtualMachine[] vms,
			final HostSystem[] targetHosts, final int timeInSeconds) {

		// The Thread object serves only as a Runnable: it is submitted to a new single-thread
		// executor and is never started itself. The caller waits up to timeInSeconds. On timeout,
		// the shared result object is returned as it stands, and the worker may still fill it
		// later. Results are copied only when the task ends in success.
		final ArrayOfCheckResult aocr = new ArrayOfCheckResult();

		Thread getCompatibilityThread = new Thread(new Runnable() {
			@Override
			public void run() {
				VirtualMachineProvisioningChecker vmProvisionChecker = si
						.getVirtualMachineProvisioningChecker();
				Task task = null;
				try {
					task = vmProvisionChecker.queryVMotionCompatibilityEx_Task(
							vms, targetHosts);

					if (task != null) {
						String result = task.waitForTask();
						Logger.println(
								2,
								"VmEsxiHost.getVMotionCompatibility, queryVMotionCompatibilityEx_Task result: "
										+ result);

						if ("success".equals(result)) {
							TaskInfo taskInfo = task.getTaskInfo();
							ArrayOfCheckResult arrayOfCheckResults = (ArrayOfCheckResult) taskInfo
									.getResult();

							aocr.setCheckResult(arrayOfCheckResults
									.getCheckResult());

							Logger.println(2,
									"VmEsxiHost.getVMotionCompatibility(), show compatibility list");
							for (CheckResult checkResult : arrayOfCheckResults
									.getCheckResult()) {
								Logger.println(2,
										"VmEsxiHost.getVMotionCompatibility(), VM mor: "
												+ checkResult.getVm().getVal()
												+ ", host mor: "
												+ checkResult.getHost().getVal());
							}

						}
					}
				} catch (RuntimeFault e) {
					Logger.println(e);
				} catch (InvalidProperty e) {
					Logger.println(e);
				} catch (RemoteException e) {
					Logger.println(e);
				} catch (InterruptedException e) {
					Logger.println(e);
					// An interrupt while waiting cancels the compatibility task, so it does not
					// keep running on the server.
					try {
						if (task != null) {
							task.cancelTask();
						}
					} catch (RuntimeFault e1) {
						Logger.println(e1);
					} catch (RemoteException e1) {
						Logger.println(e1);
					}
				}
			}
		});

		ExecutorService executor = Executors.newSingleThreadExecutor();
		Future<?> future = executor.submit(getCompatibilityThread);
		try {
			future.get(timeInSeconds, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Logger.println(e);
		} catch (ExecutionException e) {
			Logger.println(e);
		} catch (TimeoutException e) {
			Logger.println(e);
		}
		return aocr;
	}

	/**
	 * Collects the hosts the compatibility check paired with this VM, maps their object ids back
	 * to the target hosts, and picks one, at random when there are several. The VM keeps its
	 * resource pool and is moved with high priority. Returns null when no compatible host is found
	 * or the request fails.
	 */
	private Task migrateVm(VirtualMachine vm,
			ArrayOfCheckResult arrayOfCheckResults, HostSystem[] targetHosts) {
		Task task = null;

		ArrayList<String> matchedHostMors = new ArrayList<String>();
		for (CheckResult checkResult : arrayOfCheckResults.getCheckResult()) {
			String myMor = vm.getMOR().getVal();
			String targetVmMor = checkResult.getVm().getVal();
			String targetHostMor = checkResult.getHost().getVal();
			if (targetVmMor.equals(myMor)) {
				matchedHostMors.add(targetHostMor);
			}
		}

		ArrayList<HostSystem> migrateToHosts = new ArrayList<HostSystem>();

		for (Iterator<String> iterator = matchedHostMors.iterator(); iterator.hasNext();) {
			String matchedHostMor = iterator.next();

			for (HostSystem targetHost : targetHosts) {
				String mor = targetHost.getMOR().getVal();
				if (mor.equals(matchedHostMor)) {
					migrateToHosts.add(targetHost);
					break;
				}
			}
		}
		if (migrateToHosts.isEmpty()) {
			Logger.println(4,
					"VmEsxiHost.migrateVm(), could not find any host by mor!!");
			return task;
		}
		HostSystem migrateToHost = null;

		int randomNumber = 0;
		if (migrateToHosts.size() > 1) {
			// Seeded with the current time in milliseconds. With a single candidate, no random
			// number is drawn and index 0 is used.
			SecureRandom secureRandom = new SecureRandom();
			secureRandom.setSeed(new Date().getTime());
			randomNumber = secureRandom.nextInt(migrateToHosts.size());
		}
		migrateToHost = migrateToHosts.get(randomNumber);
		try {
			task = vm.migrateVM_Task(vm.getResourcePool(), migrateToHost,
					VirtualMachineMovePriority.highPriority,
					VirtualMachinePowerState.poweredOn);
		} catch (VmConfigFault e) {
			Logger.println(e);
		} catch (Timedout e) {
			Logger.println(e);
		} catch (FileFault e) {
			Logger.println(e);
		} catch (InvalidState e) {
			Logger.println(e);
		} catch (InvalidProperty e) {
			Logger.println(e);
		} catch (InsufficientResourcesFault e) {
			Logger.println(e);
		} catch (MigrationFault e) {
			Logger.println(e);
		} catch (RuntimeFault e) {
			Logger.println(e);
		} catch (RemoteException e) {
			Logger.println(e);
		}

		return task;
	}
}
