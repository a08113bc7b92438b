package com.alroza.ppbe.core.explore;

import com.alroza.ppbe.core.AppCore;
import com.alroza.ppbe.core.connectioncheck.ConnectionCheckTarget;
import com.alroza.ppbe.core.detection.DetectionCallback;
import com.alroza.ppbe.core.device.demand.AbstractCallback;
import com.alroza.ppbe.core.device.demand.DeviceProperty;
import com.alroza.ppbe.core.net.DatagramListener;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.ConfigProperty;
import com.alroza.ppbe.core.snmp.demand.DemandKey;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.EventParameter;
import com.alroza.ppbe.core.snmp.demand.DemandResult;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DemandType.DemandTypeKind;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.SnmpQuery;
import com.alroza.ppbe.core.xml.network.device.Progress;
import com.alroza.ppbe.jaxb.AppType;
import com.alroza.ppbe.jaxb.Ppbe;
import com.alroza.ppbe.jaxb.PpbeFactory;
import com.alroza.utility.Logger;
import com.alroza.utility.Timer;
import com.alroza.utility.net.LocalNetworkInfo;
import com.alroza.utility.net.Network;
import com.alroza.utility.net.NetworkApiResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The center's device search.
 *
 * explore(task): a ppbe probe goes to UDP 3052 (broadcast, or to each address of the IP ranges);
 * agents and clients answer with a probe of their own, received through AppCore.agentReceiver.
 * Each address of the IP ranges is also asked over SNMP (sysName, sysLocation, sysContact,
 * ifPhysAddress.1, model and serial of its MIB) with each SNMP setting of its range, looked up by
 * id in the settings map; the first setting that answers wins. Found devices are kept for
 * getDevices and told to the DetectionCallback, with the progress; the search ends after the
 * last address (and at least PROBE_WAIT for the probe answers), or at stop().
 *
 * The search runs on its own thread (it takes minutes on large ranges and would hold up the
 * timer given to the constructor, which is not used).
 *
 * search(target, address): sends one probe to an address (UDP 3052 for an agent, 53566 for a
 * card) for the connection check; isResponseReceived() tells whether that address answered.
 */
public class DeviceExplorer {

	static final int PPBE_PORT = 3052;
	static final int RMCARD_PORT = 53566;
	static final long PROBE_WAIT = 10 * 1000L;
	static final int SNMP_TIMEOUT_SECONDS = 2;

	private Map<Long, DemandType> snmpSettings;
	private final DetectionCallback reporter;
	private final String owner;
	private String encryptionKey;
	private ExploreConfig exploreConfig;

	private volatile ExplorerState state = ExplorerState.NONE;
	private final Object stateLock = new Object();
	private volatile int round = 0;
	private final List<AgentDevice> devices = new ArrayList<AgentDevice>();
	private final Progress progress = new Progress();

	private volatile String searchAddress;
	private volatile boolean responseReceived;

	public DeviceExplorer(Map<Long, DemandType> snmpSettings, Timer timer, DetectionCallback reporter, String owner) {
		this.snmpSettings = snmpSettings;
		this.reporter = reporter;
		this.owner = owner;
		AppCore.getInstance().agentReceiver.addListener(new DatagramListener() {
			@Override
			public void handleDatagram(String content, String ip) {
				onDatagram(content, ip);
			}
		});
	}

	public void setEncryptionKey(String encryptionKey) {
		this.encryptionKey = encryptionKey;
	}

	public void setSnmpSettings(Map<Long, DemandType> snmpSettings) {
		this.snmpSettings = snmpSettings;
	}

	public void setExploreConfig(ExploreConfig exploreConfig) {
		this.exploreConfig = exploreConfig;
	}

	public ExplorerState getState() {
		return state;
	}

	/**
	 * @return the progress of the running (or last) search, 0..100
	 */
	public Progress getProgressMonitor() {
		return progress;
	}

	/**
	 * @return the same progress as getProgressMonitor()
	 */
	public Progress getSearchTask() {
		return progress;
	}

	/**
	 * @param type 0 for all, else the ordinal of the DeviceKind plus one
	 * @param start true to start a search with the last set ExploreConfig when none ran yet
	 */
	public Enumeration<AgentDevice> getDevices(int type, boolean start) {
		if (start && state == ExplorerState.NONE && exploreConfig != null) {
			explore(new ExploreTask(false, false, exploreConfig));
		}
		List<AgentDevice> list = new ArrayList<AgentDevice>();
		synchronized (devices) {
			for (AgentDevice device : devices) {
				if (type <= 0 || (device.getKind() != null && device.getKind().ordinal() + 1 == type)) {
					list.add(device);
				}
			}
		}
		return Collections.enumeration(list);
	}

	public void explore(final ExploreTask task) {
		final int myRound;
		synchronized (stateLock) {
			if (state == ExplorerState.PROCESS) {
				return;
			}
			state = ExplorerState.PROCESS;
			myRound = ++round;
			synchronized (devices) {
				devices.clear();
			}
			progress.setProgress(0);
		}
		final ExploreConfig config = task.getConfig() != null ? task.getConfig() : new ExploreConfig();
		Thread thread = new Thread(() -> run(config, myRound), "DeviceExplorer");
		thread.setDaemon(true);
		thread.start();
	}

	public void stop() {
		synchronized (stateLock) {
			if (state != ExplorerState.PROCESS) {
				return;
			}
			round++;
			state = ExplorerState.FINISH;
		}
		reporter.finish();
	}

	private boolean isCurrent(int myRound) {
		return state == ExplorerState.PROCESS && round == myRound;
	}

	private void run(ExploreConfig config, int myRound) {
		long begin = System.currentTimeMillis();
		try {
			String probe = createProbe();
			List<ExploreConfig.ExploreTarget> targets = config.isUnicast() ? config.getTargets() : new ArrayList<ExploreConfig.ExploreTarget>();
			if (probe != null) {
				if (config.isUnicast()) {
					for (ExploreConfig.ExploreTarget target : targets) {
						if (!isCurrent(myRound)) {
							return;
						}
						Network.send(target.getAddress(), PPBE_PORT, probe.getBytes(), 0L);
					}
				} else {
					Network.broadcast(PPBE_PORT, probe.getBytes());
				}
			}

			int done = 0;
			for (ExploreConfig.ExploreTarget target : targets) {
				if (!isCurrent(myRound)) {
					return;
				}
				querySnmp(target);
				done++;
				setProgress(done * 99 / targets.size());
			}

			long rest = PROBE_WAIT - (System.currentTimeMillis() - begin);
			if (rest > 0) {
				Thread.sleep(rest);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			Logger.println(e);
		}
		synchronized (stateLock) {
			if (!isCurrent(myRound)) {
				return;
			}
			state = ExplorerState.FINISH;
		}
		progress.setProgress(100);
		Logger.println("DeviceExplorer: search finished, " + devices.size() + " device(s)");
		reporter.finish();
	}

	private void setProgress(int value) {
		progress.setProgress(value);
		Progress report = new Progress();
		report.setProgress(value);
		reporter.reportProgress(report);
	}

	/**
	 * Asks one address with each SNMP setting of its range until one answers.
	 */
	private void querySnmp(ExploreConfig.ExploreTarget target) throws InterruptedException {
		IpRangeSetting range = target.getRange();
		Map<Long, DemandType> settings = snmpSettings;
		if (range == null || settings == null) {
			return;
		}
		for (SnmpCredential credential : range.getSnmpSettings()) {
			DemandType setting = credential.getId() == null ? null : settings.get(credential.getId());
			if (setting == null) {
				continue;
			}
			if (querySnmp(target.getAddress(), setting)) {
				return;
			}
		}
	}

	/**
	 * @return whether the device answered with this setting
	 */
	private boolean querySnmp(String address, DemandType setting) throws InterruptedException {
		DeviceType2 deviceType = DeviceType2.CPS;
		if (setting.getMibType() >= 0 && setting.getMibType() < DeviceType2.values().length) {
			deviceType = DeviceType2.values()[setting.getMibType()];
		}
		DemandTypeKind kind = setting.getSnmpUseProtocol() == DemandType.SnmpVersion.V3 ? DemandTypeKind.V3 : DemandTypeKind.V1;

		final Map<CellKeyName, Cell<String>> cells = new HashMap<CellKeyName, Cell<String>>();
		final CountDownLatch latch = new CountDownLatch(1);
		final boolean[] answered = new boolean[1];
		SnmpQuery query = new SnmpQuery(DemandOwner.SNMP_QUERY_DEMAND, address, kind, setting, deviceType,
				new AbstractCallback<CountDownLatch>(latch) {
					@Override
					public void handleResponse(DemandResult result) {
						answered[0] = true;
						target.countDown();
					}

					@Override
					public void handleError(DemandResult result) {
						target.countDown();
					}
				});
		for (CellKeyName name : CellKeyName.values()) {
			Cell<String> cell = new Cell<String>(String.class);
			cell.key = name.key;
			if (name == CellKeyName.MAC || name == CellKeyName.CHAIN_MODEL) {
				cell.index = 1;
			}
			cells.put(name, cell);
			query.addCell(cell);
		}
		AppCore.getInstance().snmpService.submit(query, true, false, SNMP_TIMEOUT_SECONDS);
		// the engine retries once after its timeout
		if (!latch.await(SNMP_TIMEOUT_SECONDS * 3 * 1000L, TimeUnit.MILLISECONDS) || !answered[0]) {
			return false;
		}
		// the profile counts only when a model object of its MIB answers (every agent answers sysName)
		DeviceKind found = kindOf(deviceType, cells);
		if (found == null) {
			return false;
		}

		AgentDevice device = new AgentDevice();
		device.setIp(address);
		device.setName(cells.get(CellKeyName.NAME).getValue());
		device.setLocation(cells.get(CellKeyName.LOCATION).getValue());
		device.setContact(cells.get(CellKeyName.CONTACT).getValue());
		device.setMac(cells.get(CellKeyName.MAC).getValue());
		device.setSnmpId(setting.getSnmpId());
		device.setKind(found);
		addDevice(device);
		reporter.onDeviceFound(String.valueOf(device.getKind()), address, device.getMac(), device.getContact(),
				cells.get(CellKeyName.SERIAL).getValue());
		return true;
	}

	/**
	 * The cells an SNMP search asks.
	 */
	private enum CellKeyName {
		NAME(ConfigProperty.NAME),
		LOCATION(ConfigProperty.LOCATION),
		CONTACT(ConfigProperty.CONTACT),
		MAC(ConfigProperty.MAC_ADDRESS),
		MODEL(DeviceProperty.MODEL_NAME),
		PDU_MODEL(EventParameter.MODEL_NAME),
		ATS_MODEL(DeviceProperty.ATS_MODEL_NAME),
		CHAIN_MODEL(DemandKey.MODEL_NAME),
		SERIAL(DeviceProperty.SERIAL_NUMBER);

		final com.alroza.ppbe.core.device.demand.CellKey key;

		CellKeyName(com.alroza.ppbe.core.device.demand.CellKey key) {
			this.key = key;
		}
	}

	/**
	 * @return the kind by the model object that answered (a CPS card: the ePDU or ePDU2 group is a PDU, the ATS group an ATS), null when none did
	 */
	private static DeviceKind kindOf(DeviceType2 deviceType, Map<CellKeyName, Cell<String>> cells) {
		if (cells.get(CellKeyName.PDU_MODEL).getValue() != null || cells.get(CellKeyName.CHAIN_MODEL).getValue() != null) {
			return DeviceKind.PDU;
		}
		if (cells.get(CellKeyName.ATS_MODEL).getValue() != null) {
			return DeviceKind.ATS;
		}
		if (cells.get(CellKeyName.MODEL).getValue() == null) {
			return null;
		}
		return deviceType == DeviceType2.APC ? DeviceKind.APC_POWERNET : deviceType == DeviceType2.EATON ? DeviceKind.EATON_XUPS : DeviceKind.PMU;
	}

	private void addDevice(AgentDevice device) {
		synchronized (devices) {
			for (AgentDevice exist : devices) {
				if (exist.getIp() != null && exist.getIp().equals(device.getIp())) {
					return;
				}
			}
			devices.add(device);
		}
		Logger.println(2, "found device:" + device.getKind() + "-" + device.getMac() + "-" + device.getIp());
		reporter.addDetectedAddress(device.getIp());
		reporter.reportDetection(device);
	}

	private String key() {
		return encryptionKey != null ? encryptionKey : reporter.getEncryptionKey();
	}

	private String createProbe() {
		String askIp = LocalNetworkInfo.getInstance().getLocalhostIpContent();
		return PpbeFactory.getInstance().createProbe(System.currentTimeMillis(), key(), reporter.getUid(), null, null,
				askIp, 0L, AppType.AGENT, null, null, null, null);
	}

	// ------------------------------ probe answers ------------------------------

	private void onDatagram(String content, String ip) {
		if (ip != null && ip.equals(searchAddress)) {
			responseReceived = true;
		}
		if (state != ExplorerState.PROCESS) {
			return;
		}
		Ppbe ppbe = PpbeFactory.getInstance().factoryPpbeBy(content, key());
		if (ppbe == null || ppbe.getContent() == null || ppbe.getContent().getProbe() == null
				|| !PpbeFactory.VERSION.equals(String.valueOf(ppbe.getVersion()))) {
			return;
		}
		Ppbe.Content.Probe probe = ppbe.getContent().getProbe();
		if (probe.getAskUid() == null || !probe.getAskUid().equals(reporter.getUid()) || probe.getResponseUid() == null) {
			// not an answer to this center's probe (without a responseUid it is the probe itself)
			return;
		}
		AgentDevice device = new AgentDevice();
		device.setIp(probe.getIp() != null && !probe.getIp().isEmpty() ? probe.getIp() : ip);
		device.setMac(probe.getMac());
		device.setUid(probe.getResponseUid());
		device.setKind(probe.getType() == AppType.CLIENT ? DeviceKind.CLIENT : DeviceKind.AGENT);
		device.setUptime(probe.getUptime() / 10);
		device.setName(probe.getName());
		device.setContact(probe.getContact());
		device.setLocation(probe.getLocation());
		device.setRedundantPolicy(probe.getRedundantPolicy());
		addDevice(device);
	}

	// ------------------------------ connection check ------------------------------

	/**
	 * Sends one probe to the address: UDP 3052 for an agent (LOCAL), 53566 for a card (RMCARD).
	 */
	public NetworkApiResult search(ConnectionCheckTarget target, String address) {
		responseReceived = false;
		searchAddress = address;
		String probe = createProbe();
		if (probe == null) {
			return new NetworkApiResult(false, "the probe cannot be built");
		}
		int port = target == ConnectionCheckTarget.RMCARD ? RMCARD_PORT : PPBE_PORT;
		Logger.println("DeviceExplorer: search " + address + ":" + port + " (" + owner + ")");
		return Network.send(address, port, probe.getBytes(), 0L);
	}

	/**
	 * @return whether the address of the last search sent anything back
	 */
	public boolean isResponseReceived() {
		return responseReceived;
	}

	public void cancelSearch(ConnectionCheckTarget target) {
		searchAddress = null;
		responseReceived = false;
	}
}
