package com.tencent.wmpf.app;

import android.content.Context;

/** Stand-in for the WMPF SDK's boot class: keeps the application context. */
public class WMPFBoot {
    private static Context appContext;

    public static void attachAppContext(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void init(Context context) {
        if (appContext == null) {
            attachAppContext(context);
        }
    }

    public static Context getAppContext() {
        return appContext;
    }
}
