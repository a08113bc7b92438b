/*
 * Checks SNMP polling, outlet control, firmware scanning and trap handling for legacy devices
 * inside the full Spring application. Each test talks to SnmpDeviceStandIn agents on its own
 * 127.0.0.x address. A test stores a legacy device row, opens an agent at the same address, puts
 * values into it, and then triggers one poll or sends one trap. It then waits for the results that
 * background work writes: event-log rows counted through JdbcTemplate, and device state read back
 * through DbDeviceService. Device names and profile names carry the RUN suffix, so rows from
 * earlier runs are never counted.
 */
package com.alroza.ppbe.center.core.snmppoll;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.center.core.CenterService;
import com.alroza.ppbe.center.database.model.field.BatteryTestRunning;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.field.InputState;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceProperty;
import com.alroza.ppbe.center.database.model.filedb.DbSNMPSetting;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceState;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInput;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.service.DbDeviceOutletService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbSNMPService;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeCtrlResult;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeMenuDeviceOutletCtrlData;
import com.alroza.ppbe.center.web.model.equipmentManagement.OutletCtrlOption;
import com.alroza.ppbe.center.web.model.snmpSettings.SNMPType;
import com.alroza.ppbe.center.web.ApplicationEventListener;
import com.alroza.ppbe.center.web.CenterWebApp;
import com.alroza.ppbe.stub.snmp.SnmpDeviceStandIn;
import com.alroza.ppbe.core.scanner.FirmwareScanner;
import com.alroza.ppbe.center.core.scheduler.EnergyConsumptionTask;
import com.alroza.ppbe.center.database.model.filedb.DbEnergyConsumption24Hours;
import com.alroza.ppbe.center.database.service.DbEnergyConsumption24HoursService;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The legacy RMC poller (DeviceSnmpPoller, LegacyRmcStatusPollingDemand) against a stand-in CPS UPS over SNMP v1 and v3,
 * the older PDU's outlet walk and control (OutletStateDemand2, OutletControlTask) and a trap into DeviceEventHandler.
 */
class LegacyRmcPollingTest {

	// the database of the test working directory outlives a run
	private static final String RUN = "-" + System.currentTimeMillis();
	/**
	 * Built once in start and shared; jdbc and devices are taken from it for direct SQL and device
	 * reads.
	 */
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
		// CenterService starts on its own thread: its start, which opens the stored devices' sessions,
		// is over before the test stores its own
		CenterService.getInstance().waitStarted();
	}

	@AfterAll
	static void stop() {
		// stored devices are registered again at the next start
		jdbc.update("DELETE FROM DB_DEVICE WHERE ADDRESS LIKE '127.0.0.6_'");
		context.close();
	}

	/**
	 * Checks every 100 ms for at most 100 rounds (10 s); a timeout returns quietly and the next
	 * assertion fails instead.
	 */
	private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
	}

	/**
	 * The RMC form of the helper below.
	 */
	private static DbDevice legacyUps(String name, String address) {
		return legacyUps(name, address, DeviceType.RMC);
	}

	/**
	 * Any row already at the address is deleted first, so getDeviceByAddress finds only the new
	 * device. The state is given an input part because inputState reads it, and the name gets RUN
	 * appended.
	 */
	private static DbDevice legacyUps(String name, String address, DeviceType type) {
		jdbc.update("DELETE FROM DB_DEVICE WHERE ADDRESS = ?", address);
		DbDevice device = new DbDevice();
		device.setType(type);
		device.setLegacy(true);
		device.setName(name + RUN);
		device.setAddress(address);
		DbDeviceState state = new DbDeviceState();
		state.setInput(new DbDeviceStateInput());
		return devices.save(device, new DbDeviceProperty(), state);
	}

	/**
	 * Stores an active profile whose name carries the type and RUN, then finds it again by that
	 * name to get the id the service assigned. User, keys and trap community are those of
	 * SnmpDeviceStandIn, and community may be null.
	 */
	private static DbSNMPSetting snmpSetting(SNMPType type, String community) {
		DbSNMPSetting setting = new DbSNMPSetting();
		setting.setActivate(true);
		setting.setMibType(0);
		setting.setSnmpType(type.getValue());
		setting.setProfileName("profile" + type + RUN);
		setting.setCommunity(community);
		setting.setTrapCommunity(SnmpDeviceStandIn.TRAP_COMMUNITY);
		setting.setUserName(SnmpDeviceStandIn.USER);
		setting.setAuthProtocol(2); // SHA
		setting.setAuthKey(SnmpDeviceStandIn.AUTH_KEY);
		setting.setPrivacyProtocol(2); // AES
		setting.setPrivacyKey(SnmpDeviceStandIn.PRIVACY_KEY);
		DbSNMPService service = context.getBean(DbSNMPService.class);
		service.addOrUpdateSNMPSetting(setting);
		return service.getSNMPSettings().stream().filter(s -> setting.getProfileName().equals(s.getProfileName())).findFirst().get();
	}

	/**
	 * Gives the device a session with the SNMP setting, as adding it does.
	 */
	private static void bind(DbDevice device, DbSNMPSetting setting) {
		// createTeam for the device's address comes first, and the binding that follows must
		// report true.
		CenterManager manager = CenterManager.getInstance();
		manager.createTeam(device.getAddress(), 0, (short) 0, setting.getId());
		assertEquals(true, manager.bindSnmpSetting(device.getId(), setting.getId()));
	}

	/**
	 * Counts DB_EVENT_LOG rows for one event id and device name; because names carry RUN, rows of
	 * earlier runs are left out.
	 */
	private static int eventLogRows(int eventId, String deviceName) {
		return jdbc.queryForObject("SELECT COUNT(*) FROM DB_EVENT_LOG WHERE EVENTID = ? AND DEVICENAME = ?", Integer.class, eventId, deviceName);
	}

	/**
	 * Reads the device again on every call, so await sees what the background poll has written.
	 */
	private static InputState inputState(String address) {
		return devices.getDeviceByAddress(address).getState().getInput().getState();
	}

	private static BatteryTestRunning batteryTest(String address) {
		return devices.getDeviceByAddress(address).getState().getBattery().getBatteryTest();
	}

	@Test
	void statusPollRaisesPowerFailOnBatteryAndRestoresIt() throws Exception {
		String address = "127.0.0.61";
		String name = "ups-poll" + RUN;
		// Stored as ups-unnamed plus RUN. The poll must replace the name with the SYS_NAME value,
		// which is why the event rows are counted under name.
		legacyUps("ups-unnamed", address);
		try (SnmpDeviceStandIn ups = SnmpDeviceStandIn.ups(address)) {
			// the poll reads the UPS name into the device
			ups.put(SnmpDeviceStandIn.SYS_NAME, new OctetString(name));
			ups.put(SnmpDeviceStandIn.UPS_FAIL_CAUSE, new Integer32(3));
			ups.put(SnmpDeviceStandIn.UPS_INPUT_VOLTAGE, new Integer32(0));
			ups.put(SnmpDeviceStandIn.UPS_OUTPUT_STATUS, new Integer32(3));
			ups.put(SnmpDeviceStandIn.UPS_OUTPUT_LOAD, new Integer32(37));
			DeviceSnmpPoller poller = new DeviceSnmpPoller(address);

			// Triggers one poll whose writes happen in the background, hence the awaits before
			// each assertion.
			poller.isFailed();
			await(() -> eventLogRows(5, name) == 1);
			assertEquals(1, eventLogRows(5, name));
			await(() -> inputState(address) == InputState.POWER_FAILURE);
			assertEquals(InputState.POWER_FAILURE, inputState(address));
			await(() -> name.equals(devices.getDeviceByAddress(address).getName()));
			assertEquals(name, devices.getDeviceByAddress(address).getName());
			// the output load the UPS reports (upsAdvanceOutputLoad)
			assertEquals(37, devices.getDeviceByAddress(address).getState().getOutput().getLoadPercentage());

			// New values for a second poll with the same poller; from them the test expects one
			// event id 6 row and a NORMAL input state.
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

	@Test
	void aBatteryTestEndsWhenThePollReadsItsResult() throws Exception {
		String address = "127.0.0.60";
		legacyUps("ups-battery-test", address);
		try (SnmpDeviceStandIn ups = SnmpDeviceStandIn.ups(address)) {
			// upsAdvanceTestDiagnosticsResults: testInProgress(4), then ok(1)
			String result = SnmpDeviceStandIn.CPS + ".1.1.1.7.2.3.0";
			// Value 4 comes first and value 1 later, and the stored battery test state must follow
			// as YES and then NO.
			ups.put(result, new Integer32(4));
			DeviceSnmpPoller poller = new DeviceSnmpPoller(address);
			poller.isFailed();
			await(() -> batteryTest(address) == BatteryTestRunning.YES);
			assertEquals(BatteryTestRunning.YES, batteryTest(address));

			ups.put(result, new Integer32(1));
			poller.isFailed();
			await(() -> batteryTest(address) == BatteryTestRunning.NO);
			assertEquals(BatteryTestRunning.NO, batteryTest(address));
		} finally {
			// a stored device is polled at the next start
			jdbc.update("DELETE FROM DB_DEVICE WHERE ADDRESS = ?", address);
		}
	}

	@Test
	void apcAndEatonStatusPollsRaisePowerFail() throws Exception {
		String apcAddress = "127.0.0.66";
		String apcName = "apc-poll" + RUN;
		// Each vendor device is stored with its own DeviceType and answered by the agent built for
		// that vendor.
		legacyUps("apc-poll", apcAddress, DeviceType.APC_POWER_NET_MIB);
		String eatonAddress = "127.0.0.67";
		String eatonName = "eaton-poll" + RUN;
		legacyUps("eaton-poll", eatonAddress, DeviceType.EATON_XUPS_MIB);
		try (SnmpDeviceStandIn apc = SnmpDeviceStandIn.apc(apcAddress); SnmpDeviceStandIn eaton = SnmpDeviceStandIn.eaton(eatonAddress)) {
			apc.put(SnmpDeviceStandIn.SYS_NAME, new OctetString(apcName));
			apc.put(SnmpDeviceStandIn.APC_INPUT_VOLTAGE, new Integer32(0));
			apc.put(SnmpDeviceStandIn.APC_OUTPUT_STATUS, new Integer32(3));
			eaton.put(SnmpDeviceStandIn.SYS_NAME, new OctetString(eatonName));
			eaton.put(SnmpDeviceStandIn.EATON_INPUT_VOLTAGE, new Integer32(0));
			eaton.put(SnmpDeviceStandIn.EATON_OUTPUT_SOURCE, new Integer32(5));
			// The APC and Eaton devices are polled by SnmpPoller and DeviceProbe respectively, and
			// the await lasts until all four results are in.
			new SnmpPoller(apcAddress).isFailed();
			new DeviceProbe(eatonAddress).isFailed();
			await(() -> eventLogRows(5, apcName) == 1 && eventLogRows(5, eatonName) == 1
					&& inputState(apcAddress) == InputState.POWER_FAILURE && inputState(eatonAddress) == InputState.POWER_FAILURE);
			assertEquals(1, eventLogRows(5, apcName));
			assertEquals(InputState.POWER_FAILURE, inputState(apcAddress));
			assertEquals(1, eventLogRows(5, eatonName));
			assertEquals(InputState.POWER_FAILURE, inputState(eatonAddress));
		}
	}

	/**
	 * Hourly loads are stored as hex strings indexed by hour of day; for example, c8 in slot 14
	 * gives 200 for an hour starting at 14:00. A missing day gives 0.
	 */
	private static long hourlyWh(DbDevice device, Calendar hour) {
		DbEnergyConsumption24Hours day = context.getBean(DbEnergyConsumption24HoursService.class).getEnergyConsumption24Hours(device.getId().intValue(), 0, hour.getTime());
		return day == null ? 0 : Long.parseLong(day.getHoursLoadWhList().get(hour.get(Calendar.HOUR_OF_DAY)), 16);
	}

	@Test
	void statusPollsAddTheirLoadToTheHourlyEnergy() throws Exception {
		String eatonAddress = "127.0.0.70";
		String pduAddress = "127.0.0.71";
		String apcAddress = "127.0.0.72";
		DbDevice eaton = legacyUps("eaton-energy", eatonAddress, DeviceType.EATON_XUPS_MIB);
		// the rating the Eaton's info poll reads (xupsConfigOutputWatts)
		eaton.getProperty().setRatingPower(1000);
		// Each device is saved again with untouched set to false after the helper stored it; the
		// Eaton is also saved with its 1000 W rating.
		eaton.setUntouched(false);
		devices.save(eaton, eaton.getProperty(), eaton.getState());
		DbDevice pdu = legacyUps("pdu-energy", pduAddress, DeviceType.PDU);
		pdu.setUntouched(false);
		devices.saveDevice(pdu);
		DbDevice apc = legacyUps("apc-energy", apcAddress, DeviceType.APC_POWER_NET_MIB);
		apc.setUntouched(false);
		devices.saveDevice(apc);
		// The hour is cut to its start, and hourlyWh uses it both for the day lookup and for the
		// hour slot.
		Calendar hour = Calendar.getInstance();
		hour.set(Calendar.MINUTE, 0);
		hour.set(Calendar.SECOND, 0);
		hour.set(Calendar.MILLISECOND, 0);
		try (SnmpDeviceStandIn eatonStand = SnmpDeviceStandIn.eaton(eatonAddress); SnmpDeviceStandIn pduStand = SnmpDeviceStandIn.pdu(pduAddress, 4);
				SnmpDeviceStandIn apcStand = SnmpDeviceStandIn.apc(apcAddress)) {
			// Each type is polled by its own class. The await lasts until every device has counted
			// at least one load reading for the hour.
			new DeviceProbe(eatonAddress).isFailed();
			new SnmpPollTask(pduAddress).isFailed();
			new SnmpPoller(apcAddress).isFailed();
			await(() -> devices.getDeviceByAddress(eatonAddress).getState().getOutput().getLoadCurrentPerHourCount() > 0
					&& devices.getDeviceByAddress(pduAddress).getState().getOutput().getLoadCurrentPerHourCount() > 0
					&& devices.getDeviceByAddress(apcAddress).getState().getOutput().getLoadCurrentPerHourCount() > 0);
			// Run once directly, so the counted loads are written to the 24-hour table before it
			// is read.
			new EnergyConsumptionTask().run();
			// 20 % of 1000 W, 1.2 A at 230.0 V, the APC's active power 200 W, for the hour
			assertEquals(200, hourlyWh(eaton, hour));
			// 1.2 A times 230.0 V is 276 W, so one hour gives 276 Wh; 20 % of the Eaton's 1000 W
			// gives 200 Wh.
			assertEquals(276, hourlyWh(pdu, hour));
			assertEquals(200, hourlyWh(apc, hour));
		} finally {
			// Runs even when an assertion fails, removing the energy rows and the devices, whose
			// addresses fall outside the pattern cleared in stop.
			jdbc.update("DELETE FROM DB_ENERGY_CONSUMPTION_24_HOURS WHERE NODEID IN (?, ?, ?)", eaton.getId(), pdu.getId(), apc.getId());
			jdbc.update("DELETE FROM DB_ENERGY_CONSUMPTION_365_DAYS WHERE NODEID IN (?, ?, ?)", eaton.getId(), pdu.getId(), apc.getId());
			jdbc.update("DELETE FROM DB_DEVICE WHERE ADDRESS IN (?, ?, ?)", eatonAddress, pduAddress, apcAddress);
		}
	}

	@Test
	void v3UserWithAuthAndPrivacyPollsAndWrongCommunityFails() throws Exception {
		String address = "127.0.0.62";
		String name = "ups-v3" + RUN;
		DbDevice device = legacyUps("ups-v3", address);
		// A v3 profile using the agent's user with SHA and AES keys, and no community.
		bind(device, snmpSetting(SNMPType.SNMPv3, null));
		try (SnmpDeviceStandIn ups = SnmpDeviceStandIn.ups(address)) {
			ups.put(SnmpDeviceStandIn.SYS_NAME, new OctetString(name));
			ups.put(SnmpDeviceStandIn.UPS_FAIL_CAUSE, new Integer32(3));
			ups.put(SnmpDeviceStandIn.UPS_INPUT_VOLTAGE, new Integer32(0));
			ups.put(SnmpDeviceStandIn.UPS_OUTPUT_STATUS, new Integer32(3));
			new DeviceSnmpPoller(address).isFailed();
			await(() -> eventLogRows(5, name) == 1);
			assertEquals(1, eventLogRows(5, name));
		}

		String address2 = "127.0.0.63";
		String name2 = "ups-community" + RUN;
		DbDevice device2 = legacyUps("ups-community", address2);
		// A v1 profile with a community the agent does not share.
		bind(device2, snmpSetting(SNMPType.SNMPv1, "wrong" + RUN));
		try (SnmpDeviceStandIn ups = SnmpDeviceStandIn.ups(address2)) {
			// The agent reports a different sysName, so a poll that got through would change the
			// stored name.
			ups.put(SnmpDeviceStandIn.SYS_NAME, new OctetString(name2 + "-read"));
			ups.put(SnmpDeviceStandIn.UPS_FAIL_CAUSE, new Integer32(3));
			ups.put(SnmpDeviceStandIn.UPS_INPUT_VOLTAGE, new Integer32(0));
			ups.put(SnmpDeviceStandIn.UPS_OUTPUT_STATUS, new Integer32(3));
			new DeviceSnmpPoller(address2).isFailed();
			// unanswered: timeout and retry, then nothing is written
			Thread.sleep(8000);
			// After the 8 s wait there must be no event row, the stored name must be unchanged,
			// and the input state must not be POWER_FAILURE.
			assertEquals(0, eventLogRows(5, name2));
			assertEquals(name2, devices.getDeviceByAddress(address2).getName());
			assertNotEquals(InputState.POWER_FAILURE, inputState(address2));
		}
	}

	@Test
	void pduStatusPollShowsTheInputVoltageInVolts() throws Exception {
		String address = "127.0.0.69";
		legacyUps("pdu-volt", address, DeviceType.PDU);
		try (SnmpDeviceStandIn pdu = SnmpDeviceStandIn.pdu(address, 4)) {
			// ePDUStatusInputVoltage, tenths of a volt
			pdu.put(SnmpDeviceStandIn.PDU_INPUT_VOLTAGE, new Integer32(2312));
			new SnmpPollTask(address).isFailed();
			await(() -> devices.getDeviceByAddress(address).getState().getInput().getVolt() > 0);
			// 2312 tenths of a volt is 231.2 V, and the 0.01 delta allows for float rounding.
			assertEquals(231.2f, devices.getDeviceByAddress(address).getState().getInput().getVolt().floatValue(), 0.01f);
		}
	}

	/**
	 * May return null before a walk has written the outlet, which is why the await compares with
	 * Boolean.FALSE.equals and Boolean.TRUE.equals.
	 */
	private static Boolean outletOn(DbDevice device, int outletId) {
		return context.getBean(DbDeviceOutletService.class).getDeviceOutletByDeviceIdAndOutletId(device.getId(), outletId).isSnmpOutletOn();
	}

	@Test
	void pduOutletWalkReadsOutletsAndOutletSetSwitchesOne() throws Exception {
		String address = "127.0.0.64";
		// Built by hand instead of through legacyUps, so that dhoid 3 is also set before the row
		// is saved.
		jdbc.update("DELETE FROM DB_DEVICE WHERE ADDRESS = ?", address);
		DbDevice pdu = new DbDevice();
		pdu.setType(DeviceType.PDU);
		pdu.setLegacy(true);
		pdu.setDhoid(3);
		pdu.setName("pdu-outlets" + RUN);
		pdu.setAddress(address);
		DbDeviceState state = new DbDeviceState();
		state.setInput(new DbDeviceStateInput());
		DbDevice device = devices.save(pdu, new DbDeviceProperty(), state);
		DbDeviceOutletService outlets = context.getBean(DbDeviceOutletService.class);
		// Rows for outlets 1 to 4, matching the four outlets the agent is opened with.
		for (int i = 1; i <= 4; i++) {
			DbDeviceOutlet outlet = new DbDeviceOutlet();
			outlet.setDeviceId(device.getId());
			outlet.setOutletId(i);
			outlets.save(outlet);
		}
		try (SnmpDeviceStandIn stand = SnmpDeviceStandIn.pdu(address, 4)) {
			// Outlet 3's state is set to 2 before the walk; the walk must then store outlet 3 as
			// off and outlets 1 and 4 as on.
			stand.put(SnmpDeviceStandIn.PDU_OUTLET_STATE + 3, new Integer32(2));
			CenterManager.getInstance().queryDeviceOutputState(device, true);
			await(() -> Boolean.FALSE.equals(outletOn(device, 3)) && Boolean.TRUE.equals(outletOn(device, 4)));
			assertEquals(Boolean.TRUE, outletOn(device, 1));
			assertEquals(Boolean.FALSE, outletOn(device, 3));
			assertEquals(Boolean.TRUE, outletOn(device, 4));

			NodeMenuDeviceOutletCtrlData on = new NodeMenuDeviceOutletCtrlData();
			on.setOutletId(3);
			on.setOutletCtrlOption(OutletCtrlOption.IMMEDIATE_ON);
			AtomicReference<NodeCtrlResult> result = new AtomicReference<NodeCtrlResult>();
			// The result arrives in the AtomicReference once the control finishes; the agent's
			// outlet 3 state must then hold 1.
			CenterManager.getInstance().sendOutletCtrl(device, Collections.singletonList(on), new DbUserActionLog(), result);
			await(() -> result.get() != null);
			assertEquals(NodeCtrlResult.CTRL_SUCCESS, result.get());
			assertEquals(new Integer32(1), stand.get(SnmpDeviceStandIn.PDU_OUTLET_STATE + 3));
		}
	}

	@Test
	void firmwareScanReadsThePduFirmware() throws Exception {
		// Uses the same address as the voltage test, which is free again because that agent was
		// closed by its try block.
		try (SnmpDeviceStandIn stand = SnmpDeviceStandIn.pdu("127.0.0.69", 4)) {
			// ePDUIdentFirmwareRev
			stand.put(SnmpDeviceStandIn.CPS + ".1.1.3.1.3.0", new OctetString("1.0.9"));
			assertEquals("1.0.9", new FirmwareScanner().scan("127.0.0.69", 2000).getFirmware());
		}
	}

	@Test
	void trapFromTheDeviceRaisesItsEvent() throws Exception {
		String address = "127.0.0.65";
		String name = "ups-trap" + RUN;
		DbDevice device = legacyUps("ups-trap", address);
		// The device is linked to a v1 profile with the agent's community, so the incoming trap
		// can be matched to it.
		device.setSnmpId(snmpSetting(SNMPType.SNMPv1, SnmpDeviceStandIn.COMMUNITY).getId());
		devices.saveDevice(device);
		// The trap port comes from ppbe.snmp.trap-port, or 162 when the property is unset.
		int port = context.getEnvironment().getProperty("ppbe.snmp.trap-port", Integer.class, 162);
		try (SnmpDeviceStandIn ups = SnmpDeviceStandIn.ups(address)) {
			// upsOnBattery
			ups.sendTrap("127.0.0.1", port, 5, new VariableBinding[0]);
			await(() -> eventLogRows(5, name) == 1);
			assertEquals(1, eventLogRows(5, name));
		}
		// an outlet trap carries its outlet
		String pduAddress = "127.0.0.68";
		DbDevice pdu = legacyUps("pdu-trap", pduAddress, DeviceType.PDU);
		pdu.setSnmpId(device.getSnmpId());
		devices.saveDevice(pdu);
		try (SnmpDeviceStandIn stand = SnmpDeviceStandIn.pdu(pduAddress, 4)) {
			// ePDUOutletOff of outlet 2
			stand.sendTrap("127.0.0.1", port, 103, new VariableBinding(new OID(SnmpDeviceStandIn.PDU_OUTLET_INDEX + 2), new Integer32(2)));
			await(() -> eventLogRows(54, "pdu-trap" + RUN) == 1);
			assertEquals(1, eventLogRows(54, "pdu-trap" + RUN));
		}
	}
}
