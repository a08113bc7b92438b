/*
 * Boots the whole application twice on an emptied database folder and checks the HSQLDB file
 * database it builds, together with the services on top of it. The @BeforeAll step first shuts
 * down any open instance of the file database and deletes its folder. It then runs a first start
 * and closes it at once, counts the public schema's columns, starts again, and keeps that second
 * context open for every test. Tests reach service beans and a JdbcTemplate through the shared
 * context and read rows back with plain SQL to see what was actually stored. The closing step
 * closes the context and shuts the database down again.
 */
package com.alroza.ppbe.center.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alroza.ppbe.center.database.model.filedb.DbActionEmail;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;
import com.alroza.ppbe.center.database.model.filedb.DbIpRange;
import com.alroza.ppbe.center.database.model.filedb.DbSNMPSetting;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.service.DbActionEmailService;
import com.alroza.ppbe.center.database.service.DbDeviceOutletService;
import com.alroza.ppbe.center.database.service.DbIpRangeService;
import com.alroza.ppbe.center.database.service.DbSNMPService;
import com.alroza.ppbe.center.database.service.DbUserActionLogService;
import com.alroza.ppbe.center.web.ApplicationEventListener;
import com.alroza.ppbe.center.web.CenterWebApp;
import com.alroza.ppbe.core.CryptoKeys;
import com.alroza.ppbe.core.SecurityKeys;
import com.alroza.ppbe.core.util.CipherUtil;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Starts the program as CenterWebApp.main does, in the test working directory.
 */
class DatabaseLayerTest {

	/**
	 * Relative to the working directory, so the folder "db_management" deleted before the first
	 * start is the one this URL writes into.
	 */
	private static final String URL = "jdbc:hsqldb:file:./db_management/filedb";
	private static ConfigurableApplicationContext context;
	/**
	 * Columns of schema PUBLIC after each start; equal counts show that the second start, running
	 * over an existing database, added no columns.
	 */
	private static long columnsAfterFirstStart;
	private static long columnsAfterSecondStart;

	@BeforeAll
	static void startTwiceOnFreshDirectory() throws Exception {
		// The shutdown comes before the delete so no database opened earlier in this JVM still
		// holds the files being removed.
		shutdownDatabase();
		FileUtils.deleteDirectory(new File("db_management"));
		// Only the column count of the first start is kept; its context is closed so the second
		// start opens the database it left behind.
		start().close();
		columnsAfterFirstStart = countColumns();
		context = start();
		columnsAfterSecondStart = countColumns();
	}

	@AfterAll
	static void stop() {
		context.close();
		// Closing the context alone is followed by SHUTDOWN so a later test class in the same JVM
		// can delete or reopen the folder.
		shutdownDatabase();
	}

	// another test class of this run may have left the database open in this JVM
	private static void shutdownDatabase() {
		// With ";ifexists=true" HSQLDB refuses to create a missing database, so on a fresh folder
		// the connect throws and the catch ignores it instead of leaving an empty database behind.
		try (Connection connection = DriverManager.getConnection(URL + ";ifexists=true", SecurityKeys.getDatabaseUser(), SecurityKeys.getSecureDatabasePassword())) {
			connection.createStatement().execute("SHUTDOWN");
		} catch (SQLException e) {
			// no database yet
		}
	}

	/**
	 * Adds ApplicationEventListener before run, as main does; the caller owns the returned context
	 * and must close it.
	 */
	private static ConfigurableApplicationContext start() {
		SpringApplication app = new SpringApplication(CenterWebApp.class);
		app.addListeners(new ApplicationEventListener());
		return app.run();
	}

	private static long countColumns() throws SQLException {
		// The true flag makes SingleConnectionDataSource suppress close, so JdbcTemplate leaves
		// the connection to the try-with-resources, which closes it once the count is read.
		try (Connection connection = DriverManager.getConnection(URL, SecurityKeys.getDatabaseUser(), SecurityKeys.getSecureDatabasePassword())) {
			return new JdbcTemplate(new org.springframework.jdbc.datasource.SingleConnectionDataSource(connection, true))
					.queryForObject("SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'PUBLIC'", Long.class);
		}
	}

	@Test
	void freshDatabaseIsSecuredAndSecondStartAddsNothing() {
		// Taken together, these checks mean the following. The default password must be refused,
		// so the fresh database ends up with the secure password. More than 500 columns shows the
		// tables were built from the entities. Equal counts show that the second start altered
		// nothing.
		assertTrue(new File("db_management/filedb.pv").isFile());
		assertThrows(SQLException.class, () -> DriverManager.getConnection(URL, SecurityKeys.getDatabaseUser(), SecurityKeys.getDefaultDatabasePassword()));
		assertTrue(columnsAfterFirstStart > 500, "schema built from the entities");
		assertEquals(columnsAfterFirstStart, columnsAfterSecondStart);
	}

	@Test
	void programStartsWholeAndTheDefaultAccountLogsIn() throws Exception {
		// Posts the default admin credentials to port 3052; a 200 carrying a Bearer Authorization
		// header needs the web layer, security and the account table all working.
		HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:3052/management/rest/v1/login/signin"))
				.header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString("{\"userName\":\"admin\",\"password\":\"admin\"}")).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, response.statusCode());
		assertTrue(response.headers().firstValue("Authorization").orElse("").startsWith("Bearer "));
	}

	@Test
	void nativeDeleteBindsTheDeviceListToIn() {
		DbDeviceOutletService outlets = context.getBean(DbDeviceOutletService.class);
		// Outlets for devices 1, 2 and 3; deleting with the list [1, 2] must bind both ids into
		// the IN clause, so only device 3 keeps its single row.
		for (long deviceId = 1; deviceId <= 3; deviceId++) {
			DbDeviceOutlet outlet = new DbDeviceOutlet();
			outlet.setDeviceId(deviceId);
			outlet.setOutletId(1);
			outlets.save(outlet);
		}
		outlets.deleteByDeviceId(Arrays.asList(1L, 2L));
		assertTrue(outlets.getDeviceOutletList(1L).isEmpty());
		assertTrue(outlets.getDeviceOutletList(2L).isEmpty());
		assertEquals(1, outlets.getDeviceOutletList(3L).size());
	}

	@Test
	void identityResetLetsTheNextInsertFollowTheHighestId() {
		DbIpRangeService ranges = context.getBean(DbIpRangeService.class);
		DbIpRange first = new DbIpRange();
		first.setId(40L);
		first.setStartIp("127.0.0.1");
		first.setEndIp("127.0.0.9");
		// The row is written with id 40 as set on the object.
		ranges.saveAllWithJdbcTemplate(List.of(first));
		// as after an import that wrote explicit ids: the identity still points low
		context.getBean(JdbcTemplate.class).execute("ALTER TABLE DB_IP_RANGE ALTER COLUMN ID RESTART WITH 1");
		// Moves the identity past the highest stored id: the highest is 40, so the next save gets
		// 41.
		ranges.resetIdIndex2Max();
		DbIpRange next = new DbIpRange();
		next.setStartIp("127.0.1.1");
		next.setEndIp("127.0.1.9");
		ranges.save(next);
		assertEquals(41L, next.getId());
		// Two rows only because the database was emptied before the first start.
		assertEquals(2, ranges.getDbIpRanges().size());
	}

	@Test
	void theBuiltInSnmpProfilesAreTheGuardedIdsAndANewProfileFollowsThem() {
		DbSNMPService settings = context.getBean(DbSNMPService.class);
		DbSNMPSetting v3 = settings.getSNMPSettings().stream().filter(s -> "Northwind V3".equals(s.getProfileName())).findFirst().get();
		// A built-in profile must be refused for deletion, so the call returns false.
		assertFalse(settings.deleteSNMPSetting(v3.getId()));
		DbSNMPSetting added = new DbSNMPSetting();
		added.setProfileName("added");
		assertTrue(settings.addOrUpdateSNMPSetting(added));
		// Id 2 is one past the built-in profile ids; the profile is deleted again so later tests
		// see only the built-in set.
		assertEquals(2L, added.getId());
		settings.deleteSNMPSetting(added.getId());
	}

	@Test
	void secretIsEncryptedInItsColumnAndReadBack() {
		DbActionEmailService service = context.getBean(DbActionEmailService.class);
		service.initDefaultData();
		DbActionEmail email = service.getDbActionEmail();
		email.setPassword("mail-secret");
		service.save(email);
		// Reads the column directly, bypassing the service. This way it sees the stored form,
		// which must differ from the plain text and decrypt with the CryptoKeys key and IV, while
		// the service still returns plain text.
		String stored = context.getBean(JdbcTemplate.class).queryForObject("SELECT PASSWORD FROM DB_ACTION_EMAIL WHERE ID = ?", String.class, email.getId());
		assertNotEquals("mail-secret", stored);
		assertEquals("mail-secret", CipherUtil.decrypt(CryptoKeys.getKey(), CryptoKeys.getIv(), stored));
		assertEquals("mail-secret", service.getDbActionEmail().getPassword());
	}

	@Test
	void accountActionLogKeepsTheThousandCharactersOfItsParameters() {
		DbUserActionLog log = new DbUserActionLog();
		// 1200 characters go in, and the stored column must hold exactly 1000, so the extra 200
		// are cut rather than the insert failing.
		log.setDescriptionParams("p".repeat(1200));
		log = context.getBean(DbUserActionLogService.class).addDbUserActionLog(log);
		JdbcTemplate jdbc = context.getBean(JdbcTemplate.class);
		String stored = jdbc.queryForObject("SELECT DESCRIPTIONPARAMS FROM DB_ACCOUNT_ACTION_LOG WHERE ID = ?", String.class, log.getId());
		// The row is deleted before the assertion, so the table is cleaned even when the length
		// check fails.
		jdbc.update("DELETE FROM DB_ACCOUNT_ACTION_LOG WHERE ID = ?", log.getId());
		assertEquals(1000, stored.length());
	}
}
