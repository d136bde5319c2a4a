package cn.valririo.www.log;

/** Another name of AppLog, for the callers that use it. */
public class DebugLog extends AppLog {

    public static void i(Object msg) {
        printLong(msg);
    }
}
