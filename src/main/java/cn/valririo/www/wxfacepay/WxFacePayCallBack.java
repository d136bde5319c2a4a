package cn.valririo.www.wxfacepay;

import java.util.HashMap;

/**
 * The result of a WeChat face payment; a device that is not activated yet is reported through
 * goActivateDevice.
 */
public interface WxFacePayCallBack extends FacePayCallBack {

    @Override
    default void payFail(String errorMsg) {
    }

    default void goActivateDevice(HashMap<String, Object> data) {
    }

    default void paySuccess(String outTradeNo, String payMethod, String orderId, String amount) {
    }
}
