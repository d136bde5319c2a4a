package cn.valririo.www.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread and hands the result back on it.
 */
public class AsyncTasks {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract static class AsyncTaskCallback<T> {

        public abstract T doInBackground() throws Exception;

        public void onSuccess(T result) {
        }

        public void onError(Throwable t) {
        }
    }

    public static <T> void execute(final AsyncTaskCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = callback.doInBackground();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Throwable t) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(t);
                        }
                    });
                }
            }
        });
    }

    public static void runDelayed(Runnable runnable, long delayMs) {
        mainHandler.postDelayed(runnable, delayMs);
    }
}
