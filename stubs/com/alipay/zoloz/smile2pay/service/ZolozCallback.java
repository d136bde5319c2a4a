// Stand-in for the result callback of the Alipay smile-to-pay (Zoloz) device SDK (see Zoloz).
package com.alipay.zoloz.smile2pay.service;

import java.util.Map;

public interface ZolozCallback {
    void response(Map map);
}
