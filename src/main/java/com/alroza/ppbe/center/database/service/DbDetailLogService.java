/*
 * Stores and reads detail log rows through a DAO and keeps the table near a row cap taken from the
 * action-log setting. Before inserting, save and saveAll compare the row count with that cap and
 * delete rows first. deleteOldLogByAmount removes one row per pass, the first element of a fresh
 * findAll. checkDbcapacity trims without inserting.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbDetailLogDao;
import com.alroza.ppbe.center.database.model.filedb.DbDetailLog;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbDetailLogService {

  @Autowired
  private DbDetailLogDao DbDetailLogDao;

  @Autowired
  private DbActionLogSettingService dbActionLogSettingService;

  public List<DbDetailLog> getAllDetailLogs() {
    return DbDetailLogDao.findAll();
  }

  public List<DbDetailLog> getDetailLogsBySystemLogId(int systemLogId) {
    return DbDetailLogDao.findBySysLogId(systemLogId);
  }

  public void save(DbDetailLog dbDetailLog) {
    // With 105 rows and a cap of 100 this is 5, so 6 rows are deleted and the insert leaves
    // exactly 100.
    Long deleteRowSize =
        DbDetailLogDao.count() - dbActionLogSettingService.getDbActionLogSetting().getNumber();
    if (deleteRowSize > 0) {
      deleteOldLogByAmount(deleteRowSize.intValue() + 1);
    }
    DbDetailLogDao.save(dbDetailLog);
  }

  public void saveAll(List<DbDetailLog> dbDetailLogs) {
    Long deleteRowSize =
        DbDetailLogDao.count() - dbActionLogSettingService.getDbActionLogSetting().getNumber();
    if (deleteRowSize > 0) {
      // With 105 rows, a cap of 100 and 3 new rows, min(8, 105) deletes 8, ending at 100; no rows
      // are deleted unless the count already exceeds the cap.
      deleteOldLogByAmount(
          (int) Math.min(deleteRowSize + dbDetailLogs.size(), DbDetailLogDao.count()));
    }
    DbDetailLogDao.saveAll(dbDetailLogs);
  }

  public void deleteAll() {
    DbDetailLogDao.deleteAllInBatch();
  }

  public void deleteOldLogByAmount(int deleteSize) {
    // deleteSize must not exceed the row count, because get(0) on an empty list throws
    // IndexOutOfBoundsException.
    for (int i = 0; i < deleteSize; i++) {
      // the list is fetched again after each delete, so the oldest entry is always first
      DbDetailLogDao.deleteById(this.DbDetailLogDao.findAll().get(0).getId());
    }
  }

  public void checkDbcapacity() {
    Long deleteRowSize =
        DbDetailLogDao.count() - dbActionLogSettingService.getDbActionLogSetting().getNumber();
    if (deleteRowSize > 0) {
      // Trims to exactly the cap, e.g. 105 rows with a cap of 100 deletes 5.
      deleteOldLogByAmount(deleteRowSize.intValue());
    }
  }
}
