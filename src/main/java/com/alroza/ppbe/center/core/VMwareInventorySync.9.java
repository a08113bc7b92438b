package com.alroza.ppbe.center.core;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVCenter;
import com.alroza.ppbe.center.database.service.DbVMwareVCenterService;
import com.alroza.ppbe.center.web.model.eventactions.EventProperty;
import com.alroza.ppbe.center.web.model.vmware.VMwareServerType;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.utility.Logger;
import com.vmware.vim25.ArrayOfCheckResult;
import com.vmware.vim25.CheckResult;
import com.vmware.vim25.ClusterDasConfigInfo;
import com.vmware.vim25.ClusterDrsConfigInfo;
import com.vmware.vim25.DrsBehavior;
import com.vmware.vim25.FileFault;
import com.vmware.vim25.InsufficientResourcesFault;
import com.vmware.vim25.InvalidProperty;
import com.vmware.vim25.InvalidState;
import com.vmware.vim25.MigrationFault;
import com.vmware.vim25.RuntimeFault;
import com.vmware.vim25.TaskInfo;
import com.vmware.vim25.Timedout;
import com.vmware.vim25.VirtualMachineMovePriority;
import com.vmware.vim25.VirtualMachinePowerState;
import com.vmware.vim25.VmConfigFault;
import com.vmware.vim25.mo.ClusterComputeResource;
import com.vmware.vim25.mo.Datacenter;
import com.vmware.vim25.mo.Folder;
import com.vmware.vim25.mo.HostSystem;
import com.vmware.vim25.mo.InventoryNavigator;
import com.vmware.vim25.mo.ManagedEntity;
import com.vmware.vim25.mo.ServiceInstance;
import com.vmware.vim25.mo.Task;
import com.vmware.vim25.mo.VirtualMachine;
import com.vmware.vim25.mo.VirtualMachineProvisioningChecker;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class VMwareInventorySync {

	private DbVMwareVCenterService dbVMwareVCenterService = SpringUtilCenter
			.getBean(DbVMwareVCenterService.class);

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
			String matchedHostMor = (String) iterator.next();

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
			SecureRandom secureRandom = new SecureRandom();
			secureRandom.setSeed(new Date().getTime());
			randomNumber = secureRandom.nextInt(migrateToHosts.size());
		}
		migrateToHost = (HostSystem) migrateToHosts.get(randomNumber);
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
