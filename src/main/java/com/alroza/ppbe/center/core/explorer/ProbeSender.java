/*
 * Sends discovery probes to agents and turns the CLIENT probe replies addressed to this center
 * into devices for the DeviceExplorer. The constructor attaches a DatagramHandler to the shared
 * agent receiver. explore builds one probe from the stored encryption key and center uid, then
 * either broadcasts it once or sends it to each CPS target through a thread pool. stop sets
 * stopped, so the handler drops replies, and shuts the pool down. The caller, the pool threads and
 * the receiver thread share stopped, done and pendingCount.
 */
package com.alroza.ppbe.center.core.explorer;

import com.alroza.ppbe.center.database.model.filedb.DbSystemPreference;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.AppCore;
import com.alroza.ppbe.core.explore.AgentDevice;
import com.alroza.ppbe.core.explore.ExploreConfig;
import com.alroza.ppbe.core.explore.DeviceKind;
import com.alroza.ppbe.core.explore.ExploreAttribute;
import com.alroza.ppbe.core.net.DatagramListener;
import com.alroza.ppbe.jaxb.AppType;
import com.alroza.ppbe.jaxb.Ppbe;
import com.alroza.ppbe.jaxb.PpbeFactory;
import com.alroza.utility.Logger;
import com.alroza.utility.net.LocalNetworkInfo;
import com.alroza.utility.net.Network;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ProbeSender {
	private DbSystemPreferenceService dbSystemPreferenceService = SpringUtilCenter.getBean(DbSystemPreferenceService.class);

	private DeviceExplorer listener;
	private boolean stopped = true;
	/**
	 * Static, so probe ids keep rising across all ProbeSender instances; only nextProbeId changes
	 * it.
	 */
	private static int probeCounter = 0;

	private ThreadPoolExecutor executor = null;

	// -- for CPS agent
	private Integer pendingCount = 0;
	/**
	 * Becomes true once the broadcast is sent, when there are no CPS targets, or when the last
	 * unicast send finishes; isDone reports it.
	 */
	private boolean done = false;

	/**
	 * Upper bound for the pool size and the cap that calcPoolSize applies to its core size.
	 */
	private final int maxThreads = 256;

	public ProbeSender(DeviceExplorer listener) {
		this.listener = listener;

		// register probe callback
		DatagramHandler dhCPS = new DatagramHandler();
		// The handler is attached once per instance and is never removed here; because stopped
		// starts true, replies are ignored until explore runs.
		AppCore.getInstance().agentReceiver.addListener(dhCPS);
	}

	public void explore(final ExploreConfig config) {
		done = false;
		stopped = false;

		// generate probe
		DbSystemPreference sp = dbSystemPreferenceService.getDbSystemPreference();
		final String securityKey = sp.getEncryptionKey();
		final String centerUid = sp.getUid();

		final String askIpString = LocalNetworkInfo.getInstance().getLocalhostIpContent();

		// The same probe string is reused for every target, so one explore call carries a single
		// probe id.
		final String probe = PpbeFactory.getInstance().createProbe(nextProbeId(), securityKey, centerUid, null, null,
				askIpString, 0L, AppType.AGENT, null, null, null, null);

		// queue and thread pool size for unicast scan
		final int poolSize = calcPoolSize(config);
		final int queueSize = calcQueueSize(config);

		// The broadcast path sends one datagram to port 3052 and never creates the pool.
		if (!config.isUnicast()) { // broadcast
			Network.broadcast(3052, probe.getBytes());
			done = true;
			return;
		}

		// ---------------- for CPS agent ---------------------
		executor = new ThreadPoolExecutor(poolSize, maxThreads, 60L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(
				queueSize));

		// Submitting targets is itself a pool task, so explore returns at once while that task
		// holds one pool thread.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				ArrayList<ExploreConfig.ExploreTarget> cpsScanTargets = new ArrayList<ExploreConfig.ExploreTarget>();
				// Only CPS targets are probed, while the pool and queue sizes come from all of the
				// config's targets.
				cpsScanTargets.addAll(config.getTargetMap().get(
						ExploreAttribute.CPS));
				// pendingCount is set before any send is submitted, and each finished send
				// decrements it, so done is set only after every submitted send has run.
				pendingCount = cpsScanTargets.size();
				if (pendingCount == 0) {
					done = true;
				}

				for (final ExploreConfig.ExploreTarget target : cpsScanTargets) {
					Runnable send = new Runnable() {
						@Override
						public void run() {
							Network.send(target.getAddress(), 3052, probe.getBytes(), 100L);

							// The decrement and the done check run under the ProbeSender monitor
							// because several pool threads finish sends at once.
							synchronized (ProbeSender.this) {
								pendingCount--;
								if (pendingCount == 0 || pendingCount < 0) {
									done = true;
								}
							}
						}
					};

					try {
						// If the pool refuses the task, for example after stop has shut it down,
						// the loop ends and the remaining targets are not sent.
						executor.execute(send);
					} catch (Exception e) {
						Logger.println(2, "snmp unicast interrupt");
						return;
					}

					try {
						// Submissions are spaced 300 ms apart; an interrupt, such as the one
						// shutdownNow delivers, ends the loop early.
						Thread.sleep(300);
					} catch (InterruptedException e) {
						Logger.println(2, "ClientExpolore interrupt");
						return;
					}
				}

			}
		};

		executor.execute(r);
	}

	public void stop() {
		stopped = true;
		if (executor != null) {
			try {
				executor.shutdownNow();
				executor.shutdown();
			} catch (SecurityException e) {
				Logger.println(e);
			}
		}
	}

	/**
	 * Unicast uses one core thread per target, up to 256, so 40 targets give 40 and 300 targets
	 * give 256; otherwise the size is 10.
	 */
	private int calcPoolSize(ExploreConfig config) {
		int poolSize = 10;
		if (config.isUnicast()) {
			if (config.getTargets().size() > maxThreads) {
				poolSize = maxThreads;
			} else {
				poolSize = config.getTargets().size();
			}
		}
		return poolSize;
	}

	/**
	 * Unicast allows three queue slots per target, so 40 targets give 120; otherwise the capacity
	 * is 500.
	 */
	private int calcQueueSize(ExploreConfig config) {
		int queueSize = 500;
		if (config.isUnicast()) {
			queueSize = config.getTargets().size() * 3;
		}
		return queueSize;
	}

	/**
	 * Shifts the current millisecond time left by as many decimal digits as the counter has, then
	 * adds the counter. For example, a time of 1000 and a counter of 12 give 1000 × 100 + 12 =
	 * 100012.
	 */
	public static long nextProbeId() {
		probeCounter++;

		long id = System.currentTimeMillis();
		int start = probeCounter;
		while (start != 0) {
			id *= 10;
			start /= 10;
		}

		return id + probeCounter;
	}

	public boolean isDone() {
		return done;
	}

	// -------------------- probe response handler -------------------
	class DatagramHandler implements DatagramListener {
		@Override
		public void handleDatagram(String content, String ip) {
			if (stopped) {
				return;
			}

			Logger.println("receive agent datagram: " + content);

			// parse datagram
			Ppbe ppbe = parseDatagram(content);
			if (ppbe == null) {
				return;
			}

			// Versions are compared as strings, so only a version of exactly "1.3" goes on; any
			// other value returns.
			int ver = ppbe.getVersion().toString().compareTo("1.3");
			if (ver > 0) {
				return;
			} else if (ver < 0) {
				return;
			}

			if (ppbe.getContent().getProbe() != null) {
				Ppbe.Content.Probe probe = ppbe.getContent().getProbe();
				// A reply becomes a device only if it is a CLIENT probe whose askUid equals this
				// center's uid.
				if (probe.getType() == AppType.CLIENT) {
					// CLIENT probe
					DbSystemPreference sp = dbSystemPreferenceService.getDbSystemPreference();
					if (!probe.getAskUid().equals(sp.getUid())) {
						// not my probe, ignore
						return;
					}

					final AgentDevice device = new AgentDevice();
					device.setMac(probe.getMac());
					device.setIp(probe.getIp());
					device.setUid(probe.getResponseUid());
					device.setKind(DeviceKind.CLIENT);
					device.setUptime(probe.getUptime() / 10);
					device.setName(probe.getName());
					device.setContact(probe.getContact());
					device.setLocation(probe.getLocation());
					device.setRedundantPolicy(probe.getRedundantPolicy());

					if (listener != null) {
						listener.addDevice(device);
					} else {
						return;
					}
				}
			}
		}

		/**
		 * Decrypts with the same key that explore used to build the outgoing probe; the caller
		 * drops the datagram when this returns null.
		 */
		private Ppbe parseDatagram(String content) {
			DbSystemPreference sp = dbSystemPreferenceService.getDbSystemPreference();
			return PpbeFactory.getInstance().factoryPpbeBy(content, sp.getEncryptionKey());
		}
	}
}
