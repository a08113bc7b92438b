/*
 * Stores and queries per-outlet daily consumption rows, selecting them by device id, outlet id and
 * a CREATEDATE range through a native SQL query. Single-day and single-record lookups both go
 * through filterByDayInterval. That method widens the given dates to whole calendar days in the
 * JVM's default time zone before binding them as query parameters.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbEnergyOutletConsumption24HoursDao;
import com.alroza.ppbe.center.database.model.filedb.DbEnergyOutletConsumption24Hours;
import com.alroza.utility.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbEnergyOutletConsumption24HoursService {

    @Autowired
    private DbEnergyOutletConsumption24HoursDao dbEnergyOutletConsumption24HoursDao;


    /**
     * A null argument never reaches the DAO. Null is returned instead, and likewise null or empty
     * lists are skipped in saveAll.
     */
    public DbEnergyOutletConsumption24Hours save(DbEnergyOutletConsumption24Hours dbEnergyOutletConsumption24Hours) {
        if (dbEnergyOutletConsumption24Hours != null) {
            return this.dbEnergyOutletConsumption24HoursDao.save(dbEnergyOutletConsumption24Hours);
        }
        return null;
    }

    public void saveAll(List<DbEnergyOutletConsumption24Hours> dbEnergyOuletConsumption24HoursList) {
        if (dbEnergyOuletConsumption24HoursList != null && !dbEnergyOuletConsumption24HoursList.isEmpty()) {
            this.dbEnergyOutletConsumption24HoursDao.saveAll(dbEnergyOuletConsumption24HoursList);
        }
    }

    /**
     * Returns the earliest row of that day, because the query sorts by CREATEDATE ascending, or
     * null when the day has none.
     */
    public DbEnergyOutletConsumption24Hours getEnergyOutletConsumption24Hours(int deviceId, int outletId, Date date) {
        List<DbEnergyOutletConsumption24Hours> list = filterByDay(deviceId, outletId, date);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    public List<DbEnergyOutletConsumption24Hours> filterByDay(int deviceId, int outletId, Date date) {
        // Passing the same date as both ends yields one whole day, from 00:00:00 to 23:59:59.
        return filterByDayInterval(deviceId, outletId, date, date);
    }

    public List<DbEnergyOutletConsumption24Hours> filterByDayInterval(int deviceId, int outletId, Date startDate, Date endDate) {
        Map<String, Object> mapParam = new HashMap<>();
        mapParam.put("DEVICEID", deviceId);
        mapParam.put("OUTLETID", outletId);

        Calendar calendarS = Calendar.getInstance();
        calendarS.setTime(startDate);
        Calendar calendarE = Calendar.getInstance();
        calendarE.setTime(endDate);

        // Formatting to yyyy-MM-dd drops the time of day, and reparsing with a fixed suffix sets a
        // new one. For example, a start at 14:30 becomes 00:00:00 of that day, and an end at 08:15
        // becomes 23:59:59 of its day.
        SimpleDateFormat simpleDateFormatPart = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormatFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dateS = simpleDateFormatFull.parse(simpleDateFormatPart.format(new Date(calendarS.getTimeInMillis())) + " 00:00:00");
            Date dateE = simpleDateFormatFull.parse(simpleDateFormatPart.format(new Date(calendarE.getTimeInMillis())) + " 23:59:59");
            mapParam.put("STARTDATE", dateS);
            mapParam.put("ENDDATE", dateE);
        } catch (ParseException ex) {
            Logger.println(ex);
        }

        return dbEnergyOutletConsumption24HoursDao.findListByNativeSql("SELECT * FROM DB_ENERGY_OUTLET_CONSUMPTION_24_HOURS WHERE (DEVICEID = :DEVICEID) AND (OUTLETID = :OUTLETID) AND (CREATEDATE BETWEEN :STARTDATE AND :ENDDATE) ORDER BY CREATEDATE ASC", DbEnergyOutletConsumption24Hours.class, mapParam);
    }

    public void initDefaultData() {

    }
}
