/*
 * Spring service over DbActionEmailDao for the single e-mail settings row. initDefaultData inserts
 * defaults only into an empty table. getDbActionEmail returns the first stored row and throws
 * IndexOutOfBoundsException when there is none. save returns the DAO's result, which callers
 * should use in place of the argument.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.core.xml.action.setting.email.SecureType;
import com.alroza.ppbe.core.xml.action.setting.email.TLSType;
import com.alroza.ppbe.center.database.dao.filedb.DbActionEmailDao;
import com.alroza.ppbe.center.database.model.filedb.DbActionEmail;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbActionEmailService {

	@Autowired
	private DbActionEmailDao dbActionEmailDao;

	public DbActionEmail getDbActionEmail() {
		List<DbActionEmail> dbActionEmailList = dbActionEmailDao.findAll();
		return dbActionEmailList.get(0);
	}

	public DbActionEmail save(DbActionEmail dbActionEmail) {
		return dbActionEmailDao.save(dbActionEmail);
	}

	public void initDefaultData() {
		// Any existing row stops the seeding, whatever its values, so repeated calls leave saved
		// settings untouched.
		if (dbActionEmailDao.findAll().size() == 0) {
			//if no setting is stored yet: e-mail off, own SMTP server (provider 1) on port 25;
			DbActionEmail dbActionEmail = new DbActionEmail();
			dbActionEmail.setActivate(false);
			dbActionEmail.setEmailServiceProvider(1);
			dbActionEmail.setSmtpHost("");
			dbActionEmail.setPosterName("");
			dbActionEmail.setPosterAddress("");
			dbActionEmail.setValidation(false);
			dbActionEmail.setPort(25);
			dbActionEmail.setSecureType(SecureType.NONE);
			dbActionEmail.setTLSType(TLSType.TLS_1_2);

			dbActionEmailDao.save(dbActionEmail);
		}
	}
}
