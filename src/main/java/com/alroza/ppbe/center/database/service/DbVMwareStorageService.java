/*
 * Manages VMware storage rows. Each storage returned by a read gets its shutdown setting attached
 * by composeStorageRelation, which saves a new setting when none exists, so even reads can write.
 * Writes go one by one through the DAO or as a single JDBC batch insert with explicit ids. The
 * identity sequence can be reset separately. Settings are looked up through the shutdown setting
 * service by STORAGE type and the storage id.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbVMwareStorageDao;
import com.alroza.ppbe.center.database.model.field.VMwareDeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownSetting;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareStorage;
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
public class DbVMwareStorageService {

	@Autowired
	private DbVMwareStorageDao dbVMwareStorageDao;
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	private DbVMwareShutdownSettingService dbVMwareShutdownSettingService;

	/**
	 * Groups every storage by its vCenter id, creating each group list on first sight; for vCenter
	 * ids 7, 7 and 9 the map holds two keys, with lists of two and one. A null vCenter id forms
	 * its own group under the null key.
	 */
	public Map<Long, List<DbVMwareStorage>> getAllStorageListWithVCenterId() {
		Map<Long, List<DbVMwareStorage>> storageMap = new HashMap<>();
		List<DbVMwareStorage> storageList = dbVMwareStorageDao.findAll();
		storageList.forEach(storage -> {
			Long vCenterId = storage.getvCenterId();
			List<DbVMwareStorage> storageListForVC = storageMap.get(vCenterId);
			if (storageListForVC == null) {
				storageListForVC = new ArrayList<>();
				storageMap.put(vCenterId, storageListForVC);
			}
			composeStorageRelation(storage);
			storageListForVC.add(storage);
		});
		return storageMap;
	}

	public DbVMwareStorage getStorageById(Long id) {
		Optional<DbVMwareStorage> optional = dbVMwareStorageDao.findById(id);
		if (optional.isPresent()) {
			DbVMwareStorage dbVMwareStorage = optional.get();
			composeStorageRelation(dbVMwareStorage);
			return dbVMwareStorage;
		}
		return null;
	}

	/**
	 * Only the first storage matching the power source and outlet is returned, with its setting
	 * attached; null when none match.
	 */
	public DbVMwareStorage getStorageByPowerSource(Long powerSourceId, Integer powerSourceOutletId) {
		List<DbVMwareStorage> list = dbVMwareStorageDao.findByPowerSourceIdAndPowerSourceOutletId(powerSourceId,
				powerSourceOutletId);
		if (list != null && list.size() > 0) {
			DbVMwareStorage dbVMwareStorage = list.get(0);
			composeStorageRelation(dbVMwareStorage);
			return dbVMwareStorage;
		}
		return null;
	}

	public List<DbVMwareStorage> getAllStorageList() {
		List<DbVMwareStorage> list = dbVMwareStorageDao.findAll();
		if (list != null) {
			list.forEach(storage -> {
				composeStorageRelation(storage);
			});
		}
		return list;
	}

	private void composeStorageRelation(DbVMwareStorage storage) {
		// vmShutdownSetting
		DbVMwareShutdownSetting shutdownSetting = dbVMwareShutdownSettingService
				.getShutdownSetting(VMwareDeviceType.STORAGE, storage.getId());
		// A storage with no setting yet gets one created and saved here, so this lookup writes to
		// the database as a side effect.
		if (shutdownSetting == null) {
			shutdownSetting = dbVMwareShutdownSettingService.initShutdownSetting(VMwareDeviceType.STORAGE,
					storage.getId());
		}
		storage.setVmShutdownSetting(shutdownSetting);
	}

	public DbVMwareStorage save(DbVMwareStorage vmStorage) {
		return dbVMwareStorageDao.save(vmStorage);
	}

	public void delete(DbVMwareStorage storage) {
		// A storage without an id, or whose id is no longer stored, is ignored; otherwise the
		// freshly loaded entity is deleted.
		if (storage.getId() != null) {
			Optional<DbVMwareStorage> optional = dbVMwareStorageDao.findById(storage.getId());
			if (optional.isPresent()) {
				dbVMwareStorageDao.delete(optional.get());
			}
		}
	}

	public void deleteAll() {
		// Loads through getAllStorageList, which attaches and may create a shutdown setting for
		// each storage before it is deleted one at a time.
		List<DbVMwareStorage> storageList = getAllStorageList();
		storageList.forEach(storage -> {
			this.delete(storage);
		});
	}

	public void saveAll(List<DbVMwareStorage> dbVMwareStorageList) {
		dbVMwareStorageList.forEach(storage -> {
			save(storage);
		});
	}

	public int[] saveAllWithJdbcTemplate(List<DbVMwareStorage> dbVMwareStorageList) {
		if (dbVMwareStorageList != null && !dbVMwareStorageList.isEmpty()) {
			// Column order here must match the parameter indexes set below; the id is written
			// explicitly rather than generated.
			String sql = "INSERT INTO DB_VMWARE_STORAGE (id, esxiHostIds, name, objectId, objectType, powerSourceId, powerSourceOutletId, storageType, useCustomActionSettings, vCenterId) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

			return jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter() {
				@Override
				public void setValues(PreparedStatement ps, int rowIndex) throws SQLException {
					DbVMwareStorage storage = dbVMwareStorageList.get(rowIndex);
					setNullableLong(ps, 1, storage.getId());
					ps.setString(2, joinList(storage.getEsxiHostIds()));
					ps.setString(3, storage.getName());
					ps.setString(4, storage.getObjectId());
					ps.setString(5, storage.getObjectType());
					setNullableLong(ps, 6, storage.getPowerSourceId());
					setNullableInteger(ps, 7, storage.getPowerSourceOutletId());
					// Storage type is stored as its enum ordinal, so reordering the enum constants
					// changes what existing rows mean.
					setNullableInteger(ps, 8, enumOrdinal(storage.getStorageType()));
					ps.setBoolean(9, storage.isUseCustomActionSettings());
					setNullableLong(ps, 10, storage.getvCenterId());
				}

				@Override
				public int getBatchSize() {
					// All rows go in one batch, and setValues is called once for each index from 0
					// to size minus one.
					return dbVMwareStorageList.size();
				}
			});
		}
		// A null or empty list skips the database entirely and returns an empty count array.
		return new int[0];
	}

	@Transactional
	public void resetIdIndex2Max() {
		dbVMwareStorageDao.resetIdentitySequenceToMaxNativeSql("DB_VMWARE_STORAGE", "ID",
				DatabaseWhiteList.getTableNameWhiteList("management"),
				DatabaseWhiteList.getColumnNameWhiteList("management"));
	}

	private void setNullableLong(PreparedStatement ps, int index, Long value) throws SQLException {
		if (value == null) {
			ps.setNull(index, Types.BIGINT);
		} else {
			ps.setLong(index, value);
		}
	}

	private void setNullableInteger(PreparedStatement ps, int index, Integer value) throws SQLException {
		if (value == null) {
			ps.setNull(index, Types.INTEGER);
		} else {
			ps.setInt(index, value);
		}
	}

	private Integer enumOrdinal(Enum<?> value) {
		return value == null ? null : value.ordinal();
	}

	/**
	 * Joins non-empty entries with commas, skipping null or empty ones: a, null, empty, b gives
	 * a,b. A null or empty list gives an empty string, not null.
	 */
	private String joinList(List<String> values) {
		if (values == null || values.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			if (value == null || value.isEmpty()) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(value);
		}
		return sb.toString();
	}
}
