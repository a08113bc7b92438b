/*
 * Stores the column layout of the management card grid: a column key, a PDF width, a hidden flag
 * and a position for each column. initDefaultData seeds ten default columns, but only into an
 * empty table. resetData wipes the table in bulk and reseeds it. saveAll saves items one at a time
 * through save.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbManagementCardGridSetupDao;
import com.alroza.ppbe.center.database.model.filedb.DbManagementCardGridSetup;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbManagementCardGridSetupService
{
    @Autowired
    private DbManagementCardGridSetupDao dbManagementCardGridSetupDao;

    public List<DbManagementCardGridSetup> getDbManagementCardGridSetups()
    {
        return this.dbManagementCardGridSetupDao.findAll();
    }

    public DbManagementCardGridSetup save(DbManagementCardGridSetup data)
    {
        return this.dbManagementCardGridSetupDao.save(data);
    }

    public void saveAll(List<DbManagementCardGridSetup> datas)
    {
        // Each item is saved in its own repository call, and a null list throws a
        // NullPointerException in the loop.
        for (DbManagementCardGridSetup data : datas)
        {
            this.save(data);
        }
    }

    public void resetData()
    {
        // The bulk delete leaves the table empty, so the initDefaultData call that follows passes
        // its emptiness check and reseeds the defaults.
        this.dbManagementCardGridSetupDao.deleteAllInBatch();
        this.initDefaultData();
    }

    public void initDefaultData()
    {
        List<DbManagementCardGridSetup> datas = this.dbManagementCardGridSetupDao.findAll();
        // Any existing row skips seeding, so a stored layout is never overwritten here.
        if (datas.size() == 0)
        {
            String[] columnNames = {
                "device_name__web_management_card",
                "location__web_management_card",
                "ip_address__web_management_card",
                "mac_address__web_management_card",
                "rmc_serial_number__web_management_card",
                "rmc_firmware__web_management_card",
                "connected_type__web_management_card",
                "model__web_management_card",
                "serial_number__web_management_card",
                "firmware__web_management_card",
            };
            // Widths pair with columnNames by position, so both arrays must keep the same length;
            // for example index 2, ip_address__web_management_card, gets width 8.
            int[] pdfColumnWidths = {
                6,
                6,
                8,
                5,
                6,
                6,
                5,
                6,
                6,
                6,
            };
            for (int index = 0; index < columnNames.length; index++) 
            {
                DbManagementCardGridSetup data = new DbManagementCardGridSetup();
                data.setColumnName(columnNames[index]);
                data.setPdfColumnWidth(pdfColumnWidths[index]);
                data.setHide(false);
                // The array position becomes the display order, from 0 for the device name to 9
                // for the firmware.
                data.setColumnIndex(index);
                this.dbManagementCardGridSetupDao.save(data);
            }
        }
    }
}
