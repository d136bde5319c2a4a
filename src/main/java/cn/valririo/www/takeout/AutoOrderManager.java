/*
 * Runs online orders through their server states on one background thread. updateOrders only
 * queues orders, and a queued order is handled only while start has a worker running. stop
 * interrupts the worker; orders still queued stay and are handled after the next start.
 */
package cn.valririo.www.takeout;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.service.logging.ServiceLifecycle;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Automatic processing of online orders: orders handed in are queued and, while started, one
 * worker moves each through its states on the server (TakeoutOrderSync).
 */
public class AutoOrderManager implements ServiceLifecycle {
    private static final AutoOrderManager instance = new AutoOrderManager();

    /**
     * Unbounded, so updateOrders never blocks or drops an order.
     */
    private final LinkedBlockingQueue<ProductOrderAndItems> queue = new LinkedBlockingQueue<>();
    private Thread worker;

    public static AutoOrderManager getInstance() {
        return instance;
    }

    @Override
    public synchronized void start() {
        // A second start while a worker exists does nothing, so orders are never handled by two
        // threads at once.
        if (worker != null) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        // take blocks until an order arrives; the orders are handled one at a time
                        // in the order queued.
                        TakeoutOrderSync.processOrderState(queue.take());
                    } catch (InterruptedException e) {
                        // An interrupt from stop wakes the blocked take, and the worker ends.
                        return;
                    } catch (RuntimeException e) {
                        // A failing order is logged and skipped; the loop goes on with the next
                        // one.
                        AppLog.logException(e);
                    }
                }
            }
        }, "auto-order");
        worker.start();
    }

    @Override
    public synchronized void stop() {
        if (worker != null) {
            // Nulling the field lets a later start make a new worker.
            worker.interrupt();
            worker = null;
        }
    }

    /** Queues orders whose state changed for processing. */
    public void updateOrders(List<ProductOrderAndItems> orders) {
        if (orders != null) {
            queue.addAll(orders);
        }
    }
}
