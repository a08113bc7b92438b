/*
 * Wraps one process-wide Quartz Scheduler, held in a static field and built with a 100-thread pool
 * when the class loads. getScheduler2 returns it, and under the class lock it builds a new one
 * when the field is null or the old one was shut down. Every instance method passes its arguments
 * straight to that same static scheduler, so all instances share one state and later calls reach
 * whatever scheduler getScheduler2 last installed.
 */
package com.alroza.ppbe.center.core.dispatch;

import com.alroza.utility.Logger;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.GroupMatcher;

public class QuartzScheduler {

	/**
	 * createScheduler also writes this field itself and returns the same object, so the field ends
	 * up holding the new scheduler, or null if creation failed.
	 */
	private static Scheduler scheduler = createScheduler();
	private static Scheduler createScheduler(){
		Properties props = new Properties();
		// Only the worker-thread count is configured, and it caps how many jobs this scheduler
		// runs at once.
		props.put("org.quartz.threadPool.threadCount", "100");
		try {
			scheduler = (new StdSchedulerFactory(props)).getScheduler();
			return scheduler;
		} catch (SchedulerException e) {
			Logger.println(e);
			// Failure is logged and returned as null rather than thrown, so class initialization
			// still completes and getScheduler2 can try again later.
			return null;
		}
	}
	
	/**
	 * Synchronized so that concurrent callers cannot each build a replacement; the result can
	 * still be null when creation fails again.
	 */
	public static synchronized Scheduler getScheduler2() {
		try {
			// a scheduler that was shut down (EventScheduler.finish) cannot start again
			if (scheduler == null || scheduler.isShutdown())
				scheduler = createScheduler();
		} catch (SchedulerException e) {
			Logger.println(e);
		}
		return scheduler;
	}

	public void start() throws SchedulerException {
	    scheduler.start();
	  }

	  public boolean isStarted() throws SchedulerException
	  {
	    return scheduler.isStarted();
	  }

	  public void shutdown() throws SchedulerException
	  {
	    // After this call the scheduler cannot restart, and these instance methods keep using the
	    // field until getScheduler2 replaces it.
	    scheduler.shutdown();
	  }


	  public Date scheduleJob(JobDetail jobDetail, Trigger trigger)
	    throws SchedulerException
	  {
	    return scheduler.scheduleJob(jobDetail, trigger);
	  }

	  public Date scheduleJob(Trigger trigger) throws SchedulerException {
	    return scheduler.scheduleJob(trigger);
	  }

	  /**
	   * Each JobDetail maps to the triggers that fire it; replace decides whether entries with
	   * existing keys are overwritten or rejected.
	   */
	  public void scheduleJobs(Map<JobDetail, Set<? extends Trigger>> triggersAndJobs, boolean replace)
	    throws SchedulerException
	  {
	    scheduler.scheduleJobs(triggersAndJobs, replace);
	  }

	  public boolean unscheduleJob(TriggerKey triggerKey) throws SchedulerException
	  {
	    return scheduler.unscheduleJob(triggerKey);
	  }

	  public boolean unscheduleJobs(List<TriggerKey> triggerKeys) throws SchedulerException
	  {
	    return scheduler.unscheduleJobs(triggerKeys);
	  }

	  /**
	   * Quartz returns the new trigger's first fire time, or null when no trigger had that key.
	   */
	  public Date rescheduleJob(TriggerKey triggerKey, Trigger newTrigger)
	    throws SchedulerException
	  {
	    return scheduler.rescheduleJob(triggerKey, newTrigger);
	  }

	  public void addJob(JobDetail jobDetail, boolean replace) throws SchedulerException {
	    scheduler.addJob(jobDetail, replace);
	  }

	  public boolean deleteJob(JobKey jobKey) throws SchedulerException { return scheduler.deleteJob(jobKey); }


	  public boolean deleteJobs(List<JobKey> jobKeys) throws SchedulerException
	  {
	    return scheduler.deleteJobs(jobKeys);
	  }

	  public void triggerJob(JobKey jobKey) throws SchedulerException {
	    scheduler.triggerJob(jobKey);
	  }
	 //触发指定job并执行
	  public void triggerJob(JobKey jobKey, JobDataMap data) throws SchedulerException {
	    scheduler.triggerJob(jobKey, data);
	  }
	 //暂停指定job的触发
	  public void pauseJob(JobKey jobKey) throws SchedulerException {
	    scheduler.pauseJob(jobKey);
	  }

	  public void pauseJobs(GroupMatcher<JobKey> matcher) throws SchedulerException
	  {
	    scheduler.pauseJobs(matcher);
	  }
	  //暂停指定trigger
	  public void pauseTrigger(TriggerKey triggerKey) throws SchedulerException {
	    scheduler.pauseTrigger(triggerKey);
	  }

	  public void pauseTriggers(GroupMatcher<TriggerKey> matcher)
	    throws SchedulerException
	  {
	    scheduler.pauseTriggers(matcher);
	  }

	  public void resumeJob(JobKey jobKey)
	    throws SchedulerException
	  {
	    scheduler.resumeJob(jobKey);
	  }

	  public void resumeJobs(GroupMatcher<JobKey> matcher) throws SchedulerException
	  {
	    scheduler.resumeJobs(matcher);
	  }

	  public void resumeTrigger(TriggerKey triggerKey) throws SchedulerException {
	    scheduler.resumeTrigger(triggerKey);
	  }

	  public void resumeTriggers(GroupMatcher<TriggerKey> matcher) throws SchedulerException
	  {
	    scheduler.resumeTriggers(matcher);
	  }

	  public void pauseAll() throws SchedulerException {
	    scheduler.pauseAll();
	  }

	  public void resumeAll() throws SchedulerException {
	    scheduler.resumeAll();
	  }

}
