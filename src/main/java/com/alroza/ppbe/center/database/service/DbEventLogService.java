/*
 * Reads, stores and trims the event log table through the DbEventLogDao. The filter query starts
 * from a base SQL string and appends one AND clause with named parameters for each scope the
 * DbActionLogFilter narrows, then returns rows newest first. The event scope is turned into a list
 * of event IDs by walking the event catalogs of every EventActionSet held by CenterContext.
 * Clean-up removes either the oldest rows beyond a row-count limit, in chunks, or all rows up to
 * the end of a given day.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.database.dao.filedb.DbEventLogDao;
import com.alroza.ppbe.center.database.model.filedb.DbEventLog;
import com.alroza.ppbe.core.event.Event;
import com.alroza.ppbe.core.event.EventActionSet;
import com.alroza.ppbe.core.event.EventCategory;
import com.alroza.ppbe.core.event.EventCatalog;
import com.alroza.ppbe.core.event.EventCategory2;
import com.alroza.ppbe.core.util.CollectionUtil;
import com.alroza.ppbe.database.model.filedb.DbActionLogFilter;
import com.alroza.utility.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbEventLogService {

    /**
     * Spring-injected DAO; every query, save and delete in this service goes through it.
     */
    @Autowired
    private DbEventLogDao dbEventLogDao;

    /**
     * Builds a native SQL query from the filter: each scope flag below is set first, then each
     * active scope appends its clause and fills the matching named parameter in params.
     */
    public List<DbEventLog> getEventLogsByFilter(DbActionLogFilter dbActionLogFilter) {
        Map<String, Object> params = new HashMap<>();
        // "1=1" lets every later clause start with AND, whichever scopes turn out to be active.
        String sql = "SELECT * FROM DB_EVENT_LOG WHERE 1=1 ";

        boolean isScopeWeekDays = false;
        boolean isScopeDate = false;
        boolean isScopeTime = false;
        boolean isScopeEvent = false;
        boolean isScopeMibType = false;

        // -1 marks an unset bound, so the date scope is active when either bound is set.
        if (dbActionLogFilter.getTimeScopeStartDate() != -1 || dbActionLogFilter.getTimeScopeEndDate() != -1) {
            isScopeDate = true;
        }

        if (dbActionLogFilter.getTimeScopeStartHour() != -1 || dbActionLogFilter.getTimeScopeEndHour() != -1) {
            isScopeTime = true;
        }

        // All seven days ticked means no weekday filter; unticking any day turns the scope on.
        if (!dbActionLogFilter.isTimeScopeSunday()
                || !dbActionLogFilter.isTimeScopeMonday()
                || !dbActionLogFilter.isTimeScopeTuesday()
                || !dbActionLogFilter.isTimeScopeWednesday()
                || !dbActionLogFilter.isTimeScopeThursday()
                || !dbActionLogFilter.isTimeScopeFriday()
                || !dbActionLogFilter.isTimeScopeSaturday()
                ) {
            isScopeWeekDays = true;
        }

        // Event scope content:
        // 1. Severity event priority (Severe, Warning, Information)
        // 2. Notification type (System, Power)
        // 3. Source of notification (System, Group, UPS, ATS, PDU)
        // 4. Specific event
        if (!dbActionLogFilter.isSeverityInfo()
                || !dbActionLogFilter.isSeveritySevere()
                || !dbActionLogFilter.isSeverityWarning()
                || !dbActionLogFilter.isTypeSystem()
                || !dbActionLogFilter.isTypePower()
                || !dbActionLogFilter.isNotiTypeSystem()
                || !dbActionLogFilter.isNotiTypeGroup()
                || !dbActionLogFilter.isNotiTypeUps()
                || !dbActionLogFilter.isNotiTypeAts()
                || !dbActionLogFilter.isNotiTypePdu()
                || (dbActionLogFilter.getSeveritySpecificEventId() != -1)) {
            // A specific event ID other than -1 also activates the event scope, even when every
            // severity and type box is ticked.
            isScopeEvent = true;
        }

        // Scope of affected device
        List<String> mibTypeList = CollectionUtil.copyList(dbActionLogFilter.getMibTypeList());
        // An empty MIB type list means every device type is allowed, so no clause is added.
        if (mibTypeList.size() > 0) {
            isScopeMibType = true;
        }

        if (isScopeDate) {
            // Bounds are epoch milliseconds; formatting to yyyy-MM-dd and parsing back with a time
            // widens them to the whole day, so the start becomes that day at 00:00:00 and the end
            // at 23:59:59.
            Date startDate = new Date(dbActionLogFilter.getTimeScopeStartDate());
            Date endDate = new Date(dbActionLogFilter.getTimeScopeEndDate());
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
            String startDateString = sdfDate.format(startDate);
            String endDateString = sdfDate.format(endDate);
            SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date startDateTime = sdfDateTime.parse(startDateString + " 00:00:00");
                Date endDateTime = sdfDateTime.parse(endDateString + " 23:59:59");
                params.put("STARTDATE", startDateTime);
                params.put("ENDDATE", endDateTime);
            } catch (ParseException ex) {
                Logger.println(ex);
            }
            // Both sides are cast to DATE, so only the calendar day of CREATEDATE is compared with
            // the bounds.
            sql += " AND CAST(CREATEDATE AS DATE) >= :STARTDATE AND CAST(CREATEDATE AS DATE) <= :ENDDATE ";
        }

        // Hours are padded to two digits, for example start hour 7 gives "07:00:00" and end hour
        // 18 gives "18:59:59", so the end hour is inclusive; a -1 side falls back to the start or
        // end of the day.
        if (isScopeTime) {
            String startTimeString = "00:00:00";
            String endTimeString = "23:59:59";
            if (dbActionLogFilter.getTimeScopeStartHour() == -1) {
                startTimeString = "00:00:00";
            } else if (dbActionLogFilter.getTimeScopeStartHour() < 10) {
                startTimeString = "0" + String.valueOf(dbActionLogFilter.getTimeScopeStartHour()) + ":00:00";
            } else {
                startTimeString = String.valueOf(dbActionLogFilter.getTimeScopeStartHour()) + ":00:00";
            }
            if (dbActionLogFilter.getTimeScopeEndHour() == -1) {
                endTimeString = "23:59:59";
            } else if (dbActionLogFilter.getTimeScopeEndHour() < 10) {
                endTimeString = "0" + String.valueOf(dbActionLogFilter.getTimeScopeEndHour()) + ":59:59";
            } else {
                endTimeString = String.valueOf(dbActionLogFilter.getTimeScopeEndHour()) + ":59:59";
            }
            SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
            try {
                // Parsing a time-only pattern yields a Date on the epoch day; the TIME casts in
                // the clause compare only its time of day.
                Date startTime = sdfTime.parse(startTimeString);
                Date endTime = sdfTime.parse(endTimeString);
                params.put("STARTTIME", startTime);
                params.put("ENDTIME", endTime);
            } catch (ParseException ex) {
                Logger.println(ex);
            }
            sql += " AND CAST(CREATEDATE AS TIME) >= :STARTTIME AND CAST(CREATEDATE AS TIME) <= :ENDTIME ";
        }

        // Day numbers 1 to 7 follow the SQL DAYOFWEEK convention where 1 is Sunday and 7 is
        // Saturday.
        if (isScopeWeekDays) {
            List<String> weekDays = new ArrayList<>();
            if (dbActionLogFilter.isTimeScopeSunday()) {
                weekDays.add("1");
            }
            if (dbActionLogFilter.isTimeScopeMonday()) {
                weekDays.add("2");
            }
            if (dbActionLogFilter.isTimeScopeTuesday()) {
                weekDays.add("3");
            }
            if (dbActionLogFilter.isTimeScopeWednesday()) {
                weekDays.add("4");
            }
            if (dbActionLogFilter.isTimeScopeThursday()) {
                weekDays.add("5");
            }
            if (dbActionLogFilter.isTimeScopeFriday()) {
                weekDays.add("6");
            }
            if (dbActionLogFilter.isTimeScopeSaturday()) {
                weekDays.add("7");
            }
            sql += " AND DAYOFWEEK(CREATEDATE) IN :WEEKDAY ";
            params.put("WEEKDAY", weekDays);
        }

        if (isScopeEvent) {
            // Event IDs come from generateEventScope, either a specific event with its related
            // events or every event matching the severity and type boxes.
            List<String> eventIds = generateEventScope(dbActionLogFilter);
            sql += " AND EVENTID IN :EVENTID ";
            params.put("EVENTID", eventIds);

            // Notification type
            List<String> deviceTypes = new ArrayList<>();
            // Device types are matched by the ordinal of EventCategory2, so the stored DEVICETYPE
            // values depend on the declaration order of those constants.
            if (dbActionLogFilter.isNotiTypeSystem()) {
                deviceTypes.add(String.valueOf(EventCategory2.SYSTEM.ordinal()));
            }
            if (dbActionLogFilter.isNotiTypeGroup()) {
                deviceTypes.add(String.valueOf(EventCategory2.GROUP.ordinal()));
            }
            if (dbActionLogFilter.isNotiTypeUps()) {
                deviceTypes.add(String.valueOf(EventCategory2.UPS.ordinal()));
            }
            if (dbActionLogFilter.isNotiTypeAts()) {
                deviceTypes.add(String.valueOf(EventCategory2.ATS.ordinal()));
            }
            if (dbActionLogFilter.isNotiTypePdu()) {
                deviceTypes.add(String.valueOf(EventCategory2.PDU.ordinal()));
            }
            sql += " AND DEVICETYPE IN :DEVICETYPE ";
            params.put("DEVICETYPE", deviceTypes);
        }

        if (isScopeMibType) {
            sql += " AND MIBTYPE IN :MIBTYPE ";
            params.put("MIBTYPE", mibTypeList);
        }

        sql += " ORDER BY CREATEDATE DESC ";
        // Parameters are bound by name, and the rows come back sorted with the newest first.
        List<DbEventLog> rawList = dbEventLogDao.findListByNativeSql(sql, DbEventLog.class, params);

        return rawList;
    }

    /**
     * Adds the ID of every event in the catalog whose parent is startEventId, skipping IDs already
     * in the list. It goes only one level down and does not follow children of children.
     */
    private void findeReferenceId(EventCatalog eventCatalog, List<String> eventIds, int startEventId) {
        for (Event event : eventCatalog.getEventList()) {
            if (event.getParentEventId() == startEventId) {
                if (!eventIds.contains(String.valueOf(event.getId()))) {
                    eventIds.add(String.valueOf(event.getId()));
                }
            }
        }
    }

    /**
     * Returns event IDs as strings, so they can be compared with the values bound to the EVENTID
     * IN clause.
     */
    private List<String> generateEventScope(DbActionLogFilter dbActionLogFilter) {
        List<String> returnList = new ArrayList<>();

        boolean isSeveritySevere = dbActionLogFilter.isSeveritySevere();
        boolean isSeverityWarning = dbActionLogFilter.isSeverityWarning();
        boolean isSeverityInfo = dbActionLogFilter.isSeverityInfo();
        boolean isTypePower = dbActionLogFilter.isTypePower();
        boolean isTypeSystem = dbActionLogFilter.isTypeSystem();
        int severitySpecificEventId = dbActionLogFilter.getSeveritySpecificEventId();

        // With a specific event chosen, the scope holds that event, its direct children, and each
        // non-hidden event whose restore ID matches it, together with that event's children.
        if (severitySpecificEventId > -1) {
            returnList.add(String.valueOf(severitySpecificEventId));

            // Every action set is scanned, and the contains checks keep an ID found in more than
            // one catalog from being added twice.
            List<EventActionSet> eventActionSetList = CenterContext.getInstance().getEventActionSets();
            for (EventActionSet eventActionSet : eventActionSetList) {
                EventCatalog eventCatalog = eventActionSet.getEvents();
                findeReferenceId(eventCatalog, returnList, severitySpecificEventId);

                for (Event event : eventCatalog.getEventList()) {
                    if (event.isHidden()) {
                        continue;
                    }

                    // Only the first reference id of each event is examined
                    for (Integer referenceId : event.getRestoreIds()) {
                        if (referenceId == severitySpecificEventId) {
                            if (!returnList.contains(String.valueOf(event.getId()))) {
                                returnList.add(String.valueOf(event.getId()));
                                // Children of the matching restore event are added too, so rows
                                // logged under them also pass the filter.
                                findeReferenceId(eventCatalog, returnList, event.getId());
                            }
                        }
                        break;
                    }

                }
            }
        } else {
            // Without a specific event, an event passes only when both its category box and its
            // severity box are ticked.
            List<EventActionSet> eventActionSetList = CenterContext.getInstance().getEventActionSets();
            for (EventActionSet eventActionSet : eventActionSetList) {
                // Check each event priority and type
                for (Event event : eventActionSet.getEvents().getEventList()) {

                    if (!event.isEnabled() && returnList.contains(String.valueOf(event.getId()))) {

                    } else if ((event.getEventCategory() == EventCategory.MANAGEMENT && isTypeSystem)
                            || (event.getEventCategory() == EventCategory.POWER && isTypePower)) {
                        // Severity codes map as follows: 2 is severe, 1 is warning, and both 0 and
                        // 3 count as information. For example, a POWER event with severity 1 is
                        // kept only when isTypePower and isSeverityWarning are both true.
                        if ((event.getSeverity() == 2 && isSeveritySevere)
                                || (event.getSeverity() == 1 && isSeverityWarning)
                                || ((event.getSeverity() == 0 || event.getSeverity() == 3) && isSeverityInfo)) {

                            // No duplicate check is made here, so an ID shared by several action
                            // sets can appear more than once; the IN clause matches it the same
                            // way.
                            returnList.add(String.valueOf(event.getId()));

                        }
                    }

                }
            }
        }

        return returnList;
    }

    public void save(DbEventLog dbEventLog) {
        dbEventLogDao.save(dbEventLog);
    }

    public void saveAll(List<DbEventLog> dbEventLogs) {
        dbEventLogDao.saveAll(dbEventLogs);
    }

    /**
     * Spring Data's deleteAllInBatch clears the table with one bulk delete instead of loading and
     * deleting each entity.
     */
    public void deleteAll() {
        dbEventLogDao.deleteAllInBatch();
    }

    /**
     * Deletes the oldest rows until at most remainAmount remain. For example, with 25000 rows and
     * remainAmount 5000, the first pass removes 10000, the second removes 10000, and the recount
     * of 5000 ends the loop. Nothing is deleted when the count is already at or below the limit.
     */
    public void deleteOldLogByCountLimit(int remainAmount) {
        Long totalCount = dbEventLogDao.count();
        Long countToBeDelete = totalCount - remainAmount;

        while (countToBeDelete > 0) {
            // TOP limits the select to the chunk size, and ordering by createDate ascending picks
            // the oldest rows first.
            String toBeDeleteSql = "SELECT TOP %AMOUNT% * FROM DB_EVENT_LOG WHERE 1 = 1 ORDER BY createDate";
            // Each pass is capped at 10000 rows, which bounds how many entities are loaded at
            // once.
            if (countToBeDelete > 10000) {
                toBeDeleteSql = toBeDeleteSql.replace("%AMOUNT%", "10000");
            } else {
                toBeDeleteSql = toBeDeleteSql.replace("%AMOUNT%", String.valueOf(countToBeDelete));
            }

            List<DbEventLog> toBeDeleteList = dbEventLogDao.findListByNativeSql(toBeDeleteSql, DbEventLog.class, null);
            for (int i = 0; i < toBeDeleteList.size(); i++) {
                // Rows are deleted one entity at a time through the DAO.
                dbEventLogDao.delete(toBeDeleteList.get(i));
            }

            // The count is taken again after each pass instead of being reduced arithmetically, so
            // rows added or removed meanwhile are reflected in the next chunk size.
            totalCount = dbEventLogDao.count();
            countToBeDelete = totalCount - remainAmount;
        }

        return;
    }

    /**
     * Removes every row created on or before the calendar day of backupUntil. Whatever its time of
     * day, the cutoff is moved to 23:59:59 of that day.
     */
    public void deleteOldLogByTime(Date backupUntil) {
        String sql = "SELECT * FROM DB_EVENT_LOG WHERE CREATEDATE <= :ENDDATE";
        Map<String, Object> params = new HashMap<>();

        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String endDateString = sdfDate.format(backupUntil);

        try {
            Date endDateTime = sdfDateTime.parse(endDateString + " 23:59:59");
            params.put("ENDDATE", endDateTime);
        } catch (ParseException ex) {
            Logger.println(ex);
        }

        List<DbEventLog> toBeDeleteList = dbEventLogDao.findListByNativeSql(sql, DbEventLog.class, params);

        // The selected rows are removed together in one batch call.
        dbEventLogDao.deleteInBatch(toBeDeleteList);

        return;
    }
}
