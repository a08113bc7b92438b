/*
 * Collects agent devices found by probes and runs timed scan rounds on the given Timer until a
 * round-count or time limit ends the scan. start clears the list, sets PROCESS and sends the first
 * probe through the ProbeSender; with repeat it then drives scheduleRound every 7 seconds. The
 * sender reports each reply back through addDevice, which merges repeats into existing entries.
 * devicesFrom hands out copies of the list from an index and starts the scan on first use. The
 * device list is locked on itself, and state changes are made under stateLock.
 */
package com.alroza.ppbe.center.core.explorer;

import com.alroza.ppbe.core.explore.AgentDevice;
import com.alroza.ppbe.core.explore.ExplorerListener;
import com.alroza.ppbe.core.explore.ExplorerState;
import com.alroza.ppbe.core.explore.ExploreConfig;
import com.alroza.utility.Logger;
import com.alroza.utility.Timer;
import com.alroza.utility.TimerTask;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceExplorer {
	/**
	 * Locked on itself by devicesFrom and addDevice, and emptied by each start that moves the
	 * state to PROCESS.
	 */
	private List<AgentDevice> devices = new ArrayList<AgentDevice>();
	private ProbeSender sender;
	private boolean started;
	/**
	 * Goes from NONE to PROCESS in start and to FINISH in finish.
	 */
	ExplorerState state = ExplorerState.NONE;
	private Object stateLock = new Object();

	private int roundCount = 0;
	CopyOnWriteArrayList<ExplorerListener> listeners = new CopyOnWriteArrayList<ExplorerListener>();

	Timer timer;

	/**
	 * Broadcast scans stop after this many rounds, unicast scans after wideRounds.
	 */
	final int normalRounds = 3;
	final int wideRounds = 18;
	long startTime;

	long lastScanTime;

	public DeviceExplorer(Timer timer) {
		this.timer = timer;

		sender = new ProbeSender(this);
	}

	/**
	 * Copies entries from index start onward, so a caller can page past results it already has; a
	 * start at or past the size gives an empty enumeration, and devices found later are not seen
	 * by it.
	 */
	public Enumeration<AgentDevice> devicesFrom(int start, boolean repeat, final ExploreConfig config) {
		List<AgentDevice> list = new ArrayList<AgentDevice>();

		// sync on device list
		synchronized (devices) {
			for (int i = start; i < devices.size(); ++i) {
				list.add(devices.get(i));
			}
		}

		// start if not started yet
		if (!started) {
			// On the very first call the list was still empty when copied, so the caller gets
			// nothing yet and has to call again for results.
			start(repeat, config);
		}

		final Iterator<AgentDevice> iterator = list.iterator();
		return new Enumeration<AgentDevice>() {
			@Override
			public boolean hasMoreElements() {
				return iterator.hasNext();
			}

			@Override
			public AgentDevice nextElement() {
				return iterator.next();
			}
		};
	}

	public void start(boolean repeat, final ExploreConfig config) {
		if (!started) {
			started = true;
		}

		synchronized (stateLock) {
			// A running scan is not reset, and this return also skips scheduling a second rescan
			// chain.
			if (state == ExplorerState.PROCESS) {
				return;
			}

			state = ExplorerState.PROCESS;
			devices.clear();
			// The initial probe counts as round 1; scheduleRound increments before it checks the
			// limit.
			roundCount = 1;
			startTime = System.currentTimeMillis();
			sender.explore(config);
		}

		Logger.println("explorer times: " + roundCount);

		// Without repeat only one probe goes out, and the state stays PROCESS until stop.
		if (repeat) {
			// setup rescan
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					scheduleRound(config);
				}
			}, 7000);
		}
	}

	/**
	 * Broadcast example: with no devices, the round at about 14s has roundCount 3, which is not
	 * over 3, but more than 10s have passed, so it finishes; with devices, the round at about 21s
	 * reaches 4 and finishes on count.
	 */
	public void scheduleRound(final ExploreConfig config) {
		int maxCount = normalRounds;

		if (config.isUnicast()) {
			maxCount = wideRounds;
		}

		roundCount++;

		Logger.println("explorer times: " + roundCount);

		if (roundCount > maxCount) {
			finish();
			return;
		}

		if ((!config.isUnicast() && devices.size() == 0 && System.currentTimeMillis() - startTime > 10 * 1000)
				|| (!config.isUnicast() && System.currentTimeMillis() - startTime > 60 * 1000)
				|| (config.isUnicast() && System.currentTimeMillis() - startTime > 120 * 1000)) {

			finish();
			return;
		}

		// Unicast probes are sent only once, by start, so later rounds just poll the sender; this
		// sleep blocks the timer thread for 2 seconds before finish stops the sender.
		if (config.isUnicast() && sender.isDone()) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				Logger.println(e);
			}
			finish();
			return;
		}

		// broadcast probes are sent again every round
		if (!config.isUnicast()) {
			sender.explore(config);
		}

		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Lets stop end the chain: a task that is already queued sees FINISH and schedules
				// nothing more.
				if (state == ExplorerState.FINISH) {
					return;
				}

				scheduleRound(config);
			}
		}, 7000);
	}

	public ExplorerState getState() {
		return state;
	}

	void addListener(ExplorerListener listener) {
		listeners.add(listener);
	}

	void removeListener(ExplorerListener listener) {
		listeners.remove(listener);
	}

	public void stop() {
		finish();
	}

	private void finish() {
		// Found devices are kept, so devicesFrom can still return them after the scan ends.
		synchronized (stateLock) {
			state = ExplorerState.FINISH;
		}

		sender.stop();
	}

	// ---------------------------------- callbacks -------------------------------------

	/** called from sender */
	public void addDevice(AgentDevice device) {
		// save found device
		boolean duplicate = false;
		// A match is the same IP, or a MAC or uid that is equal and not null; only the first match
		// is updated. Its empty contact, location, MAC and name are filled in, and uptime and
		// redundant policy are always replaced.
		synchronized (devices) {
			for (AgentDevice exist : devices) {
				if (exist.getIp().equals(device.getIp())
						|| (exist.getMac() != null && exist.getMac().equals(device.getMac()))
						|| (exist.getUid() != null && exist.getUid().equals(device.getUid()))) {

					// update expired device info
					duplicate = true;
					if (exist.getContact() == null || exist.getContact().isEmpty()) {
						exist.setContact(device.getContact());
					}
					if (exist.getLocation() == null || exist.getLocation().isEmpty()) {
						exist.setLocation(device.getLocation());
					}
					if (exist.getMac() == null || exist.getMac().isEmpty()) {
						exist.setMac(device.getMac());
					}
					if (exist.getName() == null || exist.getName().isEmpty()) {
						exist.setName(device.getName());
					}

					Logger.println("old uptime=" + exist.getUptime() + "  --> new uptime=" + device.getUptime());
					exist.setUptime(device.getUptime());

					exist.setRedundantPolicy(device.getRedundantPolicy());
					break;
				}
			}

			// New devices are only appended, so indexes given to devicesFrom keep pointing at the
			// same entries.
			if (!duplicate) {
				devices.add(device);
				Logger.println(2, "found device:" + String.valueOf(device.getKind()) + "-" + device.getMac() + "-"
						+ device.getIp());
				Logger.println(2, "\t\tname:" + device.getName() + " -location:" + device.getLocation()
						+ " -contact:" + device.getContact() + " -uptime:" + device.getUptime());

			}

		}
	}
}
