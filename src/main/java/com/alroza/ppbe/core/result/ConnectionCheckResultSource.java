package com.alroza.ppbe.core.result;

import com.alroza.ppbe.core.probe.ProbeResult;

/**
 * The probe answer kept for one device address.
 */
public class ConnectionCheckResultSource extends ProbeResult {
}
