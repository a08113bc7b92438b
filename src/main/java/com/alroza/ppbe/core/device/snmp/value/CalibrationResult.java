package com.alroza.ppbe.core.device.snmp.value;

/**
 * The last runtime calibration result: upsAdvanceTestEstimationResults (CPS-MIB) and
 * upsAdvTestCalibrationResults (PowerNet-MIB), ok(1), invalid(2), inProgress(3).
 */
public enum CalibrationResult {
	OK,
	CALIBRATION_IN_PROGRESS;

	/**
	 * @return the result of a code, null for invalid or unknown codes
	 */
	public static CalibrationResult fromValue(int value) {
		switch (value) {
		case 1:
			return OK;
		case 3:
			return CALIBRATION_IN_PROGRESS;
		default:
			return null;
		}
	}
}
