/*
 * Repository for DbDeviceOutlet rows. It lists a device's outlets, fetches one by device and
 * outlet id, or removes all outlets of a device.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbDeviceOutletDao extends BaseRepository<DbDeviceOutlet, Long>{

	List<DbDeviceOutlet> findByDeviceId(Long deviceId);
	
	List<DbDeviceOutlet> findByDeviceIdAndOutletId(Long deviceId, Integer outletId);
	
	/**
	 * A derived delete: Spring Data loads the matching entities and removes each one, which needs
	 * an active transaction.
	 */
	void deleteByDeviceId(Long deviceId);
	
	
}
