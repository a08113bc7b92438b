package com.alroza.ppbe.core.event;

import com.alroza.ppbe.core.team.i18nMessages;

import java.util.Collections;
import java.util.List;

/**
 * One alarm of an {@link EventCatalog}: its definition (id, name, severity,
 * category, text keys, the events it restores) and the flags its catalog sets.
 * <p>
 * Severity: 0 information, 1 warning, 2 severe, 3 trivial information (never
 * offered for actions). The id is also the key of the event's stored actions
 * (DbAction, DbVMwareAction, DbVMwareShutdownEventConfiguration: actionId).
 * <p>
 * A restore event (one that restores others) is hidden: it is shown and
 * configured with the event it restores, and its actions run only when the
 * actions of that event ran (EventScheduler).
 */
public class Event {

	static final int INFO = 0;
	static final int WARNING = 1;
	static final int SEVERE = 2;

	private static final String BUNDLE_NAME = "i18n.management.messages";

	private final int id;
	private final String name;
	private final int severity;
	private final EventCategory category;
	private final String nameKey;
	private final List<Integer> restoreIds;

	// set by the catalog that holds the event, back to the defaults by reset()
	private boolean available;
	private boolean enabled;
	private boolean hidden;

	Event(int id, String name, int severity, EventCategory category, String nameKey, List<Integer> restoreIds) {
		this.id = id;
		this.name = name;
		this.severity = severity;
		this.category = category;
		this.nameKey = nameKey;
		this.restoreIds = Collections.unmodifiableList(restoreIds);
		reset();
	}

	/**
	 * Back to the defaults: not available, enabled, hidden when a restore event.
	 */
	void reset() {
		available = false;
		enabled = true;
		hidden = isRestore();
	}

	public int getId() {
		return id;
	}

	/**
	 * @return the constant-style name, e.g. UTILITY_POWER_FAILURE (EVENT_NAME of event scripts)
	 */
	public String name() {
		return name;
	}

	/**
	 * @return the key of the event's stored actions: the event id
	 */
	public int getActionId() {
		return id;
	}

	/**
	 * @return 0 information, 1 warning, 2 severe, 3 trivial information
	 */
	public int getSeverity() {
		return severity;
	}

	/**
	 * @return MANAGEMENT (system event) or POWER (power event), as the event log filters
	 */
	public EventCategory getEventCategory() {
		return category;
	}

	/**
	 * @return the i18n key of the event's name: its text in lists, on the dashboard and in scripts
	 * (the event log text is "eventDescription.eventId." + id, a template with %Identity, %1, ...)
	 */
	public String getNameKey() {
		return nameKey;
	}

	/**
	 * @return the event's name in the server's language (EVENT and EVENT_CONDITION of event scripts)
	 */
	public String getEventText() {
		return new i18nMessages(BUNDLE_NAME, "management").getString(nameKey);
	}

	/**
	 * @return the ids of the events this one restores, empty when it restores none
	 */
	public List<Integer> getRestoreIds() {
		return restoreIds;
	}

	/**
	 * @return the restored events whose command is not run again when this event restores them; none
	 */
	public List<Integer> getRestoredIds() {
		return Collections.emptyList();
	}

	/**
	 * @return the event this one belongs to (the first event it restores), -1 for none
	 */
	public int getParentEventId() {
		return restoreIds.isEmpty() ? -1 : restoreIds.get(0).intValue();
	}

	/**
	 * @return true when the event restores others
	 */
	public boolean isRestore() {
		return !restoreIds.isEmpty();
	}

	/**
	 * @return true when the actions of the event run only with a public restore; no event is private
	 */
	public boolean isPrivate() {
		return false;
	}

	public boolean isPublicRestore() {
		return false;
	}

	/**
	 * @return true unless the event can trigger a VMware shutdown: only warnings and severe events can
	 */
	public boolean isShutdownDisabled() {
		return severity != WARNING && severity != SEVERE;
	}

	/**
	 * @return true: every event of the catalog writes its DB_EVENT_LOG row
	 */
	public boolean isLogged() {
		return true;
	}

	/**
	 * @return false: no event is kept from the VMware shutdown events
	 */
	public boolean isInternal() {
		return false;
	}

	/**
	 * @return true when the category of the catalog supports the event
	 */
	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isDisabled() {
		return !enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return true when the event is not listed: set hidden (restore events are), or not available
	 */
	public boolean isHidden() {
		return hidden || !available;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
