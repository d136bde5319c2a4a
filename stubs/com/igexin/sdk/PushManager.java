// Stand-in for the GeTui push SDK (com.igexin.sdk, served only by GeTui's own repository): no push
// connection is made; the registered services simply never receive a message.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userPushService) {
        Log.d("PushManager", "initialize " + userPushService);
    }

    public void registerPushIntentService(Context context, Class<?> intentService) {
        Log.d("PushManager", "registerPushIntentService " + intentService);
    }
}
