package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's outside servers, which are not rebuilt here: a licence server that refuses
 * every request (403), and a software update server that serves a version list, with a download URL for each
 * version where it serves a small file of that version (GET /update/files/ppbe-VERSION.zip). They listen on this
 * machine where application.properties points the program (ppbe.license.server-url,
 * ppbe.software-update.server-url).
 *
 * Start: java -cp target/test-classes standin.OutsideServers [version ...]
 * (each version given is listed as an available update; none: only the running version 4.12.2).
 */
public class OutsideServers {

	private final HttpServer license;
	private final HttpServer update;

	public OutsideServers(String... versions) throws IOException {
		license = HttpServer.create(new InetSocketAddress("127.0.0.1", 3081), 0);
		license.createContext("/license", exchange -> answer(exchange, 403, "{\"error\":\"license refused\"}"));
		StringBuilder list = new StringBuilder("[");
		for (String version : versions.length == 0 ? new String[] { "4.12.2" } : versions) {
			list.append(list.length() > 1 ? "," : "").append("{\"latestVersion\":\"").append(version)
					.append("\",\"downloadUrl\":\"http://127.0.0.1:3082/update/files/ppbe-").append(version).append(".zip\"}");
		}
		String versionList = list.append("]").toString();
		update = HttpServer.create(new InetSocketAddress("127.0.0.1", 3082), 0);
		update.createContext("/update/versions", exchange -> answer(exchange, 200, versionList));
		update.createContext("/update/status", exchange -> answer(exchange, 200, "{}"));
		update.createContext("/update/install", exchange -> answer(exchange, 200, "{}"));
		update.createContext("/update/files/", exchange -> {
			if (versionList.contains(exchange.getRequestURI().getPath() + "\"")) {
				updateFile(exchange);
			} else {
				answer(exchange, 404, "{}");
			}
		});
	}

	public void start() {
		license.start();
		update.start();
	}

	public void stop() {
		license.stop(0);
		update.stop(0);
	}

	// the file of a version: 1 MiB of its name, sent in 16 parts a tenth of a second apart so the download can be followed
	private static void updateFile(HttpExchange exchange) throws IOException {
		byte[] part = exchange.getRequestURI().getPath().substring("/update/files/".length()).repeat(65536).substring(0, 65536).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(200, 16L * part.length);
		try (OutputStream out = exchange.getResponseBody()) {
			for (int i = 0; i < 16; i++) {
				out.write(part);
				out.flush();
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void answer(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		new OutsideServers(args).start();
		System.out.println("licence server (refuses) on 127.0.0.1:3081, update server on 127.0.0.1:3082");
	}
}
