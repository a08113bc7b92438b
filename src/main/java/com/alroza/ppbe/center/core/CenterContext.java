package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.core.dispatch.DeviceStatus;
import com.alroza.ppbe.center.core.dispatch.EventActionRegistry;
import com.alroza.ppbe.center.core.dispatch.EventManager2;
import com.alroza.ppbe.center.core.dispatch.EventScheduler;
import com.alroza.ppbe.center.core.status.DevicePoller;
import com.alroza.ppbe.center.core.xml.facility.structure.SystemEvent;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbGroup;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.EventActionSet;
import com.alroza.ppbe.core.event.EventCatalog;
import com.alroza.ppbe.core.event.EventCategory2;
import com.alroza.ppbe.core.event.EventDispatcher;
import com.alroza.ppbe.core.event.EventDispatcher2;
import com.alroza.ppbe.core.event.EventFilter;
import com.alroza.ppbe.core.event.EventReason;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.utility.Logger;

import java.util.List;

/**
 * The events' facade: alarms of devices, groups and the system (raised and
 * cleared through EventManager2), their action sets, scheduler and invoker,
 * and the outcomes of operations for the operation log.
 * <p>
 * The dispatcher and filter of the operation log exist from the start (other
 * modules take the dispatcher while they are built); the rest is built by
 * initial(), which reads the stored actions, and the scheduler runs from
 * startContext() to finish().
 */
public class CenterContext {

	/**
	 * volatile so that a thread reading instance outside the lock in getInstance() never sees a
	 * reference to a half-built object.
	 */
	private volatile static CenterContext instance = null;

	private final EventDispatcher eventDispatcher;
	private final EventFilter eventFilter;
	private final EventCatalog eventCatalog;
	private final SystemEvent systemEvent;
	private EventActionRegistry eventActionRegistry;
	private EventActionInvoker eventInvoker;
	private EventScheduler eventScheduler;
	private EventManager2 eventManager;

	public static final CenterContext getInstance() {
		if (instance != null) {
			return instance;
		}
		// Only the first callers take the lock. The second null check keeps two threads that both
		// saw null from building two contexts.
		synchronized (CenterContext.class) {
			if (instance == null) {
				instance = new CenterContext();
			}
		}
		return instance;
	}

	// same as getInstance(), the name SnmpApcStatusPollingDemand uses
	public static final CenterContext getContext() {
		return getInstance();
	}

	private CenterContext() {
		eventDispatcher = new EventDispatcher(new SystemLogWriter());
		// The filter takes the dispatcher, so the dispatcher must be built first.
		eventFilter = new EventFilter(eventDispatcher);
		eventCatalog = new EventCatalog();
		systemEvent = new SystemEvent();
	}

	/**
	 * Builds the action sets (reads the stored actions), the invoker, the scheduler and the event manager.
	 */
	public void initial() {
		eventActionRegistry = new EventActionRegistry();
		eventInvoker = new EventActionInvoker();
		// XMPP is set up on the invoker before the event manager gets it, so the first event finds
		// it configured.
		eventInvoker.configureXmpp();
		eventScheduler = new EventScheduler();
		// Must come after the invoker. Until initial() runs, the raise and clear methods throw
		// NullPointerException on eventManager.
		eventManager = new EventManager2(eventFilter, eventDispatcher, eventInvoker);
		Logger.println(1, "CenterContext initialized");
	}

	public void startContext() {
		// Needs initial() first; before it, eventScheduler is null and this throws.
		eventScheduler.start();
	}

	public void finish() {
		// Calling finish() before initial() does nothing.
		if (eventScheduler != null)
			eventScheduler.finish();
	}

	public EventManager2 getEventManager() {
		return eventManager;
	}

	public EventScheduler getEventScheduler() {
		return eventScheduler;
	}

	public EventActionInvoker getEventInvoker() {
		return eventInvoker;
	}

	/**
	 * @return the invoker's channels (broadcast, SMS, e-mail)
	 */
	public EventDispatcher2 getActionManager() {
		// Throws NullPointerException before initial(), when eventInvoker is still null.
		return eventInvoker.getEventDispatcher();
	}

	public EventActionRegistry getEventActionRegistry() {
		return eventActionRegistry;
	}

	/**
	 * @return the action sets of the five categories
	 */
	public List<EventActionSet> getEventActionSets() {
		return eventActionRegistry.getActionSets();
	}

	public EventActionSet getEventActionSetByCategory(EventCategory2 category) {
		return eventActionRegistry.getActionSet(category);
	}

	/**
	 * @return the action set of the device's category: PDU, ATS, else (UPS, agent) UPS
	 */
	public EventActionSet getEventActionSetByDeviceType(DeviceType type) {
		// A null type throws NullPointerException in the switch. Every type other than PDU and ATS
		// gets the UPS set.
		switch (type) {
		case PDU:
			return getEventActionSetByCategory(EventCategory2.PDU);
		case ATS:
			return getEventActionSetByCategory(EventCategory2.ATS);
		default:
			return getEventActionSetByCategory(EventCategory2.UPS);
		}
	}

	/**
	 * @return the event definitions, for look-ups by id
	 */
	public EventCatalog getEventCatalog() {
		return eventCatalog;
	}

	public EventDispatcher getEventDispatcher() {
		return eventDispatcher;
	}

	public EventFilter getEventFilter() {
		return eventFilter;
	}

	/**
	 * @return the alarms of the system (energy thresholds)
	 */
	public SystemEvent getSystemEvent() {
		return systemEvent;
	}

	public void raiseDeviceEvent(DeviceStatus status, int eventId) {
		eventManager.handleEvent(status, eventId);
	}

	// same as raiseDeviceEvent, the name of the pollers and the trap handler
	public void raiseEvent(DeviceStatus status, int eventId) {
		raiseDeviceEvent(status, eventId);
	}

	/**
	 * Clears the alarm eventId of the device; restoreEventId (may be null) is logged and its actions scheduled.
	 */
	public void clearDeviceEvent(DeviceStatus status, int eventId, Integer restoreEventId) {
		eventManager.handleEventRestore(status, eventId, restoreEventId);
	}

	// same as clearDeviceEvent, the name of the trap handler
	public void clearEvent(DeviceStatus status, int eventId, Integer restoreEventId) {
		clearDeviceEvent(status, eventId, restoreEventId);
	}

	// same as clearDeviceEvent, the name of LegacyRmcStatusPollingDemand
	public void resolveEvent(DeviceStatus status, int eventId, Integer restoreEventId) {
		clearDeviceEvent(status, eventId, restoreEventId);
	}

	// the groups changed: drop the event state of groups that no longer exist
	public void refreshGroups() {
		java.util.Set<Long> ids = new java.util.HashSet<>();
		for (DbGroup group : SpringUtilCenter.getBean(com.alroza.ppbe.center.database.service.DbGroupService.class).getGroupListWithChildrenOrder()) {
			ids.add(group.getId());
		}
		// retainAll on the keySet view removes the map entries themselves. An empty group list
		// clears every entry.
		DeviceRegisterManager.getInstance().getSecondaryLocks().keySet().retainAll(ids);
	}

	public void raiseGroupEvent(DbGroup group, int eventId) {
		eventManager.handleGroupEvent(group, eventId);
	}

	public void clearGroupEvent(DbGroup group, int eventId, int restoreEventId) {
		eventManager.handleGroupRestore(group, eventId, restoreEventId);
	}

	public void raiseSystemEvent(SystemEvent event, int eventId) {
		eventManager.handleSystemEvent(event, eventId);
	}

	public void clearSystemEvent(SystemEvent event, int eventId, int restoreEventId) {
		eventManager.handleSystemRestore(event, eventId, restoreEventId);
	}

	/**
	 * Records the success of an operation in the operation log.
	 */
	public void eventSucceeded(SystemEvent2 event) {
		eventDispatcher.fireSucceeded(event);
	}

	/**
	 * Records the failure of an operation in the operation log.
	 */
	public void eventFailed(SystemEvent2 event, EventReason reason) {
		eventDispatcher.fireFailed(event, reason);
	}

	/**
	 * @return what DevicePoller tells when a device stops answering (event 87, communication
	 * lost) or answers again (cleared, logged as 88)
	 */
	public DevicePoller.Listener getPollerListener() {
		// A new listener on each call. Addresses that match no stored device are ignored on both
		// lost and restored.
		return new DevicePoller.Listener() {
			@Override
			public void onLost(String address) {
				DbDevice device = SpringUtilCenter.getBean(DbDeviceService.class).getDeviceByAddress(address);
				if (device != null) {
					raiseDeviceEvent(new DeviceStatus(device), 87);
				}
			}

			@Override
			public void onRestored(String address) {
				DbDevice device = SpringUtilCenter.getBean(DbDeviceService.class).getDeviceByAddress(address);
				if (device != null) {
					// Clears 87 and logs 88 as the restore event; 88 is never raised on its own
					// here.
					clearDeviceEvent(new DeviceStatus(device), 87, Integer.valueOf(88));
				}
			}
		};
	}

	/**
	 * @return the SNMP setting DevicePoller asks each device with (the device's team session,
	 * through CenterManager)
	 */
	public DevicePoller.Context getPollerContext() {
		return new DevicePoller.Context() {
			@Override
			public DemandType.DemandTypeKind getSnmpVersion(String address) {
				return CenterManager.getInstance().getSnmpVersion(address);
			}

			@Override
			public DemandType getSnmpSetting(String address) {
				return CenterManager.getInstance().getSnmpSetting(address);
			}

			@Override
			public DeviceType2 getMibType(String address) {
				return CenterManager.getInstance().getMibType(address);
			}
		};
	}
}
