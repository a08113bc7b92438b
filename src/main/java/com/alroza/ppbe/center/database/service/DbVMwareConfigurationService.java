/*
 * Manages VMware configuration rows through a DAO, with a batch JDBC insert alongside. The row
 * with id 1 is handled specially: deleting it only renames it back to "Configuration".
 * initDefaultData creates a row with that name when the table is empty. resetIdIndex2Max resets
 * the table's identity sequence through the DAO.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbVMwareConfigurationDao;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareConfiguration;
import com.alroza.ppbe.database.config.DatabaseWhiteList;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DbVMwareConfigurationService {
	
	@Autowired
	private DbVMwareConfigurationDao dbVMwareConfigurationDao;
	
	@Autowired
	private JdbcTemplate jdbcTemplate;

	public List<DbVMwareConfiguration> getDbVMwareConfigurations() {
		return this.dbVMwareConfigurationDao.findAll();
	}
	
	public DbVMwareConfiguration getDbVMwareConfigurationById(Long id) {
		if (id == null) {
			return null;
		}
		// A missing row becomes null rather than an exception.
		return this.dbVMwareConfigurationDao.findById(id).orElse(null);
	}

	public DbVMwareConfiguration save(DbVMwareConfiguration dbVMwareConfiguration) {
		if (dbVMwareConfiguration == null) {
			return null;
		}
		return this.dbVMwareConfigurationDao.save(dbVMwareConfiguration);
	}

	public void deleteDbVMwareConfigurationById(Long id) {
		if (id == null) {
			return;
		}
		// Id 1 is never deleted here; its name is reset to "Configuration" instead, and if no row
		// 1 exists nothing happens.
		if (id.equals(1L)) {
			resetDefaultVMwareConfiguration();
			return;
		}
		// Checking existence first turns deleting an unknown id into a quiet no-op.
		if (!this.dbVMwareConfigurationDao.existsById(id)) {
			return;
		}
		this.dbVMwareConfigurationDao.deleteById(id);
	}

	public void initDefaultData() {
    	List<DbVMwareConfiguration> dbVMwareConfigurationList = this.getDbVMwareConfigurations();
    	// Only an empty table gets the seed row, so repeated calls add no duplicates.
    	if (dbVMwareConfigurationList.isEmpty()) {
    		DbVMwareConfiguration configuration = new DbVMwareConfiguration();
    		configuration.setName("Configuration");
    		this.save(configuration);
    	}
    }

	private void resetDefaultVMwareConfiguration() {
		DbVMwareConfiguration configuration = this.getDbVMwareConfigurationById(1L);
		if (configuration != null) {
			configuration.setName("Configuration");
			save(configuration);
		}
	}

	/**
	 * Each element goes through save, so a null element adds null to the result instead of
	 * reaching the DAO.
	 */
	public List<DbVMwareConfiguration> saveAll(List<DbVMwareConfiguration> all) {
		List<DbVMwareConfiguration> result = new ArrayList<DbVMwareConfiguration>();
		for (DbVMwareConfiguration dbVMwareConfiguration : all) {
			result.add(this.save(dbVMwareConfiguration));
		}
		return result;
	}

	/**
	 * Null or empty input returns an empty array. Otherwise one batch inserts every element with
	 * its own id, binds a null id as SQL NULL, and returns JdbcTemplate's update count for each
	 * row.
	 */
	public int[] saveAllWithJdbcTemplate(List<DbVMwareConfiguration> all) {
		if (all == null || all.isEmpty()) {
			return new int[]{};
		}
		
		// Parameter 1 is the id and 2 the name, matching the indexes in setValues below.
		String sql = "INSERT INTO DB_VMWARE_CONFIGURATION (id, name) VALUES (?, ?)";
		
		return this.jdbcTemplate.batchUpdate(
				sql,
			    new BatchPreparedStatementSetter() {
			        public void setValues(PreparedStatement ps, int i) throws SQLException {
			        	DbVMwareConfiguration dbVMwareConfiguration = all.get(i);
			            this.setNullableLong(ps, 1, dbVMwareConfiguration.getId());
			            ps.setString(2, dbVMwareConfiguration.getName());
			        }
			        
			        public int getBatchSize() {
			            return all.size();
			        }
			        
			        private void setNullableLong(PreparedStatement ps, int i, Long value) throws SQLException {
			            if (value == null) {
			                ps.setNull(i, java.sql.Types.BIGINT);
			            } else {
			                ps.setLong(i, value);
			            }
			        }
			    }
			);
	}

	public void deleteAll() {
		this.dbVMwareConfigurationDao.deleteAll();
	}

	/**
	 * Runs the identity-sequence reset in a transaction for column ID of DB_VMWARE_CONFIGURATION,
	 * passing the "management" table and column lists from DatabaseWhiteList.
	 */
	@Transactional
	public void resetIdIndex2Max() {
		this.dbVMwareConfigurationDao.resetIdentitySequenceToMaxNativeSql(
				"DB_VMWARE_CONFIGURATION", 
				"ID", 
				DatabaseWhiteList.getTableNameWhiteList("management"), 
				DatabaseWhiteList.getColumnNameWhiteList("management"));
	}
	
}
