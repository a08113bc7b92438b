package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.web.model.eventactions.EventProperty;
import com.alroza.utility.Logger;
import com.vmware.vim25.AlarmExpression;
import com.vmware.vim25.AutoStartPowerInfo;
import com.vmware.vim25.EventAlarmExpression;
import com.vmware.vim25.ExtensionResourceInfo;
import com.vmware.vim25.HostAutoStartManagerConfig;
import com.vmware.vim25.InvalidArgument;
import com.vmware.vim25.InvalidProperty;
import com.vmware.vim25.InvalidState;
import com.vmware.vim25.KeyValue;
import com.vmware.vim25.ManagedEntityStatus;
import com.vmware.vim25.NotSupported;
import com.vmware.vim25.PerformClusterPowerActionSpec;
import com.vmware.vim25.RuntimeFault;
import com.vmware.vim25.TaskInProgress;
import com.vmware.vim25.TaskInfoState;
import com.vmware.vim25.VAppConfigFault;
import com.vmware.vim25.VirtualMachinePowerState;
import com.vmware.vim25.VirtualMachineRuntimeInfo;
import com.vmware.vim25.VsanClusterHealthGroup;
import com.vmware.vim25.VsanClusterHealthSummary;
import com.vmware.vim25.VsanClusterHealthTest;
import com.vmware.vim25.VsanFault;
import com.vmware.vim25.mo.ClusterComputeResource;
import com.vmware.vim25.mo.ComputeResource;
import com.vmware.vim25.mo.Datastore;
import com.vmware.vim25.mo.HostSystem;
import com.vmware.vim25.mo.ManagedEntity;
import com.vmware.vim25.mo.ResourcePool;
import com.vmware.vim25.mo.ServiceInstance;
import com.vmware.vim25.mo.Task;
import com.vmware.vim25.mo.VirtualApp;
import com.vmware.vim25.mo.VirtualMachine;
import com.vmware.vim25.mo.VsanClusterPowerSystem;
import com.vmware.vim25.mo.VsanVcClusterHealthSystem;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// VMware inventory handling: shutting down hosts, vApps and clusters, the vSAN cluster precheck,
// and the UPS event and alarm setup data.
public class VMwareInventorySync
{
    private boolean enabled = false;

    // Event message resources (category, label and formats) for each UPS event type
    private ArrayList<KeyValue> buildEventResourceData()
    {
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

    public static boolean shutdownHost(HostSystem hostSystem, int delayTime)
                                throws InvalidState, NotSupported, RuntimeFault, RemoteException
    {
        Logger.println(2, "VMwareService.shutdownHost(), host: " + hostSystem.getName());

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
                
                cancelUnfinishedTasks(tasks);
            }
        }
        else
        {
            Logger.println(2, "VMwareService.shutdownVAppWithStorage(), couldnot found vApp belong to cluster/host.");
        }
    }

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
    
    public static boolean powerOffCluster(VsanClusterPowerSystem vsanClusterPowerSystem, ClusterComputeResource cluster)
                                            throws InvalidArgument, VsanFault, RuntimeFault, RemoteException 
    {       
        PerformClusterPowerActionSpec spec = new PerformClusterPowerActionSpec();
        spec.setPowerOffReason("Shutdown");
        spec.setTargetPowerStatus("clusterPoweredOff");
        vsanClusterPowerSystem.performClusterPowerAction(cluster.getMOR(), spec);
        
        return true;
    }

    public static boolean powerOffVApp(VirtualApp vApp, boolean force) 
                                throws TaskInProgress, InvalidState, VAppConfigFault, RuntimeFault, RemoteException
    {
        vApp.powerOffVApp_Task(force);
        return true;
    }
    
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
        ArrayList<ResourcePool> result = new ArrayList<ResourcePool>();
        
        try
        {   
            for (ResourcePool resourcePool : cluster.getResourcePool().getResourcePools())
            {
                ResourcePool poweredOnResourcePool = null;
                
                final VirtualMachine[] vmsInResourcePool = resourcePool.getVMs();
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
}
