/*
 * Resolves an address to a stored VMware server, checking vCenters before ESXi hosts, so a vCenter
 * wins when both share an address.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareServer;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVCenter;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbVMwareServerService {

    @Autowired
    private DbVMwareVCenterService dbVMwareVCenterService;

    @Autowired
    private DbVMwareESXiHostService dbVMwareESXiHostService;

    /**
     * Returns the first vCenter whose address equals the given one. The host list is loaded only
     * when no vCenter matches, and a matching host comes back composed, as getAllHostList returns
     * it. Null means neither a vCenter nor a host matched.
     */
    public DbVMwareServer getVMwareServerByAddress(String address) {
        DbVMwareServer vmwareServer = null;
        List<DbVMwareVCenter> vCenterConfigurations = this.dbVMwareVCenterService.getVCenterList();
        for (DbVMwareVCenter vCenterConfiguration : vCenterConfigurations) {
            if (vCenterConfiguration.getAddress().equals(address)) {
                vmwareServer = vCenterConfiguration;
                break;
            }
        }

        if (vmwareServer == null) {
            List<DbVMwareESXiHost> esxiHostConfigurations = this.dbVMwareESXiHostService.getAllHostList();

            for (DbVMwareESXiHost esxiHostConfiguration : esxiHostConfigurations) {
                if (esxiHostConfiguration.getAddress().equals(address)) {
                    vmwareServer = esxiHostConfiguration;
                    break;
                }
            }
        }

        return vmwareServer;
    }

}
