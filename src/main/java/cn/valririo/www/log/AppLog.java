/*
 * Routes log output to Android's Log and to System.out behind one static switch, debugEnabled,
 * which starts false. Most methods do nothing until that switch is set to true, while infoAlways,
 * printAlways and printExceptionAlways always write. The Log methods take a tag. The print methods
 * write to standard output, and printLong and printAll cut long text into 2000-character pieces.
 */
package cn.valririo.www.log;

import android.util.Log;

public class AppLog {

    public static String logPrefix = "";
    public static String logPath;

    /**
     * 日志输出是否开启/关闭，将变量设置为False时将关闭日志
     */
    public static boolean debugEnabled = false;

    public static void debug(String tag, Object msg) {
        if (debugEnabled) {
            Log.d(tag, msg.toString());
        }
    }

    public static void info(String tag, Object msg) {
        if (debugEnabled) {
            Log.i(tag, msg.toString());
        }
    }

    /**
     * Joins the parts with no separator, so info(tag, "a", 1) logs "a1".
     */
    public static void info(String tag, Object... msgs) {
        if (debugEnabled) {
            StringBuilder sb = new StringBuilder();
            for (Object msg : msgs) {
                sb.append(msg);
            }
            Log.i(tag, sb.toString());
        }
    }

    public static void infoAlways(String tag, Object msg) {
        //跟info()唯一区别是忽略了debugEnabled标志，总是输出
        Log.i(tag, msg.toString());
    }

    public static void error(String tag, Object msg) {
        if (debugEnabled) {
            Log.e(tag, msg.toString());
        }
    }

    /**
     * Passes the throwable to Log.e so its stack trace is logged with the message.
     */
    public static void errorWithCause(String tag, String msg, Throwable e) {
        if (debugEnabled) {
            Log.e(tag, msg, e);
        }
    }

    public static void logException(Exception e) {
        if (debugEnabled) {
            e.printStackTrace();
        }
    }

    /**
     * Text over 2000 characters goes out in 2000-character slices, the last one shorter: 4500
     * characters print as 2000, 2000 and 500. Shorter text prints msg itself.
     */
    public static void printLong(Object msg) {
        if (debugEnabled) {
            String str = msg.toString();
            if (str.length() > 2000) {
                int offset = 0;
                while (offset < str.length()) {
                    int sub = offset + 2000;
                    if (sub > str.length()) {
                        sub = str.length();
                    }
                    System.out.println(str.substring(offset, sub));
                    offset = sub;
                }
            } else {
                System.out.println(msg);
            }
        }
    }

    /**
     * Concatenates all arguments first, with a null argument appending "null", then applies the
     * same 2000-character slicing as printLong.
     */
    public static void printAll(Object... msgList) {
        if (debugEnabled) {
            StringBuilder msg = new StringBuilder(1024);
            for (Object o : msgList) {
                msg.append(o);
            }
            String str = msg.toString();
            if (str.length() > 2000) {
                int offset = 0;
                while (offset < str.length()) {
                    int sub = offset + 2000;
                    if (sub > str.length()) {
                        sub = str.length();
                    }
                    System.out.println(str.substring(offset, sub));
                    offset = sub;
                }
            } else {
                System.out.println(str);
            }
        }
    }

    public static void printAlways(Object msg) {
        //跟printLong()唯一区别是忽略了debugEnabled标志，总是输出
        System.out.println(msg);
    }

    public static void printExceptionAlways(Exception e) {
        //跟logException()唯一区别是忽略了debugEnabled标志，总是输出
        e.printStackTrace();
    }
}
