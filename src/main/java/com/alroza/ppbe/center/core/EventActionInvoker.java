/*
 * Reacts to events passed through the EventInvoker interface in three ways: it runs external
 * scripts, shuts down inventory nodes, and sends notifications. For command events it builds an
 * EventRecord and hands it to executeCommand. That method starts a script from the extcmd
 * directory with the event details in its environment and gives the process to a
 * ProcessOutputLogger thread, which writes the output under log/command through writeLog.
 * Broadcast events go to per-channel recipients through the EventDispatcher2 built in the
 * constructor, then to onEmailEvent when email is active, and both notification paths filter
 * receivers with isWithinActiveTime and isReceiverMatchingNode. The inner settings sources read
 * the stored configuration again on every call, so the dispatcher sees edits without being
 * rebuilt.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.core.dispatch.EventActionRegistry;
import com.alroza.ppbe.center.core.dispatch.VmwareShutdownAction;
import com.alroza.ppbe.center.database.model.field.VmwareShutdownCommandNodeType;
import com.alroza.ppbe.center.database.model.filedb.DbActionBroadcast;
import com.alroza.ppbe.center.database.model.filedb.DbActionEmail;
import com.alroza.ppbe.center.database.model.filedb.DbActionReceiver;
import com.alroza.ppbe.center.database.model.filedb.DbActionSms;
import com.alroza.ppbe.center.database.model.filedb.DbSystemPreference;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareCluster;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareConfiguration;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownCommandConfiguration;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVApp;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareVirtualMachine;
import com.alroza.ppbe.center.database.service.DbActionBroadcastService;
import com.alroza.ppbe.center.database.service.DbActionEmailService;
import com.alroza.ppbe.center.database.service.DbActionReceiverService;
import com.alroza.ppbe.center.database.service.DbActionSmsService;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.database.service.DbVMwareClusterService;
import com.alroza.ppbe.center.database.service.DbVMwareConfigurationService;
import com.alroza.ppbe.center.database.service.DbVMwareESXiHostService;
import com.alroza.ppbe.center.database.service.DbVMwareStorageService;
import com.alroza.ppbe.center.database.service.DbVMwareVAppService;
import com.alroza.ppbe.center.database.service.DbVMwareVCenterService;
import com.alroza.ppbe.center.database.service.DbVMwareVirtualMachineService;
import com.alroza.ppbe.center.web.model.recipients.ReceiverGroup;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.LocaleSettings;
import com.alroza.ppbe.core.event.Event;
import com.alroza.ppbe.core.event.EventDispatcher2;
import com.alroza.ppbe.core.event.EventInvoker;
import com.alroza.ppbe.core.event.EventTask;
import com.alroza.ppbe.core.event.MessageBuilder;
import com.alroza.ppbe.core.notify.HttpMethod2;
import com.alroza.ppbe.core.notify.Recipient;
import com.alroza.ppbe.core.notify.SmsAccountType;
import com.alroza.ppbe.core.notify.SmsProtocol;
import com.alroza.ppbe.core.notify.SmsSettings;
import com.alroza.ppbe.core.notify.EmailSettings;
import com.alroza.ppbe.core.notify.XmppService;
import com.alroza.ppbe.core.notify.XmppSettingsListener;
import com.alroza.ppbe.core.oauth.OAuthClient;
import com.alroza.ppbe.core.net.MailRecipient;
import com.alroza.ppbe.core.net.Mailer;
import com.alroza.ppbe.core.net.SmtpMailer;
import com.alroza.ppbe.core.team.i18nMessages;
import com.alroza.ppbe.core.util.NameValidator;
import com.alroza.ppbe.core.xml.action.setting.email.SecureType;
import com.alroza.ppbe.core.xml.action.setting.email.TLSType;
import com.alroza.utility.Logger;
import com.alroza.utility.os.OperationSystem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Built with package access; the constructor assigns the eventDispatcher field, which
 * getEventDispatcher and the notification paths then read.
 */
public class EventActionInvoker
  implements EventInvoker
{
  /**
   * Each database service is fetched through SpringUtilCenter when the instance is built, so the
   * Spring context must be ready before construction.
   */
  private DbSystemPreferenceService dbSystemPreferenceService = SpringUtilCenter.getBean(DbSystemPreferenceService.class);
  private DbActionEmailService dbActionEmailService = SpringUtilCenter.getBean(DbActionEmailService.class);
  private DbActionBroadcastService dbActionBroadcastService = SpringUtilCenter.getBean(DbActionBroadcastService.class);
  private DbActionSmsService dbActionSmsService = SpringUtilCenter.getBean(DbActionSmsService.class);
  private DbActionReceiverService dbActionReceiverService = SpringUtilCenter.getBean(DbActionReceiverService.class);
  private DbVMwareVCenterService dbVMwareVCenterService = SpringUtilCenter.getBean(DbVMwareVCenterService.class);
  private DbVMwareESXiHostService dbVMwareESXiHostService = SpringUtilCenter.getBean(DbVMwareESXiHostService.class);
  private DbVMwareClusterService dbVMwareClusterService = SpringUtilCenter.getBean(DbVMwareClusterService.class);
  private DbVMwareStorageService dbVMwareStorageService = SpringUtilCenter.getBean(DbVMwareStorageService.class);
  private DbVMwareConfigurationService dbVMwareConfigurationService = SpringUtilCenter.getBean(DbVMwareConfigurationService.class);
  private DbVMwareVirtualMachineService dbVMwareVirtualMachineService = SpringUtilCenter.getBean(DbVMwareVirtualMachineService.class);
  private DbVMwareVAppService dbVMwareVAppService = SpringUtilCenter.getBean(DbVMwareVAppService.class);
  
  private final int flagOne = 1;
  private final int flagTwo = 2;
  
  /**
   * Static, so every instance and every ProcessOutputLogger thread share it, and only one writeLog
   * call at a time reads and rewrites a log file.
   */
  private static Object fileLock = new Object();
  /**
   * Limit for appended logs, 10 × 1024 × 1024; writeLog compares it with String length, so it
   * counts characters, not bytes.
   */
  private static Integer maxLogSize = Integer.valueOf(10485760);
  private static final int NO_EVENT_ID = -1;
  
  /**
   * Wires the two settings adapters into the dispatcher; they hold a reference to this instance
   * and ask the database services for values only when asked.
   */
  EventActionInvoker()
  {
    EventActionInvoker.SmsSettingsSource smsSource = new EventActionInvoker.SmsSettingsSource();
    EventActionInvoker.EmailSettingsSource emailSource = new EventActionInvoker.EmailSettingsSource();
    this.eventDispatcher = new EventDispatcher2(smsSource, emailSource);
  }
  
  /**
   * Call after construction to give the dispatcher's XMPP service its settings; when getService(1)
   * returns null, no listener is registered.
   */
  public void configureXmpp()
  {
    XmppService xmppService = (XmppService)this.eventDispatcher.getService(1);
    if (xmppService != null) {
      // Each getter reads the broadcast record again, so changed XMPP settings take effect on the
      // next use without registering a new listener.
      xmppService.setSettingsListener(new XmppSettingsListener()
      {
        public String getService()
        {
          return EventActionInvoker.this.dbActionBroadcastService.getDbActionBroadcast().getXmppservice();
        }
        
        public int getPort()
        {
          return EventActionInvoker.this.dbActionBroadcastService.getDbActionBroadcast().getXmppport();
        }
        
        public String getPassword()
        {
          return EventActionInvoker.this.dbActionBroadcastService.getDbActionBroadcast().getXmpppassword();
        }
        
        public String getHost()
        {
          return EventActionInvoker.this.dbActionBroadcastService.getDbActionBroadcast().getXmpphost();
        }
        
        public String getAccount()
        {
          return EventActionInvoker.this.dbActionBroadcastService.getDbActionBroadcast().getXmppaccount();
        }
      });
    }
  }
  
  public EventDispatcher2 eventDispatcher;
  
  public EventDispatcher2 getEventDispatcher()
  {
    return this.eventDispatcher;
  }
  
  public void onEvent(EventInvoker.ActionContext context) {}
  
  @Override
  public void onShutdownEvent(EventInvoker.ActionContext context)
  {
    VmwareShutdownAction vmwareShutdownAction = (VmwareShutdownAction)context.source;
    DbVMwareShutdownCommandConfiguration shutdownConfiguration = vmwareShutdownAction.getVmwareShutdownConfiguration();
    // Without a configuration there is nothing to act on, so handling ends here after the log
    // line.
    if (shutdownConfiguration == null)
    {
      Logger.println(4, "ActionInvokerEssential.shutdown(), shutdownConfiguration not exist");
      return;
    }
    VmwareShutdownCommandNodeType commandNodeType = shutdownConfiguration.getNodeType();
    // Only this first comparison checks for null; the later branches use ==, which is false for
    // null, so a null node type falls through every branch and nothing runs.
    if ((commandNodeType != null) && (commandNodeType.equals(VmwareShutdownCommandNodeType.ESXI_HOST)))
    {
      Logger.println(2, "executeESXiHostShutdownProcess start");
      if(VMwareInventorySync.getInstance().executeEsxiHostShutdown(shutdownConfiguration)) { 
    	  Logger.println(2, "executeESXiHostShutdownProcess return true");      
      }else {
    	  Logger.println(4, "executeESXiHostShutdownProcess return false");
      }
    }
    else if (commandNodeType == VmwareShutdownCommandNodeType.VM)
    {
      Logger.println(2, "executeVirtualMachineShutdownProcess start");
      if(VMwareInventorySync.getInstance().executeVirtualMachineShutdown(shutdownConfiguration)){
    	  Logger.println(2,"executeVirtualMachineShutdownProcess return true");
      }else {
    	  Logger.println(4, "executeVirtualMachineShutdownProcess return false");
      }
    }
    else if (commandNodeType == VmwareShutdownCommandNodeType.VSAN_CLUSTER)
    {
      Logger.println(2, "executeVsanClusterShutdownProcess start");
      if(VMwareInventorySync.getInstance().shutdownVsanCluster(shutdownConfiguration)){
    	  Logger.println(2, "executeVsanClusterShutdownProcess return true");    	  
      }else {
    	  Logger.println(4, "executeVsanClusterShutdownProcess return false");
      }
    }
    else if (commandNodeType == VmwareShutdownCommandNodeType.VAPP)
    {
      Logger.println(2, "executeVappShutdownProcess start");
      if(VMwareInventorySync.getInstance().executeVappShutdown(shutdownConfiguration)){
    	  Logger.println(2, "executeVappShutdownProcess return true");    	  
      }else {
    	  Logger.println(4, "executeVappShutdownProcess return false");
      }
    }
  }
  
  /**
   * Fills event and eventCondition for a few ids from the registry's active events. Ids 0, 1, 2
   * and 4 keep their own text with the fixed condition LOST_IN_LOCAL. Id 3 reports event 44's text
   * as the event and its own text as the condition, and id 44 uses its own text with event 108's
   * text as the condition. Any other id leaves the record unchanged, and every id looked up here
   * must be active, since the result is dereferenced directly.
   */
  private void fillEventCondition(int eventId, EventInvoker.EventRecord eventRecord)
  {
    EventActionRegistry registry = CenterContext.getInstance().getEventActionRegistry();
    switch (eventId)
    {
    case 0: 
    case 1: 
      eventRecord.event = registry.findActiveEvent(eventId).getEventText();
      eventRecord.eventCondition = "LOST_IN_LOCAL";
      break;
    case 4: 
    case 2: 
      eventRecord.event = registry.findActiveEvent(eventId).getEventText();
      eventRecord.eventCondition = "LOST_IN_LOCAL";
      break;
    case 3: 
      eventRecord.event = registry.findActiveEvent(44).getEventText();
      eventRecord.eventCondition = registry.findActiveEvent(eventId).getEventText();
      break;
    case 44: 
      eventRecord.event = registry.findActiveEvent(eventId).getEventText();
      eventRecord.eventCondition = registry.findActiveEvent(108).getEventText();
    } 
  }
    
  /**
   * Runs a script outside any real event: the made-up record carries id -1 and no condition, and
   * isTest true sends the output to a separate log that each run overwrites. Returns the started
   * process, or null when executeCommand refuses the path or cannot start it.
   */
  public Process runTestCommand(String command, boolean isOccur)
  {
    EventInvoker.EventRecord eventRecord = new EventInvoker.EventRecord();
    eventRecord.eventId = -1;
    eventRecord.eventName = "SCRIPT TEST EVENT";
    eventRecord.event = "COMMAND_TEST_EVENT";
    eventRecord.eventCondition = null;
    // Zero keeps MODULE_NO out of the script environment, because executeCommand adds it only for
    // nonzero values.
    eventRecord.moduleNo = 0;
    eventRecord.isOccur = isOccur;
    return executeCommand(command, eventRecord, Boolean.valueOf(true));
  }
  
  /**
   * Saves event 212 with three parameters: the command file, the node as a type name with details
   * in parentheses, and the configuration's name. For example, a virtual machine with a blank
   * address named db01 gives "Virtual Machine(db01)".
   */
  private void recordShutdownCommand(DbVMwareShutdownCommandConfiguration shutdownConfiguration)
  {
    
    DbVMwareConfiguration dbVMwareConfig = this.dbVMwareConfigurationService.getDbVMwareConfigurationById(shutdownConfiguration.getVmwareConfigurationId());
    // Stays empty when the configuration is missing or has no name, so the log entry still has its
    // three parameters.
    String vCenterAcc = "";
    if ((dbVMwareConfig != null) && (dbVMwareConfig.getName() != null)) {
      vCenterAcc = dbVMwareConfig.getName();
    }
    VmwareShutdownCommandNodeType nodeType = shutdownConfiguration.getNodeType();
    String nodeTypeName = "";
    String nodeInfo = "";
    if (nodeType.equals(VmwareShutdownCommandNodeType.ESXI_HOST))
    {
      nodeTypeName = "Host";
      DbVMwareESXiHost dbEsxiHost = this.dbVMwareESXiHostService.getESXiHostByIdWithoutComposeRelation(shutdownConfiguration.getNodeId());
      if (dbEsxiHost != null) {
        nodeInfo = dbEsxiHost.getAddress();
      }
    }
    else if (nodeType.equals(VmwareShutdownCommandNodeType.VAPP))
    {
      nodeTypeName = "vApp";
      DbVMwareVApp dbVApp = this.dbVMwareVAppService.getVMwareVApp(shutdownConfiguration.getNodeId());
      if (dbVApp != null) {
        nodeInfo = dbVApp.getName();
      }
    }
    else if (nodeType.equals(VmwareShutdownCommandNodeType.VM))
    {
      nodeTypeName = "Virtual Machine";
      DbVMwareVirtualMachine dbVirtualMachine = this.dbVMwareVirtualMachineService.getVMById(shutdownConfiguration.getNodeId());
      if (dbVirtualMachine != null)
      {
        nodeInfo = dbVirtualMachine.getAddress();
        // A virtual machine without a usable address is shown by its name instead.
        if ((nodeInfo == null) || (nodeInfo.trim().isEmpty())) {
          nodeInfo = dbVirtualMachine.getName();
        }
      }
    }
    else if (nodeType.equals(VmwareShutdownCommandNodeType.VSAN_CLUSTER))
    {
      nodeTypeName = "vSAN cluster";
      DbVMwareCluster dbCluster = this.dbVMwareClusterService.getClusterByIdWithoutComposeRelation(shutdownConfiguration.getNodeId());
      if (dbCluster != null) {
        nodeInfo = dbCluster.getCompleteName();
      }
    }
    ArrayList<String> params = new ArrayList();
    params.add(shutdownConfiguration.getCommandFile());
    params.add(nodeTypeName + "(" + nodeInfo + ")");
    params.add(vCenterAcc);
    CenterContext.getInstance().getEventManager().saveEventLog(212, 0, "", "", params, 0L, Integer.valueOf(0));
  }
  
  
  /**
   * Runs the configured script once per event. For a restore it runs once for each event id of the
   * source with EVENT_STAGE=FINISH; otherwise it runs once for the current event with
   * EVENT_STAGE=OCCUR.
   */
  @Override
  public void onCommandEvent(EventInvoker.ActionContext context)
  {
    EventActionRegistry registry = CenterContext.getInstance().getEventActionRegistry();
    DbVMwareShutdownCommandConfiguration vSAN_cluster_shutdownConfiguration = null;
    String command = "";
    // A shutdown action with a configuration overrides the script: its command file is used for
    // every run below instead of the action's own command.
    if ((context.source instanceof VmwareShutdownAction))
    {
      VmwareShutdownAction vmwareShutdownAction = (VmwareShutdownAction)context.source;
      vSAN_cluster_shutdownConfiguration = vmwareShutdownAction.getVmwareShutdownConfiguration();
      if (vSAN_cluster_shutdownConfiguration != null) {
        command = vSAN_cluster_shutdownConfiguration.getCommandFile();
      }
    }
    Process process = null;
    if (context.event.isRestore())
    {
      // The record is rebuilt for each id and each run replaces process, so the check at the end
      // sees only the last process started.
      Iterator i = context.source.getEventIds().iterator();
      while (i.hasNext())
      {
        Integer eventId = (Integer)i.next();
        EventInvoker.EventRecord eventRecord = new EventInvoker.EventRecord();
        Event event = registry.findActiveEvent(eventId.intValue());
        eventRecord.eventId = eventId.intValue();
        eventRecord.eventName = event.name();
        switch (eventId.intValue())
        {
        // These ids take their event and condition from fillEventCondition instead of the general
        // parent-child rule below.
        case 1: 
        case 2: 
        case 3: 
        case 44: 
          fillEventCondition(eventId.intValue(), eventRecord);
          break;
        default: 
          eventRecord.event = event.getEventText();
          // A child event is reported under its parent: EVENT becomes the parent's text and
          // EVENT_CONDITION the child's own text. With no parent (-1) the condition stays null and
          // is not exported.
          if (event.getParentEventId() != -1)
          {
          
            eventRecord.event = registry.findActiveEvent(event.getParentEventId()).getEventText();
            
            eventRecord.eventCondition = event.getEventText();
          }
          if (context.source.hasModule()) {
            eventRecord.moduleNo = context.source.getModuleNo();
          }
          break;
        }
        eventRecord.isOccur = false;
        if (vSAN_cluster_shutdownConfiguration == null) {
          // Without a shutdown override, the script comes from the registry's available action for
          // this id, not from context.action.
          command = registry.findAvailableAction(eventId.intValue()).getCommand().getFileName();
        }
        process = executeCommand(command, eventRecord, Boolean.valueOf(false));
      }
    }
    else
    {
      EventInvoker.EventRecord eventRecord = new EventInvoker.EventRecord();
      eventRecord.eventId = context.event.getId();
      eventRecord.eventName = context.event.name();
      switch (context.event.getId())
      {
      case 1: 
      case 2: 
      case 3: 
      case 44: 
        fillEventCondition(context.event.getId(), eventRecord);
        break;
      default: 
        eventRecord.event = context.event.getEventText();
        if (context.event.getParentEventId() != -1)
        {
        
          eventRecord.event = registry.findActiveEvent(context.event.getParentEventId()).getEventText();
          
          eventRecord.eventCondition = context.event.getEventText();
        }
        if (context.source.hasModule()) {
          eventRecord.moduleNo = context.source.getModuleNo();
        }
        break;
      }
      eventRecord.isOccur = true;
      if (vSAN_cluster_shutdownConfiguration == null) {
        // Outside a restore, the script comes from the action that fired.
        command = context.action.getCommand().getFileName();
      }
      process = executeCommand(command, eventRecord, Boolean.valueOf(false));
    }
    // The shutdown command is logged only when a configuration was used and the last
    // executeCommand call actually started a process.
    if ((process != null) && (vSAN_cluster_shutdownConfiguration != null)) {
      recordShutdownCommand(vSAN_cluster_shutdownConfiguration);
    }
  }
  
  /**
   * Reads a started script's output on its own thread so executeCommand can return at once, then
   * writes stdout followed by stderr to the command log.
   */
  class ProcessOutputLogger
    extends Thread
  {
    Process process;
    Boolean isTest;
    
    ProcessOutputLogger(Process process, Boolean isTest)
    {
      this.process = process;
      this.isTest = isTest;
    }
    
    @Override
    public void run()
    {
      try
      {
        // Stderr is read on a second thread while this thread reads stdout; reading them one after
        // the other could stall the script once the pipe not being read fills its buffer.
        InputStreamReader ires = new InputStreamReader(this.process.getErrorStream());
        BufferedReader brs = new BufferedReader(ires);
        StringBuilder errBuf = new StringBuilder();
        Thread errReader = new Thread(() -> {
          try
          {
            String err;
            while ((err = brs.readLine()) != null) {
              errBuf.append(err).append("\n");
            }
          }
          catch (IOException e)
          {
            Logger.println(e);
          }
        });
        errReader.start();
        InputStreamReader ir = new InputStreamReader(this.process.getInputStream());
        BufferedReader br = new BufferedReader(ir);
        String line = "";
        String oriLine = "";
        // Each line is rejoined with a newline after it, so a script printing a then b yields
        // "a\nb\n".
        while ((line = br.readLine()) != null) {
          oriLine = oriLine + line + "\n";
        }
        // After the join, errBuf is complete and visible to this thread before it is read.
        errReader.join();
        String oriErr = errBuf.toString();
        String outputMessage = "";
        // Normal runs get a timestamp header and a blank-line trailer to separate entries in the
        // shared log; test output has neither, because its file is overwritten each time.
        if (!this.isTest.booleanValue()) {
          outputMessage = outputMessage + "Record Time : " + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS").format(new Date(System.currentTimeMillis())) + "\n";
        }
        if (!oriLine.isEmpty()) {
          outputMessage = outputMessage + oriLine;
        }
        if (!oriErr.isEmpty()) {
          outputMessage = outputMessage + "\nError Message\n" + oriErr;
        }
        if (!this.isTest.booleanValue()) {
          outputMessage = outputMessage + "\n\n";
        }
        // Paths are relative to the working directory: normal runs append to
        // log/command/management.log, and tests write
        // log/command/managementCOMMAND_TEST_EVENT.log.
        String path = "log" + File.separator + "command" + File.separator;
        String filename = path + "management";
        if (this.isTest.booleanValue()) {
          EventActionInvoker.this.writeLog(filename + "COMMAND_TEST_EVENT.log", outputMessage, Boolean.valueOf(true));
        } else {
          EventActionInvoker.this.writeLog(filename + ".log", outputMessage, Boolean.valueOf(false));
        }
      }
      catch (IOException ioe)
      {
        Logger.println(ioe);
      }
      catch (Exception e)
      {
        Logger.println(e);
      }
    }
  }
  
  /**
   * With forceUpdate, the file is replaced by contents. Otherwise the existing text is read,
   * contents is appended, and the whole file is rewritten, trimmed to maxLogSize characters.
   */
  private void writeLog(String filename, String contents, Boolean forceUpdate)
  {
    synchronized (fileLock)
    {
      BufferedWriter br = null;
      FileWriter fr = null;
      try
      {
        String finalContent = "";
        File f = new File(filename);
        // A failed mkdirs is only logged; the FileWriter below then fails, and its IOException is
        // logged as well.
        if ((!f.getParentFile().exists()) && 
          (!f.getParentFile().mkdirs())) {
          Logger.println(3, "Failed to create directory :" + f.getAbsolutePath());
        }
        String oldcontent = "";
        if (forceUpdate.booleanValue())
        {
          finalContent = contents;
        }
        else
        {
          if (f.exists())
          {
            // The stream keeps the file open, so it is closed before the same file is opened again
            // for writing.
            Stream<String> orgLinesStream = Files.lines(Paths.get(f.getAbsolutePath(), new String[0]));
            oldcontent = orgLinesStream.collect(Collectors.joining("\n"));
            orgLinesStream.close();
          }
          finalContent = oldcontent + contents;
          // keep only the newest part of the log, cut at a line boundary
          Integer diff = Integer.valueOf(finalContent.length() - maxLogSize.intValue());
          // Example: 10,485,700 old characters plus 100 new give a length of 10,485,800 and a diff
          // of 100. The first 100 characters are dropped, then everything up to and including the
          // next newline, so the file never starts with a partial line.
          if (diff.intValue() > 0)
          {
            finalContent = finalContent.substring(diff.intValue());
            if (finalContent.indexOf("\n") >= 0) {
              finalContent = finalContent.substring(finalContent.indexOf("\n") + 1);
            }
          }
        }
        // FileWriter truncates the file, so the full text built above is written in one pass.
        fr = new FileWriter(filename);
        br = new BufferedWriter(fr);
        br.write(finalContent);
    
        // The finally block still runs after this return and closes the writers, which flushes the
        // buffered text.
        return;
      }
      catch (IOException e)
      {
        Logger.println(e);
      }
      finally
      {
        try
        {
          if (br != null) {
            br.close();
          }
          if (fr != null) {
            fr.close();
          }
        }
        catch (IOException ex)
        {
          Logger.println(ex);
        }
      }
    }
  }
  
  /**
   * Starts a script from extcmd/ without waiting for it, passing the event details through the
   * environment. Returns null when the path leaves extcmd/, the file does not exist, or the
   * process cannot start.
   */
  private Process executeCommand(String command, EventInvoker.EventRecord eventRecord, Boolean isTest)
  {
    String path = "extcmd/";
    File fileDir = new File(path + command);
    // Rejects names that resolve outside extcmd/; for example, ../x.sh normalizes to x.sh, which
    // does not start with extcmd, so nothing runs.
    if (!isInsideDirectory(new File(path), fileDir))
    {
      Logger.println(path + command + " is not located in " + path);
      return null;
    }
    if (!fileDir.exists())
    {
      Logger.println(path + command + " doesn't exist!");
      return null;
    }
    List<String> commands = new ArrayList();
    if ((OperationSystem.isLinux()) || (OperationSystem.isMacOSX()))
    {
      String commandPath = fileDir.getAbsolutePath();
      // bash assigns the argument after the -c string to $0, so the script path is passed as data
      // and quoted inside the command, which keeps spaces and shell characters in it literal.
      commands.add("/bin/bash");
      commands.add("-c");
      commands.add("\"$0\"");
      commands.add(commandPath);
    }
    else
    {
      // On other systems, the only command element is the absolute path in double quotes.
      commands.add("\"" + fileDir.getAbsolutePath() + "\"");
    }
    // event details are handed to the script through environment variables
    List<String> envList = new ArrayList();
    // Runtime.exec with an environment array gives the child only that array, so the current
    // process environment is copied first to keep variables such as PATH.
    Set<Map.Entry<String, String>> s = System.getenv().entrySet();
    for (Map.Entry<String, String> e : s) {
      envList.add(e.getKey() + "=" + e.getValue());
    }
    envList.add("EVENT_ID=" + eventRecord.eventId);
    envList.add("EVENT_NAME=" + eventRecord.eventName);
    envList.add("EVENT=" + eventRecord.event);
    if (eventRecord.eventCondition != null) {
      envList.add("EVENT_CONDITION=" + eventRecord.eventCondition);
    }
    // Zero means no module, so MODULE_NO is left out rather than exported as 0.
    if (eventRecord.moduleNo != 0) {
      envList.add("MODULE_NO=" + eventRecord.moduleNo);
    }
    if (eventRecord.isOccur) {
      envList.add("EVENT_STAGE=OCCUR");
    } else {
      envList.add("EVENT_STAGE=FINISH");
    }
    String[] enviroment = new String[envList.size()];
    for (int i = 0; i < enviroment.length; i++) {
      // Every entry, including the inherited ones, passes through NameValidator.sanitize before it
      // reaches the process.
      enviroment[i] = NameValidator.sanitize(envList.get(i));
    }
    try
    {
      for (String param : commands.toArray(new String[0])) {
        Logger.println("Start to run commands with param: " + param);
      }
      for (String env : enviroment) {
        Logger.println("Start to run commands with evnsp: " + env);
      }
      Process t_process = Runtime.getRuntime().exec(commands.toArray(new String[0]), enviroment);
      



      Logger.println("Execute command finished.");
      // Output handling runs on its own thread; the caller gets the process back at once and may
      // find it still running.
      new ProcessOutputLogger(t_process, isTest).start();
      
      return t_process;
    }
    catch (IOException ioe)
    {
      Logger.println(ioe);
      return null;
    }
  }
  
  /**
   * Compares absolute, normalized paths element by element, so extcmd/../extcmd/a.sh is inside
   * while a sibling such as extcmdX/a.sh is not. A path the platform cannot represent counts as
   * outside.
   */
  private boolean isInsideDirectory(File baseDir, File file)
  {
    try
    {
      return file.getAbsoluteFile().toPath().normalize().startsWith(baseDir.getAbsoluteFile().toPath().normalize());
    }
    catch (InvalidPathException e)
    {
      return false;
    }
  }
  
  /**
   * Sends the event to each recipient from collectRecipients whose channel is switched on, then
   * hands off to onEmailEvent when email notification is active.
   */
  @Override
  public void onBroadcastEvent(EventInvoker.ActionContext context)
  {
    // Read before the loop; its activation flag decides at the end whether email follows.
    DbActionEmail dbActionEmail = this.dbActionEmailService.getDbActionEmail();
    
    MessageBuilder mb = new MessageBuilder("management", "text", context, i18nMessagesEssential.createMessages());
    
    Logger.println("Start to broadcast");
    
    List<DbActionReceiver> recipientList = this.dbActionReceiverService.getDbActionReceivers();
    List<Recipient> receiverList = collectRecipients(recipientList, context);
    
    // Broadcast and SMS settings are read once and applied to every recipient in this call.
    DbActionBroadcast dbActionBroadcast = this.dbActionBroadcastService.getDbActionBroadcast();
    DbActionSms dbActionSMS = this.dbActionSmsService.getDbActionSms();
    Iterator r = receiverList.iterator();
    while (r.hasNext())
    {
      Recipient recipient = (Recipient)r.next();
      String encode = "";
      // A continue inside the switch moves to the next recipient of the while loop, so a recipient
      // is dropped when its channel's activation flag is off. Only type 3 takes an encoding from
      // the SMS settings; the others send an empty one.
      switch (recipient.getType())
      {
      case 0: 
        if (!dbActionBroadcast.isWmActivate()) {
          continue;
        }
        break;
      case 1: 
        if (!dbActionBroadcast.isXmppactivate()) {
          continue;
        }
        break;
      case 3: 
        if (!dbActionSMS.isActivate()) {
          continue;
        }
        encode = dbActionSMS.getEncode();
        break;
      case 4: 
        if (!dbActionBroadcast.isLmActivate()) {
          continue;
        }
        break;
      }
      String receiverLang = recipient.getLanguage();
      // Type 4 recipients always get the default locale language instead of their own.
      if (recipient.getType() == 4) {
        receiverLang = LocaleSettings.getInstance().getDefaultLanguage();
      }
      i18nMessages t_i18n = (i18nMessages)i18nMessagesEssential.createMessages();
      // The subject is the localized title_message, with %productName replaced by a fixed product
      // name.
      String subject = t_i18n.getString(receiverLang, "title_message").replace("%productName", "PowerPanel Business");
      

      StringBuffer contentSB = new StringBuffer();
      StringBuffer smsContentSB = new StringBuffer();
      
      // System name, location and contact are fetched again for each recipient and passed into
      // both message forms.
      DbSystemPreference systemSetting = this.dbSystemPreferenceService.getDbSystemPreference();
      String systemName = systemSetting.getName();
      String systemLocation = systemSetting.getLocation();
      String systemContact = systemSetting.getContact();
      
      contentSB.append(mb.buildShortMessage(receiverLang, context.payload.getPayload(), systemName, systemLocation, systemContact));
      smsContentSB.append(mb.buildLongMessage(receiverLang, context.payload.getPayload(), systemName, systemLocation, systemContact));
      // Type 3 gets the buildLongMessage text; every other type gets the buildShortMessage text.
      if (recipient.getType() == 3)
      {
        Logger.println(1, "Start to notify type=" + recipient.getType() + " receipt=" + recipient.getAccount2() + " title=" + subject + " msg=" + smsContentSB.toString() + " encode= " + encode);
        
        this.eventDispatcher.send(recipient, subject, smsContentSB.toString(), encode);
      }
      else
      {
        Logger.println(1, "Start to notify type=" + recipient.getType() + " receipt=" + recipient.getAccount2() + " title=" + subject + " msg=" + contentSB.toString());
        
        this.eventDispatcher.send(recipient, subject, contentSB.toString(), encode);
      }
    }
    if (dbActionEmail.isActivate()) {
      onEmailEvent(context);
    }
  }
  
  /**
   * Sends a separate mail to each receiver that is email-enabled, active, inside its active time
   * and matching the shutdown node. Each gets a new html MessageBuilder and a new SmtpMailer built
   * from the email settings read once at the start. This method does not check the email
   * activation flag itself; onBroadcastEvent checks it before calling.
   */
  @Override
  public void onEmailEvent(EventInvoker.ActionContext context)
  {
    DbActionEmail dbActionEmail = this.dbActionEmailService.getDbActionEmail();
    List<DbActionReceiver> dbActionReceivers = this.dbActionReceiverService.getDbActionReceivers();
    for (DbActionReceiver receiver : dbActionReceivers) {
      if ((receiver.isEmailEnabled()) && (receiver.isActive()) && 
      
        (isWithinActiveTime(receiver)))
      {
        if (isReceiverMatchingNode(context, receiver))
        {
          Mailer mailer = null;
          
          MessageBuilder mb = new MessageBuilder("management", "html", context, i18nMessagesEssential.createMessages());
          
          StringBuffer subjectSB = new StringBuffer();
          StringBuffer contentSB = new StringBuffer();
          
          subjectSB.append(mb.buildSubject(receiver.getLanguage(), context.payload.getPayload()));
          
          contentSB.append(mb.buildBody(receiver.getLanguage(), context.payload.getPayload(), "", "", ""));
          
          mailer = null;
          

          String smtpHost = dbActionEmail.getSmtpHost();
          String password = dbActionEmail.getPassword();
          String account = dbActionEmail.getAccount();
          int port = dbActionEmail.getPort();
          boolean isValidation = dbActionEmail.isValidation();
          SecureType secureType = dbActionEmail.getSecureType();
          TLSType TLSType = dbActionEmail.getTLSType();
          mailer = new SmtpMailer(smtpHost, account, password, port, isValidation, secureType, TLSType);
          
          mailer.setRecipient(new EventActionInvoker.EmailRecipient(receiver));
          
          mailer.setContent(contentSB.toString());
          mailer.setSubject(subjectSB.toString());
          
          mailer.setPoster(dbActionEmail.getPosterName(), dbActionEmail.getPosterAddress());
          
          Logger.println(2, "Email start to send");
          
          mailer.send();
        }
      }
    }
  }
  
  private boolean isEmailProviderEnabled()
  {
    DbActionEmail dbActionEmail = this.dbActionEmailService.getDbActionEmail();
    return dbActionEmail.getEmailServiceProvider() > 1;
  }
  
  private String getGmailAccessToken()
  {
    String refreshToken = "";
    DbActionEmail dbActionEmail = this.dbActionEmailService.getDbActionEmail();
    if (dbActionEmail.getEmailServiceProvider() == 2) {
      refreshToken = dbActionEmail.getGmailRefreshToken();
    }
    OAuthClient client = new OAuthClient();
    Map<String, String> result = client.requestToken(refreshToken);
    return result.get("access_token");
  }
  
  private String getAccount()
  {
    String account = "";
    DbActionEmail dbActionEmail = this.dbActionEmailService.getDbActionEmail();
    if (dbActionEmail.getEmailServiceProvider() == 2) {
      account = dbActionEmail.getGmailAccount();
    }
    return account;
  }
  
  /**
   * Adapts a stored receiver to MailRecipient: getReceiverId unboxes the stored id, and name()
   * derives a display name from the address.
   */
  class EmailRecipient
    implements MailRecipient
  {
    private DbActionReceiver receiver;
    
    public EmailRecipient(DbActionReceiver receiver)
    {
      this.receiver = receiver;
    }
    
    public String getEmailAccount()
    {
      return this.receiver.getEmailAccount();
    }
    
    public int getReceiverId()
    {
      return this.receiver.getId().intValue();
    }
    
    public String name()
    {
      String account = this.receiver.getEmailAccount();
      if (account == null) {
        return "";
      }
      // Returns the part before the first at-sign, or the whole account when there is none; an
      // account of ops with no at-sign gives ops.
      int idx = account.indexOf("@");
      return (idx < 0) ? account : account.substring(0, idx);
    }
  }
  
  /**
   * Turns each active, in-schedule, node-matching receiver into up to four recipients, one per
   * enabled channel. Their type codes 0, 1, 3 and 4 are the ones onBroadcastEvent switches on.
   * Email is not added here, because onEmailEvent handles it.
   */
  private List<Recipient> collectRecipients(List<DbActionReceiver> rList, EventInvoker.ActionContext context)
  {
    List<Recipient> list = new ArrayList();
    for (DbActionReceiver receiver : rList) {
      if ((receiver.isActive()) && 
      
        (isWithinActiveTime(receiver)))
      {
        if (isReceiverMatchingNode(context, receiver))
        {
          if (receiver.isWmEnabled()) {
            list.add(new ReceiverRecipient(receiver.getWmAccount(), 0, receiver.getLanguage()));
          }
          if (receiver.isXmppEnabled()) {
            list.add(new ReceiverRecipient(receiver.getXmppAccount(), 1, receiver.getLanguage()));
          }
          if (receiver.isSmsEnabled()) {
            list.add(new ReceiverRecipient(receiver.getSmsAccount(), 3, receiver.getLanguage()));
          }
          if (receiver.isLmEnabled()) {
            list.add(new ReceiverRecipient(receiver.getLmAccount(), 4, receiver.getLanguage()));
          }
        }
      }
    }
    return list;
  }
  
  /**
   * Checks today's weekday flag, then whether the current time of day falls in the receiver's
   * start-to-end window. Only the time-of-day part of the stored start and end instants is used,
   * in the default time zone.
   */
  private boolean isWithinActiveTime(DbActionReceiver receiver)
  {
    Calendar calendar = Calendar.getInstance();
    
    // Field 7 is DAY_OF_WEEK with Sunday as 1, so weekday - 1 maps Sunday to flag 0 and Saturday
    // to flag 6.
    int weekday = calendar.get(7);
    // Fields 11, 12 and 13 are hour of day, minute and second; despite the names, these values are
    // milliseconds since midnight, so 13:30:00 gives 48,600,000.
    long targetSec = (calendar.get(11) * 60 * 60 + calendar.get(12) * 60 + calendar.get(13)) * 1000L;
    
    calendar.setTimeInMillis(receiver.getActiveOptionStartTime());
    long startSec = (calendar.get(11) * 60 * 60 + calendar.get(12) * 60 + calendar.get(13)) * 1000L;
    
    calendar.setTimeInMillis(receiver.getActiveOptionEndTime());
    long endSec = (calendar.get(11) * 60 * 60 + calendar.get(12) * 60 + calendar.get(13)) * 1000L;
    
    boolean isOnTheSchedule = false;
    switch (weekday - 1)
    {
    case 0: 
      isOnTheSchedule = receiver.isActiveOptionWeekDay0();
      break;
    case 1: 
      isOnTheSchedule = receiver.isActiveOptionWeekDay1();
      break;
    case 2: 
      isOnTheSchedule = receiver.isActiveOptionWeekDay2();
      break;
    case 3: 
      isOnTheSchedule = receiver.isActiveOptionWeekDay3();
      break;
    case 4: 
      isOnTheSchedule = receiver.isActiveOptionWeekDay4();
      break;
    case 5: 
      isOnTheSchedule = receiver.isActiveOptionWeekDay5();
      break;
    case 6: 
      isOnTheSchedule = receiver.isActiveOptionWeekDay6();
    }
    if (isOnTheSchedule) {
      // A start and an end both at midnight mean the whole day.
      if ((startSec == 0L) && (endSec == 0L))
      {
        return true;
      }
      // A normal window includes both ends: 08:00 to 17:00 includes exactly 17:00.
      if (startSec < endSec)
      {
        if ((startSec <= targetSec) && (targetSec <= endSec))
        {
          return true;
        }
      }
      // the active period runs past midnight
      else if ((targetSec >= startSec) || (targetSec <= endSec))
      {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Filters receivers only for shutdown actions; any other source matches everyone. The checks run
   * in order: an empty checked list never matches, a group named All always matches, a source node
   * id of -1 matches, and otherwise some group must equal the source on both name and id.
   */
  private boolean isReceiverMatchingNode(EventInvoker.ActionContext context, DbActionReceiver receiver)
  {
    if (!(context.source instanceof VmwareShutdownAction)) {
      return true;
    }
    List<ReceiverGroup> nodeList = receiver.getCheckedNodeList();
    if (nodeList.isEmpty()) {
      return false;
    }
    for (ReceiverGroup obj : nodeList) {
      if ("All".equals(obj.getName())) {
        return true;
      }
    }
    VmwareShutdownAction vmwareShutdownAction = (VmwareShutdownAction)context.source;
    long sourceID = vmwareShutdownAction.getNodeId();
    String sourceName = vmwareShutdownAction.getDeviceName();
    if (sourceID == -1L) {
      return true;
    }
    for (ReceiverGroup obj : nodeList) {
      if ((sourceName.equals(obj.getName())) && (sourceID == obj.getId().longValue())) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Answers the dispatcher's SMS questions from the stored SMS record, read again on each call;
   * the service code selects protocol, HTTP method, URI, body and account type.
   */
  class SmsSettingsSource
    implements SmsSettings
  {
    SmsSettingsSource() {}
    
    public String getSmsEmailAddress()
    {
      return EventActionInvoker.this.dbActionSmsService.getDbActionSms().getSmtpEmailAddress();
    }
    
    public String getSmsEmailBody()
    {
      return EventActionInvoker.this.dbActionSmsService.getDbActionSms().getSmtpEmailBody();
    }
    
    public String getSmsEmailSubject()
    {
      return EventActionInvoker.this.dbActionSmsService.getDbActionSms().getSmtpEmailSubject();
    }
    
    /**
     * Service 4 uses its own post body, service 5 sends no body (null), and any other service uses
     * the general HTTP post body.
     */
    public String getSmsPostBody()
    {
      DbActionSms sms = EventActionInvoker.this.dbActionSmsService.getDbActionSms();
      String body = null;
      if (sms.getService() == 4) {
        body = sms.getClickatellPostBody();
      } else if (sms.getService() == 5) {
        body = null;
      } else {
        body = sms.getHttpPostBody();
      }
      return body;
    }
    
    public HttpMethod2 getSmsHttpMethod()
    {
      // Only service 2 uses GET; all others, including the SMTP service 3, report POST.
      return EventActionInvoker.this.dbActionSmsService.getDbActionSms().getService() == 2 ? HttpMethod2.GET : HttpMethod2.POST;
    }
    
    public String getSmsUri()
    {
      DbActionSms sms = EventActionInvoker.this.dbActionSmsService.getDbActionSms();
      String uri = null;
      if (sms.getService() == 2) {
        uri = sms.getHttpGetUri();
      } else if (sms.getService() == 4) {
        uri = sms.getClickatellUrl();
      } else if (sms.getService() == 5) {
        // For service 5, the sub-type picks the one-way (1) or two-way (2) URI, and any other
        // sub-type falls back to the HTTP post URI. The intValue call requires the sub-type to be
        // non-null here.
        if (sms.getClickatellAfter201611Type().intValue() == 1) {
          uri = sms.getClickatellAfter201611OneWayMessageUri();
        } else if (sms.getClickatellAfter201611Type().intValue() == 2) {
          uri = sms.getClickatellAfter201611TwoWayMessageUri();
        } else {
          uri = sms.getHttpPostUri();
        }
      } else {
        uri = sms.getHttpPostUri();
      }
      return uri;
    }
    
    public SmsProtocol getSmsProtocol()
    {
      // Service 3 is sent over SMTP; every other service over HTTP.
      return EventActionInvoker.this.dbActionSmsService.getDbActionSms().getService() == 3 ? SmsProtocol.SMTP : SmsProtocol.HTTP;
    }
    
    public SmsAccountType getSmsAccountType()
    {
      DbActionSms sms = EventActionInvoker.this.dbActionSmsService.getDbActionSms();
      if (sms.getService() == 4)
      {
        return SmsAccountType.ACCOUNT_BEFORE_201611;
      }
      if (sms.getService() == 5)
      {
        return SmsAccountType.ACCOUNT_AFTER_201611;
      }
      return SmsAccountType.UNKNOWN;
    }
  }
  
  /**
   * Gives the dispatcher the stored email settings, reading the record again in each getter so
   * saved changes apply to the next send.
   */
  class EmailSettingsSource
    implements EmailSettings
  {
    EmailSettingsSource() {}
    
    public String getAccount3()
    {
      return EventActionInvoker.this.dbActionEmailService.getDbActionEmail().getAccount();
    }
    
    public String getPassword2()
    {
      return EventActionInvoker.this.dbActionEmailService.getDbActionEmail().getPassword();
    }
    
    public int getPort2()
    {
      return EventActionInvoker.this.dbActionEmailService.getDbActionEmail().getPort();
    }
    
    public String getPosterAddress2()
    {
      return EventActionInvoker.this.dbActionEmailService.getDbActionEmail().getPosterAddress();
    }
    
    public String getPosterName2()
    {
      return EventActionInvoker.this.dbActionEmailService.getDbActionEmail().getPosterName();
    }
    
    public String getSmtpHost2()
    {
      return EventActionInvoker.this.dbActionEmailService.getDbActionEmail().getSmtpHost();
    }
    
    public SecureType getSecureType2()
    {
      return EventActionInvoker.this.dbActionEmailService.getDbActionEmail().getSecureType();
    }
    
    public TLSType getTlsType()
    {
      return EventActionInvoker.this.dbActionEmailService.getDbActionEmail().getTLSType();
    }
    
    public boolean isValidation2()
    {
      return EventActionInvoker.this.dbActionEmailService.getDbActionEmail().isValidation();
    }
    
    public int getEmailServiceProvider2()
    {
      return EventActionInvoker.this.dbActionEmailService.getDbActionEmail().getEmailServiceProvider();
    }
    
    /**
     * Returns a one-entry map keyed by provider. Provider 2 maps to a fixed SMTP host with the
     * account and refresh token from its own fields; any other provider is stored under key 1 with
     * the configured host, the account and an empty refresh token.
     */
    public HashMap<Integer, HashMap<String, String>> getEmailServerSettings()
    {
      HashMap<Integer, HashMap<String, String>> ret = new HashMap();
      


      DbActionEmail dbActionEmail = EventActionInvoker.this.dbActionEmailService.getDbActionEmail();
      if (dbActionEmail.getEmailServiceProvider() == 2)
      {
        HashMap<String, String> params = new HashMap();
        params.put("smtp_host", "smtp.gmail.com");
        params.put("account", dbActionEmail.getGmailAccount());
        params.put("refresh_token", dbActionEmail.getGmailRefreshToken());
        ret.put(Integer.valueOf(2), params);
      }
      else
      {
        HashMap<String, String> params = new HashMap();
        params.put("smtp_host", dbActionEmail.getSmtpHost());
        params.put("account", dbActionEmail.getAccount());
        params.put("refresh_token", "");
        ret.put(Integer.valueOf(1), params);
      }
      return ret;
    }
  }
  
  /**
   * One channel of one receiver as the dispatcher sees it; type is the channel code chosen in
   * collectRecipients, and state starts at 0.
   */
  class ReceiverRecipient
    implements Recipient
  {
    private String account;
    private int type;
    private String language;
    private int state;
    
    public ReceiverRecipient(String account, int type, String language)
    {
      this.account = account;
      this.type = type;
      this.state = 0;
      this.language = language;
    }
    
    @Override
    public String getAccount2()
    {
      return this.account;
    }
    
    @Override
    public String getLanguage()
    {
      return this.language;
    }
    
    public void setState(int state)
    {
      this.state = state;
    }
    
    public int getState()
    {
      return this.state;
    }
    
    @Override
    public int getType()
    {
      return this.type;
    }
  }
  
  /**
   * These remaining callbacks, like onEvent, do nothing in this invoker.
   */
  public void onStart() {}
  
  public void onSystemEvent(EventTask t) {}
  
  public void onIntEvent(int eventId) {}
}
