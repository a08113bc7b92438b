/*
 * Keeps the system backup settings as a single row. initDefaultData creates that row when it is
 * missing: auto backup disabled, a weekly period, auto and manual paths under the working
 * directory, and an upper limit of 3. Existing settings are never changed here.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbSystemBackupDao;
import com.alroza.ppbe.center.database.model.field.SystemBackupPeriod;
import com.alroza.ppbe.center.database.model.filedb.DbSystemBackup;
import com.alroza.ppbe.core.CoreState;

import java.io.File;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbSystemBackupService
{
    @Autowired
    private DbSystemBackupDao dbSystemBackupDao;

    public DbSystemBackup getDbSystemBackup()
    {// 只有一筆資料，可以不用傳ID
        List<DbSystemBackup> list = this.dbSystemBackupDao.findAll();
        if (list.size() == 0)
        {
            return null;
        }
        return list.get(0);
    }

    public DbSystemBackup save(DbSystemBackup dbSystemBackup)
    {
        if (dbSystemBackup == null)
        {
            return null;
        }
        return this.dbSystemBackupDao.save(dbSystemBackup);
    }

    public void initDefaultData()
    {
        if (this.getDbSystemBackup() == null)
        {
            DbSystemBackup dbSystemBackup = new DbSystemBackup();
            dbSystemBackup.setEnabled(false);
            dbSystemBackup.setPeriod(SystemBackupPeriod.WEEKLY);
            try
            {
                // The path is the absolute working directory, then the CoreState folder, then
                // management, with a trailing separator; for example, a working directory /srv/app
                // and a folder named auto would give /srv/app/auto/management/.
                dbSystemBackup.setAutoBackupPath(new File("").getAbsolutePath() + File.separator + CoreState.autoBackupFolder + File.separator + "management" + File.separator);
            }
            catch (Exception e)
            {
                // If building the path throws, for example a SecurityException from
                // getAbsolutePath, the path is left null and the row is still saved.
                dbSystemBackup.setAutoBackupPath(null);
            }
            try
            {
                // The manual path is built the same way from CoreState.manualBackupFolder, and a
                // failure likewise leaves it null.
                dbSystemBackup.setManualBackupPath(new File("").getAbsolutePath() + File.separator + CoreState.manualBackupFolder + File.separator + "management" + File.separator);
            }
            catch (Exception e)
            {
            	dbSystemBackup.setManualBackupPath(null);
            }
            dbSystemBackup.setUpperLimit(3);
            this.save(dbSystemBackup);
        }
    }
}
