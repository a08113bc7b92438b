/*
 * Stores and queries per-outlet yearly consumption rows, selected by device id, outlet id and a
 * CREATEDATE range through a native SQL query. filterByYear turns one date into the span from
 * January 1 to December 31 of its year. filterByDayInterval then widens that span to whole days in
 * the JVM's default time zone before binding it. getEnergyOutletConsumption365Days takes the first
 * row of that result.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbEnergyOutletConsumption365DaysDao;
import com.alroza.ppbe.center.database.model.filedb.DbEnergyOutletConsumption365Days;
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
public class DbEnergyOutletConsumption365DaysService {

    @Autowired
    private DbEnergyOutletConsumption365DaysDao dbEnergyOutletConsumption365DaysDao;


    /**
     * For a null argument the DAO is not called and null is returned; saveAll likewise skips null
     * or empty lists.
     */
    public DbEnergyOutletConsumption365Days save(DbEnergyOutletConsumption365Days dbEnergyOutletConsumption365Days) {
        if (dbEnergyOutletConsumption365Days != null) {
            return this.dbEnergyOutletConsumption365DaysDao.save(dbEnergyOutletConsumption365Days);
        }
        return null;
    }

    public void saveAll(List<DbEnergyOutletConsumption365Days> dbEnergyOutletConsumption365DaysList) {
        if (dbEnergyOutletConsumption365DaysList != null && !dbEnergyOutletConsumption365DaysList.isEmpty()) {
            this.dbEnergyOutletConsumption365DaysDao.saveAll(dbEnergyOutletConsumption365DaysList);
        }
    }

    public DbEnergyOutletConsumption365Days getEnergyOutletConsumption365Days(int deviceId, int outletId, Date date) {
        List<DbEnergyOutletConsumption365Days> list = filterByYear(deviceId, outletId, date);
        if (list == null || list.isEmpty()) {
            return null;
        }
        // Ascending CREATEDATE order makes this the earliest row recorded in the date's year.
        return list.get(0);
    }

    public List<DbEnergyOutletConsumption365Days> filterByYear(int deviceId, int outletId, Date date) {
        Calendar calendarS = Calendar.getInstance();
        calendarS.setTime(date);
        // Month is set before day. January and December both have 31 days, so keeping the original
        // day of month in between cannot roll into another month. Time of day is left as is here
        // because filterByDayInterval discards it.
        calendarS.set(Calendar.MONTH, Calendar.JANUARY);
        calendarS.set(Calendar.DATE, 1);

        Calendar calendarE = Calendar.getInstance();
        calendarE.setTime(date);
        calendarE.set(Calendar.MONTH, Calendar.DECEMBER);
        calendarE.set(Calendar.DATE, 31);

        return filterByDayInterval(deviceId, outletId, new Date(calendarS.getTimeInMillis()), new Date(calendarE.getTimeInMillis()));
    }

    public List<DbEnergyOutletConsumption365Days> filterByDayInterval(int deviceId, int outletId, Date startDate, Date endDate) {
        Map<String, Object> mapParam = new HashMap<>();
        mapParam.put("DEVICEID", deviceId);
        mapParam.put("OUTLETID", outletId);

        Calendar calendarS = Calendar.getInstance();
        calendarS.setTime(startDate);
        Calendar calendarE = Calendar.getInstance();
        calendarE.setTime(endDate);

        SimpleDateFormat simpleDateFormatPart = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormatFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // For a year range, the start becomes January 1 at 00:00:00 and the end December 31 at
            // 23:59:59, so the inclusive BETWEEN filter spans the whole year.
            Date dateS = simpleDateFormatFull.parse(simpleDateFormatPart.format(new Date(calendarS.getTimeInMillis())) + " 00:00:00");
            Date dateE = simpleDateFormatFull.parse(simpleDateFormatPart.format(new Date(calendarE.getTimeInMillis())) + " 23:59:59");
            mapParam.put("STARTDATE", dateS);
            mapParam.put("ENDDATE", dateE);
        } catch (ParseException ex) {
            Logger.println(ex);
        }

        return dbEnergyOutletConsumption365DaysDao.findListByNativeSql("SELECT * FROM DB_ENERGY_OUTLET_CONSUMPTION_365_DAYS WHERE (DEVICEID = :DEVICEID) AND (OUTLETID = :OUTLETID) AND (CREATEDATE BETWEEN :STARTDATE AND :ENDDATE) ORDER BY CREATEDATE ASC", DbEnergyOutletConsumption365Days.class, mapParam);
    }

    public void initDefaultData() {

    }
}
