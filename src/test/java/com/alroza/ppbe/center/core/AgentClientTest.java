package com.alroza.ppbe.center.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alroza.ppbe.center.core.xml.facility.config.control.NodeCtrlAction;
import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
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
import com.alroza.ppbe.core.explore.DeviceKind;
import com.alroza.ppbe.core.explore.ExploreConfig;
import com.alroza.ppbe.core.explore.ExploreTask;
import com.alroza.ppbe.core.explore.IpRangeSetting;
import com.alroza.ppbe.core.explore.SnmpCredential;
import com.alroza.ppbe.center.database.service.DbSNMPService;
import com.alroza.ppbe.center.web.model.snmpSettings.SNMPType;
import com.alroza.ppbe.stub.snmp.SnmpDeviceStandIn;
import com.alroza.ppbe.core.team.DeviceRegistration.AddResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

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
	private static ConfigurableApplicationContext context;
	private static PowerPanelPeer agent;
	private static PowerPanelPeer client;
	private static PowerPanelPeer stranger;

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("server.address", "127.0.0.1");
		SpringApplication app = new SpringApplication(CenterWebApp.class);
		app.addListeners(new ApplicationEventListener());
		context = app.run();
		await(() -> CenterContext.getInstance().getEventManager() != null);
		DbSystemPreference preference = context.getBean(DbSystemPreferenceService.class).getDbSystemPreference();
		String key = preference.getEncryptionKey() == null ? "" : preference.getEncryptionKey();
		agent = new PowerPanelPeer(false, AGENT, key);
		client = new PowerPanelPeer(true, CLIENT, key);
		stranger = new PowerPanelPeer(false, STRANGER, "not-" + key);
		agent.start();
		client.start();
		stranger.start();
		// the database outlives runs: a device left by an earlier run would not register again
		DbDeviceService devices = context.getBean(DbDeviceService.class);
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

	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
	}

	private static AddResult addResult(String address) {
		return CenterManager.getInstance().getStatusByAddress(address).getAddResult();
	}

	// registers the stand-in agent once
	private static synchronized DbDevice registeredAgent() throws InterruptedException {
		DbDeviceService devices = context.getBean(DbDeviceService.class);
		if (devices.getDeviceByAddress(AGENT) == null) {
			CenterManager.getInstance().createTeam(AGENT, 0, (short) 0, null);
			await(() -> devices.getDeviceByAddress(AGENT) != null);
		}
		return devices.getDeviceByAddress(AGENT);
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
		Long id = loads.save(load).getId();
		DbVMwareESXiHost host = new DbVMwareESXiHost();
		host.setAddress("127.0.0.50");
		host.setName("esxi-a");
		LoadAdjustSender sender = new LoadAdjustSender();

		sender.addVMwareServerLoad(loads.getDeviceLoadById(id), device, host);
		await(() -> loads.getDeviceLoadById(id).getRefId() != -1);
		Integer refId = loads.getDeviceLoadById(id).getRefId();
		assertNotNull(refId, "the agent's load id is kept");
		assertTrue(agent.loadList().contains("<id>" + refId + "</id><oid>1</oid><type>EQUIP</type><ip>127.0.0.50</ip><name>esxi-a</name>"), agent.loadList());

		host.setName("esxi-b");
		sender.modifyVMwareServerLoad(loads.getDeviceLoadById(id), device, host);
		await(() -> agent.loadList().contains("esxi-b"));
		assertTrue(agent.loadList().contains("<id>" + refId + "</id><oid>1</oid><type>EQUIP</type><ip>127.0.0.50</ip><name>esxi-b</name>"), agent.loadList());

		sender.removeLoad(loads.getDeviceLoadById(id), device);
		await(() -> !agent.loadList().contains("esxi-b"));
		assertEquals("<loadList><llc>0</llc></loadList>", agent.loadList());
	}

	@Test
	void aStoppedAgentIsReportedLostByItsKeepaliveAndRestoredWhenItAnswers() throws Exception {
		String address = "127.0.0.9";
		DbDeviceService devices = context.getBean(DbDeviceService.class);
		JdbcTemplate jdbc = context.getBean(JdbcTemplate.class);
		jdbc.update("DELETE FROM DB_DEVICE WHERE ADDRESS = ?", address);
		DbSystemPreference preference = context.getBean(DbSystemPreferenceService.class).getDbSystemPreference();
		String key = preference.getEncryptionKey() == null ? "" : preference.getEncryptionKey();
		PowerPanelPeer peer = new PowerPanelPeer(false, address, key);
		peer.start();
		String count = "SELECT COUNT(*) FROM DB_EVENT_LOG WHERE EVENTID = ? AND DEVICEIP = ?";
		int lost = jdbc.queryForObject(count, Integer.class, 87, address);
		int restored = jdbc.queryForObject(count, Integer.class, 88, address);
		try {
			CenterManager.getInstance().createTeam(address, 0, (short) 0, null);
			await(() -> devices.getDeviceByAddress(address) != null);
			assertEquals(false, devices.getDeviceByAddress(address).isUntouched());
			peer.stop();
			new KeepaliveTask().run();
			await(() -> jdbc.queryForObject(count, Integer.class, 87, address) > lost);
			assertEquals(lost + 1, jdbc.queryForObject(count, Integer.class, 87, address));
			// started again, it has forgotten the center: the keepalive registers it again
			peer = new PowerPanelPeer(false, address, key);
			peer.start();
			new KeepaliveTask().run();
			await(() -> jdbc.queryForObject(count, Integer.class, 88, address) > restored);
			assertTrue(jdbc.queryForObject(count, Integer.class, 88, address) > restored);
		} finally {
			peer.stop();
			// no registration in flight stores it again
			CenterManager.getInstance().unregisterDevice(address);
			DeviceRegisterManager.getInstance().getPoller().removeTarget(address);
			jdbc.update("DELETE FROM DB_DEVICE WHERE ADDRESS = ?", address);
		}
	}

	@Test
	void anAgentWithAnotherEncryptionKeyIsRefused() throws Exception {
		CenterManager.getInstance().createTeam(STRANGER, 0, (short) 0, null);
		await(() -> addResult(STRANGER) != AddResult.NONE);
		assertEquals(AddResult.FAILED, addResult(STRANGER));
		assertEquals(null, context.getBean(DbDeviceService.class).getDeviceByAddress(STRANGER));
	}

	@Test
	void discoveryFindsTheAgentTheClientAndTheSnmpDevices() throws Exception {
		IpRangeSetting range = new IpRangeSetting();
		range.setIpRange(new String[] { AGENT, CLIENT });
		// an SNMP range with the default v1 profile: a UPS and a PDU
		IpRangeSetting snmpRange = new IpRangeSetting();
		snmpRange.setIpRange(new String[] { "127.0.0.5", "127.0.0.6" });
		SnmpCredential credential = new SnmpCredential();
		credential.setSnmpType(SNMPType.SNMPv1.getValue());
		credential.setId(context.getBean(DbSNMPService.class).getSNMPSettings().get(0).getId());
		snmpRange.getSnmpSettings().add(credential);
		ExploreConfig config = new ExploreConfig();
		config.setEnabled(true);
		config.setIpRanges(Arrays.asList(range, snmpRange));
		Map<String, DeviceKind> found = new HashMap<String, DeviceKind>();
		try (SnmpDeviceStandIn ups = SnmpDeviceStandIn.ups("127.0.0.5"); SnmpDeviceStandIn pdu = SnmpDeviceStandIn.pdu("127.0.0.6", 4)) {
			CenterManager.getInstance().getSnmpManager().explore(new ExploreTask(false, false, config));
			await(() -> {
				for (AgentDevice device : Collections.list(CenterManager.getInstance().getSnmpManager().getDevices(0, false))) {
					found.put(device.getIp(), device.getKind());
				}
				return found.size() == 4;
			});
		}
		assertEquals(DeviceKind.AGENT, found.get(AGENT));
		assertEquals(DeviceKind.CLIENT, found.get(CLIENT));
		assertEquals(DeviceKind.PMU, found.get("127.0.0.5"));
		assertEquals(DeviceKind.PDU, found.get("127.0.0.6"));
	}

	@Test
	void shutdownOfAClientLoadReachesTheClient() throws Exception {
		DbDeviceLoad load = new DbDeviceLoad();
		load.setType(LoadType.CLIENT);
		load.setAddress(CLIENT);
		ActionEventCallback callback = new ActionEventCallback(new SystemEvent2(EventType.SHUTDOWN_COMPUTERS_INITITATE, 0L, EventTarget.LOAD), null);
		CenterManager.getInstance().getLoadCache().executeLoadCommand(NodeCtrlAction.SHUTDOWN, load, callback);
		List<String> commands = client.commands;
		await(() -> !commands.isEmpty());
		assertEquals(List.of("client.setting.control SHUTDOWN"), commands);
		assertTrue(agent.commands.isEmpty());
	}
}
