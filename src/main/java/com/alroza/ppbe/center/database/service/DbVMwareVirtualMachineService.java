/*
 * Spring service for virtual machine records. It offers single and filtered lookups, groupings of
 * all VMs by vCenter, host or vApp id, saves, deletes and a JdbcTemplate batch insert.
 * getAllVMListWithVAppId supplies the VM lists that DbVMwareVAppService attaches to vApps, and
 * that step also sets each VM's vApp back-reference. The batch insert writes explicit ids, and
 * resetIdIndex2Max asks the repository to reset the identity sequence for the VM table.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbVMwareVirtualMachineDao;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVirtualMachine;
import com.alroza.ppbe.database.config.DatabaseWhiteList;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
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
public class DbVMwareVirtualMachineService {
	
	@Autowired
	private DbVMwareVirtualMachineDao dbVMwareVirtualMachineDao;
	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Never returns null; a null result from findAll becomes an empty list.
	 */
	public List<DbVMwareVirtualMachine> getAllVMList(){
		List<DbVMwareVirtualMachine> ret = dbVMwareVirtualMachineDao.findAll();
		if(ret == null) {
			ret = new ArrayList<DbVMwareVirtualMachine>();
		}
		
		ret.forEach(vm->{
		});
		
		return ret;
	}	
	
	public DbVMwareVirtualMachine getVMById(Long id) {
		if(id==null) {
			return null;
		}
		Optional<DbVMwareVirtualMachine> vMOptionalObj = dbVMwareVirtualMachineDao.findById(id);
		if(vMOptionalObj.isPresent()) {
			return vMOptionalObj.get();
		}
		return null;
	}
	
	/**
	 * The filtered lookups turn a null repository result into an empty list, so callers can
	 * iterate without a null check.
	 */
	public List<DbVMwareVirtualMachine> getVMListByVCentertId(Long vCenterId){
		List<DbVMwareVirtualMachine> ret = dbVMwareVirtualMachineDao.findByvCenterId(vCenterId);
		if(ret==null) {
			ret = new ArrayList<DbVMwareVirtualMachine>();
		}
		return ret;
	}
	
	public List<DbVMwareVirtualMachine> getVMListByESXiHostId(Long hostId){
		List<DbVMwareVirtualMachine> ret = dbVMwareVirtualMachineDao.findByEsxiHostId(hostId);
		if(ret==null) {
			ret = new ArrayList<DbVMwareVirtualMachine>();
		}
		return ret;
	}
	
	public List<DbVMwareVirtualMachine> getVMListByVAppId(Long vAppId){
		List<DbVMwareVirtualMachine> ret = dbVMwareVirtualMachineDao.findByVappId(vAppId);
		if(ret==null) {
			ret = new ArrayList<DbVMwareVirtualMachine>();
		}
		return ret;
	}
	
	/**
	 * Each VM goes into exactly one list, keyed by its vCenter id; a null id becomes a null key.
	 */
	public Map<Long, List<DbVMwareVirtualMachine>> getAllVMListWithVCenterId() {
		Map<Long, List<DbVMwareVirtualMachine>> ret = new HashMap<Long, List<DbVMwareVirtualMachine>>();
		dbVMwareVirtualMachineDao.findAll().forEach(vm->{			
			Long vCenterId = vm.getvCenterId();
			List<DbVMwareVirtualMachine> vmList = ret.get(vCenterId);
			if(vmList==null) {
				vmList = new ArrayList<DbVMwareVirtualMachine>();
				ret.put(vCenterId, vmList);
			}
			vmList.add(vm);
		});
		return ret;
	}
	
	public DbVMwareVirtualMachine save(DbVMwareVirtualMachine vm) {
		if(vm==null) {
			return null;
		}
		return dbVMwareVirtualMachineDao.save(vm);
	}
	
	/**
	 * A VM without an id, or one whose row is already gone, is skipped without error.
	 */
	public void delete(DbVMwareVirtualMachine vm) {
		if(vm.getId()!=null) {
			Optional<DbVMwareVirtualMachine> vmObjOptional = dbVMwareVirtualMachineDao.findById(vm.getId());
			if(vmObjOptional.isPresent()) {
				dbVMwareVirtualMachineDao.delete(vmObjOptional.get());
			}
		}
	}
	
	public Map<Long, List<DbVMwareVirtualMachine>> getAllVMListWithHostId() {
		Map<Long, List<DbVMwareVirtualMachine>> ret = new HashMap<Long, List<DbVMwareVirtualMachine>>();
		dbVMwareVirtualMachineDao.findAll().forEach(vm->{			
			Long hostId = vm.getEsxiHostId();
			List<DbVMwareVirtualMachine> vmList = ret.get(hostId);
			if(vmList==null) {
				vmList = new ArrayList<DbVMwareVirtualMachine>();
				ret.put(hostId, vmList);
			}
			vmList.add(vm);
		});
		return ret;
	}
	
	/**
	 * Returns the same VM instances as the repository, so callers that compose vApps change these
	 * objects.
	 */
	public Map<Long, List<DbVMwareVirtualMachine>> getAllVMListWithVAppId() {
		Map<Long, List<DbVMwareVirtualMachine>> ret = new HashMap<Long, List<DbVMwareVirtualMachine>>();
		dbVMwareVirtualMachineDao.findAll().forEach(vm->{						
			List<DbVMwareVirtualMachine> vmList = ret.get(vm.getVappId());
			if(vmList==null) {
				vmList = new ArrayList<DbVMwareVirtualMachine>();
				ret.put(vm.getVappId(), vmList);
			}
			vmList.add(vm);
		});
		return ret;
	}
	
	/**
	 * Delegates to save for each element, so a null element yields a null entry in the result.
	 */
	public List<DbVMwareVirtualMachine> saveAll(List<DbVMwareVirtualMachine> vmList){
		List<DbVMwareVirtualMachine> vms = new ArrayList<>();
		for(DbVMwareVirtualMachine vm: vmList) {			
			vms.add(save(vm));
		}		
		return vms;
	}
	
	/**
	 * A null or empty list returns an empty array without executing any SQL; otherwise every VM is
	 * inserted in one batch and the per-row update counts are returned.
	 */
	public int[] saveAllWithJdbcTemplate(final List<DbVMwareVirtualMachine> vmList) {
		if(vmList==null || vmList.isEmpty()) {
			return new int[0];
		}

		// Column order must match the parameter indexes 1 to 11 set below.
		final String sql = "INSERT INTO DB_VMWARE_VIRTUAL_MACHINE (id, address, belongGroupId, esxiHostId, name, objectId, objectType, untouched, vCenterId, vappId, vmState) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		return jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps, int i) throws SQLException {
				DbVMwareVirtualMachine o = vmList.get(i);

				setNullableLong(ps, 1, o.getId());
				ps.setString(2, o.getAddress());
				setNullableLong(ps, 3, o.getBelongGroupId());
				setNullableLong(ps, 4, o.getEsxiHostId());
				ps.setString(5, o.getName());
				ps.setString(6, o.getObjectId());
				ps.setString(7, o.getObjectType());
				// A null untouched value is written as SQL NULL of BOOLEAN type.
				setNullableBoolean(ps, 8, o.isUntouched());
				setNullableLong(ps, 9, o.getvCenterId());
				setNullableLong(ps, 10, o.getVappId());
				// Stores vmState as its enum ordinal, so reordering the enum constants changes
				// what stored numbers mean.
				setNullableInteger(ps, 11, enumOrdinal(o.getVmState()));
			}

			@Override
			public int getBatchSize() {
				return vmList.size();
			}
		});
	}
	
	/**
	 * Clears the whole VM table through the repository in one call.
	 */
	public void deleteAll() {
		dbVMwareVirtualMachineDao.deleteAll();
	}
	
	/**
	 * Passes the table, ID column and "management" whitelists to the repository, which resets the
	 * identity sequence to the column's maximum.
	 */
	@Transactional
    public void resetIdIndex2Max() {
        String tableName = "DB_VMWARE_VIRTUAL_MACHINE";
        String idColumnName = "ID";
        dbVMwareVirtualMachineDao.resetIdentitySequenceToMaxNativeSql(tableName, idColumnName,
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
	
	private void setNullableBoolean(PreparedStatement ps, int parameterIndex, Boolean value) throws SQLException {
		if(value == null) {
			ps.setNull(parameterIndex, Types.BOOLEAN);
		}else {
			ps.setBoolean(parameterIndex, value);
		}
	}
	
	/**
	 * Returns null for a null enum, so the caller writes SQL NULL instead of an ordinal.
	 */
	private Integer enumOrdinal(Enum<?> value){
		return value==null ? null : value.ordinal();
	}
}
