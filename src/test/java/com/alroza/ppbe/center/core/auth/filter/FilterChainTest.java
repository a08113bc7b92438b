/*
 * Drives the authentication filters of the running server with raw HTTP/1.1 requests over sockets
 * to port 3052, each sent from a chosen loopback source address. The tests cover login and its
 * token, refused logins and methods, and the lockout after ten failed logins from one address.
 * They also cover tokens tied to the address that logged in, role limits, logout, and the licence
 * check on manual backup. send, status and header do all the network and parsing work, and login
 * is send plus reading the Authorization header. A viewer user is added once, at start, when the
 * user table lacks it.
 */
package com.alroza.ppbe.center.core.auth.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alroza.ppbe.center.database.model.filedb.DbUser;
import com.alroza.ppbe.center.database.service.DbUserService;
import com.alroza.ppbe.center.web.ApplicationEventListener;
import com.alroza.ppbe.center.web.CenterWebApp;
import com.alroza.ppbe.core.CryptoKeys;
import com.alroza.ppbe.core.protocol.auth.AuthHeaders;
import com.alroza.ppbe.core.util.CipherUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Login, sessions, roles and the licence gate through the running server (port 3052) and the user table.
 * Requests leave from a chosen loopback address: a connection to 127.0.0.2 would still come from 127.0.0.1.
 */
class FilterChainTest {

	/**
	 * Paths are written without the /management prefix, which send adds to every request.
	 */
	private static final String LOGIN = "/rest/v1/login/signin";
	private static final String MANAGEMENT_PATH = "/rest/v1/equipment/management_tree";
	private static final String ADMIN = "{\"userName\":\"admin\",\"password\":\"admin\"}";
	private static final String VIEWER = "{\"userName\":\"viewer\",\"password\":\"viewer\"}";
	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void start() {
		SpringApplication app = new SpringApplication(CenterWebApp.class);
		app.addListeners(new ApplicationEventListener());
		context = app.run();
		DbUserService users = context.getBean(DbUserService.class);
		// The lookup encrypts the user name with the main key and salt, so it matches the stored
		// name in that form; the viewer is saved only when no such user is found.
		if (users.getDbUserByUserName(CipherUtil.encrypt(CryptoKeys.mainKey(), CryptoKeys.mainSalt(), "viewer")) == null) {
			DbUser viewer = new DbUser();
			viewer.setUserName("viewer");
			viewer.setPassword("viewer");
			viewer.setRole(AuthHeaders.getUserRole());
			users.save(viewer);
		}
	}

	@AfterAll
	static void stop() {
		context.close();
	}

	@Test
	void loginAnswersTheTokenAndGivesItAgainToTheSameUserAndAddress() throws IOException {
		// The token comes back both as the Authorization header, starting with Bearer, and inside
		// the JSON body; a second login by the same user from the same address must return the
		// same token.
		String response = send("127.0.0.1", "POST", LOGIN, null, ADMIN);
		assertEquals(200, status(response));
		String token = header(response, "Authorization");
		assertTrue(token.startsWith("Bearer "));
		assertTrue(response.contains("{\"token\":\"" + token + "\"}"));
		assertEquals("admin", header(response, "UserName"));
		assertEquals("Admin", header(response, "Role"));
		assertEquals(token, login(ADMIN));
	}

	@Test
	void loginRefusesAWrongPasswordAndMethodsOtherThanPost() throws IOException {
		// Only the password in the admin credentials is replaced, so the body carries user admin
		// with password wrong.
		assertEquals(401, status(send("127.0.0.1", "POST", LOGIN, null, ADMIN.replace("\"admin\"}", "\"wrong\"}"))));
		assertEquals(405, status(send("127.0.0.1", "GET", LOGIN, null, null)));
	}

	@Test
	void moreThanTenLoginsFromOneAddressLockIt() throws IOException {
		for (int i = 0; i < 10; i++) {
			assertEquals(401, status(send("127.0.0.3", "POST", LOGIN, null, "{\"userName\":\"admin\",\"password\":\"wrong\"}")));
		}
		assertEquals(403, status(send("127.0.0.3", "POST", LOGIN, null, ADMIN)));
		assertEquals(200, status(send("127.0.0.1", "POST", LOGIN, null, ADMIN)));
	}

	@Test
	void protectedRequestNeedsTheTokenFromTheAddressThatLoggedIn() throws IOException {
		String token = login(ADMIN);
		assertEquals(200, status(send("127.0.0.1", "GET", MANAGEMENT_PATH, token, null)));
		assertEquals(403, status(send("127.0.0.1", "GET", MANAGEMENT_PATH, null, null)));
		assertEquals(405, status(send("127.0.0.1", "PUT", MANAGEMENT_PATH, token, null)));
		token = login(ADMIN);
		assertEquals(403, status(send("127.0.0.2", "GET", MANAGEMENT_PATH, token, null)));
		// a refused request ends the session
		assertEquals(403, status(send("127.0.0.1", "GET", MANAGEMENT_PATH, token, null)));
	}

	@Test
	void userRoleGetsManagementPathsButNotAdminOnlyOnes() throws IOException {
		String token = login(VIEWER);
		assertEquals(200, status(send("127.0.0.1", "GET", MANAGEMENT_PATH, token, null)));
		// The systembackup setting path is refused to the user role but allowed to admin.
		assertEquals(403, status(send("127.0.0.1", "GET", "/rest/v1/systembackup/setting", token, null)));
		assertEquals(200, status(send("127.0.0.1", "GET", "/rest/v1/systembackup/setting", login(ADMIN), null)));
	}

	@Test
	void logoutEndsTheSession() throws IOException {
		String token = login(ADMIN);
		assertEquals(200, status(send("127.0.0.1", "POST", "/rest/v1/logout/signout", token, null)));
		assertEquals(403, status(send("127.0.0.1", "GET", MANAGEMENT_PATH, token, null)));
	}

	@Test
	void licenceGateRefusesManualBackupWithoutAValidLicence() throws IOException {
		// The 403 body must carry the licence message, which tells this refusal apart from a
		// refused session.
		String response = send("127.0.0.1", "POST", "/rest/v1/systembackup/manualSystembackup", login(ADMIN), null);
		assertEquals(403, status(response));
		assertTrue(response.contains("No valid license found. Access denied."));
	}

	/**
	 * Returns null when the response carries no Authorization header.
	 */
	private static String login(String credentials) throws IOException {
		return header(send("127.0.0.1", "POST", LOGIN, null, credentials), "Authorization");
	}

	// one HTTP/1.1 request from the given loopback address; the whole response as text
	private static String send(String from, String method, String path, String token, String body) throws IOException {
		// Content-Length is the UTF-8 byte count of the body; a null body sends zero bytes.
		byte[] content = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
		// Binding the local end to from, with port 0, makes the request leave from that address.
		// Connection: close makes the server end the stream, so readAllBytes returns the whole
		// response.
		try (Socket socket = new Socket(InetAddress.getByName("127.0.0.1"), 3052, InetAddress.getByName(from), 0)) {
			String head = method + " /management" + path + " HTTP/1.1\r\nHost: 127.0.0.1:3052\r\nConnection: close\r\n"
					+ "Content-Type: application/json\r\nContent-Length: " + content.length + "\r\n"
					+ (token == null ? "" : "Authorization: " + token + "\r\n") + "\r\n";
			socket.getOutputStream().write(head.getBytes(StandardCharsets.UTF_8));
			socket.getOutputStream().write(content);
			return new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Takes the code from the status line; for example, HTTP/1.1 403 Forbidden gives 403 from
	 * characters 9 to 11.
	 */
	private static int status(String response) {
		return Integer.parseInt(response.substring(9, 12));
	}

	private static String header(String response, String name) {
		// Case-insensitive and multiline, the pattern matches the header name at a line start and
		// captures its value up to the carriage return.
		Matcher matcher = Pattern.compile("(?im)^" + name + ": ([^\r]*)").matcher(response);
		return matcher.find() ? matcher.group(1) : null;
	}
}
