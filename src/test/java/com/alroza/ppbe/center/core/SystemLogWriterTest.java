/*
 * Starts the full Spring application once for the class and checks how operation outcomes reach
 * the system and detail logs. One test publishes a group MUTE through an EventFilter. The filter
 * is built over an EventDispatcher that writes through SystemLogWriter. The test then fires one
 * device success and one failure, and expects the group's single row to change its message and one
 * detail row per device. The other test dispatches an outcome that was never published and expects
 * a row of its own.
 */
package com.alroza.ppbe.center.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbGroup;
import com.alroza.ppbe.center.database.model.filedb.DbSystemLog;
import com.alroza.ppbe.center.database.service.DbDetailLogService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbGroupService;
import com.alroza.ppbe.center.database.service.DbSystemLogService;
import com.alroza.ppbe.center.web.ApplicationEventListener;
import com.alroza.ppbe.center.web.CenterWebApp;
import com.alroza.ppbe.core.event.EventDispatcher;
import com.alroza.ppbe.core.event.EventFilter;
import com.alroza.ppbe.core.event.EventReason;
import com.alroza.ppbe.core.event.EventType;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.event.SystemEvent2.EventTarget;
import com.alroza.ppbe.core.team.i18nMessages;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Operation outcomes published through EventFilter and EventDispatcher land in DB_SYSTEM_LOG and DB_DETAIL_LOG.
 */
class SystemLogWriterTest {

	/**
	 * Built once in start and closed in stop, so every test works against the same application and
	 * database.
	 */
	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void start() {
		SpringApplication app = new SpringApplication(CenterWebApp.class);
		app.addListeners(new ApplicationEventListener());
		context = app.run();
	}

	@AfterAll
	static void stop() {
		context.close();
	}

	/**
	 * Saves an RMC device through DbDeviceService and returns the saved copy, whose id the device
	 * events then refer to.
	 */
	private DbDevice device(String name, String address) {
		DbDevice device = new DbDevice();
		device.setName(name);
		device.setAddress(address);
		device.setType(DeviceType.RMC);
		return context.getBean(DbDeviceService.class).saveDevice(device);
	}

	@Test
	void groupTaskIsLoggedInProcessThenWithItsOutcomeAndDetails() {
		// Both log tables are emptied first, so the counts below include only this test's rows.
		DbSystemLogService systemLogs = context.getBean(DbSystemLogService.class);
		systemLogs.deleteAll();
		context.getBean(DbDetailLogService.class).deleteAll();
		DbGroup group = new DbGroup();
		group.setName("Rack 1");
		group = context.getBean(DbGroupService.class).save(group);
		DbDevice first = device("UPS-A", "127.0.0.11");
		DbDevice second = device("UPS-B", "127.0.0.12");
		// The filter wraps this dispatcher, so outcomes fired on the dispatcher reach the filter
		// that published the request.
		EventDispatcher dispatcher = new EventDispatcher(new SystemLogWriter());
		EventFilter filter = new EventFilter(dispatcher);
		i18nMessages messages = i18nMessagesEssential.createMessages();

		// One group event with its two device events as children, and the test expects one row for
		// the group rather than one per device.
		filter.publish(messages, "", new SystemEvent2(EventType.MUTE, group.getId(), EventTarget.GROUP),
				Arrays.asList(new SystemEvent2(EventType.MUTE, first.getId(), EventTarget.DEVICE),
						new SystemEvent2(EventType.MUTE, second.getId(), EventTarget.DEVICE)));
		List<DbSystemLog> logs = systemLogs.getAllSystemLogsByCreatedateDesc();
		assertEquals(1, logs.size());
		assertEquals("The devices of Group(Rack 1) were requested to mute the alarm.", logs.get(0).getI18nMessage(messages));

		dispatcher.fireSucceeded(new SystemEvent2(EventType.MUTE, first.getId(), EventTarget.DEVICE));
		// While its outcome is pending, the second device's MUTE is still accepted by the filter;
		// after fireFailed it no longer is.
		assertTrue(filter.accepts(new SystemEvent2(EventType.MUTE, second.getId(), EventTarget.DEVICE)));
		dispatcher.fireFailed(new SystemEvent2(EventType.MUTE, second.getId(), EventTarget.DEVICE), EventReason.TIMEOUT);
		assertFalse(filter.accepts(new SystemEvent2(EventType.MUTE, second.getId(), EventTarget.DEVICE)));

		// Still one row, because the outcomes update the group's row in place; with one of two
		// devices failed, its message becomes the failure text, and each device outcome adds one
		// detail row, giving 2.
		logs = systemLogs.getAllSystemLogsByCreatedateDesc();
		assertEquals(1, logs.size());
		assertEquals("Failed to request the devices of Group(Rack 1) to mute the alarm.", logs.get(0).getI18nMessage(messages));
		assertEquals(2, context.getBean(DbDetailLogService.class).getAllDetailLogs().size());
	}

	@Test
	void unpublishedOutcomeGetsItsOwnRow() {
		// Only the system log is cleared here, because the detail log is not checked in this test.
		DbSystemLogService systemLogs = context.getBean(DbSystemLogService.class);
		systemLogs.deleteAll();
		DbDevice device = device("UPS-2", "127.0.0.13");
		// Dispatched straight to a new dispatcher with no publish before it, so there is no group
		// row for it to update.
		new EventDispatcher(new SystemLogWriter()).dispatch(new SystemEvent2(EventType.RENAME_DEVICE, device.getId(), EventTarget.DEVICE, "UPS-2", "UPS-B"));
		List<DbSystemLog> logs = systemLogs.getAllSystemLogsByCreatedateDesc();
		assertEquals(1, logs.size());
		assertTrue(logs.get(0).getI18nMessage(i18nMessagesEssential.createMessages()).contains("renamed from \"UPS-2\" to \"UPS-B\""));
	}
}
