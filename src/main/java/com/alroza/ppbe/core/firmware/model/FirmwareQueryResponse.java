/*
 * Jackson target for the firmware server's latest-firmware reply, shaped {"success": ...,
 * "result": {"firmwareInfoList": [...]}}; unknown properties are ignored at both levels.
 */
package com.alroza.ppbe.core.firmware.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * The firmware server's answer to "which firmware is the latest".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FirmwareQueryResponse {

	private boolean success;
	/**
	 * Defaults to an empty Result whose list is empty, so a reply that lacks these fields reads as
	 * no firmware rather than as null.
	 */
	private Result result = new Result();

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Result {

		private List<RmcFirmwareInfo> firmwareInfoList = new ArrayList<>();

		public List<RmcFirmwareInfo> getFirmwareInfoList() {
			return firmwareInfoList;
		}

		public void setFirmwareInfoList(List<RmcFirmwareInfo> firmwareInfoList) {
			this.firmwareInfoList = firmwareInfoList;
		}
	}
}
