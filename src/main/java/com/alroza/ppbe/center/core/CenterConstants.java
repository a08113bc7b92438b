/*
 * Holds the center's shared numeric limits, timing intervals, network status texts, state codes,
 * timers and thread pools as public statics. All of them are built once when the class loads. The
 * three executors are single process-wide instances. Each is sized from the counts declared above
 * it, so changing a size constant resizes the matching pool at the next start.
 */
package com.alroza.ppbe.center.core;

import com.alroza.utility.Timer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CenterConstants {

    public static final int CHECK_RETRY_COUNT = 5;
    public final static int MAX_CONCURRENT_TASKS = 10;
    public final static int SCHEDULER_CORE_SIZE = 21;
    public final static int SCHEDULER_MAX_SIZE = 21;
    public final static int MAX_QUEUE_CAPACITY = 1000;
    public final static int EVENT_CORE_SIZE = 21;
    public final static int EVENT_MAX_SIZE = 21;
    public final static int EVENT_QUEUE_CAPACITY = 1000;

    public static final long RETRY_INTERVAL_MS = 10000;
    /**
     * Ten minutes: 10 * 60 * 1000 = 600000 ms, computed in int and widened to long.
     */
    public static final long IDLE_TIMEOUT_MS = 10 * 60 * 1000;
    public static final long CONNECT_TIMEOUT_MS = 10000;
    public static final long READ_TIMEOUT_MS = 10000;
    public static final long PING_INTERVAL_MS = 10000;
    public static final long STATUS_POLL_MS = 30000;
    /**
     * Thirty minutes, 1800000 ms.
     */
    public static final long LONG_POLL_MS = 30 * 60 * 1000;
    public static final long SYNC_INTERVAL_MS = 5 * 60 * 1000;

    public static final long HOUR_MS = 60 * 60 * 1000;
    public static final long MINUTE_MS = 60 * 1000;
    public static final int DEFAULT_LEVEL = 1;

    /**
     * Package-private and not final, so code in this package can change it at runtime.
     */
    static long TICK_MS = 300;
    public static final String PACKET_LOST_MSG = "Lost 4";
    public static final String HOST_UNREACHABLE_MSG = "Destination host unreachable";
    public static final String HOST_UNREACHABLE_TEXT = "Destination host unreachable";
    public static final String NETWORK_UNAVAILABLE_MSG = "The network is unavailable.";
    public static final String NETWORK_UNAVAILABLE_TEXT = "The network is unavailable.";

    public static final int STATE_STOPPED = 4;
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    public static final Timer SHORT_TIMER = new Timer(5);
    public static final Timer LONG_TIMER = new Timer(21);
    /**
     * Uses the executor returned by Executors.newFixedThreadPool, which is a ThreadPoolExecutor,
     * so the cast holds: 10 threads over an unbounded queue.
     */
    public static final ThreadPoolExecutor FIXED_POOL = (ThreadPoolExecutor) Executors.newFixedThreadPool(MAX_CONCURRENT_TASKS);
    /**
     * Core and max are both 21, so the pool never grows beyond 21 threads. Once the 1000-slot fair
     * queue fills, DiscardOldestPolicy drops the oldest waiting task to admit the new one.
     */
    public static final ThreadPoolExecutor EVENT_POOL = new ThreadPoolExecutor(EVENT_CORE_SIZE, EVENT_MAX_SIZE, 60L,
            TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(EVENT_QUEUE_CAPACITY, true), new ThreadPoolExecutor.DiscardOldestPolicy());
    /**
     * Same shape as EVENT_POOL but sized by the scheduler constants; queued tasks can likewise be
     * dropped when 1000 are waiting.
     */
    public static final ThreadPoolExecutor TASK_POOL = new ThreadPoolExecutor(SCHEDULER_CORE_SIZE, SCHEDULER_MAX_SIZE, 60L,
            TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(MAX_QUEUE_CAPACITY, true), new ThreadPoolExecutor.DiscardOldestPolicy());

}
