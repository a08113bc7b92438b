/*
 * Wraps the IP range repository for reads, single and bulk saves, and deletes, and adds a second
 * bulk path that inserts rows through JdbcTemplate batches. Both the repository and JdbcTemplate
 * are injected by Spring, so the class works only as a managed bean. resetIdIndex2Max passes the
 * table name, the ID column and the management whitelists to a native-SQL DAO call that resets the
 * identity sequence to the column's maximum.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbIpRangeDao;
import com.alroza.ppbe.center.database.model.filedb.DbIpRange;
import com.alroza.ppbe.database.config.DatabaseWhiteList;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DbIpRangeService
{
    @Autowired
    private DbIpRangeDao dbIpRangeDao;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    public List<DbIpRange> getDbIpRanges()
    {
        return this.dbIpRangeDao.findAll();
    }

    public DbIpRange getDbIpRangeById(Long id)
    {
        // An absent row comes back as null rather than as an empty Optional, so callers must
        // null-check.
        return this.dbIpRangeDao.findById(id).orElse(null);
    }

    public void deleteDbIpRangeById(Long id)
    {
        // A null id is ignored instead of being passed on to the repository.
        if (id != null)
        {
            this.dbIpRangeDao.deleteById(id);
        }
    }

    public void save(DbIpRange dbIpRange)
    {
        this.dbIpRangeDao.save(dbIpRange);
    }

    public void initDefaultData()
    {

    }

    public void deleteAll()
    {
        this.dbIpRangeDao.deleteAll();
    }

    public void saveAll(List<DbIpRange> dbIpRangeList)
    {
        this.dbIpRangeDao.saveAll(dbIpRangeList);
    }

    public int[] saveAllWithJdbcTemplate(List<DbIpRange> dbIpRangeList)
    {
        // Null or empty input returns a zero-length count array without touching the database.
        if (dbIpRangeList == null || dbIpRangeList.isEmpty()) {
            return new int[0];
        }

        // The column order matches the placeholder indexes 1 to 5 bound in setValues, and ID comes
        // from the entity, so each row keeps the ID it already carries.
        String sql = "INSERT INTO DB_IP_RANGE (ID, ACTIVATE, COMMENT, ENDIP, STARTIP) VALUES (?, ?, ?, ?, ?)";

        // batchUpdate calls setValues once for each index from 0 to getBatchSize() - 1 and returns
        // one update count per list element.
        return this.jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter()
        {
            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException
            {
                DbIpRange dbIpRange = dbIpRangeList.get(i);

                // A null ID is bound as SQL NULL through the helper, because setLong takes a
                // primitive.
                setNullableLong(ps, 1, dbIpRange.getId());
                ps.setBoolean(2, dbIpRange.isActivate());
                ps.setString(3, dbIpRange.getComment());
                ps.setString(4, dbIpRange.getEndIp());
                ps.setString(5, dbIpRange.getStartIp());
            }

            @Override
            public int getBatchSize()
            {
                return dbIpRangeList.size();
            }
        });
    }

    @Transactional
    public void resetIdIndex2Max()
    {
        this.dbIpRangeDao.resetIdentitySequenceToMaxNativeSql("DB_IP_RANGE", "ID", DatabaseWhiteList.getTableNameWhiteList("management"), DatabaseWhiteList.getColumnNameWhiteList("management"));
    }

    /**
     * Unboxing a null Long into setLong would throw a NullPointerException, so null is bound with
     * setNull and the BIGINT type instead.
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
}
