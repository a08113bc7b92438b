package com.alroza.ppbe.center.web.model.header;

/**
 * Software Update Data, use for Software Update info requests 
 */
public class SoftwareUpdateData {

	/**
	 * Major software update flag indicating whether it's major software update.
	 */
	private boolean majorSoftwareUpdate; 
	
	
	/**
	 * Latest software version.
	 */
	private String latestSoftwareVersion;
	
	/**
	 * Major update reminder cycle.
	 */
	private int majorUpdateReminderCycle;
	
	/**
	 * Show reminder dialog box flag indicating whether remind to update software.
	 */
	private boolean showReminderDialog;

	public boolean isMajorSoftwareUpdate() {
		return majorSoftwareUpdate;
	}

	public void setMajorSoftwareUpdate(boolean majorSoftwareUpdate) {
		this.majorSoftwareUpdate = majorSoftwareUpdate;
	}

	public String getLatestSoftwareVersion() {
		return latestSoftwareVersion;
	}

	public void setLatestSoftwareVersion(String latestSoftwareVersion) {
		this.latestSoftwareVersion = latestSoftwareVersion;
	}

	public int getMajorUpdateReminderCycle() {
		return majorUpdateReminderCycle;
	}

	public void setMajorUpdateReminderCycle(int majorUpdateReminderCycle) {
		this.majorUpdateReminderCycle = majorUpdateReminderCycle;
	}

	public boolean isShowReminderDialog() {
		return showReminderDialog;
	}

	public void setShowReminderDialog(boolean showReminderDialog) {
		this.showReminderDialog = showReminderDialog;
	}
	
	
}
