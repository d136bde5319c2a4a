// Stand-in for the WeChat face-pay SDK callback: receives the SDK's answer as a map.
package com.tencent.wxpayface;

import java.util.Map;

public abstract class IWxPayfaceCallback {
    public abstract void response(Map map);
}
