/*
 * Builds localized SystemLogsData rows from stored system logs and their detail logs, and can wipe
 * both log stores. composeSystemLogsData reads the system logs newest first and fetches each log's
 * detail logs. It then fills time, level, summary, event, description, target and message, using
 * the two private time formatters. The inherited i18nMsg and locale supply all translated text and
 * date formatting, and getCookieLanguage is called before either is read.
 */
package com.alroza.ppbe.center.web.model.systemLogs;

import com.alroza.ppbe.center.database.model.filedb.DbDetailLog;
import com.alroza.ppbe.center.database.model.filedb.DbSystemLog;
import com.alroza.ppbe.center.database.service.DbDetailLogService;
import com.alroza.ppbe.center.database.service.DbSystemLogService;
import com.alroza.ppbe.center.web.model.OperatorBase;
import com.alroza.ppbe.core.event.EventAction;
import com.alroza.ppbe.core.event.EventType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@SuppressWarnings("unused")
public class SystemLogsOperator extends OperatorBase
{
    ////////////////////////////////////////////////////////////////////////////////
    // Variables
    ////////////////////////////////////////////////////////////////////////////////
    @Autowired
    private DbSystemLogService dbSystemLogService;

    @Autowired
    private DbDetailLogService dbDetailLogService;

    ////////////////////////////////////////////////////////////////////////////////
    // Constructors / Destructors
    ////////////////////////////////////////////////////////////////////////////////
    private SystemLogsOperator()
    {

    }

    ////////////////////////////////////////////////////////////////////////////////
    //Business methods
    ////////////////////////////////////////////////////////////////////////////////
    public List<SystemLogsData> composeSystemLogsData()
    {
        getCookieLanguage();

        List<SystemLogsData> result = new ArrayList<SystemLogsData>();

        // Rows are appended in this order, so the result stays newest first.
        List<DbSystemLog> systemLogs = dbSystemLogService.getAllSystemLogsByCreatedateDesc();

        for (DbSystemLog systemLog : systemLogs)
        {
            // One detail lookup is made per system log; a null or empty list falls back to the
            // system log's own target and message.
            List<DbDetailLog> detailLogs = dbDetailLogService.getDetailLogsBySystemLogId(systemLog.getId().intValue());

            String target = "";
            String msg = "";

            SystemLogsData systemLogsData = new SystemLogsData();

            systemLogsData.setTime(getLogTime(systemLog));
            systemLogsData.setTime24H(getLogTime24H(systemLog));
            // Only status 1 maps to OK; any other value, including 0, maps to FAIL.
            if (systemLog.getStatus() == 1)
            {
                systemLogsData.setLevel(SystemLevel.OK);
            }
            else
            {
                systemLogsData.setLevel(SystemLevel.FAIL);
            }
            // Summary and event both receive the same localized message.
            systemLogsData.setSummary(systemLog.getI18nMessage(i18nMsg));
            systemLogsData.setEvent(systemLog.getI18nMessage(i18nMsg));
            EventType eventType = EventType.fromValue(systemLog.getSysEventId());
            // An event id that fromValue does not resolve gives an empty description instead of a
            // bundle lookup.
            systemLogsData.setDescription(eventType == null ? "" : i18nMsg.getString(new EventAction(eventType).getName()));

            // Each detail adds one newline-terminated line, in service order: details with targets
            // A and B give target "A\nB\n". Without details, exactly one line comes from the
            // system log.
            if (detailLogs != null && detailLogs.size() > 0)
            {
                for (DbDetailLog detailLog : detailLogs)
                {
                    target += detailLog.getI18nTargetName(i18nMsg) + "\n";
                    msg += detailLog.getI18nMessage(i18nMsg) + "\n";
                }
            }
            else
            {
                target += systemLog.getI18nTargetName(i18nMsg) + "\n";
                msg += systemLog.getI18nMessage(i18nMsg) + "\n";
            }
            systemLogsData.setTarget(target);
            systemLogsData.setMessage(msg);

            result.add(systemLogsData);
        }

        return result;
    }

    public void clearSystemLogs()
    {
        // System logs are deleted before detail logs.
        dbSystemLogService.deleteAll();
        dbDetailLogService.deleteAll();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Get and Set methods
    ////////////////////////////////////////////////////////////////////////////////
    private String getLogTime(DbSystemLog systemLog)
    {
        Calendar theCalendar = Calendar.getInstance();
        // The Calendar holds the same instant as the create date, so the formatted text is that
        // timestamp in the JVM's default time zone.
        theCalendar.setTimeInMillis(systemLog.getCreateDate().getTime());
        SimpleDateFormat theFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", locale);
        String hour = theFormat.format(new Date(theCalendar.getTimeInMillis()));

        // Only literal AM and PM markers are replaced, so 14:05:09 becomes 02:05:09 followed by
        // the pm__logs text; a locale whose markers differ keeps its own.
        hour = hour.replace("AM", i18nMsg.getString("am__logs"));
        hour = hour.replace("PM", i18nMsg.getString("pm__logs"));

        return hour;
    }

    private String getLogTime24H(DbSystemLog systemLog)
    {
        Calendar theCalendar = Calendar.getInstance();
        theCalendar.setTimeInMillis(systemLog.getCreateDate().getTime());
        // Same instant on a 24-hour clock with no marker, so 14:05:09 stays 14:05:09.
        SimpleDateFormat theFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        return theFormat.format(new Date(theCalendar.getTimeInMillis()));
    }
}
