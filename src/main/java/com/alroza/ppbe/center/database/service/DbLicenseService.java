/*
 * Keeps the license as a single stored row. hasValidLicense reads that row and treats a missing
 * row as invalid. initDefaultData copies the result into the static LicenseState flag, so the flag
 * stays current only while it is called again after license changes.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbLicenseDao;
import com.alroza.ppbe.center.database.model.filedb.DbLicense;
import com.alroza.ppbe.core.LicenseState;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbLicenseService
{
    @Autowired
    private DbLicenseDao dbLicenseDao;

    public DbLicense getDbLicense()
    {// 只有一筆資料，可以不用傳ID
        List<DbLicense> list = this.dbLicenseDao.findAll();
        // If several rows exist, only the first one returned by findAll is used.
        if (list.size() > 0)
        {
            return list.get(0);
        }
        return null;
    }

    public void save(DbLicense dbLicense)
    {
        this.dbLicenseDao.save(dbLicense);
    }

    public void delete(DbLicense dbLicense)
    {
        // A null license, or one without an id, is ignored and nothing is deleted.
        if (dbLicense == null || dbLicense.getId() == null)
        {
            return;
        }
        this.dbLicenseDao.deleteById(dbLicense.getId());
    }

    public void initDefaultData()
    {
        LicenseState.setLicenseValid(hasValidLicense());
    }

    public boolean hasValidLicense()
    {
        boolean hasValidLicense = false;
        DbLicense dbLicense = this.getDbLicense();
        if (dbLicense != null)
        {
            // When a row exists, its validation flag alone decides the result.
            hasValidLicense = dbLicense.getValidation();
        }
        return hasValidLicense;
    }
}
