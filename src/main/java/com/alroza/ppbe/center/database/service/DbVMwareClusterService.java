/*
 * Reads, writes and deletes VMware cluster rows, and builds each cluster together with its ESXi
 * hosts, vApps and shutdown setting. The composing read methods first get all hosts and all vApps
 * grouped by cluster id from the other services. composeClusterRelation then attaches the matching
 * lists and a shutdown setting to each cluster, and points every attached host and vApp back at
 * it. delete relies on those attached lists to remove children before the cluster row, so
 * deleteAll goes through getClusterList.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbVMwareClusterDao;
import com.alroza.ppbe.center.database.model.field.VMwareDeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareCluster;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownSetting;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVApp;
import com.alroza.ppbe.database.config.DatabaseWhiteList;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DbVMwareClusterService {

	@Autowired
	private DbVMwareClusterDao dbVMwareClusterDao;
	
	@Autowired
	private DbVMwareESXiHostService dbVMwareESXiHostService;
	
	@Autowired
	private DbVMwareVAppService dbVMwareVAppService;
	
	@Autowired
	private DbVMwareShutdownSettingService dbVMwareShutdownSettingService;
	
	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * Returns the entity without attaching hosts, vApps or a shutdown setting; a null id or a
	 * missing row yields null.
	 */
	public DbVMwareCluster getClusterByIdWithoutComposeRelation(Long dbVMwareClusterId) {
		if (dbVMwareClusterId == null) {
			return null;
		}
		Optional<DbVMwareCluster> dbVMwareClusterOp = this.dbVMwareClusterDao.findById(dbVMwareClusterId);
		if (dbVMwareClusterOp.isPresent()) {
			return dbVMwareClusterOp.get();
		} else {
			return null;
		}
	}
	
	/**
	 * Loads the host and vApp maps for every cluster just to pick this one's entries, so its cost
	 * follows the size of the whole table.
	 */
	public DbVMwareCluster getClusterById(Long dbVMwareClusterId) {
		if (dbVMwareClusterId == null) {
			return null;
		}
		Optional<DbVMwareCluster> dbVMwareClusterOp = this.dbVMwareClusterDao.findById(dbVMwareClusterId);
		if (dbVMwareClusterOp.isPresent()) {
			DbVMwareCluster dbVMwareCluster = dbVMwareClusterOp.get();
			Map<Long, List<DbVMwareESXiHost>> allHostList = this.dbVMwareESXiHostService.getHostListWithClusterId();
			Map<Long, List<DbVMwareVApp>> allVAppList = this.dbVMwareVAppService.getAllVAppListWithClusterId();
			composeClusterRelation(dbVMwareCluster, allHostList, allVAppList);
			return dbVMwareCluster;
		} else {
			return null;
		}
	}
	
	/**
	 * The host and vApp maps are built once and shared by all clusters; the shutdown setting is
	 * still fetched once per cluster inside composeClusterRelation.
	 */
	public List<DbVMwareCluster> getClusterList() {
		List<DbVMwareCluster> dbVMwareClusterList = this.dbVMwareClusterDao.findAll();
		
		Map<Long, List<DbVMwareESXiHost>> allHostList = this.dbVMwareESXiHostService.getHostListWithClusterId();
		Map<Long, List<DbVMwareVApp>> allVAppList = this.dbVMwareVAppService.getAllVAppListWithClusterId();
		
		dbVMwareClusterList.forEach(dbVMwareCluster -> 
			composeClusterRelation(dbVMwareCluster, allHostList, allVAppList)
		);
		
		return dbVMwareClusterList;
	}
	
	/**
	 * Groups composed clusters by vCenterId, keeping findAll order within each group: A and B on
	 * vCenter 7 and C on vCenter 9 give {7: [A, B], 9: [C]}. A null vCenterId becomes a HashMap
	 * null key.
	 */
	public Map<Long, List<DbVMwareCluster>> getAllClusterListWithVCenterId() {
		Map<Long, List<DbVMwareCluster>> allClusterList = new HashMap<Long, List<DbVMwareCluster>>();
		
		Map<Long, List<DbVMwareESXiHost>> dbAllHostList = this.dbVMwareESXiHostService.getHostListWithClusterId();
		Map<Long, List<DbVMwareVApp>> dbAllVAppList = this.dbVMwareVAppService.getAllVAppListWithClusterId();
		
		List<DbVMwareCluster> dbVMwareClusterList = this.dbVMwareClusterDao.findAll();
		dbVMwareClusterList.forEach(dbVMwareCluster -> {
			Long vcenterId = dbVMwareCluster.getvCenterId();
			List<DbVMwareCluster> vmwareClusterList = allClusterList.get(vcenterId);
			if (vmwareClusterList == null) {
				vmwareClusterList = new ArrayList<DbVMwareCluster>();
				allClusterList.put(vcenterId, vmwareClusterList);
			}
			composeClusterRelation(dbVMwareCluster, dbAllHostList, dbAllVAppList);
			vmwareClusterList.add(dbVMwareCluster);
		});
		
		return allClusterList;
	}

	/**
	 * Fills in one cluster's relations in place. A cluster with no entry in a map gets null, not
	 * an empty list, so readers of getEsxiHosts and getVapps must check for null.
	 */
	private void composeClusterRelation(DbVMwareCluster dbVMwareCluster, Map<Long, List<DbVMwareESXiHost>> allHostList,
			Map<Long, List<DbVMwareVApp>> allVAppList) {
        DbVMwareShutdownSetting vmShutdownSetting = this.dbVMwareShutdownSettingService.getShutdownSetting(VMwareDeviceType.CLUSTER, dbVMwareCluster.getId());
        // If no setting is stored for this cluster, initShutdownSetting supplies one, so every
        // composed cluster carries a setting object.
        if (vmShutdownSetting == null) {
        	vmShutdownSetting = this.dbVMwareShutdownSettingService.initShutdownSetting(VMwareDeviceType.CLUSTER, dbVMwareCluster.getId());
        }
        dbVMwareCluster.setVmShutdownSetting(vmShutdownSetting);
		
		List<DbVMwareESXiHost> esxiHostList = allHostList.get(dbVMwareCluster.getId());
		dbVMwareCluster.setEsxiHosts(esxiHostList);
		if (esxiHostList != null) {
			esxiHostList.forEach(esxiHost -> esxiHost.setCluster(dbVMwareCluster));
		}
		List<DbVMwareVApp> vAppList = allVAppList.get(dbVMwareCluster.getId());
		dbVMwareCluster.setVapps(vAppList);
		if (vAppList != null) {
			vAppList.forEach(vApp -> vApp.setCluster(dbVMwareCluster));
		}
	}

	public DbVMwareCluster save(DbVMwareCluster dbVMwareCluster) {
		return this.dbVMwareClusterDao.save(dbVMwareCluster);
	}
	
	/**
	 * The cluster must not be null. Only the hosts and vApps attached to the given object are
	 * deleted, and they go before the cluster row.
	 */
	public void delete(DbVMwareCluster dbVMwareCluster) {
		if (dbVMwareCluster.getEsxiHosts() != null) {
			dbVMwareCluster.getEsxiHosts().forEach(esxiHost -> this.dbVMwareESXiHostService.delete(esxiHost));
		}
		if (dbVMwareCluster.getVapps() != null) {
			dbVMwareCluster.getVapps().forEach(vapp -> this.dbVMwareVAppService.delete(vapp));
		}
		// The row is reloaded by id and deleted only if it is still present. An unsaved cluster
		// (null id) or one already removed skips this step without error.
		if (dbVMwareCluster.getId() != null) {
			Optional<DbVMwareCluster> dbVMwareClusterOp = this.dbVMwareClusterDao.findById(dbVMwareCluster.getId());
			if (dbVMwareClusterOp.isPresent()) {
				this.dbVMwareClusterDao.delete(dbVMwareClusterOp.get());
			}
		}
	}

	public void deleteAll() {
		// getClusterList attaches each cluster's hosts and vApps, so delete can remove them before
		// the cluster row.
		List<DbVMwareCluster> esxiHostList = this.getClusterList();
		esxiHostList.forEach(esxiHost -> this.delete(esxiHost));
	}

	public void saveAll(List<DbVMwareCluster> dbVMwareClusterList) {
		// Each element goes through save; the entities the DAO returns are discarded.
		dbVMwareClusterList.forEach(o -> this.save(o));
	}

	/**
	 * Null or empty input returns an empty array without touching the database. Otherwise the
	 * result holds JdbcTemplate's update count for each row.
	 */
	public int[] saveAllWithJdbcTemplate(List<DbVMwareCluster> dbVMwareClusterList) {
		if (dbVMwareClusterList == null || dbVMwareClusterList.isEmpty()) {
			return new int[]{};
		}
		
		// The column order must match parameter indexes 1 to 11 in setValues; ids are written as
		// given.
		String sql = "INSERT INTO DB_VMWARE_CLUSTER (id, drsEnable, drsSetting, haEnable, name, objectId, objectType, useCustomActionSettings, vCenterId, VSANENABLE, VSANSUPPORTED) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		
		return this.jdbcTemplate.batchUpdate(
				sql,
			    new BatchPreparedStatementSetter() {
			        public void setValues(PreparedStatement ps, int i) throws SQLException {
			        	// Batch row i binds list element i, and getBatchSize covers the whole
			        	// list.
			        	DbVMwareCluster dbVMwareCluster = dbVMwareClusterList.get(i);
			            this.setNullableLong(ps, 1, dbVMwareCluster.getId());
			            this.setNullableBoolean(ps, 2, dbVMwareCluster.getDrsEnable());
			            ps.setString(3, dbVMwareCluster.getDrsSetting());
			            this.setNullableBoolean(ps, 4, dbVMwareCluster.getHaEnable());
			            ps.setString(5, dbVMwareCluster.getName());
			            ps.setString(6, dbVMwareCluster.getObjectId());
			            ps.setString(7, dbVMwareCluster.getObjectType());
			            this.setNullableBoolean(ps, 8, dbVMwareCluster.isUseCustomActionSettings());
			            this.setNullableLong(ps, 9, dbVMwareCluster.getvCenterId());
			            this.setNullableBoolean(ps, 10, dbVMwareCluster.getVsanEnable());
			            this.setNullableBoolean(ps, 11, dbVMwareCluster.getVsanSupported());
			        }
			        
			        public int getBatchSize() {
			            return dbVMwareClusterList.size();
			        }
			        
			        // Null wrappers are bound with a typed setNull, because unboxing them for
			        // setLong would throw NullPointerException.
			        private void setNullableLong(PreparedStatement ps, int i, Long value) throws SQLException {
			            if (value == null) {
			                ps.setNull(i, java.sql.Types.BIGINT);
			            } else {
			                ps.setLong(i, value);
			            }
			        }
			        
			        private void setNullableBoolean(PreparedStatement ps, int i, Boolean value) throws SQLException {
			            if (value == null) {
			                ps.setNull(i, java.sql.Types.BOOLEAN);
			            } else {
			                ps.setBoolean(i, value);
			            }
			        }
			    }
			);
	}

	/**
	 * Runs the DAO's identity-sequence reset in a transaction for column ID of DB_VMWARE_CLUSTER,
	 * passing the "management" table and column lists from DatabaseWhiteList.
	 */
	@Transactional
	public void resetIdIndex2Max() {
		this.dbVMwareClusterDao.resetIdentitySequenceToMaxNativeSql(
				"DB_VMWARE_CLUSTER", 
				"ID", 
				DatabaseWhiteList.getTableNameWhiteList("management"), 
				DatabaseWhiteList.getColumnNameWhiteList("management"));
	}
	
}
