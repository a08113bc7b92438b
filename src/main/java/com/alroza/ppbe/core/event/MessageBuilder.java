package com.alroza.ppbe.core.event;

import com.alroza.ppbe.core.team.i18nMessages;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Builds the notification texts of an event action in a recipient's
 * language, from the event's template "eventDescription.eventId.N" (the text
 * of the event log) with the event parameters and the event's source.
 * <p>
 * Short message (broadcasts): the event text and the system name. Long
 * message (SMS) and body (e-mail): the time, the event text and the system
 * name, location and contact. Subject: the event text.
 */
public class MessageBuilder {

	private final boolean html;
	private final EventInvoker.ActionContext context;
	private final i18nMessages messages;

	/**
	 * @param module the module the messages belong to ("management", the only one)
	 * @param format "html" for HTML lines, else plain text
	 * @param messages the texts; their language is set per call
	 */
	public MessageBuilder(String module, String format, EventInvoker.ActionContext context, i18nMessages messages) {
		this.html = "html".equalsIgnoreCase(format);
		this.context = context;
		this.messages = messages;
	}

	/**
	 * @param lang the recipient's language, e.g. "en"; the server's when null or empty
	 * @param params the event parameters, may be null
	 */
	public String buildShortMessage(String lang, ArrayList<String> params, String name, String location, String contact) {
		List<String> lines = new ArrayList<>();
		lines.add(escape(describeEvent(lang, params)));
		addLine(lines, "system_name__notification", name);
		return join(lines);
	}

	public String buildLongMessage(String lang, ArrayList<String> params, String name, String location, String contact) {
		String event = describeEvent(lang, params);
		List<String> lines = new ArrayList<>();
		addLine(lines, "time__logs", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(context.source.getTime())));
		lines.add(escape(event));
		addLine(lines, "system_name__notification", name);
		addLine(lines, "location__notification", location);
		addLine(lines, "contact__notification", contact);
		return join(lines);
	}

	/**
	 * @return the event text, on one line and never HTML
	 */
	public String buildSubject(String lang, ArrayList<String> params) {
		return describeEvent(lang, params).replaceAll("\\s*[\\r\\n]+\\s*", " ");
	}

	public String buildBody(String lang, ArrayList<String> params, String name, String location, String contact) {
		return buildLongMessage(lang, params, name, location, contact);
	}

	private String describeEvent(String lang, ArrayList<String> params) {
		if (lang != null && !lang.isEmpty())
			messages.setLocale(new Locale(lang));
		String template = messages.getString("eventDescription.eventId." + context.event.getId());
		String text = EventReporter.translateTemplateToI18nMessage(template, params, messages, 1);
		EventTask task = context.source;
		int category = (task.getActionSet() == null) ? EventCategory2.SYSTEM.ordinal()
				: task.getActionSet().getCategory().ordinal();
		String identity = EventReporter.describeIdentity(messages, category, task.getDeviceName(), task.getDeviceIp());
		return text.replace("%Identity", identity).trim();
	}

	// "label: value", left out when there is no value
	private void addLine(List<String> lines, String labelKey, String value) {
		if (value == null || value.isEmpty())
			return;
		lines.add(escape(messages.getString(labelKey) + ": " + value));
	}

	private String join(List<String> lines) {
		return String.join(html ? "<br>\n" : "\n", lines);
	}

	private String escape(String text) {
		if (!html)
			return text;
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("\n", "<br>\n");
	}
}
