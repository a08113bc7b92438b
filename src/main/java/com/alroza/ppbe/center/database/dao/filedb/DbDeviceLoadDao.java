/*
 * Repository for DbDeviceLoad rows. It finds loads by device, address or uid alone, or narrowed by
 * outlet, power supply id or LoadType.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbDeviceLoadDao extends BaseRepository<DbDeviceLoad, Long> {
	
	List<DbDeviceLoad> findByDeviceId(Long deviceId);

	List<DbDeviceLoad> findByAddress(String address);
	
	List<DbDeviceLoad> findByUid(String uid);

	/**
	 * outletId is a primitive int, so unlike psuId below it cannot be passed as null.
	 */
	List<DbDeviceLoad> findByDeviceIdAndOutletId(Long deviceId, int outletId);

	/**
	 * The parameter name differs from the property, but Spring Data binds derived-query parameters
	 * by position, so psuId fills PowerSupplyId.
	 */
	List<DbDeviceLoad> findByUidAndPowerSupplyId(String uid, Integer psuId);

	List<DbDeviceLoad> findByAddressAndType(String address, LoadType type);
	
	
}
