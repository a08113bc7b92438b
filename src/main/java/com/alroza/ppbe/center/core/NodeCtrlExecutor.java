/*
 * Turns a node-control action into commands sent to power devices and to the hosts and PDUs they
 * feed. Each public entry method takes a NodeCtrlAction and a target (a whole device, a bank or an
 * outlet). It builds a SystemEvent2 describing that target and wraps it in callbacks that report
 * the outcome. It then picks a commander by action: SHUTDOWN and RESTART go to each attached load
 * through executeLoadListCommand, and power actions go to UpsCommander, PduCommander, AtsCommander
 * or AgentCommander. Non-forced power-off and power-cycle first cascade a shutdown to downstream
 * client hosts, nested PDUs and ESXi hosts, and the UPS and bank paths also wait before cutting
 * power.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.core.load.ActionEventCallback;
import com.alroza.ppbe.center.core.snmppoll.PowerControlCallback;
import com.alroza.ppbe.center.core.xml.facility.config.control.NodeCtrlAction;
import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.model.filedb.DbSystemPreference;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.database.service.DbVMwareESXiHostService;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeCtrlResult;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.command.AgentCommander;
import com.alroza.ppbe.core.command.AtsCommander;
import com.alroza.ppbe.core.command.ClientCommander;
import com.alroza.ppbe.core.command.PduCommander;
import com.alroza.ppbe.core.command.UpsCommander;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.device.snmp.ats.PreferredSource;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.event.SystemEvent2.EventTarget;
import com.alroza.ppbe.core.team.DeviceSession;
import com.alroza.ppbe.core.xml.client.setting.control.ControlAction;
import com.alroza.utility.Timer;
import com.alroza.utility.TimerTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class NodeCtrlExecutor {
  /**
   * The four service beans are looked up from SpringUtilCenter when each instance is built, so an
   * executor can only be created once that context can supply them.
   */
  private DbSystemPreferenceService dbSystemPreferenceService = SpringUtilCenter.getBean(DbSystemPreferenceService.class);
  private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
  private DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
  private DbVMwareESXiHostService dbVMwareESXiHostService = SpringUtilCenter.getBean(DbVMwareESXiHostService.class);

  public NodeCtrlExecutor() {
  }

  /**
   * Controls a device through its agent. Load actions fan out to every load recorded for the
   * device; bank actions go as one agent bank-control message using the encryption key and uid
   * from the system preference.
   */
  public void executeDeviceCommand(NodeCtrlAction cmd, DbDevice dbDevice, Integer bank, String loadPrefixName, DbUserActionLog userActionLog) {
    DbSystemPreference systemPreference = dbSystemPreferenceService.getDbSystemPreference();
    AgentCommander agentCommand = new AgentCommander();
    String toAddress = dbDevice.getAddress();
    String encryptionKey = systemPreference.getEncryptionKey();
    String uid = systemPreference.getUid();

    SystemEvent2 systemEvent2 = new SystemEvent2(NodeCtrlAction.getSysEventId(cmd), dbDevice.getId(), EventTarget.DEVICE);
    // Bank details are attached only when a bank is given; with a null bank the event carries just
    // the action and device id.
    if (bank != null) {
      List<String> details = new ArrayList<String>();
      details.add("bank");
      details.add(String.valueOf(bank));
      details.add(loadPrefixName);
      systemEvent2.setDetails(details);
      systemEvent2.setAfterValue(String.valueOf(bank));
    }
    // The same callback instance is shared by every load command and by the agent bank command
    // below, so all replies report against one event.
    ActionEventCallback eventCallback = new ActionEventCallback(systemEvent2, userActionLog);

    switch (cmd) {
    case SHUTDOWN:
    case RESTART:
    case LOCATE:
      // SHUTDOWN, RESTART and LOCATE are delivered to the hosts behind the device, not to the
      // device itself.
      List<DbDeviceLoad> loads = dbDeviceLoadService.getDeviceLoadList(dbDevice.getId());
      executeLoadListCommand(cmd, loads, eventCallback);
      break;
    case MUTE:
    case ALARM_ENABLE:
    case ALARM_DISABLE:
    case BATTERY_TEST:
    case POWER_ON:
    case POWER_OFF:
    case POWER_CYCLE:
    case FORCED_POWER_ON:
    case FORCED_POWER_OFF:
    case FORCED_POWER_CYCLE:
      // The bank value is passed as given, including null when no bank was supplied.
      agentCommand.sendBankControl(toAddress, encryptionKey, uid, NodeCtrlAction.getAgentControl(cmd), bank, eventCallback);
      break;
    default:
      break;
    }
  }

  /**
   * Controls a UPS through the session found by its address. UPS actions report through
   * powerControlCallback, which also receives the caller's AtomicReference for the result; load
   * actions report through eventCallback.
   */
  public void dispatchDeviceCommand(NodeCtrlAction cmd, final DbDevice dbDevice, DbUserActionLog userActionLog,
      AtomicReference<NodeCtrlResult> atomicReference) {
    String ip = dbDevice.getAddress();
    DeviceSession session = CenterManager.getInstance().getTeamByAddress(ip);
    UpsCommander commandCenter = new UpsCommander(session);

    SystemEvent2 systemEvent2 = new SystemEvent2(NodeCtrlAction.getSysEventId(cmd), dbDevice.getId(), EventTarget.DEVICE);
    PowerControlCallback powerControlCallback = new PowerControlCallback(systemEvent2, session, userActionLog, atomicReference);
    ActionEventCallback eventCallback = new ActionEventCallback(systemEvent2, userActionLog);

    switch (cmd) {
    case SHUTDOWN:
    case RESTART:
      List<DbDeviceLoad> loads = dbDeviceLoadService.getDeviceLoadList(dbDevice.getId());
      executeLoadListCommand(cmd, loads, eventCallback);
      break;
    case MUTE:
      commandCenter.mute(powerControlCallback);
      break;
    case ALARM_ENABLE:
      commandCenter.enableAlarm(powerControlCallback);
      break;
    case ALARM_DISABLE:
      commandCenter.disableAlarm(powerControlCallback);
      break;
    case BATTERY_TEST:
      commandCenter.batteryTest(powerControlCallback);
      break;
    case POWER_ON:
    case FORCED_POWER_ON:
      commandCenter.powerOn(powerControlCallback);
      break;
    // Non-forced off and cycle first shut down client loads, nested PDUs and ESXi hosts fed by
    // this UPS, then delay the UPS command so those hosts have time to stop.
    case POWER_OFF:
    case POWER_CYCLE:
      shutdownPduLoads(cmd, dbDevice);
      shutdownEsxiHosts(cmd, dbDevice);
      // The delay is the device state's getMst value times 60000; for example 3 becomes 180000
      // before powerOff or powerCycle runs.
      int dint = dbDevice.getState().getMst();
      Timer timer = new Timer();
      timer.schedule(new TimerTask() {
        @Override
        public void run() {
          // cmd is read inside the task when it fires, so it must stay effectively final.
          if (cmd == NodeCtrlAction.POWER_OFF) {
            commandCenter.powerOff(powerControlCallback);
          } else {
            commandCenter.powerCycle(powerControlCallback);
          }
        }
      }, dint * 1000 * 60);
      break;
    // Forced variants skip the cascade and the delay and act at once.
    case FORCED_POWER_OFF:
      commandCenter.powerOff(powerControlCallback);
      break;
    case FORCED_POWER_CYCLE:
      commandCenter.powerCycle(powerControlCallback);
      break;
    default:
      break;
    }
  }

  /**
   * Sends one load its control message. Only AGENT and CLIENT loads are handled, each with its own
   * control mapping from NodeCtrlAction; PDU and ESXIHOST loads get nothing here.
   */
  public void executeLoadCommand(NodeCtrlAction cmd, DbDeviceLoad dbDeviceLoad, ActionEventCallback callback) {
    DbSystemPreference systemPreference = dbSystemPreferenceService.getDbSystemPreference();
    String toAddress = dbDeviceLoad.getAddress();
    String encryptionKey = systemPreference.getEncryptionKey();
    String uid = systemPreference.getUid();
    if (dbDeviceLoad.getType() == LoadType.AGENT) {
      AgentCommander agentCommander = new AgentCommander();
      agentCommander.sendControl(toAddress, encryptionKey, uid, NodeCtrlAction.getAgentControl(cmd), callback);
    } else if (dbDeviceLoad.getType() == LoadType.CLIENT) {
      ClientCommander clientCommander = new ClientCommander();
      clientCommander.sendControl(toAddress, encryptionKey, uid, NodeCtrlAction.getClientControl(cmd), callback);
    }
  }

  /**
   * An empty list sends nothing, and every load shares the caller's callback.
   */
  public void executeLoadListCommand(NodeCtrlAction cmd, List<DbDeviceLoad> loadList, ActionEventCallback callback) {
    for (DbDeviceLoad load : loadList) {
      executeLoadCommand(cmd, load, callback);
    }
  }

  /**
   * Cascading shutdown below a device. Client loads get a SHUTDOWN control whatever cmd is; cmd
   * only selects the event id.
   */
  private void shutdownPduLoads(NodeCtrlAction cmd, DbDevice dbDevice) {
    // Also ends the recursion when a PDU load's address matches no stored device.
    if (dbDevice == null) {
      return;
    }
    DbSystemPreference systemPreference = dbSystemPreferenceService.getDbSystemPreference();
    String encryptionKey = systemPreference.getEncryptionKey();
    String uid = systemPreference.getUid();
    SystemEvent2 systemEvent2 = new SystemEvent2(NodeCtrlAction.getSysEventId(cmd), dbDevice.getId(), EventTarget.LOAD);
    // No user action log is attached, so these cascaded commands are reported as load events
    // without a user entry.
    ActionEventCallback eventCallback = new ActionEventCallback(systemEvent2, null);

    List<DbDeviceLoad> loadList = dbDeviceLoadService.getDeviceLoadList(dbDevice.getId());
    for (DbDeviceLoad load : loadList) {
      if (load.getType() == LoadType.CLIENT) {
        String clientIp = load.getAddress();
        ClientCommander clientCommand = new ClientCommander();
        clientCommand.sendControl(clientIp, encryptionKey, uid, ControlAction.SHUTDOWN, eventCallback);
        continue;
      }
      // A nested PDU is resolved to its device by address, and its own loads are shut down
      // recursively, including its ESXi hosts.
      if (load.getType() == LoadType.PDU) {
        String pduIp = load.getAddress();
        DbDevice pduDevice = dbDeviceService.getDeviceByAddress(pduIp);
        shutdownPduLoads(cmd, pduDevice);
        shutdownEsxiHosts(cmd, pduDevice);
      }
    }
  }

  /**
   * Shuts down the ESXi host loads of a device through VMwareInventorySync. The host map keyed by
   * address is fetched once per call; any ESXIHOST load whose address is not in it is skipped.
   */
  private void shutdownEsxiHosts(NodeCtrlAction cmd, DbDevice dbDevice) {
    if (dbDevice == null) {
      return;
    }

    Map<String, DbVMwareESXiHost> dbEsxiHosts = dbVMwareESXiHostService.getHostMapWithAddress();
    List<DbDeviceLoad> loadList = dbDeviceLoadService.getDeviceLoadList(dbDevice.getId());
    for (DbDeviceLoad load : loadList) {
      if (load.getType() == LoadType.ESXIHOST) {
        String hostIp = load.getAddress();
        DbVMwareESXiHost dbEsxiHost = dbEsxiHosts.get(hostIp);
        if (dbEsxiHost != null) {
          VMwareInventorySync.getInstance().shutdownEsxiHost(dbEsxiHost);
        }
      }
    }
  }

  /**
   * Controls one UPS bank by index. Power-on is sent at once; power-off first handles the host on
   * that bank and then waits before cutting the bank.
   */
  public void executeBankCommand(NodeCtrlAction cmd, DbDevice device, int index, DbDeviceLoad bankLoad, DbUserActionLog userActionLog,
      AtomicReference<NodeCtrlResult> atomicReference) {
    String ip = device.getAddress();
    DeviceSession session = CenterManager.getInstance().getTeamByAddress(ip);
    UpsCommander commandCenter = new UpsCommander(session);

    SystemEvent2 systemEvent2 = new SystemEvent2(NodeCtrlAction.getSysEventId(cmd), device.getId(), EventTarget.DEVICE);
    List<String> details = new ArrayList<String>();
    details.add("bank");
    details.add(String.valueOf(index));
    details.add(bankLoad.getPrefixName());
    systemEvent2.setDetails(details);
    // The index is stored both in the details list and as the event argument.
    systemEvent2.setArgument(String.valueOf(index));
    PowerControlCallback powerCallback = new PowerControlCallback(systemEvent2, session, userActionLog, atomicReference);

    switch (cmd) {
    case POWER_ON:
    case FORCED_POWER_ON:
      commandCenter.powerOnBank(index, powerCallback);
      break;
    case POWER_OFF:
    case FORCED_POWER_OFF:
      // Delay in the same unit as the device getMst value, since both are multiplied by 60000
      // below; agent and ESXi loads use 0.
      int delay = 0;
      switch (bankLoad.getType()) {
      case AGENT:
      case ESXIHOST:
        break;
      case CLIENT:
        // Integer division truncates: shut time 90 plus delay 45 gives 135, divided by 60 gives 2,
        // so the bank waits 120000; a total under 60 gives no wait.
        delay = (bankLoad.getShutTime() + bankLoad.getShutTimeDelay()) / 60;
        break;
      case PDU:
        // A child PDU is cascaded first, then its own getMst value sets the wait; if the address
        // matches no device, the cascade returns early and the delay stays 0.
        DbDevice childPduDevice = dbDeviceService.getDeviceByAddress(bankLoad.getAddress());
        shutdownPduLoads(cmd, childPduDevice);
        shutdownEsxiHosts(cmd, childPduDevice);
        if (childPduDevice != null) {
          delay = childPduDevice.getState().getMst();
        }
        break;
      default:
        break;
      }

      // The timer task captures index and powerCallback, so the bank command still fires after
      // this method returns.
      Timer timer = new Timer();
      timer.schedule(new TimerTask() {
        @Override
        public void run() {
          commandCenter.powerOffBank(index, powerCallback);
        }
      }, delay * 1000 * 60);
      break;
    default:
      break;
    }
  }

  /**
   * Controls a PDU outlet. The action is mapped to a PduCommander.OutletAction, and a single
   * command is sent at the end through the chain or single-unit path.
   */
  public void executeOutletCommand(NodeCtrlAction cmd, DbDevice device, int outletNumber, String prefixOfName, DbUserActionLog userActionLog,
      AtomicReference<NodeCtrlResult> atomicReference) {
    String address = device.getAddress();
    DeviceSession session = CenterManager.getInstance().getTeamByAddress(address);

    SystemEvent2 systemEvent2 = new SystemEvent2(NodeCtrlAction.getSysEventId(cmd), device.getId(), EventTarget.DEVICE);
    // Outlet details go into the event only when a name prefix is supplied.
    if (prefixOfName != null) {
      List<String> details = new ArrayList<String>();
      details.add("outlet");
      details.add(String.valueOf(outletNumber));
      details.add(prefixOfName);
      systemEvent2.setDetails(details);
    }
    // Zero or negative outlet numbers, such as -1, leave the event argument unset.
    if (outletNumber > 0) {
      systemEvent2.setArgument(String.valueOf(outletNumber));
    }
    PowerControlCallback powerControlCallback = new PowerControlCallback(systemEvent2, session, userActionLog, atomicReference);

    ActionEventCallback eventCallback = new ActionEventCallback(systemEvent2, userActionLog);
    PduCommander.OutletAction outletCommand = null;

    switch (cmd) {
    // These two actions target the hosts behind the PDU and leave outletCommand null, so nothing
    // is sent to the PDU itself.
    case SHUTDOWN:
    case RESTART:
      List<DbDeviceLoad> loads = dbDeviceLoadService.getDeviceLoadList(device.getId());
      executeLoadListCommand(cmd, loads, eventCallback);
      break;
    case LOCATE:
      outletCommand = PduCommander.OutletAction.SHOW_OUTLET_LED;
      break;
    case POWER_ON:
      outletCommand = PduCommander.OutletAction.DELAY_ON;
      break;
    case POWER_OFF:
      // The cascade to downstream loads runs only when outletNumber is -1; for a single outlet the
      // outlet command is sent alone.
      if (outletNumber == -1) {
        shutdownPduLoads(cmd, device);
        shutdownEsxiHosts(cmd, device);
      }
      outletCommand = PduCommander.OutletAction.DELAY_OFF;
      break;
    case POWER_CYCLE:
      if (outletNumber == -1) {
        shutdownPduLoads(cmd, device);
        shutdownEsxiHosts(cmd, device);
      }
      outletCommand = PduCommander.OutletAction.DELAY_REBOOT;
      break;
    case FORCED_POWER_ON:
      outletCommand = PduCommander.OutletAction.ON;
      break;
    case FORCED_POWER_OFF:
      outletCommand = PduCommander.OutletAction.OFF;
      break;
    case FORCED_POWER_CYCLE:
      outletCommand = PduCommander.OutletAction.REBOOT;
      break;
    default:
      break;
    }

    // The SNMP setting is looked up by address even when outletCommand stays null.
    DemandType dhoid = CenterManager.getInstance().getSnmpSetting(device.getAddress());
    if (outletCommand != null) {
      // Three-phase units and dhoid 5 use the chain call with the daisy-chain role, and dhoid 3
      // uses the single-unit call. Any other dhoid sends nothing and leaves the callback and
      // result untouched.
      if (device.isThreePhase() || device.getDhoid() == 5) {
        new PduCommander().controlOutletInChain(dhoid, session, outletNumber, outletCommand, powerControlCallback, device.getDaisyChainRole());
      } else if (device.getDhoid() == 3) {
        new PduCommander().controlOutlet(dhoid, session, outletNumber, outletCommand, powerControlCallback);
      }
    }
  }

  /**
   * Controls an ATS outlet or sets its preferred input source through AtsCommander. The outlet
   * number is given to the commander when it is built and again to the chain call.
   */
  public void executeOutletCommandWithSource(NodeCtrlAction cmd, DbDevice device, int outletNumber, String prefixOfName,
      DbUserActionLog userActionLog, AtomicReference<NodeCtrlResult> atomicReference) {
    String address = device.getAddress();
    DeviceSession session = CenterManager.getInstance().getTeamByAddress(address);

    SystemEvent2 systemEvent2 = new SystemEvent2(NodeCtrlAction.getSysEventId(cmd), device.getId(), EventTarget.DEVICE);
    PowerControlCallback powerControlCallback = new PowerControlCallback(systemEvent2, session, userActionLog, atomicReference);
    AtsCommander outletCommand = new AtsCommander(session, powerControlCallback, outletNumber);
    if (prefixOfName != null) {
      List<String> details = new ArrayList<String>();
      details.add("outlet");
      details.add(String.valueOf(outletNumber));
      details.add(prefixOfName);
      systemEvent2.setDetails(details);
    }
    if (outletNumber > 0) {
      systemEvent2.setArgument(String.valueOf(outletNumber));
    }

    ActionEventCallback eventCallback = new ActionEventCallback(systemEvent2, userActionLog);
    // At most one of cmd1 and source is set by the switch, so either an outlet action or a source
    // change is sent, never both; LOCATE sets neither.
    PduCommander.OutletAction cmd1 = null;
    PreferredSource source = null;

    switch (cmd) {
    case SHUTDOWN:
    case RESTART:
      List<DbDeviceLoad> loads = dbDeviceLoadService.getDeviceLoadList(device.getId());
      executeLoadListCommand(cmd, loads, eventCallback);
      break;
    case POWER_ON:
      cmd1 = PduCommander.OutletAction.DELAY_ON;
      break;
    case POWER_OFF:
      cmd1 = PduCommander.OutletAction.DELAY_OFF;
      // As in executeOutletCommand, the downstream cascade runs only for outlet -1.
      if (outletNumber == -1) {
        shutdownPduLoads(cmd, device);
        shutdownEsxiHosts(cmd, device);
      }
      break;
    case POWER_CYCLE:
      cmd1 = PduCommander.OutletAction.DELAY_REBOOT;
      if (outletNumber == -1) {
        shutdownPduLoads(cmd, device);
        shutdownEsxiHosts(cmd, device);
      }
      break;
    case FORCED_POWER_ON:
      cmd1 = PduCommander.OutletAction.ON;
      break;
    case FORCED_POWER_OFF:
      cmd1 = PduCommander.OutletAction.OFF;
      break;
    case FORCED_POWER_CYCLE:
      cmd1 = PduCommander.OutletAction.REBOOT;
      break;
    case SET_PREFER_SOURCE_A:
      source = PreferredSource.SOURCE_A;
      break;
    case SET_PREFER_SOURCE_B:
      source = PreferredSource.SOURCE_B;
      break;
    case SET_PREFER_SOURCE_NONE:
      source = PreferredSource.NONE;
      break;
    default:
      break;
    }
    // dhoid 5 uses the chain call with the daisy-chain role and dhoid 4 the direct call; other
    // values send nothing.
    if (cmd1 != null) {
      if (device.getDhoid() == 5) {
        outletCommand.controlOutletInChain(cmd1, outletNumber, device.getDaisyChainRole());
      } else if (device.getDhoid() == 4) {
        outletCommand.controlOutlet(cmd1);
      }
    }
    if (source != null) {
      // The current preferred source is stored before the new one is sent, and this runs whatever
      // the dhoid value is.
      device.getState().getInput().getAtsSource().storeOldATSPreferredSource();
      if (device.getDhoid() == 5) {
        outletCommand.setPreferredSourceInChain(source, device.getDaisyChainRole());
      } else if (device.getDhoid() == 4) {
        outletCommand.setPreferredSource(source);
      }
    }
  }
}
