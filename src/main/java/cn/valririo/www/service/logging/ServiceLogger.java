/*
 * Joins the parts of a message with spaces and logs the result to logcat at info or error level.
 * It then hands the result to a single background thread that inserts it into the logs table. The
 * time is stamped on the caller's thread before the insert is queued, so it records when the
 * message was logged, not when it was stored. A failed insert is logged and the entry is dropped.
 */
package cn.valririo.www.service.logging;

import cn.valririo.www.db.LogTable;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes service logs to logcat and, on one background thread, to the logs table from which they
 * are uploaded.
 */
public class ServiceLogger {
    public static final int LEVEL_INFO = 0;
    public static final int LEVEL_ERROR = 1;

    private static final ServiceLogger instance = new ServiceLogger();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ServiceLogger getInstance() {
        return instance;
    }

    public void submit(final SdkLog sdkLog) {
        // A time that was already set is kept. Only a missing one is filled in.
        if (sdkLog.getTime() == null) {
            sdkLog.setTime(DateUtil.getDateTimeStr());
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Inserts run one at a time in submission order on the executor's thread.
                    LogTable.INSTANCE.insert(sdkLog);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        });
    }

    private void write(int level, Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // Spaces go only between parts, so log("paid", 3, null) gives "paid 3 null", since
            // appending a null object writes "null".
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        String msg = sb.toString();
        if (level == LEVEL_ERROR) {
            AppLog.error("ServiceLogger", msg);
        } else {
            AppLog.info("ServiceLogger", msg);
        }
        // The level stored is 0 for info or 1 for error.
        SdkLog sdkLog = new SdkLog(msg, level);
        submit(sdkLog);
    }

    public void log(Object... parts) {
        write(LEVEL_INFO, parts);
    }

    public void error(Object... parts) {
        write(LEVEL_ERROR, parts);
    }
}
