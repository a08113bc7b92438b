/*
 * Repository for DbVMwareVirtualMachine rows, with lookups by the vCenter, ESXi host or vApp id a
 * machine is linked to; each lookup returns an empty list when nothing matches.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbVMwareVirtualMachine;
import com.alroza.ppbe.database.dao.base.BaseRepository;

import java.util.List;

public interface DbVMwareVirtualMachineDao extends BaseRepository<DbVMwareVirtualMachine, Long> {
    List<DbVMwareVirtualMachine> findByvCenterId(Long vCenterId);

    List<DbVMwareVirtualMachine> findByEsxiHostId(Long esxiHostId);

    List<DbVMwareVirtualMachine> findByVappId(Long vappId);
}
