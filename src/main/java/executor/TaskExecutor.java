/*
 * Runs submitted tasks in submission order on one background thread owned by a lazily created
 * singleton.
 */
package executor;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 *
 * 线程管理工具
 *
 */

public class TaskExecutor {

    private static ExecutorService executor;

    private static volatile TaskExecutor instance;

    /**
     * Double-checked locking creates the thread and the instance once; the volatile instance lets
     * later calls skip the lock.
     */
    public static TaskExecutor getInstance() {
        if (null == instance) {
            synchronized (TaskExecutor.class) {
                if (null == instance) {
                    executor = Executors.newSingleThreadExecutor();
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * 添加任务
     */
    public <T> FutureTask<T> submit(Callable<T> callable) {
        FutureTask<T> future = new FutureTask<T>(callable);
        // The FutureTask is submitted as a Runnable, so callers wait on or cancel the returned
        // object.
        executor.submit(future);
        return future;
    }

    private TaskExecutor() {
    }

    public static String xorDecode(String decodeString) {
        int i = decodeString.length();
        char[] ac = new char[i];
        do {
            i--;
            if (i < 0) break;
            // Chars are XORed from the end backward, alternately with 90 and 76; e.g. a length of
            // 3 uses 90, 76, 90.
            ac[i] = (char) (decodeString.charAt(i) ^ (short) 90);
            if (--i >= 0) ac[i] = (char) (decodeString.charAt(i) ^ (short) 76);
            else break;
        } while (true);
        return new String(ac);
    }

}
