package cn.valririo.www.adyen;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.vo.adyen.AdyenOrderDO;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Card payments on an Adyen terminal, through the server: each call queues its request and
 * returns it so the caller can attach its listeners.
 */
public class AdyenPayment {
    public static final String PATH_CARD_PAY = "/adyen/transaction/posCardPay";
    public static final String PATH_CANCEL = "/adyen/transaction/cancelPay";
    /** Error codes of a terminal that is busy or not reached, after which the call may be repeated. */
    public static final int RETRYABLE_MIN = -3999;
    public static final int RETRYABLE_MAX = -3000;

    /** The payment's number at the terminal: the current time in seconds. */
    public static String getTimestampSeconds() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static boolean isRetryableCode(int code) {
        return code >= RETRYABLE_MIN && code <= RETRYABLE_MAX;
    }

    public static ApiRequest<AdyenOrderDO> createCardPay(String posNo, String terminalSn, BigDecimal amount, long ticketUid) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("posNo", posNo);
        params.put("terminalSn", terminalSn);
        params.put("amount", amount);
        params.put("ticketUid", ticketUid);
        return send(PATH_CARD_PAY, params);
    }

    public static ApiRequest<AdyenOrderDO> cancelPay(String posNo, String terminalSn) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("posNo", posNo);
        params.put("terminalSn", terminalSn);
        return send(PATH_CANCEL, params);
    }

    static ApiRequest<AdyenOrderDO> send(String path, Map<String, Object> params) {
        ApiRequest<AdyenOrderDO> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.apiHost, path), params,
                AdyenOrderDO.class, path);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }
}
