package com.alroza.ppbe.core.result;

import com.alroza.ppbe.core.AppCore;
import com.alroza.ppbe.core.device.demand.AbstractCallback;
import com.alroza.ppbe.core.device.demand.CellKey;
import com.alroza.ppbe.core.device.demand.DeviceProperty;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.ConfigProperty;
import com.alroza.ppbe.core.snmp.demand.DemandKey;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandResult;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DemandType.DemandTypeKind;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.EventParameter;
import com.alroza.ppbe.core.snmp.demand.SnmpQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the probe answer of each device address; an address asked for the first time gets a fresh one.
 * Each ask probes the device over SNMP (sysName) with the given setting: connected when it answered;
 * the device information is the power-system type its identity tells: 3 for a card answering the ePDU group
 * (ePDUIdentModelNumber), 7 for the ATS group (atsIdentModelName), 5 for the ePDU2 group of a daisy chain
 * (ePDU2IdentModelName), null when the device has none of them.
 */
public class ConnectionCheckResultProvider {

	private static final int TIMEOUT_SECONDS = 2;

	private final Map<String, ConnectionCheckResultSource> sources = new ConcurrentHashMap<>();

	public ConnectionCheckResultSource getSource(String address, DemandType demandType) {
		ConnectionCheckResultSource source = sources.computeIfAbsent(address, (key) -> new ConnectionCheckResultSource());
		String[] answer = demandType == null ? new String[4]
				: ask(address, demandType, ConfigProperty.NAME, EventParameter.MODEL_NAME, DeviceProperty.ATS_MODEL_NAME, DemandKey.MODEL_NAME);
		source.setConnected(answer[0] != null);
		// a card that answers the ePDU group is a PDU, the ATS group an ATS, the ePDU2 group a daisy-chain PDU
		source.setDeviceInfo(!source.isConnected() ? null : answer[1] != null ? Integer.valueOf(3) : answer[2] != null ? Integer.valueOf(7) : answer[3] != null ? Integer.valueOf(5) : null);
		return source;
	}

	/**
	 * @return the value of each key the device answered, null when it did not
	 */
	private static String[] ask(String address, DemandType setting, CellKey... keys) {
		DemandTypeKind kind = setting.getSnmpUseProtocol() == DemandType.SnmpVersion.V3 ? DemandTypeKind.V3 : DemandTypeKind.V1;
		final CountDownLatch latch = new CountDownLatch(1);
		final boolean[] answered = new boolean[1];
		String[] values = new String[keys.length];
		SnmpQuery query = new SnmpQuery(DemandOwner.SNMP_QUERY_DEMAND, address, kind, setting, DeviceType2.CPS,
				new AbstractCallback<CountDownLatch>(latch) {
					@Override
					public void handleResponse(DemandResult result) {
						answered[0] = true;
						target.countDown();
					}

					@Override
					public void handleError(DemandResult result) {
						target.countDown();
					}
				});
		List<Cell<String>> cells = new ArrayList<Cell<String>>();
		for (CellKey key : keys) {
			Cell<String> cell = new Cell<String>(String.class);
			cell.key = key;
			// the ePDU2 identity is a table column: its first row
			cell.index = key instanceof DemandKey ? 1 : null;
			cells.add(cell);
			query.addCell(cell);
		}
		AppCore.getInstance().snmpService.submit(query, true, false, TIMEOUT_SECONDS);
		try {
			// the engine retries once after its timeout
			if (latch.await(TIMEOUT_SECONDS * 3 * 1000L, TimeUnit.MILLISECONDS) && answered[0]) {
				for (int i = 0; i < keys.length; i++) {
					values[i] = cells.get(i).getValue();
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return values;
	}
}
