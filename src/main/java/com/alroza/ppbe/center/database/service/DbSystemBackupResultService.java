/*
 * Keeps a single-row record of the last manual backup's outcome and its timestamp. initDefaultData
 * creates the row with result NONE and timestamp -1 when none exists. For a row left in PROCESSING
 * after an earlier run, it changes the result to FAIL.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbSystemBackupResultDao;
import com.alroza.ppbe.center.database.model.field.ManualSystemBackupResult;
import com.alroza.ppbe.center.database.model.filedb.DbSystemBackupResult;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbSystemBackupResultService
{
    @Autowired
    private DbSystemBackupResultDao dbSystemBackupResultDao;

    public DbSystemBackupResult getDbSystemBackupResult()
    {// 只有一筆資料，可以不用傳ID
        List<DbSystemBackupResult> list = this.dbSystemBackupResultDao.findAll();
        // An empty table gives null; with several rows, only the first one from findAll is used.
        if (list.size() == 0)
        {
            return null;
        }
        return list.get(0);
    }

    public DbSystemBackupResult save(DbSystemBackupResult dbSystemBackupResult)
    {
        // A null argument returns null and does not reach the DAO.
        if (dbSystemBackupResult == null)
        {
            return null;
        }
        return this.dbSystemBackupResultDao.save(dbSystemBackupResult);
    }

    public void initDefaultData()
    {
        DbSystemBackupResult dbSystemBackupResult = this.getDbSystemBackupResult();
        if (dbSystemBackupResult == null)
        {
            DbSystemBackupResult _dbSystemBackupResult = new DbSystemBackupResult();
            _dbSystemBackupResult.setManualBackupResult(ManualSystemBackupResult.NONE);
            // A timestamp of -1 marks that no manual backup has run, and the recovery branch's
            // greater-than-zero test skips such a row.
            _dbSystemBackupResult.setLastestManualBackup(-1L);
            this.save(_dbSystemBackupResult);
        }
        else if (dbSystemBackupResult.getManualBackupResult().equals(ManualSystemBackupResult.PROCESSING) &&
            dbSystemBackupResult.getLastestManualBackup() > 0L)
        {//若曾經執行過，但是壞在一個 manualSystemBackupResult 處理中，會導致不能再執行手動備份，所以在系統剛載入時重設
            // Example: a row with PROCESSING and timestamp 5 becomes FAIL, while PROCESSING with
            // -1 is left as it is; a null result field would throw at the equals call.
            dbSystemBackupResult.setManualBackupResult(ManualSystemBackupResult.FAIL);
            this.save(dbSystemBackupResult);
        }
    }
}
