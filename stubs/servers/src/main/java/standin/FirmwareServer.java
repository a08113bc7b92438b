package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's firmware server, which is not rebuilt here: it keeps the latest firmware
 * version of each management card family (FirmwareType) and serves, on 127.0.0.1:3080 where
 * application.properties points the program (ppbe.firmware.server-url=http://127.0.0.1:3080/firmware),
 * GET /firmware/latest (the list FirmwareDownloader reads: type, version, release note, file names
 * rmc_data_VVVV.bin and rmc_fw_VVVV.bin) and GET /firmware/files/TYPE/VERSION/NAME, a file of a
 * kept version made from its type, version and name (404 for any other).
 *
 * Start: java -cp target/test-classes standin.FirmwareServer [TYPE VERSION ...]
 * (default UNKNOWN 3.100, RMCARD205 3.100, RMCARD400 1.300; a card whose family the center could not
 * learn over HTTP, as the SNMP stand-in cards, is UNKNOWN).
 */
public class FirmwareServer {

	private final Map<String, String> latest = new LinkedHashMap<String, String>();
	private final HttpServer server;

	public FirmwareServer(String... typeVersions) throws IOException {
		String[] kept = typeVersions.length < 2 ? new String[] { "UNKNOWN", "3.100", "RMCARD205", "3.100", "RMCARD400", "1.300" } : typeVersions;
		for (int i = 0; i + 1 < kept.length; i += 2) {
			latest.put(kept[i], kept[i + 1]);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 3080), 0);
		server.createContext("/firmware/latest", exchange -> answer(exchange, 200, "application/json", list().getBytes(StandardCharsets.UTF_8)));
		server.createContext("/firmware/files/", this::file);
	}

	/**
	 * The names of the files of one version: rmc_data_3100.bin and rmc_fw_3100.bin for 3.100.
	 */
	static String[] fileNames(String version) {
		String digits = version.replaceAll("[^0-9]", "");
		return new String[] { "rmc_data_" + digits + ".bin", "rmc_fw_" + digits + ".bin" };
	}

	/**
	 * The content of a file: what the server keeps about it.
	 */
	public static byte[] content(String type, String version, String name) {
		return ("firmware " + type + " " + version + " " + name + "\n").getBytes(StandardCharsets.UTF_8);
	}

	private String list() {
		StringBuilder json = new StringBuilder("{\"success\":true,\"result\":{\"firmwareInfoList\":[");
		for (Map.Entry<String, String> entry : latest.entrySet()) {
			String[] names = fileNames(entry.getValue());
			json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
					.append("{\"firmwareType\":\"").append(entry.getKey()).append("\",\"version\":\"").append(entry.getValue())
					.append("\",\"releaseNote\":\"").append(entry.getKey()).append(' ').append(entry.getValue())
					.append("\",\"fileNames\":[\"").append(names[0]).append("\",\"").append(names[1]).append("\"]}");
		}
		return json.append("]}}").toString();
	}

	private void file(HttpExchange exchange) throws IOException {
		// files/TYPE/VERSION/NAME
		String[] parts = exchange.getRequestURI().getPath().substring("/firmware/files/".length()).split("/");
		if (parts.length == 3 && parts[1].equals(latest.get(parts[0])) && java.util.Arrays.asList(fileNames(parts[1])).contains(parts[2])) {
			answer(exchange, 200, "application/octet-stream", content(parts[0], parts[1], parts[2]));
		} else {
			answer(exchange, 404, "application/octet-stream", new byte[0]);
		}
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		new FirmwareServer(args).start();
		System.out.println("firmware server on 127.0.0.1:3080");
	}
}
