/*
 * Manages SNMP credential profiles. When the table is empty, two built-in profiles with IDs 0 and
 * 1 are seeded, and their credentials come from CipherUtil.decrypt with the shared CryptoKeys key
 * and IV. addOrUpdateSNMPSetting refuses to give those two profiles a MIB type other than 0, and
 * deleteSNMPSetting refuses to remove them. Writes through the repository go via the private save,
 * which turns a negative ID into null so the row is stored as new. saveAllWithJdbcTemplate inserts
 * entities with their own IDs and nullable columns, and resetIdIndex2Max then hands the table and
 * ID column to the DAO's sequence reset.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbSNMPDao;
import com.alroza.ppbe.center.database.model.filedb.DbSNMPSetting;
import com.alroza.ppbe.center.web.model.snmpSettings.SNMPType;
import com.alroza.ppbe.core.CryptoKeys;
import com.alroza.ppbe.core.snmp.demand.DemandType.AuthProtocol;
import com.alroza.ppbe.core.snmp.demand.DemandType.PrivacyProtocol;
import com.alroza.ppbe.core.util.CipherUtil;
import com.alroza.ppbe.database.config.DatabaseWhiteList;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DbSNMPService
{
    @Autowired
    private DbSNMPDao dbSNMPDao;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    public List<DbSNMPSetting> getSNMPSettings()
    {
        return this.dbSNMPDao.findAll();
    }

    public Optional<DbSNMPSetting> getSNMPSetting(Long id)
    {
        return this.dbSNMPDao.findById(id);
    }

    public boolean addOrUpdateSNMPSetting(DbSNMPSetting dbSnmpSetting)
    {
        // A null argument throws a NullPointerException here, so the false returned after save
        // means only that the repository returned null.
        Long id = dbSnmpSetting.getId();
        if (id != null)
        {
            // the two built-in profiles (id 0 and 1) may only keep MIB type 0
            if (id == 0L || id == 1L)
            {
                // Example: id 1 with MIB type 2 returns false and nothing is saved, while id 5
                // with MIB type 2 is saved.
                if (dbSnmpSetting.getMibType() != 0)
                {
                    return false;
                }
            }
        }

        // A negative id is cleared inside save, so for example id -1 is stored as a new row with a
        // generated id.
        DbSNMPSetting result = this.save(dbSnmpSetting);
        if (result != null)
        {
            return true;
        }

        return false;
    }

    public boolean deleteSNMPSetting(Long id)
    {
        if (id != null)
        {
            // The built-in profiles return false before any delete is attempted.
            if (id == 0L || id == 1L)
            {
                return false;
            }
        }

        // Any exception from the delete or the flush becomes false; a null id skips the delete but
        // still flushes and returns true.
        try {
            if (id != null)
            {
                this.dbSNMPDao.deleteById(id);
            }
            // Flushing pushes the pending delete to the database inside the try, so constraint
            // errors are caught here and not at a later commit.
            this.dbSNMPDao.flush();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public DbSNMPSetting getSNMPSettingById(Long id)
    {
        if (id == null) return null;

        return this.dbSNMPDao.findById(id).orElse(null);
    }

    public void initDefaultData()
    {
        List<DbSNMPSetting> datas = this.dbSNMPDao.findAll();
        // Seeding runs only when the table holds no rows, so edited profiles survive a restart.
        if (datas.size() == 0)
        {
            // the built-in profiles get the ids 0 and 1 that addOrUpdateSNMPSetting and deleteSNMPSetting guard
            DbSNMPSetting v1 = new DbSNMPSetting();
            v1.setId(0L);
            v1.setActivate(true);
            v1.setMibType(0);
            v1.setProfileName("Northwind V1");
            v1.setSnmpType(SNMPType.SNMPv1.getValue());
            // Both community strings are kept encrypted in the source and decrypted at seed time
            // with the shared key and IV.
            v1.setCommunity(CipherUtil.decrypt(CryptoKeys.getKey(), CryptoKeys.getIv(), "FA4456FA71BCFCD1"));
            v1.setTrapCommunity(CipherUtil.decrypt(CryptoKeys.getKey(), CryptoKeys.getIv(), "4AA916B27B96E269"));
            // The v1 profile leaves every v3 field null, and the v3 profile below leaves both
            // community fields null.
            v1.setUserName(null);
            v1.setAuthKey(null);
            v1.setAuthProtocol(null);
            v1.setPrivacyKey(null);
            v1.setPrivacyProtocol(null);
            this.save(v1);

            DbSNMPSetting v3 = new DbSNMPSetting();
            v3.setId(1L);
            v3.setActivate(true);
            v3.setMibType(0);
            v3.setProfileName("Northwind V3");
            v3.setSnmpType(SNMPType.SNMPv3.getValue());
            v3.setCommunity(null);
            v3.setTrapCommunity(null);
            v3.setUserName(CipherUtil.decrypt(CryptoKeys.getKey(), CryptoKeys.getIv(), "D6F6016176F04BF98EE953748EE6929B54021627B7774C11"));
            v3.setAuthKey(CipherUtil.decrypt(CryptoKeys.getKey(), CryptoKeys.getIv(), ""));
            // The NONE protocols are stored as the integer codes that getValue returns, which the
            // batch insert later binds as INTEGER.
            v3.setAuthProtocol(AuthProtocol.getValue(AuthProtocol.NONE));
            v3.setPrivacyKey(CipherUtil.decrypt(CryptoKeys.getKey(), CryptoKeys.getIv(), ""));
            v3.setPrivacyProtocol(PrivacyProtocol.getValue(PrivacyProtocol.NONE));
            this.save(v3);
        }
    }

    /**
     * Null or empty input returns null rather than an empty list, so callers must null-check the
     * result.
     */
    public List<DbSNMPSetting> saveAll(List<DbSNMPSetting> dbSNMPSettings)
    {
        if (dbSNMPSettings != null && !dbSNMPSettings.isEmpty())
        {
            return this.dbSNMPDao.saveAll(dbSNMPSettings);
        }

        return null;
    }

    public int[] saveAllWithJdbcTemplate(List<DbSNMPSetting> dbSNMPSettings)
    {
        // Null or empty input returns a zero-length count array without a database call.
        if (dbSNMPSettings == null || dbSNMPSettings.isEmpty()) {
            return new int[0];
        }

        // Twelve columns are bound by position in setValues, and ID comes from the entity, so rows
        // keep their existing IDs.
        String sql = "INSERT INTO DB_SNMP_SETTINGS (ID, ACTIVATE, MIBTYPE, PROFILENAME, SNMPTYPE, COMMUNITY, TRAPCOMMUNITY, USERNAME, AUTHPROTOCOL, AUTHKEY, PRIVACYPROTOCOL, PRIVACYKEY) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        return this.jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter()
        {
            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException
            {
                DbSNMPSetting dbSNMPSetting = dbSNMPSettings.get(i);
                // Wrapper-typed fields go through the nullable helpers so that null becomes a
                // typed SQL NULL; the string fields are passed to setString as they are.
                setNullableLong(ps, 1, dbSNMPSetting.getId());
                setNullableBoolean(ps, 2, dbSNMPSetting.getActivate());
                setNullableInteger(ps, 3, dbSNMPSetting.getMibType());
                ps.setString(4, dbSNMPSetting.getProfileName());
                setNullableInteger(ps, 5, dbSNMPSetting.getSnmpType());
                ps.setString(6, dbSNMPSetting.getCommunity());
                ps.setString(7, dbSNMPSetting.getTrapCommunity());
                ps.setString(8, dbSNMPSetting.getUserName());
                setNullableInteger(ps, 9, dbSNMPSetting.getAuthProtocol());
                ps.setString(10, dbSNMPSetting.getAuthKey());
                setNullableInteger(ps, 11, dbSNMPSetting.getPrivacyProtocol());
                ps.setString(12, dbSNMPSetting.getPrivacyKey());
            }

            @Override
            public int getBatchSize()
            {
                return dbSNMPSettings.size();
            }
        });
    }

    public void deleteAll()
    {
        this.dbSNMPDao.deleteAll();
    }

    /**
     * A null argument returns null; a negative id is cleared so the repository inserts a new row,
     * while ids of 0 and above are kept.
     */
    private DbSNMPSetting save(DbSNMPSetting dbSNMPSetting)
    {
        if (dbSNMPSetting == null) return null;

        Long id = dbSNMPSetting.getId();
        if (id != null && id < 0)
        {
            dbSNMPSetting.setId(null);
        }

        return this.dbSNMPDao.save(dbSNMPSetting);
    }

    /**
     * The native sequence reset runs inside a transaction when it is called through the Spring
     * proxy.
     */
    @Transactional
    public void resetIdIndex2Max()
    {
        this.dbSNMPDao.resetIdentitySequenceToMaxNativeSql("DB_SNMP_SETTINGS", "ID", DatabaseWhiteList.getTableNameWhiteList("management"), DatabaseWhiteList.getColumnNameWhiteList("management"));
    }

    /**
     * A null Long is bound as a BIGINT NULL, because unboxing it into setLong would throw.
     */
    private void setNullableLong(PreparedStatement ps, int index, Long value) throws SQLException
    {
        if (value == null)
        {
            ps.setNull(index, Types.BIGINT);
        }
        else
        {
            ps.setLong(index, value);
        }
    }

    /**
     * A null Boolean is bound as a BOOLEAN NULL instead of being unboxed.
     */
    private void setNullableBoolean(PreparedStatement ps, int index, Boolean value) throws SQLException
    {
        if (value == null)
        {
            ps.setNull(index, Types.BOOLEAN);
        }
        else
        {
            ps.setBoolean(index, value);
        }
    }

    /**
     * A null Integer is bound as an INTEGER NULL instead of being unboxed.
     */
    private void setNullableInteger(PreparedStatement ps, int index, Integer value) throws SQLException
    {
        if (value == null)
        {
            ps.setNull(index, Types.INTEGER);
        }
        else
        {
            ps.setInt(index, value);
        }
    }
}
