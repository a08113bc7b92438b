/*
 * JpaRepository for DbVMwareShutdown rows tied to a VMware object by device type and id, with one
 * query narrowed further to an action id.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.field.VMwareDeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdown;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DbVMwareShutdownDao extends JpaRepository<DbVMwareShutdown, Long> {
    /**
     * All three columns must match; a null actionId becomes an IS NULL test rather than matching
     * any action.
     */
    List<DbVMwareShutdown> findByActionIdAndVmwareDeviceTypeAndVmwareDeviceId(Integer actionId,
                                                                              VMwareDeviceType vmwareDeviceType,
                                                                              Long vmwareDeviceId);

    /**
     * Returns the object's rows for every action id.
     */
    List<DbVMwareShutdown> findByVmwareDeviceTypeAndVmwareDeviceId(VMwareDeviceType vmwareDeviceType,
                                                                     Long vmwareDeviceId);
}
