/*
 * Spring service for vCenter records that attaches each vCenter's ESXi hosts, clusters and
 * storages and points each of those children back to its vCenter. The children come from three
 * other services as lists grouped by vCenter id. Lookups either run this composition or skip it,
 * and getVCenterByIdWithoutComposeRelation avoids loading the three maps. Deletion follows the
 * composed lists to remove children through their own services before the vCenter row.
 * resetIdIndex2Max sets the "default" Hibernate sequence above the highest id in both the vCenter
 * and ESXi host tables.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbVMwareVCenterDao;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareCluster;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareStorage;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVCenter;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DbVMwareVCenterService {
	
	@Autowired
	private DbVMwareVCenterDao dbVMwareVCenterDao;
	
	@Autowired
	private DbVMwareESXiHostService dbVMwareESXiHostService;
	
	@Autowired
	private DbVMwareClusterService dbVMwareClusterService;
	
	@Autowired
	private DbVMwareStorageService dbVMwareStorageService;
	
	/**
	 * The three child maps are loaded once and shared by every vCenter, not fetched per vCenter.
	 */
	public List<DbVMwareVCenter> getVCenterList(){
		List<DbVMwareVCenter> ret = dbVMwareVCenterDao.findAll();
		Map<Long, List<DbVMwareESXiHost>> allHostMapStoreWithVCenterId = dbVMwareESXiHostService.getHostMapWithVCenterId();
		Map<Long, List<DbVMwareCluster>> allClusterMapStoreWithVCenterId = dbVMwareClusterService.getAllClusterListWithVCenterId();
		Map<Long, List<DbVMwareStorage>> allStorageMapStoreWithVCenterId = dbVMwareStorageService.getAllStorageListWithVCenterId();
		ret.forEach(vCenter->{
			composeVCenterRelation(vCenter, allHostMapStoreWithVCenterId, allClusterMapStoreWithVCenterId, allStorageMapStoreWithVCenterId);
		});
		return ret;
	}
	
	/**
	 * Buckets vCenters by belongGroupId; a null group id becomes a null key in the HashMap.
	 */
	public Map<Long, List<DbVMwareVCenter>> getVCenterMapWithGroupId(){
		Map<Long, List<DbVMwareVCenter>> ret = new HashMap<Long, List<DbVMwareVCenter>>();
		Map<Long, List<DbVMwareESXiHost>> allHostMapStoreWithVCenterId = dbVMwareESXiHostService.getHostMapWithVCenterId();
		Map<Long, List<DbVMwareCluster>> allClusterMapStoreWithVCenterId = dbVMwareClusterService.getAllClusterListWithVCenterId();
		Map<Long, List<DbVMwareStorage>> allStorageMapStoreWithVCenterId = dbVMwareStorageService.getAllStorageListWithVCenterId();
		
		dbVMwareVCenterDao.findAll().forEach(vCenter->{
			List<DbVMwareVCenter> vCenterList = ret.get(vCenter.getBelongGroupId());
			if(vCenterList==null) {
				vCenterList = new ArrayList<DbVMwareVCenter>();
				ret.put(vCenter.getBelongGroupId(), vCenterList);
			}
			composeVCenterRelation(vCenter, allHostMapStoreWithVCenterId, allClusterMapStoreWithVCenterId, allStorageMapStoreWithVCenterId);
			vCenterList.add(vCenter);
		});
				
		return ret;
	}	
	
	/**
	 * Returns the bare entity without loading host, cluster or storage maps, which is cheaper when
	 * the children are not needed.
	 */
	public DbVMwareVCenter getVCenterByIdWithoutComposeRelation(Long id) {
		if (id == null) {
			return null;
		}
		Optional<DbVMwareVCenter> optional = dbVMwareVCenterDao.findById(id);
		if (optional.isPresent()) {
			DbVMwareVCenter dbVMwareVCenter = optional.get();
			return dbVMwareVCenter;
		}
		return null;		
	}
	
	/**
	 * Loads the full child maps for all vCenters even though only one vCenter is composed.
	 */
	public DbVMwareVCenter getVCenterById(Long id) {
		if (id == null) {
			return null;
		}
		Optional<DbVMwareVCenter> optional = dbVMwareVCenterDao.findById(id);
		if (optional.isPresent()) {
			DbVMwareVCenter dbVMwareVCenter = optional.get();
			Map<Long, List<DbVMwareESXiHost>> allHostList = dbVMwareESXiHostService.getHostMapWithVCenterId();
			Map<Long, List<DbVMwareCluster>> allClusterList = dbVMwareClusterService.getAllClusterListWithVCenterId();
			Map<Long, List<DbVMwareStorage>> allStorageList = dbVMwareStorageService.getAllStorageListWithVCenterId();
			composeVCenterRelation(dbVMwareVCenter, allHostList, allClusterList, allStorageList);
			return dbVMwareVCenter;
		}
		return null;		
	}
	
	/**
	 * If several rows share the address, only the first one the repository returns is used; an
	 * empty or null result gives null.
	 */
	public DbVMwareVCenter getVCenterByAddress(String address) {
		List<DbVMwareVCenter> ret = dbVMwareVCenterDao.findByAddress(address);
		if(ret!=null && !ret.isEmpty()) {
			DbVMwareVCenter dbVMwareVCenter = ret.get(0);
			Map<Long, List<DbVMwareESXiHost>> allHostList = dbVMwareESXiHostService.getHostMapWithVCenterId();
			Map<Long, List<DbVMwareCluster>> allClusterList = dbVMwareClusterService.getAllClusterListWithVCenterId();
			Map<Long, List<DbVMwareStorage>> allStorageList = dbVMwareStorageService.getAllStorageListWithVCenterId();
			composeVCenterRelation(dbVMwareVCenter, allHostList, allClusterList, allStorageList);
			return dbVMwareVCenter;			
		}
		return null;
	}
	
	/**
	 * A vCenter with no entry in a map gets null for that child list, not an empty list.
	 */
	private void composeVCenterRelation(DbVMwareVCenter dbVMwareVCenter,  Map<Long, List<DbVMwareESXiHost>> allHostList, Map<Long, List<DbVMwareCluster>> allClusterList, Map<Long, List<DbVMwareStorage>> allStorageList) {
		List<DbVMwareESXiHost> hosts = allHostList.get(dbVMwareVCenter.getId());
		dbVMwareVCenter.setEsxiHosts(hosts);
		if(hosts!=null) {
			hosts.forEach(host->{
				host.setVCenter(dbVMwareVCenter);
			});
		}
		List<DbVMwareCluster> cluster = allClusterList.get(dbVMwareVCenter.getId());
		dbVMwareVCenter.setClusters(cluster);
		if(cluster!=null) {
			cluster.forEach(c->{
				c.setvCenter(dbVMwareVCenter);
			});
		}
		List<DbVMwareStorage> storage = allStorageList.get(dbVMwareVCenter.getId());
		dbVMwareVCenter.setStoreages(storage);
		if(storage!=null) {
			storage.forEach(s->{
				s.setvCenter(dbVMwareVCenter);
			});
		}		
	}
	
	/**
	 * Uses the child lists already on the object, so only a composed vCenter cascades. Hosts,
	 * clusters and storages go first, then the vCenter row, which is re-read by id and skipped if
	 * it is already gone.
	 */
	public void delete(DbVMwareVCenter dbVMwareVCenter) {		
		if(dbVMwareVCenter.getEsxiHosts()!=null) {
			dbVMwareVCenter.getEsxiHosts().forEach(host->{
				dbVMwareESXiHostService.delete(host);
			});			
		}
		
		if(dbVMwareVCenter.getClusters()!=null) {
			dbVMwareVCenter.getClusters().forEach(cluster->{
				dbVMwareClusterService.delete(cluster);
			});			
		}
		
		if(dbVMwareVCenter.getStoreages()!=null) {
			dbVMwareVCenter.getStoreages().forEach(storage->{
				dbVMwareStorageService.delete(storage);
			});			
		}
		
		if(dbVMwareVCenter.getId()!=null) {
			Optional<DbVMwareVCenter> v =dbVMwareVCenterDao.findById(dbVMwareVCenter.getId()); 
			if(v.isPresent()) {
				dbVMwareVCenterDao.delete(v.get());
			}			
		}		
	}
	
	public void deleteAll() {
		// getVCenterList composes every vCenter, which gives delete the child lists it needs to
		// cascade.
		List<DbVMwareVCenter> dbVMwareVCenterList = getVCenterList();
		dbVMwareVCenterList.forEach(dbVMwareVCenter->{
			delete(dbVMwareVCenter);
		});	
	}
	
	public DbVMwareVCenter save(DbVMwareVCenter dbVMwareVCenter) {
		DbVMwareVCenter ret = dbVMwareVCenterDao.save(dbVMwareVCenter);
		return ret;
	}
	
	/**
	 * The saved entities returned by save are discarded.
	 */
	public void saveAll(List<DbVMwareVCenter> dbVMwareVCenterList) {
		dbVMwareVCenterList.forEach(vCenter->{
			save(vCenter);
		});		
	}
	
	@Transactional
    public void resetIdIndex2Max() {
		
		// Takes the maximum id over both tables, so the sequence value lies above every id in
		// either table.
		String sql = "SELECT MAX(id) FROM ((SELECT id FROM DB_VMWARE_VCENTER) UNION (SELECT id FROM DB_VMWARE_ESXI_HOST))";		
		Object obj = dbVMwareVCenterDao.executeNativeSqlWithSingleResult(sql, null);
		BigInteger sequenceValue = null;
		// A non-Number result, such as null when both tables are empty, gives 1. Example: a
		// maximum of 41 gives 42; a negative maximum gives 1; a maximum of 0 gives 1.
		if (obj instanceof Number) {
			BigInteger maxId = BigInteger.valueOf(((Number) obj).longValue());
			if (maxId.compareTo(BigInteger.ZERO) == -1) {
				sequenceValue = BigInteger.ONE;
			} else {
				sequenceValue = maxId.add(BigInteger.ONE);
			}
		} else {
			sequenceValue = BigInteger.ONE;
		}
		
		dbVMwareVCenterDao.resetHibernateSequencesNativeSql("default", sequenceValue);
    }
}
