/*
 * Writes product events to the Windows Application event log by launching PowerShell. The
 * constructor derives a display label from the source name and registers it as an event source if
 * it is missing. writeEntry maps the event's severity to an entry type, builds a localized message
 * with the identity filled in, and passes it through a single-quoted PowerShell string. onEvent
 * does nothing.
 */
package com.alroza.ppbe.center.core.dispatch;

import com.alroza.ppbe.center.core.xml.loglist.event.FilterUtil;
import com.alroza.ppbe.core.event.EventInvoker;
import com.alroza.ppbe.core.event.EventReporter;
import com.alroza.ppbe.core.team.i18nMessages;
import com.alroza.ppbe.core.util.NameValidator;
import com.alroza.utility.Logger;

import java.io.IOException;
import java.util.ArrayList;

public class EventLogWriter extends EventReporter {
	private FilterUtil eventFilter = new FilterUtil();
	private String sourceName;
	protected String sourceLabel;
	protected i18nMessages messages;

	public EventLogWriter(String sourceName, i18nMessages messages) {
		this.sourceName = sourceName;
		this.messages = messages;
		// For example, "agent" becomes "PowerPanel Business Agent"; an empty sourceName makes
		// charAt(0) throw.
		this.sourceLabel = "PowerPanel Business "
				+ Character.toUpperCase(sourceName.charAt(0)) + sourceName.substring(1);
		// Register the Windows event log source if it does not exist yet
		String cmd = "if ([System.Diagnostics.EventLog]::SourceExists('"
				+ NameValidator.sanitize(this.sourceLabel) + "') -eq $false) {"
				+ "[System.Diagnostics.EventLog]::CreateEventSource('"
				+ NameValidator.sanitize(this.sourceLabel) + "', 'Application')}";
		ProcessBuilder pb = new ProcessBuilder("powershell", cmd);
		pb.redirectErrorStream(true);
		Process p = null;
		try {
			p = pb.start();
			// Closing the child's standard input leaves it nothing to wait for; the process is not
			// awaited, so its output and exit code are never read.
			p.getOutputStream().flush();
			p.getOutputStream().close();
			// The flag is set only after the process starts; if it fails to start, the IOException
			// is logged and the flag is left unchanged.
			powershellInstalled = true;
		} catch (IOException e) {
			Logger.println(1, e.getMessage());
		}
	}

	public void onEvent(EventInvoker.ActionContext actContext) {
	}

	@Override
	public void writeEntry(int eventId, String identityName, int identityType,
			String identityId, ArrayList<String> replaceStringsAL) {
		Process p = null;
		String logName = "Application";
		String source = this.sourceLabel;
		String entryType = "INFORMATION";

		// A severity outside 0 to 2 keeps the INFORMATION default.
		switch (eventFilter.eventById(eventId).getSeverity()) {
		case 0:
			entryType = "INFORMATION";
			break;
		case 1:
			entryType = "WARNING";
			break;
		case 2:
			entryType = "ERROR";
		}
		// The message key comes from the event id, so id 12 looks up
		// "eventDescription.eventId.12".
		String eventMessage = translateTemplateToI18nMessage(
				this.messages.getString("eventDescription.eventId."
						+ eventId), replaceStringsAL, this.messages, 1);
		eventMessage = eventMessage.replace("%Identity",
				describeIdentity(this.messages, identityType, identityName,
						identityId));

		StringBuffer sbEventMessage = new StringBuffer(eventMessage);
		eventMessage = sbEventMessage.toString();
		// Single quotes are doubled for the PowerShell single-quoted string
		if (eventMessage.contains("'")) {
			eventMessage = eventMessage.replace("'", "''");
		}
		try {
			String eventIdStr = "2485";
			// Each placeholder is replaced with its sanitized value, one after another.
			String cmd = "[System.Diagnostics.EventLog]::WriteEntry('%source','%message', [System.Diagnostics.EventLogEntryType]::%entryType, %eventId)";
			cmd = cmd.replace("%entryType", NameValidator.sanitize(entryType));
			cmd = cmd.replace("%logName", NameValidator.sanitize(logName));
			cmd = cmd.replace("%source", NameValidator.sanitize(source));
			cmd = cmd.replace("%message", NameValidator.sanitize(eventMessage));
			cmd = cmd.replace("%eventId", NameValidator.sanitize(eventIdStr));
			ProcessBuilder pb = new ProcessBuilder("powershell", cmd);
			pb.redirectErrorStream(true);

			p = pb.start();
			p.getOutputStream().flush();
			p.getOutputStream().close();
		} catch (Exception e) {
			// Failures are logged and not rethrown, so the caller carries on.
			Logger.println(e);
		}
	}
}
