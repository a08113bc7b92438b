/*
 * Drives device events through the running center end to end: one Spring application starts for
 * all tests, and each test stores an action setting for a UPS event id, stores a device whose name
 * carries the run suffix, and then raises or clears the event through CenterContext. Results are
 * observed only from outside: rows in DB_EVENT_LOG, job names in the event scheduler, mail caught
 * by GreenMail on the test SMTP port, and requests caught by a local HTTP server. The application
 * context, the database and the action and receiver settings are shared, so each setting a test
 * saves stays for later tests and later runs.
 */
package com.alroza.ppbe.center.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alroza.ppbe.center.core.dispatch.DeviceStatus;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbActionEmail;
import com.alroza.ppbe.center.database.model.filedb.DbActionReceiver;
import com.alroza.ppbe.center.database.model.filedb.DbActionSms;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.service.DbActionEmailService;
import com.alroza.ppbe.center.database.service.DbActionReceiverService;
import com.alroza.ppbe.center.database.service.DbActionSmsService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.web.ApplicationEventListener;
import com.alroza.ppbe.center.web.CenterWebApp;
import com.alroza.ppbe.center.web.controller.rest.v1.EventNotificationTestController;
import com.alroza.ppbe.core.event.EventCategory2;
import com.alroza.ppbe.database.model.filedb.DbAction;
import com.alroza.ppbe.database.service.DbActionsService;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.sun.net.httpserver.HttpServer;

import jakarta.mail.internet.InternetAddress;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Device alarms through CenterContext, EventManager2 and EventScheduler to the actions of EventActionInvoker.
 */
class EventEngineTest {

	// the database of the test working directory outlives a run
	private static final String RUN = "-" + System.currentTimeMillis();
	/**
	 * Built once in start and closed in stop; every helper takes its services from it.
	 */
	private static ConfigurableApplicationContext context;
	/**
	 * A singleton taken from CenterContext.getInstance() rather than from the Spring context, and
	 * valid only after app.run has returned.
	 */
	private static CenterContext center;
	private static DbActionsService actions;
	private static JdbcTemplate jdbc;

	/**
	 * The listener is added before run so it sees the startup events; the beans exist only once
	 * run has returned.
	 */
	@BeforeAll
	static void start() throws InterruptedException {
		SpringApplication app = new SpringApplication(CenterWebApp.class);
		app.addListeners(new ApplicationEventListener());
		context = app.run();
		actions = context.getBean(DbActionsService.class);
		jdbc = context.getBean(JdbcTemplate.class);
		center = CenterContext.getInstance();
		// CenterService starts the event engine on its own thread
		await(() -> center.getEventManager() != null && center.getEventScheduler() != null);
	}

	@AfterAll
	static void stop() {
		context.close();
	}

	/**
	 * Stores a UPS of type RMC and returns what saveDevice returns, which the tests pass to
	 * DeviceStatus and, in one test, use for getId.
	 */
	private static DbDevice ups(String name, String address) {
		DbDevice device = new DbDevice();
		device.setType(DeviceType.RMC);
		device.setName(name + RUN);
		device.setAddress(address);
		return context.getBean(DbDeviceService.class).saveDevice(device);
	}

	/**
	 * Returns the stored UPS action for the event id; callers change it and save it back, so the
	 * change persists beyond the test.
	 */
	private static DbAction upsAction(int eventId) {
		return actions.getDbActionMapByCategory(EventCategory2.UPS).get(eventId);
	}

	/**
	 * Counts log rows for one event and device name; since names carry RUN, rows from earlier runs
	 * are not counted and a test can expect exactly 1.
	 */
	private static int eventLogRows(int eventId, String deviceName) {
		return jdbc.queryForObject("SELECT COUNT(*) FROM DB_EVENT_LOG WHERE EVENTID = ? AND DEVICENAME = ?", Integer.class, eventId, deviceName);
	}

	/**
	 * Polls up to 100 times, 100 ms apart (about 10 s), and returns quietly if the condition never
	 * holds, so every caller asserts afterwards.
	 */
	private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
	}

	// job names end with _<event id>_<time>
	private static boolean pendingJobsOf(int eventId) {
		// For event 14, a job listed as "x_14_1700 [groupName]" matches, while "x_114_1700
		// [groupName]" does not, because the id must follow an underscore directly.
		return center.getEventScheduler().listJobs().stream().anyMatch(job -> job.matches(".*_" + eventId + "_\\d+ \\[groupName\\].*"));
	}

	// an HTTP SMS gateway on this machine that keeps the query of each request
	private static HttpServer smsGateway(BlockingQueue<String> requests) throws IOException {
		// Port 0 lets the system pick a free port, which mailAndSmsTo reads back through
		// getAddress().getPort().
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/sms", exchange -> {
			// The raw query keeps its percent-encoding, and tests look for "to=<phone>" in it.
			requests.add(exchange.getRequestURI().getRawQuery());
			// A length of -1 answers 200 with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		gateway.start();
		return gateway;
	}

	// e-mail to GreenMail and SMS (HTTP GET) to the gateway, with one receiver of both
	private static void mailAndSmsTo(String name, HttpServer gateway, String phone) {
		// Points the e-mail service at GreenMail's test SMTP port on the loopback address and
		// activates it.
		DbActionEmail email = context.getBean(DbActionEmailService.class).getDbActionEmail();
		email.setActivate(true);
		email.setSmtpHost("127.0.0.1");
		email.setPort(ServerSetupTest.SMTP.getPort());
		email.setPosterAddress("ppbe@localhost");
		context.getBean(DbActionEmailService.class).save(email);
		DbActionSms sms = context.getBean(DbActionSmsService.class).getDbActionSms();
		sms.setActivate(true);
		sms.setService(2);
		// The tests assert that the query contains to=<receiver's SMS account>, so
		// EVENT_ACTION_PHONE_NUMBER is the part of this template where the number appears.
		sms.setHttpGetUri("http://127.0.0.1:" + gateway.getAddress().getPort() + "/sms?to=EVENT_ACTION_PHONE_NUMBER");
		context.getBean(DbActionSmsService.class).save(sms);
		DbActionReceiverService receivers = context.getBean(DbActionReceiverService.class);
		// Deletes every stored receiver, so only the one saved below is sent e-mail and SMS, in
		// this test and in those after it.
		receivers.getDbActionReceivers().forEach(old -> receivers.delete(old.getId()));
		DbActionReceiver receiver = receiver(name);
		receiver.setEmailEnabled(true);
		receiver.setEmailAccount(name + "@localhost");
		receiver.setSmsEnabled(true);
		receiver.setSmsAccount(phone);
		receivers.save(receiver);
	}

	private static DbActionReceiver receiver(String name) {
		// Midnight today in the system zone as epoch milliseconds, used for both the start and the
		// end time.
		long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		DbActionReceiver receiver = new DbActionReceiver();
		receiver.setName(name);
		receiver.setActive(true);
		receiver.setLanguage("en");
		receiver.setActiveOptionStartTime(midnight);
		receiver.setActiveOptionEndTime(midnight);
		// All seven week days, 0 through 6, are enabled.
		receiver.setActiveOptionWeekDay0(true);
		receiver.setActiveOptionWeekDay1(true);
		receiver.setActiveOptionWeekDay2(true);
		receiver.setActiveOptionWeekDay3(true);
		receiver.setActiveOptionWeekDay4(true);
		receiver.setActiveOptionWeekDay5(true);
		receiver.setActiveOptionWeekDay6(true);
		// the recipients screen stores the nodes a recipient follows
		receiver.setCheckedNode("[{\"id\":-1,\"name\":\"All\"}]");
		return receiver;
	}

	@Test
	void commandActionRunsTheScriptAfterItsDelayAndTheEventIsLogged() throws Exception {
		// Relative to the working directory; the action names the script only by file name.
		File script = new File("extcmd/on_power_failure.sh");
		script.getParentFile().mkdirs();
		File output = new File("command_output.txt");
		// Removes the output of an earlier run so that exists() below reflects this run alone.
		output.delete();
		// The script appends "$EVENT_ID $EVENT_STAGE" to an absolute path; for this event the test
		// expects the line "5 OCCUR".
		Files.writeString(script.toPath(), "echo \"$EVENT_ID $EVENT_STAGE\" >> " + output.getAbsolutePath() + "\n");
		script.setExecutable(true);
		DbAction action = upsAction(5);
		action.getCommand().setInvoke(true);
		// A 1 s delay lets the test see the log row while the output file does not exist yet.
		action.getCommand().setDelay(1);
		action.getCommand().setFileName("on_power_failure.sh");
		actions.save(action);
		DbDevice device = ups("ups-command", "127.0.0.21");

		center.raiseDeviceEvent(new DeviceStatus(device), 5);
		await(() -> eventLogRows(5, "ups-command" + RUN) == 1);
		assertEquals(1, eventLogRows(5, "ups-command" + RUN));
		// Relies on the log row being written before the 1 s delay runs out.
		assertFalse(output.exists(), "the command waits for its delay");
		await(output::exists);
		assertEquals("5 OCCUR", Files.readString(output.toPath()).trim());
	}

	@Test
	void restoreCancelsThePendingActionAndIsLogged() throws Exception {
		DbAction action = upsAction(14);
		action.getBroadcast().setInvoke(true);
		// 600 s keeps the job pending for the whole test, so only the clearing can remove it.
		action.getBroadcast().setDelay(600);
		actions.save(action);
		DbDevice device = ups("ups-restore", "127.0.0.22");

		center.raiseDeviceEvent(new DeviceStatus(device), 14);
		await(() -> pendingJobsOf(14));
		assertTrue(pendingJobsOf(14));
		// Clears event 14 with event 15, which should be logged, and no job for 14 should be left.
		center.clearDeviceEvent(new DeviceStatus(device), 14, 15);
		await(() -> eventLogRows(15, "ups-restore" + RUN) == 1);
		assertEquals(1, eventLogRows(15, "ups-restore" + RUN));
		assertFalse(pendingJobsOf(14));
	}

	@Test
	void notificationGoesOutByEmailAndBySms() throws Exception {
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP);
		// Capacity 4: add in the gateway handler throws once four queries are waiting.
		BlockingQueue<String> smsRequests = new ArrayBlockingQueue<>(4);
		HttpServer gateway = smsGateway(smsRequests);
		// GreenMail and the gateway are both stopped in finally, so the fixed SMTP port is free
		// for the next test.
		smtp.start();
		try {
			mailAndSmsTo("operator", gateway, "5550100");
			DbAction action = upsAction(2);
			action.getBroadcast().setInvoke(true);
			// A delay of 0 lets the mail and the SMS go out within the 10 s waits below.
			action.getBroadcast().setDelay(0);
			actions.save(action);

			center.raiseDeviceEvent(new DeviceStatus(ups("ups-notify", "127.0.0.23")), 2);
			// Waits up to 10 s for one message; the recipient then proves the receiver set above
			// was used.
			assertTrue(smtp.waitForIncomingEmail(10000, 1));
			assertEquals("operator@localhost", ((InternetAddress) smtp.getReceivedMessages()[0].getAllRecipients()[0]).getAddress());
			// Waits up to 10 s and gives null on timeout; the failure message shows whatever query
			// arrived.
			String query = smsRequests.poll(10, TimeUnit.SECONDS);
			assertTrue(query != null && query.contains("to=5550100"), String.valueOf(query));
		} finally {
			gateway.stop(0);
			smtp.stop();
		}
	}

	@Test
	void anEmailActionSendsTheMailOfItsEvent() throws Exception {
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP);
		HttpServer gateway = smsGateway(new ArrayBlockingQueue<>(4));
		smtp.start();
		try {
			mailAndSmsTo("mailer", gateway, "5550102");
			DbAction action = upsAction(23);
			// With broadcast off, any mail received comes from the e-mail part.
			action.getBroadcast().setInvoke(false);
			actions.save(action);
			// the e-mail part is stored as a profile import stores it
			jdbc.update("UPDATE DB_EMAIL SET INVOKE = TRUE, DELAY = 0 WHERE ID = (SELECT EMAILID FROM DB_ACTION WHERE ACTIONID = 23 AND CATEGORY = ?)", EventCategory2.UPS.ordinal());

			center.raiseDeviceEvent(new DeviceStatus(ups("ups-email", "127.0.0.25")), 23);
			assertTrue(smtp.waitForIncomingEmail(10000, 1), "the e-mail action is scheduled and sent");
			assertEquals("mailer@localhost", ((InternetAddress) smtp.getReceivedMessages()[0].getAllRecipients()[0]).getAddress());
		} finally {
			// Resets the e-mail part so that later tests and runs do not send mail for event 23;
			// CATEGORY is stored as the ordinal.
			jdbc.update("UPDATE DB_EMAIL SET INVOKE = FALSE WHERE ID = (SELECT EMAILID FROM DB_ACTION WHERE ACTIONID = 23 AND CATEGORY = ?)", EventCategory2.UPS.ordinal());
			// a stored device is registered at the next start
			jdbc.update("DELETE FROM DB_DEVICE WHERE ADDRESS = '127.0.0.25'");
			gateway.stop(0);
			smtp.stop();
		}
	}

	@Test
	void notificationTestJobsOfDeviceOneSendAMailAndABroadcast() throws Exception {
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP);
		BlockingQueue<String> smsRequests = new ArrayBlockingQueue<>(4);
		HttpServer gateway = smsGateway(smsRequests);
		smtp.start();
		// the test endpoints use event 89 (a PDU event) of the device with id 1: a PDU for the time of the test
		Integer type = jdbc.queryForList("SELECT TYPE FROM DB_DEVICE WHERE ID = 1", Integer.class).stream().findFirst().orElse(null);
		if (type == null) {
			// Stores a UPS and renumbers its row to id 1; finally then deletes it, because type is
			// null.
			jdbc.update("UPDATE DB_DEVICE SET ID = 1 WHERE ID = ?", ups("device-one", "127.0.0.24").getId());
		}
		// The type is changed whatever it was; finally restores the old value or deletes the row.
		jdbc.update("UPDATE DB_DEVICE SET TYPE = ? WHERE ID = 1", DeviceType.PDU.ordinal());
		try {
			mailAndSmsTo("tester", gateway, "5550101");
			EventNotificationTestController test = context.getBean(EventNotificationTestController.class);

			// Called directly on the bean, so only the response status and the mail that follows
			// are checked.
			assertEquals(200, test.testEmail().getStatusCode().value());
			assertTrue(smtp.waitForIncomingEmail(10000, 1));
			assertEquals(200, test.testBroadcast().getStatusCode().value());
			String query = smsRequests.poll(10, TimeUnit.SECONDS);
			// The SMS side of the broadcast reaches the gateway with the receiver's number.
			assertTrue(query != null && query.contains("to=5550101"), String.valueOf(query));
		} finally {
			if (type == null) {
				jdbc.update("DELETE FROM DB_DEVICE WHERE ID = 1");
			} else {
				jdbc.update("UPDATE DB_DEVICE SET TYPE = ? WHERE ID = 1", type);
			}
			gateway.stop(0);
			smtp.stop();
		}
	}
}
