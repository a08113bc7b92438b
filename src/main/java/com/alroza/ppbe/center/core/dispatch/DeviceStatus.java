/*
 * Holds one status snapshot for a DbDevice: a millisecond timestamp, an optional bank id, and
 * lists of error and warning code strings. When a constructor is given no time, it stamps
 * System.currentTimeMillis(). bankId stays null unless it is passed in or set. Only the list
 * constructor fills errorCodes. Lists are stored and returned as the same references, so callers
 * share them with this object.
 */
package com.alroza.ppbe.center.core.dispatch;

import com.alroza.ppbe.center.database.model.filedb.DbDevice;

import java.util.ArrayList;

public class DeviceStatus
{
    private DbDevice device = null;
    /**
     * Epoch milliseconds when a constructor takes no time argument; otherwise the value the caller
     * passes.
     */
    private long time = 0L;
    private Integer bankId = null;
    /**
     * Null unless given to the list constructor or to setErrorCodes, so getErrorCodes can return
     * null; warningCodes instead starts as an empty list in the other constructors.
     */
    private ArrayList<String> errorCodes = null;
    private ArrayList<String> warningCodes = null;

    public DeviceStatus(DbDevice device)
    {
        this.device = device;
        time = System.currentTimeMillis();
        warningCodes = new ArrayList<String>();
    }

    public DeviceStatus(DbDevice device, Integer bankId)
    {
        this.device = device;
        this.bankId = bankId;
        time = System.currentTimeMillis();
        warningCodes = new ArrayList<String>();
    }

    public DeviceStatus(DbDevice device, Integer bankId, long time)
    {
        this.device = device;
        this.bankId = bankId;
        this.time = time;
        warningCodes = new ArrayList<String>();
    }

    public DeviceStatus(DbDevice device, long time)
    {
        this.device = device;
        this.time = time;
        warningCodes = new ArrayList<String>();
    }

    /**
     * Either list may arrive null; unlike the other constructors, no empty warning list is created
     * here.
     */
    public DeviceStatus(DbDevice device, ArrayList<String> errorCodes, ArrayList<String> warningCodes)
    {
        this.device = device;
        this.time = System.currentTimeMillis();
        this.errorCodes = errorCodes;
        this.warningCodes = warningCodes;
    }

    /**
     * @return the device
     */
    public DbDevice getDevice()
    {
        return device;
    }

    /**
     * @param device the device to set
     */
    public void setDevice(DbDevice device)
    {
        this.device = device;
    }

    /**
     * @return the time
     */
    public long getTime()
    {
        return time;
    }

    /**
     * @param time the time to set
     */
    public void setTime(long time)
    {
        this.time = time;
    }

    public void setBankId(Integer bankId)
    {
        this.bankId = bankId;
    }

    public Integer getBankId()
    {
        return bankId;
    }

    /**
     * @return the errorCodes
     */
    public ArrayList<String> getErrorCodes()
    {
        return errorCodes;
    }

    /**
     * @param errorCodes the errorCodes to set
     */
    public void setErrorCodes(ArrayList<String> errorCodes)
    {
        this.errorCodes = errorCodes;
    }

    /**
     * @return the warningCodes
     */
    public ArrayList<String> getWarningCodes()
    {
        return warningCodes;
    }

    /**
     * @param warningCodes the warningCodes to set
     */
    public void setWarningCodes(ArrayList<String> warningCodes)
    {
        this.warningCodes = warningCodes;
    }
}
