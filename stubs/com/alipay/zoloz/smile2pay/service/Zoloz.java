// Stand-in for the Alipay smile-to-pay (Zoloz) face payment device SDK, which runs only on the
// vendor's face-pay terminals: this host has no such device, so every call answers that the face
// service is unavailable and no payment is made.
package com.alipay.zoloz.smile2pay.service;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Zoloz {
    /** Result code for "no face payment device". */
    public static final String CODE_UNAVAILABLE = "1003";

    private static Zoloz instance;

    private Zoloz() {
    }

    public static synchronized Zoloz getInstance(Context context) {
        if (instance == null) {
            instance = new Zoloz();
        }
        return instance;
    }

    public void zolozGetMetaInfo(Map params, ZolozCallback callback) {
        callback.response(unavailable());
    }

    public void zolozVerify(String zimId, Map<String, Object> extInfo, ZolozCallback callback) {
        callback.response(unavailable());
    }

    private static Map<String, String> unavailable() {
        Map<String, String> map = new HashMap<>();
        map.put("code", CODE_UNAVAILABLE);
        map.put("msg", "face payment device not available");
        return map;
    }
}
