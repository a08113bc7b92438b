/*
 * Spring service that stores, lists, filters and clears user action log records through the
 * injected DAO. The filter method builds a native SQL query against DB_ACCOUNT_ACTION_LOG, appends
 * an optional date-range and an optional hour-range condition, puts the matching Date values into
 * a parameter map under the names used in the SQL, and returns rows newest first.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbUserActionLogDao;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLogFilter;
import com.alroza.utility.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbUserActionLogService {

    @Autowired
    private DbUserActionLogDao dbUserActionLogDao;

    public DbUserActionLog addDbUserActionLog(DbUserActionLog dbUserActionLog) {
        return dbUserActionLogDao.save(dbUserActionLog);
    }

    public List<DbUserActionLog> getDbUserActionLogList() {
        return dbUserActionLogDao.findAll();
    }

    public List<DbUserActionLog> getDbUserActionLogsByFilter(DbUserActionLogFilter dbUserActionLogFilter) {
        Map<String, Object> map = new HashMap<String, Object>();

        // "WHERE 1=1" lets each optional condition be appended with a leading AND, whichever
        // filters are set.
        String nativeSQL = "SELECT * FROM DB_ACCOUNT_ACTION_LOG WHERE 1=1 ";
        boolean hasDate = false;
        boolean hasHour = false;

        // A value of -1 marks an unset bound; setting either date bound turns on the date
        // condition.
        if (dbUserActionLogFilter.getTimeScopeStartDate() != -1L || dbUserActionLogFilter.getTimeScopeEndDate() != -1L) {
            hasDate = true;
        }
        if (dbUserActionLogFilter.getTimeScopeStartHour() != -1 || dbUserActionLogFilter.getTimeScopeEndHour() != -1L) {
            hasHour = true;
        }

        if (hasDate) {
            Date startDate = new Date(dbUserActionLogFilter.getTimeScopeStartDate());
            Date endDate = new Date(dbUserActionLogFilter.getTimeScopeEndDate());

            SimpleDateFormat simpleDateFormat;
            // Formatting to a bare day and then parsing with 00:00:00 and 23:59:59 appended widens
            // the range to whole days in the default time zone.
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String startDateString = simpleDateFormat.format(startDate);
            String endDateString = simpleDateFormat.format(endDate);

            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date startTimeStamp = simpleDateFormat.parse(startDateString + " 00:00:00");
                Date endTimeStamp = simpleDateFormat.parse(endDateString + " 23:59:59");

                map.put("STARTDATE", startTimeStamp);
                map.put("ENDDATE", endTimeStamp);

            } catch (ParseException ex) {
                Logger.println(ex);
            }

            nativeSQL = nativeSQL + " AND CAST(TIMESTAMP AS DATE) >= :STARTDATE AND CAST(TIMESTAMP AS DATE) <= :ENDDATE ";
        }
        if (hasHour) {
            String startTimeString;
            String endTimeString;

            // An hour of -1 leaves that end open. Hours below 10 get a leading zero, so start hour
            // 7 becomes "07:00:00" and end hour 7 becomes "07:59:59", which covers that whole
            // hour.
            if (dbUserActionLogFilter.getTimeScopeStartHour() == -1) {
                startTimeString = "00:00:00";
            } else if (dbUserActionLogFilter.getTimeScopeStartHour() < 10) {
                startTimeString = "0" + String.valueOf(dbUserActionLogFilter.getTimeScopeStartHour()) + ":00:00";
            } else {
                startTimeString = String.valueOf(dbUserActionLogFilter.getTimeScopeStartHour()) + ":00:00";
            }

            if (dbUserActionLogFilter.getTimeScopeEndHour() == -1) {
                endTimeString = "23:59:59";
            } else if (dbUserActionLogFilter.getTimeScopeEndHour() < 10) {
                endTimeString = "0" + String.valueOf(dbUserActionLogFilter.getTimeScopeEndHour()) + ":59:59";
            } else {
                endTimeString = String.valueOf(dbUserActionLogFilter.getTimeScopeEndHour()) + ":59:59";
            }

            SimpleDateFormat simpleDateFormat;
            // Only the time-of-day part of these parsed Dates matters, since the SQL compares
            // against the timestamp cast to TIME.
            simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            try {
                Date startTime = simpleDateFormat.parse(startTimeString);
                Date endTime = simpleDateFormat.parse(endTimeString);

                map.put("STARTTIME", startTime);
                map.put("ENDTIME", endTime);

            } catch (ParseException ex) {
                Logger.println(ex);
            }

            // The hour window applies on every day, separate from the date range: start 9 and end
            // 17 keep actions from 09:00:00 to 17:59:59 each day.
            nativeSQL = nativeSQL + " AND CAST(TIMESTAMP AS TIME) >= :STARTTIME AND CAST(TIMESTAMP AS TIME) <= :ENDTIME ";
        }

        nativeSQL = nativeSQL + " ORDER BY TIMESTAMP DESC ";
        return dbUserActionLogDao.findListByNativeSql(nativeSQL, DbUserActionLog.class, map);
    }

    /**
     * Removes every stored log row through the DAO.
     */
    public void deleteAllDbUserActionLog() {
        dbUserActionLogDao.deleteAll();
    }
}
