/*
 * Mutable bean pairing an int manual backup result with the lastest manual backup string; fields
 * default to 0 and null, and setters store values without checks.
 */
package com.alroza.ppbe.center.web.model.systemBackup;

public class SystemBackupResult
{
    ////////////////////////////////////////////////////////////////////////////////
    // Variables
    ////////////////////////////////////////////////////////////////////////////////
    private int manualBackupResult;
    /**
     * Same name and type as the field in SystemBackup, so the string can be copied between the two
     * beans directly.
     */
    private String lastestManualBackup;

    ////////////////////////////////////////////////////////////////////////////////
    // Get and Set methods
    ////////////////////////////////////////////////////////////////////////////////
    public int getManualBackupResult()
    {
        return manualBackupResult;
    }

    public void setManualBackupResult(int value)
    {
        manualBackupResult = value;
    }

    public String getLastestManualBackup()
    {
        return lastestManualBackup;
    }

    public void setLastestManualBackup(String value)
    {
        lastestManualBackup = value;
    }
}
