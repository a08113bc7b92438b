/*
 * Stores and serves the system preference record kept in the file database. initDefaultData seeds
 * one record when the store is empty. getDbSystemPreference reads back the first stored record,
 * and save writes changes through the same DAO. The seed holds the host name, working week, duty
 * hours, SNMP settings, HTTPS and session defaults, with the SNMP strings decrypted from cipher
 * text when the record is built.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbSystemPreferenceDao;
import com.alroza.ppbe.center.database.model.field.HttpsMode;
import com.alroza.ppbe.center.database.model.field.LoggerStatus;
import com.alroza.ppbe.center.database.model.filedb.DbSystemPreference;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.CryptoKeys;
import com.alroza.ppbe.core.util.CipherUtil;
import com.alroza.utility.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbSystemPreferenceService {

    @Autowired
    private DbSystemPreferenceDao dbSystemPreferenceDao;

    /**
     * Takes the first record from findAll. On an empty store, get(0) throws
     * IndexOutOfBoundsException, so initDefaultData must have run before any caller reads
     * preferences.
     */
    public DbSystemPreference getDbSystemPreference() {
        List<DbSystemPreference> dbSystemPreferenceList = dbSystemPreferenceDao.findAll();
        return dbSystemPreferenceList.get(0);
    }

    public void save(DbSystemPreference dbSystemPreference) {
        dbSystemPreferenceDao.save(dbSystemPreference);
    }

    public void initDefaultData() {
        // Seeding runs only when findAll returns nothing. Calling this again on a populated store
        // leaves every existing value untouched.
        List<DbSystemPreference> dbSystemPreferenceList = dbSystemPreferenceDao.findAll();
        if (dbSystemPreferenceList.size() == 0) {
            //if no preference is stored yet, create and fill the data
            DbSystemPreference dbSystemPreference = new DbSystemPreference();
            // A fresh random UUID is drawn per seed, so each new store gets its own uid.
            dbSystemPreference.setUid(UUID.randomUUID().toString());
            dbSystemPreference.setLocation("");
            dbSystemPreference.setContact("");
            dbSystemPreference.setBroadcastByServer(false);
            dbSystemPreference.setEmailByServer(false);
            // The encryption key is copied from CryptoKeys into the record at seed time. Later
            // changes to CryptoKeys do not reach an already stored record.
            dbSystemPreference.setEncryptionKey(CryptoKeys.getEncryptionKey());
            try {
                // The preference name defaults to the local host name. If the host cannot be
                // resolved, the name falls back to an empty string and the exception is only
                // logged, so seeding still completes.
                dbSystemPreference.setName(InetAddress.getLocalHost().getHostName());
            } catch (UnknownHostException exception) {
                dbSystemPreference.setName("");
                Logger.println(exception);
            }
            // The working week is Monday to Friday, with Saturday and Sunday off.
            dbSystemPreference.setWorkingDaySun(false);
            dbSystemPreference.setWorkingDaySat(false);
            dbSystemPreference.setWorkingDayFri(true);
            dbSystemPreference.setWorkingDayMon(true);
            dbSystemPreference.setWorkingDayThu(true);
            dbSystemPreference.setWorkingDayTue(true);
            dbSystemPreference.setWorkingDayWed(true);
            dbSystemPreference.setDutyOnTime(9);
            dbSystemPreference.setDutyOffTime(17);
            dbSystemPreference.setSpecificHostIp("");
            // SNMP community, user and context defaults are stored here as cipher text. Each is
            // decrypted with the key and salt from CryptoKeys, and the record keeps the decrypted
            // result.
            dbSystemPreference.setSnmpV1Access(CipherUtil.decrypt(CryptoKeys.getCipherKey(), CryptoKeys.getCipherSalt(), "FA4456FA71BCFCD1"));
            dbSystemPreference.setSnmpV1Trap(CipherUtil.decrypt(CryptoKeys.getCipherKey(), CryptoKeys.getCipherSalt(), "4AA916B27B96E269"));
            dbSystemPreference.setSnmpV3SecurityLevel(DemandType.SecurityLevel.AUTH_NOPRIV);
            dbSystemPreference.setSnmpV3User(CipherUtil.decrypt(CryptoKeys.getCipherKey(), CryptoKeys.getCipherSalt(), "D6F6016176F04BF98EE953748EE6929B54021627B7774C11"));
            dbSystemPreference.setSnmpV3AuthProtocol(DemandType.AuthProtocol.NONE);
            dbSystemPreference.setSnmpV3Auth(CipherUtil.decrypt(CryptoKeys.getCipherKey(), CryptoKeys.getCipherSalt(), ""));
            dbSystemPreference.setSnmpV3PrivacyProtocol(DemandType.PrivacyProtocol.NONE);
            dbSystemPreference.setSnmpV3Privacy(CipherUtil.decrypt(CryptoKeys.getCipherKey(), CryptoKeys.getCipherSalt(), ""));
            dbSystemPreference.setSnmpV3ContextName(CipherUtil.decrypt(CryptoKeys.getCipherKey(), CryptoKeys.getCipherSalt(), "D5B0FC3BE60E89CF"));
            dbSystemPreference.setSnmpUseProtocol(DemandType.SnmpVersion.AUTO);
            // 2,592,000,000 equals 30 × 86,400,000, the number of milliseconds in 30 days.
            dbSystemPreference.setSessionAliveTime(2592000000L);
            // All four energy thresholds start at -1, as does the SSL import date further down.
            dbSystemPreference.setEnergyThresholdAllHighThreshold(-1L);
            dbSystemPreference.setEnergyThresholdAllLowThreshold(-1L);
            dbSystemPreference.setEnergyThresholdDefaultHighThreshold(-1L);
            dbSystemPreference.setEnergyThresholdDefaultLowThreshold(-1L);
            dbSystemPreference.setSetupTime(new Date());
            dbSystemPreference.setHttpsMode(HttpsMode.DISABLE);
            dbSystemPreference.setHttpsPort(53568);
            // The "last" HTTPS mode and port start equal to the current ones, so both pairs agree
            // on the first run.
            dbSystemPreference.setLastHttpsMode(HttpsMode.DISABLE);
            dbSystemPreference.setLastHttpsPort(53568);
            dbSystemPreference.setLastSslImportResult(false);
            dbSystemPreference.setLastSslImportDate(-1L);
            dbSystemPreference.setLastSslCertificateName(null);
            dbSystemPreference.setLastSslCertificateKeyPassphrase(null);
            dbSystemPreference.setLastSslCertificateKeystorePassword(null);
            dbSystemPreference.setConnectionCheckNumber(0L);
            dbSystemPreference.setLoggerStatus(LoggerStatus.NORMAL);

            // Nothing is persisted until every field is set, so a failure while building the
            // record leaves the store empty and the next call retries.
            dbSystemPreferenceDao.save(dbSystemPreference);
        }
    }
}
