package com.alroza.ppbe.center.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alroza.ppbe.center.core.xml.facility.config.control.NodeCtrlAction;
import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;
import com.alroza.ppbe.center.database.model.filedb.DbSystemLog;
import com.alroza.ppbe.center.database.service.DbSystemLogService;
import com.alroza.ppbe.center.core.load.ClientInfoSync;
import com.alroza.ppbe.center.web.model.equipmentManagement.EquipmentManagementOperator;
import com.alroza.ppbe.center.web.model.equipmentManagement.ManagementNode;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeCtrlResult;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeState;
import com.alroza.ppbe.core.event.ActionOutcome.ResultStatus;
import com.alroza.ppbe.core.xml.agent.request.Client;
import com.alroza.ppbe.core.xml.facility.misc.Misc;
import com.alroza.utility.awarer.BoolValue;
import com.alroza.utility.awarer.IntValue;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.model.filedb.DbSNMPSetting;
import com.alroza.ppbe.center.database.model.filedb.DbSystemPreference;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.core.load.ActionEventCallback;
import com.alroza.ppbe.center.core.load.LoadAdjustSender;
import com.alroza.ppbe.center.core.scheduler.KeepaliveTask;
import com.alroza.ppbe.center.web.ApplicationEventListener;
import com.alroza.ppbe.center.web.CenterWebApp;
import com.alroza.ppbe.core.event.EventType;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.event.SystemEvent2.EventTarget;
import com.alroza.ppbe.core.explore.AgentDevice;
import com.alroza.ppbe.core.explore.DeviceExplorer;
import com.alroza.ppbe.core.explore.DeviceKind;
import com.alroza.ppbe.core.explore.ExplorerState;
import com.alroza.ppbe.core.explore.ExploreConfig;
import com.alroza.ppbe.core.explore.ExploreTask;
import com.alroza.ppbe.core.explore.IpRangeSetting;
import com.alroza.ppbe.core.explore.SnmpCredential;
import com.alroza.ppbe.center.database.service.DbSNMPService;
import com.alroza.ppbe.center.web.model.snmpSettings.SNMPType;
import com.alroza.ppbe.stub.snmp.SnmpDeviceStandIn;
import com.alroza.ppbe.core.team.DeviceRegistration.AddResult;
import com.alroza.ppbe.core.connectioncheck.ConnectionCheckTarget;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import standin.PowerPanelPeer;

/**
 * Agents and clients through CenterManager, RegistrationHandler, DeviceRegisterManager and
 * NodeCtrlExecutor, against the stand-ins of stubs/agent: an agent on 127.0.0.2, a client on
 * 127.0.0.3 and an agent with another encryption key on 127.0.0.4. The center binds 127.0.0.1 only.
 */
class AgentClientTest {

	private static final String AGENT = "127.0.0.2";
	private static final String CLIENT = "127.0.0.3";
	private static final String STRANGER = "127.0.0.4";
	/**
	 * Shared by every test and set once in start(); each test fetches its beans from it.
	 */
	private static ConfigurableApplicationContext context;
	/**
	 * Peer on AGENT that shares the center's key; tests read its loadList() XML and its commands
	 * list.
	 */
	private static PowerPanelPeer agent;
	private static PowerPanelPeer client;
	/**
	 * Built with a key that has "not-" in front of the center's, so the two keys never match, even
	 * when the stored key is null.
	 */
	private static PowerPanelPeer stranger;

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("server.address", "127.0.0.1");
		SpringApplication app = new SpringApplication(CenterWebApp.class);
		// Added before run() so the listener receives the events published while the application
		// starts.
		app.addListeners(new ApplicationEventListener());
		context = app.run();
		// the center's start, which opens the stored devices' sessions, is over before the test stores its own
		CenterService.getInstance().waitStarted();
		DbSystemPreference preference = context.getBean(DbSystemPreferenceService.class).getDbSystemPreference();
		// A null stored key becomes "" so the peers can still be built from it.
		String key = preference.getEncryptionKey() == null ? "" : preference.getEncryptionKey();
		agent = new PowerPanelPeer(false, AGENT, key);
		client = new PowerPanelPeer(true, CLIENT, key);
		stranger = new PowerPanelPeer(false, STRANGER, "not-" + key);
		agent.start();
		client.start();
		stranger.start();
		// the database outlives runs: a device left by an earlier run would not register again
		DbDeviceService devices = context.getBean(DbDeviceService.class);
		// Only these two are ever stored as devices by this class; CLIENT appears only as the
		// address of loads.
		for (String address : new String[] { AGENT, STRANGER }) {
			DbDevice old = devices.getDeviceByAddress(address);
			if (old != null) {
				devices.delete(old);
			}
		}
	}

	@AfterAll
	static void stop() {
		agent.stop();
		client.stop();
		stranger.stop();
		context.close();
		System.clearProperty("server.address");
	}

	/**
	 * Checks the condition, then sleeps 100 ms, at most 150 times, so it waits about 15 seconds.
	 * On timeout it returns without failing, which is why every caller asserts the same condition
	 * after it.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
	}

	/**
	 * NONE while a registration for the address is still running, as the stranger test relies on;
	 * SUCCEED or FAILED once it has ended.
	 */
	private static AddResult addResult(String address) {
		return CenterManager.getInstance().getStatusByAddress(address).getAddResult();
	}

	// registers the stand-in agent once
	private static synchronized DbDevice registeredAgent() throws InterruptedException {
		DbDeviceService devices = context.getBean(DbDeviceService.class);
		if (devices.getDeviceByAddress(AGENT) == null) {
			// A null last argument passes no SNMP setting id, so the agent goes through the ppbe
			// registration.
			CenterManager.getInstance().createTeam(AGENT, 0, (short) 0, null);
			// registered, and its load list read once after
			await(() -> devices.getDeviceByAddress(AGENT) != null && devices.getDeviceByAddress(AGENT).getLoadListChangedCount() != -1);
		}
		// Null if the wait timed out; the caller's next assertion or call then fails.
		return devices.getDeviceByAddress(AGENT);
	}

	// the operation-log rows of one operation written since a time
	private static List<DbSystemLog> logged(EventType type, long since) {
		// sysEventId holds the EventType ordinal. The whole log table is read and filtered here,
		// and a row stamped in the same millisecond as since still counts.
		return context.getBean(DbSystemLogService.class).getAllSystemLogs().stream()
				.filter(log -> log.getSysEventId() == type.ordinal() && log.getCreateDate().getTime() >= since).toList();
	}

	// removes the agent's loads from the database and from the stand-in
	private static void removeLoads(DbDevice device) throws Exception {
		DbDeviceLoadService loads = context.getBean(DbDeviceLoadService.class);
		// Database rows go first, so a refresh reading the agent's list meanwhile finds the
		// center's side already empty.
		for (DbDeviceLoad load : loads.getDeviceLoadList(device.getId())) {
			loads.delete(load.getId());
		}
		// The matcher scans the XML returned by one loadList() call, so the REMOVE adjustments
		// sent inside the loop do not change the text being scanned; every <id> found gets its own
		// REMOVE.
		for (Matcher id = Pattern.compile("<id>(\\d+)</id>").matcher(agent.loadList()); id.find();) {
			agent.adjust("<loadAdjust><load><action>REMOVE</action><id>" + id.group(1) + "</id></load></loadAdjust>");
		}
	}

	// the pending count ClientInfoSync leaves for one client load: 0 once its answer is handled
	private static int syncClientInfo(DbDevice device, DbDeviceLoad load) throws InterruptedException {
		IntValue pending = new IntValue();
		// Starts at 1 for the one load; once ClientInfoSync has handled the client's answer the
		// count is 0, so a returned 1 means the wait timed out.
		pending.setValue(1);
		new ClientInfoSync().syncClientInfo(device, load, pending, new BoolValue());
		await(() -> pending.value() == 0);
		return pending.value();
	}

	private static DbDeviceLoad clientLoad(DbDevice device) {
		// Outlet 3 and power supply 1 on the registered agent, marked available; save returns the
		// stored row, whose id callers use.
		DbDeviceLoad load = new DbDeviceLoad();
		load.setDeviceId(device.getId());
		load.setType(LoadType.CLIENT);
		load.setAddress(CLIENT);
		load.setOutletId(3);
		load.setPowerSupplyId(1);
		load.setAvailable(true);
		return context.getBean(DbDeviceLoadService.class).save(load);
	}

	@Test
	void registrationOfTheAgentEndsInOnRegisterOkWithTypeOne() throws Exception {
		DbDevice device = registeredAgent();
		assertEquals(AddResult.SUCCEED, addResult(AGENT));
		assertNotNull(device);
		assertEquals(DeviceType.AGENT, device.getType(), "power-system type 1");
		assertEquals("agent-" + AGENT, device.getUid());
	}

	@Test
	void aLoadAddedRenamedAndRemovedOnTheAgentsOutletShowsInItsLoadList() throws Exception {
		DbDevice device = registeredAgent();
		DbDeviceLoadService loads = context.getBean(DbDeviceLoadService.class);
		DbDeviceLoad load = new DbDeviceLoad();
		load.setDeviceId(device.getId());
		load.setType(LoadType.ESXIHOST);
		load.setAddress("127.0.0.50");
		load.setName("esxi-a");
		load.setOutletId(1);
		// The load is stored first so the sender has a row to write the agent's load id back to.
		Long id = loads.save(load).getId();
		DbVMwareESXiHost host = new DbVMwareESXiHost();
		host.setAddress("127.0.0.50");
		host.setName("esxi-a");
		LoadAdjustSender sender = new LoadAdjustSender();

		sender.addVMwareServerLoad(loads.getDeviceLoadById(id), device, host);
		// refId stays -1 until the agent's answer to the add has been stored on the row.
		await(() -> loads.getDeviceLoadById(id).getRefId() != -1);
		Integer refId = loads.getDeviceLoadById(id).getRefId();
		assertNotNull(refId, "the agent's load id is kept");
		// The agent lists the load under the id the center kept, on outlet 1 with type EQUIP.
		assertTrue(agent.loadList().contains("<id>" + refId + "</id><oid>1</oid><type>EQUIP</type><ip>127.0.0.50</ip><name>esxi-a</name>"), agent.loadList());

		host.setName("esxi-b");
		// The row still carries the old name; only the host object passed along carries the new
		// one.
		sender.modifyVMwareServerLoad(loads.getDeviceLoadById(id), device, host);
		await(() -> agent.loadList().contains("esxi-b"));
		assertTrue(agent.loadList().contains("<id>" + refId + "</id><oid>1</oid><type>EQUIP</type><ip>127.0.0.50</ip><name>esxi-b</name>"), agent.loadList());

		sender.removeLoad(loads.getDeviceLoadById(id), device);
		await(() -> !agent.loadList().contains("esxi-b"));
		// The expected list holds no <load> element at all once the remove has been applied.
		assertEquals("<loadList><llc>0</llc></loadList>", agent.loadList());
	}

	@Test
	void connectionCheckAwaitsThePacketsTheTargetSendsAfterRegistration() throws Exception {
		ConnectionCheckService check = new ConnectionCheckService();
		// Target id 0 at AGENT, checked locally.
		check.setTarget(0L, AGENT, ConnectionCheckTarget.LOCAL);
		assertTrue(check.registerWithTarget().isSuccess());
		// Registration leaves two checks open, one for each datagram the target is expected to
		// send.
		assertEquals(2, check.countPendingChecks());
		// Bound to AGENT so the datagrams come from the target's address; port 0 lets the system
		// pick a free port rather than one the agent peer uses.
		try (DatagramSocket target = new DatagramSocket(0, InetAddress.getByName(AGENT))) {
			byte[] data = "publish".getBytes();
			target.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 3052));
			target.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 3052));
		}
		await(() -> check.countPendingChecks() == 0);
		assertEquals(0, check.countPendingChecks());
	}

	@Test
	void aStoppedAgentIsReportedLostByItsKeepaliveAndRestoredWhenItAnswers() throws Exception {
		// A separate address, so stopping this peer affects neither AGENT nor the other tests.
		String address = "127.0.0.9";
		DbDeviceService devices = context.getBean(DbDeviceService.class);
		JdbcTemplate jdbc = context.getBean(JdbcTemplate.class);
		// Any row left by an earlier run is removed, so createTeam registers the device anew.
		jdbc.update("DELETE FROM DB_DEVICE WHERE ADDRESS = ?", address);
		DbSystemPreference preference = context.getBean(DbSystemPreferenceService.class).getDbSystemPreference();
		String key = preference.getEncryptionKey() == null ? "" : preference.getEncryptionKey();
		PowerPanelPeer peer = new PowerPanelPeer(false, address, key);
		peer.start();
		String count = "SELECT COUNT(*) FROM DB_EVENT_LOG WHERE EVENTID = ? AND DEVICEIP = ?";
		// Baselines of the event-log rows with ids 87 and 88 for this address; the assertions
		// compare against them, because rows from earlier runs stay in the table.
		int lost = jdbc.queryForObject(count, Integer.class, 87, address);
		int restored = jdbc.queryForObject(count, Integer.class, 88, address);
		try {
			CenterManager.getInstance().createTeam(address, 0, (short) 0, null);
			await(() -> devices.getDeviceByAddress(address) != null);
			// A device that has just registered must be stored as touched.
			assertEquals(false, devices.getDeviceByAddress(address).isUntouched());
			// the management tree (as GET management_tree composes it) shows it communicating, with no event of its own yet
			RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
			// The device is placed in group -1 before the tree is built; nodeState then searches
			// the whole tree for its address.
			jdbc.update("UPDATE DB_DEVICE SET BELONGGROUPID = -1 WHERE ADDRESS = ?", address);
			assertEquals(NodeState.STATE_NORMAL, nodeState(context.getBean(EquipmentManagementOperator.class).getManagementTree(false), address));
			peer.stop();
			// Run directly rather than waiting for the scheduler; the stopped peer cannot answer,
			// so the keepalive records one row with id 87.
			new KeepaliveTask().run();
			await(() -> jdbc.queryForObject(count, Integer.class, 87, address) > lost);
			// Exactly one new row: a single keepalive run reports the loss once.
			assertEquals(lost + 1, jdbc.queryForObject(count, Integer.class, 87, address));
			// started again, it has forgotten the center: the keepalive registers it again
			peer = new PowerPanelPeer(false, address, key);
			peer.start();
			// A second run against the restarted peer registers it again and writes a row with id
			// 88.
			new KeepaliveTask().run();
			await(() -> jdbc.queryForObject(count, Integer.class, 88, address) > restored);
			assertTrue(jdbc.queryForObject(count, Integer.class, 88, address) > restored);
		} finally {
			peer.stop();
			// no registration in flight stores it again
			CenterManager.getInstance().unregisterDevice(address);
			DeviceRegisterManager.getInstance().getPoller().removeTarget(address);
			// Deleted last, once its session and poller target are gone, so the next run begins
			// without this device.
			jdbc.update("DELETE FROM DB_DEVICE WHERE ADDRESS = ?", address);
		}
	}

	@Test
	void anAgentWithAnotherEncryptionKeyIsRefused() throws Exception {
		CenterManager.getInstance().createTeam(STRANGER, 0, (short) 0, null);
		// Waits only until the attempt has ended, whether it succeeded or failed.
		await(() -> addResult(STRANGER) != AddResult.NONE);
		assertEquals(AddResult.FAILED, addResult(STRANGER));
		// A refused registration stores no device row.
		assertEquals(null, context.getBean(DbDeviceService.class).getDeviceByAddress(STRANGER));
	}

	/**
	 * Depth-first search that returns the state of the first node whose address matches and that
	 * has a brief; a null child list counts as empty, and null comes back when no node matches.
	 */
	private static NodeState nodeState(ManagementNode node, String address) {
		if (address.equals(node.getAddress()) && node.getNodeBrief() != null) {
			return node.getNodeBrief().getNodeState();
		}
		for (ManagementNode child : node.getChildrenNodeList() == null ? List.<ManagementNode>of() : node.getChildrenNodeList()) {
			NodeState state = nodeState(child, address);
			if (state != null) {
				return state;
			}
		}
		return null;
	}

	private static Map<String, AgentDevice> explore(IpRangeSetting... ranges) throws InterruptedException {
		ExploreConfig config = new ExploreConfig();
		config.setEnabled(true);
		config.setIpRanges(Arrays.asList(ranges));
		DeviceExplorer explorer = CenterManager.getInstance().getSnmpManager();
		// The explorer is CenterManager's SNMP manager; the task runs asynchronously, so the
		// helper waits for the FINISH state.
		explorer.explore(new ExploreTask(false, false, config));
		await(() -> explorer.getState() == ExplorerState.FINISH);
		await(() -> explorer.getState() == ExplorerState.FINISH);
		Map<String, AgentDevice> found = new HashMap<String, AgentDevice>();
		// Keyed by IP address: a later device at the same address replaces an earlier one, so a
		// daisy chain shows as one entry.
		for (AgentDevice device : Collections.list(explorer.getDevices(0, false))) {
			found.put(device.getIp(), device);
		}
		return found;
	}

	private static IpRangeSetting snmpRange(String[] startAndEnd, Long... snmpIds) {
		IpRangeSetting range = new IpRangeSetting();
		range.setIpRange(startAndEnd);
		// One SNMPv1 credential per id, in the order given; only the type and the id are set on
		// each.
		for (Long snmpId : snmpIds) {
			SnmpCredential credential = new SnmpCredential();
			credential.setSnmpType(SNMPType.SNMPv1.getValue());
			credential.setId(snmpId);
			range.getSnmpSettings().add(credential);
		}
		return range;
	}

	@Test
	void discoveryFindsTheAgentTheClientAndTheSnmpDevices() throws Exception {
		IpRangeSetting range = new IpRangeSetting();
		range.setIpRange(new String[] { AGENT, CLIENT });
		// an SNMP range with the default v1 profile: a UPS, a PDU, an ATS, a daisy chain and an address with nothing behind it
		IpRangeSetting snmpRange = snmpRange(new String[] { "127.0.0.5", "127.0.0.9" },
				context.getBean(DbSNMPService.class).getSNMPSettings().get(0).getId());
		Map<String, DeviceKind> found = new HashMap<String, DeviceKind>();
		// The SNMP devices exist only while this block runs, so discovery must end before they
		// close.
		try (SnmpDeviceStandIn ups = SnmpDeviceStandIn.ups("127.0.0.5"); SnmpDeviceStandIn pdu = SnmpDeviceStandIn.pdu("127.0.0.6", 4);
				SnmpDeviceStandIn ats = SnmpDeviceStandIn.ats("127.0.0.7", 4); SnmpDeviceStandIn chain = SnmpDeviceStandIn.chainPdu("127.0.0.8", 2, 4)) {
			explore(range, snmpRange).forEach((address, device) -> found.put(address, device.getKind()));
		}
		assertEquals(Map.of(AGENT, DeviceKind.AGENT, CLIENT, DeviceKind.CLIENT, "127.0.0.5", DeviceKind.PMU, "127.0.0.6", DeviceKind.PDU,
				"127.0.0.7", DeviceKind.ATS, "127.0.0.8", DeviceKind.PDU), found, "no phantom device from the center's own probe");
	}

	@Test
	void aRangeWithTwoProfilesFindsTheEatonUpsWithTheEatonProfile() throws Exception {
		DbSNMPService settings = context.getBean(DbSNMPService.class);
		Long[] ids = new Long[2];
		for (int mibType = 1; mibType <= 2; mibType++) {
			DbSNMPSetting setting = new DbSNMPSetting();
			// The time in the name makes each profile name new, since the database outlives runs.
			setting.setProfileName("mib " + mibType + "-" + System.currentTimeMillis());
			setting.setSnmpType(SNMPType.SNMPv1.getValue());
			setting.setMibType(mibType);
			setting.setCommunity(SnmpDeviceStandIn.COMMUNITY);
			setting.setActivate(true);
			settings.addOrUpdateSNMPSetting(setting);
			// Read back after the save, which fills in the id of the new setting.
			ids[mibType - 1] = setting.getId();
		}
		// The refresh is needed so CenterManager uses the two new settings when it explores.
		CenterManager.getInstance().refreshSnmpSettings();
		try (SnmpDeviceStandIn eaton = SnmpDeviceStandIn.eaton("127.0.0.10")) {
			// Both profiles are tried on the one address, in the order of ids.
			AgentDevice device = explore(snmpRange(new String[] { "127.0.0.10", "127.0.0.10" }, ids)).get("127.0.0.10");
			assertEquals(DeviceKind.EATON_XUPS, device.getKind());
			// The device is expected to be found with the second profile, the one with mib type 2.
			assertEquals(ids[1], device.getSnmpId());
		} finally {
			settings.deleteSNMPSetting(ids[0]);
			settings.deleteSNMPSetting(ids[1]);
			// The settings are deleted and reloaded so later discovery does not try them.
			CenterManager.getInstance().refreshSnmpSettings();
		}
	}

	@Test
	void shutdownOfAClientLoadReachesTheClient() throws Exception {
		// An unsaved load with only a type and an address is enough for the command.
		DbDeviceLoad load = new DbDeviceLoad();
		load.setType(LoadType.CLIENT);
		load.setAddress(CLIENT);
		ActionEventCallback callback = new ActionEventCallback(new SystemEvent2(EventType.SHUTDOWN_COMPUTERS_INITITATE, 0L, EventTarget.LOAD), null);
		CenterManager.getInstance().getNodeCtrlExecutor().executeLoadCommand(NodeCtrlAction.SHUTDOWN, load, callback);
		List<String> commands = client.commands;
		await(() -> !commands.isEmpty());
		// The client gets exactly one command and the agent none, so the command goes to the
		// client's address rather than through the agent.
		assertEquals(List.of("client.setting.control SHUTDOWN"), commands);
		assertTrue(agent.commands.isEmpty());
	}

	@Test
	void anEquipmentInstalledOnTheAgentIsLoggedAsAttached() throws Exception {
		DbDevice device = registeredAgent();
		// Taken before publishing, so logged() finds the row that this test writes.
		long since = System.currentTimeMillis();
		Misc misc = new Misc();
		misc.setName("printer");
		// published first, as NodeMenuOperator does: logged in process, then updated with the outcome
		SystemEvent2 event = new SystemEvent2(EventType.SETTING_AVAILABLE_COMPUTER_OR_EQUIPMENTS, EventTarget.LOAD, AGENT + " : Outlet2");
		CenterContext.getInstance().getEventFilter().publish(i18nMessagesEssential.createMessages(), "", event, null);
		CenterManager.getInstance().sendMiscSetting(device, event, misc, 2, null);
		// A status of -1 is what the wait treats as not yet updated with the outcome.
		await(() -> logged(EventType.SETTING_AVAILABLE_COMPUTER_OR_EQUIPMENTS, since).stream().anyMatch(log -> log.getStatus() != -1));
		List<DbSystemLog> logs = logged(EventType.SETTING_AVAILABLE_COMPUTER_OR_EQUIPMENTS, since);
		removeLoads(device);
		// A single row: the outcome updates the row written at publish time rather than adding a
		// second one.
		assertEquals(1, logs.size());
		assertEquals(ResultStatus.SUCCESS.ordinal(), logs.get(0).getStatus());
		assertEquals(AGENT + " : Outlet2", logs.get(0).getI18nTargetName(i18nMessagesEssential.createMessages()));
		assertTrue(logs.get(0).getI18nMessage(i18nMessagesEssential.createMessages()).endsWith("was set available."));
	}

	@Test
	void anEquipmentAddedOnTheAgentArrivesWhenItsLoadListIsReadAgain() throws Exception {
		DbDevice device = registeredAgent();
		DbDeviceLoadService loads = context.getBean(DbDeviceLoadService.class);
		Misc misc = new Misc();
		misc.setName("printer");
		// Outlet 2 this time, with the device itself as the event target.
		CenterManager.getInstance().sendMiscSetting(device, new SystemEvent2(EventType.SETTING_AVAILABLE_COMPUTER_OR_EQUIPMENTS, device.getId(), EventTarget.DEVICE), misc, 2, null);
		// Relies on the agent having no loads left, which removeLoads in the other tests keeps
		// true.
		await(() -> loads.getDeviceLoadList(device.getId()).size() == 1);
		// added on the agent itself, as after a restart of the center
		agent.adjust("<loadAdjust><load><type>EQUIP</type><action>ADD</action><oid>3</oid><name>scanner</name></load></loadAdjust>");
		// The center reads the agent's load list again and stores the load it did not know.
		CenterManager.getInstance().handleDeviceRefresh(device);
		await(() -> loads.getDeviceLoadList(device.getId()).size() == 2);
		List<DbDeviceLoad> arrived = loads.getDeviceLoadList(device.getId());
		removeLoads(device);
		// Sorted because the order of the rows is not fixed.
		assertEquals(List.of("printer", "scanner"), arrived.stream().map(DbDeviceLoad::getName).sorted().toList());
	}

	@Test
	void aClientLoadTakesTheClientsAnswerAndItsInformationIsSynced() throws Exception {
		DbDevice device = registeredAgent();
		DbDeviceLoadService loads = context.getBean(DbDeviceLoadService.class);
		// on outlet 2 of the agent's UPS (six outlets in its layout)
		agent.adjust("<loadAdjust><load><type>PPBEC</type><action>ADD</action><oid>2</oid><name>ws-3</name><ip>" + CLIENT + "</ip></load></loadAdjust>");
		CenterManager.getInstance().handleDeviceRefresh(device);
		await(() -> loads.getDeviceLoadListByAddress(CLIENT).stream().anyMatch(DbDeviceLoad::isAgentConnected));
		// Read after the wait, so its fields already reflect the client's answer.
		DbDeviceLoad load = loads.getDeviceLoadListByAddress(CLIENT).get(0);
		int pending = syncClientInfo(device, load);
		// Read again after the sync to show that the sync did not move the load to another outlet.
		Integer outlet = loads.getDeviceLoadById(load.getId()).getOutletId();
		removeLoads(device);
		// The load was added as ws-3, yet it is expected to carry the name the client answered
		// with.
		assertEquals("client-" + CLIENT, load.getName());
		assertEquals(0, pending, "client information synced");
		assertEquals(2, outlet, "the client load stays on its outlet");
	}

	@Test
	void aClientLoadIsSyncedToThePowerSupplyTheClientAnswers() throws Exception {
		DbDevice device = registeredAgent();
		DbDeviceLoadService loads = context.getBean(DbDeviceLoadService.class);
		DbDeviceLoad load = clientLoad(device);
		// the client stand-in answers power supply 1
		load.setPowerSupplyId(2);
		// Stored with power supply 2 so the sync has a difference to correct.
		loads.save(load);
		int pending = syncClientInfo(device, load);
		Integer supply = loads.getDeviceLoadById(load.getId()).getPowerSupplyId();
		removeLoads(device);
		assertEquals(0, pending, "client information synced");
		assertEquals(1, supply);
	}

	@Test
	void renamingTheAgentAndAClientLoadReachesThem() throws Exception {
		DbDevice device = registeredAgent();
		DbDeviceService devices = context.getBean(DbDeviceService.class);
		DbDeviceLoadService loads = context.getBean(DbDeviceLoadService.class);
		Misc misc = new Misc();
		misc.setName("rack-agent");
		CenterManager.getInstance().sendDeviceMisc(device, misc, new SystemEvent2(EventType.RENAME_DEVICE, device.getId(), EventTarget.DEVICE, device.getName(), "rack-agent"), null);
		// Read right after the send, with no wait in between.
		String agentName = devices.getDeviceById(device.getId()).getName();
		device.setName(null);
		// The earlier copy is written back with a null name, replacing "rack-agent" in the
		// database before the client load is added.
		devices.saveDevice(device);
		Long id = clientLoad(device).getId();
		Client rename = new Client();
		rename.setName("desk-3");
		// Unlike the agent's rename, this one reaches the row asynchronously, hence the wait.
		CenterManager.getInstance().sendClientLoad(loads.getDeviceLoadById(id), new SystemEvent2(EventType.MODIFY_SETTINGS_OF_COMPUTER_OR_EQUIPMENT, id, EventTarget.LOAD), rename, null);
		await(() -> "desk-3".equals(loads.getDeviceLoadById(id).getName()));
		String loadName = loads.getDeviceLoadById(id).getName();
		// Renamed back to the name the client reports, so later tests find the load name they
		// expect.
		rename.setName("client-" + CLIENT);
		CenterManager.getInstance().sendClientLoad(loads.getDeviceLoadById(id), new SystemEvent2(EventType.MODIFY_SETTINGS_OF_COMPUTER_OR_EQUIPMENT, id, EventTarget.LOAD), rename, null);
		await(() -> rename.getName().equals(loads.getDeviceLoadById(id).getName()));
		// the client information sync the rename starts
		Thread.sleep(1000);
		removeLoads(device);
		assertEquals("rack-agent", agentName);
		assertEquals("desk-3", loadName);
	}

	@Test
	void shutdownAndRestartOfAClientAreLogged() throws Exception {
		DbDevice device = registeredAgent();
		DbDeviceLoad load = clientLoad(device);
		long since = System.currentTimeMillis();
		NodeControlService control = DeviceRegisterManager.getInstance().getNodeControlService();
		// Each call gets its own result holder, starting at NONE.
		control.controlLoad(NodeCtrlAction.SHUTDOWN, load, null, new AtomicReference<NodeCtrlResult>(NodeCtrlResult.NONE));
		control.controlLoad(NodeCtrlAction.RESTART, load, null, new AtomicReference<NodeCtrlResult>(NodeCtrlResult.NONE));
		// Both operations must be logged before the commands are checked.
		await(() -> logged(EventType.SHUTDOWN_COMPUTERS_INITITATE, since).size() + logged(EventType.RESTART_COMPUTERS_INITIATE, since).size() == 2);
		await(() -> client.commands.size() >= 2);
		removeLoads(device);
		// containsAll because the two commands may arrive in either order.
		assertTrue(client.commands.containsAll(List.of("client.setting.control SHUTDOWN", "client.setting.control RESTART")), client.commands.toString());
		// Cleared because the list belongs to the shared client peer, and the shutdown test
		// expects exactly one command in it.
		client.commands.clear();
		assertEquals(1, logged(EventType.SHUTDOWN_COMPUTERS_INITITATE, since).size());
		assertEquals(1, logged(EventType.RESTART_COMPUTERS_INITIATE, since).size());
	}
}
