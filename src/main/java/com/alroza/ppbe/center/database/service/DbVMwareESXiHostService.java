/*
 * Reads ESXi host records and links each one to its shutdown setting, its vApps and its virtual
 * machines before returning it; it also saves, deletes and renumbers hosts. Each lookup loads the
 * vApp and VM maps keyed by host id from their services and fetches hosts through the DAO. It then
 * runs composeESXiHostRelation on every host it returns, except
 * getESXiHostByIdWithoutComposeRelation. The grouping methods build maps keyed by address, vCenter
 * id, cluster id or group id. Deletion works from the composed child lists, so a host should be
 * composed before it reaches delete.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbVMwareESXiHostDao;
import com.alroza.ppbe.center.database.model.field.VMwareDeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownSetting;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVApp;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVirtualMachine;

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
public class DbVMwareESXiHostService {

    @Autowired
    private DbVMwareESXiHostDao dbVMwareESXiHostDao;

    @Autowired
    private DbVMwareVAppService dbVMwareVAppService;

    @Autowired
    private DbVMwareVirtualMachineService dbVMwareVirtualMachineService;

    @Autowired
    private DbVMwareShutdownSettingService dbVMwareShutdownSettingService;

    /**
     * Loads all hosts and both child maps once, then composes each host against those maps, so the
     * vApp and VM maps are fetched once for the whole list rather than once per host.
     */
    public List<DbVMwareESXiHost> getAllHostList() {
        List<DbVMwareESXiHost> dbVMwareESXiHostList = this.dbVMwareESXiHostDao.findAll();
        Map<Long, List<DbVMwareVApp>> vAppMap = dbVMwareVAppService.getAllVAppListWithHostId();
        Map<Long, List<DbVMwareVirtualMachine>> vmMap = dbVMwareVirtualMachineService.getAllVMListWithHostId();

        dbVMwareESXiHostList.forEach(transferHost -> {
            this.composeESXiHostRelation(transferHost, vAppMap, vmMap);
        });

        return dbVMwareESXiHostList;
    }

    /**
     * Filters the composed list down to hosts whose vCenter id equals -1L. Boxed equals only
     * matches another Long, which is why the literal carries the L suffix.
     */
    public List<DbVMwareESXiHost> getHostListNotManagedByVCenter() {
        List<DbVMwareESXiHost> dbVMwareESXiHostList = new ArrayList<DbVMwareESXiHost>();

        List<DbVMwareESXiHost> dbVMwareESXiHostListAll = this.getAllHostList();
		dbVMwareESXiHostListAll.forEach(esxiHost -> {
			if (esxiHost.getVCenterId().equals(-1L)) {
				dbVMwareESXiHostList.add(esxiHost);
			}
		});

        return dbVMwareESXiHostList;
    }

    /**
     * Keys each composed host by its address. If two hosts share an address, the one later in
     * findAll's order replaces the earlier one in the map.
     */
    public Map<String, DbVMwareESXiHost> getHostMapWithAddress() {
        Map<String, DbVMwareESXiHost> dbVMwareESXiHostMap = new HashMap<String, DbVMwareESXiHost>();

        Map<Long, List<DbVMwareVApp>> vAppMap = dbVMwareVAppService.getAllVAppListWithHostId();
        Map<Long, List<DbVMwareVirtualMachine>> vmMap = dbVMwareVirtualMachineService.getAllVMListWithHostId();

        List<DbVMwareESXiHost> dbVMwareESXiHostList = this.dbVMwareESXiHostDao.findAll();
        dbVMwareESXiHostList.forEach(transferHost -> {
            this.composeESXiHostRelation(transferHost, vAppMap, vmMap);
            dbVMwareESXiHostMap.put(transferHost.getAddress(), transferHost);
        });

        return dbVMwareESXiHostMap;
    }

    /**
     * Groups hosts into lists keyed by vCenter id, creating each list the first time that id is
     * seen. Hosts with vCenter id -1 end up together under key -1.
     */
    public Map<Long, List<DbVMwareESXiHost>> getHostMapWithVCenterId() {
        Map<Long, List<DbVMwareESXiHost>> dbVMwareESXiHostMap = new HashMap<Long, List<DbVMwareESXiHost>>();

        Map<Long, List<DbVMwareVApp>> vAppMap = dbVMwareVAppService.getAllVAppListWithHostId();
        Map<Long, List<DbVMwareVirtualMachine>> vmMap = dbVMwareVirtualMachineService.getAllVMListWithHostId();

        List<DbVMwareESXiHost> dbVMwareESXiHostList = this.getAllHostList();
        dbVMwareESXiHostList.forEach(transferHost -> {
            long vCenterId = transferHost.getVCenterId();
            List<DbVMwareESXiHost> dbVMwareESXiHosts = dbVMwareESXiHostMap.get(vCenterId);
            if (dbVMwareESXiHosts == null) {
                dbVMwareESXiHosts = new ArrayList<DbVMwareESXiHost>();
                dbVMwareESXiHostMap.put(vCenterId, dbVMwareESXiHosts);
            }
            this.composeESXiHostRelation(transferHost, vAppMap, vmMap);
            dbVMwareESXiHosts.add(transferHost);
        });

        return dbVMwareESXiHostMap;
    }

    /**
     * Groups hosts by cluster id and skips hosts whose cluster id is 0, so only clustered hosts
     * appear. For example, hosts with cluster ids 0, 5 and 5 yield one entry, 5, holding two
     * hosts.
     */
    public Map<Long, List<DbVMwareESXiHost>> getHostListWithClusterId() {
        Map<Long, List<DbVMwareESXiHost>> dbVMwareESXiHostListWithClusterId = new HashMap<Long, List<DbVMwareESXiHost>>();

        Map<Long, List<DbVMwareVApp>> vAppMap = dbVMwareVAppService.getAllVAppListWithHostId();
        Map<Long, List<DbVMwareVirtualMachine>> vmMap = dbVMwareVirtualMachineService.getAllVMListWithHostId();

        List<DbVMwareESXiHost> dbVMwareESXiHostList = this.getAllHostList();
        dbVMwareESXiHostList.forEach(transferHost -> {
            Long clusterId = transferHost.getClusterId();
            if (clusterId != 0) {
                List<DbVMwareESXiHost> dbVMwareESXiHosts = dbVMwareESXiHostListWithClusterId.get(clusterId);
                if (dbVMwareESXiHosts == null) {
                    dbVMwareESXiHosts = new ArrayList<DbVMwareESXiHost>();
                    dbVMwareESXiHostListWithClusterId.put(clusterId, dbVMwareESXiHosts);
                }
                this.composeESXiHostRelation(transferHost, vAppMap, vmMap);
                dbVMwareESXiHosts.add(transferHost);
            }
        });

        return dbVMwareESXiHostListWithClusterId;
    }

    /**
     * Same grouping as the cluster map but on the group id. A group id of 0 leaves the host out of
     * every list.
     */
    public Map<Long, List<DbVMwareESXiHost>> getHostMapWithGroupId() {
        Map<Long, List<DbVMwareESXiHost>> dbVMwareESXiHostMap = new HashMap<Long, List<DbVMwareESXiHost>>();

        Map<Long, List<DbVMwareVApp>> vAppMap = dbVMwareVAppService.getAllVAppListWithHostId();
        Map<Long, List<DbVMwareVirtualMachine>> vmMap = dbVMwareVirtualMachineService.getAllVMListWithHostId();

        List<DbVMwareESXiHost> dbVMwareESXiHostList = this.getAllHostList();
        dbVMwareESXiHostList.forEach(transferHost -> {
            Long groupId = transferHost.getBelongGroupId();
            if (groupId != 0) {
                List<DbVMwareESXiHost> dbVMwareESXiHosts = dbVMwareESXiHostMap.get(groupId);
                if (dbVMwareESXiHosts == null) {
                    dbVMwareESXiHosts = new ArrayList<DbVMwareESXiHost>();
                    dbVMwareESXiHostMap.put(groupId, dbVMwareESXiHosts);
                }
                this.composeESXiHostRelation(transferHost, vAppMap, vmMap);
                dbVMwareESXiHosts.add(transferHost);
            }
        });

        return dbVMwareESXiHostMap;
    }

    /**
     * Returns the first host the DAO finds for the address, composed, or null when none matches.
     * The child maps are loaded only after a match.
     */
    public DbVMwareESXiHost getESXiHostByAddress(String address) {
        DbVMwareESXiHost dbVMwareESXiHost = null;

        List<DbVMwareESXiHost> dbVMwareESXiHostList = this.dbVMwareESXiHostDao.findByAddress(address);
        if (dbVMwareESXiHostList != null && !dbVMwareESXiHostList.isEmpty()) {
            dbVMwareESXiHost = dbVMwareESXiHostList.get(0);

            Map<Long, List<DbVMwareVApp>> vAppMap = dbVMwareVAppService.getAllVAppListWithHostId();
            Map<Long, List<DbVMwareVirtualMachine>> vmMap = dbVMwareVirtualMachineService.getAllVMListWithHostId();
            this.composeESXiHostRelation(dbVMwareESXiHost, vAppMap, vmMap);
        }

        return dbVMwareESXiHost;
    }

    /**
     * Returns the stored host without its shutdown setting, vApps or VMs attached. A null id, or
     * an id with no record, gives null. Use it when only the host's own fields are needed, since
     * it skips loading the child maps.
     */
    public DbVMwareESXiHost getESXiHostByIdWithoutComposeRelation(Long id) {
        DbVMwareESXiHost dbVMwareESXiHost = null;

        if (id == null) {
            return dbVMwareESXiHost;
        }

        Optional<DbVMwareESXiHost> result = this.dbVMwareESXiHostDao.findById(id);
        if (result.isPresent()) {
            dbVMwareESXiHost = result.get();
        }

        return dbVMwareESXiHost;
    }

    /**
     * Works like the method above but composes the found host, loading both child maps only when
     * the id exists.
     */
    public DbVMwareESXiHost getESXiHostById(Long id) {
        DbVMwareESXiHost dbVMwareESXiHost = null;

        if (id == null) {
            return dbVMwareESXiHost;
        }

        Optional<DbVMwareESXiHost> result = this.dbVMwareESXiHostDao.findById(id);
        if (result.isPresent()) {
            dbVMwareESXiHost = result.get();

            Map<Long, List<DbVMwareVApp>> vAppMap = dbVMwareVAppService.getAllVAppListWithHostId();
            Map<Long, List<DbVMwareVirtualMachine>> vmMap = dbVMwareVirtualMachineService.getAllVMListWithHostId();
            this.composeESXiHostRelation(dbVMwareESXiHost, vAppMap, vmMap);
        }

        return dbVMwareESXiHost;
    }

    /**
     * Finds the host wired to the given power source and outlet. When several match, only the
     * first is returned, composed; when none match, the result is null.
     */
    public DbVMwareESXiHost getESXiHostByPowerSource(Long powerSourceId, Integer powerSourceOutletId) {
        DbVMwareESXiHost dbVMwareESXiHost = null;

        List<DbVMwareESXiHost> hosts = this.dbVMwareESXiHostDao.findByPowerSourceIdAndPowerSourceOutletId(powerSourceId,
                powerSourceOutletId);

        if(hosts != null && hosts.size() > 0) {
            dbVMwareESXiHost = hosts.get(0);

			Map<Long, List<DbVMwareVApp>> vAppMap = dbVMwareVAppService.getAllVAppListWithHostId();
			Map<Long, List<DbVMwareVirtualMachine>> vmMap = dbVMwareVirtualMachineService.getAllVMListWithHostId();
			this.composeESXiHostRelation(dbVMwareESXiHost, vAppMap, vmMap);
        }

        return dbVMwareESXiHost;
    }

    /**
     * Attaches a shutdown setting, the host's vApps and its standalone VMs to the host and points
     * each child back at it. When no ESXi-host shutdown setting is stored for the host id, it
     * falls back to initShutdownSetting for that type and id.
     */
    private void composeESXiHostRelation(DbVMwareESXiHost dbVMwareESXiHost,
            Map<Long, List<DbVMwareVApp>> vAppMap,
            Map<Long, List<DbVMwareVirtualMachine>> vmMap) {

        DbVMwareShutdownSetting shutdownSetting = this.dbVMwareShutdownSettingService.getShutdownSetting(
                VMwareDeviceType.ESXI_HOST, dbVMwareESXiHost.getId());
        if (shutdownSetting == null) {
            shutdownSetting = this.dbVMwareShutdownSettingService.initShutdownSetting(
                    VMwareDeviceType.ESXI_HOST, dbVMwareESXiHost.getId());
        }
        dbVMwareESXiHost.setVmShutdownSetting(shutdownSetting);

        // The vApp list is null when the map has no entry for this host id, and the host then
        // holds null rather than an empty list. VMs inside each vApp also get their host set here.
        List<DbVMwareVApp> vApps = vAppMap.get(dbVMwareESXiHost.getId());
        dbVMwareESXiHost.setVmVapps(vApps);
        if (vApps != null) {
            vApps.forEach(vApp -> {
                vApp.setEsxiHost(dbVMwareESXiHost);
                if (vApp.getVirtualMachines() != null) {
                    vApp.getVirtualMachines().forEach(vm -> {
                        vm.setEsxiHost(dbVMwareESXiHost);
                    });
                }
            });
        }

        // Standalone VMs come from the separate per-host map and get their back-link to the host
        // the same way.
        List<DbVMwareVirtualMachine> vms = vmMap.get(dbVMwareESXiHost.getId());
        dbVMwareESXiHost.setVmVirtualMachines(vms);
        if (vms != null) {
            vms.forEach(vm -> {
                vm.setEsxiHost(dbVMwareESXiHost);
            });
        }

    }

    public DbVMwareESXiHost save(DbVMwareESXiHost dbVMwareESXiHost) {
        return this.dbVMwareESXiHostDao.save(dbVMwareESXiHost);
    }

    /**
     * Deletes the host's vApps and VMs through their own services first, then removes the host
     * itself. Only children attached to the passed object are deleted, so an uncomposed host
     * leaves its children in place. The host is re-read by id and deleted only if it still exists;
     * a null id skips that step.
     */
    public void delete(DbVMwareESXiHost dbVMwareESXiHost) {
        if (dbVMwareESXiHost.getVmVapps() != null) {
            dbVMwareESXiHost.getVmVapps().forEach(vApp -> {
                this.dbVMwareVAppService.delete(vApp);
            });
        }

        if (dbVMwareESXiHost.getVmVirtualMachines() != null) {
            dbVMwareESXiHost.getVmVirtualMachines().forEach(vm -> {
                this.dbVMwareVirtualMachineService.delete(vm);
            });
        }

        if (dbVMwareESXiHost.getId() != null) {
            Optional<DbVMwareESXiHost> result = this.dbVMwareESXiHostDao.findById(dbVMwareESXiHost.getId());
            if (result.isPresent()) {
                this.dbVMwareESXiHostDao.delete(result.get());
            }
        }
    }

    /**
     * Deletes each host in composed form, so every host's vApps and VMs are removed along with it.
     */
    public void deleteAll() {
        List<DbVMwareESXiHost> dbVMwareESXiHostList = this.getAllHostList();
        dbVMwareESXiHostList.forEach(dbVMwareESXiHost -> {
            this.delete(dbVMwareESXiHost);
        });
    }

    /**
     * Saves one host at a time through save; the saved entities that save returns are not
     * collected.
     */
    public void saveAll(List<DbVMwareESXiHost> dbVMwareESXiHostList) {
        dbVMwareESXiHostList.forEach(dbVMwareESXiHost -> {
            this.save(dbVMwareESXiHost);
        });
    }

    /**
     * Sets the id sequence to one past the highest id across the vCenter and ESXi host tables
     * together, in one transaction. For example, a maximum id of 41 gives 42. Empty tables give a
     * null result, which is not a Number, so the value stays 1.
     */
    @Transactional
    public void resetIdIndex2Max() {
        BigInteger nextValue = BigInteger.ONE;

        String nativeSql = "SELECT MAX(id) FROM ((SELECT id FROM DB_VMWARE_VCENTER) UNION (SELECT id FROM DB_VMWARE_ESXI_HOST))";
        Object result = this.dbVMwareESXiHostDao.executeNativeSqlWithSingleResult(nativeSql, null);

        // Any numeric type the query returns is accepted by the pattern match and read as a long.
        if (result instanceof Number maxId) {
            nextValue = BigInteger.valueOf(maxId.longValue());

            // Next id follows the highest id shared by vCenters and ESXi hosts
            int compareValue = nextValue.compareTo(BigInteger.ZERO);
            // A negative maximum resets to 1, and a maximum of zero gives 0 + 1 = 1.
            if (compareValue == -1) {

                nextValue = BigInteger.ONE;
            } else {
                nextValue = nextValue.add(BigInteger.ONE);
            }
        }

        nativeSql = "default";
        this.dbVMwareESXiHostDao.resetHibernateSequencesNativeSql(nativeSql, nextValue);
    }

}
