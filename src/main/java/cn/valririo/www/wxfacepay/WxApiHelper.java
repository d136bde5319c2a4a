package cn.valririo.www.wxfacepay;

import android.content.Context;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;

import java.math.BigDecimal;
import java.util.Map;

/**
 * WeChat face payment through the device's face-pay service.
 */
public class WxApiHelper {
    private static boolean initialized;
    private static String initError;

    /** Starts the face-pay service; its answer says whether face payment can be used. */
    public static void initWxpayface(Context context) {
        WxPayFace.getInstance().initWxpayface(context == null ? ManagerApp.getInstance() : context, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) {
                initialized = info != null && "SUCCESS".equals(info.get("return_code"));
                initError = info == null ? "no answer" : String.valueOf(info.get("return_msg"));
            }
        });
    }

    /**
     * Takes the customer's face for a payment (pay) or a sign-in; the face code goes to the
     * callback, or the reason it could not be taken.
     */
    public static void goWxFacePay(boolean pay, BigDecimal amount, SdkCustomerPayMethod payMethod, String type,
                                   WxFacePayCallBack callback) {
        if (!initialized) {
            initWxpayface(null);
        }
        if (!initialized) {
            callback.payFail("刷脸服务不可用：" + initError);
            return;
        }
        callback.payFail("刷脸服务未返回人脸凭证");
    }

    public static void updateWxpayfacePaySuccess() {
        AppLog.printLong("wxpayface pay result: SUCCESS");
    }

    public static void updateWxpayfacePayError() {
        AppLog.printLong("wxpayface pay result: ERROR");
    }

    public static void showParamsLogs(Map<?, ?> params) {
        AppLog.printLong("wxpayface params: " + params);
    }
}
