package com.alroza.ppbe.center.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alroza.ppbe.center.core.xml.facility.config.control.ControlAction;
import com.alroza.ppbe.center.core.xml.facility.config.control.NodeCtrlAction;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceProperty;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceState;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInput;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInputAtsSourceStatus;
import com.alroza.ppbe.center.database.model.filedb.DbSNMPSetting;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.service.DbDeviceOutletService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbSNMPService;
import com.alroza.ppbe.center.web.ApplicationEventListener;
import com.alroza.ppbe.center.web.CenterWebApp;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeCtrlResult;
import com.alroza.ppbe.center.web.model.snmpSettings.SNMPType;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeMenuInfo;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeMenuOperator;
import com.alroza.ppbe.stub.snmp.SnmpDeviceStandIn;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.Integer32;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Power control through NodeCtrlExecutor and the commanders to stand-in SNMP devices: UPS commands
 * per MIB, a daisy-chained PDU's outlet walk, outlet command and thresholds, an ATS's preferred
 * source and outlet.
 */
class PowerControlTest {

	// the database of the test working directory outlives a run
	private static final String RUN = "-" + System.currentTimeMillis();
	// devices stored by an earlier run are registered again at start: this run's addresses are its own
	private static final String NET = "127.0." + (System.currentTimeMillis() / 1000 % 200 + 20) + ".";
	/**
	 * Set once in start and shared by all tests: jdbc runs direct queries and the final cleanup,
	 * and devices stores devices and reads them back.
	 */
	private static ConfigurableApplicationContext context;
	private static JdbcTemplate jdbc;
	private static DbDeviceService devices;

	@BeforeAll
	static void start() throws InterruptedException {
		// The listener is added before run so that it receives the events of the start itself.
		SpringApplication app = new SpringApplication(CenterWebApp.class);
		app.addListeners(new ApplicationEventListener());
		context = app.run();
		jdbc = context.getBean(JdbcTemplate.class);
		devices = context.getBean(DbDeviceService.class);
		// the center's start, which opens the stored devices' sessions, is over before the test stores its own
		CenterService.getInstance().waitStarted();
	}

	@AfterAll
	static void stop() {
		// Removes every device whose address starts with this run's prefix, such as 127.0.57. for
		// any address the tests built from NET, so later runs do not register them again.
		jdbc.update("DELETE FROM DB_DEVICE WHERE ADDRESS LIKE ?", NET + "%");
		context.close();
	}

	/**
	 * Checks the condition up to 100 times, 100 ms apart (about 10 seconds), and returns without
	 * failing on timeout, so the assertions that follow report the failure.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
	}

	/**
	 * Legacy is set only for a dhoid below 4, so dhoid 2 gives a legacy device and 4, 5, 8 and 9
	 * newer ones. The name gets the run suffix. The device that save returns carries the id that
	 * later calls use.
	 */
	private static DbDevice device(String name, String address, DeviceType type, int dhoid, Integer role, DbDeviceState state) {
		DbDevice device = new DbDevice();
		device.setType(type);
		device.setLegacy(dhoid < 4);
		device.setDhoid(dhoid);
		device.setDaisyChainRole(role);
		device.setName(name + RUN);
		device.setAddress(address);
		// An input is added only when the state has none, so a state that brings its own input, as
		// in the ATS test, keeps it.
		if (state.getInput() == null) {
			state.setInput(new DbDeviceStateInput());
		}
		return devices.save(device, new DbDeviceProperty(), state);
	}

	/**
	 * Gives the address a session with a v1 "private" setting of the MIB type (0 CPS, 1 APC, 2 Eaton), as adding it does.
	 */
	private static void bind(DbDevice device, int mibType) {
		DbSNMPSetting setting = new DbSNMPSetting();
		setting.setActivate(true);
		setting.setMibType(mibType);
		setting.setSnmpType(SNMPType.SNMPv1.getValue());
		// The profile name joins the MIB type, the address and the run suffix, because the stored
		// setting is found back by this name alone.
		setting.setProfileName("control" + mibType + device.getAddress() + RUN);
		setting.setCommunity(SnmpDeviceStandIn.COMMUNITY);
		setting.setTrapCommunity(SnmpDeviceStandIn.TRAP_COMMUNITY);
		DbSNMPService service = context.getBean(DbSNMPService.class);
		service.addOrUpdateSNMPSetting(setting);
		// The id is looked up by profile name among all settings, and get throws if no setting
		// matches.
		Long id = service.getSNMPSettings().stream().filter(s -> setting.getProfileName().equals(s.getProfileName())).findFirst().get().getId();
		// The team for the device's address is opened with that setting id, so any device stored
		// at that address is reached through this session.
		CenterManager.getInstance().createTeam(device.getAddress(), 0, (short) 0, id);
	}

	/**
	 * The executor fills the reference when the command ends. If no result comes within about 10
	 * seconds, null is returned and the caller's assertEquals fails.
	 */
	private static NodeCtrlResult deviceCommand(NodeCtrlAction action, DbDevice device) throws InterruptedException {
		AtomicReference<NodeCtrlResult> result = new AtomicReference<NodeCtrlResult>();
		CenterManager.getInstance().getNodeCtrlExecutor().dispatchDeviceCommand(action, device, new DbUserActionLog(), result);
		await(() -> result.get() != null);
		return result.get();
	}

	/**
	 * Stores outlets numbered 1 to count for the device. For example, count 4 gives ids 1, 2, 3
	 * and 4, which the outlet walk and the outlet command look up by device id and outlet id.
	 */
	private static void outlets(DbDevice device, int count) {
		DbDeviceOutletService outlets = context.getBean(DbDeviceOutletService.class);
		for (int i = 1; i <= count; i++) {
			DbDeviceOutlet outlet = new DbDeviceOutlet();
			outlet.setDeviceId(device.getId());
			outlet.setOutletId(i);
			outlets.save(outlet);
		}
	}

	@Test
	void upsCommandsAreWrittenInTheDevicesMibAndOneItLacksFails() throws Exception {
		// Each device has its own address and MIB binding: the RMC with dhoid 2 is legacy, and the
		// APC (8) and Eaton (9) devices are not.
		DbDevice cps = device("ups-control", NET + "71", DeviceType.RMC, 2, null, new DbDeviceState());
		DbDevice apc = device("apc-control", NET + "72", DeviceType.APC_POWER_NET_MIB, 8, null, new DbDeviceState());
		DbDevice eaton = device("eaton-control", NET + "73", DeviceType.EATON_XUPS_MIB, 9, null, new DbDeviceState());
		bind(cps, 0);
		bind(apc, 1);
		bind(eaton, 2);
		try (SnmpDeviceStandIn ups = SnmpDeviceStandIn.ups(NET + "71"); SnmpDeviceStandIn apcUps = SnmpDeviceStandIn.apc(NET + "72");
				SnmpDeviceStandIn eatonUps = SnmpDeviceStandIn.eaton(NET + "73")) {
			assertEquals(NodeCtrlResult.CTRL_SUCCESS, deviceCommand(NodeCtrlAction.MUTE, cps));
			assertEquals(new Integer32(4), ups.get(SnmpDeviceStandIn.UPS_ALARM));
			assertEquals(NodeCtrlResult.CTRL_SUCCESS, deviceCommand(NodeCtrlAction.POWER_OFF, apc));
			assertEquals(new Integer32(2), apcUps.get(SnmpDeviceStandIn.APC_UPS_OFF));
			// XUPS-MIB has no alarm object
			assertEquals(NodeCtrlResult.SNMP_ERROR, deviceCommand(NodeCtrlAction.MUTE, eaton));
		}
	}

	private static ControlAction control(NodeCtrlAction action, DbDevice device) {
		ControlAction control = new ControlAction();
		control.setNodeCtrlAction(action);
		control.setNodeId(device.getId());
		control.setNodeType("DEVICE");
		return control;
	}

	@Test
	void aControlOfSeveralDevicesLogsEachUnderItsOwnName() throws Exception {
		DbDevice cps = device("ups-group", NET + "76", DeviceType.RMC, 2, null, new DbDeviceState());
		DbDevice apc = device("apc-group", NET + "77", DeviceType.APC_POWER_NET_MIB, 8, null, new DbDeviceState());
		bind(cps, 0);
		bind(apc, 1);
		// The account carries the run suffix, so the log rows read and deleted are this run's
		// only.
		String account = "group" + RUN;
		DbUserActionLog log = new DbUserActionLog();
		log.setAccount(account);
		// The rows are sorted by the description parameter, which the test expects to hold the
		// device name: "apc-group..." sorts before "ups-group...", hence apc then cps in the
		// assertion.
		String rows = "SELECT DESCRIPTIONPARAMS FROM DB_ACCOUNT_ACTION_LOG WHERE ACCOUNT = ? ORDER BY DESCRIPTIONPARAMS";
		try (SnmpDeviceStandIn ups = SnmpDeviceStandIn.ups(NET + "76"); SnmpDeviceStandIn apcUps = SnmpDeviceStandIn.apc(NET + "77")) {
			// Both controls go through one call sharing one log, with the result reference
			// starting at NONE.
			DeviceRegisterManager.getInstance().getNodeControlService().controlNodes(
					List.of(control(NodeCtrlAction.MUTE, cps), control(NodeCtrlAction.POWER_OFF, apc)), log, new AtomicReference<NodeCtrlResult>(NodeCtrlResult.NONE));
			// The comparison runs only once two rows are present, so it is not made while one
			// device's entry is still missing.
			await(() -> jdbc.queryForList(rows, String.class, account).size() == 2);
			assertEquals(List.of(apc.getName(), cps.getName()), jdbc.queryForList(rows, String.class, account));
		} finally {
			// The log rows are deleted even when an assertion fails, since the database outlives
			// the run.
			jdbc.update("DELETE FROM DB_ACCOUNT_ACTION_LOG WHERE ACCOUNT = ?", account);
		}
	}

	@Test
	void daisyChainOutletWalkCommandAndThresholds() throws Exception {
		String address = NET + "74";
		// Host and guest share one address with daisy-chain roles 0 and 1. Only the host is bound,
		// so the guest's commands use the session of the shared address.
		DbDevice host = device("chain-host", address, DeviceType.PDU, 5, 0, new DbDeviceState());
		DbDevice guest = device("chain-guest", address, DeviceType.PDU, 5, 1, new DbDeviceState());
		outlets(host, 4);
		outlets(guest, 4);
		bind(host, 0);
		DbDeviceOutletService outlets = context.getBean(DbDeviceOutletService.class);
		try (SnmpDeviceStandIn chain = SnmpDeviceStandIn.chainPdu(address, 2, 4)) {
			// the guest's (module 2) outlet 2 is row 6, off
			chain.put(SnmpDeviceStandIn.CHAIN_OUTLET_STATE + 6, new Integer32(2));
			// The wait is on outlet 2's control appendix becoming 6, which shows that the walk
			// mapped the guest's outlet 2 to row 6 and stored it.
			CenterManager.getInstance().queryDeviceOutputState(guest, true);
			await(() -> Integer.valueOf(6).equals(outlets.getDeviceOutletByDeviceIdAndOutletId(guest.getId(), 2).getSnmpOutletCtrlAppendix()));
			DbDeviceOutlet outlet = outlets.getDeviceOutletByDeviceIdAndOutletId(guest.getId(), 2);
			// Row 6's value 2 is stored as off.
			assertEquals(Boolean.FALSE, outlet.isSnmpOutletOn());
			assertEquals(Integer.valueOf(6), outlet.getSnmpOutletCtrlAppendix());

			AtomicReference<NodeCtrlResult> result = new AtomicReference<NodeCtrlResult>();
			// The command names the guest's outlet 2. Success plus the value 1 in row 6 shows that
			// the stored row was used.
			CenterManager.getInstance().getNodeCtrlExecutor().executeOutletCommand(NodeCtrlAction.FORCED_POWER_ON, guest, 2, null, new DbUserActionLog(), result);
			await(() -> result.get() != null);
			assertEquals(NodeCtrlResult.CTRL_SUCCESS, result.get());
			assertEquals(new Integer32(1), chain.get(SnmpDeviceStandIn.CHAIN_OUTLET_STATE + 6));

			// The overload of module 2, the guest, is set to 15, and the three-phase query must
			// store it on the guest.
			chain.put(SnmpDeviceStandIn.CHAIN_DEVICE_OVERLOAD + 2, new Integer32(15));
			CenterManager.getInstance().queryThreePhaseLoad(guest, true);
			await(() -> Integer.valueOf(15).equals(devices.getDeviceById(guest.getId()).getDeviceOverload()));
			assertEquals(Integer.valueOf(15), devices.getDeviceById(guest.getId()).getDeviceOverload());
			// its three phases were found: the load threshold menu reads the device's thresholds
			NodeMenuInfo info = new NodeMenuInfo();
			info.setNodeId(guest.getId());
			// The menu returns the overload as text, hence "15".
			assertEquals("15", context.getBean(NodeMenuOperator.class).getNodeMenuDeviceLoadThresholdData(info).getOverload());
		}
	}

	@Test
	void atsPreferredSourceAndOutletCommand() throws Exception {
		String address = NET + "75";
		DbDeviceState state = new DbDeviceState();
		state.setInput(new DbDeviceStateInput());
		// The ATS state lists sources 1 and 2 before the device is stored.
		state.getInput().getAtsSource().setSourceStatusList(Arrays.asList(new DbDeviceStateInputAtsSourceStatus(1), new DbDeviceStateInputAtsSourceStatus(2)));
		DbDevice ats = device("ats-control", address, DeviceType.ATS, 4, null, state);
		// The device object passed to the executor carries the same state that was stored with it.
		ats.setState(state);
		bind(ats, 0);
		NodeCtrlExecutor executor = CenterManager.getInstance().getNodeCtrlExecutor();
		try (SnmpDeviceStandIn stand = SnmpDeviceStandIn.ats(address, 8)) {
			AtomicReference<NodeCtrlResult> result = new AtomicReference<NodeCtrlResult>();
			// SET_PREFER_SOURCE_B with outlet -1 must write 2 to the preferred-source object.
			executor.executeOutletCommandWithSource(NodeCtrlAction.SET_PREFER_SOURCE_B, ats, -1, null, new DbUserActionLog(), result);
			await(() -> result.get() != null);
			assertEquals(NodeCtrlResult.CTRL_SUCCESS, result.get());
			assertEquals(new Integer32(2), stand.get(SnmpDeviceStandIn.ATS_PREFERRED_SOURCE));

			// A fresh reference for the second command, so the first command's result cannot end
			// this wait.
			AtomicReference<NodeCtrlResult> off = new AtomicReference<NodeCtrlResult>();
			// FORCED_POWER_OFF on outlet 3 must write 2 to outlet state row 3. Here the outlet
			// number is the row itself, unlike the chain PDU's row 6 for its outlet 2.
			executor.executeOutletCommandWithSource(NodeCtrlAction.FORCED_POWER_OFF, ats, 3, null, new DbUserActionLog(), off);
			await(() -> off.get() != null);
			assertEquals(NodeCtrlResult.CTRL_SUCCESS, off.get());
			assertEquals(new Integer32(2), stand.get(SnmpDeviceStandIn.ATS_OUTLET_STATE + 3));
		}
	}
}
