/*
 * Keeps the system log table at or below an upper limit read from the action log setting. Reads go
 * straight to the DAO, while save, saveAll and checkDbcapacity each compare the row count with
 * that limit and remove the excess through deleteOldLogByAmount before writing.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbSystemLogDao;
import com.alroza.ppbe.center.database.model.filedb.DbSystemLog;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbSystemLogService 
{
    @Autowired
    private DbSystemLogDao dbSystemLogDao;

    @Autowired
    private DbActionLogSettingService dbActionLogSettingService;

    public List<DbSystemLog> getAllSystemLogs() 
    {
        return this.dbSystemLogDao.findAll();
    }

    public List<DbSystemLog> getAllSystemLogsByCreatedateDesc()
    {
        String sql = "SELECT * FROM DB_SYSTEM_LOG WHERE 1=1 " +
                            " ORDER BY CREATEDATE DESC ";

        return this.dbSystemLogDao.findListByNativeSql(sql, DbSystemLog.class, null);
    }

    public DbSystemLog getSystemLogById(Long id) 
    {
        return dbSystemLogDao.findById(id).orElse(null);
    }

    public void save(DbSystemLog dbSystemLog) 
    {
        Long count = this.dbSystemLogDao.count();
        Long upperLimit = Long.valueOf(this.dbActionLogSettingService.getDbActionLogSetting().getNumber());
        Long oldLogAmount = count - upperLimit;
        if (oldLogAmount > 0)
        {
            // Removes one row beyond the excess so the new entry fits: with count 105 and limit
            // 100, six rows go and the save leaves 100.
            this.deleteOldLogByAmount(oldLogAmount.intValue() + 1);
        }
        dbSystemLogDao.save(dbSystemLog);
    }

    public void saveAll(List<DbSystemLog> logs)
    {
        Long count = this.dbSystemLogDao.count();
        Long upperLimit = Long.valueOf(this.dbActionLogSettingService.getDbActionLogSetting().getNumber());
        Long oldLogAmount = count - upperLimit;
        if (oldLogAmount > 0)
        {
            // Makes room for the whole batch but is capped at count, since no more rows exist:
            // count 105, limit 100, 10 logs deletes min(15, 105) = 15.
            this.deleteOldLogByAmount((int) Math.min(oldLogAmount + logs.size(), count));
        }
        dbSystemLogDao.saveAll(logs);
    }

    public void deleteAll() 
    {
        this.dbSystemLogDao.deleteAllInBatch();
    }

    /**
     * Deletes the first amount entries in the order findAll returns them, one deleteById each; an
     * amount above the row count makes logs.get throw IndexOutOfBoundsException.
     */
    public void deleteOldLogByAmount(int amount)
    {
        // read the list once so that deletions do not shift the indexes
        List<DbSystemLog> logs = this.dbSystemLogDao.findAll();
        for (int i = 0; i < amount; i++)
        {
            DbSystemLog log = logs.get(i);
            this.dbSystemLogDao.deleteById(log.getId());
        }
    }

    public void checkDbcapacity()
    {
        Long count = this.dbSystemLogDao.count();
        Long upperLimit = Long.valueOf(this.dbActionLogSettingService.getDbActionLogSetting().getNumber());
        Long oldLogAmount = count - upperLimit;
        if (oldLogAmount > 0)
        {
            // No extra slot is freed here, so the table is trimmed to exactly the limit.
            this.deleteOldLogByAmount(oldLogAmount.intValue());
        }
    }
}
