/*
 * JpaRepository for DbVMwareCommand rows, queried by the VMware object they belong to (device type
 * plus id), with an optional narrowing to one action id.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.field.VMwareDeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareCommand;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DbVMwareCommandDao extends JpaRepository<DbVMwareCommand, Long> {
    /**
     * Returns all commands of one VMware object across every action id; the list is empty when
     * there are none.
     */
    List<DbVMwareCommand> findByVmwareDeviceTypeAndVmwareDeviceId(VMwareDeviceType vmwareDeviceType,
                                                                  Long vmwareDeviceId);

    /**
     * Uses the same match, narrowed to one action id; a null actionId becomes an IS NULL test, not
     * a wildcard.
     */
    List<DbVMwareCommand> findByActionIdAndVmwareDeviceTypeAndVmwareDeviceId(Integer actionId,
                                                                             VMwareDeviceType vmwareDeviceType,
                                                                             Long vmwareDeviceId);
}
