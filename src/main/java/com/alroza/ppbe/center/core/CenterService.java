/*
 * Runs the center's lifecycle as a single shared instance. run() initializes every module, signals
 * startedFlag, then blocks until stop() sets stopRequested, and after that tears the modules down
 * and signals stoppedFlag. Other threads call waitStarted() and waitStopped() to block on those
 * two flags, and each flag is guarded by its own monitor. run() occupies its calling thread for
 * the service's whole life, and stop() is the normal way to release it.
 */
package com.alroza.ppbe.center.core;

import com.alroza.utility.Logger;
import com.alroza.utility.MutableBoolean;
import com.alroza.utility.os.FeatureFactory;

public class CenterService {
    final ManagementModule systemModule;
    final CenterContext centerContext;
    final CenterManager centerManager;
    final DeviceRegisterManager deviceRegisterManager;
    final VMwareInventorySync vmwareInventorySync;
    final NotificationManager notificationManager;
    /**
     * Monitor for the stop handshake. stopRequested is read and written only while holding it, so
     * a stop() that arrives before run() starts waiting is not lost.
     */
    private Object stopLock = new Object();
    private boolean stopRequested = false;
    MutableBoolean startedFlag = new MutableBoolean();
    MutableBoolean stoppedFlag = new MutableBoolean();
    boolean finished = false;
    /**
     * Created eagerly when the class loads, so the constructor's getInstance() calls on the other
     * modules run at that moment.
     */
    static final CenterService INSTANCE = new CenterService();

    public static final CenterService getInstance() {
        return INSTANCE;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }


    CenterService() {

        systemModule = ManagementModule.getInstance();

        centerContext = CenterContext.getInstance();
        centerManager = CenterManager.getInstance();
        deviceRegisterManager = DeviceRegisterManager.getInstance();
        vmwareInventorySync = VMwareInventorySync.getInstance();
        notificationManager = NotificationManager.getInstance();
    }


    public void run() {
        initModules();
        synchronized (startedFlag) {
            startedFlag.value = true;
            startedFlag.notifyAll();
        }

        // wait for stop.
        synchronized (stopLock) {
            try {
                // The loop rechecks the flag, so a spurious wakeup does not end the wait. An
                // interrupt leaves the loop and still proceeds to finish().
                while (!stopRequested) {
                    stopLock.wait();
                }
            } catch (InterruptedException e) {
                Logger.println(4, e.getMessage());
            }
        }

        try {
            // finish() catches its own exceptions, and stoppedFlag is set afterwards either way,
            // so waitStopped() callers are released even if teardown failed.
            finish();
        } catch (Exception ex) {
            Logger.println(ex);
        } catch (final Throwable t) {
            Logger.println(t);
        }
        synchronized (stoppedFlag) {
            stoppedFlag.value = true;
            stoppedFlag.notifyAll();
        }

    }


    public void waitStarted() {
        synchronized (startedFlag) {
            // Returns at once if run() has already flagged the start. Otherwise it waits for a
            // single notify with no recheck, and an interrupt is logged before the method returns.
            if (startedFlag.value) {
                return;
            }
            try {
                startedFlag.wait();
            } catch (InterruptedException e) {
                Logger.println(4, e.getMessage() + " in Service::waitStarted()");
            }
        }
    }

    public void waitStopped() {
        synchronized (stoppedFlag) {

            // Uses the same single-wait pattern as waitStarted() and is released by the notify at
            // the end of run().
            if (stoppedFlag.value) {

                return;

            }

            try {

                stoppedFlag.wait();

            } catch (InterruptedException e) {

                Logger.println(4, e.getMessage() + " in Service::waitStopped()");

            }

        }
    }

    protected void initModules() {

        systemModule.startLoggerIfEnabled();
        Logger.println("initialize");
        //start all module initialization.
        systemModule.initial();
        centerContext.initial();
        centerManager.initial();
        deviceRegisterManager.initial();
        vmwareInventorySync.initial();

        // Starting begins only after all five initial() calls. Devices are refreshed before the
        // register manager starts, and the inventory sync is released last.
        systemModule.startTasks();
        centerContext.startContext();

        centerManager.refreshDevices();
        deviceRegisterManager.start();

        vmwareInventorySync.release();
    }

    protected void finish() {
        try {
            // deviceRegisterManager finishes before centerManager, the reverse of their startup
            // order. The shared timers and event pool are stopped after the modules. Any exception
            // skips the remaining steps and leaves finished false.
            systemModule.finish();
            centerContext.finish();
            deviceRegisterManager.finish();
            centerManager.finish();
            vmwareInventorySync.finish();
            CenterConstants.SHORT_TIMER.cancel();
            CenterConstants.LONG_TIMER.cancel();
            CenterConstants.EVENT_POOL.shutdownNow();
            Logger.println(1, "inside Service.finish() success");
            finished = true;
        } catch (Exception ex) {
            Logger.println(ex);
        } catch (final Throwable t) {
            Logger.println(t);
        }
    }

    public void restartService() {
        FeatureFactory.getFeature().getRestartService().invoke();
    }

    public void stop() {
        synchronized (stopLock) {
            Logger.println("Start to stop module services..");
            stopRequested = true;
            stopLock.notifyAll();
        }
    }


}
