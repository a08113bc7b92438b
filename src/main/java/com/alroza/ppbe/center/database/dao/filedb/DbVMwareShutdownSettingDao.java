/*
 * JpaRepository for DbVMwareShutdownSetting rows, looked up by the VMware object they belong to.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.field.VMwareDeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownSetting;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DbVMwareShutdownSettingDao extends JpaRepository<DbVMwareShutdownSetting, Long> {
    /**
     * Because the result is a list, several setting rows for one object come back without error;
     * the list is empty when there are none.
     */
    List<DbVMwareShutdownSetting> findByVmwareDeviceTypeAndVmwareDeviceId(VMwareDeviceType vmwareDeviceType,
                                                                          Long vmwareDeviceId);
}
