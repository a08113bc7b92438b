package com.alroza.ppbe.center.core.status;

import com.alroza.ppbe.core.AppCore;
import com.alroza.ppbe.core.device.demand.AbstractCallback;
import com.alroza.ppbe.core.device.demand.DeviceProperty;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.ConfigProperty;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandResult;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.SnmpQuery;
import com.alroza.utility.Logger;
import com.alroza.utility.Timer;
import com.alroza.utility.TimerTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Watches the non-legacy devices (agents, RMC, PDU, ATS registered through the team layer; the
 * legacy ones have their own pollers in DeviceRegisterManager).
 *
 * Each target is renewed at registration (renewKeepAlive). Every POLL_PERIOD each target is asked
 * its name, model and firmware over SNMP with the device's setting (Context); an answer renews
 * the target and becomes its DeviceInfo2. A target that once answered and then has been neither
 * answered nor renewed for LOST_TIMEOUT is reported lost to the Listener, and restored when it
 * answers or is renewed again. A target that never answered SNMP (an agent) is reported lost when
 * its keepalive fails (keepAliveFailed) and restored when the keepalive renews it.
 */
public class DevicePoller {

	static final long POLL_PERIOD = 30 * 1000L;
	static final long LOST_TIMEOUT = 120 * 1000L;
	static final int POLL_TIMEOUT_SECONDS = 5;

	/**
	 * Told when a polled device stops or starts answering again.
	 */
	public interface Listener {

		void onLost(String address);

		void onRestored(String address);
	}

	/**
	 * The SNMP setting each address is asked with.
	 */
	public interface Context {

		DemandType.DemandTypeKind getSnmpVersion(String address);

		DemandType getSnmpSetting(String address);

		DeviceType2 getMibType(String address);
	}

	/**
	 * Poll state of one device.
	 */
	static class Target {
		final String address;
		volatile long lastAlive = System.currentTimeMillis();
		volatile boolean answered;
		volatile boolean lost;
		volatile DeviceInfo2 info;
		final Map<String, Long> sensorAlive = new ConcurrentHashMap<String, Long>();

		Target(String address) {
			this.address = address;
		}
	}

	private final Timer timer;
	private final Listener listener;
	private final Context context;
	private final Map<String, Target> targets = new ConcurrentHashMap<String, Target>();
	private final AtomicInteger pending = new AtomicInteger();
	private TimerTask pollTask;

	public DevicePoller(Timer timer, Listener listener, Context context) {
		this.timer = timer;
		this.listener = listener;
		this.context = context;
	}

	public synchronized void start() {
		if (pollTask != null) {
			return;
		}
		pollTask = new TimerTask() {
			@Override
			public void run() {
				poll();
			}
		};
		timer.schedule(pollTask, POLL_PERIOD, POLL_PERIOD);
	}

	public synchronized void stop() {
		if (pollTask != null) {
			pollTask.cancel();
			pollTask = null;
		}
	}

	/**
	 * @return the name, model and firmware the device last answered, null when it never did
	 */
	public DeviceInfo2 getDeviceInfo(String address) {
		Target target = address == null ? null : targets.get(address);
		return target == null ? null : target.info;
	}

	/**
	 * Marks the device alive (it registered), adding it to the polled devices.
	 *
	 * @param info what is known of the device, null to keep the last answer
	 */
	public void renewKeepAlive(String address, DeviceInfo2 info) {
		if (address == null) {
			return;
		}
		Target target = targets.computeIfAbsent(address, Target::new);
		if (info != null) {
			target.info = info;
		}
		alive(target);
	}

	/**
	 * The device did not answer its keepalive: reported lost, restored when it is renewed again.
	 */
	public void keepAliveFailed(String address) {
		Target target = address == null ? null : targets.get(address);
		// a target that answers SNMP is reported by the poll's timeout
		if (target != null && !target.answered && !target.lost) {
			target.lost = true;
			Logger.println("DevicePoller: " + address + " does not answer its keepalive");
			if (listener != null) {
				listener.onLost(address);
			}
		}
	}

	/**
	 * Marks an environment sensor of the device alive.
	 */
	public void renewSensorKeepAlive(String address, String sensorId) {
		if (address == null || sensorId == null) {
			return;
		}
		targets.computeIfAbsent(address, Target::new).sensorAlive.put(sensorId, System.currentTimeMillis());
	}

	public void removeTarget(String address) {
		if (address != null) {
			targets.remove(address);
		}
	}

	/**
	 * @return how many polls are sent and not yet answered
	 */
	public int getPendingCount() {
		return Math.max(0, pending.get());
	}

	/**
	 * Forgets the polls in flight; their answers still update the targets.
	 */
	public void clearPending() {
		pending.set(0);
	}

	private void alive(Target target) {
		target.lastAlive = System.currentTimeMillis();
		if (target.lost) {
			target.lost = false;
			Logger.println("DevicePoller: " + target.address + " answers again");
			if (listener != null) {
				listener.onRestored(target.address);
			}
		}
	}

	void poll() {
		long now = System.currentTimeMillis();
		for (Target target : targets.values()) {
			try {
				if (target.answered && !target.lost && now - target.lastAlive > LOST_TIMEOUT) {
					target.lost = true;
					Logger.println("DevicePoller: lost communication with " + target.address);
					if (listener != null) {
						listener.onLost(target.address);
					}
				}
				submit(target);
			} catch (Exception e) {
				Logger.println(e);
			}
		}
	}

	private void submit(final Target target) {
		if (context == null) {
			return;
		}
		final Cell<String> name = new Cell<String>(String.class);
		name.key = ConfigProperty.NAME;
		final Cell<String> model = new Cell<String>(String.class);
		model.key = DeviceProperty.MODEL_NAME;
		final Cell<String> firmware = new Cell<String>(String.class);
		firmware.key = DeviceProperty.FIRMWARE_VERSION;

		SnmpQuery query = new SnmpQuery(DemandOwner.SNMP_QUERY_DEMAND, target.address,
				context.getSnmpVersion(target.address), context.getSnmpSetting(target.address),
				context.getMibType(target.address), new AbstractCallback<Target>(target) {
					@Override
					public void handleResponse(DemandResult result) {
						done();
						if (name.getValue() == null && model.getValue() == null && firmware.getValue() == null) {
							return;
						}
						DeviceInfo2 info = new DeviceInfo2();
						info.name = name.getValue();
						info.modelName = model.getValue();
						info.firmwareVersion = firmware.getValue();
						this.target.info = info;
						this.target.answered = true;
						alive(this.target);
					}

					@Override
					public void handleError(DemandResult result) {
						done();
					}

					private void done() {
						if (pending.get() > 0) {
							pending.decrementAndGet();
						}
					}
				});
		query.addCell(name);
		query.addCell(model);
		query.addCell(firmware);
		pending.incrementAndGet();
		AppCore.getInstance().snmpService.submit(query, true, false, POLL_TIMEOUT_SECONDS);
	}
}
