/*
 * Builds the data behind the event action settings pages, which set a shutdown, a notification and
 * a command for each event, and writes the user's edits back to storage. The compose methods read
 * each category's event list from CenterContext and the stored DbAction records from
 * DbActionsService, keyed by event id. They produce EventActionData rows, plus dropdown option
 * lists whose values come from the static tables below and whose labels formatSelectItems
 * localizes. The save methods match the edited rows back to the DbAction records by event id and
 * save them. commandTest runs a chosen script, waits for it to exit, then reads and deletes the
 * log file it leaves.
 */
package com.alroza.ppbe.center.web.model.eventactions;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.core.ManagementModule;
import com.alroza.ppbe.center.web.model.OperatorBase;
import com.alroza.ppbe.center.web.model.advanced.CommandTestData;
import com.alroza.ppbe.center.web.model.advanced.EventStage;
import com.alroza.ppbe.core.event.Event;
import com.alroza.ppbe.core.event.EventCategory2;
import com.alroza.ppbe.database.model.filedb.DbAction;
import com.alroza.ppbe.database.model.filedb.DbBroadcast;
import com.alroza.ppbe.database.model.filedb.DbCommand;
import com.alroza.ppbe.database.model.filedb.DbShutdown;
import com.alroza.ppbe.database.service.DbActionsService;
import com.alroza.utility.Logger;
import com.alroza.utility.os.FeatureFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EventActionOperator extends OperatorBase {
	@Autowired
	DbActionsService dbActionService;
	/**
	 * Shutdown and notification delay choices in seconds, where -1 means the action is off and 0
	 * means it runs at once; saveShutdownData and saveNotificationData read any negative delay as
	 * "off".
	 */
	static final Integer DELAY_TIME_VALUES[] = { -1, 0, 5, 10, 20, 30, 40, 50,
			60, 120, 180, 240, 300, 360, 420, 480, 540, 600, 1200, 1800, 2400,
			3000, 3600 };
	/**
	 * Resend periods in seconds; there is no 0 entry, so a resend can be off (-1) or at least ten
	 * seconds apart, never instant.
	 */
	static final Integer REPEAT_TIME_VALUES[] = { -1, 10, 20, 30, 40, 50, 60,
			120, 180, 240, 300, 360, 420, 480, 540, 600, 1200, 1800, 2400,
			3000, 3600 };
	/**
	 * Command delays in seconds, with no -1 entry, because a command is switched on or off by its
	 * own invoke flag, not by its delay.
	 */
	static final Integer CMD_DELAY_TIME_VALUES[] = { 0, 5, 10, 20, 30, 40, 50,
			60, 120, 180, 240, 300, 360, 420, 480, 540, 600, 1200, 1800, 2400,
			3000, 3600 };
	/**
	 * Command run durations in seconds; formatDurationSelectItems relabels the leading 0 as "less
	 * than one second".
	 */
	static final Integer CMD_EXECUTE_DURATION_VALUES[] = { 0, 1, 3, 5, 10, 20,
			30, 40, 50, 60, 120, 180, 240, 300, 360, 420, 480, 540, 600, 1200,
			1800, 2400, 3000, 3600 };

	/**
	 * Spring still creates the single bean through this private constructor by reflection, but
	 * other classes cannot call new on it.
	 */
	private EventActionOperator() {

	}

	public List<String> getCommandFileList() {
		return ManagementModule.getInstance().getCommandFileList();
	}

	private boolean isCommandFileNameValid(final String nameFile) {
		return ManagementModule.getInstance().isCommandFileNameValid(nameFile);
	}

	/**
	 * Covers only the UPS category, and passes true so information-level events are left out;
	 * composeShutdownSelectItems skips the same events, so data rows and option rows match.
	 */
	public EventActionGroupData composeShutdownGroupData() {

		EventActionGroupData eventActionGroupData = new EventActionGroupData();
		eventActionGroupData.setUpsEventActionData(composeEventActionGroupData(
				EventCategory2.UPS, true));
		return eventActionGroupData;

	}

	/**
	 * Builds rows for all five categories, with information-level events kept.
	 */
	public EventActionGroupData composeNotificationGroupData() {
		EventActionGroupData eventActionGroupData = new EventActionGroupData();
		eventActionGroupData
				.setSystemEventActionData(composeEventActionGroupData(
						EventCategory2.SYSTEM, false));
		eventActionGroupData.setAtsEventActionData(composeEventActionGroupData(
				EventCategory2.ATS, false));
		eventActionGroupData.setPduEventActionData(composeEventActionGroupData(
				EventCategory2.PDU, false));
		eventActionGroupData.setUpsEventActionData(composeEventActionGroupData(
				EventCategory2.UPS, false));
		eventActionGroupData
				.setGroupEventActionData(composeEventActionGroupData(
						EventCategory2.GROUP, false));
		return eventActionGroupData;
	}

	public EventActionGroupData composeAdvancedGroupData() {
		EventActionGroupData eventActionGroupData = new EventActionGroupData();
		eventActionGroupData
				.setSystemEventActionData(composeEventActionGroupData(
						EventCategory2.SYSTEM, false));
		eventActionGroupData.setAtsEventActionData(composeEventActionGroupData(
				EventCategory2.ATS, false));
		eventActionGroupData.setPduEventActionData(composeEventActionGroupData(
				EventCategory2.PDU, false));
		eventActionGroupData.setUpsEventActionData(composeEventActionGroupData(
				EventCategory2.UPS, false));
		eventActionGroupData
				.setGroupEventActionData(composeEventActionGroupData(
						EventCategory2.GROUP, false));
		return eventActionGroupData;
	}

	/**
	 * Lists the visible, enabled events of one category as rows in severity order, filled from the
	 * stored DbAction with the same event id; returns null, not an empty list, when no event
	 * qualifies.
	 */
	private List<EventActionData> composeEventActionGroupData(
			final EventCategory2 category, final boolean filterInfoLevel) {

		List<EventActionData> result = new ArrayList<EventActionData>();
		List<EventActionData> severeList = new ArrayList<EventActionData>();
		List<EventActionData> warningList = new ArrayList<EventActionData>();
		List<EventActionData> infoList = new ArrayList<EventActionData>();

		// Runs before the i18nMsg name lookup below, which reads language.
		getCookieLanguage();
		Map<Integer, DbAction> dbActionMapByCategory = dbActionService
				.getDbActionMapByCategory(category);
		// The double cast through raw Collection views the list as Event elements without a
		// compile-time check, so an element of another type would fail only at the loop's implicit
		// cast.
		Collection<Event> eventList = (Collection<Event>) (Collection) CenterContext.getInstance()
				.getEventActionSetByCategory(category).getEvents().getEventList();
		for (Event event : eventList) {
			if (event.isHidden() || event.isDisabled()) {
				continue;
			}

			// level 3: trivial information, never listed
			if (event.getSeverity() == 3) {
				continue;
			}

			// The row is created before the switch, but it is added to a severity list only in the
			// three known cases; a skipped info event or an unknown level leaves it unused.
			EventActionData eventActionData = new EventActionData();
			switch (event.getSeverity()) {
			case 0:
				if (filterInfoLevel) {
					continue;
				}
				eventActionData.setLevel(EventLevel.LEVEL_INFORMATION);
				infoList.add(eventActionData);
				break;
			case 1:
				eventActionData.setLevel(EventLevel.LEVEL_WARNING);
				warningList.add(eventActionData);
				break;
			case 2:
				eventActionData.setLevel(EventLevel.LEVEL_SEVERE);
				severeList.add(eventActionData);
				break;
			// Any severity outside 0 to 3 is logged and the event is dropped, not shown under a
			// default level.
			default:
				Logger.println(3,
						"EventActionOperator.composeEventActionGroupData, unknown event level, event: "
								+ event.getId());
				continue;
			}

			DbAction dbAction = dbActionMapByCategory.get(event.getId());

			eventActionData.setEventId(event.getId());
			eventActionData
					.setName(i18nMsg.getString(language, event.getNameKey()));
			// A turned-off action is shown as -1, the "inactive" entry in DELAY_TIME_VALUES, so
			// the page shows the inactive option rather than the stored delay.
			if (dbAction.getShutdown().isInvoke()) {
				eventActionData.setShutdownDelay((int) dbAction.getShutdown()
						.getDelay());
			} else {
				eventActionData.setShutdownDelay(-1);
			}

			if (dbAction.getBroadcast().isInvoke()) {
				eventActionData.setNotificationSendDelay((int) dbAction
						.getBroadcast().getDelay());
				eventActionData.setNotificationReSendDelay((int) dbAction
						.getBroadcast().getPeriod());
			} else {
				eventActionData.setNotificationSendDelay(-1);
				eventActionData.setNotificationReSendDelay(-1);
			}

			eventActionData.setCommandInvoke(dbAction.getCommand().isInvoke());

			String fileName = dbAction.getCommand().getFileName();

			// strip the script extension for display
			if (fileName != null && !fileName.isEmpty()) {
				fileName = fileName.substring(0, fileName.lastIndexOf("."));
			}
			eventActionData.setCommandFileName(fileName);

			eventActionData.setCommandExeDuration((int) dbAction.getCommand()
					.getDuring());
			eventActionData.setCommandExeDelay((int) dbAction.getCommand()
					.getDelay());
		}
		// severe events first, then warnings, then information
		severeList.forEach((EventActionData eventAction) -> {
			result.add(eventAction);
		});
		warningList.forEach((EventActionData eventAction) -> {
			result.add(eventAction);
		});
		infoList.forEach((EventActionData eventAction) -> {
			result.add(eventAction);
		});
		return result.isEmpty() ? null : result;
	}

	public ShutdownGroupSelectItems composeShutdownGroupSelectItems() {
		ShutdownGroupSelectItems shutdownGroupSelectItems = new ShutdownGroupSelectItems();
		shutdownGroupSelectItems.setUpsSelectItems(composeShutdownSelectItems(EventCategory2.UPS));
		return shutdownGroupSelectItems;
	}

	/**
	 * Every entry gets its own new copy of the DELAY_TIME_VALUES options, so a caller changing one
	 * event's lists does not affect another's.
	 */
	private List<ShutdownSelectItems> composeShutdownSelectItems(
			final EventCategory2 category) {

		List<ShutdownSelectItems> selectItemsList = new ArrayList<ShutdownSelectItems>();
		Collection<Event> eventList = (Collection<Event>) (Collection) CenterContext.getInstance()
				.getEventActionSetByCategory(category).getEvents().getEventList();
		for (Event event : eventList) {

			if (event.isHidden() || event.isDisabled()) {
				continue;
			}

			if (event.getSeverity() == 3) {
				continue;
			}

			// Information-level events are skipped here, matching the filter
			// composeShutdownGroupData applies.
			if (event.getSeverity() == 0) {
				continue;
			}

			ShutdownSelectItems selectItems = new ShutdownSelectItems();
			selectItems.setEventId(event.getId());

			List<Integer> delayValues = new ArrayList<Integer>();
			List<String> delayLabels = new ArrayList<String>();

			formatSelectItems(DELAY_TIME_VALUES, delayValues, delayLabels);
			selectItems.setDelayValues(delayValues);
			selectItems.setDelayLabels(delayLabels);

			selectItemsList.add(selectItems);
		}

		return selectItemsList;
	}

	public NotificationGroupSelectItems composeNotificationGroupSelectItems() {

		NotificationGroupSelectItems result = new NotificationGroupSelectItems();
		// This shared entry carries eventId -1 instead of a real event's id and holds the same
		// send and repeat options as each per-event entry.
		NotificationSelectItems notificationSelectItems = new NotificationSelectItems();
		notificationSelectItems.setEventId(-1);

		List<Integer> sendDelayValues = new ArrayList<Integer>();
		List<String> sendDelayLabels = new ArrayList<String>();

		formatSelectItems(DELAY_TIME_VALUES, sendDelayValues, sendDelayLabels);
		notificationSelectItems.setSendValues(sendDelayValues);
		notificationSelectItems.setSendLabels(sendDelayLabels);

		List<Integer> repeatDelayValues = new ArrayList<Integer>();
		List<String> repeatDelayLabels = new ArrayList<String>();
		formatSelectItems(REPEAT_TIME_VALUES, repeatDelayValues,
				repeatDelayLabels);
		notificationSelectItems.setRepeatValues(repeatDelayValues);
		notificationSelectItems.setRepeatLabels(repeatDelayLabels);
		result.setCompleteSelectItems(notificationSelectItems);

		result.setSystemSelectItems(composeNotificationSelectItems(EventCategory2.SYSTEM));
		result.setUpsSelectItems(composeNotificationSelectItems(EventCategory2.UPS));
		result.setPduSelectItems(composeNotificationSelectItems(EventCategory2.PDU));
		result.setAtsSelectItems(composeNotificationSelectItems(EventCategory2.ATS));
		result.setGroupSelectItems(composeNotificationSelectItems(EventCategory2.GROUP));
		return result;
	}

	/**
	 * Unlike the shutdown version, this keeps information-level events and skips only hidden,
	 * disabled and level 3 ones.
	 */
	private List<NotificationSelectItems> composeNotificationSelectItems(
			final EventCategory2 category) {

		List<NotificationSelectItems> selectItemsList = new ArrayList<NotificationSelectItems>();
		Collection<Event> eventList = (Collection<Event>) (Collection) CenterContext.getInstance()
				.getEventActionSetByCategory(category).getEvents().getEventList();
		for (Event event : eventList) {

			if (event.isHidden() || event.isDisabled()) {
				continue;
			}

			if (event.getSeverity() == 3) {
				continue;
			}

			NotificationSelectItems selectItems = new NotificationSelectItems();
			selectItems.setEventId(event.getId());

			List<Integer> sendDelayValues = new ArrayList<Integer>();
			List<String> sendDelayLabels = new ArrayList<String>();

			formatSelectItems(DELAY_TIME_VALUES, sendDelayValues,
					sendDelayLabels);
			selectItems.setSendValues(sendDelayValues);
			selectItems.setSendLabels(sendDelayLabels);

			List<Integer> repeatDelayValues = new ArrayList<Integer>();
			List<String> repeatDelayLabels = new ArrayList<String>();
			formatSelectItems(REPEAT_TIME_VALUES, repeatDelayValues,
					repeatDelayLabels);
			selectItems.setRepeatValues(repeatDelayValues);
			selectItems.setRepeatLabels(repeatDelayLabels);

			selectItemsList.add(selectItems);
		}

		return selectItemsList;
	}

	/**
	 * The shared entry with eventId -1 gets the command file list, the durations and the delays,
	 * built the same way as in composeCommandSelectItems.
	 */
	public AdvancedGroupSelectItems composeCommandGroupSelectItems() {
		AdvancedGroupSelectItems result = new AdvancedGroupSelectItems();
		AdvancedSelectItems advancedSelectItems = new AdvancedSelectItems();
		advancedSelectItems.setEventId(-1);

		advancedSelectItems.setFileNames(getCommandFileList());

		List<Integer> executionDurationValues = new ArrayList<Integer>();
		List<String> executionDurationLabels = new ArrayList<String>();

		formatDurationSelectItems(CMD_EXECUTE_DURATION_VALUES,
				executionDurationValues, executionDurationLabels);
		advancedSelectItems.setDurationValues(executionDurationValues);
		advancedSelectItems.setDurationLabels(executionDurationLabels);

		List<Integer> executeDelayValues = new ArrayList<Integer>();
		List<String> executeDelayLabels = new ArrayList<String>();

		formatSelectItems(CMD_DELAY_TIME_VALUES, executeDelayValues,
				executeDelayLabels);
		advancedSelectItems.setDelayValues(executeDelayValues);
		advancedSelectItems.setDelayLabels(executeDelayLabels);

		result.setCompleteSelectItems(advancedSelectItems);

		result.setSystemSelectItems(composeCommandSelectItems(EventCategory2.SYSTEM));
		result.setUpsSelectItems(composeCommandSelectItems(EventCategory2.UPS));
		result.setPduSelectItems(composeCommandSelectItems(EventCategory2.PDU));
		result.setAtsSelectItems(composeCommandSelectItems(EventCategory2.ATS));
		result.setGroupSelectItems(composeCommandSelectItems(EventCategory2.GROUP));
		return result;
	}

	private List<AdvancedSelectItems> composeCommandSelectItems(
			final EventCategory2 category) {

		List<AdvancedSelectItems> selectItemsList = new ArrayList<AdvancedSelectItems>();
		Collection<Event> eventList = (Collection<Event>) (Collection) CenterContext.getInstance()
				.getEventActionSetByCategory(category).getEvents().getEventList();
		for (Event event : eventList) {

			if (event.isHidden() || event.isDisabled()) {
				continue;
			}

			if (event.getSeverity() == 3) {
				continue;
			}

			AdvancedSelectItems selectItems = new AdvancedSelectItems();
			selectItems.setEventId(event.getId());

			// The file list is fetched again from ManagementModule for every event, not once per
			// call.
			selectItems.setFileNames(getCommandFileList());

			List<Integer> executionDurationValues = new ArrayList<Integer>();
			List<String> executionDurationLabels = new ArrayList<String>();

			formatDurationSelectItems(CMD_EXECUTE_DURATION_VALUES,
					executionDurationValues, executionDurationLabels);
			selectItems.setDurationValues(executionDurationValues);
			selectItems.setDurationLabels(executionDurationLabels);

			List<Integer> executeDelayValues = new ArrayList<Integer>();
			List<String> executeDelayLabels = new ArrayList<String>();

			formatSelectItems(CMD_DELAY_TIME_VALUES, executeDelayValues,
					executeDelayLabels);

			selectItems.setDelayValues(executeDelayValues);
			selectItems.setDelayLabels(executeDelayLabels);

			selectItemsList.add(selectItems);
		}

		return selectItemsList;
	}

	/**
	 * Assumes valuesAvailable is not empty and that labels was empty on entry, because index 0
	 * must be the label written for the first value; an empty table makes remove(0) throw
	 * IndexOutOfBoundsException.
	 */
	public void formatDurationSelectItems(final Integer[] valuesAvailable,
			final List<Integer> values, final List<String> labels) {
		getCookieLanguage();
		formatSelectItems(valuesAvailable, values, labels);
		// the first duration entry is shown as "less than one second"
		labels.remove(0);
		// Only the label changes; the value list still holds 0, so the choice saved is 0.
		labels.add(0, i18nMsg.getString(language, "less_one_sec"));
	}

	/**
	 * Adds one value and one label for each table entry in the same order, so values.get(i) always
	 * matches labels.get(i).
	 */
	public void formatSelectItems(final Integer[] valuesAvailable,
			final List<Integer> values, final List<String> labels) {
		getCookieLanguage();
		for (int value : valuesAvailable) {
			values.add(value);
			// For example -1 gives the inactive label, 0 the instant label, 30 gives "30" plus the
			// seconds label, and 120 gives "2" plus the minutes label; every table value from 60
			// up is a multiple of 60, so the integer division loses nothing.
			if (value == -1) {
				labels.add(i18nMsg.getString(language, "inactive__events"));
			} else if (value == 0) {
				labels.add(i18nMsg.getString(language, "instant__events"));
			} else if (value < 60) {
				labels.add(value + " "
						+ i18nMsg.getString(language, "sec__events"));
			} else {
				labels.add(value / 60 + " "
						+ i18nMsg.getString(language, "min__events"));
			}
		}
	}

	/**
	 * Rows whose event id has no stored record are not updated; any exception stops the loop, is
	 * logged, and gives false, and records saved before it stay saved.
	 */
	public boolean saveShutdownData(final EventCategory2 category,
			List<EventActionData> eventActionDatas) {
		try {
			Map<Integer, DbAction> dbActionMap = dbActionService
					.getDbActionMapByCategory(category);
			for (EventActionData eventActionData : eventActionDatas) {
				DbAction dbAction = dbActionMap.get(eventActionData
						.getEventId());
				if (dbAction != null) {
					DbShutdown dbShutdown = dbAction.getShutdown();
					// Reverses the -1 convention used for display: a delay of 30 saves invoke true
					// with delay 30, while -1 saves invoke false and keeps -1 as the delay.
					if (eventActionData.getShutdownDelay() >= 0) {
						dbShutdown.setInvoke(true);
					} else {
						dbShutdown.setInvoke(false);
					}
					dbShutdown.setDelay(eventActionData.getShutdownDelay());
				}
				dbActionService.save(dbAction);
			}
			return true;
		} catch (Exception e) {
			Logger.println(e);
			return false;
		}
	}

	public boolean saveNotificationData(final EventCategory2 category,
			List<EventActionData> eventActionDatas) {

		try {
			Map<Integer, DbAction> dbActionMap = dbActionService
					.getDbActionMapByCategory(category);
			for (EventActionData eventActionData : eventActionDatas) {
				DbAction dbAction = dbActionMap.get(eventActionData
						.getEventId());
				if (dbAction != null) {
					DbBroadcast dbBroadcast = dbAction.getBroadcast();

					if (eventActionData.getNotificationSendDelay() >= 0) {
						dbBroadcast.setInvoke(true);
					} else {
						dbBroadcast.setInvoke(false);
					}

					// The repeat count is 1 when a resend period is chosen and 0 when it is -1;
					// delay and period are stored as given even when negative.
					if (eventActionData.getNotificationReSendDelay() >= 0) {
						dbBroadcast.setRepeatCount(1);
					} else {
						dbBroadcast.setRepeatCount(0);
					}

					dbBroadcast.setDelay(eventActionData
							.getNotificationSendDelay());

					dbBroadcast.setPeriod(eventActionData
							.getNotificationReSendDelay());
				}
				dbActionService.save(dbAction);
			}
			return true;
		} catch (Exception e) {
			Logger.println(e);
			return false;
		}
	}

	/**
	 * Unlike the other save methods this has no try/catch, so an exception from the service or
	 * file lookup reaches the caller; false means only that a file name failed the check.
	 */
	public boolean saveAdvancedData(final EventCategory2 category,
			List<EventActionData> eventActionDatas) {
		Map<Integer, DbAction> dbActionMap = dbActionService
				.getDbActionMapByCategory(category);

		FeatureFactory feature = FeatureFactory.getFeature();

		// validate every file name before saving anything
		for (EventActionData eventActionData : eventActionDatas) {
			DbAction dbAction = dbActionMap.get(eventActionData.getEventId());

			if (dbAction != null) {
				String fileName = eventActionData.getCommandFileName();
				if (!"".equals(fileName) && !isCommandFileNameValid(fileName)) {
					return false;
				}
			}
		}

		for (EventActionData eventActionData : eventActionDatas) {
			DbAction dbAction = dbActionMap.get(eventActionData.getEventId());
			if (dbAction != null) {
				String fileName = eventActionData.getCommandFileName();
				// The extension is added only to a real name, so an empty or null name is stored
				// as it is.
				if (fileName != null && !fileName.isEmpty()) {
					fileName = feature.appendScriptExtensionName(fileName);
				}

				DbCommand dbCommand = dbAction.getCommand();
				dbCommand.setInvoke(eventActionData.getCommandInvoke());
				dbCommand.setFileName(fileName);
				dbCommand.setDuring(eventActionData.getCommandExeDuration());
				dbCommand.setDelay(eventActionData.getCommandExeDelay());
			}
			dbActionService.save(dbAction);
		}
		return true;
	}

	/**
	 * Returns null when the name fails the check or the wait is interrupted; otherwise returns the
	 * log text, or null if the log is missing or unreadable.
	 */
	public String commandTest(final CommandTestData data) {
		String nameFile = data.getCommandFileName();
		if (!isCommandFileNameValid(nameFile)) {
			return null;
		}

		EventStage eventState = data.getEventStage();
		// Any stage other than OCCUR runs the script as if the event had cleared.
		boolean isEventOccurred = eventState.equals(EventStage.OCCUR);
		nameFile = FeatureFactory.getFeature().appendScriptExtensionName(
				nameFile);
		Process pc = CenterContext.getInstance().getEventInvoker()
				.runTestCommand(nameFile, isEventOccurred);
		try {
			// waitFor blocks this request thread until the script exits, with no time limit.
			Logger.println(2, "Process Exit Value :"
					+ pc.waitFor());
		} catch (InterruptedException e) {
			Logger.println(e);
			return null;
		}

		// Waits half a second after the script exits before reading its log; if interrupted here,
		// the log is still read.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			Logger.println(e);
		}

		return readCommandTestLog();
	}

	private String readCommandTestLog() {
		try {
			String fileContent = "";
			// The relative path is resolved against the process working directory, not against
			// this class's location.
			File targetFile = new File("log" + File.separator + "command"
					+ File.separator + "managementCOMMAND_TEST_EVENT.log");
			if (!targetFile.exists()) {
				return null;
			}
			// The line stream keeps the file open, so it is closed before the delete below.
			Stream<String> StreamContent = Files.lines(Paths.get(targetFile
					.getAbsolutePath()));
			// Lines are joined with "\n", so the original line endings and any trailing newline
			// are dropped; an empty file gives "".
			fileContent = StreamContent.collect(Collectors
					.joining("\n"));
			StreamContent.close();
			// Deleting the log means a later test cannot pick up this run's output; a failed
			// delete is logged, and the content is still returned.
			if (!targetFile.delete()) {
				Logger.println(3,
						"Failed to delete file :" + targetFile.getAbsolutePath());
			}
			return fileContent;
		} catch (IOException e) {
			Logger.println(e);
			return null;
		}
	}
}
