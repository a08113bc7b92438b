package com.alroza.ppbe.core.result;

import com.alroza.ppbe.core.AppCore;
import com.alroza.ppbe.core.device.demand.AbstractCallback;
import com.alroza.ppbe.core.device.demand.CellKey;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.ConfigProperty;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandResult;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DemandType.DemandTypeKind;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.EventParameter;
import com.alroza.ppbe.core.snmp.demand.SnmpQuery;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the probe answer of each device address; an address asked for the first time gets a fresh one.
 * Each ask probes the device over SNMP (sysName) with the given setting: connected when it answered;
 * the device information is the model of the ePDU group (ePDUIdentModelNumber), null when the device has none.
 */
public class ConnectionCheckResultProvider {

	private static final int TIMEOUT_SECONDS = 2;

	private final Map<String, ConnectionCheckResultSource> sources = new ConcurrentHashMap<>();

	public ConnectionCheckResultSource getSource(String address, DemandType demandType) {
		ConnectionCheckResultSource source = sources.computeIfAbsent(address, (key) -> new ConnectionCheckResultSource());
		source.setConnected(demandType != null && ask(address, demandType, ConfigProperty.NAME) != null);
		// a card that answers the ePDU group is a PDU: its model is the device information
		source.setDeviceInfo(source.isConnected() ? ask(address, demandType, EventParameter.MODEL_NAME) : null);
		return source;
	}

	/**
	 * @return the value of the key the device answered, null when it did not
	 */
	private static String ask(String address, DemandType setting, CellKey key) {
		DemandTypeKind kind = setting.getSnmpUseProtocol() == DemandType.SnmpVersion.V3 ? DemandTypeKind.V3 : DemandTypeKind.V1;
		final CountDownLatch latch = new CountDownLatch(1);
		final boolean[] answered = new boolean[1];
		Cell<String> name = new Cell<String>(String.class);
		name.key = key;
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
		query.addCell(name);
		AppCore.getInstance().snmpService.submit(query, true, false, TIMEOUT_SECONDS);
		try {
			// the engine retries once after its timeout
			return latch.await(TIMEOUT_SECONDS * 3 * 1000L, TimeUnit.MILLISECONDS) && answered[0] ? name.getValue() : null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}
}
