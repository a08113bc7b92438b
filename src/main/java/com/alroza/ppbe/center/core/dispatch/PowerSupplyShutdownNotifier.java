/*
 * Decides, when a power device reports an event or a power command, whether the VMware
 * configurations it powers should have a shutdown scheduled, and separately posts power events
 * into vCenter. notifyEvent and notifyPowerSupplyCommand map the device to its VMware
 * configuration IDs. Each configuration is then filtered by paused state, by whether the event's
 * action triggers shutdown for the device's connect type and bank, and by the power supply policy.
 * checkPowerSupplyPolicy counts triggered power supplies from live device event summaries and
 * updates per-configuration suspended and paused flags in DeviceRegisterManager, so its results
 * depend on earlier calls. PowerSourceNotifyThread connects to one vCenter and posts an EventEx
 * for each server on a given power source.
 */
package com.alroza.ppbe.center.core.dispatch;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.core.DeviceEventSummary;
import com.alroza.ppbe.center.core.DeviceRegisterManager;
import com.alroza.ppbe.center.core.VMwareInventorySync;
import com.alroza.ppbe.center.core.xml.facility.structure.EventItem;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.field.PowerSupplyPolicy;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareConfiguration;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwarePowerSupplyConfiguration;
import com.alroza.ppbe.center.database.model.filedb.DbVMwarePowerSupplyPolicyConfiguration;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareServer;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownEventConfiguration;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVCenter;
import com.alroza.ppbe.center.database.service.DbVMwareConfigurationService;
import com.alroza.ppbe.center.database.service.DbVMwareESXiHostService;
import com.alroza.ppbe.center.database.service.DbVMwarePowerSupplyConfigurationService;
import com.alroza.ppbe.center.database.service.DbVMwarePowerSupplyPolicyConfigurationService;
import com.alroza.ppbe.center.database.service.DbVMwareShutdownEventConfigurationService;
import com.alroza.ppbe.center.database.service.DbVMwareVCenterService;
import com.alroza.ppbe.center.web.model.vmware.VMwareServerType;
import com.alroza.ppbe.center.web.model.vmwareConfiguration.VmwarePowerSupplyConnectType;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.EventActionSet;
import com.alroza.ppbe.core.event.EventCategory2;
import com.alroza.utility.Logger;
import com.vmware.vim25.EventEx;
import com.vmware.vim25.mo.EventManager;
import com.vmware.vim25.mo.ServiceInstance;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class PowerSupplyShutdownNotifier
{

	/**
	 * Database services are looked up from the Spring context once, when the notifier is
	 * constructed, and shared by every method and thread of this instance.
	 */
	private DbVMwareVCenterService dbVMwareVCenterService = SpringUtilCenter.getBean(DbVMwareVCenterService.class);
	private DbVMwareESXiHostService dbVMwareESXiHostService = SpringUtilCenter.getBean(DbVMwareESXiHostService.class);
	private DbVMwarePowerSupplyConfigurationService dbVMwarePowerSupplyConfigurationService = SpringUtilCenter
		.getBean(DbVMwarePowerSupplyConfigurationService.class);
	private DbVMwarePowerSupplyPolicyConfigurationService dbVMwarePowerSupplyPolicyConfigurationService = SpringUtilCenter
		.getBean(DbVMwarePowerSupplyPolicyConfigurationService.class);
	private DbVMwareShutdownEventConfigurationService dbVMwareShutdownEventConfigurationService = SpringUtilCenter
		.getBean(DbVMwareShutdownEventConfigurationService.class);
	private DbVMwareConfigurationService dbVMwareConfigurationService = SpringUtilCenter
			.getBean(DbVMwareConfigurationService.class);

	/**
	 * Holds what postEvents needs to post one vCenter event: the open connection, and the user and
	 * managed-object identity taken from either the vCenter or one of its ESXi hosts.
	 */
	private class EventTarget
	{

		public EventTarget(ServiceInstance instance, DbVMwareServer server)
		{
			super();
			serviceInstance = instance;
			userName = server.getUserName();
			objectId = server.getObjectId();
			objectType = server.getObjectType();
		}

		public ServiceInstance	serviceInstance	= null;
		public String	userName	= "";
		public String	objectId	= "";
		public String	objectType	= "";

	}

	/**
	 * Posts one power event to a vCenter on its own thread, so the connection and posting do not
	 * block the caller; nothing here starts it.
	 */
	class PowerSourceNotifyThread extends Thread
	{

		final DbVMwareVCenter	vCenter;
		final long				powerSourceId;
		final int				eventCode;

		public PowerSourceNotifyThread(
			final DbVMwareVCenter vCenter,
			final long powerSourceId,
			final int eventCode)
		{
			super();
			this.vCenter = vCenter;
			this.powerSourceId = powerSourceId;
			this.eventCode = eventCode;
		}

		@Override
		public void run()
		{

			try
			{
				// One connection to the vCenter is shared by every target, including ESXi hosts,
				// so host events are posted through the vCenter's event manager.
				ServiceInstance instance = VMwareInventorySync.getInstance().connect(
											vCenter.getAddress(),
											vCenter.getPort().intValue(),
											vCenter.getUserName(),
											vCenter.getPassword(),
											VMwareServerType.TYPE_vCENTER);
				ArrayList<EventTarget> list = new ArrayList<EventTarget>();

				// The vCenter itself is a target only when its own power source matches; each host
				// is checked independently, so the list may be empty and then nothing is posted.
				if (vCenter.getPowerSourceId().longValue() == powerSourceId)
				{
					list.add(new EventTarget(instance, vCenter));
				}

				for (DbVMwareESXiHost host : vCenter.getEsxiHosts())
				{
					if (host.getPowerSourceId().longValue() == powerSourceId)
					{
						list.add(new EventTarget(instance, host));
					}
				}

				postEvents(list, eventCode);

			} catch (Exception e)
			{
				// Any failure, including a failed connection, ends the whole run with one log
				// line; failures of single targets are caught inside postEvents instead.
				Logger.println(3, "Shutdown ESXi Host failed. " + e.getMessage());
			}

		}

	}

	/**
	 * Each target is handled in its own try block, so a failure on one target is logged and the
	 * remaining targets are still posted.
	 */
	private void postEvents(ArrayList<EventTarget> list, int eventCode)
	{
		for (EventTarget e : list)
		{
			try
			{

				// processRequest is called with the host part of the connection URL before the
				// event is built, so each target goes through the inventory sync first.
				VMwareInventorySync.getInstance().processRequest(
						e.serviceInstance,
						e.serviceInstance.getServerConnection().getUrl().getHost(),
						0);
				EventManager eventManager = e.serviceInstance.getEventManager();
				EventEx event = new EventEx();
				event.setUserName(e.userName);
				// Chain ID and key are set to 0, and the creation time is the local time at
				// posting, not the time of the device event.
				event.setChainId(0);
				event.setKey(0);
				event.setCreatedTime(Calendar.getInstance());

				// Only the listed event codes get an event type ID; codes 14 and 81 share one
				// type.
				switch (eventCode)
				{
					case 5:
					{
						event.setEventTypeId("UPS Utility power fail");
						break;
					}
					case 6:
					{
						event.setEventTypeId("UPS Power restored");
						break;
					}
					case 14:
					case 81:
					{
						event.setEventTypeId("UPS Low Battery/Remaining Runtime exhausted");
						break;
					}
					case 87:
					{
						event.setEventTypeId("Communication lost with UPS");
						break;
					}
					case 88:
					{
						event.setEventTypeId("Communication established");
						break;
					}
					case 108:
					{
						event.setEventTypeId("Communication lost with UPS in battery mode");
						break;
					}
					// For any other code the type ID stays unset, and the null check below skips
					// posting, so unknown codes are dropped silently.
					default: break;
				}
				
				event.setObjectId(e.objectId);
				event.setObjectType(e.objectType);
				if (event.getEventTypeId() != null)
				{
					eventManager.postEvent(event, null);
				}
			} catch (Exception ex)
			{
				Logger.println(ex);
			}
		}
	}

	/**
	 * Maps the device type to a connect-type ordinal, the same integer form stored in power supply
	 * records and used to look up shutdown event settings. Any type other than PDU or ATS counts
	 * as UPS.
	 */
	private int getConnectType(DeviceType deviceType)
	{
		if (deviceType.equals(DeviceType.PDU))
		{
			return VmwarePowerSupplyConnectType.PDU.ordinal();
		}
		else if (deviceType.equals(DeviceType.ATS))
		{
			return VmwarePowerSupplyConnectType.ATS.ordinal();
		}
		return VmwarePowerSupplyConnectType.UPS.ordinal();

	}

	/**
	 * Reverses getConnectType into an event category so the matching event action set can be
	 * fetched; any unknown value falls back to UPS.
	 */
	private EventCategory2 toEventSourceType(int connectType)
	{
		if (connectType == VmwarePowerSupplyConnectType.UPS.ordinal())
		{
			return EventCategory2.UPS;
		}
		else if (connectType == VmwarePowerSupplyConnectType.PDU.ordinal())
		{
			return EventCategory2.PDU;
		}
		else if (connectType == VmwarePowerSupplyConnectType.ATS.ordinal())
		{
			return EventCategory2.ATS;
		}
		return EventCategory2.UPS;
	}

	/**
	 * Returns the distinct VMware configuration IDs that have an available power supply record for
	 * the device. It returns null for a missing or non-positive device ID or when no records
	 * exist, and an empty list when records exist but none qualify. Example: records for configs 7
	 * (available), 7 (available) and 9 (unavailable) give [7].
	 */
	private List<Long> getVmwareConfigurationIds(Long deviceId)
	{
		if (deviceId == null || deviceId <= 0)
		{
			return null;
		}

		List<DbVMwarePowerSupplyConfiguration> psList = dbVMwarePowerSupplyConfigurationService
			.getPowerSupplysByDeviceId(deviceId);
		if (psList == null || psList.isEmpty())
		{
			return null;
		}

		List<Long> ids = new ArrayList<Long>();
		for (DbVMwarePowerSupplyConfiguration psData : psList)
		{
			if (!psData.isAvailable())
			{
				continue;
			}
			Long vmwareConfigurationId = psData.getVmwareConfigurationId();
			// IDs that are null or not positive are skipped, and the contains check keeps each ID
			// once in first-seen order.
			if (vmwareConfigurationId != null && vmwareConfigurationId > 0
					&& !ids.contains(vmwareConfigurationId))
			{
				ids.add(vmwareConfigurationId);
			}
		}
		return ids;

	}

	/**
	 * Returns true only when the event's action ID is configured as a triggered shutdown event for
	 * this configuration and the device's connect type, and the device's bank also matches an
	 * available power supply. Any missing input gives false.
	 */
	private boolean isShutdownEventTriggered(
		Long vmwareConfigurationId,
		DeviceStatus deviceStatus,
		int eventCode,
		EventActionSet eventActionSet)
	{
		if (vmwareConfigurationId == null || vmwareConfigurationId <= 0)
		{
			return false;
		}

		if (deviceStatus == null)
		{
			return false;
		}

		DbDevice device = deviceStatus.getDevice();
		if (device == null)
		{
			return false;
		}

		// Skip events whose shutdown is disabled.
		if (eventActionSet.getEvents().getEvent(eventCode).isShutdownDisabled())
		{
			return false;
		}

		// The triggered-event map is keyed by action ID, so the event code is translated to its
		// action ID through the action set before lookup.
		Map<Integer, DbVMwareShutdownEventConfiguration> triggeredEventMap = dbVMwareShutdownEventConfigurationService
			.getTriggeredShutdownEventsMapByVmwareConfigurationIdAndConnectType(
					vmwareConfigurationId,
					getConnectType(device.getType()));
		if (triggeredEventMap == null || triggeredEventMap.isEmpty())
		{
			return false;
		}

		DbVMwareShutdownEventConfiguration data =
			triggeredEventMap.get(eventActionSet.getEvents().getEvent(eventCode).getActionId());

		if (data != null && data.isTriggered())
		{
			// The device's bank must match one of the configured power supplies.
			return hasAvailablePowerSupply(vmwareConfigurationId, deviceStatus);
		}

		return false;
	}

	/**
	 * Tells whether the device feeds this configuration on the reported bank. A device status with
	 * no bank, or a bank of 0 or less, matches without a database read. Example: bank 2 with
	 * available records on outlets 1 and 2 gives true; with only outlet 1 available it gives
	 * false.
	 */
	private boolean hasAvailablePowerSupply(Long vmwareConfigurationId, DeviceStatus deviceStatus)
	{
		if (vmwareConfigurationId == null || vmwareConfigurationId <= 0)
		{
			return false;
		}
		if (deviceStatus == null)
		{
			return false;
		}
		DbDevice device = deviceStatus.getDevice();
		if (device == null)
		{
			return false;
		}
		Long deviceId = device.getId();
		if (deviceId == null || deviceId <= 0)
		{
			return false;
		}
		// A device without a bank ID matches any power supply.
		if (deviceStatus.getBankId() == null || deviceStatus.getBankId() <= 0)
		{
			return true;
		}

		List<DbVMwarePowerSupplyConfiguration> psList = dbVMwarePowerSupplyConfigurationService
			.getPowerSupplysByVmwareConfigurationIdAndDeviceId(vmwareConfigurationId, deviceId);
		if (psList == null || psList.isEmpty())
		{
			return false;
		}

		boolean isDetected = false;
		for (DbVMwarePowerSupplyConfiguration ps : psList)
		{
			if (ps.isAvailable())
			{
				// Unavailable records are ignored even when their outlet matches the bank.
				if (deviceStatus.getBankId().intValue() != ps.getDeviceOutlet())
				{
					continue;
				}
				isDetected = true;
				break;
			}
		}
		return isDetected;
	}

	/**
	 * Check whether the shutdown event may be processed under the power supply policy.<br>
	 * Counts the power supplies with a triggered shutdown event and compares the
	 * amount with the policy limit.
	 * 
	 * @param vmwareConfigurationId
	 *            VMware Configuration ID
	 * @return Should shutdown or not.
	 */
	private boolean checkPowerSupplyPolicy(Long vmwareConfigurationId)
	{
		if (vmwareConfigurationId == null || vmwareConfigurationId <= 0)
		{
			return false;
		}

		// Find policy setup
		DbVMwarePowerSupplyPolicyConfiguration psPolicyData =
			dbVMwarePowerSupplyPolicyConfigurationService
				.getPolicyByVmwareConfigurationId(vmwareConfigurationId);
		if (psPolicyData == null)
		{
			return false;
		}

		// The policy sets how many power supply IDs are read (0 through maxEnd) and how many
		// triggered supplies are tolerated. Example: TWO_ONE reads IDs 0 to 3 and needs more than
		// 1 triggered supply to return true. An unhandled policy leaves both at 0, so only ID 0 is
		// read and one triggered supply is enough.
		int maxEnd = 0;
		int minTriggerAmount = 0;
		PowerSupplyPolicy policy = psPolicyData.getPolicy();
		Logger.println(1, "VmwareConfigurationId= " + vmwareConfigurationId +
				" PowerSupplyPolicy= " + policy.getValue());

		switch (policy)
		{
			case NONE:
				maxEnd = 1;
				minTriggerAmount = 0;
				break;
			case ONE_ONE:
				maxEnd = 2;
				minTriggerAmount = 1;
				break;
			case TWO_ONE:
				maxEnd = 3;
				minTriggerAmount = 1;
				break;
			case THREE_ONE:
				maxEnd = 4;
				minTriggerAmount = 1;
				break;
			case TWO_TWO:
				maxEnd = 4;
				minTriggerAmount = 2;
				break;
			default:
				break;
		}
		// Each power supply adds at most 1, because the event loop breaks on the first matching
		// event.
		int totalTriggeredEventAmount = 0;

		// Read the table of power supply information
		for (int i = 0; i <= maxEnd; i++)
		{
			// A missing ID or an unavailable record is skipped, so gaps in the power supply
			// numbering are allowed.
			DbVMwarePowerSupplyConfiguration ps = dbVMwarePowerSupplyConfigurationService
				.getPowerSupplyByVmwareConfigurationIdAndPowerSupplyId(vmwareConfigurationId, i);
			if (ps == null || !ps.isAvailable())
			{
				continue;
			}

			if (ps.getDeviceId() == null || ps.getDeviceId() < 0)
			{
				continue;
			}

			// Connect type and outlet come from the power supply record, not from the device, so
			// one device can count once per configured supply.
			int connectType = ps.getConnectType();
			int bankId = ps.getDeviceOutlet();

			Map<Integer, DbVMwareShutdownEventConfiguration> triggeredEventMap =
					dbVMwareShutdownEventConfigurationService
					.getTriggeredShutdownEventsMapByVmwareConfigurationIdAndConnectType(vmwareConfigurationId, connectType);
			if (triggeredEventMap == null || triggeredEventMap.isEmpty())
			{
				continue;
			}

			// Lock the device's event summary while reading it
			DeviceEventSummary deviceStatus = DeviceRegisterManager.getInstance().getDeviceLock(
					ps.getDeviceId());
			// The device's event summary is locked while its severe and warning lists are copied
			// and scanned; a continue inside the block still releases the lock.
			synchronized (deviceStatus)
			{

				// Collect the device's current severe and warning events.
				List<EventItem> eventLists = new ArrayList<EventItem>();
				eventLists.addAll(deviceStatus.getSeveres());
				eventLists.addAll(deviceStatus.getWarnings());
				if (eventLists.isEmpty())
				{
					continue;
				}

				boolean isTriggered = false;
				EventActionSet eventActionSet = CenterContext.getInstance().getEventActionSetByCategory(
								toEventSourceType(connectType));
				
				for (EventItem eventItem : eventLists)
				{
					// Event IDs of 216 and above never count, matching the same limit in
					// notifyEvent and notifyPowerSupplyCommand.
					if (eventItem.getId() >= 216)
					{
						continue;
					}
					
					DbVMwareShutdownEventConfiguration psData = triggeredEventMap.get(eventActionSet
							.getEvents().getEvent(eventItem.getId())
							.getActionId());

					if (psData == null)
					{
						continue;
					}

					// An event with no parameter counts for every supply on that device; otherwise
					// the parameter text must contain this supply's outlet number.
					if (eventItem.getParameter().isEmpty())
					{
						totalTriggeredEventAmount++;
						isTriggered = true;
						Logger.println(1,
								"VmwareConfigurationId/PowerSupplyId= " + vmwareConfigurationId +
								"/" + i +
								" triggeredShutdownEvent ActionId/Description= " + 
								psData.getActionId() + "/" + psData.getDescription() +
								" totalTriggeredPowerSupplyAmount= " + totalTriggeredEventAmount);
						break;
					}
					else if (eventItem.getParameter().contains(String.valueOf(bankId)))
					{						
						totalTriggeredEventAmount++;
						isTriggered = true;
						Logger.println(1,
								"VmwareConfigurationId/PowerSupplyId= " + vmwareConfigurationId +
								"/" + i +
								" triggeredShutdownEvent ActionId/Description= " + 
								psData.getActionId() + "/" + psData.getDescription() +
								" totalTriggeredPowerSupplyAmount= " + totalTriggeredEventAmount);
						break;
					}
				}
			}
		}

		// When the policy setup is not NONE, log the suspend/resume notification.
		if (!policy.equals(PowerSupplyPolicy.NONE))
		{
			// Reaching exactly the tolerated count logs event 189 once and marks the configuration
			// suspended; the flag stops repeat logs until the count drops again.
			if (totalTriggeredEventAmount == minTriggerAmount )
			{
				if (!DeviceRegisterManager.getInstance().isSuspended(vmwareConfigurationId))
				{
					DbVMwareConfiguration configData = dbVMwareConfigurationService.getDbVMwareConfigurationById(vmwareConfigurationId);
					String name = (configData != null && configData.getName() != null) ? 
							configData.getName(): "";
					
					// put the arguments:
					ArrayList<String> eventArguments = new ArrayList<String>();
					eventArguments.add(Integer.valueOf(totalTriggeredEventAmount).toString());
					eventArguments.add(name);
					CenterContext.getInstance().getEventManager().saveEventLog(189, 0, "", "",
							eventArguments, 0L, Integer.valueOf(0));
					DeviceRegisterManager.getInstance().setSuspended(vmwareConfigurationId, true);
				}
			}
			else if (totalTriggeredEventAmount < minTriggerAmount)
			{
				// Falling below the tolerated count after a suspension logs event 190 once and
				// clears the flag.
				if (DeviceRegisterManager.getInstance().isSuspended(vmwareConfigurationId))
				{
					DbVMwareConfiguration configData = dbVMwareConfigurationService.getDbVMwareConfigurationById(vmwareConfigurationId);
					String name = (configData != null && configData.getName() != null) ? 
							configData.getName(): "";

					// put the arguments:
					ArrayList<String> eventArguments = new ArrayList<String>();
					eventArguments.add(name);
					CenterContext.getInstance().getEventManager().saveEventLog(190, 0, "", "",
							eventArguments, 0L, Integer.valueOf(0));
					DeviceRegisterManager.getInstance().setSuspended(vmwareConfigurationId, false);
				}
			}
		}
		
		// Only a count above the tolerated one allows shutdown; the paused flag then mirrors the
		// result, so notifyEvent skips this configuration until a later policy check clears it.
		if (totalTriggeredEventAmount > minTriggerAmount)
		{
			if (!DeviceRegisterManager.getInstance().isPaused(vmwareConfigurationId))
			{
				DeviceRegisterManager.getInstance().setPaused(vmwareConfigurationId, true);				
			}			
			return true;
		}
		else
		{
			// Clear PAUSED when needs.
			if (DeviceRegisterManager.getInstance().isPaused(vmwareConfigurationId))
			{
				DeviceRegisterManager.getInstance().setPaused(vmwareConfigurationId, false);
			}			
			return false;
		}
	}

	/**
	 * Process checking and notification, when a power event occurs.
	 * 
	 * @param deviceStatus
	 *            Power trigger event status
	 * @param eventCode
	 *            Event code
	 */
	public void notifyEvent(DeviceStatus deviceStatus, int eventCode)
	{
		// deviceStatus and its device must not be null, since they are dereferenced before any
		// check.
		DbDevice device = deviceStatus.getDevice();

		// Event codes of 216 and above are ignored.
		if (eventCode >= 216)
		{
			return;
		}

		// Find VCenter configured a power source with the device
		List<Long> vmwareConfigurationIds = getVmwareConfigurationIds(device.getId());
		if (vmwareConfigurationIds == null || vmwareConfigurationIds.isEmpty())
		{
			return;
		}

		EventActionSet eventActionSet =
				CenterContext.getInstance().getEventActionSetByDeviceType(device.getType());

		// Filter checking condition, the event processing is paused.
		for (Long vmwareConfigurationId : vmwareConfigurationIds)
		{
			// Paused configurations are skipped before the policy is checked again, so a new event
			// does not reschedule shutdown for them.
			if (DeviceRegisterManager.getInstance().isPaused(vmwareConfigurationId))
			{
				continue;
			}

			// The event check comes before checkPowerSupplyPolicy because the policy check logs
			// and changes suspended and paused state; it only runs for events that qualify.
			if (!isShutdownEventTriggered(
						vmwareConfigurationId,
						deviceStatus,
						eventCode,
						eventActionSet))
			{
				continue;
			}

			// Check policy and conditions
			if (!checkPowerSupplyPolicy(vmwareConfigurationId))
			{
				continue;
			}

			// The configuration ID is passed with the device data so each qualifying configuration
			// gets its own scheduled event.
			CenterContext
				.getInstance()
				.getEventScheduler()
				.scheduleEventAt(	eventCode,
						deviceStatus.getTime(),
						device.getId().longValue(),
						deviceStatus.getWarningCodes(),
						eventActionSet,
						device.getName(),
						device.getAddress(),
						vmwareConfigurationId.longValue());
		}
	}

	/**
	 * Process checking and notification, when send the event command.
	 * 
	 * @param deviceStatus
	 *            Power trigger event status
	 * @param eventCode
	 *            Event code
	 * @param outlet
	 *            Power bank value
	 */
	public void notifyPowerSupplyCommand(
		DeviceStatus deviceStatus,
		int eventCode,
		Integer outlet)
	{
		// Unlike notifyEvent, this path ignores the paused flag and the event's shutdown settings,
		// checking only the bank and the policy.
		DbDevice device = deviceStatus.getDevice();

		if (eventCode >= 216)
		{
			return;
		}

		// Find VCenter configured a power source with the device
		List<Long> vmwareConfigurationIds = getVmwareConfigurationIds(device.getId());
		if (vmwareConfigurationIds == null || vmwareConfigurationIds.isEmpty())
		{
			return;
		}

		for (Long vmwareConfigurationId : vmwareConfigurationIds)
		{
			// The bank given by deviceStatus must match an available power supply of this
			// configuration; the outlet parameter itself is not read here.
			if (!hasAvailablePowerSupply(vmwareConfigurationId, deviceStatus))
			{
				continue;
			}

			// Check policy and conditions
			if (!checkPowerSupplyPolicy(vmwareConfigurationId))
			{
				// Record the shutdown event for each bank
				for (int bankId = 0; bankId < 6; bankId++)
				{
					// When the policy no longer allows shutdown, any schedule for this event code
					// and configuration is removed for banks 0 through 5, each with the fixed
					// argument 3.
					CenterContext
						.getInstance()
						.getEventScheduler()
						.removeSchedule( eventCode,
									vmwareConfigurationId.longValue(),
									3,
									bankId);
				}
			}
		}
	}
}
