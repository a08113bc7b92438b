/*
 * Starts the launcher once for all tests on a working directory built in the current folder, then
 * checks routing by talking raw HTTP/1.1 to port 3052. start() writes module.json with one active
 * and one inactive module, copies the build classes into an unpacked management module and packs
 * management.html into Redirect.war before launching Tomcat. stop() shuts it down after the last
 * test. Each test opens its own connection through send() and reads the code with status().
 */
package com.alroza.ppbe.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The launcher on a laid-out working directory: module.json, web/Redirect.war and the management module
 * (unpacked: WEB-INF/classes holds target/classes with its entry point ServletInitializer; the libraries come from the class path).
 */
class StartupTest {

	@BeforeAll
	static void start() throws Exception {
		// Leftovers from an earlier run are removed first, so the deployed content is only what
		// start() writes.
		FileUtils.deleteDirectory(new File("ROOT"));
		FileUtils.deleteDirectory(new File("web"));
		// the unpacked war: the program's classes and resources; the libraries come from the class path
		FileUtils.copyDirectory(new File("../classes"), new File("web/management/WEB-INF/classes"));
		try (ZipOutputStream war = new ZipOutputStream(Files.newOutputStream(Path.of("web/Redirect.war")))) {
			war.putNextEntry(new ZipEntry("management.html"));
			war.write(Files.readAllBytes(Path.of("../../src/main/redirect/management.html")));
		}
		// Only management is active, and it points at the unpacked directory; the inactive remote
		// module's war is never created, and the 404 test relies on that.
		Files.writeString(Path.of("module.json"), "[{\"name\":\"management\",\"active\":true,\"warFilePath\":\"./web/management\"},"
				+ "{\"name\":\"remote\",\"active\":false,\"warFilePath\":\"./web/remote.war\"}]");
		Startup.getInstance().launchTomcat();
	}

	@AfterAll
	static void stop() {
		Startup.getInstance().stop();
	}

	@Test
	void theActiveModuleAnswersALoginUnderItsName() throws IOException {
		String response = send("POST", "/management/rest/v1/login/signin", "{\"userName\":\"admin\",\"password\":\"admin\"}");
		assertEquals(200, status(response), response);
		assertTrue(response.contains("Authorization: Bearer "));
	}

	@Test
	void theWelcomePageSendsTheBrowserToTheFirstActiveModule() throws IOException {
		String response = send("GET", "/", null);
		assertEquals(200, status(response));
		assertTrue(response.contains("url=/management/"));
	}

	@Test
	void inactiveModulesAreNotDeployedAndErrorsAnswerOnly404Or405() throws IOException {
		assertEquals(404, status(send("GET", "/remote/", null)));
		// GET on the root answers 200 (see the welcome test), so this 405 comes from the method
		// alone.
		assertEquals(405, status(send("DELETE", "/", null)));
	}

	private static String send(String method, String path, String body) throws IOException {
		// A null body becomes empty, which sends Content-Length: 0 for the GET and DELETE
		// requests.
		byte[] content = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
		try (Socket socket = new Socket("127.0.0.1", 3052)) {
			socket.setSoTimeout(30000);
			OutputStream out = socket.getOutputStream();
			// Connection: close makes the server end the response by closing the socket, so
			// readAllBytes returns the whole response; the 30-second timeout bounds a server that
			// never answers.
			out.write((method + " " + path + " HTTP/1.1\r\nHost: 127.0.0.1:3052\r\nConnection: close\r\n"
					+ "Content-Type: application/json\r\nContent-Length: " + content.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(content);
			return new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static int status(String response) {
		// Takes the three characters after the nine-character "HTTP/1.1 " prefix; for example,
		// "HTTP/1.1 404 Not Found" gives 404.
		return Integer.parseInt(response.substring(9, 12));
	}
}
