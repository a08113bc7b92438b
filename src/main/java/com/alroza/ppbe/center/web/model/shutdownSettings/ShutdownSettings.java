package com.alroza.ppbe.center.web.model.shutdownSettings;

public class ShutdownSettings {

	//in case of losing power, necessary shutdown time
	private Integer necessaryShutdownTime;

	//operating system to shut down type. either normal shut down or hibernate
	private ShutdownType osShutdownType;

	//save file if system is busy
	private Boolean saveFile;

	//prevent outlet early off during outlet shut down delay
	private Boolean preventOutletEarlyOff;


	public Integer getNecessaryShutdownTime() {
		return necessaryShutdownTime;
	}

	public void setNecessaryShutdownTime(Integer necessaryShutdownTime) {
		this.necessaryShutdownTime = necessaryShutdownTime;
	}

	public ShutdownType getOsShutdownType() {
		return osShutdownType;
	}

	public void setOsShutdownType(ShutdownType osShutdownType) {
		this.osShutdownType = osShutdownType;
	}

	public Boolean getSaveFile() {
		return saveFile;
	}

	public void setSaveFile(Boolean saveFile) {
		this.saveFile = saveFile;
	}

	public Boolean getPreventOutletEarlyOff() {
		return preventOutletEarlyOff;
	}

	public void setPreventOutletEarlyOff(Boolean preventOutletEarlyOff) {
		this.preventOutletEarlyOff = preventOutletEarlyOff;
	}

}
