/*
 * Reads, keys, saves and deletes shutdown command configuration records through their DAO.
 * getDbVMwareShutdownCommandConfigurationUUID builds a string key from a record's configuration
 * id, node type, node id, object type and object id. The map method uses that key to index the
 * records of one configuration. Lookups with a null configuration id return null instead of
 * querying.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbVMwareShutdownCommandConfigurationDao;
import com.alroza.ppbe.center.database.model.field.VmwareShutdownCommandNodeType;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownCommandConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbVMwareShutdownCommandConfigurationService {

    @Autowired
    private DbVMwareShutdownCommandConfigurationDao dbVMwareShutdownCommandConfigurationDao;

    public List<DbVMwareShutdownCommandConfiguration> getAll() {
        return this.dbVMwareShutdownCommandConfigurationDao.findAll();
    }

    public List<DbVMwareShutdownCommandConfiguration> getShutdownCommandConfigurationsByVmwareConfigurationId(
            Long vmwareConfigurationId) {
        if (vmwareConfigurationId == null) {
            return null;
        }
        return this.dbVMwareShutdownCommandConfigurationDao.findByVmwareConfigurationId(vmwareConfigurationId);
    }

	/**
	 * Joins the five parts with underscores, using the node type's ordinal. For example,
	 * configuration 7, ordinal 2, node 15, object type T and object id X give 7_2_15_T_X. Returns
	 * null unless both ids are positive, and a null object type or object id appears as the text
	 * null. Because the ordinal is used, reordering the enum constants changes the keys.
	 */
	public String getDbVMwareShutdownCommandConfigurationUUID(Long vmwareConfigurationId, 
            VmwareShutdownCommandNodeType vmwareShutdownCommandNodeType, Long nodeId, 
            String objectType, String objectId) {

        String uuid = null;

        if (vmwareConfigurationId == null || vmwareConfigurationId <= 0
            || nodeId == null || nodeId <= 0) {
            return uuid;
        }

        uuid = vmwareConfigurationId + "_" + vmwareShutdownCommandNodeType.ordinal() + "_" + nodeId + "_" + objectType + "_" + objectId;
        return uuid;
    } 

    /**
     * Leaves out records whose key comes back null because of non-positive ids, and a later record
     * with the same key replaces an earlier one. A null id or no records gives an empty map rather
     * than null.
     */
    public Map<String, DbVMwareShutdownCommandConfiguration> getShutdownCommandConfigurationsMapByVmwareConfigurationId(
            Long vmwareConfigurationId) {
        Map<String, DbVMwareShutdownCommandConfiguration> shutdownCommandMap = new HashMap<String, DbVMwareShutdownCommandConfiguration>();

        List<DbVMwareShutdownCommandConfiguration> dbVMwareShutdownCommandConfigurations = this
                .getShutdownCommandConfigurationsByVmwareConfigurationId(vmwareConfigurationId);
        if (dbVMwareShutdownCommandConfigurations != null && !dbVMwareShutdownCommandConfigurations.isEmpty()) {
            dbVMwareShutdownCommandConfigurations.forEach(config -> {
                String shutdownCommanUUID = this.getDbVMwareShutdownCommandConfigurationUUID(
                    config.getVmwareConfigurationId(), 
                    config.getNodeType(),
                    config.getNodeId(), 
                    config.getObjectType(),
                    config.getObjectId()
                );
                if (shutdownCommanUUID != null) {
                    shutdownCommandMap.put(shutdownCommanUUID, config);
                }
            });
        }

        return shutdownCommandMap;
    }

    /**
     * Filters by configuration id and shutdown flag; a null configuration id gives null without
     * querying.
     */
    public List<DbVMwareShutdownCommandConfiguration> getShutdownCommandConfigurationsyVmwareConfigurationIdAndShutdownActived(
            Long vmwareConfigurationId, boolean shutdownActived) {

        if (vmwareConfigurationId == null) {
            return null;
        }

        return this.dbVMwareShutdownCommandConfigurationDao.findByVmwareConfigurationIdAndShutdownActived(
                vmwareConfigurationId, shutdownActived);
    }

    /**
     * Filters by configuration id and command flag, with the same null handling as the
     * shutdown-flag lookup.
     */
    public List<DbVMwareShutdownCommandConfiguration> getShutdownCommandConfigurationsyVmwareConfigurationIdAndCommandActived(
            Long vmwareConfigurationId, boolean commandActived){

        if (vmwareConfigurationId == null) {
            return null;
        }

        return this.dbVMwareShutdownCommandConfigurationDao.findByVmwareConfigurationIdAndCommandActived(
                vmwareConfigurationId, commandActived);
    }

    public DbVMwareShutdownCommandConfiguration save(DbVMwareShutdownCommandConfiguration dbVMwareShutdownCommandConfiguration) {
        if (dbVMwareShutdownCommandConfiguration == null) {
            return null;
        }
        return this.dbVMwareShutdownCommandConfigurationDao.save(dbVMwareShutdownCommandConfiguration);
    }

    /**
     * Unlike the saveAll methods of the other services, an empty list also returns null here,
     * without calling the DAO.
     */
    public List<DbVMwareShutdownCommandConfiguration> saveAll(List<DbVMwareShutdownCommandConfiguration> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        return this.dbVMwareShutdownCommandConfigurationDao.saveAll(list);
    }

    /**
     * Deletes the configuration's records in one batch and skips the DAO call when there are none.
     */
    public void deleteByVmwareConfigurationId(Long vmwareConfigurationId) {
        if (vmwareConfigurationId != null) {
            List<DbVMwareShutdownCommandConfiguration> commandConfigurationList = this
                    .getShutdownCommandConfigurationsByVmwareConfigurationId(vmwareConfigurationId);
            if (commandConfigurationList != null && !commandConfigurationList.isEmpty()) {
                this.dbVMwareShutdownCommandConfigurationDao.deleteAll(commandConfigurationList);
            }
        }
    }

    /**
     * Removes all shutdown command records for every configuration.
     */
    public void deleteAll() {
        this.dbVMwareShutdownCommandConfigurationDao.deleteAll();
    }

}
