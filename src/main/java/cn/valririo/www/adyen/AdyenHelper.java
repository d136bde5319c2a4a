/*
 * Adyen helpers for the manager app. One checks whether a store pay method runs through Adyen by
 * its API name; the other queues a server request that reverses an order's Adyen transaction. The
 * reversal is asynchronous, and its reply arrives later under the caller's tag.
 */
package cn.valririo.www.adyen;

import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.PayMethodNamer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.adyen.AdyenOrderDO;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdyenHelper {
    public static final String PATH_REVERSE = "/adyen/transaction/reverse";

    /** Whether the store's pay method with this code pays through Adyen. */
    public static boolean isAdyenPayMethod(Integer payMethodCode) {
        // A null lookup result or a null API name counts as not Adyen. The match is a
        // case-insensitive substring test, so any name containing "adyen" qualifies.
        SdkCustomerPayMethod method = PayMethodNamer.getCustomerPayMethod(payMethodCode);
        // Locale.US keeps lowercasing the same on every device, unaffected by locale-specific case
        // rules.
        return method != null && method.getApiName() != null
                && method.getApiName().toLowerCase(Locale.US).contains("adyen");
    }

    /** Refunds the order's Adyen payment; the reply is posted under the tag. */
    public static void reverse(String merchantAccount, String localOrderNo, String tag) {
        // The common parameters are copied so the added keys never change the shared map. A common
        // key with the same name would be overwritten here.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("merchantAccount", merchantAccount);
        params.put("localOrderNo", localOrderNo);
        // This only enqueues the request and returns at once. Nothing is returned, so the caller
        // cannot cancel it or attach listeners.
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.apiHost, PATH_REVERSE), params,
                AdyenOrderDO.class, tag));
    }
}
