/*
 * Connects the web layer to the stored backup data. It converts the saved backup settings into a
 * web SystemBackup object and writes edited settings back. It reports the latest manual backup
 * outcome with a formatted time, and it starts manual backups. The settings and the result are
 * each read as one record from their service, changed in place and saved. manualSystemBackup saves
 * PROCESSING before the backup runs, so getSystemBackupResult can report progress while the
 * background thread works.
 */
package com.alroza.ppbe.center.web.model.systemBackup;

import com.alroza.ppbe.center.core.ManagementModule;
import com.alroza.ppbe.center.database.model.field.ManualSystemBackupResult;
import com.alroza.ppbe.center.database.model.field.SystemBackupPeriod;
import com.alroza.ppbe.center.database.model.filedb.DbSystemBackup;
import com.alroza.ppbe.center.database.model.filedb.DbSystemBackupResult;
import com.alroza.ppbe.center.database.service.DbSystemBackupResultService;
import com.alroza.ppbe.center.database.service.DbSystemBackupService;
import com.alroza.ppbe.center.web.model.OperatorBase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@SuppressWarnings("unused")
public class SystemBackupOperator extends OperatorBase
{
    ////////////////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////////////////
    public static final int CODE_SUCCESS = 0;
    /**
     * Returned when any exception occurs while saving settings or starting the backup thread.
     */
    public static final int CODE_FAIL = -1;
    public static final int CODE_NEED_LICENSE = -2;

    ////////////////////////////////////////////////////////////////////////////////
    // Variables
    ////////////////////////////////////////////////////////////////////////////////
    @Autowired
    private DbSystemBackupService dbSystemBackupService;

    @Autowired
    private DbSystemBackupResultService dbSystemBackupResultService;

    ////////////////////////////////////////////////////////////////////////////////
    // Constructors / Destructors
    ////////////////////////////////////////////////////////////////////////////////
    private SystemBackupOperator ()
    {

    }

    ////////////////////////////////////////////////////////////////////////////////
    //Business methods
    ////////////////////////////////////////////////////////////////////////////////
    public SystemBackup composeSystemBackup()
    {
        DbSystemBackup systemBackup = dbSystemBackupService.getDbSystemBackup();

        // When no settings record exists, callers get null rather than an empty object.
        if (systemBackup == null)
        {
            return null;
        }

        SystemBackup result = new SystemBackup();

        result.setEnabled(systemBackup.isEnabled());
        // The period is sent as an enum ordinal, and saveSystemBackup maps it back through
        // values()[index], so the declaration order of SystemBackupPeriod must stay stable.
        result.setPeriod(systemBackup.getPeriod().ordinal());
        result.setAutoBackupPath(systemBackup.getAutoBackupPath());
        result.setUpperLimit(systemBackup.getUpperLimit());
        result.setManualBackupPath(systemBackup.getManualBackupPath());

        return result;
    }

    public int saveSystemBackup(SystemBackup backup)
    {
        try
        {
            DbSystemBackup systemBackup = dbSystemBackupService.getDbSystemBackup();

            // Only the enabled flag, period and limit are copied from the input, so both stored
            // paths keep their current values.
            systemBackup.setEnabled(backup.isEnabled());
            // An out-of-range period index throws, and so does a missing settings record; the
            // catch below turns either into CODE_FAIL.
            systemBackup.setPeriod(SystemBackupPeriod.values()[backup.getPeriod()]);

            // Keep between 1 and 9 backups, fall back to 3
            int upperLimit = backup.getUpperLimit();
            // For example, 0 or 12 becomes 3, while 7 is kept.
            if (upperLimit <= 0 || upperLimit > 9)
            {
                upperLimit = 3;
            }
            systemBackup.setUpperLimit(upperLimit);

            dbSystemBackupService.save(systemBackup);

            return CODE_SUCCESS;
        }
        catch (Exception ex)
        {
            return CODE_FAIL;
        }
    }

    public SystemBackupResult getSystemBackupResult()
    {
        // Runs before the message lookup and date formatting below, which read the inherited
        // i18nMsg and locale.
        getCookieLanguage();

        DbSystemBackupResult backupResult = dbSystemBackupResultService.getDbSystemBackupResult();

        SystemBackupResult result = new SystemBackupResult();

        // No record, or a timestamp of zero or less, means no manual backup has run yet, so NONE
        // is reported with localized text.
        if (backupResult == null || backupResult.getLastestManualBackup() <= 0)
        {
            result.setManualBackupResult(ManualSystemBackupResult.NONE.ordinal());
            result.setLastestManualBackup(i18nMsg.getString("none__web_dashboard"));
        }
        else
        {
            ManualSystemBackupResult manualBackupResult = backupResult.getManualBackupResult();
            result.setManualBackupResult(manualBackupResult.ordinal());
            // The start time is left blank while the backup is still running.
            if (manualBackupResult.equals(ManualSystemBackupResult.PROCESSING))
            {
                result.setLastestManualBackup("");
            }
            else
            {
                Calendar theCalendar = Calendar.getInstance();
                theCalendar.setTimeInMillis(backupResult.getLastestManualBackup());
                // Formats the start time in the current locale using a 24-hour clock.
                SimpleDateFormat theFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
                result.setLastestManualBackup(theFormat.format(new Date(theCalendar.getTimeInMillis())));
            }
        }

        return result;
    }

    public int manualSystemBackup()
    {
        // The try covers only creating and starting the thread, because anything thrown inside run
        // happens on the other thread.
        try
        {
            // The backup runs off the request thread, so CODE_SUCCESS means only that the thread
            // started; the outcome is read later through getSystemBackupResult.
            Thread backupThread = new Thread()
            {
                @Override
                public void run()
                {
                    DbSystemBackup systemBackup = dbSystemBackupService.getDbSystemBackup();

                    Date date = new Date();
                    Calendar theCalendar = Calendar.getInstance();
                    theCalendar.setTime(date);

                    DbSystemBackupResult backupResult = dbSystemBackupResultService.getDbSystemBackupResult();
                    // Saving PROCESSING together with the start time before createDbBackup lets
                    // status polls see the backup in progress. The same calendar is then passed to
                    // the backup.
                    backupResult.setManualBackupResult(ManualSystemBackupResult.PROCESSING);
                    backupResult.setLastestManualBackup(theCalendar.getTimeInMillis());

                    // Keeps the instance returned by save, so the PASS or FAIL update below is
                    // saved on that record.
                    backupResult = dbSystemBackupResultService.save(backupResult);
                    // The boolean result chooses whether PASS or FAIL replaces PROCESSING.
                    if (ManagementModule.getInstance().createDbBackup(theCalendar, systemBackup, true))
                    {
                        backupResult.setManualBackupResult(ManualSystemBackupResult.PASS);
                        dbSystemBackupResultService.save(backupResult);
                    }
                    else
                    {
                        backupResult.setManualBackupResult(ManualSystemBackupResult.FAIL);
                        dbSystemBackupResultService.save(backupResult);
                    }
                }
            };
            backupThread.start();

            return CODE_SUCCESS;
        }
        catch (Exception ex)
        {
            return CODE_FAIL;
        }
    }
}
