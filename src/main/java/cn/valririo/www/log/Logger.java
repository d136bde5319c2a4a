package cn.valririo.www.log;

/** Another name of AppLog, for the callers that use it. */
public class Logger extends AppLog {

    public static void log(Object msg) {
        printLong(msg);
    }
}
