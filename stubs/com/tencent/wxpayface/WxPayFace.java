// Stand-in for the WeChat face-pay SDK (device service): there is no face-pay service on this
// machine, so initialisation answers return_code FAIL and release does nothing further.
package com.tencent.wxpayface;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class WxPayFace {
    private static final WxPayFace INSTANCE = new WxPayFace();

    public static WxPayFace getInstance() {
        return INSTANCE;
    }

    public void initWxpayface(Context context, IWxPayfaceCallback callback) {
        Map<String, Object> result = new HashMap<>();
        result.put("return_code", "FAIL");
        result.put("return_msg", "no face-pay service");
        callback.response(result);
    }

    /**
     * Nothing was set up, so there is nothing to release.
     */
    public void releaseWxpayface(Context context) {
    }
}
