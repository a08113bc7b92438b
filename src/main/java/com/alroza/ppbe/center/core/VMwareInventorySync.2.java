package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;
import com.alroza.ppbe.center.core.xml.vm.server.add.VmServerType;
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
import com.alroza.ppbe.center.database.service.DbVMwareClusterService;
import com.alroza.ppbe.center.database.service.DbVMwareESXiHostService;
import com.alroza.ppbe.center.database.service.DbVMwareStorageService;
import com.alroza.ppbe.center.database.service.DbVMwareVAppService;
import com.alroza.ppbe.center.database.service.DbVMwareVCenterService;
import com.alroza.ppbe.center.database.service.DbVMwareVirtualMachineService;
import com.alroza.ppbe.center.web.model.vmware.VMwareServerType;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.EventDispatcher;
import com.alroza.ppbe.core.event.EventType;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.utility.Logger;
import com.vmware.vim25.InvalidProperty;
import com.vmware.vim25.RuntimeFault;
import com.vmware.vim25.mo.Folder;
import com.vmware.vim25.mo.HostSystem;
import com.vmware.vim25.mo.InventoryNavigator;
import com.vmware.vim25.mo.ManagedEntity;
import com.vmware.vim25.mo.ServiceInstance;
import com.vmware.vim25.mo.VirtualMachine;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

// Keeps the database records of VMware servers, hosts, clusters, storages, virtual machines
// and vApps in step with the inventory, and queues requests per server address.
public class VMwareInventorySync {
	private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
	private DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
	private DbVMwareVCenterService dbVMwareVCenterService = SpringUtilCenter.getBean(DbVMwareVCenterService.class);
	private DbVMwareStorageService dbVMwareStorageService = SpringUtilCenter.getBean(DbVMwareStorageService.class);
	private DbVMwareVirtualMachineService dbVMwareVirtualMachineService = SpringUtilCenter.getBean(DbVMwareVirtualMachineService.class);
	private DbVMwareVAppService dbVMwareVAppService = SpringUtilCenter.getBean(DbVMwareVAppService.class);
	private DbVMwareClusterService dbVMwareClusterService = SpringUtilCenter.getBean(DbVMwareClusterService.class);
	private DbVMwareESXiHostService dbVMwareESXiHostService = SpringUtilCenter.getBean(DbVMwareESXiHostService.class);
	private Object enqueueLock = new Object();// Lock for enqueue
	private Object processLock = new Object();// Lock for process queue
	private boolean processing = false;
	private Map<String, String> addressToName;// Session id per vCenter/ESXi host address.
	private Map<String, LinkedList<Integer>> indexesByAddress;
	final EventDispatcher eventDispatcher;
	private final Object lock = new Object();
	
	private void removeStaleEsxiHosts(List<DbVMwareESXiHost> cachedDbHosts, HashMap<ManagedEntity, DbVMwareESXiHost> esxiHostHashMap) {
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
		synchronized(lock) {
				List<String> orphanedDbVms = new ArrayList<String>();	// Store the name of the  virtual machines
														// Those exist in the db but not in VC.
														// We need to remove them.
				for (DbVMwareVirtualMachine dbVm : dbHost.getVmVirtualMachines()) {
					orphanedDbVms.add(dbVm.getName());
				}	
							
				// Get the host system
				InventoryNavigator inventoryNavigator = new InventoryNavigator(rootFolder);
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
						if (vcStorage.getPowerSourceId() > 0 && vc.getId().equals(vcStorage.getvCenterId())) {
							devicesToRemove.add(vcStorage.getPowerSourceId());
							detachStorage(vcStorage);
						}
					}
					
					// Remove Hosts
					for (DbVMwareESXiHost host : vc.getEsxiHosts()) {
						if (host.getPowerSourceId() > 0) {
							devicesToRemove.add(host.getPowerSourceId());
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
		for (Long id : devicesToRemove) {
			DbDevice dbDev = dbDeviceService.getDeviceById(id);
			if (dbDev != null) {
				devices.add(dbDev);
			}
		}
		DeviceRegisterManager.getInstance().refreshDevices(devices);
	}
	
	public void removeDeviceLoad(final long powerSourceId, LoadType type, String objectId) {
		// Find the device that we want to remove.
		if (powerSourceId != 0) {
			final DbDevice dbDeviceToRemove = dbDeviceService.getDeviceById(powerSourceId);
			removeDeviceLoadForDevice(powerSourceId, type, objectId, dbDeviceToRemove);
		}
	
	}
	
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
			
			if (si.getSessionManager().getCurrentSession() != null) {
				return si;
			} else {
				removeSessionId(address);
			}
		}
		
		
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
	
	public LinkedList<Integer> createRequestQueue(String address) {
		LinkedList<Integer> queue = new LinkedList<Integer>();
		indexesByAddress.put(address, queue);
		return queue;
	}
	
	public void removeRequestQueue(String address) {
		indexesByAddress.remove(address);
	}
	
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
	
	private void drainRequests(LinkedList<Integer> queue, ServiceInstance si, String address) {
		// Handle the first request, then the rest of the queue.
		// Request types: 0 = connection established, 1 = server removed.
		int reqType = queue.getFirst();
		boolean allRemoved = true;
		
		DbVMwareVCenter dbvc = dbVMwareVCenterService.getVCenterByAddress(address);
			if (dbvc != null) {
			if(reqType == 0) {
				//Establish
				setupAlarms(si);
			}else if (reqType == 1) {
				//Removed
				// Check if the vCenter and all its hosts have no power source assigned.
				
				// The vCenter itself has no power source
				if(dbvc.getPowerSourceId() == 0) {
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
}
