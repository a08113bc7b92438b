/*
 * Repository for DbDevice rows with derived lookups by uid, address, group, daisy-chain group,
 * SNMP id or device type. Each lookup returns all matching devices as a list.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbDeviceDao extends BaseRepository<DbDevice, Long> {
	
	List<DbDevice> findByUid(String uid);

	List<DbDevice> findByAddress(String address);
	
	List<DbDevice> findByBelongGroupId(Long belongGroupId);
	
	List<DbDevice> findByBelongDaisyChainGroupId(Long belongDaisyChainGroupId);
	
	List<DbDevice> findBySnmpId(Long snmpId);
	
	/**
	 * Compares the DeviceType enum value the way the entity maps that column.
	 */
	List<DbDevice> findByType(DeviceType type);
	

}
