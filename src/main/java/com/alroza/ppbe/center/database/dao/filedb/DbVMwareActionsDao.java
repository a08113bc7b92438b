/*
 * JpaRepository for DbVMwareAction rows, adding a lookup of the actions attached to one VMware
 * object, identified by its device type together with its id.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.field.VMwareDeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareAction;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DbVMwareActionsDao extends JpaRepository<DbVMwareAction, Long> {
    /**
     * Type and id must match together, so a row with the same id under another VMwareDeviceType is
     * not returned; the list is empty when nothing matches.
     */
    List<DbVMwareAction> findByVmwareDeviceTypeAndVmwareDeviceId(VMwareDeviceType vmwareDeviceType,
                                                                 Long vmwareDeviceId);
}
