/*
 * A Runnable that removes a batch of devices. For each device it unregisters the address, runs
 * CenterManager removal for devices with no daisy-chain role, shuts down VMware sync for the
 * device, and deletes its load records. The service is fetched from the Spring context inside run
 * rather than injected.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import com.alroza.ppbe.center.core.DeviceRegisterManager;
import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.center.core.VMwareInventorySync;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;

import java.util.List;

public class DeleteMultipleDevicesRunnable implements Runnable
{
	private List<DbDevice> deviceList = null;
	
	public DeleteMultipleDevicesRunnable(List<DbDevice> deviceList)
	{      
		this.deviceList = deviceList;
    }
	
	@Override
    public void run()
    {
		DbDeviceLoadService deviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
		for(DbDevice device : deviceList)
		{
			DeviceRegisterManager.getInstance().removeLegacyDevice(device.getAddress());
			Integer daisyChainRole = device.getDaisyChainRole();
			// Null and 0 both mean no daisy-chain role, and only those devices get CenterManager
			// removal handling. For example, a device with role 2 skips that step but still goes
			// through the remaining steps.
			if (daisyChainRole == null || daisyChainRole.equals(0))
			{
				CenterManager.getInstance().handleDeviceRemoval(device);
			}
			VMwareInventorySync.getInstance().shutdownByDevice(device);
			List deviceLoadList = deviceLoadService.getDeviceLoadList(device.getId());
			DeviceRegisterManager.getInstance().deleteDeviceLoad(deviceLoadList);
		}
    }
}
