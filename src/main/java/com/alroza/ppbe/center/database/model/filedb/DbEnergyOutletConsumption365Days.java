/*
 * Persists a year of daily energy readings for one outlet of a device as a single string column,
 * and converts between that string and a 366-entry list of hexadecimal strings. Callers read a
 * working list with getDaysLoadWhList, change days with setDaysLoadWhList or addDaysLoadWhList,
 * and store it back through setDaysLoadWh(List). The day methods change only the list passed in,
 * so without that final store their changes are not kept. Days are numbered from 1, and each day
 * method does nothing, or returns zero, unless the list has exactly 366 entries and the day is
 * between 1 and 366. Every slot write is clamped to MAX_LOADWH.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.core.util.CollectionUtil;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.json.JsonSanitizer;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@XmlRootElement
@Entity
@Table(name = "DB_ENERGY_OUTLET_CONSUMPTION_365_DAYS")
public class DbEnergyOutletConsumption365Days {
	@Transient
	public static final int LEAP_YEAR_DAYS = 366;
	
	@Transient
	public static final long MAX_LOADWH = 4294967295L;
	
	// =======================================================
    //  Fields
    // =======================================================
	@Id
   	@GeneratedValue(strategy = GenerationType.IDENTITY)
   	private Long id;
	
	private Date createDate;
	
	// 366 hex values and their commas
	@Column(length = 4096)
	private String daysLoadWh; // JSON String (hex value, 1~366)
	
	private int deviceId;
	
	private int outletId;
	
	// =======================================================
    //  Getter/Setter
    // =======================================================
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getDaysLoadWh() {
		return daysLoadWh;
	}

	public void setDaysLoadWh(String daysLoadWh) {
		this.daysLoadWh = daysLoadWh;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getOutletId() {
		return outletId;
	}

	public void setOutletId(int outletId) {
		this.outletId = outletId;
	}

	// =======================================================
    //  Methods
    // =======================================================
	@Transient
	public void setDaysLoadWh(List<String> daysLoadWhList) {
		// A null list or one of any other size is ignored, leaving the stored string unchanged.
		if (null != daysLoadWhList && daysLoadWhList.size() == LEAP_YEAR_DAYS) {
			this.daysLoadWh = CollectionUtil.join(daysLoadWhList);
		}
	}
	
	@Transient
	public void setDaysLoadWhList(List<String> daysLoadWhList, int day, long loadwh) {
		// day is 1-based: day 1 writes index 0 and day 366 writes index 365, while day 0 or 367 is
		// ignored.
		if (null != daysLoadWhList && daysLoadWhList.size() == LEAP_YEAR_DAYS && day >= 1 && day <= LEAP_YEAR_DAYS) {
			// Example: loadwh 300 becomes "12c"; any value above the cap becomes "ffffffff".
			if (loadwh > MAX_LOADWH) {
				daysLoadWhList.set(day - 1, Long.toHexString(MAX_LOADWH));
			} else {
				daysLoadWhList.set(day - 1, Long.toHexString(loadwh));
			}
		}
	}
	
	@Transient
	public void addDaysLoadWhList(List<String> daysLoadWhList, int day, long loadwh) {
		if (null != daysLoadWhList 
				&& daysLoadWhList.size() == LEAP_YEAR_DAYS 
				&& day >= 1 
				&& day <= LEAP_YEAR_DAYS) {
			// An unreadable slot counts as zero. Example: slot "a" (10) plus loadwh 6 gives 16,
			// stored as "10".
			long sum = getDayLoadWh(daysLoadWhList, day) + loadwh;
			if (sum > MAX_LOADWH) {
				daysLoadWhList.set(day - 1, Long.toHexString(MAX_LOADWH));
			} else {
				daysLoadWhList.set(day - 1, Long.toHexString(sum));
			}
		}
	}
	
	@Transient
	public long getDayLoadWh(List<String> daysLoadWhList, int day) {
		long loadwh = 0;
		
		if (null != daysLoadWhList 
				&& daysLoadWhList.size() == LEAP_YEAR_DAYS 
				&& day >= 1 
				&& day <= LEAP_YEAR_DAYS) {
			try {
   	    		// Shifts the 1-based day to a 0-based index; a malformed hex entry leaves loadwh
   	    		// at 0.
   	    		loadwh = Long.parseLong(daysLoadWhList.get(day - 1), 16);
   	    	} catch (NumberFormatException nfe) {
   	    		// Do nothing
   	    	}
		}
		
		return loadwh;
	}
	
	@Transient
	public List<String> getDaysLoadWhList() {
		List<String> daysLoadWhList = new ArrayList<>();
		
		if (null != this.daysLoadWh && !this.daysLoadWh.isEmpty()) {
			// A parse failure is swallowed and leaves the empty list, which the size check below
			// replaces with zeros.
			try {
	    		ObjectMapper mapper = new ObjectMapper();
	    	    mapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
	    	    daysLoadWhList = mapper.readValue(JsonSanitizer.sanitize(daysLoadWh), new TypeReference<List<String>>(){});
	        } catch (Exception e) {
	        	// do nothing
	        }
		}
		
		// Verify if daysLoadWhList is valid data
		if (LEAP_YEAR_DAYS != daysLoadWhList.size()) {
			// A list of the wrong length is discarded whole, so a stored 365-entry year comes back
			// as all zeros.
			daysLoadWhList.clear();
			
			// Counts 1 to 366 to match day numbering; it adds 366 "0" entries.
			for (int index = 1; index <= LEAP_YEAR_DAYS; index++) {
				daysLoadWhList.add(Long.toHexString(0));
			}
		}
		
		return daysLoadWhList;
	}
	
}
