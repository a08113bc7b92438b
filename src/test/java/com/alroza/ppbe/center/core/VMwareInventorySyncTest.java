/*
 * Runs VMwareInventorySync inside the full Spring application against two VCenterStandIn servers:
 * one answers as a vCenter, the other as a standalone ESXi host. All tests share one sync instance
 * and one database, and they run in their @Order sequence. The sequence is a refused add, an add
 * that fills the inventory tables, connection setup, a resync that drops stale rows, VM and host
 * shutdowns, the standalone host, and finally removal. Later tests depend on earlier ones; for
 * example, vCenterId() needs the row added by test 2. Servers left in the database are removed
 * before the first test and after the last.
 */
package com.alroza.ppbe.center.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alroza.ppbe.center.core.xml.vm.server.add.VmServerType;
import com.alroza.ppbe.center.database.model.field.VmwareShutdownCommandNodeType;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownCommandConfiguration;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVCenter;
import com.alroza.ppbe.center.database.service.DbVMwareClusterService;
import com.alroza.ppbe.center.database.service.DbVMwareESXiHostService;
import com.alroza.ppbe.center.database.service.DbVMwareStorageService;
import com.alroza.ppbe.center.database.service.DbVMwareVAppService;
import com.alroza.ppbe.center.database.service.DbVMwareVCenterService;
import com.alroza.ppbe.center.database.service.DbVMwareVirtualMachineService;
import com.alroza.ppbe.center.web.ApplicationEventListener;
import com.alroza.ppbe.center.web.CenterWebApp;
import com.alroza.ppbe.center.web.model.vmware.VMwareServerSetting;
import com.alroza.ppbe.center.web.model.vmware.VMwareServerType;

import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

import standin.VCenterStandIn;

/**
 * VMwareInventorySync against the stand-in vCenter (127.0.0.2) and standalone ESXi host (127.0.0.3, port 443).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VMwareInventorySyncTest {

	/**
	 * The addresses the two servers listen on, which are also the addresses the stored rows are
	 * looked up by.
	 */
	private static final String VCENTER = "127.0.0.2";
	private static final String ESXI = "127.0.0.3";
	private static ConfigurableApplicationContext context;
	private static VMwareInventorySync sync;
	private static VCenterStandIn vCenter;
	private static VCenterStandIn esxi;

	@BeforeAll
	static void start() throws Exception {
		// Both servers are running before the application starts, so they can answer as soon as
		// the sync reaches them.
		vCenter = new VCenterStandIn(true, VCENTER, 0, "root", "secret");
		esxi = new VCenterStandIn(false, ESXI, 443, "root", "secret");
		SpringApplication app = new SpringApplication(CenterWebApp.class);
		app.addListeners(new ApplicationEventListener());
		context = app.run();
		CenterContext center = CenterContext.getInstance();
		// Waits up to 15 s for CenterContext to have its event manager before the sync singleton
		// is taken; removeServers then clears rows left from an earlier run.
		await(() -> center.getEventManager() != null);
		sync = VMwareInventorySync.getInstance();
		removeServers();
	}

	@AfterAll
	static void stop() {
		// context stays null if app.run threw, and removeServers needs it.
		if (context != null) {
			removeServers();
			context.close();
		}
		vCenter.stop();
		esxi.stop();
	}

	// the database outlives a run
	private static void removeServers() {
		// Each server is removed only when its row exists, so a database without them is left as
		// it is.
		if (context.getBean(DbVMwareVCenterService.class).getVCenterByAddress(VCENTER) != null) {
			sync.removeServer(VCENTER, VmServerType.VIRTUAL_CENTER, false);
		}
		if (context.getBean(DbVMwareESXiHostService.class).getESXiHostByAddress(ESXI) != null) {
			sync.removeServer(ESXI, VmServerType.ESXI_HOST, false);
		}
	}

	/**
	 * Checks every 100 ms for at most 150 rounds (15 s) and returns quietly on timeout; the
	 * assertion after each call is what reports a failure.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
	}

	/**
	 * The account is always root and only the password varies between the refused and accepted
	 * adds; the result of addServer is returned unchanged.
	 */
	private static OperationResult add(VMwareServerType type, String address, Integer port, String password) {
		VMwareServerSetting setting = new VMwareServerSetting();
		setting.setServerType(type);
		setting.setAddress(address);
		setting.setPort(port);
		setting.setAccount("root");
		setting.setPassword(password);
		return sync.addServer(setting, 0L, i18nMessagesEssential.createMessages());
	}

	/**
	 * Throws NullPointerException when no vCenter row exists, so it works only from test 2 until
	 * the removal in test 8.
	 */
	private static Long vCenterId() {
		return context.getBean(DbVMwareVCenterService.class).getVCenterByAddress(VCENTER).getId();
	}

	/**
	 * Reduces rows to their object ids. A null list, as a missing map entry gives, becomes the
	 * empty set, so an absent group compares equal to Set.of().
	 */
	private static <T> Set<String> ids(List<T> rows, java.util.function.Function<T, String> id) {
		return rows == null ? Set.of() : rows.stream().map(id).collect(Collectors.toSet());
	}

	private static Set<String> vms() {
		return ids(context.getBean(DbVMwareVirtualMachineService.class).getVMListByVCentertId(vCenterId()), vm -> vm.getObjectId());
	}

	private static Set<String> hosts() {
		// getHostMapWithVCenterId groups hosts by vCenter id, and only this vCenter's entry is
		// taken.
		return ids(context.getBean(DbVMwareESXiHostService.class).getHostMapWithVCenterId().get(vCenterId()), host -> host.getObjectId());
	}

	/**
	 * Builds an unsaved shutdown configuration for one object; every call here passes null as
	 * esxiId.
	 */
	private static DbVMwareShutdownCommandConfiguration shutdown(VmwareShutdownCommandNodeType type, String objectType, String objectId,
			Long vCenterId, Long esxiId) {
		DbVMwareShutdownCommandConfiguration config = new DbVMwareShutdownCommandConfiguration();
		config.setNodeType(type);
		config.setObjectType(objectType);
		config.setObjectId(objectId);
		config.setvCenterId(vCenterId);
		config.setEsxiId(esxiId);
		return config;
	}

	@Test
	@Order(1)
	void wrongPasswordFailsTheAdd() {
		// The refused add must also leave no vCenter row behind.
		assertEquals(OperationResult.FAILED, add(VMwareServerType.TYPE_vCENTER, VCENTER, vCenter.getPort(), "wrong"));
		assertNull(context.getBean(DbVMwareVCenterService.class).getVCenterByAddress(VCENTER));
	}

	@Test
	@Order(2)
	void addingVCenterFillsTheTables() {
		assertEquals(OperationResult.SUCCESS, add(VMwareServerType.TYPE_vCENTER, VCENTER, vCenter.getPort(), "secret"));
		Long id = vCenterId();
		// the vCLS VM is left out
		assertEquals(Set.of("vm-1", "vm-2", "vm-3"), vms());
		assertEquals(Set.of("host-1", "host-2"), hosts());
		assertEquals(Set.of("domain-c1"), ids(context.getBean(DbVMwareClusterService.class).getAllClusterListWithVCenterId().get(id), c -> c.getObjectId()));
		assertEquals(Set.of("resgroup-v1"), ids(context.getBean(DbVMwareVAppService.class).getAllVAppListWithVCenterId().get(id), v -> v.getObjectId()));
		assertEquals(Set.of("datastore-1", "datastore-2"),
				ids(context.getBean(DbVMwareStorageService.class).getAllStorageListWithVCenterId().get(id), s -> s.getObjectId()));
		// A second add of the same address answers EXIST instead of storing another row.
		assertEquals(OperationResult.EXIST, add(VMwareServerType.TYPE_vCENTER, VCENTER, vCenter.getPort(), "secret"));
	}

	@Test
	@Order(3)
	void connectionSetsUpExtensionAndAlarms() throws Exception {
		// The value from connect is handed to processRequest. Afterwards the server must hold the
		// PowerPanelExtension and exactly two alarms.
		sync.processRequest(sync.connect(VCENTER, vCenter.getPort(), "root", "secret", VMwareServerType.TYPE_vCENTER), VCENTER, 0);
		assertTrue(vCenter.hasExtension("PowerPanelExtension"));
		assertEquals(2, vCenter.alarmNames().size());
	}

	@Test
	@Order(4)
	void syncRemovesStaleRows() throws InterruptedException {
		// The objects are removed on the server only, so their rows are stale until the resync
		// started by connectAllServers drops them; the await lasts until both are gone.
		vCenter.remove("vm-2");
		vCenter.remove("host-2");
		sync.connectAllServers();
		await(() -> !vms().contains("vm-2") && !hosts().contains("host-2"));
		assertEquals(Set.of("vm-1", "vm-3"), vms());
		assertEquals(Set.of("host-1"), hosts());
	}

	@Test
	@Order(5)
	void vmShutdownPowersTheVmOff() throws InterruptedException {
		// vm-1 has VMware Tools (ShutdownGuest), vm-3 has not (PowerOffVM_Task)
		for (String vm : new String[] { "vm-1", "vm-3" }) {
			// Each VM gets its own configuration, and the await lambda captures the loop variable
			// of that round.
			assertTrue(sync.executeVirtualMachineShutdown(shutdown(VmwareShutdownCommandNodeType.VM, "VirtualMachine", vm, vCenterId(), null)));
			await(() -> "poweredOff".equals(vCenter.get(vm).get("powerState")));
			assertEquals("poweredOff", vCenter.get(vm).get("powerState"));
		}
	}

	@Test
	@Order(6)
	void esxiHostShutdownShutsTheHostDown() throws InterruptedException {
		// host-1 is the host still present after test 4 removed host-2.
		assertTrue(sync.executeEsxiHostShutdown(shutdown(VmwareShutdownCommandNodeType.ESXI_HOST, "HostSystem", "host-1", vCenterId(), null)));
		await(() -> "poweredOff".equals(vCenter.get("host-1").get("powerState")));
		assertEquals("poweredOff", vCenter.get("host-1").get("powerState"));
	}

	@Test
	@Order(7)
	void standaloneEsxiHostIsAddedAndShutDown() throws InterruptedException {
		// No port is given here, unlike for the vCenter; the esxi server was started on port 443.
		assertEquals(OperationResult.SUCCESS, add(VMwareServerType.TYPE_ESXi, ESXI, null, "secret"));
		DbVMwareESXiHost host = context.getBean(DbVMwareESXiHostService.class).getESXiHostByAddress(ESXI);
		assertNotNull(host);
		// The esxi server reports the host under the object ha-host, whose power state is then
		// awaited.
		sync.shutdownEsxiHost(host);
		await(() -> "poweredOff".equals(esxi.get("ha-host").get("powerState")));
		assertEquals("poweredOff", esxi.get("ha-host").get("powerState"));
	}

	@Test
	@Order(8)
	void removingTheVCenterDropsItsRows() throws InterruptedException {
		// The row is read before removal so that its id can still be used afterwards to check that
		// its VMs are gone.
		DbVMwareVCenter row = context.getBean(DbVMwareVCenterService.class).getVCenterByAddress(VCENTER);
		sync.removeServer(VCENTER, VmServerType.VIRTUAL_CENTER, false);
		assertNull(context.getBean(DbVMwareVCenterService.class).getVCenterByAddress(VCENTER));
		assertTrue(context.getBean(DbVMwareVirtualMachineService.class).getVMListByVCentertId(row.getId()).isEmpty());
		// no power source is linked, so the alarms go with the server (in the background)
		await(() -> vCenter.alarmNames().isEmpty() && !vCenter.hasExtension("PowerPanelExtension"));
		assertTrue(vCenter.alarmNames().isEmpty());
		assertFalse(vCenter.hasExtension("PowerPanelExtension"));
	}
}
