/*
 * Builds one private set of 216 Event objects for the alarm ids 0 to 215, from a table of define
 * calls in the constructor. Each define call turns one table line into an Event stored at the
 * array slot equal to its id. Ids without a line are then filled with unnamed POWER information
 * events, so no slot stays null. Lookups index the array directly, and the list getters all return
 * one unmodifiable list view of it. The per-event flags live in the Event objects, so reset() and
 * any setter calls on them change this catalog only.
 */
package com.alroza.ppbe.core.event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The definition of every alarm id, 0 to 215 (9999, "normal", is no event).
 * <p>
 * Each catalog holds its own events, so a category can mark the events it
 * supports (setAvailable) without touching the other categories.
 * <p>
 * One line per event: id, category, severity, name and the ids it restores.
 * The name gives the event's name() (upper case) and the i18n key of its
 * name (name + "__event"); the event log text is "eventDescription.eventId." + id.
 * Ids that nothing in the code names carry "Event &lt;id&gt;" (UNNAMED); ids
 * without a line are such events, of category POWER and severity information.
 */
public class EventCatalog {

	/**
	 * Array size and lookup bound: valid ids are 0 to 215, and the highest id in the table, 214,
	 * leaves 215 to the gap fill.
	 */
	private static final int EVENT_COUNT = 216;

	/**
	 * define turns a null name into the stem "event_" + id, e.g. id 3 gets name EVENT_3 and key
	 * event_3__event.
	 */
	private static final String UNNAMED = null;

	/**
	 * Short aliases, so each define line reads id, category, severity, name, restored ids.
	 */
	private static final EventCategory MANAGEMENT = EventCategory.MANAGEMENT;
	private static final EventCategory POWER = EventCategory.POWER;
	private static final int INFO = Event.INFO;
	private static final int WARNING = Event.WARNING;
	private static final int SEVERE = Event.SEVERE;

	/**
	 * Indexed by event id; it is completely filled before the constructor returns.
	 */
	private final Event[] events = new Event[EVENT_COUNT];
	/**
	 * A view of the array, not a copy; it is built last so it never sees an empty slot.
	 */
	private final List<Event> eventList;

	public EventCatalog() {
		// A second define of the same id would overwrite the first; the table has no duplicate
		// ids. A trailing id makes the event a restore event, e.g. id 4 restores 2, so it starts
		// hidden and getParentEventId() gives 2.
		define(  0, MANAGEMENT, INFO,    UNNAMED);
		define(  1, MANAGEMENT, INFO,    UNNAMED);
		define(  2, MANAGEMENT, SEVERE,  "local_communication_lost");
		define(  3, MANAGEMENT, SEVERE,  UNNAMED);
		define(  4, MANAGEMENT, INFO,    "local_communication_restored", 2);
		define(  5, POWER,      WARNING, "utility_power_failure");
		define(  6, POWER,      INFO,    "utility_power_restored", 5);
		define( 12, POWER,      SEVERE,  UNNAMED);
		define( 13, POWER,      INFO,    UNNAMED, 12);
		define( 14, POWER,      SEVERE,  "battery_low");
		define( 15, POWER,      INFO,    "battery_no_longer_low", 14);
		define( 16, POWER,      INFO,    "battery_test_in_progress");
		define( 17, POWER,      INFO,    "battery_test_failed");
		define( 18, POWER,      INFO,    "battery_test_passed");
		define( 21, POWER,      INFO,    "on_bypass");
		define( 22, POWER,      INFO,    "back_from_bypass", 21);
		define( 23, POWER,      WARNING, "ups_overload");
		define( 24, POWER,      INFO,    "ups_overload_cleared", 23);
		define( 26, POWER,      SEVERE,  "hardware_fault");
		define( 27, POWER,      INFO,    "hardware_fault_cleared", 26);
		define( 32, POWER,      WARNING, "runtime_insufficient");
		define( 33, POWER,      INFO,    "runtime_sufficient", 32);
		define( 35, POWER,      INFO,    "runtime_calibration_in_progress");
		define( 36, POWER,      INFO,    "runtime_calibration_passed");
		define( 37, POWER,      INFO,    "runtime_calibration_aborted");
		define( 41, POWER,      WARNING, UNNAMED);
		define( 42, POWER,      INFO,    UNNAMED, 41);
		define( 43, MANAGEMENT, INFO,    UNNAMED);
		define( 44, MANAGEMENT, WARNING, UNNAMED);
		define( 45, POWER,      WARNING, "bank_low_load");
		define( 46, POWER,      INFO,    "bank_low_load_cleared", 45);
		define( 47, POWER,      WARNING, "bank_near_overload");
		define( 48, POWER,      INFO,    "bank_near_overload_cleared", 47);
		define( 49, POWER,      SEVERE,  "bank_overload");
		define( 50, POWER,      INFO,    "bank_overload_cleared", 49);
		define( 53, POWER,      INFO,    "outlet_on");
		define( 54, POWER,      INFO,    "outlet_off");
		define( 57, POWER,      WARNING, "low_load");
		define( 58, POWER,      INFO,    "low_load_cleared", 57);
		define( 59, POWER,      WARNING, "near_overload");
		define( 60, POWER,      INFO,    "near_overload_cleared", 59);
		define( 61, POWER,      SEVERE,  "overload");
		define( 62, POWER,      INFO,    "overload_cleared", 61);
		define( 78, POWER,      WARNING, UNNAMED);
		define( 80, POWER,      INFO,    "battery_fully_charged");
		define( 81, POWER,      SEVERE,  "runtime_exhausted");
		define( 82, POWER,      INFO,    "runtime_no_longer_exhausted", 81);
		define( 83, POWER,      WARNING, "ups_output_off");
		define( 84, POWER,      INFO,    "ups_output_on", 83);
		define( 85, POWER,      WARNING, "ups_overheat");
		define( 86, POWER,      INFO,    "ups_overheat_cleared", 85);
		define( 87, MANAGEMENT, SEVERE,  "communication_lost");
		// The only line with two restored ids. getParentEventId() returns the first, 87. 108 is
		// defined later, but only ints are stored, so the order of the lines does not matter.
		define( 88, MANAGEMENT, INFO,    "communication_established", 87, 108);
		define( 89, POWER,      INFO,    UNNAMED);
		define( 90, POWER,      INFO,    UNNAMED, 89);
		define( 91, POWER,      WARNING, UNNAMED);
		define( 92, POWER,      INFO,    UNNAMED, 91);
		define( 93, POWER,      INFO,    "ncl_bank_on");
		define( 94, POWER,      INFO,    "ncl_bank_off");
		define( 95, POWER,      INFO,    "bank_no_load");
		define( 96, POWER,      INFO,    "bank_no_load_cleared", 95);
		define( 99, POWER,      WARNING, "wiring_fault");
		define(100, POWER,      INFO,    "wiring_fault_cleared", 99);
		define(101, POWER,      INFO,    UNNAMED);
		define(102, POWER,      INFO,    UNNAMED, 101);
		define(108, MANAGEMENT, SEVERE,  "communication_lost_on_battery");
		define(117, POWER,      WARNING, "input_wiring_fault");
		define(118, POWER,      INFO,    "input_wiring_fault_cleared", 117);
		define(121, POWER,      WARNING, UNNAMED);
		define(122, POWER,      INFO,    UNNAMED, 121);
		define(148, POWER,      WARNING, "bypass_power_failure");
		define(149, POWER,      INFO,    "bypass_power_restored", 148);
		define(150, POWER,      WARNING, "inverter_capacity_insufficient");
		define(151, POWER,      INFO,    "inverter_capacity_sufficient", 150);
		define(152, POWER,      WARNING, "redundancy_lost");
		define(153, POWER,      INFO,    "redundancy_restored", 152);
		define(158, POWER,      WARNING, "environment_temperature_high");
		define(159, POWER,      INFO,    "environment_temperature_high_cleared", 158);
		define(160, POWER,      WARNING, "environment_temperature_low");
		define(161, POWER,      INFO,    "environment_temperature_low_cleared", 160);
		define(162, POWER,      WARNING, "environment_humidity_high");
		define(163, POWER,      INFO,    "environment_humidity_high_cleared", 162);
		define(164, POWER,      WARNING, "environment_humidity_low");
		define(165, POWER,      INFO,    "environment_humidity_low_cleared", 164);
		define(166, MANAGEMENT, WARNING, "environment_sensor_lost");
		define(167, MANAGEMENT, INFO,    "environment_sensor_restored", 166);
		define(168, POWER,      WARNING, UNNAMED);
		define(169, POWER,      INFO,    UNNAMED, 168);
		define(170, POWER,      WARNING, UNNAMED);
		define(171, POWER,      WARNING, UNNAMED);
		define(172, POWER,      INFO,    UNNAMED, 171);
		define(173, POWER,      WARNING, UNNAMED);
		define(174, POWER,      INFO,    UNNAMED, 173);
		define(177, POWER,      WARNING, UNNAMED);
		define(180, POWER,      WARNING, "energy_above_high_threshold");
		define(181, POWER,      WARNING, "energy_below_low_threshold");
		define(182, POWER,      INFO,    "energy_above_high_threshold_cleared", 180);
		define(183, POWER,      INFO,    "energy_below_low_threshold_cleared", 181);
		define(184, POWER,      WARNING, "environment_contact_alarm");
		define(185, POWER,      INFO,    "environment_contact_alarm_cleared", 184);
		define(189, MANAGEMENT, WARNING, "vmware_shutdown_held");
		define(190, MANAGEMENT, INFO,    "vmware_shutdown_no_longer_held", 189);
		define(191, POWER,      WARNING, "outlet_low_load");
		define(192, POWER,      INFO,    "outlet_low_load_cleared", 191);
		define(193, POWER,      WARNING, "outlet_near_overload");
		define(194, POWER,      INFO,    "outlet_near_overload_cleared", 193);
		define(195, POWER,      SEVERE,  "outlet_overload");
		define(196, POWER,      INFO,    "outlet_overload_cleared", 195);
		define(197, POWER,      WARNING, "outlet_power_above_high_threshold");
		define(198, POWER,      WARNING, "outlet_power_below_low_threshold");
		define(199, POWER,      INFO,    "outlet_power_above_high_threshold_cleared", 197);
		define(200, POWER,      INFO,    "outlet_power_below_low_threshold_cleared", 198);
		define(211, MANAGEMENT, INFO,    "vmware_shutdown_done");
		define(212, MANAGEMENT, INFO,    "vmware_command_run");
		define(213, MANAGEMENT, INFO,    "vcenter_event");
		define(214, MANAGEMENT, WARNING, "vmware_shutdown_failed");

		// The gap fill must run after the table, or it would take ids the table defines. It must
		// also run before eventList is built. Example: id 7 has no line and becomes EVENT_7,
		// POWER, information, with no restored ids.
		for (int id = 0; id < EVENT_COUNT; id++) {
			if (events[id] == null)
				define(id, POWER, INFO, UNNAMED);
		}
		// Arrays.asList keeps the array order, so the list is in id order and index i holds id i.
		eventList = Collections.unmodifiableList(Arrays.asList(events));
	}

	/**
	 * restoreIds is a varargs array copied into a new list; with no trailing ids the list is
	 * empty, so the event is not a restore event.
	 */
	private void define(int id, EventCategory category, int severity, String name, int... restoreIds) {
		// Example: "battery_low" gives name BATTERY_LOW and i18n key battery_low__event.
		String stem = (name == null) ? "event_" + id : name;
		List<Integer> restores = new ArrayList<>();
		for (int restoreId : restoreIds)
			restores.add(restoreId);
		// Locale.ROOT keeps the upper-casing independent of the default locale. An id outside 0 to
		// 215 throws ArrayIndexOutOfBoundsException here.
		events[id] = new Event(id, stem.toUpperCase(Locale.ROOT), severity, category, stem + "__event", restores);
	}

	/**
	 * Sets every event back to its defaults: not available, enabled, hidden when it restores others.
	 */
	public void reset() {
		// Every slot holds an Event after the constructor, so each call reaches an event.
		// Availability set by a category is cleared too.
		for (Event event : events)
			event.reset();
	}

	/**
	 * @return the event with the id, null when the id is no event (outside 0 to 215)
	 */
	public Event getEvent(int id) {
		// Returns null instead of throwing, e.g. 9999 gives null, while 215 gives the unnamed gap
		// event.
		if (id < 0 || id >= EVENT_COUNT)
			return null;
		return events[id];
	}

	/**
	 * Same as getEvent(int).
	 */
	public Event getEventById(int id) {
		// An alias; both lookups share the same bounds check.
		return getEvent(id);
	}

	/**
	 * @return all events in id order
	 */
	public List<Event> getEvents() {
		// Each call returns the same unmodifiable list. Its elements are this catalog's live Event
		// objects, so flag setters called on them change this catalog.
		return eventList;
	}

	/**
	 * Same as getEvents().
	 */
	public List<Event> getAllEvents() {
		// The same list instance as getEvents().
		return eventList;
	}

	/**
	 * Same as getEvents().
	 */
	public List<Event> getEventList() {
		// The same list instance as getEvents().
		return eventList;
	}

	/**
	 * Same as getEvents().
	 */
	public List<Event> getAll() {
		// The same list instance as getEvents().
		return eventList;
	}
}
