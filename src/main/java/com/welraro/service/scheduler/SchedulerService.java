/*
 * Schedules one-off delayed tasks on a pool shared by every caller and hands back the future, so a
 * caller can wait for the result or cancel the task.
 */
package com.welraro.service.scheduler;

import com.welraro.service.Service;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs delayed tasks off the client thread.
 */
public class SchedulerService extends Service {

    /**
     * Two core threads: at most two due tasks run at once, and any others wait for a free thread.
     */
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

    public <V> ScheduledFuture<V> schedule(Callable<V> task, long delay, TimeUnit unit) {
        return executor.schedule(task, delay, unit);
    }

    public ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
        return executor.schedule(task, delay, unit);
    }
}
