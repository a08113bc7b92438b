package com.alroza.ppbe.core.device.snmp.value;

/**
 * The last self-test result: upsAdvanceTestDiagnosticsResults (CPS-MIB) and
 * upsAdvTestDiagnosticsResults (PowerNet-MIB), ok(1), failed(2), invalidTest(3), testInProgress(4).
 */
public enum DiagnosticsResult {
	OK,
	TEST_IN_PROGRESS;

	/**
	 * @return the result of a code, null for failed, invalid or unknown codes
	 */
	public static DiagnosticsResult fromValue(int value) {
		switch (value) {
		case 1:
			return OK;
		case 4:
			return TEST_IN_PROGRESS;
		default:
			return null;
		}
	}
}
