/*
 * Provides test endpoints that schedule one email or one broadcast notification job for the device
 * with id 1, using event 89 from its device type's action set, on the Quartz scheduler held by the
 * event scheduler in CenterContext. Each POST handler loads the device and builds an EventTask
 * through createEventTask. It then resolves the event's action with actionByEventTask and turns
 * that action's delay and period into a start time and repeat interval. Before scheduling, it
 * stores an ActionContext and the event job data in the JobDetail. The GET handler returns the
 * event scheduler's own job listing.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import com.alroza.ppbe.center.core.dispatch.DeviceStatus;
import com.alroza.ppbe.center.core.dispatch.EventScheduler;
import com.alroza.ppbe.center.core.dispatch.VmwareShutdownAction;
import com.alroza.ppbe.center.core.job.BroadcastJob;
import com.alroza.ppbe.center.core.job.EmailJob;
import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.core.event.EventActionSet;
import com.alroza.ppbe.core.event.EventActionContext;
import com.alroza.ppbe.core.event.EventInvoker.ActionContext;
import com.alroza.ppbe.core.event.Event;
import com.alroza.ppbe.core.event.EventTask;
import com.alroza.ppbe.database.model.filedb.DbAction;
import com.alroza.utility.Logger;

import java.util.ArrayList;
import java.util.Date;

import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "rest/v1/event_notification_test", produces = "application/json")
public class EventNotificationTestController {
	
	/**
	 * Used only to load the fixed test device with id 1.
	 */
	@Autowired
	private DbDeviceService dbDeviceService;
	
	/* The job data and the device's state entry that EventScheduler gives an action job, as its jobs read them. */
	private static void putEventJobData(JobDetail jobDetail, int actionType, int eventId, long createTime, Long deviceId) {
		jobDetail.getJobDataMap().put("TYPE", EventScheduler.TYPE_DEVICE);
		jobDetail.getJobDataMap().put("ACTION_TYPE", actionType);
		jobDetail.getJobDataMap().put("EVENT_ID", eventId);
		jobDetail.getJobDataMap().put("CREATE_TIME", createTime);
		jobDetail.getJobDataMap().put("ID", deviceId);
		EventScheduler eventScheduler = CenterContext.getInstance().getEventScheduler();
		// putIfAbsent keeps any state the scheduler already holds for this device, so repeated
		// test calls do not reset it; the key combines TYPE_DEVICE with the device id.
		eventScheduler.getStateMap().putIfAbsent(EventScheduler.buildStateKey(EventScheduler.TYPE_DEVICE, deviceId), eventScheduler.new EventState());
	}
	
	/* Test endpoint: schedules an email notification job for device 1. */
	@PostMapping(value = "/email")
	public ResponseEntity<?> testEmail() {
		
		//Initialize
		Scheduler scheduler = CenterContext.getInstance().getEventScheduler().getScheduler();
		int eventId = 89;
		
		// The device id is fixed, so both endpoints always target device 1.
		DbDevice device = dbDeviceService.getDeviceById(1L);
		DeviceStatus deviceStatus = new DeviceStatus(device);
		EventActionSet eventActionSet = CenterContext.getInstance().getEventActionSetByDeviceType(device.getType());
		long time = deviceStatus.getTime();
		deviceStatus.getBankId();
		deviceStatus.getErrorCodes();
		ArrayList<String> warningCode = deviceStatus.getWarningCodes();
		
		// The device's warning codes become the event parameters, and the status time becomes the
		// task time.
		EventTask eventTask = createEventTask(eventId, eventActionSet, time, device.getId(), warningCode, device.getName(), device.getAddress());		
		DbAction action = actionByEventTask(eventTask, eventActionSet);

		// Get Value
		long contextTime = System.currentTimeMillis();
		// Delay and period are seconds in the action and are turned into milliseconds here; for
		// example, a delay of 30 gives 30000, so the job starts 30 s after contextTime.
		long delay = action.getEmail().getDelay() * 1000L;
		long period = action.getEmail().getPeriod() * 1000L;
		long startTime = contextTime + delay;
		Date startDate = new Date(startTime);
		Logger.println(4, "StartDate:" + startDate.toString());
		Logger.println(4, "Period:" + String.valueOf(period));
				
		// Create context (invocation type 5: email)
		EventActionContext context = new EventActionContext(action, 5, eventTask, startTime);
		ActionContext actionContext = new ActionContext(context);
				
		// Create name of job and trigger
		String jobName = "job_" + device.getId() + "_" + eventId + "_" + contextTime;
		String triggerName = "trigger_" + device.getId() + "_" + eventId + "_" + contextTime;
 
		// Create job
		JobDetail jobDetail = JobBuilder.newJob(EmailJob.class).withIdentity(jobName, "group").build();
 
		// Set context in job
		jobDetail.getJobDataMap().put("ACTION_CONTEXT", actionContext);
		putEventJobData(jobDetail, 5, eventId, contextTime, device.getId());
		
		// Create trigger
		SimpleScheduleBuilder scheduleBuilder = SimpleScheduleBuilder.simpleSchedule();
		// With a positive period the trigger fires at the start time and repeats once, two firings
		// in total; for example, period 60 fires at start and at start + 60 s. A zero or negative
		// period leaves a single firing.
		if (period > 0) {		
			scheduleBuilder.withIntervalInMilliseconds(period);
			scheduleBuilder.withRepeatCount(1);
		}
		// If the start time has already passed when the scheduler checks the trigger, it fires at
		// once instead of being skipped.
		scheduleBuilder.withMisfireHandlingInstructionFireNow();
		Trigger trigger = TriggerBuilder.newTrigger().withIdentity(triggerName, "group").startAt(startDate)
		        .withSchedule(scheduleBuilder).forJob(jobDetail).build();
 
        try {
			// Any scheduling failure, including a duplicate job key, is logged and answered with
			// 400 and an empty body.
			scheduler.scheduleJob(jobDetail, trigger);
		} catch (SchedulerException e) {
			Logger.println(e);
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
		}
		return ResponseEntity.status(HttpStatus.OK).body(null);
	}
	
	/* Test endpoint: schedules a broadcast notification job for device 1. */
	@PostMapping(value = "/broadcast")
	public ResponseEntity<?> testBroadcast() {
		
		//Initialize
		Scheduler scheduler = CenterContext.getInstance().getEventScheduler().getScheduler();
		int eventId = 89;
		
		DbDevice device = dbDeviceService.getDeviceById(1L);
		DeviceStatus deviceStatus = new DeviceStatus(device);
		EventActionSet eventActionSet = CenterContext.getInstance().getEventActionSetByDeviceType(device.getType());
		long time = deviceStatus.getTime();
		deviceStatus.getBankId();
		deviceStatus.getErrorCodes();
		ArrayList<String> warningCode = deviceStatus.getWarningCodes();
		
		EventTask eventTask = createEventTask(eventId, eventActionSet, time, device.getId(), warningCode, device.getName(), device.getAddress());		
		DbAction action = actionByEventTask(eventTask, eventActionSet);

		// Get Value
		long contextTime = System.currentTimeMillis();
		// Same conversion as the email endpoint, but from the broadcast settings of the action.
		long delay = action.getBroadcast().getDelay() * 1000L;
		long period = action.getBroadcast().getPeriod() * 1000L;
		long startTime = contextTime + delay;
		Date startDate = new Date(startTime);
		Logger.println(4, "StartDate:" + startDate.toString());
		Logger.println(4, "Period:" + String.valueOf(period));
				
		// Create context (invocation type 4: broadcast)
		EventActionContext context = new EventActionContext(action, 4, eventTask, startTime);
		ActionContext actionContext = new ActionContext(context);
				
		// Create name of job
		String jobName = device.getId() + "_" + eventId + "_" + contextTime;
 
		// Create job
		JobDetail jobDetail = JobBuilder.newJob(BroadcastJob.class).withIdentity(jobName, "group").build();
 
		// Set context in job
		jobDetail.getJobDataMap().put("ACTION_CONTEXT", actionContext);
		putEventJobData(jobDetail, 4, eventId, contextTime, device.getId());
		
		// Create trigger
		SimpleScheduleBuilder scheduleBuilder = SimpleScheduleBuilder.simpleSchedule();
		if (period > 0) {		
			scheduleBuilder.withIntervalInMilliseconds(period);
			scheduleBuilder.withRepeatCount(1);
		}
		scheduleBuilder.withMisfireHandlingInstructionFireNow();
		// The trigger is put in group "group1" while the job stays in "group"; forJob binds it to
		// the job's key regardless.
		Trigger trigger = TriggerBuilder.newTrigger().withIdentity("trigger_" + jobName, "group1").startAt(startDate)
		        .withSchedule(scheduleBuilder).forJob(jobDetail).build();
 
        try {
			scheduler.scheduleJob(jobDetail, trigger);
		} catch (SchedulerException e) {
			Logger.println(e);
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
		}
		return ResponseEntity.status(HttpStatus.OK).body(null);
	}
	
	/* Test endpoint: returns information about all scheduled jobs. */
	@GetMapping(value = "/alljob")
	public ResponseEntity<?> getAllJobInfo() {
		
		// The listing is returned as-is and serialized to JSON by Spring.
		return ResponseEntity.status(HttpStatus.OK).body(CenterContext.getInstance().getEventScheduler().listJobs());
	}
	
    /**
     * Looks up the event by id, then that event's action, and wraps both in a VmwareShutdownAction
     * as the EventTask; the two integer arguments are passed as zero.
     */
    private EventTask createEventTask(int eventId, EventActionSet eventActionSet, long time, long deviceId, ArrayList<String> eventParam, String deviceName, String deviceAddr) {
    	
    	Event dbEvent = eventActionSet.getEvents().getEvent(eventId);
        DbAction dbAction = eventActionSet.getActions().getAction(dbEvent.getActionId());
        
        return new VmwareShutdownAction(dbEvent, dbAction, eventActionSet, time, eventParam, 0, 0, deviceId, deviceName, deviceAddr);
    }

    /**
     * Resolves the same action that createEventTask fetched, by reading the event back from the
     * task, so the caller gets the DbAction that holds the email and broadcast settings.
     */
    private DbAction actionByEventTask(EventTask eventTask, EventActionSet eventActionSet) {
    	
        Event dbEvent = eventTask.getEvent();
        return eventActionSet.getActions().getAction(dbEvent.getActionId());
    }	
}
