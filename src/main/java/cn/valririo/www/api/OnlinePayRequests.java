/*
 * Builds and sends the POS terminal's online-payment HTTP requests: a collection QR code for the
 * customer to scan, a payment using a code read from the customer, waiting on or querying an
 * order, and cancelling it. Each request method copies ApiConfig.baseParams, adds its own keys,
 * and sends in one of two ways: as a tagged ApiRequest on ManagerApp's shared queue, or through
 * VolleyRequests with a Context and an ApiCallback. Several methods read global sale state: the
 * logged-in cashier in AppGlobals.cashierData, and the remark, serial number, ticket uid and
 * member in AppGlobals.sellingState. Static helpers turn cart products into line items, sort auth
 * codes by length and prefix, find a cash amount, and map a returned pay status onto a
 * PayMethodCallback.
 */
package cn.valririo.www.api;

import android.content.Context;
import android.text.TextUtils;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.AliPayProductItem;
import cn.valririo.www.mo.OnlinePayBillInfo;
import cn.valririo.www.mo.OnlinePayExtParams;
import cn.valririo.www.mo.Product;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.setting.HangOrderLogger;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.PayCancelData;
import cn.valririo.www.vo.PayQrCodeData;
import cn.valririo.www.vo.PayQrCodeDataNew;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkProduct;

import com.android.volley.RetryPolicy;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds static methods only and keeps no fields, so all state a request needs comes from its
 * arguments or the globals it reads when it is called.
 */
public class OnlinePayRequests {

    /**
     * 主扫等待用户输入密码
     */
    public static void waitOnlinePayStatus(String localOrderNo, String tag) {
        AppLog.printLong("waitOnlinePayStatus localOrderNo = " + localOrderNo);
        String url = ApiConfig.buildUrl(ApiConfig.apiHost, "pos/v1/QrCodePayment/WaitForUserPaying");
        // new HashMap(map) copies the shared defaults, so the keys added below never leak into
        // ApiConfig.baseParams or into other requests. Every request builder in this class repeats
        // this pattern.
        Map<String, Object> params = new HashMap(ApiConfig.baseParams);
        params.put("localOrderNo", localOrderNo);

        ApiRequest request = new ApiRequest(url, params, PayMethodInfo.class, tag);
        // The retry policy is fixed here. waitForUserPaying calls a WaitForUserPaying endpoint
        // under another path and takes its policy from the caller instead.
        request.setRetryPolicy(ApiRequest.payRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 主扫在线支付：获取收款二维码
     */
    public static void getCustomerPayQrCode(long paymentUid, BigDecimal amount, List<String> paymentMethodCodes, RetryPolicy policy, String tag) {
        AppLog.printLong("getCustomerPayQrCode paymethods = " + paymentMethodCodes);
        String url = ApiConfig.buildUrl(ApiConfig.apiHost, "/pos/v1/UnifiedPayment/clientscanpos");
        Map<String, Object> params = new HashMap<String, Object>(ApiConfig.baseParams);
        // The amount goes in as a BigDecimal object, while payOnline sends toPlainString(). For
        // example, new BigDecimal("1E+1") becomes "10" there, but here the request layer decides
        // how the object is written.
        params.put("totalAmount", amount);
        // paymentId is sent as a String here, but prePayQrCode and cancelOnlinePay put the raw
        // long.
        params.put("paymentId", String.valueOf(paymentUid));
        // The whole list of allowed method codes goes under the plural key "paymethods".
        // posScanClientPay sends a single code under "paymethod".
        params.put("paymethods", paymentMethodCodes);
        params.put("remark", ClickGuard.getDeviceUid());
        // cashierNumber is added only when a cashier is logged in. Otherwise the key is left out
        // of the request entirely, not sent as null.
        if (AppGlobals.cashierData != null && AppGlobals.cashierData.getLoginCashier() != null) {
            params.put("cashierNumber", AppGlobals.cashierData.getLoginCashier().getJobNumber());
        }

        ApiRequest request = new ApiRequest(url, params, PayQrCodeData.class, tag);
        // A null policy falls back to qrCodeRetryPolicy. The caller can pass null to take that
        // default.
        request.setRetryPolicy(policy == null ? ApiRequest.qrCodeRetryPolicy() : policy);
        ManagerApp.getRequestQueue().add(request);
        ServiceLogger.getInstance().log("主扫在线支付clientscanpos：" + JsonUtil.getGson().toJson(params));
    }

    /**
     * 主扫发起在线支付
     */
    public static void requestCustomerPayQrCode(Context context, long paymentUid, BigDecimal amount, List<String> paymentMethodCodes, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.apiHost, "/pos/v1/UnifiedPayment/clientscanpos");
        Map<String, Object> params = new HashMap<String, Object>(ApiConfig.baseParams);
        params.put("totalAmount", amount);
        params.put("paymentId", String.valueOf(paymentUid));
        params.put("paymethods", paymentMethodCodes);
        params.put("remark", ClickGuard.getDeviceUid());
        if (AppGlobals.cashierData != null && AppGlobals.cashierData.getLoginCashier() != null) {
            params.put("cashierNumber", AppGlobals.cashierData.getLoginCashier().getJobNumber());
        }
        ServiceLogger.getInstance().log("主扫在线支付:" + url);
        ServiceLogger.getInstance().log("主扫在线支付clientscanpos：" + JsonUtil.getGson().toJson(params));
        // The literal 0 is the mode argument. It is passed unchanged, as waitForUserPayingAsync
        // and queryPaymentAsync pass their mode.
        VolleyRequests.addRequestWithRetry(url, context, params, PayQrCodeData.class, 0, callback, ApiRequest.prePayRetryPolicy());
    }

    /**
     * 被扫发起在线支付
     */
    public static void posScanClientPay(long paymentUid, BigDecimal amount, String paymentMethodCode, String code, String tag, RetryPolicy policy) {
        String url = ApiConfig.buildUrl(ApiConfig.apiHost, "/pos/v1/UnifiedPayment/posscanclient");
        Map<String, Object> params = new HashMap<String, Object>(ApiConfig.baseParams);
        params.put("totalAmount", amount);
        params.put("paymentId", String.valueOf(paymentUid));
        params.put("paymethod", paymentMethodCode);
        params.put("code", code);
        params.put("remark", ClickGuard.getDeviceUid());
        if (AppGlobals.cashierData != null && AppGlobals.cashierData.getLoginCashier() != null) {
            params.put("cashierNumber", AppGlobals.cashierData.getLoginCashier().getJobNumber());
        }

        ApiRequest request = new ApiRequest(url, params, SdkOnlinePayResult.class, tag);
        // The caller's policy is used as given, with no null fallback as in getCustomerPayQrCode,
        // so the caller must always supply one.
        request.setRetryPolicy(policy);
        ManagerApp.getRequestQueue().add(request);
        ServiceLogger.getInstance().log("被扫在线支付posscanclient：" + JsonUtil.getGson().toJson(params));
    }

    /**
     * 等待用户付款
     */
    public static void waitForUserPaying(String localOrderNo, String tag, RetryPolicy policy) {
        // Only localOrderNo is added to the base params, so the order number from an earlier
        // QR-code or pay response is the one key that identifies the order.
        AppLog.printLong("waitForUserPayingStatus localOrderNo = " + localOrderNo);
        String url = ApiConfig.buildUrl(ApiConfig.apiHost, "/pos/v1/UnifiedPayment/WaitForUserPaying");
        Map<String, Object> params = new HashMap(ApiConfig.baseParams);
        params.put("localOrderNo", localOrderNo);

        ApiRequest request = new ApiRequest(url, params, PayMethodInfo.class, tag);
        request.setRetryPolicy(policy);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 等待用户付款
     */
    public static void waitForUserPayingAsync(Context context, String localOrderNo, int mode, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.apiHost, "/pos/v1/UnifiedPayment/WaitForUserPaying");
        Map<String, Object> params = new HashMap(ApiConfig.baseParams);
        params.put("localOrderNo", localOrderNo);
        ServiceLogger.getInstance().log("主扫支付WaitForUserPaying：", url);
        // The pieces are passed as separate arguments, and the logger joins them into one readable
        // line for the order number.
        ServiceLogger.getInstance().log("主扫支付WaitForUserPaying：", "{ localOrderNo: ", localOrderNo, " }");
        VolleyRequests.addRequestWithRetry(url, context, params, PayMethodInfo.class, mode, callback, ApiRequest.waitPayingRetryPolicy());
    }

    /**
     * 取消统一支付订单
     */
    public static void cancelUnifiedPayment(String localOrderNo, String paymentId, String tag) {
        AppLog.printLong("waitForUserPayingStatus localOrderNo = " + localOrderNo);
        String url = ApiConfig.buildUrl(ApiConfig.apiHost, "/pos/v1/UnifiedPayment/cancel");
        Map<String, Object> params = new HashMap(ApiConfig.baseParams);
        // Each identifier is added only when it is non-null and non-empty, so either one alone can
        // name the order. If both are empty, only the base params are sent.
        if (!StringUtil2.isNullOrEmpty(localOrderNo)) {
            params.put("localOrderNo", localOrderNo);
        }
        if (!StringUtil2.isNullOrEmpty(paymentId)) {
            params.put("paymentId", paymentId);
        }
        ApiRequest request = new ApiRequest(url, params, PayCancelData.class, tag);
        request.setRetryPolicy(ApiRequest.cancelRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        // The raw values are logged even when they were left out of the request, so a null shows
        // up in the log as "null".
        ServiceLogger.getInstance().log("取消支付 /pos/v1/UnifiedPayment/cancel localOrderNo=" + localOrderNo + " ;paymentId=" + paymentId);
    }

    /**
     * 取消在线支付
     */
    public static void cancelOnlinePay(long paymentUid, String businessType, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.apiHost, "/pos/v1/UnifiedPayment/cancel");
        Map<String, Object> params = new HashMap(ApiConfig.baseParams);
        // Unlike cancelUnifiedPayment, the id goes in as a long and businessType is always added,
        // even when null, because HashMap accepts null values.
        params.put("paymentId", paymentUid);
        params.put("businessType", businessType);

        // The "onlinePayCancel" suffix keeps this request's tag apart from the caller's own tag,
        // which is used for the pay request.
        ApiRequest request = new ApiRequest(url, params, SdkOnlinePayCancelResult.class, tag + "onlinePayCancel");
        request.setRetryPolicy(ApiRequest.cancelRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        // The cancel is recorded with a null order number, because this form knows only the
        // payment id.
        HangOrderLogger.logCancelPayment(null, paymentUid);
        ServiceLogger.getInstance().log("取消支付 /pos/v1/UnifiedPayment/cancel paymentId=" + paymentUid);
    }

    /**
     * 取消在线支付
     */
    public static void cancelOnlinePayAsync(Context context, Long paymentUid, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.apiHost, "/pos/v1/UnifiedPayment/cancel");
        Map<String, Object> params = new HashMap(ApiConfig.baseParams);
        params.put("paymentId", paymentUid);
        VolleyRequests.addRequestWithRetry(url, context, params, SdkOnlinePayCancelResult.class, 0, callback, ApiRequest.cancelRetryPolicy());
        HangOrderLogger.logCancelPayment(null, paymentUid);
        ServiceLogger.getInstance().log("取消支付 /pos/v1/UnifiedPayment/cancel paymentId=" + paymentUid);
    }

    /**
     * 取消在线支付
     */
    public static void cancelPaymentByCode(String localOrderNo, Long paymentId, Integer paymethodCode, String tag) {
        // The URL comes from buildPayUrl keyed by the method code, not from apiHost as in the
        // UnifiedPayment cancels, and the result type here is SdkOnlinePayResult.
        String url = ApiConfig.buildPayUrl(paymethodCode, "/payment/cancel");
        Map<String, Object> params = new HashMap(ApiConfig.baseParams);
        params.put("localOrderNo", localOrderNo);
        params.put("paymentId", paymentId);
        params.put("paymethodCode", paymethodCode);

        ApiRequest request = new ApiRequest(url, params, SdkOnlinePayResult.class, tag + "onlinePayCancel");
        request.setRetryPolicy(ApiRequest.cancelRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        // Both identifiers go to the hang-order log before the response arrives, so the entry
        // records the attempt, not its outcome.
        HangOrderLogger.logCancelPayment(localOrderNo, paymentId);
        ServiceLogger.getInstance().log("取消支付 /payment/cancel localOrderNo=" + localOrderNo + " ;paymentId=" + paymentId);
    }

    /**
     * 取消在线支付
     */
    public static void cancelPaymentByCodeAsync(Context context, String localOrderNo, Long paymentId, Integer paymethodCode, ApiCallback callback) {
        // The callback form of cancelPaymentByCode, with the same keys, URL choice and
        // cancelRetryPolicy. Responses go to callback with mode 0.
        String url = ApiConfig.buildPayUrl(paymethodCode, "/payment/cancel");
        Map<String, Object> params = new HashMap(ApiConfig.baseParams);
        params.put("localOrderNo", localOrderNo);
        params.put("paymentId", paymentId);
        params.put("paymethodCode", paymethodCode);
        VolleyRequests.addRequestWithRetry(url, context, params, SdkOnlinePayResult.class, 0, callback, ApiRequest.cancelRetryPolicy());
        HangOrderLogger.logCancelPayment(localOrderNo, paymentId);
        ServiceLogger.getInstance().log("取消支付 /payment/cancel localOrderNo=" + localOrderNo + " ;paymentId=" + paymentId);
    }

    /**
     * 查询在线支付结果
     */
    public static void queryPayment(String localOrderNo, SdkCustomerPayMethod customerPayMethod, String tag) {
        // customerPayMethod must be non-null, because its code picks the URL before any request is
        // built.
        String url = ApiConfig.buildPayUrl(customerPayMethod.getCode(), "/payment/query");
        Map<String, Object> params = new HashMap(ApiConfig.baseParams);
        params.put("localOrderNo", localOrderNo);
        ApiRequest request = new ApiRequest(url, params, SdkOnlinePayResult.class, tag);
        request.setRetryPolicy(ApiRequest.payRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 查询在线支付结果
     */
    public static void queryPaymentAsync(Context context, String localOrderNo, SdkCustomerPayMethod customerPayMethod, int mode, ApiCallback callback) {
        // The same query as queryPayment, but it returns through callback. The caller's mode is
        // passed through, and payRetryPolicy is always used.
        String url = ApiConfig.buildPayUrl(customerPayMethod.getCode(), "/payment/query");
        Map<String, Object> params = new HashMap(ApiConfig.baseParams);
        params.put("localOrderNo", localOrderNo);
        VolleyRequests.addRequestWithRetry(url, context, params, SdkOnlinePayResult.class, mode, callback, ApiRequest.payRetryPolicy());
    }

    /**
     * 获取主扫在线支付二维码
     */
    public static void prePayQrCode(Context context, long paymentUid, BigDecimal amount, int paymentMethodCode, List<AliPayProductItem> products, ApiCallback callback) {
        String url = ApiConfig.buildPayUrl(paymentMethodCode, "/payment/prePay");

        ServiceLogger.getInstance().log("获取主扫二维码：" + url);
        Map<String, Object> params = new HashMap<String, Object>(ApiConfig.baseParams);
        // paymentId goes in as a long here, not as the String used by the clientscanpos requests.
        params.put("paymentId", paymentUid);
        params.put("totalAmount", amount);
        params.put("paymethodCode", paymentMethodCode);
        // Products are sent only when the list is non-empty, so the null returned by
        // toAliPayProductsByType for other types simply leaves the key out.
        if (ListUtils.isNotEmpty(products)) {
            params.put("products", products);
        }
        OnlinePayExtParams extParams = new OnlinePayExtParams();
        // AppGlobals.sellingState.sellingData is dereferenced, so this must run only while a sale
        // is in progress; otherwise it throws before anything is sent.
        extParams.setOrderRemarkByPayMethodCode(AppGlobals.sellingState.sellingData.remark, paymentMethodCode);
        params.put("extParams", extParams);
        ServiceLogger.getInstance().log("获取主扫二维码：" + JsonUtil.getGson().toJson(params));

        VolleyRequests.addRequestWithRetry(url, context, params, PayQrCodeDataNew.class, 0, callback, ApiRequest.prePayRetryPolicy());
    }

    /**
     * Only the two listed type values yield line items. For any other type, such as 3, this
     * returns null, and callers then leave products out.
     */
    public static List<AliPayProductItem> toAliPayProductsByType(int type, List<Product> items) {
        if (type == 15 || type == -1200) {
            return toAliPayProducts(items);
        }
        return null;
    }

    //将商品信息转换为支付宝小票中明细数据
    public static List<AliPayProductItem> toAliPayProducts(List<Product> items) {
        // A null or empty input returns null rather than an empty list, so callers test the result
        // with ListUtils.isNotEmpty.
        if (ListUtils.isNotEmpty(items)) {
            List<AliPayProductItem> itemList = new ArrayList<>(items.size());
            for (Product p : items) {
                AliPayProductItem item = new AliPayProductItem();
                // Every Product must carry a non-null SdkProduct, or the loop throws on the first
                // one that lacks it.
                SdkProduct sp = p.getSdkProduct();
                item.setBarcode(sp.getBarcode());
                item.setName(sp.getName());
                item.setQuantity(p.getQty());
                item.setRemark(p.getRemarks());
                item.setItemDesc(sp.getDescription());
                //单价控制
                if (p.getQty().compareTo(BigDecimal.ZERO) > 0) {
                    item.setPrice(p.getAmount().divide(p.getQty(), 2, RoundingMode.HALF_UP));
                } else {
                    item.setPrice(sp.getSellPrice());
                }
                // The unrounded line amount is kept as sent, so price times quantity can differ
                // from it. In the example above, 3.33 × 3 = 9.99 against an amount of 10.00.
                item.setAmount(p.getAmount());
                itemList.add(item);
            }
            return itemList;
        }
        return null;
    }

    /**
     * 返回第一笔支付方式编码为1的付款金额，没有则为0
     */
    public static BigDecimal getCashAmount(List<CashierTicketPayment> payments) {
        BigDecimal amount = BigDecimal.ZERO;
        // Returns the first payment whose method code is 1 and ignores the rest. For codes [2:
        // 5.00, 1: 10.00, 1: 3.00] the result is 10.00, and with no code-1 entry it is ZERO. Each
        // payment must have a non-null pay method.
        if (ListUtils.isNotEmpty(payments)) {
            for (CashierTicketPayment payment : payments) {
                if (payment.getSdkCustomerPayMethod().getCode() == 1) {
                    amount = payment.getAmount();
                    break;
                }
            }
        }
        return amount;
    }

    /**
     * 是否是支付宝二维码
     */
    public static boolean isAlipayAuthCode(String code) {
        // Accepts 16 to 24 characters inclusive whose first two characters fall in 25–30. A
        // 16-character "28…" passes, while a 25-character one fails whatever its prefix. Only the
        // length and prefix are checked.
        if (!TextUtils.isEmpty(code) && code.length() >= 16 && code.length() <= 24) {
            return code.startsWith("25")
                    || code.startsWith("26")
                    || code.startsWith("27")
                    || code.startsWith("28")
                    || code.startsWith("29")
                    || code.startsWith("30");
        }
        return false;
    }

    /**
     * 是否是微信二维码
     */
    public static boolean isWeChatAuthCode(String code) {
        // Requires exactly 18 characters and a prefix in 10–15. These prefixes never overlap with
        // those in isAlipayAuthCode, so no code passes both checks.
        if (!TextUtils.isEmpty(code) && code.length() == 18) {
            return code.startsWith("10")
                    || code.startsWith("11")
                    || code.startsWith("12")
                    || code.startsWith("13")
                    || code.startsWith("14")
                    || code.startsWith("15");
        }
        return false;
    }

    /**
     * 是否是landiERP支付方式
     */
    public static boolean isLandiErpPayMethod(int paymentMethodCode) {
        // Both conditions must hold: the code must be in excludeRechargePayCodes and the
        // configured company must match. Calling equals on the literal makes a null
        // AppConfig.company return false instead of throwing.
        return AppGlobals.excludeRechargePayCodes.contains(paymentMethodCode) && ("landiERP").equals(AppConfig.company);
    }

    /**
     * 是否是富友支付方式
     */
    public static boolean isFuiouPayMethod(int paymentMethodCode) {
        // This has the same shape as isLandiErpPayMethod but compares against a different literal,
        // so for any one company value at most one of the two can return true.
        return AppGlobals.excludeRechargePayCodes.contains(paymentMethodCode) && ("fuiou").equals(AppConfig.company);
    }

    public static void onlinePay(long paymentUid, String code, BigDecimal amount, int paymentMethodCode, List<Product> items, String tag) {
        // Fills the optional arguments for the common case: no client version and the standard
        // payRetryPolicy.
        onlinePayWithPolicy(paymentUid, code, amount, paymentMethodCode, items, null, tag, ApiRequest.payRetryPolicy());
    }

    public static void onlinePayWithPolicy(long paymentUid, String code, BigDecimal amount, int paymentMethodCode, List<Product> items, String clientVersion, String tag, RetryPolicy policy) {
        // businessType and extraData are passed as null, so payOnline still puts both keys into
        // the map with null values.
        payOnline(paymentUid, code, amount, paymentMethodCode, items, null, null, clientVersion, tag, policy);
    }

    public static void payOnline(long paymentUid, String code, BigDecimal amount, int paymentMethodCode, List<Product> items, String businessType, String extraData, String clientVersion, String tag, RetryPolicy policy) {
        String url = ApiConfig.buildPayUrl(paymentMethodCode, "/payment/pay");

        Map<String, Object> params = new HashMap(ApiConfig.baseParams);
        params.put("paymentId", paymentUid);
        params.put("code", code);
        // toPlainString avoids exponent notation, so an amount such as 1E+1 is sent as "10".
        params.put("totalAmount", amount.toPlainString());
        params.put("paymethodCode", paymentMethodCode);
        //订单里明细数据
        List<AliPayProductItem> aliPayProducts = toAliPayProducts(items);
        if (ListUtils.isNotEmpty(aliPayProducts)) {
            params.put("products", aliPayProducts);
        }
        params.put("businessType", businessType);
        if (AppGlobals.cashierData != null && AppGlobals.cashierData.getLoginCashier() != null) {
            params.put("cashierNumber", AppGlobals.cashierData.getLoginCashier().getJobNumber());
        }
        params.put("extraData", extraData);

        OnlinePayExtParams extParams = new OnlinePayExtParams();
        // This reads AppGlobals.sellingState.sellingData, so it needs an active sale, as
        // prePayQrCode does.
        extParams.setOrderRemarkByPayMethodCode(AppGlobals.sellingState.sellingData.remark, paymentMethodCode);
        params.put("extParams", extParams);
        //小票信息
        params.put("billInfo", buildOnlinePayBillInfo());
        // The client version travels under the "body" key, and only when it is non-empty.
        if (!TextUtils.isEmpty(clientVersion)) {
            params.put("body", clientVersion);
        }

        AppLog.printLong("onlinePay new ApiRequest");
        ApiRequest request = new ApiRequest(url, params, SdkOnlinePayResult.class, tag);
        request.setRetryPolicy(policy);
        ManagerApp.getRequestQueue().add(request);
        ServiceLogger.getInstance().log("<<<新>>>在线支付payment/pay：" + JsonUtil.getGson().toJson(params));
    }

    /**
     * build online Pay BillInfo
     */
    private static OnlinePayBillInfo buildOnlinePayBillInfo() {
        OnlinePayBillInfo billInfo = new OnlinePayBillInfo();
        billInfo.setSn(AppGlobals.sellingState.serialNo);
        billInfo.setTicketUid(AppGlobals.sellingState.ticketUid);
        billInfo.setOrderUid(AppGlobals.sellingState.ticketUid);
        billInfo.setOrderType(1);
        if (AppGlobals.sellingState.sellingData.loginMember != null) {
            billInfo.setCustomerUid(AppGlobals.sellingState.sellingData.loginMember.getUid());
        }
        return billInfo;
    }

    /**
     * Sends the same pay request as payOnline but without businessType, extraData, billInfo or
     * body. It reports back through PayMethodCallback instead of a queue tag.
     */
    public static void payOnlineWithCallback(final Context context, long paymentUid, String code, BigDecimal amount, final SdkCustomerPayMethod customerPayMethod, List<Product> items, final PayMethodCallback callback) {
        String url = ApiConfig.buildPayUrl(customerPayMethod.getCode(), "/payment/pay");

        Map<String, Object> params = new HashMap(ApiConfig.baseParams);
        params.put("paymentId", paymentUid);
        params.put("code", code);
        params.put("totalAmount", amount.toPlainString());
        params.put("paymethodCode", customerPayMethod.getCode());
        List<AliPayProductItem> aliPayProducts = toAliPayProducts(items);
        if (ListUtils.isNotEmpty(aliPayProducts)) {
            params.put("products", aliPayProducts);
        }
        if (AppGlobals.cashierData != null && AppGlobals.cashierData.getLoginCashier() != null) {
            params.put("cashierNumber", AppGlobals.cashierData.getLoginCashier().getJobNumber());
        }

        OnlinePayExtParams extParams = new OnlinePayExtParams();
        extParams.setOrderRemarkByPayMethodCode(AppGlobals.sellingState.sellingData.remark, customerPayMethod.getCode());
        params.put("extParams", extParams);

        // null sits in the headers position, and 13 is the mode argument passed through to
        // VolleyRequests.
        VolleyRequests.addRequestWithHeaders(url, null,
                context, params,
                SdkOnlinePayResult.class, 13, ApiRequest.payRetryPolicy(),
                new ApiCallback() {
                    @Override
                    public void error(ApiRespondData apiRespondData) {
                        // A transport error and an unsuccessful response both end in payFail. The
                        // server's combined message is preferred, with the generic retry text as
                        // the fallback.
                        String error = "支付失败，请重试";
                        if (StringUtil2.isNotEmpty(apiRespondData.getAllErrorMessage())) {
                            error = apiRespondData.getAllErrorMessage();
                        }
                        callback.payFail(error);
                    }

                    @Override
                    public void success(ApiRespondData apiRespondData) {
                        if (apiRespondData.isSuccess()) {
                            SdkOnlinePayResult onlinePayResultData = (SdkOnlinePayResult) apiRespondData.getResult();
                            // A successful response is cast to SdkOnlinePayResult, matching the
                            // class passed above, and dispatched with mode 0, so status 2
                            // dismisses the dialog.
                            dispatchPayResult(onlinePayResultData, customerPayMethod, callback, 0);
                        } else {
                            String error = "支付失败，请重试";
                            if (StringUtil2.isNotEmpty(apiRespondData.getAllErrorMessage())) {
                                error = apiRespondData.getAllErrorMessage();
                            }
                            callback.payFail(error);
                        }
                    }
                }
        );
        ServiceLogger.getInstance().log("<<<新>>>在线支付payment/pay222：" + JsonUtil.getGson().toJson(params));
    }

    /**
     * 按支付状态回调；状态2时 mode 为0或2视为完成，为1视为出错，其他不回调
     */
    public static void dispatchPayResult(SdkOnlinePayResult onlinePayResultData, SdkCustomerPayMethod customerPayMethod, final PayMethodCallback callback, int mode) {
        // Each status produces at most one callback. Status 2 calls onDismiss for mode 0 or 2,
        // payFail for mode 1, and nothing for any other mode, so with status 2 and mode 3 the
        // caller gets no callback at all.
        switch (onlinePayResultData.getPayStatus()) {
            case 2: {
                if (mode == 0) {
                    callback.onDismiss();
                } else if (mode == 1) {
                    callback.payFail("该单据状态出错");
                } else if (mode == 2) {
                    callback.onDismiss();
                }
                break;
            }
            case 3: {
                // Only status 3 hands the chosen pay method back to the caller, which then carries
                // on with it.
                callback.onPayMethodChosen(customerPayMethod);
                break;
            }
            case 4: {
                callback.payFail("该单据已经关闭");
                break;
            }
            case 5: {
                callback.payFail("该单据已经取消");
                break;
            }
            case 6: {
                callback.payFail("该单据已经退款");
                break;
            }
            default: {
                // Any status not listed above, including values the server may add later, is
                // reported as a generic failure that invites a retry.
                callback.payFail("支付失败，请重试");
                break;
            }
        }
    }

    // 普通订单支付
    public static void payOnlineByTicket(long ticketUid, String code, BigDecimal amount, int paymentMethodCode, int payment, List<Product> items, String tag) {
        // This is keyed by ticketUid on the apiHost PayOnline path, not by a payment id on a
        // buildPayUrl URL. It sends no cashier, extParams or billInfo, and always uses
        // payRetryPolicy.
        String url = ApiConfig.buildUrl(ApiConfig.apiHost, "pos/v1/payment/PayOnline/");

        Map<String, Object> params = new HashMap(ApiConfig.baseParams);
        params.put("ticketUid", ticketUid);
        params.put("code", code);
        params.put("totalAmount", amount.toPlainString());
        params.put("paymethodCode", paymentMethodCode);
        //订单里明细数据
        List<AliPayProductItem> aliPayProducts = toAliPayProducts(items);
        if (ListUtils.isNotEmpty(aliPayProducts)) {
            params.put("products", aliPayProducts);
        }

        AppLog.printLong("onlinePay new ApiRequest");
        ApiRequest request = new ApiRequest(url, params, SdkOnlinePayResult.class, tag);
        request.setRetryPolicy(ApiRequest.payRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        ServiceLogger.getInstance().log("在线支付PayOnline：" + JsonUtil.getGson().toJson(params));
    }
}
