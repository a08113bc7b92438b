/*
 * Starts the application once, signs in as admin, and drives the equipment, details, energy use,
 * management card, firmware and VMware endpoints over HTTP on port 3052. The Bearer token is kept
 * in a static field. Names carry RUN, the start time in milliseconds, so repeated runs against the
 * same database do not collide with rows left earlier. send turns a null body into a GET and any
 * other body into a POST; first returns the first capture group of a regex in a response body and
 * fails the test when nothing matches. Tests that change stored settings or add rows put them back
 * or delete them afterwards.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.service.DbVMwareESXiHostService;
import com.alroza.ppbe.center.web.ApplicationEventListener;
import com.alroza.ppbe.center.web.CenterWebApp;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import standin.FirmwareServer;

/**
 * Equipment management, details, energy use, management card and VMware endpoints through the running server (port 3052).
 */
class EquipmentDetailsEnergyTest {

	/**
	 * A leading dash plus the current milliseconds, appended to group and host names.
	 */
	private static final String RUN = "-" + System.currentTimeMillis();
	private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
	private static ConfigurableApplicationContext context;
	/**
	 * Stays null until sign-in, so the sign-in request in start goes out without an Authorization
	 * header.
	 */
	private static String token;

	@BeforeAll
	static void start() throws Exception {
		SpringApplication app = new SpringApplication(CenterWebApp.class);
		app.addListeners(new ApplicationEventListener());
		context = app.run();
		// orElseThrow aborts the whole class when sign-in returns no Authorization header.
		token = send("/rest/v1/login/signin", "{\"userName\":\"admin\",\"password\":\"admin\"}").headers().firstValue("Authorization").orElseThrow();
	}

	@AfterAll
	static void stop() {
		context.close();
	}

	@Test
	void groupAddedAppearsInTreeAndDetailsAndADuplicateOrOrphanIsRefused() throws Exception {
		// The first "id" in the groups list is used as the parent of the new group.
		String root = first(send("/rest/v1/equipment/groups", null).body(), "\"id\":(-?\\d+)");
		String group = "{\"name\":\"g" + RUN + "\",\"parentId\":" + root + "}";
		HttpResponse<String> added = send("/rest/v1/equipment/group/add", group);
		assertEquals(200, added.statusCode(), added.body());
		String id = first(added.body(), "\"id\":(-?\\d+)");
		// Posting the same body again must be refused as a duplicate; parent -7 names no group and
		// must be refused too.
		assertEquals(400, send("/rest/v1/equipment/group/add", group).statusCode());
		assertEquals(400, send("/rest/v1/equipment/group/add", "{\"name\":\"o" + RUN + "\",\"parentId\":-7}").statusCode());
		assertTrue(send("/rest/v1/equipment/management_tree", null).body().contains("g" + RUN));
		// The new group's id is queried with deviceType 2, and the answer must carry the group's
		// name.
		HttpResponse<String> details = send("/rest/v1/details/detail", "{\"deviceId\":" + id + ",\"deviceType\":2}");
		assertEquals(200, details.statusCode(), details.body());
		assertTrue(details.body().contains("\"groupName\":\"g" + RUN + "\""), details.body());
		assertTrue(send("/rest/v1/energyuse/metrics/tree", null).body().contains("\"name\":\"g" + RUN + "\""));
	}

	@Test
	void energyAlertThresholdsAreStoredAndAnEmptyOneDisables() throws Exception {
		// The high threshold is 900 and the low one is empty; both are read back as strings, the
		// empty one unchanged.
		assertEquals(200, send("/rest/v1/energyuse/alert", "{\"systemThresholdHigh\":\"900\",\"systemThresholdLow\":\"\"}").statusCode());
		String alert = send("/rest/v1/energyuse/alert", null).body();
		assertTrue(alert.contains("\"systemThresholdHigh\":\"900\"") && alert.contains("\"systemThresholdLow\":\"\""), alert);
		HttpResponse<String> metrics = send("/rest/v1/energyuse/metrics/data", "{\"nodeType\":1,\"param1\":1,\"param2\":0}");
		assertEquals(200, metrics.statusCode(), metrics.body());
		assertTrue(metrics.body().contains("\"type\":1,\"index\":23"), metrics.body());
	}

	@Test
	void energySettingsWithoutACountryKeepTheStoredCountry() throws Exception {
		String before = send("/rest/v1/energyuse/settings", null).body();
		// The capture spans from countryCode to co2Emitted, so the later contains check compares
		// the exact stored country value in place.
		String country = first(before, "(\"countryCode\":\"\\w*\",\"co2Emitted\":)");
		assertEquals(200, send("/rest/v1/energyuse/settings", "{}").statusCode());
		String after = send("/rest/v1/energyuse/settings", null).body();
		// The original settings are posted back before the assertion, so a failure does not leave
		// them changed.
		send("/rest/v1/energyuse/settings", before);
		assertTrue(after.contains(country));
	}

	@Test
	void costHistoryResetKeepsTheOneCurrentEntry() throws Exception {
		// Adds an entry, then resets. Splitting on "id" gives one piece more than there are
		// entries, so length 2 minus 1 means exactly one entry remains, the one with endDate -1.
		assertEquals(200, send("/rest/v1/energyuse/history", "{\"startDate\":0,\"endDate\":1,\"cost\":0.5}").statusCode());
		assertEquals(200, send("/rest/v1/energyuse/history/reset", "").statusCode());
		String history = send("/rest/v1/energyuse/history", null).body();
		assertEquals(1, history.split("\"id\"").length - 1, history);
		assertTrue(history.contains("\"endDate\":-1"), history);
	}

	@Test
	void firmwareInfoUpdateFetchesTheLatestFirmwareFiles() throws Exception {
		// A local FirmwareServer is started that serves card RMCARD205 at version 3.100; the
		// downloaded file must be byte for byte what it serves.
		FirmwareServer server = new FirmwareServer("RMCARD205", "3.100");
		server.start();
		Path folder = Path.of("firmware", "RMCARD205", "3.100");
		try {
			// as at start and daily (the managementCard/updateFirmwareInfo endpoint stays behind the licence gate)
			assertTrue(CenterManager.getInstance().syncFirmwareInfo());
			assertArrayEquals(FirmwareServer.content("RMCARD205", "3.100", "rmc_data_3100.bin"), Files.readAllBytes(folder.resolve("rmc_data_3100.bin")));
		} finally {
			server.stop();
			// Removing the firmware rows and both files lets a later run fetch them again instead
			// of finding them present.
			context.getBean(JdbcTemplate.class).update("DELETE FROM DB_FIRMWARE_INFO");
			for (String name : new String[] { "rmc_data_3100.bin", "rmc_fw_3100.bin" }) {
				Files.deleteIfExists(folder.resolve(name));
			}
		}
	}

	@Test
	void managementCardGridAndVmwareServersAnswer() throws Exception {
		assertEquals(200, send("/rest/v1/managementCard/datas", null).statusCode());
		// Group -7 does not exist, so the server list is an empty JSON array.
		assertEquals("[]", send("/rest/v1/vmware/servers/-7", null).body());
	}

	@Test
	void aStandaloneEsxiHostIsAnsweredById() throws Exception {
		DbVMwareESXiHostService hosts = context.getBean(DbVMwareESXiHostService.class);
		DbVMwareESXiHost host = new DbVMwareESXiHost();
		host.setName("esxi" + RUN);
		host.setAddress("127.0.0.3");
		// The host is placed in the first group from the groups list; save returns the stored
		// entity carrying its id, and the host is removed in finally.
		host.setBelongGroupId(Long.valueOf(first(send("/rest/v1/equipment/groups", null).body(), "\"id\":(-?\\d+)")));
		host = hosts.save(host);
		try {
			assertTrue(send("/rest/v1/vmware/server/" + host.getId(), null).body().contains("\"presentName\":\"esxi" + RUN + "\""));
		} finally {
			hosts.delete(host);
		}
	}

	// POST with a body, GET without
	private static HttpResponse<String> send(String path, String body) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:3052/management" + path)).timeout(Duration.ofSeconds(30))
				.header("Content-Type", "application/json");
		if (token != null) {
			request.header("Authorization", token);
		}
		return CLIENT.send(body == null ? request.GET().build() : request.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * The assertion shows the searched text when the pattern is not found, before group(1) is
	 * read.
	 */
	private static String first(String text, String regex) {
		Matcher matcher = Pattern.compile(regex).matcher(text);
		assertTrue(matcher.find(), text);
		return matcher.group(1);
	}
}
