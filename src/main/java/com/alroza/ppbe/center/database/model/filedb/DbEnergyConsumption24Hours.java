/*
 * Persists one day of hourly energy readings for a node as a single string column, and converts
 * between that string and a 24-entry list of hexadecimal strings. Callers read a working list with
 * getHoursLoadWhList, change slots with setHoursLoadWhList or addHoursLoadWhList, and store it
 * back through setHoursLoadWh(List). The two slot methods change only the list passed in, never
 * the stored field, so that final store is needed to keep their changes. Every slot write clamps
 * the value to MAX_LOADWH. Every list method does nothing, or returns zero, unless the list has
 * exactly 24 entries and the hour index is in range.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.core.util.CollectionUtil;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.json.JsonSanitizer;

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
@Table(name = "DB_ENERGY_CONSUMPTION_24_HOURS")
public class DbEnergyConsumption24Hours {
	/**
	 * Static, so JPA maps no column for it; it fixes the list length every method demands and the
	 * valid hour indexes 0 to 23.
	 */
	@Transient
	public static final int ONE_DAY_HOURS = 24;
	
	@Transient
	public static final long MAX_LOADWH = 4294967295L;
	
	// =======================================================
    //  Fields
    // =======================================================
	@Id
   	@GeneratedValue(strategy = GenerationType.IDENTITY)
   	private Long id;
	
	private Date createDate;
	
	/**
	 * Read back by Jackson as a list of strings, each a hex number without prefix, one per hour.
	 */
	private String hoursLoadWh; // JSON String (hex value, 0~23)
	
	private int nodeId;
	
	private int nodeType;
	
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

	public String getHoursLoadWh() {
		return hoursLoadWh;
	}

	public void setHoursLoadWh(String hoursLoadWh) {
		this.hoursLoadWh = hoursLoadWh;
	}

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public int getNodeType() {
		return nodeType;
	}

	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}

	// =======================================================
    //  Methods
    // =======================================================
	@Transient
	public void setHoursLoadWh(List<String> hoursLoadWhList) {
		// A null list or one of any other size is ignored, and the stored string stays as it was.
		if (null != hoursLoadWhList && hoursLoadWhList.size() == ONE_DAY_HOURS) {
			this.hoursLoadWh = CollectionUtil.join(hoursLoadWhList);
		}
	}
	
	@Transient
	public void setHoursLoadWhList(List<String> hoursLoadWhList, int hourIndex, long loadwh) {
		if (null != hoursLoadWhList 
			&& hoursLoadWhList.size() == ONE_DAY_HOURS 
			&& hourIndex >= 0 
			&& hourIndex < ONE_DAY_HOURS) {
			// Example: loadwh 5000000000 exceeds the cap, so the slot becomes "ffffffff"; loadwh
			// 255 becomes "ff".
			if (loadwh > MAX_LOADWH) {
				hoursLoadWhList.set(hourIndex, Long.toHexString(MAX_LOADWH));
			} else {
				hoursLoadWhList.set(hourIndex, Long.toHexString(loadwh));
			}
		}
	}
	
	@Transient
	public void addHoursLoadWhList(List<String> hoursLoadWhList, int hourIndex, long loadwh) {
		if (null != hoursLoadWhList 
				&& hoursLoadWhList.size() == ONE_DAY_HOURS 
				&& hourIndex >= 0 
				&& hourIndex < ONE_DAY_HOURS) {
			// An unreadable slot counts as zero here. Example: slot "ff" plus loadwh 10 gives 265,
			// stored as "109".
			long sum = getHourLoadWh(hoursLoadWhList, hourIndex) + loadwh;
			
			if (sum > MAX_LOADWH) {
				hoursLoadWhList.set(hourIndex, Long.toHexString(MAX_LOADWH));
			} else {
				hoursLoadWhList.set(hourIndex, Long.toHexString(sum));
			}
		}
	}
	
	@Transient
	public long getHourLoadWh(List<String> hoursLoadWhList, int hourIndex) {
		long loadwh = 0;
		
		if (null != hoursLoadWhList 
				&& hoursLoadWhList.size() == ONE_DAY_HOURS 
				&& hourIndex >= 0 
				&& hourIndex < ONE_DAY_HOURS) {
			try {
   	    		// Parsed as hex without prefix; a malformed entry leaves loadwh at 0 instead of
   	    		// throwing.
   	    		loadwh = Long.parseLong(hoursLoadWhList.get(hourIndex), 16);
   	    	} catch (NumberFormatException nfe) {
   	    		// Do nothing
   	    	}
		}
		
		return loadwh;
	}
	
	@Transient
	public List<String> getHoursLoadWhList() {
		List<String> hoursLoadWhList = new ArrayList<>();
		
		if (null != this.hoursLoadWh && !this.hoursLoadWh.isEmpty()) {
			// A parse failure is swallowed and leaves the empty list, which the size check below
			// replaces with zeros.
			try {
	    		ObjectMapper mapper = new ObjectMapper();
	    	    mapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
	    	    // The stored text is sanitized into well-formed JSON before Jackson reads it as an
	    	    // array of strings.
	    	    hoursLoadWhList = mapper.readValue(JsonSanitizer.sanitize(hoursLoadWh), new TypeReference<List<String>>(){});
	        } catch (Exception e) {
	        	// do nothing
	        }
		}
		
		// Verify if hoursLoadWhList is valid data
		if (ONE_DAY_HOURS != hoursLoadWhList.size()) {
			// A result of the wrong length, empty included, is discarded whole rather than padded
			// or trimmed, so partly valid data is lost.
			hoursLoadWhList.clear();
			
			for (int index = 0; index < ONE_DAY_HOURS; index++) {
				// Each fill value is "0", the hex form of zero.
				hoursLoadWhList.add(Long.toHexString(0));
			}
		}
		
		return hoursLoadWhList;
	}
}
