/*
 * Spring service that reads, writes and removes vApp records through a repository and a
 * JdbcTemplate, and rebuilds in-memory links between each vApp, its parent and child vApps and its
 * virtual machines. The three grouping methods each load every vApp into an id-keyed map and every
 * VM grouped by vApp id. They run composeVAppRelation on a vApp before putting it in a bucket
 * keyed by host, vCenter or cluster id. Deletion works downward: VMs first, then child vApps
 * recursively, then the vApp row.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbVMwareVAppDao;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVApp;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVirtualMachine;
import com.alroza.ppbe.database.config.DatabaseWhiteList;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DbVMwareVAppService {
	
	@Autowired
	private DbVMwareVAppDao dbVMwareVAppDao;	
	
	@Autowired
	private DbVMwareVirtualMachineService dbVMwareVirtualMachineService;
	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Never returns null; a null result from findAll becomes an empty list.
	 */
	public List<DbVMwareVApp> getAllVappList() {
		List<DbVMwareVApp> ret = dbVMwareVAppDao.findAll();
		if(ret==null) {
			ret = new ArrayList<DbVMwareVApp>();
		}
		return ret;
	}
	
	/**
	 * Keyed by vApp id, so if two records share an id, the later one overwrites the earlier one in
	 * the map.
	 */
	public Map<Long, DbVMwareVApp> getVAppMap(){
		Map<Long, DbVMwareVApp> ret = new HashMap<Long, DbVMwareVApp>();
		dbVMwareVAppDao.findAll().forEach(dbVMwareVApp->{
			ret.put(dbVMwareVApp.getId(), dbVMwareVApp);
		});
		return ret;
	}
	
	public DbVMwareVApp getVMwareVApp(Long vAppId) {
		if(vAppId==null) {
			return null;
		}
		Optional<DbVMwareVApp> vAppOptionalObj = dbVMwareVAppDao.findById(vAppId);
		if(vAppOptionalObj.isPresent()) {
			return vAppOptionalObj.get();
		}
		return null;
	}
		
	/**
	 * A vApp whose esxiHostId is null lands under a null key, which HashMap allows. The VM lists
	 * come straight from vmMap, so composing also gives those VM objects their vApp
	 * back-reference.
	 */
	public Map<Long, List<DbVMwareVApp>> getAllVAppListWithHostId() {
		Map<Long, List<DbVMwareVApp>> ret = new HashMap<Long, List<DbVMwareVApp>>();
		Map<Long, List<DbVMwareVirtualMachine>> vmMap = dbVMwareVirtualMachineService.getAllVMListWithVAppId();
		Map<Long, DbVMwareVApp> vAppMap = getVAppMap();
		for(Entry<Long, DbVMwareVApp> vAppItem : vAppMap.entrySet()) {
			DbVMwareVApp dbVMwareVApp = vAppItem.getValue();
			Long hostId = dbVMwareVApp.getEsxiHostId();
			List<DbVMwareVApp> vAppList = ret.get(hostId);
			if(vAppList==null) {
				vAppList = new ArrayList<DbVMwareVApp>();
				ret.put(hostId, vAppList);
			}
			composeVAppRelation(dbVMwareVApp, vAppMap, vmMap);
			vAppList.add(dbVMwareVApp);
		}
		return ret;
	}
	
	public Map<Long, List<DbVMwareVApp>> getAllVAppListWithVCenterId() {
		Map<Long, List<DbVMwareVApp>> ret = new HashMap<Long, List<DbVMwareVApp>>();
		Map<Long, List<DbVMwareVirtualMachine>> vmMap = dbVMwareVirtualMachineService.getAllVMListWithVAppId();
		Map<Long, DbVMwareVApp> vAppMap = getVAppMap();
		for(Entry<Long, DbVMwareVApp> vAppItem : vAppMap.entrySet()) {
			DbVMwareVApp dbVMwareVApp = vAppItem.getValue();
			Long vCenterId = dbVMwareVApp.getvCenterId();
			List<DbVMwareVApp> vAppList = ret.get(vCenterId);
			if(vAppList==null) {
				vAppList = new ArrayList<DbVMwareVApp>();
				ret.put(vCenterId, vAppList);
			}
			composeVAppRelation(dbVMwareVApp, vAppMap, vmMap);
			vAppList.add(dbVMwareVApp);
		}
		return ret;
	}
	
	public Map<Long, List<DbVMwareVApp>> getAllVAppListWithClusterId() {
		Map<Long, List<DbVMwareVApp>> ret = new HashMap<Long, List<DbVMwareVApp>>();
		Map<Long, List<DbVMwareVirtualMachine>> vmMap = dbVMwareVirtualMachineService.getAllVMListWithVAppId();
		Map<Long, DbVMwareVApp> vAppMap = getVAppMap();
		for(Entry<Long, DbVMwareVApp> vAppItem : vAppMap.entrySet()) {
			DbVMwareVApp dbVMwareVApp = vAppItem.getValue();
			Long clusterId = dbVMwareVApp.getClusterId();
			// -1 marks a vApp without a cluster; such vApps are neither composed nor returned by
			// this method.
			if(clusterId!=-1L) {
				List<DbVMwareVApp> vAppList = ret.get(clusterId);
				if(vAppList==null) {
					vAppList = new ArrayList<DbVMwareVApp>();
					ret.put(clusterId, vAppList);
				}
				composeVAppRelation(dbVMwareVApp, vAppMap, vmMap);
				vAppList.add(dbVMwareVApp);
			}			
		}
		return ret;
	}
	
	/**
	 * Child lists are found by scanning the whole map for each vApp, so composing n vApps costs n²
	 * comparisons. Example: vApps 1, 2 and 3, where 2 and 3 have parentVappId 1, give vApp 1 the
	 * children [2, 3] and give 2 and 3 the parent 1. If a parent id is not in the map, the parent
	 * is set to null.
	 */
	private void composeVAppRelation(DbVMwareVApp currentVAppObj, Map<Long, DbVMwareVApp> vAppMap, Map<Long, List<DbVMwareVirtualMachine>> vmMap) {
		long parentVAppId = currentVAppObj.getParentVappId();
		if(parentVAppId != -1) {
			currentVAppObj.setParentVapp(vAppMap.get(parentVAppId));
		}
		List<DbVMwareVApp> vAppList = new ArrayList<DbVMwareVApp>();
		for(Entry<Long, DbVMwareVApp> vAppItem : vAppMap.entrySet()) {
			DbVMwareVApp dbVMwareVApp = vAppItem.getValue();
			if(currentVAppObj.getId().equals(dbVMwareVApp.getParentVappId())) {
				vAppList.add(dbVMwareVApp);
			}
		}
		currentVAppObj.setVapps(vAppList);
		
		// When the vApp has no VMs, vmList is null and the vApp's virtualMachines field is set to
		// null, not to an empty list.
		List<DbVMwareVirtualMachine> vmList = vmMap.get(currentVAppObj.getId());
		if(vmList!=null) {
			vmList.forEach(vm->{
				vm.setVapp(currentVAppObj);				
			});			
		}
		currentVAppObj.setVirtualMachines(vmList);
	}
	
	public DbVMwareVApp save(DbVMwareVApp vApp) {
		if(vApp==null) {
			return null;
		}
		return dbVMwareVAppDao.save(vApp);
	}
	
	/**
	 * Cascades only through the VM and child lists already set on the object, such as those
	 * composeVAppRelation fills in. Children are removed before the parent row.
	 */
	public void delete(DbVMwareVApp vApp) {
		if(vApp.getVirtualMachines()!=null) {
			vApp.getVirtualMachines().forEach(vm->{
				dbVMwareVirtualMachineService.delete(vm);
			});
		}
		if(vApp.getVapps()!=null) {
			vApp.getVapps().forEach(dbVMwareVApp->{
				delete(dbVMwareVApp);
			});
		}
		
		// Re-reads the row by id, so a vApp already removed, for example by an earlier recursive
		// call, is skipped.
		if(vApp.getId()!=null) {
			Optional<DbVMwareVApp> vAppObjOptional = dbVMwareVAppDao.findById(vApp.getId());
			if(vAppObjOptional.isPresent()) {
				dbVMwareVAppDao.delete(vAppObjOptional.get());
			}
		}
	}
	
	/**
	 * Saves one record at a time through save, so a null element yields a null entry at the same
	 * position in the result.
	 */
	public List<DbVMwareVApp> saveAll(List<DbVMwareVApp> vAppList){
		List<DbVMwareVApp> aos = new ArrayList<>();
		for(DbVMwareVApp ao: vAppList) {
			aos.add(save(ao));
		}
		return aos;
	}
	
	/**
	 * Inserts all rows in one JDBC batch, bypassing the repository, and returns the per-row update
	 * counts. A null or empty list returns an empty array without touching the database.
	 */
	public int[] saveAllWithJdbcTemplate(final List<DbVMwareVApp> vAppList) {
		if(vAppList==null || vAppList.isEmpty()) {
			return new int[0];
		}

		// Column order here must match the parameter indexes 1 to 9 set below.
		final String sql = "INSERT INTO DB_VMWARE_VAPP (id, clusterId, esxiHostId, name, objectId, objectType, parentVappId, vCenterId, vappState) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
		return jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps, int i) throws SQLException {
				// The batch calls this for i from 0 to getBatchSize() - 1, one call per list
				// element.
				DbVMwareVApp o = vAppList.get(i);

				setNullableLong(ps, 1, o.getId());
				setNullableLong(ps, 2, o.getClusterId());
				setNullableLong(ps, 3, o.getEsxiHostId());
				ps.setString(4, o.getName());
				ps.setString(5, o.getObjectId());
				ps.setString(6, o.getObjectType());
				setNullableLong(ps, 7, o.getParentVappId());
				setNullableLong(ps, 8, o.getvCenterId());
				// Stores the state as its enum ordinal, so reordering the enum constants changes
				// what stored numbers mean. A null state becomes SQL NULL.
				setNullableInteger(ps, 9, enumOrdinal(o.getVappState()));
			}

			@Override
			public int getBatchSize() {
				return vAppList.size();
			}
		});
	}
	
	/**
	 * Unlike delete, this clears the table through the repository without visiting VMs or child
	 * vApps.
	 */
	public void deleteAll() {
		dbVMwareVAppDao.deleteAll();
	}
	
	/**
	 * Passes the table and ID column, with the "management" whitelists, to the repository, which
	 * resets the identity sequence to the column's maximum.
	 */
	@Transactional
    public void resetIdIndex2Max() {
        String tableName = "DB_VMWARE_VAPP";
        String idColumnName = "ID";
        dbVMwareVAppDao.resetIdentitySequenceToMaxNativeSql(tableName, idColumnName,
                DatabaseWhiteList.getTableNameWhiteList("management"),
                DatabaseWhiteList.getColumnNameWhiteList("management"));
    }

	/**
	 * Passing a null Long to setLong would fail when unboxing it, so null is written with setNull
	 * as BIGINT.
	 */
	private void setNullableLong(PreparedStatement ps, int parameterIndex, Long value) throws SQLException {
		if(value == null) {
			ps.setNull(parameterIndex, Types.BIGINT);
		}else {
			ps.setLong(parameterIndex, value);
		}
	}
	
	private void setNullableInteger(PreparedStatement ps, int parameterIndex, Integer value) throws SQLException {
		if(value == null) {
			ps.setNull(parameterIndex, Types.INTEGER);
		}else {
			ps.setInt(parameterIndex, value);
		}
	}
	
	/**
	 * Returns null for a null enum, so the caller writes SQL NULL instead of an ordinal.
	 */
	private Integer enumOrdinal(Enum<?> value){
		return value==null ? null : value.ordinal();
	}
}
