/*
 * Spring service that passes list, save and delete-by-id calls for action receivers straight to
 * DbActionReceiverDao. Unlike the single-row settings services, it works on many rows and seeds
 * none.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbActionReceiverDao;
import com.alroza.ppbe.center.database.model.filedb.DbActionReceiver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbActionReceiverService {

	@Autowired
	private DbActionReceiverDao dbActionReceiverDao;

	public List<DbActionReceiver> getDbActionReceivers() {
		return dbActionReceiverDao.findAll();
	}

	/**
	 * Returns the DAO's result rather than the argument, so callers should keep using the returned
	 * object.
	 */
	public DbActionReceiver save(DbActionReceiver dbActionReceiver) {
		return dbActionReceiverDao.save(dbActionReceiver);
	}

	public void delete(long id) {
		dbActionReceiverDao.deleteById(id);
	}

	public void initDefaultData() {
		//recipients are added by the user; there is no default recipient
	}
}
