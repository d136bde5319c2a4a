/*
 * While started, asks for notifications on one scheduler thread, first at once and then 60 s after
 * each query finishes. The task field tracks whether a schedule exists, and both methods are
 * synchronized.
 */
package cn.valririo.www.service.notify;

import cn.valririo.www.message.MessageHelper;
import cn.valririo.www.service.logging.ServiceLifecycle;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Asks the server for new notifications (data changes, messages, orders) once a minute while
 * started.
 */
public class SyncServiceManager implements ServiceLifecycle {
    public static final long PERIOD_SECONDS = 60;
    private static final SyncServiceManager instance = new SyncServiceManager();

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> task;

    public static SyncServiceManager getInstance() {
        return instance;
    }

    @Override
    public synchronized void start() {
        // A second start while a schedule exists does nothing, so queries are never doubled.
        if (task != null) {
            return;
        }
        // An exception escaping a run stops the later runs, while task stays set until stop.
        task = scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                MessageHelper.queryNotifications(null, null, "SyncServiceManager");
            }
        }, 0, PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    @Override
    public synchronized void stop() {
        if (task != null) {
            // A query already running is allowed to finish. Clearing task lets a later start
            // schedule again.
            task.cancel(false);
            task = null;
        }
    }
}
