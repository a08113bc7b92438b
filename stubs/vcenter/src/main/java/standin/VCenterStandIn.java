/*
 * Serves a SOAP endpoint at /sdk over HTTPS that imitates the vSphere API of a vCenter server or a
 * standalone ESXi host. It keeps a small in-memory inventory that power calls change and that
 * callers can inspect through the public getters.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for a vCenter server or a standalone ESXi host: HTTPS with a self-signed certificate made at start,
 * SOAP 1.1 (urn:vim25) at /sdk, a small inventory (datacenter, cluster, two hosts, datastores, a vApp, VMs with
 * power states and guest IPs) that power operations change. Login takes one account; anything else is InvalidLogin.
 *
 * Start: java -cp target/test-classes standin.VCenterStandIn [vcenter-address vcenter-port esxi-address esxi-port user password]
 * (defaults 127.0.0.2 8443 127.0.0.3 443 root secret; the program reaches a standalone ESXi host on port 443;
 * -Dstandin.log=true prints each call received).
 */
public class VCenterStandIn {

	/** A managed object: its type, id and properties (String, Boolean, Integer, Ref, Ref list, Data, Enum). */
	public static class Mo {
		public final String type;
		public final String id;
		public final Map<String, Object> props = new LinkedHashMap<>();

		Mo(String type, String id) {
			this.type = type;
			this.id = id;
		}

		public Object get(String name) {
			return props.get(name);
		}
	}

	record Ref(String type, String id) {
	}

	record Data(String xsiType, Map<String, Object> fields) {
	}

	record Enum(String xsiType, String value) {
	}

	private final HttpsServer server;
	private final boolean vCenter;
	private final String user;
	private final String password;
	private final Map<String, Mo> inventory = new ConcurrentHashMap<>();
	private final Set<String> sessions = ConcurrentHashMap.newKeySet();
	private final Map<String, String> extensions = new ConcurrentHashMap<>();
	private int next = 1;

	public VCenterStandIn(boolean vCenter, String address, int port, String user, String password) throws Exception {
		this.vCenter = vCenter;
		this.user = user;
		this.password = password;
		if (vCenter) {
			buildVCenter();
		} else {
			buildEsxi();
		}
		server = HttpsServer.create(new InetSocketAddress(address, port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(selfSigned(address)));
		server.createContext("/sdk", this::handle);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		String[] a = args.length >= 6 ? args : new String[] { "127.0.0.2", "8443", "127.0.0.3", "443", "root", "secret" };
		new VCenterStandIn(true, a[0], Integer.parseInt(a[1]), a[4], a[5]);
		new VCenterStandIn(false, a[2], Integer.parseInt(a[3]), a[4], a[5]);
		System.out.println("vCenter at https://" + a[0] + ":" + a[1] + "/sdk, ESXi at https://" + a[2] + ":" + a[3] + "/sdk");
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public Mo get(String id) {
		return inventory.get(id);
	}

	public boolean hasExtension(String key) {
		return extensions.containsKey(key);
	}

	public List<String> alarmNames() {
		List<String> names = new ArrayList<>();
		for (Mo mo : inventory.values()) {
			if (mo.type.equals("Alarm")) {
				names.add((String) mo.get("name"));
			}
		}
		return names;
	}

	/** Removes an object from the inventory and from every reference list naming it. */
	public synchronized void remove(String id) {
		inventory.remove(id);
		for (Mo mo : inventory.values()) {
			for (Object value : mo.props.values()) {
				if (value instanceof List<?> list) {
					list.removeIf(item -> item instanceof Ref ref && ref.id().equals(id));
				}
			}
		}
	}

	// a key store with a fresh self-signed certificate, made by the JDK's keytool
	private static SSLContext selfSigned(String address) throws Exception {
		File store = File.createTempFile("standin-vcenter", ".p12");
		store.delete();
		store.deleteOnExit();
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
				"-validity", "2", "-dname", "CN=" + address, "-storetype", "PKCS12", "-keystore", store.getPath(),
				"-storepass", "standin", "-keypass", "standin").redirectErrorStream(true).start();
		process.getInputStream().readAllBytes();
		process.waitFor();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keyStore.load(in, "standin".toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, "standin".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	private Mo mo(String type, String id, String name, String parent) {
		Mo mo = new Mo(type, id);
		if (name != null) {
			mo.props.put("name", name);
		}
		if (parent != null) {
			mo.props.put("parent", new Ref(inventory.get(parent).type, parent));
		}
		inventory.put(id, mo);
		return mo;
	}

	private List<Ref> refs(String... ids) {
		List<Ref> list = new ArrayList<>();
		for (String id : ids) {
			list.add(new Ref(inventory.get(id).type, id));
		}
		return list;
	}

	private static Data data(String xsiType, Object... fields) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < fields.length; i += 2) {
			map.put((String) fields[i], fields[i + 1]);
		}
		return new Data(xsiType, map);
	}

	private void host(String id, String name, String parent, String... datastores) {
		Mo host = mo("HostSystem", id, name, parent);
		host.props.put("powerState", "poweredOn");
		host.props.put("datastore", refs(datastores));
		host.props.put("vm", new ArrayList<Ref>());
	}

	private void datastore(String id, String name, String parent) {
		Mo ds = mo("Datastore", id, name, parent);
		ds.props.put("summary", data("DatastoreSummary", "datastore", new Ref("Datastore", id), "name", name, "url",
				"ds:///vmfs/volumes/" + id + "/", "capacity", 107374182400L, "freeSpace", 53687091200L, "type", "VMFS",
				"accessible", true));
		ds.props.put("host", new ArrayList<Ref>());
		ds.props.put("vm", new ArrayList<Ref>());
	}

	@SuppressWarnings("unchecked")
	private void vm(String id, String name, String parent, String pool, String host, String ip, boolean tools, String... datastores) {
		Mo vm = mo("VirtualMachine", id, name, parent);
		vm.props.put("powerState", "poweredOn");
		vm.props.put("ip", ip);
		vm.props.put("tools", tools);
		vm.props.put("host", host);
		vm.props.put("resourcePool", new Ref(inventory.get(pool).type, pool));
		vm.props.put("datastore", refs(datastores));
		((List<Ref>) inventory.get(host).get("vm")).add(new Ref("VirtualMachine", id));
		((List<Ref>) inventory.get(pool).get("vm")).add(new Ref("VirtualMachine", id));
		for (String ds : datastores) {
			((List<Ref>) inventory.get(ds).get("vm")).add(new Ref("VirtualMachine", id));
		}
	}

	private void pool(String type, String id, String name, String parent) {
		Mo pool = mo(type, id, name, parent);
		pool.props.put("resourcePool", new ArrayList<Ref>());
		pool.props.put("vm", new ArrayList<Ref>());
		if (type.equals("VirtualApp")) {
			pool.props.put("vAppState", "started");
		}
	}

	@SuppressWarnings("unchecked")
	private void buildVCenter() {
		mo("Folder", "group-d1", "Datacenters", null).props.put("childEntity", refs());
		mo("Datacenter", "datacenter-1", "DC1", "group-d1");
		((List<Ref>) inventory.get("group-d1").get("childEntity")).addAll(refs("datacenter-1"));
		mo("Folder", "group-h1", "host", "datacenter-1");
		mo("Folder", "group-v1", "vm", "datacenter-1");
		mo("Folder", "group-s1", "datastore", "datacenter-1");
		mo("Folder", "group-n1", "network", "datacenter-1").props.put("childEntity", refs());
		mo("Folder", "group-v2", "vCLS", "group-v1");
		datastore("datastore-1", "datastore1", "group-s1");
		datastore("datastore-2", "datastore2", "group-s1");
		mo("ClusterComputeResource", "domain-c1", "Cluster1", "group-h1");
		host("host-1", "esx1.lab", "domain-c1", "datastore-1", "datastore-2");
		host("host-2", "esx2.lab", "domain-c1", "datastore-2");
		pool("ResourcePool", "resgroup-1", "Resources", "domain-c1");
		pool("VirtualApp", "resgroup-v1", "vApp1", "resgroup-1");
		((List<Ref>) inventory.get("resgroup-1").get("resourcePool")).addAll(refs("resgroup-v1"));
		Mo cluster = inventory.get("domain-c1");
		cluster.props.put("host", refs("host-1", "host-2"));
		cluster.props.put("resourcePool", new Ref("ResourcePool", "resgroup-1"));
		cluster.props.put("datastore", refs("datastore-1", "datastore-2"));
		cluster.props.put("configuration", data("ClusterConfigInfo", "dasConfig", data("ClusterDasConfigInfo", "enabled", true),
				"drsConfig", data("ClusterDrsConfigInfo", "enabled", true, "defaultVmBehavior", "fullyAutomated")));
		cluster.props.put("configurationEx", data("ClusterConfigInfoEx", "dasConfig", data("ClusterDasConfigInfo", "enabled", true),
				"drsConfig", data("ClusterDrsConfigInfo", "enabled", true, "defaultVmBehavior", "fullyAutomated"),
				"vsanConfigInfo", data("VsanClusterConfigInfo", "enabled", false)));
		inventory.get("group-h1").props.put("childEntity", refs("domain-c1"));
		inventory.get("group-s1").props.put("childEntity", refs("datastore-1", "datastore-2"));
		inventory.get("datacenter-1").props.put("hostFolder", new Ref("Folder", "group-h1"));
		inventory.get("datacenter-1").props.put("vmFolder", new Ref("Folder", "group-v1"));
		inventory.get("datacenter-1").props.put("datastoreFolder", new Ref("Folder", "group-s1"));
		inventory.get("datacenter-1").props.put("networkFolder", new Ref("Folder", "group-n1"));
		inventory.get("datacenter-1").props.put("datastore", refs("datastore-1", "datastore-2"));
		vm("vm-1", "web01", "group-v1", "resgroup-1", "host-1", "127.0.1.1", true, "datastore-1");
		vm("vm-2", "db01", "group-v1", "resgroup-1", "host-2", "127.0.1.2", false, "datastore-2");
		vm("vm-3", "app01", "group-v1", "resgroup-v1", "host-1", "127.0.1.3", false, "datastore-1");
		vm("vm-4", "vCLS-1", "group-v2", "resgroup-1", "host-1", null, false, "datastore-1");
		inventory.get("group-v1").props.put("childEntity", refs("vm-1", "vm-2", "vm-3", "group-v2"));
		inventory.get("group-v2").props.put("childEntity", refs("vm-4"));
		for (String ds : new String[] { "datastore-1", "datastore-2" }) {
			inventory.get(ds).props.put("host", new ArrayList<>(refs(ds.equals("datastore-1") ? new String[] { "host-1" } : new String[] { "host-1", "host-2" })));
		}
	}

	@SuppressWarnings("unchecked")
	private void buildEsxi() {
		mo("Folder", "ha-folder-root", "ha-folder-root", null);
		mo("Datacenter", "ha-datacenter", "ha-datacenter", "ha-folder-root");
		inventory.get("ha-folder-root").props.put("childEntity", refs("ha-datacenter"));
		mo("Folder", "ha-folder-host", "host", "ha-datacenter");
		mo("Folder", "ha-folder-vm", "vm", "ha-datacenter");
		mo("Folder", "ha-folder-datastore", "datastore", "ha-datacenter");
		mo("Folder", "ha-folder-network", "network", "ha-datacenter").props.put("childEntity", refs());
		datastore("ds-local", "datastore1", "ha-folder-datastore");
		mo("ComputeResource", "ha-compute-res", "esx3.lab", "ha-folder-host");
		host("ha-host", "esx3.lab", "ha-compute-res", "ds-local");
		pool("ResourcePool", "ha-root-pool", "Resources", "ha-compute-res");
		Mo compute = inventory.get("ha-compute-res");
		compute.props.put("host", refs("ha-host"));
		compute.props.put("resourcePool", new Ref("ResourcePool", "ha-root-pool"));
		compute.props.put("datastore", refs("ds-local"));
		inventory.get("ha-folder-host").props.put("childEntity", refs("ha-compute-res"));
		inventory.get("ha-folder-datastore").props.put("childEntity", refs("ds-local"));
		Mo dc = inventory.get("ha-datacenter");
		dc.props.put("hostFolder", new Ref("Folder", "ha-folder-host"));
		dc.props.put("vmFolder", new Ref("Folder", "ha-folder-vm"));
		dc.props.put("datastoreFolder", new Ref("Folder", "ha-folder-datastore"));
		dc.props.put("networkFolder", new Ref("Folder", "ha-folder-network"));
		dc.props.put("datastore", refs("ds-local"));
		vm("11", "mail01", "ha-folder-vm", "ha-root-pool", "ha-host", "127.0.1.11", true, "ds-local");
		vm("12", "files01", "ha-folder-vm", "ha-root-pool", "ha-host", "127.0.1.12", false, "ds-local");
		inventory.get("ha-folder-vm").props.put("childEntity", refs("11", "12"));
		inventory.get("ds-local").props.put("host", new ArrayList<>(refs("ha-host")));
	}

	// the properties computed from an object's state
	private Object property(Mo mo, String name) {
		switch (mo.type + "." + name) {
		case "VirtualMachine.runtime":
			return data("VirtualMachineRuntimeInfo", "host", new Ref("HostSystem", (String) mo.get("host")), "connectionState",
					"connected", "powerState", mo.get("powerState"));
		case "VirtualMachine.guest":
			return data("GuestInfo", "toolsRunningStatus", (Boolean) mo.get("tools") ? "guestToolsRunning" : "guestToolsNotRunning",
					"guestState", "poweredOn".equals(mo.get("powerState")) ? "running" : "notRunning", "ipAddress", mo.get("ip"),
					"guestOperationsReady", (Boolean) mo.get("tools") && "poweredOn".equals(mo.get("powerState")));
		case "VirtualMachine.summary":
			return data("VirtualMachineSummary", "vm", new Ref("VirtualMachine", mo.id), "runtime", property(mo, "runtime"),
					"guest", data("VirtualMachineGuestSummary", "ipAddress", mo.get("ip")), "config",
					data("VirtualMachineConfigSummary", "name", mo.get("name"), "template", false, "uuid", "uuid-" + mo.id));
		case "VirtualMachine.config":
			return data("VirtualMachineConfigInfo", "name", mo.get("name"), "uuid", "uuid-" + mo.id, "template", false);
		case "VirtualMachine.runtime.powerState":
			return new Enum("VirtualMachinePowerState", (String) mo.get("powerState"));
		case "VirtualMachine.summary.guest.ipAddress":
			return mo.get("ip");
		case "HostSystem.runtime":
			return data("HostRuntimeInfo", "connectionState", "poweredOn".equals(mo.get("powerState")) ? "connected" : "notResponding",
					"powerState", mo.get("powerState"), "inMaintenanceMode", false);
		case "HostSystem.runtime.connectionState":
			return new Enum("HostSystemConnectionState", "poweredOn".equals(mo.get("powerState")) ? "connected" : "notResponding");
		case "HostSystem.summary":
			return data("HostListSummary", "host", new Ref("HostSystem", mo.id), "runtime", property(mo, "runtime"));
		case "VirtualApp.summary":
			return data("VirtualAppSummary", "vAppState", mo.get("vAppState"));
		case "VirtualApp.summary.vAppState":
			return new Enum("VirtualAppVAppState", (String) mo.get("vAppState"));
		case "Datastore.host": {
			List<Data> mounts = new ArrayList<>();
			for (Object ref : (List<?>) mo.get("host")) {
				mounts.add(data("DatastoreHostMount", "key", ref, "mountInfo", data("HostMountInfo", "accessMode", "readWrite", "mounted", true)));
			}
			return mounts;
		}
		default:
			break;
		}
		Object value = mo.get(name);
		if (value == null && name.contains(".")) {
			// a path into a data object
			String[] parts = name.split("\\.");
			value = property(mo, parts[0]);
			for (int i = 1; i < parts.length; i++) {
				value = value instanceof Data data ? data.fields().get(parts[i]) : null;
			}
			return value;
		}
		if (name.equals("powerState") || name.equals("ip") || name.equals("tools") || name.equals("host") && mo.type.equals("VirtualMachine")
				|| name.equals("vAppState")) {
			return null;
		}
		return value;
	}

	// ---- SOAP ----

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		int status = 200;
		String answer;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(body)).getDocumentElement();
			Element call = first(child(envelope, "Body"));
			if (Boolean.getBoolean("standin.log")) {
				System.out.println("stand-in " + (vCenter ? "vCenter" : "ESXi") + ": " + call.getLocalName() + " " + text(call, "_this"));
			}
			String session = null;
			if (call.getLocalName().equals("Login")) {
				if (!user.equals(text(call, "userName")) || !password.equals(text(call, "password"))) {
					throw new Fault("InvalidLogin", "Cannot complete login due to an incorrect user name or password.");
				}
				session = UUID.randomUUID().toString();
				sessions.add(session);
				exchange.getResponseHeaders().add("Set-Cookie", "vmware_soap_session=\"" + session + "\"; Path=/; HttpOnly; Secure;");
			}
			boolean authenticated = session != null || cookie != null && sessions.stream().anyMatch(cookie::contains);
			answer = answer(call, authenticated, session);
		} catch (Fault fault) {
			status = 500;
			answer = "<soapenv:Fault><faultcode>ServerFaultCode</faultcode><faultstring>" + escape(fault.getMessage())
					+ "</faultstring><detail><" + fault.type + "Fault xmlns=\"urn:vim25\" xsi:type=\"" + fault.type + "\"></" + fault.type
					+ "Fault></detail></soapenv:Fault>";
		} catch (Exception e) {
			status = 500;
			answer = "<soapenv:Fault><faultcode>ServerFaultCode</faultcode><faultstring>" + escape(String.valueOf(e))
					+ "</faultstring><detail><SystemErrorFault xmlns=\"urn:vim25\" xsi:type=\"SystemError\"><reason>"
					+ escape(String.valueOf(e)) + "</reason></SystemErrorFault></detail></soapenv:Fault>";
		}
		byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>"
				+ answer + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, out.length);
		try (OutputStream stream = exchange.getResponseBody()) {
			stream.write(out);
		}
	}

	static class Fault extends Exception {
		final String type;

		Fault(String type, String message) {
			super(message);
			this.type = type;
		}
	}

	@SuppressWarnings("unchecked")
	private synchronized String answer(Element call, boolean authenticated, String session) throws Fault {
		String name = call.getLocalName();
		if (!name.equals("RetrieveServiceContent") && !authenticated) {
			throw new Fault("NotAuthenticated", "The session is not authenticated.");
		}
		Element target = child(call, "_this");
		// An unknown _this gives null here, and the later NullPointerException comes back as a
		// SystemError fault, whereas vCenter raises ManagedObjectNotFound.
		Mo self = target == null ? null : inventory.get(target.getTextContent());
		StringBuilder x = new StringBuilder();
		switch (name) {
		case "RetrieveServiceContent":
			x.append(serviceContent());
			break;
		case "Login":
			x.append("<returnval>").append(fields(userSession(session))).append("</returnval>");
			break;
		// In this stub, Logout leaves the id in sessions, so its cookie still authenticates
		// afterwards, unlike vCenter, where Logout ends the session; PostEvent records nothing
		// here.
		case "Logout":
		case "PostEvent":
			break;
		case "RetrieveProperties":
			for (String content : retrieve(call)) {
				x.append("<returnval>").append(content).append("</returnval>");
			}
			break;
		// All matching objects come back in one result with no token, so a paging call is never
		// needed, unlike vCenter, which may split large results and return a token.
		case "RetrievePropertiesEx": {
			List<String> contents = retrieve(call);
			if (!contents.isEmpty()) {
				x.append("<returnval>");
				for (String content : contents) {
					x.append("<objects>").append(content).append("</objects>");
				}
				x.append("</returnval>");
			}
			break;
		}
		case "ShutdownGuest":
			// The VM is marked poweredOff at once, whereas vCenter's ShutdownGuest only asks the
			// guest to shut down and returns before it has done so.
			if (!(Boolean) self.get("tools")) {
				throw new Fault("ToolsUnavailable", "VMware Tools is not running.");
			}
			self.props.put("powerState", "poweredOff");
			break;
		case "PowerOffVM_Task":
			// The power state changes at once and the returned task already reports success, with
			// no check of the current state. vCenter runs the task asynchronously and raises
			// InvalidPowerState for a VM that is already off; the vApp and host calls below change
			// state at once in the same way.
			self.props.put("powerState", "poweredOff");
			x.append(task(self, "VirtualMachine.powerOff"));
			break;
		case "PowerOffVApp_Task":
			self.props.put("vAppState", "stopped");
			for (Ref vm : (List<Ref>) self.get("vm")) {
				inventory.get(vm.id()).props.put("powerState", "poweredOff");
			}
			x.append(task(self, "VirtualApp.powerOff"));
			break;
		case "ShutdownHost_Task":
			self.props.put("powerState", "poweredOff");
			for (Ref vm : (List<Ref>) self.get("vm")) {
				inventory.get(vm.id()).props.put("powerState", "poweredOff");
			}
			x.append(task(self, "HostSystem.shutdown"));
			break;
		case "PerformClusterPowerAction": {
			Mo cluster = inventory.get(text(call, "cluster"));
			for (Ref host : (List<Ref>) cluster.get("host")) {
				inventory.get(host.id()).props.put("powerState", "poweredOff");
			}
			x.append(task(cluster, "vsan.clusterPowerOff"));
			break;
		}
		case "VsanQueryVcClusterHealthSummary":
			x.append("<returnval xsi:type=\"VsanClusterHealthSummary\"><overallHealth>green</overallHealth>"
					+ "<overallHealthDescription>Healthy</overallHealthDescription><groups><groupId>clusterPowerOffPrecheck</groupId>"
					+ "<groupHealth>green</groupHealth><groupTests><testId>precheck</testId><testHealth>green</testHealth>"
					+ "<testShortDescription>Cluster can be powered off</testShortDescription></groupTests></groups></returnval>");
			break;
		case "CancelTask":
			break;
		case "FindExtension": {
			String key = text(call, "extensionKey");
			if (extensions.containsKey(key)) {
				x.append("<returnval><key>").append(escape(key)).append("</key><version>").append(escape(extensions.get(key)))
						.append("</version><lastHeartbeatTime>2026-01-01T00:00:00Z</lastHeartbeatTime></returnval>");
			}
			break;
		}
		case "RegisterExtension":
			extensions.put(text(child(call, "extension"), "key"), String.valueOf(text(child(call, "extension"), "version")));
			break;
		case "UnregisterExtension":
			extensions.remove(text(call, "extensionKey"));
			break;
		// Returns every alarm in the inventory whatever entity the call names, unlike vCenter,
		// which returns only the alarms defined on that entity.
		case "GetAlarm":
			for (Mo alarm : inventory.values()) {
				if (alarm.type.equals("Alarm")) {
					x.append("<returnval type=\"Alarm\">").append(alarm.id).append("</returnval>");
				}
			}
			break;
		case "CreateAlarm": {
			Element spec = child(call, "spec");
			Mo alarm = mo("Alarm", "alarm-" + next++, text(spec, "name"), null);
			alarm.props.put("info", data("AlarmInfo", "name", text(spec, "name"), "description", text(spec, "description"), "enabled",
					true, "key", alarm.id, "alarm", new Ref("Alarm", alarm.id), "entity", new Ref("Folder", text(call, "entity"))));
			x.append("<returnval type=\"Alarm\">").append(alarm.id).append("</returnval>");
			break;
		}
		case "RemoveAlarm":
			inventory.remove(self.id);
			break;
		default:
			throw new Fault("NotImplemented", "The stand-in does not answer " + name + ".");
		}
		return "<" + name + "Response xmlns=\"urn:vim25\">" + x + "</" + name + "Response>";
	}

	private String task(Mo entity, String description) {
		Mo task = mo("Task", "task-" + next++, null, null);
		task.props.put("info", data("TaskInfo", "key", task.id, "task", new Ref("Task", task.id), "descriptionId", description,
				"entity", new Ref(entity.type, entity.id), "entityName", entity.get("name"), "state", "success", "cancelled", false,
				"cancelable", false, "queueTime", "2026-01-01T00:00:00Z", "eventChainId", next));
		return "<returnval type=\"Task\">" + task.id + "</returnval>";
	}

	private Data userSession(String session) {
		return data("UserSession", "key", session, "userName", user, "fullName", user, "loginTime", "2026-01-01T00:00:00Z",
				"lastActiveTime", "2026-01-01T00:00:00Z", "locale", "en", "messageLocale", "en");
	}

	private String serviceContent() {
		String root = vCenter ? "group-d1" : "ha-folder-root";
		String pc = vCenter ? "propertyCollector" : "ha-property-collector";
		String sm = vCenter ? "SessionManager" : "ha-sessionmgr";
		Mo sessionManager = new Mo("SessionManager", sm);
		sessionManager.props.put("messageLocaleList", new ArrayList<>(List.of("en")));
		inventory.putIfAbsent(sm, sessionManager);
		Data about = data("AboutInfo", "name", vCenter ? "VMware vCenter Server" : "VMware ESXi", "fullName",
				vCenter ? "VMware vCenter Server 7.0.3 build-20150588" : "VMware ESXi 7.0.3 build-20036589", "vendor", "VMware, Inc.",
				"version", "7.0.3", "build", vCenter ? "20150588" : "20036589", "localeVersion", "INTL", "localeBuild", "000",
				"osType", "linux-x64", "productLineId", vCenter ? "vpx" : "embeddedEsx", "apiType", vCenter ? "VirtualCenter" : "HostAgent",
				"apiVersion", "7.0.3.0", "instanceUuid", UUID.nameUUIDFromBytes(root.getBytes()).toString());
		Map<String, Object> content = new LinkedHashMap<>();
		content.put("rootFolder", new Ref("Folder", root));
		content.put("propertyCollector", new Ref("PropertyCollector", pc));
		content.put("about", about);
		content.put("sessionManager", new Ref("SessionManager", sm));
		if (vCenter) {
			content.put("alarmManager", new Ref("AlarmManager", "AlarmManager"));
			content.put("eventManager", new Ref("EventManager", "EventManager"));
			content.put("taskManager", new Ref("TaskManager", "TaskManager"));
			content.put("extensionManager", new Ref("ExtensionManager", "ExtensionManager"));
		} else {
			content.put("eventManager", new Ref("EventManager", "ha-eventmgr"));
			content.put("taskManager", new Ref("TaskManager", "ha-taskmgr"));
		}
		return "<returnval>" + fields(new Data("ServiceContent", content)) + "</returnval>";
	}

	// ---- RetrieveProperties: follows the traversal specs sent ----

	private List<String> retrieve(Element call) {
		List<String> contents = new ArrayList<>();
		for (Element filter : children(call, "specSet")) {
			Map<String, Element> named = new HashMap<>();
			collectNamed(filter, named);
			Set<String> found = new LinkedHashSet<>();
			for (Element objectSet : children(filter, "objectSet")) {
				String id = text(objectSet, "obj");
				// An obj missing from the inventory is skipped silently here, where vCenter
				// reports ManagedObjectNotFound.
				if (!inventory.containsKey(id)) {
					continue;
				}
				if (!"true".equals(text(objectSet, "skip"))) {
					found.add(id);
				}
				walk(id, children(objectSet, "selectSet"), named, found, new LinkedHashSet<>(), 0);
			}
			for (String id : found) {
				Mo mo = inventory.get(id);
				if (mo == null) {
					continue;
				}
				for (Element propSet : children(filter, "propSet")) {
					if (!isA(mo.type, text(propSet, "type"))) {
						continue;
					}
					StringBuilder x = new StringBuilder("<obj type=\"" + mo.type + "\">" + mo.id + "</obj>");
					List<String> paths = new ArrayList<>();
					for (Element path : children(propSet, "pathSet")) {
						paths.add(path.getTextContent());
					}
					// In this stub, all=true adds only the name property, whereas vCenter returns
					// every property of the object.
					if ("true".equals(text(propSet, "all"))) {
						paths.add("name");
					}
					for (String path : paths) {
						Object value = path.equals("currentSession") ? null : property(mo, path);
						// Always reports a session keyed "current" for the configured user, not
						// the caller's own session as vCenter does.
						if (mo.type.equals("SessionManager") && path.equals("currentSession")) {
							value = userSession("current");
						}
						// A path with no value is left out silently, including one the type does
						// not have; vCenter raises InvalidProperty for such a path.
						if (value != null) {
							x.append("<propSet><name>").append(path).append("</name>").append(element("val", value, true)).append("</propSet>");
						}
					}
					contents.add(x.toString());
					break;
				}
			}
		}
		return contents;
	}

	private static void collectNamed(Element element, Map<String, Element> named) {
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element e) {
				if (e.getLocalName().equals("selectSet") && child(e, "path") != null && text(e, "name") != null) {
					named.put(text(e, "name"), e);
				}
				collectNamed(e, named);
			}
		}
	}

	private void walk(String id, List<Element> selectSet, Map<String, Element> named, Set<String> found, Set<String> seen, int depth) {
		Mo mo = inventory.get(id);
		if (mo == null || depth > 32) {
			return;
		}
		for (Element select : selectSet) {
			Element spec = child(select, "path") != null ? select : named.get(text(select, "name"));
			if (spec == null || !isA(mo.type, text(spec, "type")) || !seen.add(id + "/" + text(spec, "name") + "/" + text(spec, "path"))) {
				continue;
			}
			Object value = mo.get(text(spec, "path"));
			List<Ref> next = new ArrayList<>();
			if (value instanceof Ref ref) {
				next.add(ref);
			} else if (value instanceof List<?> list) {
				for (Object item : list) {
					if (item instanceof Ref ref) {
						next.add(ref);
					}
				}
			}
			for (Ref ref : next) {
				if (!"true".equals(text(spec, "skip"))) {
					found.add(ref.id());
				}
				walk(ref.id(), children(spec, "selectSet"), named, found, seen, depth + 1);
			}
		}
	}

	private static boolean isA(String type, String wanted) {
		return type.equals(wanted) || "ManagedEntity".equals(wanted) && !Arrays.asList("Task", "Alarm", "SessionManager").contains(type)
				|| type.equals("ClusterComputeResource") && "ComputeResource".equals(wanted)
				|| type.equals("VirtualApp") && "ResourcePool".equals(wanted);
	}

	// ---- XML ----

	private static String fields(Data data) {
		StringBuilder x = new StringBuilder();
		for (Map.Entry<String, Object> field : data.fields().entrySet()) {
			if (field.getValue() instanceof List<?> list) {
				for (Object item : list) {
					x.append(element(field.getKey(), item, false));
				}
			} else if (field.getValue() != null) {
				x.append(element(field.getKey(), field.getValue(), false));
			}
		}
		return x.toString();
	}

	private static String element(String name, Object value, boolean typed) {
		if (value instanceof Ref ref) {
			return "<" + name + " type=\"" + ref.type() + "\"" + (typed ? " xsi:type=\"ManagedObjectReference\"" : "") + ">" + ref.id() + "</" + name + ">";
		}
		if (value instanceof Data data) {
			return "<" + name + " xsi:type=\"" + data.xsiType() + "\">" + fields(data) + "</" + name + ">";
		}
		if (value instanceof Enum e) {
			return "<" + name + (typed ? " xsi:type=\"" + e.xsiType() + "\"" : "") + ">" + e.value() + "</" + name + ">";
		}
		if (value instanceof List<?> list) {
			StringBuilder x = new StringBuilder();
			boolean refs = list.isEmpty() || list.get(0) instanceof Ref;
			String item = refs ? "ManagedObjectReference" : list.get(0) instanceof Data data ? data.xsiType() : "string";
			x.append("<").append(name).append(" xsi:type=\"ArrayOf").append(item.equals("string") ? "String" : item).append("\">");
			for (Object value2 : list) {
				x.append(element(item, value2, true));
			}
			return x.append("</").append(name).append(">").toString();
		}
		String xsd = value instanceof Boolean ? "xsd:boolean" : value instanceof Integer ? "xsd:int" : value instanceof Long ? "xsd:long" : "xsd:string";
		return "<" + name + (typed ? " xsi:type=\"" + xsd + "\"" : "") + ">" + escape(String.valueOf(value)) + "</" + name + ">";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element e && e.getLocalName().equals(name)) {
				return e;
			}
		}
		return null;
	}

	private static Element first(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element e) {
				return e;
			}
		}
		return null;
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element e && e.getLocalName().equals(name)) {
				list.add(e);
			}
		}
		return list;
	}

	private static String text(Element parent, String name) {
		Element e = parent == null ? null : child(parent, name);
		return e == null ? null : e.getTextContent();
	}
}
