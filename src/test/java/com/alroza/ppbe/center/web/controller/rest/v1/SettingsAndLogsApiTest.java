/*
 * Starts the application, waits for the core's event invoker, signs in as admin, and exercises
 * accounts, event actions, logs, licence, security, files, profile export and import, software
 * updates and the SMS channel over HTTP on port 3052. Both send overloads share one client. The
 * JSON one encodes the text as UTF-8, sending an empty body for null, and the byte one takes any
 * method and content type and adds the token once it is set. upload wraps one file in a multipart
 * body with the fixed boundary "b". Tests mix HTTP calls with service beans from the context to
 * set up rows or check what was stored, and afterwards restore changed settings or delete created
 * rows and files.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.database.model.filedb.DbActionEmail;
import com.alroza.ppbe.center.database.model.filedb.DbActionReceiver;
import com.alroza.ppbe.center.database.model.filedb.DbActionSms;
import com.alroza.ppbe.center.database.model.filedb.DbSystemLog;
import com.alroza.ppbe.center.database.model.filedb.DbSystemPreference;
import com.alroza.ppbe.center.database.service.DbActionEmailService;
import com.alroza.ppbe.center.database.service.DbActionReceiverService;
import com.alroza.ppbe.center.database.service.DbActionSmsService;
import com.alroza.ppbe.center.database.service.DbSystemLogService;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.web.ApplicationEventListener;
import com.alroza.ppbe.center.web.CenterWebApp;
import com.alroza.ppbe.core.CryptoKeys;
import com.alroza.ppbe.core.util.CipherUtil;
import com.alroza.ppbe.core.event.EventType;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import standin.OutsideServers;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Accounts, event actions, logs, licence, security, header, help, recipients, ranges, connection check and files
 * through the running server (port 3052) as admin.
 */
class SettingsAndLogsApiTest {

	/**
	 * Unlike the other test classes, there is no dash: names read like "acct" followed by the
	 * milliseconds.
	 */
	private static final String RUN = "" + System.currentTimeMillis();
	private static final HttpClient HTTP = HttpClient.newHttpClient();
	private static ConfigurableApplicationContext context;
	private static String token;

	@BeforeAll
	static void start() throws Exception {
		SpringApplication app = new SpringApplication(CenterWebApp.class);
		app.addListeners(new ApplicationEventListener());
		context = app.run();
		// CenterService starts the core on its own thread
		for (int i = 0; i < 100 && CenterContext.getInstance().getEventInvoker() == null; i++) {
			Thread.sleep(100);
		}
		// get throws when sign-in returns no Authorization header, failing the whole class.
		token = send("POST", "/login/signin", "{\"userName\":\"admin\",\"password\":\"admin\"}").headers().firstValue("Authorization").get();
	}

	@AfterAll
	static void stop() {
		context.close();
	}

	private static HttpResponse<String> send(String method, String path, String json) throws Exception {
		// A null body becomes a zero-length array, so a GET still goes through method() with an
		// empty publisher.
		return send(method, path, "application/json", json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8));
	}

	private static HttpResponse<String> send(String method, String path, String type, byte[] body) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:3052/management/rest/v1" + path))
				.header("Content-Type", type).method(method, HttpRequest.BodyPublishers.ofByteArray(body));
		if (token != null) {
			request.header("Authorization", token);
		}
		return HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static HttpResponse<String> upload(String path, String field, String name, String content) throws Exception {
		// The content is placed raw between the boundaries, so it must not contain a line starting
		// with "--b".
		String body = "--b\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + name
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n" + content + "\r\n--b--\r\n";
		return send("POST", path, "multipart/form-data; boundary=b", body.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Role User, with the same text as both new and confirmation password.
	 */
	private static String account(String name, String password) {
		return "{\"name\":\"" + name + "\",\"authority\":\"User\",\"newPassword\":\"" + password + "\",\"confirmPassword\":\"" + password + "\"}";
	}

	@Test
	void accountsAreAddedOnceWithANameAndTheActionIsLogged() throws Exception {
		String name = "acct" + RUN;
		assertEquals(200, send("POST", "/account/management/account/add", account(name, "secret1")).statusCode());
		assertTrue(send("GET", "/account/management/account/list", null).body().contains("\"name\":\"" + name + "\""));
		// The upper-cased copy of an existing name, a blank name and the three-character password
		// "abc" must each be refused with 400.
		assertEquals(400, send("POST", "/account/management/account/add", account(name.toUpperCase(), "secret1")).statusCode());
		assertEquals(400, send("POST", "/account/management/account/add", account(" ", "secret1")).statusCode());
		assertEquals(400, send("POST", "/account/management/account/add", account("short" + RUN, "abc")).statusCode());
		assertTrue(send("GET", "/account/management/action_log", null).body().contains("\"accountName\":\"admin\""));
		HttpResponse<String> self = send("POST", "/account/management/self_account/edit",
				"{\"name\":\"admin\",\"authority\":\"Admin\",\"currentPassword\":\"wrong\",\"newPassword\":\"secret2\",\"confirmPassword\":\"secret2\"}");
		assertEquals(400, self.statusCode());
		// A wrong current password on self edit gives 400 with body "1".
		assertEquals("1", self.body());
		// The id is found where it directly precedes the account's name in the list JSON.
		java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"id\":(\\d+),\"name\":\"" + name + "\"").matcher(send("GET", "/account/management/account/list", null).body());
		assertTrue(id.find());
		// its role is changed without a new password
		assertEquals(200, send("POST", "/account/management/account/edit", "{\"id\":" + id.group(1) + ",\"name\":\"" + name + "\",\"authority\":\"Supervisor\"}").statusCode());
		// Removal takes the bare id as its body, not a JSON object.
		assertEquals(200, send("POST", "/account/management/account/remove", id.group(1)).statusCode());
		String log = send("GET", "/account/management/action_log", null).body();
		assertTrue(log.contains("\"page\":\"Account Management\"") && log.contains("\"description\":\"Account " + name + " was deleted.\""), log);
	}

	@Test
	void eventActionsAndTheCommandTestRunTheScriptOfExtcmd() throws Exception {
		String events = send("GET", "/notifications/events", null).body();
		assertTrue(events.contains("\"systemEventActionData\":[{"), events);
		assertTrue(send("GET", "/advanced/events_items", null).body().contains("\"completeSelectItems\""));
		// The command is named by its base name without ".sh", and the script's echo output must
		// come back in the answer; the script is deleted right after the request, before the
		// assertions.
		File script = new File("extcmd/cmdtest" + RUN + ".sh");
		script.getParentFile().mkdirs();
		Files.writeString(script.toPath(), "echo tested-" + RUN + "\n");
		script.setExecutable(true);
		HttpResponse<String> test = send("POST", "/advanced/command/test", "{\"commandFileName\":\"cmdtest" + RUN + "\",\"eventStage\":\"OCCUR\"}");
		script.delete();
		assertEquals(200, test.statusCode(), test.body());
		assertTrue(test.body().contains("tested-" + RUN), test.body());
		// A name with no script in extcmd is refused with 400.
		assertEquals(400, send("POST", "/advanced/command/test", "{\"commandFileName\":\"none" + RUN + "\",\"eventStage\":\"OCCUR\"}").statusCode());
	}

	@Test
	void profileExportIsTheConfigZipAndAnImportMustBeOne() throws Exception {
		HttpResponse<String> export = send("GET", "/advanced/profile/export", null);
		assertEquals(200, export.statusCode());
		// Every ZIP file starts with the bytes "PK", the local file header signature.
		assertTrue(export.body().startsWith("PK"));
		assertEquals(400, upload("/advanced/profile/import", "file", "profile.zip", "not a zip").statusCode());
	}

	@Test
	void profileImportOfAnExportRestoresItsSettingsOnceAndLoginStillWorks() throws Exception {
		DbActionEmailService emails = context.getBean(DbActionEmailService.class);
		DbActionReceiverService receivers = context.getBean(DbActionReceiverService.class);
		// Notes the SMTP host and adds a receiver before exporting, then changes the host after
		// exporting. The import must bring the host back, and the receiver from the profile must
		// not be added a second time.
		String host = emails.getDbActionEmail().getSmtpHost();
		DbActionReceiver receiver = new DbActionReceiver();
		receiver.setName("r" + RUN);
		receivers.save(receiver);
		// This count already includes the receiver just added.
		int recipients = receivers.getDbActionReceivers().size();
		// Fetched as bytes, not as a string, so the ZIP reaches the import unaltered.
		byte[] profile = HTTP.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:3052/management/rest/v1/advanced/profile/export"))
				.header("Authorization", token).build(), HttpResponse.BodyHandlers.ofByteArray()).body();
		DbActionEmail email = emails.getDbActionEmail();
		email.setSmtpHost("changed" + RUN);
		emails.save(email);
		java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
		body.write("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.zip\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
		body.write(profile);
		body.write("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
		HttpResponse<String> imported = send("POST", "/advanced/profile/import", "multipart/form-data; boundary=b", body.toByteArray());
		assertEquals(200, imported.statusCode(), imported.body());
		assertEquals(host, emails.getDbActionEmail().getSmtpHost());
		receivers.getDbActionReceivers().stream().filter(r -> r.getName().equals("r" + RUN)).forEach(r -> receivers.delete(r.getId()));
		// Every receiver named r+RUN is deleted; the count being one less than before means
		// exactly one such receiver existed, so the import did not duplicate it.
		assertEquals(recipients, receivers.getDbActionReceivers().size() + 1);
		assertEquals(200, send("POST", "/login/signin", "{\"userName\":\"admin\",\"password\":\"admin\"}").statusCode());
	}

	@Test
	void eventLogFilterKeepsEachNotificationTypeAndLogsAnswer() throws Exception {
		String before = send("GET", "/eventlogs/filter", null).body();
		// Sets every notiType flag to false, then turns Ups back to true, so reading back System
		// false, Ups true and Ats false shows that each type is stored on its own.
		String changed = before.replaceAll("\"notiType(\\w+)\":(true|false)", "\"notiType$1\":false").replace("\"notiTypeUps\":false", "\"notiTypeUps\":true");
		assertEquals(200, send("POST", "/eventlogs/filter", changed).statusCode());
		String after = send("GET", "/eventlogs/filter", null).body();
		// The original filter is restored before the assertion.
		send("POST", "/eventlogs/filter", before);
		assertTrue(after.contains("\"notiTypeSystem\":false") && after.contains("\"notiTypeUps\":true") && after.contains("\"notiTypeAts\":false"), after);
		assertEquals(200, send("GET", "/eventlogs/report", null).statusCode());
		DbSystemLog log = new DbSystemLog();
		log.setCreateDate(new Date());
		// Stores a log row for the MUTE event, which the system log report must show with its
		// description.
		log.setSysEventId(EventType.MUTE.ordinal());
		log.setStatus(1);
		log.setTargetName("t" + RUN);
		context.getBean(DbSystemLogService.class).save(log);
		String report = send("GET", "/systemlogs/report", null).body();
		assertTrue(report.contains("\"description\":\"mute the alarm\""), report);
	}

	@Test
	void licenceStaysInvalidAndTheServerStandInRefuses() throws Exception {
		assertEquals("false", send("GET", "/license/hasValidLicense", null).body());
		// Ticket type 3 is answered with the "Unknow ticket type." message.
		assertTrue(send("POST", "/license/agreement", "{\"ticketType\":3}").body().contains("Unknow ticket type."));
		// Ticket type 1 with a key must be refused with 400 and result false.
		HttpResponse<String> agreement = send("POST", "/license/agreement", "{\"ticketType\":1,\"licenseKey\":\"K" + RUN + "\"}");
		assertEquals(400, agreement.statusCode());
		assertTrue(agreement.body().contains("\"result\":false"));
	}

	@Test
	void securityHeaderHelpRecipientsAndConnectionCheckAnswer() throws Exception {
		assertTrue(send("GET", "/security/phraseKey", null).body().contains("\"encryptionKey\""));
		// No certificate named none+RUN exists, so the request is refused and the stored SSL
		// setting must not name it.
		assertEquals(400, send("POST", "/security/ssl", "{\"certificateName\":\"none" + RUN + ".jks\"}").statusCode());
		assertFalse(send("GET", "/security/ssl", null).body().contains("none" + RUN), "a refused certificate is not stored");
		assertTrue(send("GET", "/header/data", null).body().contains("\"hostIp\""));
		assertEquals(200, send("GET", "/help/data", null).statusCode());
		// The device tree must start with a root node of id -1 named "All".
		assertTrue(send("GET", "/recipients/devicetree", null).body().startsWith("[{\"data\":{\"id\":-1,\"name\":\"All\""));
		assertTrue(send("POST", "/recipients/settings/test/email", "{\"action\":\"PEEK\"}").body().contains("\"result\":\""));
		assertTrue(send("GET", "/connectioncheck/report", null).body().startsWith("["));
	}

	@Test
	void theOperationLogIsExportedAsAZipFromTheLogFolder() throws Exception {
		// The logger is started and stopped before exporting, and each call answers "true".
		assertEquals("true", send("POST", "/help/startOperationLogger", null).body());
		assertEquals("true", send("POST", "/help/stopOperationLogger", null).body());
		HttpResponse<String> export = send("GET", "/help/exportOperationLog", null);
		assertEquals(200, export.statusCode());
		assertTrue(export.body().startsWith("PK"));
	}

	@Test
	void aNewerVersionIsDownloadedCancelledAndRetriedFromTheUpdateServer() throws Exception {
		// OutsideServers announces version 4.13.0 for the update check, download, cancel and retry
		// calls below.
		OutsideServers servers = new OutsideServers("4.13.0");
		servers.start();
		try {
			assertEquals("true", send("POST", "/help/update_check", null).body());
			assertEquals("true", send("POST", "/help/download_software_update_files", null).body());
			assertEquals("true", send("POST", "/help/cancel_download_software_update_files", null).body());
			String data = "";
			// The sleep sits in the update clause, so it runs after each poll; the loop gives up
			// after 50 polls, about 5 seconds, and the assertion then reports the last data.
			for (int i = 0; i < 50 && !data.contains("\"updateFilesDownloadRetryable\":true"); i++, Thread.sleep(100)) {
				data = send("GET", "/help/software_update_downgrade_data", null).body();
			}
			assertTrue(data.contains("\"updateFilesDownloadStatus\":\"CANCELED\""), data);
			assertEquals("true", send("POST", "/help/retry_download", null).body());
			// Allows up to 100 polls, about 10 seconds, for the retried download to finish with
			// progress 100.
			for (int i = 0; i < 100 && !data.contains("\"updateFilesExsits\":true"); i++, Thread.sleep(100)) {
				data = send("GET", "/help/software_update_downgrade_data", null).body();
			}
			assertTrue(data.contains("\"updateFilesDownloadProgress\":100"), data);
		} finally {
			servers.stop();
			// The downloaded update files are removed so a later run downloads again.
			FileUtils.deleteDirectory(new File("softwareUpdate"));
		}
	}

	@Test
	void anImportedCertificateIsMovedToTheCertFolder() throws Exception {
		String name = "ssl" + RUN + ".p12";
		// Uses keytool from the running JDK to write a PKCS12 keystore with password secret1 into
		// upload/; waitFor makes sure the file exists before the request names it.
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "ppbe", "-keyalg", "RSA", "-dname", "CN=ppbe",
				"-storetype", "PKCS12", "-keystore", "upload/" + name, "-storepass", "secret1", "-keypass", "secret1").inheritIO().start().waitFor();
		DbSystemPreferenceService preferences = context.getBean(DbSystemPreferenceService.class);
		// The previous certificate name is saved and put back in finally, where the cert folder
		// and the uploaded file are also removed.
		String before = preferences.getDbSystemPreference().getLastSslCertificateName();
		try {
			assertEquals(200, send("POST", "/security/ssl", "{\"certificateName\":\"" + name + "\",\"keyPassPhrase\":\"secret1\",\"keystorePassword\":\"secret1\"}").statusCode());
			assertTrue(new File("cert/" + name).isFile());
		} finally {
			DbSystemPreference preference = preferences.getDbSystemPreference();
			preference.setLastSslCertificateName(before);
			preferences.save(preference);
			FileUtils.deleteDirectory(new File("cert"));
			new File("upload/" + name).delete();
		}
	}

	@Test
	void theKeyIsAnsweredForTheRandomStringThatReadsItBack() throws Exception {
		String rnd = "rnd" + RUN + "abcdefghijklmnopq";
		String answer = send("POST", "/assets/rnd", "text/plain", rnd.getBytes(StandardCharsets.UTF_8)).body();
		// The same random string serves as both key and IV to decrypt the answer, which must yield
		// the CryptoKeys key.
		assertEquals(CryptoKeys.getKey(), CipherUtil.decrypt(rnd, rnd, answer));
	}

	@Test
	void smsChannelIsReadAfterASaveWithoutClickatellFields() throws Exception {
		DbActionSmsService service = context.getBean(DbActionSmsService.class);
		DbActionSms stored = service.getDbActionSms();
		// Saves with only the id, service 3 and an encoding. The read must still answer 200, with
		// the post body template filled from empty values.
		assertEquals(200, send("POST", "/notification/channels/sms/save", "{\"id\":" + stored.getId() + ",\"service\":3,\"encode\":\"UTF-8\"}").statusCode());
		HttpResponse<String> sms = send("GET", "/notification/channels/sms", null);
		// The original row is saved back before the assertions, so a failure leaves the channel as
		// it was.
		service.save(stored);
		assertEquals(200, sms.statusCode(), sms.body());
		assertTrue(sms.body().contains("\"clickatellPostBody\":\"user=&password=&api_id=&to="), sms.body());
	}

	@Test
	void autoDiscoverRangeIsSavedOnlyWithValidAddresses() throws Exception {
		String range = "{\"active\":true,\"ipRangeFrom\":\"127.0.0.10\",\"ipRangeTo\":\"127.0.0.20\",\"comment\":\"r" + RUN + "\",\"snmpList\":[]}";
		assertEquals("0", send("POST", "/autoDiscoverRange/ipdata", range).body());
		assertTrue(send("GET", "/autoDiscoverRange/ipdata", null).body().contains("\"comment\":\"r" + RUN + "\""));
		assertEquals("-1", send("POST", "/autoDiscoverRange/ipdata", range.replace("127.0.0.20", "127.0.0.300")).body());
	}

	@Test
	void filesAreUploadedAndDownloadedByPlainName() throws Exception {
		// A .pem upload is accepted and downloaded back by its plain name with the same content,
		// while a .txt upload is refused with 400.
		assertEquals(200, upload("/file/upload", "file", "up" + RUN + ".pem", "cert-" + RUN).statusCode());
		assertEquals("cert-" + RUN, send("GET", "/file/download/up" + RUN + ".pem", null).body());
		assertEquals(400, upload("/file/upload", "file", "up" + RUN + ".txt", "x").statusCode());
	}
}
