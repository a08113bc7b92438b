package com.alroza.ppbe.center.core;
import com.alroza.ppbe.center.database.model.field.VmwareShutdownCommandNodeType;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownCommandConfiguration;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVCenter;
import com.alroza.ppbe.center.database.service.DbVMwareESXiHostService;
import com.alroza.ppbe.center.database.service.DbVMwareVCenterService;
import com.alroza.ppbe.center.web.model.vmware.VMwareServerType;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.utility.Logger;
import com.vmware.vim25.mo.ClusterComputeResource;
import com.vmware.vim25.mo.Datacenter;
import com.vmware.vim25.mo.Folder;
import com.vmware.vim25.mo.HostSystem;
import com.vmware.vim25.mo.InventoryNavigator;
import com.vmware.vim25.mo.ManagedEntity;
import com.vmware.vim25.mo.ServiceInstance;
import com.vmware.vim25.mo.VirtualApp;
import com.vmware.vim25.mo.VirtualMachine;

// This file shows part of the class VMwareInventorySync. This part handles the shutdown
// requests for vApps, virtual machines and ESXi hosts, finding each target through vCenter or ESXi.
// Members used here, declared in other parts of the class:
//   ServiceInstance connect(String address, int port, String userName, String password, VMwareServerType type)
//   void recordShutdownEvent(Long configurationId, VmwareShutdownCommandNodeType nodeType, String name, boolean success, String message)
//   static boolean powerOffVApp(VirtualApp app, boolean force)
//   static boolean shutdownVirtualMachine(VirtualMachine machine)
//   static boolean shutdownHost(HostSystem host, int mode)
//   private boolean compareString(String sA, String sB)
public class VMwareInventorySync {
	
	private DbVMwareVCenterService dbVMwareVCenterService = SpringUtilCenter.getBean(DbVMwareVCenterService.class);
	private DbVMwareESXiHostService dbVMwareESXiHostService = SpringUtilCenter.getBean(DbVMwareESXiHostService.class);
	
	public boolean executeVappShutdown(DbVMwareShutdownCommandConfiguration config) {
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
									if (host.getParent() != null) {
										if (host.getParent().getMOR().getType().equals("ClusterComputeResource")) {
											isHostBelongClusterAndEnableVSAN = ((ClusterComputeResource)host.getParent()).getConfigurationEx().getVsanConfigInfo().getEnabled();
											if (isHostBelongClusterAndEnableVSAN && serviceInstance.isSupportVsanClusterShutdownAndRestartWizard()) {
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
}
