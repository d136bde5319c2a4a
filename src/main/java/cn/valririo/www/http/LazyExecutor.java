/*
 * Wraps a ThreadPoolExecutor that is created on the first execute and rebuilt whenever the current
 * one is shut down, so callers only hand over tasks. Pool sizes come from the constructor, and the
 * queue, keep-alive and rejection rules are fixed in ensureExecutor.
 */
package cn.valririo.www.http;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LazyExecutor {
    private volatile ThreadPoolExecutor executor;
    private int mCorePoolSize;
    private int maximumPoolSize;

    public LazyExecutor(int mCorePoolSize, int maximumPoolSize) {
        this.mCorePoolSize = mCorePoolSize;
        this.maximumPoolSize = maximumPoolSize;
    }

    private void ensureExecutor() {
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            // The lock is on the class, so all instances share it, and the repeated check stops
            // two threads from both building a pool.
            synchronized (LazyExecutor.class) {
                if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                    long keepAliveTime = 3000;
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    // The queue holds at most 128 tasks; the pool grows past its core size only
                    // once it is full, and idle extra threads end after 3 seconds.
                    BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<>(128);
                    ThreadFactory threadFactory = Executors.defaultThreadFactory();
                    // When the queue is full and every maximum thread is busy, the oldest queued
                    // task is dropped to admit the new one.
                    RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardOldestPolicy();
                    executor = new ThreadPoolExecutor(
                            mCorePoolSize,
                            maximumPoolSize,
                            keepAliveTime,
                            unit,
                            workQueue,
                            threadFactory,
                            handler
                    );
                }
            }
        }
    }

    public void execute(Runnable command) {
        ensureExecutor();
        executor.execute(command);
    }

}
