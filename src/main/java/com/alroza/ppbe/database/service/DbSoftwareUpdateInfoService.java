package com.alroza.ppbe.database.service;

import com.alroza.ppbe.database.dao.filedb.DbSoftwareUpdateInfoDao;
import com.alroza.ppbe.database.model.filedb.DbSoftwareUpdateInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbSoftwareUpdateInfoService {

	@Autowired
	private DbSoftwareUpdateInfoDao dbSoftwareUpdateInfoDao;

	/**
	 * @return the stored info, null before the first version is recorded
	 */
	public DbSoftwareUpdateInfo getDbSoftwareUpdateInfo() {
		List<DbSoftwareUpdateInfo> list = dbSoftwareUpdateInfoDao.findAll();
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Stores info as the one row: a new info replaces the values of the stored one.
	 */
	public DbSoftwareUpdateInfo updateSingle(DbSoftwareUpdateInfo info) {
		if (info.getId() == null) {
			DbSoftwareUpdateInfo stored = getDbSoftwareUpdateInfo();
			if (stored != null) {
				info.setId(stored.getId());
			}
		}
		return dbSoftwareUpdateInfoDao.save(info);
	}
}
