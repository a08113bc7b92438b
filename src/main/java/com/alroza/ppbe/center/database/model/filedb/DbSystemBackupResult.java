/*
 * Records the outcome of a manual backup as a ManualSystemBackupResult, together with a long value
 * for the latest manual backup. There is no logic here, so the two columns are read and
 * overwritten directly through the accessors.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.database.model.field.ManualSystemBackupResult;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "DB_SYSTEM_BACKUP_RESULT")
@XmlRootElement
public class DbSystemBackupResult {

    // ----------------------------------------------------------------------------
    // column fields
    // ----------------------------------------------------------------------------
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long                    id;
    private ManualSystemBackupResult manualBackupResult;
    /**
     * Primitive long, so a fresh instance holds 0 rather than null until it is set, and an unset
     * value cannot be told apart from an explicit 0.
     */
    private long lastestManualBackup;

    /**
     * Default constructor
     */
    public DbSystemBackupResult() { // NOPMD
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

	public ManualSystemBackupResult getManualBackupResult() {
		return manualBackupResult;
	}

	public void setManualBackupResult(ManualSystemBackupResult manualBackupResult) {
		this.manualBackupResult = manualBackupResult;
	}

	public long getLastestManualBackup() {
		return lastestManualBackup;
	}

	public void setLastestManualBackup(long lastestManualBackup) {
		this.lastestManualBackup = lastestManualBackup;
	}
}
