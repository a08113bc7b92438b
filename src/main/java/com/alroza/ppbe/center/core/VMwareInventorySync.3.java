package com.alroza.ppbe.center.core;
import com.alroza.ppbe.center.core.xml.facility.structure.vmware.ServerState;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareCluster;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareStorage;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVApp;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVCenter;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVirtualMachine;
import com.alroza.ppbe.center.database.service.DbVMwareClusterService;
import com.alroza.ppbe.center.database.service.DbVMwareESXiHostService;
import com.alroza.ppbe.center.database.service.DbVMwareStorageService;
import com.alroza.ppbe.center.database.service.DbVMwareVAppService;
import com.alroza.ppbe.center.database.service.DbVMwareVCenterService;
import com.alroza.ppbe.center.database.service.DbVMwareVirtualMachineService;
import com.alroza.ppbe.center.web.model.vmware.VMwareServerSetting;
import com.alroza.ppbe.center.web.model.vmware.VMwareServerType;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.utility.Logger;
import com.vmware.vim25.InvalidProperty;
import com.vmware.vim25.RuntimeFault;
import com.vmware.vim25.mo.ClusterComputeResource;
import com.vmware.vim25.mo.ComputeResource;
import com.vmware.vim25.mo.Datacenter;
import com.vmware.vim25.mo.Datastore;
import com.vmware.vim25.mo.Folder;
import com.vmware.vim25.mo.HostSystem;
import com.vmware.vim25.mo.InventoryNavigator;
import com.vmware.vim25.mo.ManagedEntity;
import com.vmware.vim25.mo.ResourcePool;
import com.vmware.vim25.mo.ServiceInstance;
import com.vmware.vim25.mo.VirtualApp;
import com.vmware.vim25.mo.VirtualMachine;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Connects to a VMware ESXi host or vCenter, stores its inventory, and links the discovered
// objects to each other.
public class VMwareInventorySync {

	private DbVMwareVCenterService dbVMwareVCenterService = SpringUtilCenter
			.getBean(DbVMwareVCenterService.class);

	private DbVMwareStorageService dbVMwareStorageService = SpringUtilCenter
			.getBean(DbVMwareStorageService.class);

	private DbVMwareVirtualMachineService dbVMwareVirtualMachineService = SpringUtilCenter
			.getBean(DbVMwareVirtualMachineService.class);

	private DbVMwareVAppService dbVMwareVAppService = SpringUtilCenter
			.getBean(DbVMwareVAppService.class);

	private DbVMwareClusterService dbVMwareClusterService = SpringUtilCenter
			.getBean(DbVMwareClusterService.class);

	private DbVMwareESXiHostService dbVMwareESXiHostService = SpringUtilCenter
			.getBean(DbVMwareESXiHostService.class);

	private boolean aborted = false; 

	private final Object lock = new Object();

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

		OperationResult result = OperationResult.FAILED;

		if (isServerRegistered(vmwareServerSetting)) {
			return OperationResult.EXIST;
		}

		ServiceInstance si = null;
		try {
			si = connect(vmwareServerSetting.getAddress(),
					vmwareServerSetting.getPort().intValue(),
					vmwareServerSetting.getAccount(),
					vmwareServerSetting.getPassword(),
					vmwareServerSetting.getServerType());

			Folder rootFolder = si.getRootFolder();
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
					fetchHosts(rootFolder, vmwareServerSetting, belongGroupId);
				} else {
					return OperationResult.FAILED;
				}
			}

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

				vCenter = createVCenter(si.getAboutInfo().getName(), vmwareServerSetting.getPort().intValue(), vmwareServerSetting.getAddress(),
						vmwareServerSetting.getAccount(), vmwareServerSetting.getPassword());
				
				vCenter.setServerState(ServerState.CONNECTED);
				vCenter.setObjectId(rootFolder.getMOR().getVal());
				vCenter.setObjectType(rootFolder.getMOR().getType());
				vCenter.setBelongGroupId(belongGroupId);
				
				DbVMwareVCenter dbVCenter = findVCenterById(allVCenterList, vCenter.getId());
				if (dbVCenter == null) {
					createRequestQueue(vCenter.getAddress());
					registerServer(vCenter);
				}

				DbVMwareVCenter rtnVCenter = dbVMwareVCenterService.save(vCenter);

				Map<Long, List<DbVMwareStorage>> storageListMap = dbVMwareStorageService.getAllStorageListWithVCenterId();
				Map<Long, List<DbVMwareVirtualMachine>> vmListMap = dbVMwareVirtualMachineService.getAllVMListWithVCenterId();
				Map<Long, List<DbVMwareVApp>> vappListMap = dbVMwareVAppService.getAllVAppListWithVCenterId();
				Map<Long, List<DbVMwareCluster>> clusterListMap = dbVMwareClusterService.getAllClusterListWithVCenterId();
				Map<Long, List<DbVMwareESXiHost>> hostMap = dbVMwareESXiHostService.getHostMapWithVCenterId();

				InventoryNavigator rootIciiNav = new InventoryNavigator(rootFolder);
				ManagedEntity[] dataCenters = rootIciiNav
						.searchManagedEntities("Datacenter");
				
				for (int i = 0; i < dataCenters.length; i++) {
					Datacenter datacenter = (Datacenter) dataCenters[i];
					InventoryNavigator clusterIciiNav = new InventoryNavigator(
							datacenter.getHostFolder());
					ManagedEntity[] clusters = clusterIciiNav
							.searchManagedEntities("ClusterComputeResource");

					InventoryNavigator hostIciiNav = new InventoryNavigator(
							datacenter.getHostFolder());
					ManagedEntity[] hosts = hostIciiNav
							.searchManagedEntities("HostSystem");

					InventoryNavigator vappIciiNav = new InventoryNavigator(
							datacenter.getHostFolder());
					ManagedEntity[] vapps = vappIciiNav
							.searchManagedEntities("VirtualApp");

					InventoryNavigator vmIciiNav = new InventoryNavigator(
							datacenter.getHostFolder());
					ManagedEntity[] vms = vmIciiNav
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
								if (!dbESXiHost.getVCenterId().equals(-1L) && !dbESXiHost.getVCenterId().equals(rtnVCenter.getId())) {
									dbESXiHost = null;
								}
							}
						}

						if (dbESXiHost == null) {
							firstOne = true;
							dbESXiHost = this.createEsxiHost(host.getName(), vmwareServerSetting.getAccount(), 
									vmwareServerSetting.getPassword(), host, rtnVCenter);
						} else {
							dbESXiHost.setName(host.getName());
							dbESXiHost.setAddress(host.getName());
							dbESXiHost.setObjectId(host.getMOR().getVal());
							dbESXiHost.setObjectType(host.getMOR().getType());
						}

						if (!firstOne) {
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

				this.linkClusterToHosts(clusterManagedEntityMap, hostManagedEntityMap);
				this.linkVAppRelations(clusterManagedEntityMap, hostManagedEntityMap, vAppManagedEntityMap);
				this.linkVMRelations(hostManagedEntityMap, vAppManagedEntityMap, vmManagedEntityMap);
				this.linkStorageToHosts(storageManagedEntityMap, hostManagedEntityMap);

				this.markStoragesUntouched(rtnVCenter);

				Logger.println("end fetchvCenter");
				return rtnVCenter;
			}
		}

		private void linkStorageToHosts(HashMap<ManagedEntity, DbVMwareStorage> storageManagedEntityMap, HashMap<ManagedEntity, DbVMwareESXiHost> hostManagedEntityMap) throws InvalidProperty, RuntimeFault, RemoteException {
			for (Map.Entry<ManagedEntity, DbVMwareStorage> entry : storageManagedEntityMap.entrySet()) {
				DbVMwareStorage dbStorage = entry.getValue();
				dbStorage.clearEsxiHosts();

				Datastore storageEntity = (Datastore)entry.getKey();
				for (Map.Entry<ManagedEntity, DbVMwareESXiHost> hostEntry : hostManagedEntityMap.entrySet()) {
					ManagedEntity hostEntity = hostEntry.getKey();
					DbVMwareESXiHost dbHost = hostEntry.getValue();

					HostSystem host = (HostSystem) hostEntity;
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
							if (vm.getMOR().getVal().equals(vmObj.getMOR().getVal())) {
								dbVm.setVappId(dbVapp.getId());
								break;
							}
					}
				}
			}
		}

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

		private void linkVAppRelations(HashMap<ManagedEntity, DbVMwareCluster> clusterManagedEntityMap, HashMap<ManagedEntity, DbVMwareESXiHost> hostManagedEntityMap, HashMap<ManagedEntity, DbVMwareVApp> vAppManagedEntityMap) throws InvalidProperty, RuntimeFault, RemoteException {
			for (Map.Entry<ManagedEntity, DbVMwareVApp> entry : vAppManagedEntityMap.entrySet()) {
				DbVMwareVApp dbVapp = entry.getValue();
				dbVapp.clearRelationship();
			}

			for (Map.Entry<ManagedEntity, DbVMwareVApp> entry : vAppManagedEntityMap.entrySet()) {
				ManagedEntity entity = entry.getKey();
				DbVMwareVApp dbVapp = entry.getValue();

				VirtualApp app = (VirtualApp) entity;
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

		private List<DbVMwareESXiHost> fetchHosts(Folder rootFolder,
				VMwareServerSetting vmwareServerSetting, Long belongGroupId)
						throws InvalidProperty, RuntimeFault, RemoteException {
			synchronized (lock) {
				List<DbVMwareESXiHost> dbESXiHostList = new ArrayList<DbVMwareESXiHost>();
				List<DbVMwareESXiHost> allHostList = dbVMwareESXiHostService.getAllHostList();
				DbVMwareESXiHost host = findEsxiHostByAddress(allHostList, vmwareServerSetting.getAddress());
				InventoryNavigator rootIciiNav; 
				ManagedEntity[] hosts;
				
				if (host != null) {
					return dbESXiHostList;
				}

				rootIciiNav = new InventoryNavigator(rootFolder);
				hosts = rootIciiNav.searchManagedEntities("HostSystem");

				if (hosts != null && hosts.length > 0) {
					HostSystem hostObj = (HostSystem) hosts[0];

					DbVMwareESXiHost dbESXiHost = this.createEsxiHost(vmwareServerSetting.getAddress(), vmwareServerSetting.getAccount(),
							vmwareServerSetting.getPassword(), hostObj, null);

					dbESXiHost.setBelongGroupId(belongGroupId);
					updateEsxiHostState(hostObj, dbESXiHost);
					registerServer(dbESXiHost);
					DbVMwareESXiHost returnedEsxi = dbVMwareESXiHostService.save(dbESXiHost);

					dbESXiHostList.add(returnedEsxi);

					VirtualMachine[] vmList = hostObj.getVms();

					for (VirtualMachine vm : vmList) {
						DbVMwareVirtualMachine dbVM = this.createVirtualMachineInHost(vm, returnedEsxi);
						updateVmState(vm, dbVM);
						dbVMwareVirtualMachineService.save(dbVM);
					}
				}

				return dbESXiHostList;
			}
		}
	}
