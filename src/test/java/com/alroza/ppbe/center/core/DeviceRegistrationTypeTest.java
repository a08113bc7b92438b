package com.alroza.ppbe.center.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alroza.ppbe.center.core.scheduler.KeepaliveTask;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbSNMPSetting;
import com.alroza.ppbe.center.database.model.filedb.DbSystemPreference;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.service.DbDaisyChainGroupService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbSNMPService;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.web.ApplicationEventListener;
import com.alroza.ppbe.center.web.CenterWebApp;
import com.alroza.ppbe.center.web.model.equipmentManagement.EquipmentManagementOperator;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeMenuInfo;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeMenuOperator;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeMenuOutletLoadThresholdData;
import com.alroza.ppbe.center.web.model.snmpSettings.SNMPType;
import com.alroza.ppbe.core.AppCore;
import com.alroza.ppbe.core.team.DeviceSession;
import com.alroza.ppbe.core.team.RegistrationListener;
import com.alroza.ppbe.core.team.DeviceRegistration.AddResult;
import com.alroza.ppbe.stub.snmp.SnmpDeviceStandIn;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import standin.PowerPanelPeer;

/**
 * The power-system type a registration through CenterManager.createTeam ends in
 * (RegistrationHandler.onRegisterOk): a stand-in SNMP UPS with an RMC card on 127.0.0.71 (2, RMC
 * legacy, found by SNMP with its SNMP setting) and PDU on .75 (3), and stand-in newer cards answering the ppbe
 * registration on 127.0.0.72 to .74 (4 RMC, 5 PDU, 7 ATS). The center binds 127.0.0.1 only.
 */
class DeviceRegistrationTypeTest {

	/**
	 * Unique per run, so the profile this run creates never clashes with one stored by an earlier
	 * run.
	 */
	private static final String RUN = "-" + System.currentTimeMillis();
	private static final String UPS = "127.0.0.71";
	private static ConfigurableApplicationContext context;
	private static String key;
	/** the type each address registered with, as the listeners were told */
	private static final Map<String, Integer> registered = new ConcurrentHashMap<String, Integer>();
	/** the addresses whose registration failed */
	private static final Set<String> failed = ConcurrentHashMap.newKeySet();
	/**
	 * Left open by the lost-UPS test and closed in stop(), not in that test.
	 */
	private static SnmpDeviceStandIn lostUps;
	/**
	 * canRegister always returns true, so the recorder never refuses a registration; a later
	 * registration of the same address overwrites the recorded type.
	 */
	private static final RegistrationListener recorder = new RegistrationListener() {
		@Override
		public void onRegisterOk(DeviceSession session, String extra, int type) {
			registered.put(session.getAddress(), type);
		}

		@Override
		public void onRegisterFailed(DeviceSession session) {
			failed.add(session.getAddress());
		}

		@Override
		public boolean canRegister(DeviceSession session) {
			return true;
		}
	};

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("server.address", "127.0.0.1");
		SpringApplication app = new SpringApplication(CenterWebApp.class);
		app.addListeners(new ApplicationEventListener());
		context = app.run();
		// the center's start, which opens the stored devices' sessions, is over before the test stores its own
		CenterService.getInstance().waitStarted();
		DbSystemPreference preference = context.getBean(DbSystemPreferenceService.class).getDbSystemPreference();
		key = preference.getEncryptionKey() == null ? "" : preference.getEncryptionKey();
		// the database outlives runs: a device left by an earlier run would not register again
		JdbcTemplate jdbc = context.getBean(JdbcTemplate.class);
		// This list also covers .78 to .81, which the pattern used in stop() does not match.
		for (String address : new String[] { UPS, "127.0.0.72", "127.0.0.73", "127.0.0.74", "127.0.0.75", "127.0.0.78", "127.0.0.79", "127.0.0.80", "127.0.0.81" }) {
			jdbc.update("DELETE FROM DB_DEVICE WHERE ADDRESS = ?", address);
		}
		// Added after waitStarted, so the registrations of the center's own start are over before
		// recording begins.
		AppCore.getInstance().teamService.registrationListeners.add(recorder);
	}

	@AfterAll
	static void stop() throws Exception {
		AppCore.getInstance().teamService.registrationListeners.remove(recorder);
		if (lostUps != null) {
			lostUps.close();
		}
		// stored devices are registered again at the next start
		context.getBean(JdbcTemplate.class).update("DELETE FROM DB_DEVICE WHERE ADDRESS LIKE '127.0.0.7_'");
		context.close();
		System.clearProperty("server.address");
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// 200 tenths, about 20 seconds; the other form lets a test wait longer.
		await(condition, 200);
	}

	private static void await(BooleanSupplier condition, int tenthsOfSeconds) throws InterruptedException {
		for (int i = 0; i < tenthsOfSeconds && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
	}

	private static DbDevice register(String address, Long snmpId) throws InterruptedException {
		DbDeviceService devices = context.getBean(DbDeviceService.class);
		// A null snmpId means the ppbe registration; an id registers the device over SNMP with
		// that setting.
		CenterManager.getInstance().createTeam(address, 0, (short) 0, snmpId);
		await(() -> devices.getDeviceByAddress(address) != null);
		// Fails here if the row appeared but the registration did not end in SUCCEED.
		assertEquals(AddResult.SUCCEED, CenterManager.getInstance().getStatusByAddress(address).getAddResult());
		return devices.getDeviceByAddress(address);
	}

	@Test
	void theSnmpUpsRegistersAsLegacyRmcWithItsSnmpSetting() throws Exception {
		DbSNMPSetting setting = new DbSNMPSetting();
		setting.setProfileName("stand-in" + RUN);
		setting.setSnmpType(SNMPType.SNMPv1.getValue());
		// mib type 0, with the communities that the SnmpDeviceStandIn devices answer to.
		setting.setMibType(0);
		setting.setCommunity(SnmpDeviceStandIn.COMMUNITY);
		setting.setTrapCommunity(SnmpDeviceStandIn.TRAP_COMMUNITY);
		setting.setActivate(true);
		DbSNMPService settings = context.getBean(DbSNMPService.class);
		assertTrue(settings.addOrUpdateSNMPSetting(setting));
		// addOrUpdateSNMPSetting returns only a boolean, so the id is found again by the unique
		// profile name.
		Long snmpId = settings.getSNMPSettings().stream().filter(s -> ("stand-in" + RUN).equals(s.getProfileName()))
				.findFirst().get().getId();
		try (SnmpDeviceStandIn ups = SnmpDeviceStandIn.ups(UPS)) {
			DbDevice device = register(UPS, snmpId);
			assertEquals(2, registered.get(UPS), "power-system type 2, RMC legacy");
			assertEquals(DeviceType.RMC, device.getType());
			assertTrue(device.isLegacy());
			// The registration keeps the SNMP setting it was made with.
			assertEquals(snmpId, CenterManager.getInstance().getSnmpSetting(UPS).getSnmpId());

			// a card that answers the ePDU group is a legacy PDU (the UPS stays up: its poller would hold the SNMP workers)
			try (SnmpDeviceStandIn pdu = SnmpDeviceStandIn.pdu("127.0.0.75", 4)) {
				DbDevice pduDevice = register("127.0.0.75", snmpId);
				assertEquals(3, registered.get("127.0.0.75"), "power-system type 3, PDU legacy");
				assertEquals(DeviceType.PDU, pduDevice.getType());
				// The legacy PDU also stores 3 as its dhoid.
				assertEquals(3, pduDevice.getDhoid());
			}
		}
	}

	@Test
	void aCpsAtsFoundOverSnmpRegistersAsAts() throws Exception {
		try (SnmpDeviceStandIn ats = SnmpDeviceStandIn.ats("127.0.0.79", 4)) {
			// The first stored SNMP setting is used, as in the discovery tests.
			DbDevice device = register("127.0.0.79", context.getBean(DbSNMPService.class).getSNMPSettings().get(0).getId());
			assertEquals(7, registered.get("127.0.0.79"), "power-system type 7, ATS");
			assertEquals(DeviceType.ATS, device.getType());
			assertTrue(DeviceRegisterManager.getInstance().getLegacyDevice("127.0.0.79") != null, "an ATS poller");
		} finally {
			// its poller's unanswered polls would hold the SNMP workers once the stand-in is gone
			DeviceRegisterManager.getInstance().removeLegacyDevice("127.0.0.79");
		}
	}

	@Test
	void aDaisyChainFoundOverSnmpRegistersAsAGroupOfPdusThatMoves() throws Exception {
		String chain = "127.0.0.78";
		DbDeviceService devices = context.getBean(DbDeviceService.class);
		try (SnmpDeviceStandIn pdus = SnmpDeviceStandIn.chainPdu(chain, 2, 4)) {
			DbDevice host = register(chain, context.getBean(DbSNMPService.class).getSNMPSettings().get(0).getId());
			assertEquals(5, registered.get(chain), "power-system type 5, PDU");
			assertEquals(5, host.getDhoid(), "the daisy-chain outlet control");
			// The module's row, daisy-chain role 1, is stored after the host's, so the test waits
			// for it.
			await(() -> devices.getDeviceByAddressAndDaisyChainRole(chain, 1) != null);
			// registered over SNMP, it has no ppbe registration whose keepalive could fail
			JdbcTemplate jdbc = context.getBean(JdbcTemplate.class);
			String lost = "SELECT COUNT(*) FROM DB_EVENT_LOG WHERE EVENTID = 87 AND DEVICEIP = ?";
			int lostBefore = jdbc.queryForObject(lost, Integer.class, chain);
			// Run directly; a fixed sleep follows because the absence of a new row cannot be
			// waited for.
			new KeepaliveTask().run();
			Thread.sleep(1000);
			assertEquals(lostBefore, jdbc.queryForObject(lost, Integer.class, chain));
			// at a restart every device is untouched until its host registers again
			jdbc.update("UPDATE DB_DEVICE SET UNTOUCHED = TRUE WHERE ADDRESS = ?", chain);
			// Registers the chain again after it has been marked untouched, as at a restart.
			CenterManager.getInstance().registerDevice(chain);
			await(() -> !devices.getDeviceByAddressAndDaisyChainRole(chain, 1).isUntouched());
			// each module has its outlets, whose load thresholds are read and set
			DbDevice module = devices.getDeviceByAddressAndDaisyChainRole(chain, 1);
			assertEquals(4, module.getProperty().getOutletNumber());
			// The module's phase information comes from a later poll, hence the wait.
			await(() -> devices.getDeviceById(module.getId()).isThreePhase());
			NodeMenuOperator menu = context.getBean(NodeMenuOperator.class);
			NodeMenuInfo info = new NodeMenuInfo();
			info.setNodeId(module.getId());
			info.setOutletId(2);
			await(() -> "10".equals(menu.getNodeMenuOutletLoadThresholdData(info).getOverload()));
			NodeMenuOutletLoadThresholdData threshold = menu.getNodeMenuOutletLoadThresholdData(info);
			assertEquals("10", threshold.getOverload());
			threshold.setNearOverload("7");
			// A null result from the setter is expected here.
			assertEquals(null, menu.setNodeMenuOutletLoadThresholdData(threshold, new DbUserActionLog()));
			// module 2, outlet 2: row 6
			await(() -> new Integer32(7).equals(pdus.get(SnmpDeviceStandIn.CHAIN_OUTLET_NEAR_OVERLOAD + 6)));
			assertEquals(new Integer32(7), pdus.get(SnmpDeviceStandIn.CHAIN_OUTLET_NEAR_OVERLOAD + 6));
		}
		// Read after the SNMP device is closed; only database rows are used from here on.
		Long groupId = devices.getDeviceByAddressAndDaisyChainRole(chain, 0).getBelongDaisyChainGroupId();
		try {
			DbDevice guest = devices.getDeviceByAddressAndDaisyChainRole(chain, 1);
			assertEquals(groupId, guest.getBelongDaisyChainGroupId());
			assertEquals(DeviceType.PDU, guest.getType());
			assertEquals("PDU module 2", guest.getName());
			assertEquals(false, guest.isUntouched(), "communicating, as the host is");
			// Host and module make up the group's two rows.
			assertEquals(2, devices.getDeviceListByDaisyChainGroupId(groupId).size());
			assertTrue(context.getBean(EquipmentManagementOperator.class).moveDaisyChainGroup(groupId, -1L));
			// Moving the group moves the module too, not only the host.
			assertEquals(-1L, devices.getDeviceByAddressAndDaisyChainRole(chain, 1).getBelongGroupId());
		} finally {
			// Deleted even if an assertion fails, so the group does not outlast the run.
			context.getBean(DbDaisyChainGroupService.class).delete(groupId);
		}
	}

	@Test
	void aLostUpsIsRegisteredAgainWhenItAnswersAndReportedRestored() throws Exception {
		String address = "127.0.0.80";
		JdbcTemplate jdbc = context.getBean(JdbcTemplate.class);
		DbDeviceService devices = context.getBean(DbDeviceService.class);
		DeviceRegisterManager manager = DeviceRegisterManager.getInstance();
		Long snmpId = context.getBean(DbSNMPService.class).getSNMPSettings().get(0).getId();
		try (SnmpDeviceStandIn ups = SnmpDeviceStandIn.ups(address)) {
			// Registered while the UPS answers; the try closes it straight after, so the UPS stops
			// answering.
			register(address, snmpId);
		}
		// the UPS stops answering: communication lost, and the registration it asks fails
		manager.new LegacyLostTask(address).run();
		await(() -> failed.contains(address));
		assertTrue(failed.contains(address));
		// Cleared so that the type checked later comes from the new registration, not the first
		// one.
		registered.remove(address);
		int restored = jdbc.queryForObject("SELECT COUNT(*) FROM DB_EVENT_LOG WHERE EVENTID = 88 AND DEVICEIP = ?", Integer.class, address);
		// it stays up until the end: the queries its registration schedules would hold the SNMP workers
		lostUps = SnmpDeviceStandIn.ups(address);
		try {
			// tried again until it answers, then polled
			await(() -> manager.getLegacyDevice(address) != null, 1500);
			assertEquals(2, registered.get(address));
			manager.getLegacyDevice(address).isFailed();
			await(() -> !devices.getDeviceByAddress(address).isUntouched());
			assertEquals(false, devices.getDeviceByAddress(address).isUntouched());
			// Exactly one new row with id 88 for this address.
			assertEquals(restored + 1, jdbc.queryForObject("SELECT COUNT(*) FROM DB_EVENT_LOG WHERE EVENTID = 88 AND DEVICEIP = ?", Integer.class, address));
		} finally {
			// The poller and the row go, but lostUps stays open until stop().
			manager.removeLegacyDevice(address);
			jdbc.update("DELETE FROM DB_DEVICE WHERE ADDRESS = ?", address);
		}
	}

	@Test
	void anAtsCardRegisteredOverPpbeIsPolledForItsStatus() throws Exception {
		String address = "127.0.0.81";
		DbDeviceService devices = context.getBean(DbDeviceService.class);
		DeviceRegisterManager manager = DeviceRegisterManager.getInstance();
		// a CPS ATS card answers both the ppbe registration (with its uid) and SNMP
		PowerPanelPeer card = new PowerPanelPeer(false, address, key, 7);
		card.start();
		// Eight outlets, matching the outlet counts checked below.
		try (SnmpDeviceStandIn stand = SnmpDeviceStandIn.ats(address, 8)) {
			register(address, context.getBean(DbSNMPService.class).getSNMPSettings().get(0).getId());
			// The uid comes from the ppbe answer, even though the status comes over SNMP.
			assertEquals("card7-" + address, devices.getDeviceByAddress(address).getUid());
			assertTrue(manager.getLegacyDevice(address) != null, "an ATS poller");
			manager.getLegacyDevice(address).isFailed();
			// Up to 40 seconds for the first SNMP poll to fill in the model name.
			await(() -> "PDU15SWHVIEC12ATNET".equals(devices.getDeviceByAddress(address).getProperty().getModelName()), 400);
			DbDevice ats = devices.getDeviceByAddress(address);
			assertEquals("PDU15SWHVIEC12ATNET", ats.getProperty().getModelName());
			assertEquals("stand-in " + address, ats.getName());
			assertEquals(8, ats.getProperty().getOutletNumber());
			assertEquals(8, ats.getState().getOutletList().size());
			// Source voltages and load current as the SNMP device answers them, compared to within
			// 0.01.
			assertEquals(230.0f, ats.getState().getInput().getAtsSource().getSourceStatus(1).getVoltage(), 0.01f);
			assertEquals(228.0f, ats.getState().getInput().getAtsSource().getSourceStatus(2).getVoltage(), 0.01f);
			assertEquals(1.2f, ats.getState().getPduStatus().getLoadCurrent(), 0.01f);
		} finally {
			card.stop();
			CenterManager.getInstance().unregisterDevice(address);
			// unanswered polls would hold the SNMP workers once the stand-in is gone
			manager.removeLegacyDevice(address);
			manager.getPoller().removeTarget(address);
			context.getBean(JdbcTemplate.class).update("DELETE FROM DB_DEVICE WHERE ADDRESS = ?", address);
		}
	}

	@Test
	void aCardIsFoundByItsUidAmongDevicesWithoutOne() {
		DbDevice snmpUps = new DbDevice();
		snmpUps.setAddress("127.0.0.76");
		DbDevice card = new DbDevice();
		card.setAddress("127.0.0.77");
		card.setUid("card-uid");
		// No network here: the device without a uid comes first in the list, and the card must
		// still be found by its uid.
		assertTrue(ManagementModule.getInstance().isDeviceAllowed("", "card-uid", java.util.Arrays.asList(snmpUps, card)));
	}

	private static void newerCardRegistersWithItsType(String address, int type, DeviceType deviceType) throws Exception {
		// The type passed to the peer is the one its registration reports.
		PowerPanelPeer card = new PowerPanelPeer(false, address, key, type);
		card.start();
		try {
			// A null SNMP id, so the card registers through ppbe rather than SNMP.
			DbDevice device = register(address, null);
			assertEquals(type, registered.get(address));
			assertEquals(deviceType, device.getType());
			assertEquals(false, device.isLegacy());
			// it answered: communicating, not "communication lost"
			assertEquals(false, device.isUntouched());
			// The uid is expected to be "card", the type, a dash and the address.
			assertEquals("card" + type + "-" + address, device.getUid());
		} finally {
			card.stop();
			// an ATS card is polled over SNMP too: unanswered polls would hold the SNMP workers
			DeviceRegisterManager.getInstance().removeLegacyDevice(address);
		}
	}

	@Test
	void aNewerRmcCardRegistersWithTypeFour() throws Exception {
		newerCardRegistersWithItsType("127.0.0.72", 4, DeviceType.RMC);
	}

	@Test
	void aNewerPduRegistersWithTypeFive() throws Exception {
		newerCardRegistersWithItsType("127.0.0.73", 5, DeviceType.PDU);
	}

	@Test
	void anAtsRegistersWithTypeSeven() throws Exception {
		newerCardRegistersWithItsType("127.0.0.74", 7, DeviceType.ATS);
	}
}
