package com.alroza.ppbe.core.scanner;

import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.core.AppCore;
import com.alroza.ppbe.core.device.demand.AbstractCallback;
import com.alroza.ppbe.core.device.demand.DeviceProperty;
import com.alroza.ppbe.core.explore.AgentDevice;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.ConfigProperty;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandResult;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.EventParameter;
import com.alroza.ppbe.core.snmp.demand.DemandType.DemandTypeKind;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.SnmpQuery;
import com.alroza.utility.Logger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads the firmware of management cards (RMC, PDU, ATS) over SNMP, the way the pollers read a
 * card: one GET of the model name, the card (agent) firmware and the device firmware with the
 * SNMP setting the center holds for the address (CenterManager.getSnmpSetting / getSnmpVersion /
 * getMibType). The card's HTTP information (DeviceHttpClient.getInformation) carries only the
 * firmware type, not the version, so it is not used here.
 */
public class FirmwareScanner {

	/**
	 * @return the card with its firmware (agent firmware, else device firmware) and its model
	 * name as name; null when it did not answer within timeoutMs or reported no firmware
	 */
	public AgentDevice scan(String ip, int timeoutMs) {
		if (ip == null || ip.isEmpty()) {
			return null;
		}
		CenterManager manager = CenterManager.getInstance();
		DemandType setting = manager.getSnmpSetting(ip);
		DemandTypeKind kind = manager.getSnmpVersion(ip);
		DeviceType2 deviceType = manager.getMibType(ip);

		final CountDownLatch latch = new CountDownLatch(1);
		final boolean[] answered = new boolean[1];
		SnmpQuery query = new SnmpQuery(DemandOwner.SNMP_QUERY_DEMAND, ip, kind, setting, deviceType,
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
		Cell<String> model = new Cell<String>(String.class);
		model.key = DeviceProperty.MODEL_NAME;
		Cell<String> agentFirmware = new Cell<String>(String.class);
		agentFirmware.key = DeviceProperty.AGENT_FIRMWARE_VERSION;
		Cell<String> firmware = new Cell<String>(String.class);
		firmware.key = DeviceProperty.FIRMWARE_VERSION;
		Cell<String> pduFirmware = new Cell<String>(String.class);
		pduFirmware.key = EventParameter.FIRMWARE_VERSION;
		Cell<String> mac = new Cell<String>(String.class);
		mac.key = ConfigProperty.MAC_ADDRESS;
		mac.index = 1;
		query.addCell(model);
		query.addCell(agentFirmware);
		query.addCell(firmware);
		query.addCell(pduFirmware);
		query.addCell(mac);

		int timeoutSeconds = Math.max(1, timeoutMs / 1000);
		AppCore.getInstance().snmpService.submit(query, true, true, timeoutSeconds);
		try {
			// the engine may retry once after its own timeout
			if (!latch.await(timeoutMs * 2L + 1000L, TimeUnit.MILLISECONDS)) {
				Logger.println("FirmwareScanner(" + ip + "): no answer");
				return null;
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
		if (!answered[0]) {
			Logger.println("FirmwareScanner(" + ip + "): no answer");
			return null;
		}

		String version = agentFirmware.getValue();
		if (version == null || version.isEmpty()) {
			version = firmware.getValue();
		}
		if (version == null || version.isEmpty()) {
			version = pduFirmware.getValue();
		}
		if (version == null || version.isEmpty()) {
			return null;
		}
		AgentDevice device = new AgentDevice();
		device.setIp(ip);
		device.setName(model.getValue());
		device.setMac(mac.getValue());
		device.setFirmware(version.trim());
		Logger.println("FirmwareScanner(" + ip + "): firmware " + device.getFirmware());
		return device;
	}

	/**
	 * @return each address with its card, or null when it did not answer
	 */
	public Map<String, AgentDevice> scan(List<String> ips, int timeoutMs) {
		Map<String, AgentDevice> result = new LinkedHashMap<String, AgentDevice>();
		if (ips == null) {
			return result;
		}
		for (String ip : ips) {
			result.put(ip, scan(ip, timeoutMs));
		}
		return result;
	}
}
