/*
 * Holds a device's battery status as a JPA entity in table DB_DEVICE_STATE_BATTERY, which can also
 * be marshalled as a JAXB root element. The field initialisers and the constructor fill in
 * defaults, so most fields are non-null before any reading is stored. Only id, deviceId and
 * diagnosticType start as null. Every other member is a plain getter and setter pair, and a setter
 * can overwrite a default with null.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.database.model.field.BatteryState;
import com.alroza.ppbe.center.database.model.field.BatteryTestRunning;
import com.alroza.ppbe.center.database.model.field.DiagnosticResult;
import com.alroza.ppbe.center.database.model.field.DiagnosticType;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@Entity
@Table(name = "DB_DEVICE_STATE_BATTERY")
public class DbDeviceStateBattery 
{
	/**
	 * The database assigns this on insert through an IDENTITY column, so it stays null until the
	 * entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Long id;
	private Long deviceId;
	
	private BatteryState state;
	private BatteryTestRunning batteryTest;
	
	/**
	 * Capacity and runtime start at -1 rather than null, so callers reading a fresh object always
	 * get a number.
	 */
	private Integer capacity = -1;
	private Integer runtime = -1;
	/**
	 * Stored as plain text, not a date type, so the value passes through in whatever format it was
	 * given; it starts as an empty string.
	 */
	private String replacedDate;
	private DiagnosticType diagnosticType;
	private DiagnosticResult diagnosticResult;
	
	private Integer externalCabinetCount;
	
	/**
	 * JPA calls this no-argument constructor when it loads a row and then writes the stored column
	 * values over these defaults.
	 */
	public DbDeviceStateBattery()
	{
		state = BatteryState.NORMAL;
		batteryTest = BatteryTestRunning.NO;
		
		replacedDate = "";
		diagnosticResult = DiagnosticResult.NEVER;
		
		externalCabinetCount = 0;
	}
	
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}
	
	
	public BatteryState getState() {
		return state;
	}

	public void setState(BatteryState state) {
		this.state = state;
	}

	public BatteryTestRunning getBatteryTest() {
		return batteryTest;
	}

	public void setBatteryTest(BatteryTestRunning batteryTest) {
		this.batteryTest = batteryTest;
	}
	
	

	public Integer getCapacity() {
		return capacity;
	}

	/**
	 * Accepts null, which replaces the -1 default.
	 */
	public void setCapacity(Integer capacity) {
		this.capacity = capacity;
	}

	public Integer getRuntime() {
		return runtime;
	}

	public void setRuntime(Integer runtime) {
		this.runtime = runtime;
	}

	public String getReplacedDate() {
		return replacedDate;
	}
	
	public void setReplacedDate( String replacedDate ) {
		this.replacedDate = replacedDate;
	}
	
	public DiagnosticType getDiagnosticType() {
		return diagnosticType;
	}
	
	public void setDiagnosticType( DiagnosticType diagnosticType ) {
		this.diagnosticType = diagnosticType;
	}
	
	
	public DiagnosticResult getDiagnosticResult() {
		return diagnosticResult;
	}

	public void setDiagnosticResult(DiagnosticResult diagnosticResult) {
		this.diagnosticResult = diagnosticResult;
	}

	public Integer getExternalCabinetCount() {
		return externalCabinetCount;
	}
	
	/**
	 * Accepts null, which replaces the starting count of 0.
	 */
	public void setExternalCabinetCount(Integer externalCabinetCount)
	{
		this.externalCabinetCount = externalCabinetCount;
	}
}
