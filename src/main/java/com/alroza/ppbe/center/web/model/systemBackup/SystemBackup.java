/*
 * Mutable bean holding backup settings: an enabled flag, a period, an automatic backup path with
 * an int upper limit, a manual backup path and the lastest manual backup string. Each getter
 * returns exactly what its setter last stored, and fields start at false, 0 or null until set.
 */
package com.alroza.ppbe.center.web.model.systemBackup;

public class SystemBackup
{
    ////////////////////////////////////////////////////////////////////////////////
    // Variables
    ////////////////////////////////////////////////////////////////////////////////
    private boolean enabled;
    /**
     * Neither period nor upperLimit is range-checked here, so zero or negative values are kept as
     * given.
     */
    private int period;
    private String autoBackupPath;
    private int upperLimit;
    private String manualBackupPath;
    private String lastestManualBackup;

    ////////////////////////////////////////////////////////////////////////////////
    // Get and Set methods
    ////////////////////////////////////////////////////////////////////////////////
    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean value)
    {
        enabled = value;
    }

    public int getPeriod()
    {
        return period;
    }

    public void setPeriod(int value)
    {
        period = value;
    }

    public String getAutoBackupPath()
    {
        return autoBackupPath;
    }

    public void setAutoBackupPath(String value)
    {
        autoBackupPath = value;
    }

    public int getUpperLimit()
    {
        return upperLimit;
    }

    public void setUpperLimit(int value)
    {
        upperLimit = value;
    }

    public String getManualBackupPath()
    {
        return manualBackupPath;
    }

    public void setManualBackupPath(String value)
    {
        manualBackupPath = value;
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
