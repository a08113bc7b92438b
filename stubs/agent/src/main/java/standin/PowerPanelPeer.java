package standin;

import com.alroza.ppbe.core.net.PeerHttp;
import com.alroza.ppbe.jaxb.AppType;
import com.alroza.ppbe.jaxb.Ppbe;
import com.alroza.ppbe.jaxb.PpbeFactory;
import com.alroza.utility.Logger;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Stand-in for a PowerPanel agent (a computer attached to a UPS) or client (a computer powered
 * by one), speaking the center's ppbe protocol on its own loopback address, port 3052:
 * <ul>
 * <li>UDP: answers a probe encrypted with its key by a probe of its own (type AGENT or CLIENT,
 * its address, uid, name) sent to the prober's address, port 3052; other datagrams are ignored.</li>
 * <li>HTTP, every request checked against its key (Ppbe-Uid/Ppbe-Token, see PeerHttp), 401 when
 * the token is not of that key or not recent: the agent serves local/rest/v1/team/register (JSON answer with
 * power-system type 1 and its name and the model and firmware of its UPS, an OR1500LCDRM1U, or the
 * type given: 4 RMC card, 5 PDU, 7 ATS), keepalive (404 when the center is not registered), unregister,
 * local/rest/v1/connected/equipment/probeLoadList (its load list, XML) and load_adjust, and the
 * commands local/rest/v1/command/facility.load.adjust and agent.setting.control; the client serves
 * remote/rest/v1/clientHost/info_as_load (with its one power supply, id 1) and the commands
 * remote/rest/v1/command/client.shutdown and client.setting.control. Each command is recorded as
 * "method" or "method ACTION".</li>
 * <li>Its name, location and contact (at first its uid, "loopback", "nobody") are set through
 * local/rest/v1/networkUpdate/agent/menu/settings (Misc, answered with the Misc it keeps) or
 * remote/rest/v1/networkUpdate/client/menu/settings (Client, answered with its uid); the probe
 * answer and the client info carry them.</li>
 * </ul>
 * The center's own listeners take the wildcard address on UDP and TCP 3052: a test runs it with
 * server.address=127.0.0.1 and the stand-ins on 127.0.0.2 and up (both UDP sockets set
 * SO_REUSEADDR, and a datagram to 127.0.0.2 goes to the socket bound to that address).
 *
 * Start: java -cp target/test-classes:target/classes:(dependencies) standin.PowerPanelPeer
 * agent|client address key [type], for example agent 127.0.0.2 secret, or agent 127.0.0.5 secret 4
 * for a newer RMC card (5 PDU, 7 ATS).
 */
public class PowerPanelPeer {

	private static final int PORT = 3052;
	private static final ObjectMapper JSON = new ObjectMapper();

	private final boolean client;
	private final String address;
	private final String key;
	private final String uid;
	private final int type;
	private final HttpServer http;
	private final DatagramSocket udp;
	private final long started = System.currentTimeMillis();
	private final List<Map<String, String>> loads = new CopyOnWriteArrayList<Map<String, String>>();
	private int nextLoadId = 1;
	private volatile String centerUid = null;
	private volatile String name;
	private volatile String location = "loopback";
	private volatile String contact = "nobody";

	/** the commands received, "method" or "method ACTION" */
	public final List<String> commands = new CopyOnWriteArrayList<String>();

	public PowerPanelPeer(boolean client, String address, String key) throws IOException {
		this(client, address, key, 1);
	}

	/**
	 * @param type the power-system type a registration answers: 1 agent, 4 RMC card, 5 PDU, 7 ATS
	 */
	public PowerPanelPeer(boolean client, String address, String key, int type) throws IOException {
		this.client = client;
		this.type = type;
		this.address = address;
		this.key = key;
		this.uid = (client ? "client-" : type == 1 ? "agent-" : "card" + type + "-") + address;
		this.name = uid;
		udp = new DatagramSocket(null);
		udp.setReuseAddress(true);
		udp.bind(new InetSocketAddress(address, PORT));
		http = HttpServer.create(new InetSocketAddress(address, PORT), 0);
		http.createContext("/", this::handle);
	}

	public void start() {
		http.start();
		Thread t = new Thread(this::receive, "PowerPanelPeer " + address);
		t.setDaemon(true);
		t.start();
	}

	public void stop() {
		udp.close();
		http.stop(0);
	}

	/**
	 * @return the load list as the center reads it (XML of core.xml.facility.load.list.LoadList)
	 */
	public synchronized String loadList() {
		StringBuilder b = new StringBuilder("<loadList><llc>").append(loads.size()).append("</llc>");
		for (Map<String, String> load : loads) {
			b.append("<load>");
			for (String field : new String[] { "id", "oid", "type", "ip", "name", "loc", "cont", "uid" }) {
				if (load.get(field) != null) {
					b.append(element(field, load.get(field)));
				}
			}
			b.append("</load>");
		}
		return b.append("</loadList>").toString();
	}

	private static String element(String name, Object value) {
		String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + text + "</" + name + ">";
	}

	private void receive() {
		byte[] buffer = new byte[65535];
		while (!udp.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				udp.receive(packet);
				String text = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8);
				Ppbe ppbe = PpbeFactory.getInstance().factoryPpbeBy(text, key);
				if (ppbe == null || ppbe.getContent() == null || ppbe.getContent().getProbe() == null) {
					continue;
				}
				String answer = PpbeFactory.getInstance().createProbe(System.currentTimeMillis(), key,
						ppbe.getContent().getProbe().getAskUid(), uid, "00:00:00:00:00:0" + address.charAt(address.length() - 1),
						address, (System.currentTimeMillis() - started) / 10, client ? AppType.CLIENT : AppType.AGENT,
						name, location, contact, null);
				byte[] data = answer.getBytes(StandardCharsets.UTF_8);
				try (DatagramSocket out = new DatagramSocket()) {
					out.send(new DatagramPacket(data, data.length, packet.getAddress(), PORT));
				}
			} catch (Exception e) {
				if (!udp.isClosed()) {
					Logger.println(4, "PowerPanelPeer " + address + ": " + e);
				}
			}
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String token = exchange.getRequestHeaders().getFirst(PeerHttp.TOKEN_HEADER);
			if (token == null || !PeerHttp.verify(key, exchange.getRequestHeaders().getFirst(PeerHttp.UID_HEADER), token)) {
				answer(exchange, 401, "");
				return;
			}
			String mode = client ? "/remote/rest/v1/" : "/local/rest/v1/";
			if (!path.startsWith(mode)) {
				answer(exchange, 404, "");
				return;
			}
			path = path.substring(mode.length());
			if (path.startsWith("command/")) {
				String method = path.substring("command/".length());
				if (method.equals("facility.load.adjust")) {
					answer(exchange, 200, adjust(body));
					return;
				}
				Object action = body.startsWith("{") ? JSON.readValue(body, Map.class).get("action") : null;
				commands.add(action == null ? method : method + " " + action);
				answer(exchange, 200, "");
			} else if (client && path.equals("clientHost/info_as_load")) {
				Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
				answer(exchange, 200, "<client>" + element("uid", uid) + element("ip", address) + element("name", name)
						+ element("location", location) + element("contact", contact)
						+ element("deviceIp", query.getOrDefault("deviceAddress", "")) + element("agentConnected", true)
						+ element("powerSupplyId", 1) + element("outletId", query.getOrDefault("outletId", "1")) + "</client>");
			} else if (path.equals(client ? "networkUpdate/client/menu/settings" : "networkUpdate/agent/menu/settings")) {
				Map<String, String> settings = fields(body, "name", "location", "contact");
				name = settings.getOrDefault("name", name);
				location = settings.getOrDefault("location", location);
				contact = settings.getOrDefault("contact", contact);
				answer(exchange, 200, client ? uid : "<misc>" + element("name", name) + element("location", location)
						+ element("contact", contact) + "</misc>");
			} else if (!client && path.equals("team/register")) {
				centerUid = (String) JSON.readValue(body, Map.class).get("centerUid");
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				reply.put("uid", uid);
				reply.put("type", type);
				reply.put("hostIp", address);
				// the outlet control a card offers: 5 the daisy-chain ePDU2 group, 4 a card's own outlets or banks
				reply.put("dhoid", type == 5 ? 5 : type == 1 ? 1 : 4);
				reply.put("dsn", "DSN-" + address);
				reply.put("csn", "CSN-" + address);
				if (type == 1) {
					// the UPS the agent manages, a model with an outlet layout
					reply.put("name", name);
					reply.put("model", "OR1500LCDRM1U");
					reply.put("firmware", "BFE5107.B23");
				}
				answer(exchange, 200, JSON.writeValueAsString(reply));
			} else if (!client && path.equals("team/keepalive")) {
				Object center = JSON.readValue(body, Map.class).get("centerUid");
				answer(exchange, center != null && center.equals(centerUid) ? 200 : 404, "");
			} else if (!client && path.equals("team/unregister")) {
				centerUid = null;
				answer(exchange, 200, "");
			} else if (!client && path.equals("connected/equipment/probeLoadList")) {
				answer(exchange, 200, loadList());
			} else if (!client && path.equals("connected/equipment/load_adjust")) {
				answer(exchange, 200, adjust(body));
			} else {
				answer(exchange, 404, "");
			}
		} catch (Exception e) {
			Logger.println(4, "PowerPanelPeer " + address + ": " + e);
			answer(exchange, 400, "");
		}
	}

	/**
	 * Applies a LoadAdjust (XML) to the load list: the center's load_adjust, or a load set up on the agent itself.
	 *
	 * @return the Successful answer with the load's id
	 */
	public synchronized String adjust(String xml) throws Exception {
		Map<String, String> request = fields(xml, "type", "action", "id", "oid", "name", "loc", "cont", "ip", "uid");
		String type = request.get("type");
		request.put("type", "PPBEA".equals(type) ? "AGENT" : "PPBEC".equals(type) ? "CLIENT" : "EQUIP");
		String action = request.remove("action");
		Map<String, String> load = null;
		for (Map<String, String> l : loads) {
			if (l.get("id").equals(request.get("id")) || (request.get("uid") != null && request.get("uid").equals(l.get("uid")))) {
				load = l;
			}
		}
		if ("ADD".equals(action)) {
			request.put("id", String.valueOf(nextLoadId++));
			loads.add(request);
			load = request;
		} else if (load == null) {
			throw new IllegalArgumentException("no load " + request.get("id"));
		} else if ("MODIFY".equals(action)) {
			load.putAll(request);
		} else {
			loads.remove(load);
		}
		return "<successful>" + element("loadId", load.get("id")) + "</successful>";
	}

	/**
	 * @return the text of the first element of each name found in the XML
	 */
	private static Map<String, String> fields(String xml, String... names) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String field : names) {
			NodeList nodes = document.getElementsByTagName(field);
			if (nodes.getLength() > 0) {
				map.put(field, nodes.item(0).getTextContent());
			}
		}
		return map;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(java.net.URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return map;
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		String type = body.startsWith("<") ? "application/xml" : body.startsWith("{") ? "application/json" : "text/plain";
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.out.println("usage: PowerPanelPeer agent|client address key [type 1|4|5|7]");
			return;
		}
		PowerPanelPeer peer = new PowerPanelPeer(args[0].equals("client"), args[1], args[2],
				args.length > 3 ? Integer.parseInt(args[3]) : 1);
		peer.start();
		System.out.println("PowerPanelPeer: " + args[0] + " on " + args[1] + ":" + PORT + " (UDP and HTTP)");
	}
}
