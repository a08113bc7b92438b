/*
 * Stores backup configuration: an on/off flag, a SystemBackupPeriod schedule, separate paths for
 * automatic and manual backups, and an upper limit. It is a plain entity with no checks, so paths
 * and the limit are saved exactly as given. Unset paths and period persist as null.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.database.model.field.SystemBackupPeriod;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "DB_SYSTEM_BACKUP")
@XmlRootElement
public class DbSystemBackup {

    // ----------------------------------------------------------------------------
    // column fields
    // ----------------------------------------------------------------------------
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long               id;
    
    /**
     * Primitive, so a new row reads false and the flag can never be null.
     */
    private boolean            enabled;
    private SystemBackupPeriod period;
    /**
     * The automatic and manual paths are separate columns, so the two kinds of backup can point at
     * different locations.
     */
    private String             autoBackupPath;
    /**
     * Primitive int with no range check, so it starts at 0 on a new instance and accepts any
     * value, negatives included.
     */
    private int upperLimit;
    private String manualBackupPath;

    /**
     * Default constructor
     */
    public DbSystemBackup() { // NOPMD
	}

    // ----------------------------------------------------------------------------
    // getter/setter
    // ----------------------------------------------------------------------------

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public SystemBackupPeriod getPeriod() {
		return period;
	}

	public void setPeriod(SystemBackupPeriod period) {
		this.period = period;
	}

	public String getAutoBackupPath() {
		return autoBackupPath;
	}

	public void setAutoBackupPath(String autoBackupPath) {
		this.autoBackupPath = autoBackupPath;
	}

	public int getUpperLimit() {
		return upperLimit;
	}

	public void setUpperLimit(int upperLimit) {
		this.upperLimit = upperLimit;
	}

	public String getManualBackupPath() {
		return manualBackupPath;
	}

	public void setManualBackupPath(String manualBackupPath) {
		this.manualBackupPath = manualBackupPath;
	}
}
