package com.alroza.ppbe.core.event;

import com.alroza.ppbe.core.team.i18nMessages;

import java.util.ArrayList;

/**
 * Copies logged events to the operating system's event log through
 * writeEntry, when the tool that writes it (powershellInstalled) is there.
 * <p>
 * Also builds the event text the way the event log shows it: the template
 * "eventDescription.eventId.N" with its parameters and "%Identity".
 */
public abstract class EventReporter extends EventWriter {

	// set by the subclass when it can write entries
	protected boolean powershellInstalled;

	@Override
	public void syncEvent(int eventId, String name, int type, String ip, ArrayList<String> variables) {
		if (powershellInstalled)
			writeEntry(eventId, name, type, ip, variables);
	}

	/**
	 * Writes one entry.
	 *
	 * @param identityName the name of the device or group
	 * @param identityType the category ordinal (EventCategory2)
	 * @param identityId the address of the device
	 * @param replaceStrings the event parameters, may be null
	 */
	public abstract void writeEntry(int eventId, String identityName, int identityType, String identityId,
			ArrayList<String> replaceStrings);

	/**
	 * Puts the parameters into a template: "%n" is replaced by parameter n,
	 * "%-n" by the translation of parameter n; n counts from index.
	 *
	 * @param parameters may be null
	 * @return the template with its parameters, the template as far as the parameters reach
	 */
	protected static String translateTemplateToI18nMessage(String template, ArrayList<String> parameters,
			i18nMessages messages, int index) {
		if (template == null || parameters == null || index < 1 || index > parameters.size())
			return template;
		String message = template;
		if (message.contains("%" + index)) {
			message = message.replace("%" + index, String.valueOf(parameters.get(index - 1)));
		} else if (message.contains("%-" + index)) {
			message = message.replace("%-" + index, messages.getString(parameters.get(index - 1)));
		}
		if (index < parameters.size())
			message = translateTemplateToI18nMessage(message, parameters, messages, index + 1);
		return message;
	}

	/**
	 * Describes the source of an event as the event log does: the category's
	 * text, then (name || address) for devices or (name) for groups.
	 *
	 * @param identityType the category ordinal (EventCategory2); its name is the i18n key
	 */
	protected static String describeIdentity(i18nMessages messages, int identityType, String identityName,
			String identityId) {
		StringBuilder identity = new StringBuilder();
		if (identityType >= 0 && identityType < EventCategory2.values().length)
			identity.append(messages.getString(EventCategory2.values()[identityType].toString()));
		if (identityType == EventCategory2.SYSTEM.ordinal())
			return identity.toString();
		boolean hasName = identityName != null && !identityName.isEmpty();
		if (identityType == EventCategory2.GROUP.ordinal()) {
			if (hasName)
				identity.append("(").append(identityName).append(") ");
		} else if (hasName) {
			identity.append("(").append(identityName).append(" || ").append(identityId).append(") ");
		} else {
			identity.append("(").append(identityId).append(") ");
		}
		return identity.toString();
	}
}
