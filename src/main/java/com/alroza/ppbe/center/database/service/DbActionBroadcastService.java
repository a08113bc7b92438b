/*
 * Spring service over DbActionBroadcastDao that keeps the broadcast settings as a single row.
 * initDefaultData seeds that row when the table is empty, getDbActionBroadcast reads it and save
 * writes it back. initDefaultData has to run before the first read, because reading an empty table
 * throws.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbActionBroadcastDao;
import com.alroza.ppbe.center.database.model.filedb.DbActionBroadcast;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbActionBroadcastService {

	@Autowired
	private DbActionBroadcastDao dbActionBroadcastDao;

	public DbActionBroadcast getDbActionBroadcast() {
		// Takes the first element of findAll; with no rows get(0) throws
		// IndexOutOfBoundsException, and with several rows the one returned depends on findAll's
		// order.
		List<DbActionBroadcast> dbActionBroadcastList = dbActionBroadcastDao.findAll();
		return dbActionBroadcastList.get(0);
	}

	public DbActionBroadcast save(DbActionBroadcast dbActionBroadcast) {
		return dbActionBroadcastDao.save(dbActionBroadcast);
	}

	public void initDefaultData() {
		// Any existing row stops the seeding, whatever its values, so repeated calls never
		// overwrite stored settings.
		if (dbActionBroadcastDao.findAll().size() == 0) {
			//if no setting is stored yet: remote desktop, local and XMPP messages off
			DbActionBroadcast dbActionBroadcast = new DbActionBroadcast();
			dbActionBroadcast.setWmActivate(false);
			dbActionBroadcast.setLmActivate(false);
			dbActionBroadcast.setXmppactivate(false);
			dbActionBroadcast.setXmpphost("");
			dbActionBroadcast.setXmppservice("");
			dbActionBroadcast.setXmppaccount("");
			dbActionBroadcast.setXmpppassword("");
			// 5222 is the standard XMPP client port.
			dbActionBroadcast.setXmppport(5222);

			dbActionBroadcastDao.save(dbActionBroadcast);
		}
	}
}
