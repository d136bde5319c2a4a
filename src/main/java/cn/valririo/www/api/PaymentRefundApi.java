/*
 * Builds the refund and ticket query requests and adds them to the shared ManagerApp request
 * queue. Each body starts as a fresh copy of ApiConfig.baseParams, and the caller's tag is passed
 * to the ApiRequest. The routing methods choose an endpoint from AppConfig.useIntegratedRefund,
 * the payment's face-pay flag, and which order number is present. They then pass on to
 * refundPayment, refundUnifiedPayment, refundWebOrderPayment or refundTicketPayment. The order
 * service calls and the ticket queries stand alone, and the two queries return their request.
 */
package cn.valririo.www.api;

import android.text.TextUtils;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductOrderDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ClientRefundProductOrderItemInfoDTO;
import cn.valririo.www.vo.PostBackParameter;
import cn.valririo.www.vo.QueryTicketPagesResult;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderRefundExtra;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付退款相关接口。
 */
public class PaymentRefundApi {

    /**
     * 根据购买商品时的支付信息进行退款
     *
     * @param totalAmount   退款金额
     * @param paymentId     支付id
     * @param paymethodCode 支付方式
     * @param tag           请求tag
     */
    public static void refundTicketPayment(BigDecimal totalAmount, long paymentId, int paymethodCode, String webOrderNo, String tag) {
        // The payment id is sent as ticketUid.
        final String url = ApiConfig.buildUrl(ApiConfig.paymentHost, "pos/v1/payment/refund");
        Map<String, Object> body = new HashMap<>(ApiConfig.baseParams);
        body.put("totalAmount", totalAmount);
        body.put("ticketUid", paymentId);
        body.put("paymethodCode", paymethodCode);

        // A non-empty webOrderNo is sent only when the local product order found by that number
        // has payType 2. A missing order or a null payType leaves it out.
        if (!TextUtils.isEmpty(webOrderNo)) {
            ProductOrderAndItems productOrderAndItems = ProductOrderDao.getInstance().queryByOrderNo(webOrderNo);
            // 支付类型为 2 的订单需上传 webOrderNo 参数
            if (productOrderAndItems != null && productOrderAndItems.getPayType() != null && productOrderAndItems.getPayType() == 2) {
                body.put("webOrderNo", webOrderNo);
            }
        }

        ApiRequest request = new ApiRequest(url, body, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 根据localOrderNo或者paymentId退款
     */
    public static void refundUnifiedPayment(String localOrderNo, long paymentId, BigDecimal totalAmount, String tag) {
        final String url = ApiConfig.buildUrl(ApiConfig.paymentHost, "/pos/v1/UnifiedPayment/refund");
        Map<String, Object> body = new HashMap<>(ApiConfig.baseParams);
        // localOrderNo wins when present; otherwise the payment id is sent as a string.
        if (TextUtils.isEmpty(localOrderNo)) {
            body.put("paymentId", String.valueOf(paymentId));
        } else {
            body.put("localOrderNo", localOrderNo);
        }
        // The amount goes through NumberUtil2.formatMoney here, whereas refundPayment sends the
        // BigDecimal as is.
        body.put("totalAmount", NumberUtil2.formatMoney(totalAmount));

        ApiRequest request = new ApiRequest(url, body, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 新支付 退款接口
     *
     * @param localOrderNo  本地订单号
     * @param webOrderNo    网络订单号
     * @param paymentId     支付流水号
     * @param paymethodCode 支付方式
     * @param totalAmount   退款金额
     * @param tag           请求tag
     */
    public static void refundPayment(String localOrderNo, String webOrderNo, Long paymentId, Integer paymethodCode, BigDecimal totalAmount, String tag, ProductOrderRefundExtra extra) {
        // The URL depends on paymethodCode even when the body identifies the payment by order
        // number alone.
        final String url = ApiConfig.buildPayUrl(paymethodCode, "/payment/refund");
        Map<String, Object> body = new HashMap<>(ApiConfig.baseParams);
        // Only one identifier is sent, in this order: localOrderNo, then webOrderNo, then
        // paymentId with paymethodCode.
        if (StringUtil2.isNotEmpty(localOrderNo)) {
            body.put("localOrderNo", localOrderNo);
        } else if (StringUtil2.isNotEmpty(webOrderNo)) {
            body.put("webOrderNo", webOrderNo);
        } else {
            body.put("paymentId", paymentId);
            body.put("paymethodCode", paymethodCode);
        }

        if (extra != null) {
            body.put("orderType", extra.getOrderType()); // 网络订单类型
            body.put("orderUid", extra.getOrderUid()); // 网络订单uid
            body.put("tradeType", extra.getTradeType()); // 交易类型
        }

        body.put("totalAmount", totalAmount);

        ApiRequest request = new ApiRequest(url, body, null, tag);
        // Replaces the request's retry policy with the one from
        // ApiRequest.newRetryPolicy10sRetry5.
        request.setRetryPolicy(ApiRequest.newRetryPolicy10sRetry5());
        ManagerApp.getRequestQueue().add(request);
    }


    /**
     * 根据退款方式类型退款
     *
     * @param localOrderNo  本地订单号
     * @param paymentId     支付流水号
     * @param paymethodCode 支付方式
     * @param totalAmount   退款金额
     * @param tag           请求tag
     */
    public static void refundPaymentByMode(String localOrderNo, String webOrderNo, Long paymentId, Integer paymethodCode, BigDecimal totalAmount, String tag, ProductOrderRefundExtra extra) {
        // 判断走退款一体化还是统一支付退款
        if (AppConfig.useIntegratedRefund) {
            // The unified branch drops webOrderNo, paymethodCode and extra.
            refundPayment(localOrderNo, webOrderNo, paymentId, paymethodCode, totalAmount, tag, extra);
        } else {
            refundUnifiedPayment(localOrderNo, paymentId, totalAmount, tag);
        }
    }


    /**
     * 根据所选支付退款
     *
     * @param paymentId
     * @param refundPayment
     * @param totalAmount
     * @param tag
     */
    public static void refundSelectedPayment(String localOrderNo, String webOrderNo, Long paymentId, SdkTicketPayment refundPayment, BigDecimal totalAmount, String tag, ProductOrderRefundExtra extra) {
        // Face-pay payments go to refundPayment even when integrated refund is off. The other path
        // unboxes paymentId into a long, so it needs a non-null paymentId, and refundPayment
        // itself must be non-null.
        if (AppConfig.useIntegratedRefund || refundPayment.isGeneralFacePay()) {
            // 走退款一体化
            refundPayment(localOrderNo, webOrderNo, paymentId, refundPayment.getPayMethodCode(), totalAmount, tag, extra);
        } else {
            // 走票据退款
            refundTicketPayment(totalAmount, paymentId, refundPayment.getPayMethodCode(), webOrderNo, tag);
        }
    }

    /**
     * 根据webOrderNo退款
     */
    public static void refundWebOrderPayment(String webOrderNo, BigDecimal totalAmount, String tag) {
        // The same endpoint as refundUnifiedPayment, but keyed by webOrderNo.
        final String url = ApiConfig.buildUrl(ApiConfig.paymentHost, "/pos/v1/UnifiedPayment/refund");
        Map<String, Object> body = new HashMap<>(ApiConfig.baseParams);
        body.put("webOrderNo", webOrderNo);
        body.put("totalAmount", NumberUtil2.formatMoney(totalAmount));

        ApiRequest request = new ApiRequest(url, body, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 根据退款方式类型退款
     *
     * @param webOrderId    网络订单号
     * @param paymentId     支付流水号
     * @param paymethodCode 支付方式
     * @param totalAmount   退款金额
     * @param tag           请求tag
     */
    public static void refundByOrderMode(String localOrderNo, String webOrderId, Long paymentId, Integer paymethodCode, BigDecimal totalAmount, String tag, ProductOrderRefundExtra extra) {
        // 判断走退款一体化还是统一支付退款
        if (AppConfig.useIntegratedRefund) {
            refundPayment(localOrderNo, webOrderId, paymentId, paymethodCode, totalAmount, tag, extra);
        } else {
            // Without integrated refund, localOrderNo, paymentId, paymethodCode and extra are not
            // sent.
            refundWebOrderPayment(webOrderId, totalAmount, tag);
        }

    }

    /**
     * 根据可用订单号退款
     *
     * @param localOrderNo
     * @param webOrderId
     * @param paymentId
     * @param paymethodCode
     * @param totalAmount
     * @param tag
     */
    public static void refundByAvailableOrder(String localOrderNo, String webOrderId, Long paymentId, Integer paymethodCode, BigDecimal totalAmount, String tag, ProductOrderRefundExtra extra) {
        // A non-empty webOrderId wins, and localOrderNo is then replaced by null. Example:
        // localOrderNo "L1" with webOrderId "W1" calls refundByOrderMode(null, "W1", …), so
        // refundPayment sends only webOrderNo "W1".
        if (StringUtil2.isNotEmpty(webOrderId)) {
            refundByOrderMode(null, webOrderId, paymentId, paymethodCode, totalAmount, tag, extra);
        } else {
            refundPaymentByMode(localOrderNo, null, paymentId, paymethodCode, totalAmount, tag, extra);
        }
    }

    /**
     * 线上订单对应的支付退款
     *
     * @param orderNo
     * @param tag
     */
    public static void refundOrder(String orderNo, String tag) {
        // Refunds a whole online order identified only by orderNo.
        final String url = ApiConfig.buildUrl(ApiConfig.orderServiceHost, "orderService/orderRefund");
        Map<String, Object> body = new HashMap<>(ApiConfig.baseParams);
        body.put("orderNo", orderNo);

        ApiRequest request = new ApiRequest(url, body, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 线上订单商品退款
     *
     * @param orderNo
     * @param clientRefundProductOrderItemInfoList
     * @param tag
     */
    public static void refundGoods(String orderNo, List<ClientRefundProductOrderItemInfoDTO> clientRefundProductOrderItemInfoList, String tag) {
        final String url = ApiConfig.buildUrl(ApiConfig.orderServiceHost, "orderService/refundGoodsForPos");
        Map<String, Object> body = new HashMap<>(ApiConfig.baseParams);
        // A new refundUid is generated on every call, so repeating a call sends a different uid.
        body.put("refundUid", NumberUtil2.generateUid());
        body.put("orderNo", orderNo);
        body.put("clientRefundProductOrderItemInfoList", clientRefundProductOrderItemInfoList);

        ApiRequest request = new ApiRequest(url, body, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 分页查询票据信息
     *
     * @param searchStr
     * @param start
     * @param end
     * @param postBackParameter
     * @return
     */
    public static ApiRequest<QueryTicketPagesResult> queryTicketPages(String searchStr, String start, String end, PostBackParameter postBackParameter) {
        final String url = ApiConfig.buildUrl(ApiConfig.ticketHost, "openapi/v1/ticketOpenApi/queryTicketPagesForInner");
        Map<String, Object> body = new HashMap<>(ApiConfig.baseParams);
        body.put("startTime", start);
        body.put("endTime", end);
        // Customer phone numbers are always requested. searchStr and postBackParameter are sent
        // only when present.
        body.put("needCustomerTel", 1);

        if (postBackParameter != null) {
            body.put("postBackParameter", postBackParameter);
        }

        if (!TextUtils.isEmpty(searchStr)) {
            body.put("searchStr", searchStr);
        }

        // The endpoint path serves as the tag, and the queued request is returned so the caller
        // keeps a handle on it.
        ApiRequest<QueryTicketPagesResult> request = new ApiRequest<QueryTicketPagesResult>(url, body, QueryTicketPagesResult.class, "openapi/v1/ticketOpenApi/queryTicketPagesForInner");
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    /**
     * 查询具体票据详情
     *
     * @param ticketUserId
     * @param ticketSn
     * @return
     */
    public static ApiRequest<SdkTicketAdd> queryTicketDetails(int ticketUserId, String ticketSn) {
        final String url = ApiConfig.buildUrl(ApiConfig.ticketHost, "pos/v1/ticket/queryTicketDetails");
        final Map<String, Object> body = new HashMap<>(ApiConfig.baseParams);
        body.put("ticketUserId", ticketUserId);
        body.put("ticketSn", ticketSn);

        // Queued with a null tag and returned to the caller.
        ApiRequest<SdkTicketAdd> request = new ApiRequest<SdkTicketAdd>(url, body, SdkTicketAdd.class, null);
        ManagerApp.getRequestQueue().add(request);

        return request;
    }
}
