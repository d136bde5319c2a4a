package com.tencent.mm.ipcinvoker.tools;

/** Stand-in for the WMPF SDK's ipcinvoker log: formats and hands on to android.util.Log. */
public class Log {
    public static void e(String tag, String format, Object... args) {
        android.util.Log.e(tag, String.format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        android.util.Log.i(tag, String.format(format, args));
    }
}
