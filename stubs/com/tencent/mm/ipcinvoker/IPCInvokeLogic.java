package com.tencent.mm.ipcinvoker;

import android.content.Context;

import com.tencent.wmpf.app.WMPFBoot;

/** Stand-in for the WMPF SDK's ipcinvoker: the context the invoker was started with. */
public class IPCInvokeLogic {
    public static Context getContext() {
        return WMPFBoot.getAppContext();
    }
}
