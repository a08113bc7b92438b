/*
 * Backs the event-log web screens by mapping the stored retention setting and the stored log
 * filter to web data objects and back, listing and exporting filtered logs, and deleting logs. For
 * settings, composeEventLogsSettingsData turns the stored millisecond retention into an
 * EventLogExpiration. applyEventLogsSettingsData turns it back, saves it, then prunes logs by
 * count and by age. For the filter, composeEventLogsFilterData copies the stored fields and
 * rebuilds the specific-event list from the available event sets, and applyEventLogsFilterData
 * copies the fields back. Listing and PDF export share getFilteredEventLogsData, and methods that
 * build localized text call the inherited getCookieLanguage before using i18nMsg or language.
 */
package com.alroza.ppbe.center.web.model.eventLogs;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.database.model.filedb.DbActionLogSetting;
import com.alroza.ppbe.center.database.model.filedb.DbEventLog;
import com.alroza.ppbe.center.database.service.DbActionLogSettingService;
import com.alroza.ppbe.center.database.service.DbEventLogService;
import com.alroza.ppbe.center.web.model.OperatorBase;
import com.alroza.ppbe.core.event.EventActionSet;
import com.alroza.ppbe.core.event.Event;
import com.alroza.ppbe.core.event.EventCategory;
import com.alroza.ppbe.core.event.EventCategory2;
import com.alroza.ppbe.core.pdf.PdfTableWriter;
import com.alroza.ppbe.core.util.CollectionUtil;
import com.alroza.ppbe.database.model.filedb.DbActionLogFilter;
import com.alroza.ppbe.database.service.DbActionLogFilterService;
import com.alroza.ppbe.web.model.fileCenter.FileStorageService;
import com.alroza.utility.Logger;
import com.alroza.utility.os.OperationSystem;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

/**
 * Spring-managed bean; the private constructor keeps other code from creating instances with new,
 * while Spring can still instantiate it reflectively.
 */
@Component
public class EventLogsOperator extends OperatorBase {
	/**
	 * Source of the single retention record (no-argument lookup), which compose reads and apply
	 * modifies and saves.
	 */
	@Autowired
    private DbActionLogSettingService dbActionLogSettingService;

	/**
	 * Source of the single filter record used by both filter methods and, when no filter is passed
	 * in, by getFilteredEventLogsData.
	 */
	@Autowired
    private DbActionLogFilterService dbActionLogFilterService;

	/**
	 * Log store that is queried through the filter, pruned after settings change and emptied by
	 * clearEventLogs.
	 */
	@Autowired
    private DbEventLogService dbEventLogService;

	/**
	 * Retention is kept in milliseconds; -1 means logs are never pruned by age, since
	 * applyEventLogsSettingsData prunes by time only when the stored value is positive.
	 */
	final long NEVER_REMOVE_TIME = -1;
	/**
	 * 86400000 is 24 * 60 * 60 * 1000, one day in milliseconds; month, year and the other spans
	 * are whole multiples of it (30, 90, 180, 365 days).
	 */
	final long EVERY_DAY_TIME = 86400000;
	final long EVERY_7_DAYS_TIME = 86400000L * 7;
	final long EVERY_14_DAYS_TIME = 86400000L * 14;
	/**
	 * The L suffix matters from here on: 86400000 * 30 = 2,592,000,000 exceeds the int maximum of
	 * 2,147,483,647 and would wrap if computed in int arithmetic.
	 */
	final long EVERY_MONTH_TIME = 86400000L * 30;
	final long EVERY_3_MONTHS_TIME = 86400000L * 90;
	final long EVERY_6_MONTHS_TIME = 86400000L * 180;
	final long EVERY_YEAR_TIME = 86400000L * 365;

	private EventLogsOperator() {
	}

	/**
	 * Reads the stored record and converts its time with exact matching, so a stored value outside
	 * the constants is reported as NEVER_REMOVE. windowsCompatible is not stored; it is computed
	 * on each call and is true only on Windows other than Windows 98.
	 */
	public EventLogsSettingsData composeEventLogsSettingsData()
	{
		DbActionLogSetting dbActionLogSetting;

		dbActionLogSetting = dbActionLogSettingService.getDbActionLogSetting();

		EventLogExpiration eventLogExpiration = convertTime2EventLogExpiration(dbActionLogSetting.getTime());

		boolean windowsCompatible = OperationSystem.isWindows() && !OperationSystem.isWindows98();
		boolean syncEventViewerEnable = dbActionLogSetting.isSyncEventViewer();
		int maxRecords = dbActionLogSetting.getNumber();

		EventLogsSettingsData eventLogsSettingsData = new EventLogsSettingsData();
		eventLogsSettingsData.setEventLogExpiration(eventLogExpiration);
		eventLogsSettingsData.setSyncEventViewerEnable(syncEventViewerEnable);
		eventLogsSettingsData.setWindowsCompatible(windowsCompatible);
		eventLogsSettingsData.setMaxRecords(maxRecords);

		return eventLogsSettingsData;
	}

	/**
	 * Copies the stored filter field by field into the web object, renaming some on the way
	 * (severe to critical, typeSystem to systemEvent, severitySpecificEventId to eventId).
	 * applyEventLogsFilterData performs the reverse copy.
	 */
	public EventLogsFilterData composeEventLogsFilterData()
	{
		DbActionLogFilter dbActionLogFilter;

		dbActionLogFilter = dbActionLogFilterService.getDbActionLogFilter();

		long startDay, endDay, startHour, endHour, startMin, endMin;
		boolean sun, mon, tue, wed, thu, fri, sat;
		startDay = dbActionLogFilter.getTimeScopeStartDate();
		endDay = dbActionLogFilter.getTimeScopeEndDate();
		startHour = dbActionLogFilter.getTimeScopeStartHour();
		endHour = dbActionLogFilter.getTimeScopeEndHour();
		startMin = dbActionLogFilter.getTimeScopeStartMin();
		endMin = dbActionLogFilter.getTimeScopeEndMin();
		sun = dbActionLogFilter.isTimeScopeSunday();
		mon = dbActionLogFilter.isTimeScopeMonday();
		tue = dbActionLogFilter.isTimeScopeTuesday();
		wed = dbActionLogFilter.isTimeScopeWednesday();
		thu = dbActionLogFilter.isTimeScopeThursday();
		fri = dbActionLogFilter.isTimeScopeFriday();
		sat = dbActionLogFilter.isTimeScopeSaturday();

		boolean severitySevere, severityWarning, severityInfo;
		boolean typeSystem, typePower;
		int severitySpecificEventId;
		severitySevere = dbActionLogFilter.isSeveritySevere();
		severityWarning = dbActionLogFilter.isSeverityWarning();
		severityInfo = dbActionLogFilter.isSeverityInfo();
		typeSystem = dbActionLogFilter.isTypeSystem();
		typePower = dbActionLogFilter.isTypePower();
		severitySpecificEventId = dbActionLogFilter.getSeveritySpecificEventId();

		boolean notiTypeSystem, notiTypeGroup, notiTypeUps, notiTypePdu, notiTypeAts;
		notiTypeSystem = dbActionLogFilter.isNotiTypeSystem();
		notiTypeGroup = dbActionLogFilter.isNotiTypeGroup();
		notiTypeUps = dbActionLogFilter.isNotiTypeUps();
		notiTypePdu = dbActionLogFilter.isNotiTypePdu();
		notiTypeAts = dbActionLogFilter.isNotiTypeAts();

		String searchString = dbActionLogFilter.getSearchString();
		int recordsPerPage = dbActionLogFilter.getRecordsPerPage();
		// The MIB type list is persisted as one string; it is turned back into integers here and
		// written back with listToString when the filter is applied.
		List<Integer> mibTypeList = CollectionUtil.stringToList(dbActionLogFilter.getMibTypeList());

		EventLogsFilterData eventLogsFilterData = new EventLogsFilterData();
		eventLogsFilterData.setStartDay(startDay);
		eventLogsFilterData.setEndDay(endDay);
		eventLogsFilterData.setStartHour(startHour);
		eventLogsFilterData.setEndHour(endHour);
		eventLogsFilterData.setStartMin(startMin);
		eventLogsFilterData.setEndMin(endMin);
		eventLogsFilterData.setSun(sun);
		eventLogsFilterData.setMon(mon);
		eventLogsFilterData.setTue(tue);
		eventLogsFilterData.setWed(wed);
		eventLogsFilterData.setThu(thu);
		eventLogsFilterData.setFri(fri);
		eventLogsFilterData.setSat(sat);
		eventLogsFilterData.setCritical(severitySevere);
		eventLogsFilterData.setWarning(severityWarning);
		eventLogsFilterData.setInfo(severityInfo);
		eventLogsFilterData.setSystemEvent(typeSystem);
		eventLogsFilterData.setPowerEvent(typePower);
		eventLogsFilterData.setEventId(severitySpecificEventId);
		eventLogsFilterData.setNotiTypeSystem(notiTypeSystem);
		eventLogsFilterData.setNotiTypeGroup(notiTypeGroup);
		eventLogsFilterData.setNotiTypeUps(notiTypeUps);
		eventLogsFilterData.setNotiTypeAts(notiTypeAts);
		eventLogsFilterData.setNotiTypePdu(notiTypePdu);
		eventLogsFilterData.setSearchString(searchString);
		eventLogsFilterData.setRecordsPerPage(recordsPerPage);
		// The specific-event choices are not stored in the filter; they are rebuilt on every call
		// from the event sets currently available.
		eventLogsFilterData.setSpecificEvents(generateAllEventList(dbActionLogFilter));
		eventLogsFilterData.setMibTypeList(mibTypeList);

		return eventLogsFilterData;
	}

	/**
	 * Builds one specific-event row. For an id above -1, the event is looked up in the given set
	 * and its flags are derived: severity 2 is critical, 1 is warning, 0 or 3 is info, and any
	 * other severity sets none of them. Of the category flags, only the one matching the set's
	 * category is set. For -1 it builds the "all events" row with every flag true, and
	 * eventActionSet is never touched, so null may be passed.
	 */
	private SpecificEventData composeSpecificEventData(EventActionSet eventActionSet, int MibID)
	{
		SpecificEventData specificEventData = new SpecificEventData();

		if (MibID > -1)
		{
			Event event = eventActionSet.getEvents().getEvent(MibID);

			specificEventData.setEventId(event.getId());
			// The localized name has every "%-1" placeholder and every period removed, then is
			// trimmed, so a text like "Power failure %-1." becomes "Power failure".
			specificEventData.setEventName(i18nMsg.getString(event.getNameKey()).replace("%-1", "").replace(".", "").trim());
			specificEventData.setCritical(event.getSeverity() == 2);
			specificEventData.setWarning(event.getSeverity() == 1);
			specificEventData.setInfo(event.getSeverity() == 0 || event.getSeverity() == 3);
			specificEventData.setPowerEvent(event.getEventCategory() == EventCategory.POWER);
			specificEventData.setSystemEvent(event.getEventCategory() == EventCategory.MANAGEMENT);
			specificEventData.setSystemType(eventActionSet.getCategory() == EventCategory2.SYSTEM);
			specificEventData.setGroupType(eventActionSet.getCategory() == EventCategory2.GROUP);
			specificEventData.setUpsType(eventActionSet.getCategory() == EventCategory2.UPS);
			specificEventData.setPduType(eventActionSet.getCategory() == EventCategory2.PDU);
			specificEventData.setAtsType(eventActionSet.getCategory() == EventCategory2.ATS);
		}
		else
		{
			specificEventData.setEventId(-1);
			specificEventData.setEventName(i18nMsg.getString("all_events"));
			specificEventData.setCritical(true);
			specificEventData.setWarning(true);
			specificEventData.setInfo(true);
			specificEventData.setPowerEvent(true);
			specificEventData.setSystemEvent(true);
			specificEventData.setSystemType(true);
			specificEventData.setGroupType(true);
			specificEventData.setUpsType(true);
			specificEventData.setPduType(true);
			specificEventData.setAtsType(true);
		}

		return specificEventData;
	}

	/**
	 * Lists every distinct logged event once, after the "all events" row, in order of first
	 * appearance across available sets. Hidden events, unlogged events and events with an empty
	 * name key are skipped. An id seen again in another set does not add a row; the existing row
	 * gains that set's category flag. For example, id 5 found first in a UPS set gets index 1, and
	 * a later PDU set also holding id 5 sets pduType on that same row. Severity and event-category
	 * flags always come from the first set that held the id.
	 */
	private List<SpecificEventData> generateAllEventList(DbActionLogFilter dbActionLogFilter)
	{
		getCookieLanguage();

		Collection<Event> eventList;
		// Maps an event id to its index in allEventsList, so a repeated id can find its row.
		Map<Integer, Integer> eventAddMap = new TreeMap<>();
		// index 0 of the list holds the "all events" entry
		int eventAddMapCount = 1;
		List<SpecificEventData> allEventsList = new ArrayList<>();
		allEventsList.add(composeSpecificEventData(null, -1));

		for (EventActionSet eventActionSet : CenterContext.getInstance().getEventActionSets())
		{
			if (!eventActionSet.isAvailable())
			{
				continue;
			}

			// The unchecked double cast lets the returned list be iterated as Event; nothing is
			// checked here, so the loop relies on every element being an Event.
			eventList = (Collection<Event>) (Collection) eventActionSet.getEvents().getEventList();
			for (Event oneEvent : eventList)
			{
				if (oneEvent.isHidden())
				{
					continue;
				}

				if (!oneEvent.isLogged())
				{
					continue;
				}

				// Skipped because composeSpecificEventData derives the row's name from this key.
				if (oneEvent.getNameKey().isEmpty())
				{
					continue;
				}

				if (eventAddMap.get(oneEvent.getId()) != null)
				{
					SpecificEventData eventAdd = allEventsList.get(eventAddMap.get(oneEvent.getId()));

					if (eventActionSet.getCategory() == EventCategory2.SYSTEM)
					{
						eventAdd.setSystemType(true);
					}
					else if (eventActionSet.getCategory() == EventCategory2.GROUP)
					{
						eventAdd.setGroupType(true);
					}
					else if (eventActionSet.getCategory() == EventCategory2.UPS)
					{
						eventAdd.setUpsType(true);
					}
					else if (eventActionSet.getCategory() == EventCategory2.ATS)
					{
						eventAdd.setAtsType(true);
					}
					else if (eventActionSet.getCategory() == EventCategory2.PDU)
					{
						eventAdd.setPduType(true);
					}

					allEventsList.set(eventAddMap.get(oneEvent.getId()), eventAdd);
				}
				else
				{
					SpecificEventData eventAdd;

					eventAdd = composeSpecificEventData(eventActionSet, oneEvent.getId());
					allEventsList.add(eventAdd);
					// The index recorded is the slot just filled; eventAddMapCount starts at 1
					// because the "all events" row occupies slot 0.
					eventAddMap.put(oneEvent.getId(), eventAddMapCount);
					eventAddMapCount++;
				}
			}
		}

		return allEventsList;
	}

	/**
	 * Passing null makes getFilteredEventLogsData use the stored filter.
	 */
	public List<EventLogsData> composeEventLogsData()
	{
		return getFilteredEventLogsData(null);
	}

	/**
	 * Converts the expiration to milliseconds, then updates and saves the stored record. Pruning
	 * happens only after the save and uses the saved record's values. A null or unmapped
	 * expiration becomes -1, which skips age pruning, and a max record count of zero or less skips
	 * count pruning. For example, EVERY_7_DAYS stores 604800000, and logs dated before now minus 7
	 * days are deleted.
	 */
	public void applyEventLogsSettingsData(EventLogsSettingsData eventLogsSettingsData)
	{
		long time;
		EventLogExpiration eExpiration;
		boolean syncEventViewerEnable;
		int number;

		eExpiration = eventLogsSettingsData.getEventLogExpiration();
		time = convertEventLogExpiration2Time(eExpiration);
		syncEventViewerEnable = eventLogsSettingsData.isSyncEventViewerEnable();
		number = eventLogsSettingsData.getMaxRecords();

		DbActionLogSetting dbActionLogSetting;

		dbActionLogSetting = dbActionLogSettingService.getDbActionLogSetting();

		dbActionLogSetting.setTime(time);
		dbActionLogSetting.setSyncEventViewer(syncEventViewerEnable);
		dbActionLogSetting.setNumber(number);

		DbActionLogSetting retDbActionLogSetting;
		retDbActionLogSetting = dbActionLogSettingService.save(dbActionLogSetting);

		if (retDbActionLogSetting.getNumber() > 0)
		{
			dbEventLogService.deleteOldLogByCountLimit(retDbActionLogSetting.getNumber());
		}
		if (retDbActionLogSetting.getTime() > 0)
		{
			Date pastTime = new Date(new Date().getTime() - retDbActionLogSetting.getTime());
			dbEventLogService.deleteOldLogByTime(pastTime);
		}
	}

	/**
	 * Writes all logs that pass the stored filter into an A4 PDF table with localized headers for
	 * time, level and event, then returns it as a Resource. If loading the file fails, the
	 * exception is logged and null is returned. A null log list still produces a PDF with headers
	 * only.
	 */
	public Resource exportEventLogFile()
	{
		getCookieLanguage();

		PdfTableWriter eventLogPdfWriter = new PdfTableWriter();
		String directory = eventLogPdfWriter.getOutputDirectory().getAbsolutePath() + File.separatorChar;
		// The millisecond timestamp gives exports made at different times distinct file names in
		// the shared output directory.
		String fileName = "eventLog" + System.currentTimeMillis() + ".pdf";
		Rectangle pagesize = new Rectangle(PageSize.A4);
		Resource fileResource = null;

		String dateAndTime__web_logs = i18nMsg.getString("date_and_time__web_logs");
		String levelNotification__web_logs = i18nMsg.getString("level__notification");
		String event__web_logs = i18nMsg.getString("event__web_logs");
		String[] headers = new String[] {
			dateAndTime__web_logs,
			levelNotification__web_logs,
			event__web_logs
		};

		List<EventLogsData> eventLogList;
		eventLogList = getFilteredEventLogsData(null);
		List<String[]> contentList = new ArrayList<String[]>();
		// One width per column, in the same order as headers and row arrays.
		int[] widthArray = new int[] { 6, 3, 10 };
		String[] contentArray;

		if (eventLogList != null)
		{
			for (EventLogsData oneEventLog : eventLogList)
			{
				String dateAndTime = oneEventLog.getTime();
				String description = oneEventLog.getDescription();
				String level = null;
				// Both LEVEL_INFORMATION and LEVEL_TRIVIAL_INFO print as information; any other
				// level leaves the level cell null.
				if (oneEventLog.getLevel() == EventLevel.LEVEL_INFORMATION)
				{
					level = i18nMsg.getString("information__web_logs");
				}
				else if (oneEventLog.getLevel() == EventLevel.LEVEL_WARNING)
				{
					level = i18nMsg.getString("warning__web_logs");
				}
				else if (oneEventLog.getLevel() == EventLevel.LEVEL_SEVERE)
				{
					level = i18nMsg.getString("critical__web_logs");
				}
				else if (oneEventLog.getLevel() == EventLevel.LEVEL_TRIVIAL_INFO)
				{
					level = i18nMsg.getString("information__web_logs");
				}

				contentArray = new String[] { dateAndTime, level, description };
				contentList.add(contentArray);
			}
		}

		// The file must be fully written here before it is loaded back as a resource below.
		eventLogPdfWriter.write(directory + fileName, headers, contentList, widthArray, pagesize, language);

		try
		{
			fileResource = FileStorageService.loadFileAsResource(directory, fileName);
		}
		catch (Exception e)
		{
			Logger.println(e);
		}

		return fileResource;
	}

	/**
	 * Copies the web filter back into the stored record and saves it once at the end. The
	 * specificEvents list in the input is not stored, because it is rebuilt on each compose.
	 */
	public void applyEventLogsFilterData(EventLogsFilterData eventLogsFilterData)
	{
		long startDay, endDay, startHour, endHour, startMin, endMin;
		boolean sun, mon, tue, wed, thu, fri, sat;
		startDay = eventLogsFilterData.getStartDay();
		endDay = eventLogsFilterData.getEndDay();
		startHour = eventLogsFilterData.getStartHour();
		endHour = eventLogsFilterData.getEndHour();
		startMin = eventLogsFilterData.getStartMin();
		endMin = eventLogsFilterData.getEndMin();
		sun = eventLogsFilterData.isSun();
		mon = eventLogsFilterData.isMon();
		tue = eventLogsFilterData.isTue();
		wed = eventLogsFilterData.isWed();
		thu = eventLogsFilterData.isThu();
		fri = eventLogsFilterData.isFri();
		sat = eventLogsFilterData.isSat();

		boolean severitySevere, severityWarning, severityInfo;
		boolean typeSystem, typePower;
		int severitySpecificEventId;
		severitySevere = eventLogsFilterData.isCritical();
		severityWarning = eventLogsFilterData.isWarning();
		severityInfo = eventLogsFilterData.isInfo();
		typeSystem = eventLogsFilterData.isSystemEvent();
		typePower = eventLogsFilterData.isPowerEvent();
		severitySpecificEventId = eventLogsFilterData.getEventId();

		boolean notiTypeSystem, notiTypeGroup, notiTypeUps, notiTypePdu, notiTypeAts;
		notiTypeSystem = eventLogsFilterData.isNotiTypeSystem();
		notiTypeGroup = eventLogsFilterData.isNotiTypeGroup();
		notiTypeUps = eventLogsFilterData.isNotiTypeUps();
		notiTypePdu = eventLogsFilterData.isNotiTypePdu();
		notiTypeAts = eventLogsFilterData.isNotiTypeAts();

		String searchString;
		searchString = eventLogsFilterData.getSearchString();
		int recordsPerPage;
		recordsPerPage = eventLogsFilterData.getRecordsPerPage();
		List<Integer> mibTypeList = eventLogsFilterData.getMibTypeList();
		// A missing list is saved as an empty one, so listToString always receives a list.
		if (mibTypeList == null)
		{
			mibTypeList = new ArrayList<>();
		}

		DbActionLogFilter dbActionLogFilter;

		dbActionLogFilter = dbActionLogFilterService.getDbActionLogFilter();

		dbActionLogFilter.setTimeScopeStartDate(startDay);
		dbActionLogFilter.setTimeScopeEndDate(endDay);
		dbActionLogFilter.setTimeScopeStartHour(startHour);
		dbActionLogFilter.setTimeScopeEndHour(endHour);
		dbActionLogFilter.setTimeScopeStartMin(startMin);
		dbActionLogFilter.setTimeScopeEndMin(endMin);
		dbActionLogFilter.setTimeScopeSunday(sun);
		dbActionLogFilter.setTimeScopeMonday(mon);
		dbActionLogFilter.setTimeScopeTuesday(tue);
		dbActionLogFilter.setTimeScopeWednesday(wed);
		dbActionLogFilter.setTimeScopeThursday(thu);
		dbActionLogFilter.setTimeScopeFriday(fri);

		dbActionLogFilter.setTimeScopeSaturday(sat);
		dbActionLogFilter.setSeveritySevere(severitySevere);
		dbActionLogFilter.setSeverityWarning(severityWarning);
		dbActionLogFilter.setSeverityInfo(severityInfo);
		dbActionLogFilter.setTypeSystem(typeSystem);
		dbActionLogFilter.setTypePower(typePower);
		dbActionLogFilter.setSeveritySpecificEventId(severitySpecificEventId);
		dbActionLogFilter.setNotiTypeSystem(notiTypeSystem);
		dbActionLogFilter.setNotiTypeGroup(notiTypeGroup);
		dbActionLogFilter.setNotiTypeUps(notiTypeUps);
		dbActionLogFilter.setNotiTypeAts(notiTypeAts);
		dbActionLogFilter.setNotiTypePdu(notiTypePdu);
		dbActionLogFilter.setSearchString(searchString);
		dbActionLogFilter.setRecordsPerPage(recordsPerPage);
		dbActionLogFilter.setMibTypeList(CollectionUtil.listToString(mibTypeList));

		dbActionLogFilterService.save(dbActionLogFilter);
	}

	/**
	 * Removes every stored log record; the retention setting and the filter record are left
	 * unchanged.
	 */
	public void clearEventLogs()
	{
		dbEventLogService.deleteAll();
	}

	/**
	 * Exact-match lookup from milliseconds to expiration. Any unlisted value falls back to
	 * NEVER_REMOVE, so 172800000 (two days) reads back as NEVER_REMOVE.
	 */
	private EventLogExpiration convertTime2EventLogExpiration(long time)
	{
		EventLogExpiration eventLogExpiration = EventLogExpiration.NEVER_REMOVE;

		if (time == NEVER_REMOVE_TIME)
		{
			eventLogExpiration = EventLogExpiration.NEVER_REMOVE;
		}
		else if (time == EVERY_DAY_TIME)
		{
			eventLogExpiration = EventLogExpiration.EVERY_DAY;
		}
		else if (time == EVERY_7_DAYS_TIME)
		{
			eventLogExpiration = EventLogExpiration.EVERY_7_DAYS;
		}
		else if (time == EVERY_14_DAYS_TIME)
		{
			eventLogExpiration = EventLogExpiration.EVERY_14_DAYS;
		}
		else if (time == EVERY_MONTH_TIME)
		{
			eventLogExpiration = EventLogExpiration.EVERY_MONTH;
		}
		else if (time == EVERY_3_MONTHS_TIME)
		{
			eventLogExpiration = EventLogExpiration.EVERY_3_MONTHS;
		}
		else if (time == EVERY_6_MONTHS_TIME)
		{
			eventLogExpiration = EventLogExpiration.EVERY_6_MONTHS;
		}
		else if (time == EVERY_YEAR_TIME)
		{
			eventLogExpiration = EventLogExpiration.EVERY_YEAR;
		}

		return eventLogExpiration;
	}

	/**
	 * Inverse of convertTime2EventLogExpiration for the same constants; null or any other enum
	 * value yields NEVER_REMOVE_TIME (-1).
	 */
	private long convertEventLogExpiration2Time(EventLogExpiration eExpiration)
	{
		long time = NEVER_REMOVE_TIME;

		if (eExpiration == EventLogExpiration.NEVER_REMOVE)
		{
			time = NEVER_REMOVE_TIME;
		}
		else if (eExpiration == EventLogExpiration.EVERY_DAY)
		{
			time = EVERY_DAY_TIME;
		}
		else if (eExpiration == EventLogExpiration.EVERY_7_DAYS)
		{
			time = EVERY_7_DAYS_TIME;
		}
		else if (eExpiration == EventLogExpiration.EVERY_14_DAYS)
		{
			time = EVERY_14_DAYS_TIME;
		}
		else if (eExpiration == EventLogExpiration.EVERY_MONTH)
		{
			time = EVERY_MONTH_TIME;
		}
		else if (eExpiration == EventLogExpiration.EVERY_3_MONTHS)
		{
			time = EVERY_3_MONTHS_TIME;
		}
		else if (eExpiration == EventLogExpiration.EVERY_6_MONTHS)
		{
			time = EVERY_6_MONTHS_TIME;
		}
		else if (eExpiration == EventLogExpiration.EVERY_YEAR)
		{
			time = EVERY_YEAR_TIME;
		}

		return time;
	}

	/**
	 * Uses the stored filter when none is given and lets the store apply it. Each result is then
	 * converted to display data in the current language, and the search string is applied here as
	 * a case-sensitive substring test on the description. A null result from the store is passed
	 * on as null rather than an empty list.
	 */
	private List<EventLogsData> getFilteredEventLogsData(DbActionLogFilter dbActionLogFilter)
	{
		getCookieLanguage();

		if (dbActionLogFilter == null)
		{
			dbActionLogFilter = dbActionLogFilterService.getDbActionLogFilter();
		}

		List<EventLogsData> eventLogList = new ArrayList<>();

		List<DbEventLog> allEventLogs = dbEventLogService.getEventLogsByFilter(dbActionLogFilter);
		if (allEventLogs == null)
		{
			return null;
		}
		for (DbEventLog oneEventLog : allEventLogs)
		{
			EventLogsDataProcessor oneEventLogDataProcessor = new EventLogsDataProcessor(oneEventLog, language);
			EventLogsData eventLogData = new EventLogsData();
			eventLogData.setTime(oneEventLogDataProcessor.getLogTime());
			eventLogData.setTime24H(oneEventLogDataProcessor.getLogTime24H());
			// The processor's level is used as an index into EventLevel's declaration order, so it
			// must be between 0 and the number of constants minus 1.
			eventLogData.setLevel(EventLevel.values()[oneEventLogDataProcessor.getLevel()]);
			eventLogData.setDescription(oneEventLogDataProcessor.getDescription());
			String searchString = dbActionLogFilter.getSearchString();
			// A null or empty search string keeps every row.
			if (searchString == null || searchString.isEmpty() || eventLogData.getDescription().contains(searchString))
			{
				eventLogList.add(eventLogData);
			}
		}

		return eventLogList;
	}

}
