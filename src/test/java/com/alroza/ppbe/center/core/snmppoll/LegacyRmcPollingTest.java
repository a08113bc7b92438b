package com.alroza.ppbe.center.core.snmppoll;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.field.InputState;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceProperty;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceState;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInput;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.web.ApplicationEventListener;
import com.alroza.ppbe.center.web.CenterWebApp;
import com.alroza.ppbe.stub.snmp.SnmpDeviceStandIn;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The legacy RMC poller (DeviceSnmpPoller, LegacyRmcStatusPollingDemand) against a stand-in CPS UPS over SNMP v1.
 */
class LegacyRmcPollingTest {

	// the database of the test working directory outlives a run
	private static final String RUN = "-" + System.currentTimeMillis();
	private static ConfigurableApplicationContext context;
	private static JdbcTemplate jdbc;
	private static DbDeviceService devices;

	@BeforeAll
	static void start() throws InterruptedException {
		SpringApplication app = new SpringApplication(CenterWebApp.class);
		app.addListeners(new ApplicationEventListener());
		context = app.run();
		jdbc = context.getBean(JdbcTemplate.class);
		devices = context.getBean(DbDeviceService.class);
		// CenterService starts the event engine on its own thread
		await(() -> CenterContext.getInstance().getEventManager() != null);
	}

	@AfterAll
	static void stop() {
		context.close();
	}

	private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
	}

	private static DbDevice legacyUps(String name, String address) {
		jdbc.update("DELETE FROM DB_DEVICE WHERE ADDRESS = ?", address);
		DbDevice device = new DbDevice();
		device.setType(DeviceType.RMC);
		device.setLegacy(true);
		device.setName(name + RUN);
		device.setAddress(address);
		DbDeviceState state = new DbDeviceState();
		state.setInput(new DbDeviceStateInput());
		return devices.save(device, new DbDeviceProperty(), state);
	}

	private static int eventLogRows(int eventId, String deviceName) {
		return jdbc.queryForObject("SELECT COUNT(*) FROM DB_EVENT_LOG WHERE EVENTID = ? AND DEVICENAME = ?", Integer.class, eventId, deviceName);
	}

	private static InputState inputState(String address) {
		return devices.getDeviceByAddress(address).getState().getInput().getState();
	}

	@Test
	void statusPollRaisesPowerFailOnBatteryAndRestoresIt() throws Exception {
		String address = "127.0.0.61";
		String name = "ups-poll" + RUN;
		legacyUps("ups-poll", address);
		try (SnmpDeviceStandIn ups = SnmpDeviceStandIn.ups(address)) {
			// the poll reads the UPS name into the device
			ups.put(SnmpDeviceStandIn.SYS_NAME, new OctetString(name));
			ups.put(SnmpDeviceStandIn.UPS_FAIL_CAUSE, new Integer32(3));
			ups.put(SnmpDeviceStandIn.UPS_INPUT_VOLTAGE, new Integer32(0));
			ups.put(SnmpDeviceStandIn.UPS_OUTPUT_STATUS, new Integer32(3));
			DeviceSnmpPoller poller = new DeviceSnmpPoller(address);

			poller.isFailed();
			await(() -> eventLogRows(5, name) == 1);
			assertEquals(1, eventLogRows(5, name));
			await(() -> inputState(address) == InputState.POWER_FAILURE);
			assertEquals(InputState.POWER_FAILURE, inputState(address));

			ups.put(SnmpDeviceStandIn.UPS_FAIL_CAUSE, new Integer32(1));
			ups.put(SnmpDeviceStandIn.UPS_INPUT_VOLTAGE, new Integer32(2300));
			ups.put(SnmpDeviceStandIn.UPS_OUTPUT_STATUS, new Integer32(2));
			poller.isFailed();
			await(() -> eventLogRows(6, name) == 1);
			assertEquals(1, eventLogRows(6, name));
			await(() -> inputState(address) == InputState.NORMAL);
			assertEquals(InputState.NORMAL, inputState(address));
		}
	}
}
