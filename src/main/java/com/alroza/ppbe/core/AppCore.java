package com.alroza.ppbe.core;

import com.alroza.ppbe.core.net.AgentReceiver;
import com.alroza.ppbe.core.net.HttpService;
import com.alroza.ppbe.core.net.NetworkService;
import com.alroza.ppbe.core.net.RequestSender;
import com.alroza.ppbe.core.snmp.demand.SnmpService;
import com.alroza.ppbe.core.snmp.demand.TrapListener;
import com.alroza.ppbe.core.team.DeviceEventService;
import com.alroza.ppbe.core.team.KeepaliveHandler;
import com.alroza.ppbe.core.team.ProbeService;
import com.alroza.ppbe.core.team.RegisterClient;
import com.alroza.ppbe.core.team.TeamManager;
import com.alroza.ppbe.core.team.TeamService;
import com.alroza.ppbe.core.team.VmShutdownTable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The center's link to its devices: registration and sessions (teamService, teamManager,
 * registerClient, keepaliveHandler, probeService), the peers' HTTP on port 3052 (httpService,
 * requestSender, networkService), the UDP 3052 datagrams (agentReceiver), the SNMP queue
 * (snmpService), the trap port (trapListener) and its listeners (deviceEventService) and the VM shutdown table, all running
 * on one executor. Wire forms: see PeerHttp, HttpService and TeamService.
 */
public class AppCore {

	private static volatile AppCore instance = null;

	public final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "AppCore");
		t.setDaemon(true);
		return t;
	});
	public final ProbeService probeService = new ProbeService();
	public final TeamService teamService = new TeamService(executor, probeService);
	public final TeamManager teamManager = new TeamManager(teamService);
	public final KeepaliveHandler keepaliveHandler = new KeepaliveHandler(executor, teamService);
	public final RegisterClient registerClient = new RegisterClient();
	public final HttpService httpService = new HttpService(executor);
	public final RequestSender requestSender = new RequestSender(executor);
	public final NetworkService networkService = new NetworkService(executor);
	public final AgentReceiver agentReceiver = new AgentReceiver();
	public final DeviceEventService deviceEventService = new DeviceEventService();
	public final VmShutdownTable vmShutdownTable = new VmShutdownTable();
	public final SnmpService snmpService = new SnmpService();
	public final TrapListener trapListener = new TrapListener(deviceEventService);

	private AppCore() {
	}

	/**
	 * @return the core, created when absent (its UDP listener is not started)
	 */
	public static AppCore getInstance() {
		return getInstance(false);
	}

	/**
	 * @param start true to start listening for the devices' datagrams on UDP 3052 and their traps
	 */
	public static AppCore getInstance(boolean start) {
		AppCore core = instance;
		if (core == null) {
			synchronized (AppCore.class) {
				if (instance == null) {
					instance = new AppCore();
				}
				core = instance;
			}
		}
		if (start) {
			core.agentReceiver.start();
			core.trapListener.start();
		}
		return core;
	}
}
