/*
 * Builds request parameter maps for appointment, customer-lookup and cross-store print endpoints
 * and enqueues them. Every request starts from a copy of ApiConfig.baseParams. Most calls go
 * through VolleyRequests with a distinct integer code (1, 3, 4, 5, 7, 10, 11) alongside the
 * callback. queryAppointments instead adds a tagged ApiRequest straight to the app's request
 * queue. Creating an appointment flows from addAppointmentDefault to addAppointment, which nests
 * per-product maps from buildProductParams and per-attribute maps from buildAttributeParams.
 */
package cn.valririo.www.android_phone_pos.activity.appointment;

import android.content.Context;
import android.text.TextUtils;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.appointment.KdsBakePrintInfo;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.AppointmentPayment;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.QueryAppointmentCondition;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppointmentApi {
    /**
     * Passes fixed defaults for the fields it omits: appointmentType 0, areaNumber and markNumber
     * 0L, null service-object name and type name, sex 0 and entity key 0L.
     */
    public static void addAppointmentDefault(Context context, long uid, long customerUid, BigDecimal appointAmount, BigDecimal prepayAmount, ArrayList<AppointmentPayment> payments, String customerName, String customerTel, String remarks, SdkGuider guider, String beginDateTime, String endDateTime, List<Product> products, String customerAddress, String appointmentNo, String pickupType, BigDecimal appointDiscount, String sysAppointmentNo, ApiCallback callback) {
        addAppointment(context, uid, customerUid, appointAmount, prepayAmount, payments, customerName, customerTel, remarks, guider, beginDateTime, endDateTime, products, 0, 0L, 0L, (String)null, 0, (String)null, 0L, customerAddress, appointmentNo, pickupType, appointDiscount, sysAppointmentNo, callback);
    }

    /**
     * Requires a non-empty products list whose first entry is non-null, non-null appointAmount and
     * prepayAmount, and a logged-in cashier, or it throws before any request is sent.
     */
    public static void addAppointment(Context context, long uid, long customerUid, BigDecimal appointAmount, BigDecimal prepayAmount, List<AppointmentPayment> payments, String customerName, String customerTel, String remarks, SdkGuider guider, String beginDateTime, String endDateTime, List<Product> products, int appointmentType, long areaNumber, long markNumber, String serviceObjectName, int serviceObjectSex, String serviceObjectTypeName, long serviceObjectEntityKey, String customerAddress, String appointmentNo, String pickupType, BigDecimal appointDiscount, String sysAppointmentNo, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/appointment/addappomient");
        Map params = new HashMap(ApiConfig.baseParams);
        // The appointment map is also seeded from baseParams, so the base keys appear both at the
        // top level and inside the nested appointment.
        Map appointment = new HashMap(ApiConfig.baseParams);
        appointment.put("uid", uid);
        appointment.put("customerUid", customerUid);
        if (guider != null) {
            // Sends 0 when the guider has no job number and the guider's uid otherwise, and leaves
            // the key out entirely when guider is null.
            appointment.put("beReservedorUid", guider.getJobNumber() == null ? 0L : guider.getUid());
        }

        // the times come without seconds
        appointment.put("beginDateTime", beginDateTime + ":00");
        appointment.put("endDateTime", endDateTime + ":00");
        appointment.put("customerName", customerName);
        appointment.put("customerTel", customerTel);
        appointment.put("remarks", remarks);
        Date now = new Date();
        now.setTime(System.currentTimeMillis());
        // The creation time is the device's current time, formatted in its default time zone.
        appointment.put("createdDatetime", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(now));
        appointment.put("prepayAount", prepayAmount);
        if (ListUtils.isNotEmpty(payments)) {
            ArrayList paymentParams = new ArrayList();
            // Ends as the last non-null local order number in list order; for payments carrying A,
            // null, B it becomes B.
            String localOrderNo = null;
            Iterator iterator = payments.iterator();

            while (iterator.hasNext()) {
                AppointmentPayment payment = (AppointmentPayment)iterator.next();
                HashMap paymentParam = new HashMap();
                paymentParam.put("amount", payment.getAmount());
                // Each payment entry repeats the appointment's uid and type.
                paymentParam.put("appointmentUid", uid);
                paymentParam.put("appointmentType", appointmentType);
                paymentParam.put("payMethod", payment.getPayMethod());
                paymentParam.put("paymentId", payment.getPaymentId());
                paymentParam.put("localOrderNo", payment.getLocalOrderNo());
                paymentParam.put("externalOrderNo", payment.getExternalOrderNo());
                paymentParams.add(paymentParam);
                if (payment.getLocalOrderNo() != null) {
                    localOrderNo = payment.getLocalOrderNo();
                }
            }

            appointment.put("payments", paymentParams);
            appointment.put("localOrderNo", localOrderNo);
        }

        // Worked example: 100 appointed minus 30 prepaid gives 70. If the prepayment exceeds the
        // total the result is negative, which completeAppointment later reads as a refund.
        BigDecimal restAmount = appointAmount.subtract(prepayAmount);
        appointment.put("appointAmount", appointAmount);
        appointment.put("restAmount", restAmount);
        // Only the first product's name is used for the appointment-level name.
        appointment.put("ProductName", products.get(0).getSdkProduct().getName());
        appointment.put("cashierUid", AppGlobals.cashierData.getLoginCashier().getUid());
        appointment.put("products", buildProductParams(products));
        appointment.put("appointmentType", appointmentType);
        appointment.put("areaNumber", areaNumber);
        appointment.put("markNumber", markNumber);
        appointment.put("serviceObjectName", serviceObjectName);
        appointment.put("serviceObjectSex", serviceObjectSex);
        appointment.put("serviceObjectTypeName", serviceObjectTypeName);
        appointment.put("serviceObjectEntityKey", serviceObjectEntityKey);
        // customerAddress, appointmentNo and pickupType are left out when null rather than sent as
        // null, and sysAppointmentNo is also left out when empty.
        if (customerAddress != null) {
            appointment.put("customerAddress", customerAddress);
        }

        if (appointmentNo != null) {
            appointment.put("appointmentNo", appointmentNo);
        }

        if (pickupType != null) {
            appointment.put("pickupType", pickupType);
        }

        appointment.put("appointDiscount", appointDiscount);
        if (!TextUtils.isEmpty(sysAppointmentNo)) {
            appointment.put("sysAppointmentNo", sysAppointmentNo);
        }

        params.put("appointment", appointment);
        VolleyRequests.addRequest(url, context, params, (Class)null, 1, callback);
    }

    /**
     * Skips null entries, so the result can be shorter than the input. Each line gets a freshly
     * generated uid, so building the same list twice gives different uids.
     */
    public static List buildProductParams(List<Product> products) {
        ArrayList productParams = new ArrayList();

        for(int i = 0; i < products.size(); ++i) {
            Product product = products.get(i);
            if (product != null) {
                SdkProduct sdkProduct = product.getSdkProduct();
                HashMap productParam = new HashMap();
                productParam.put("uid", NumberUtil2.generateUid());
                productParam.put("productUid", sdkProduct.getUid());
                productParam.put("quantity", product.getQty());
                productParam.put("ProductName", sdkProduct.getName());
                // The attributes key is present only when the product has at least one tag, which
                // also keeps buildAttributeParams from seeing null tags.
                if (product.getTags() != null && product.getTags().size() > 0) {
                    productParam.put("attributes", buildAttributeParams(product));
                }

                productParam.put("sellPrice", product.getSdkProduct().getSellPrice());
                // appointAmount for a line is the discounted sell price, while sellPrice above is
                // the product's own price.
                productParam.put("appointAmount", product.getDiscountedSellPrice());
                productParam.put("appointDiscount", product.getManualDiscount());
                productParam.put("remarks", product.getRemarks());
                productParam.put("groupBatchUId", product.getGroupBatchUId());
                if (ListUtils.isNotEmpty(product.getDiscountDetails())) {
                    // discountDetails is sent as a JSON string, not a nested object.
                    productParam.put("discountDetails", JsonUtil.getGson().toJson(product.getDiscountDetails()));
                }

                productParam.put("discountType", product.getManualDiacountType());
                productParam.put("images", product.getImages());
                productParams.add(productParam);
            }
        }

        return productParams;
    }

    /**
     * Assumes product.getTags() is non-null. One map is built for each tag, in the iteration order
     * of the tag collection.
     */
    public static List buildAttributeParams(Product product) {
        ArrayList attributeParams = new ArrayList();
        Iterator iterator = product.getTags().iterator();

        while(iterator.hasNext()) {
            SdkProductAttribute attribute = (SdkProductAttribute)iterator.next();
            HashMap attributeParam = new HashMap();
            attributeParam.put("productAttributeUid", attribute.getUid());
            attributeParam.put("attributeGroup", attribute.getAttributeGroup());
            attributeParam.put("attributeName", attribute.getAttributeName());
            attributeParam.put("attributeValue", attribute.getAttributeValue());
            attributeParam.put("packageUid", attribute.getPackageUid());
            attributeParams.add(attributeParam);
        }

        return attributeParams;
    }

    public static void updateAppointment(Context context, Appointment appointment, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/appointment/updateAppointment");
        Map params = new HashMap(ApiConfig.baseParams);
        params.put("appointment", appointment);
        // The whole Appointment object is handed over as is, with request code 3.
        VolleyRequests.addRequest(url, context, params, (Class)null, 3, callback);
    }

    public static void deleteAppointment(Context context, Appointment appointment, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/appointment/delAppointment");
        Map params = new HashMap(ApiConfig.baseParams);
        // Only the appointment uid is added, on top of the base parameters copied into the
        // condition.
        Map condition = new HashMap(ApiConfig.baseParams);
        condition.put("uid", appointment.getUid());
        params.put("condition", condition);
        VolleyRequests.addRequest(url, context, params, (Class)null, 4, callback);
    }

    public static void completeAppointment(Context context, Appointment appointment, Long ticketUid, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/appointment/completeAppointment");
        Map params = new HashMap(ApiConfig.baseParams);
        // The map grows past this initial capacity when the three refund keys are added.
        Map condition = new HashMap(2);
        condition.put("uid", appointment.getUid());
        condition.put("ticketUid", ticketUid);
        BigDecimal refundAmount = null;
        // a negative rest amount means the prepayment exceeded the total and the difference is refunded
        if (appointment.getRestAmount() != null && appointment.getRestAmount().signum() < 0) {
            refundAmount = appointment.getRestAmount().abs();
        }

        // Example: a rest amount of -20 gives refundAmount 20, with useAmount set to the full
        // appointAmount and refund method code 1. A rest amount of zero, positive or null adds
        // none of the three keys.
        if (refundAmount != null) {
            condition.put("useAmount", appointment.getAppointAmount());
            condition.put("refundAmount", refundAmount);
            condition.put("refundPayMethodCode", 1);
        }

        params.put("condition", condition);
        VolleyRequests.addRequest(url, context, params, (Class)null, 5, callback);
    }

    /**
     * No callback is involved: the response is parsed as Appointment[] and delivered by the
     * request's tag.
     */
    public static void queryAppointments(QueryAppointmentCondition queryCondition, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/appointment/queryAppointmentV2");
        Map params = new HashMap(ApiConfig.baseParams);
        HashMap condition = new HashMap();
        condition.put("timeType", queryCondition.getTimeType());
        condition.put("beginDateTime", queryCondition.getBeginDateTime());
        condition.put("endDateTime", queryCondition.getEndDateTime());
        condition.put("produceStatus", queryCondition.getProduceStatus());
        condition.put("shipStatus", queryCondition.getShipStatus());
        condition.put("status", queryCondition.getStatus());
        condition.put("munalInputStr", queryCondition.getMunalInputStr());
        params.put("condition", condition);
        ApiRequest request = new ApiRequest(url, params, Appointment[].class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static void queryCustomerByNumber(Context context, String number, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerPageByEqualsCondition");
        HashMap params = new HashMap(ApiConfig.baseParams);
        // The number goes at the top level rather than in a condition map, and the reply is parsed
        // as SdkCustomerSearch with code 7.
        params.put("number", number);
        VolleyRequests.addRequest(url, context, params, SdkCustomerSearch.class, 7, callback);
    }

    public static void queryKdsBakeSettings(Context context, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/crossStorePrint/queryCanUseCrossStoreKdsSettings");
        HashMap params = new HashMap(ApiConfig.baseParams);
        // Only the base parameters are sent, and the reply is parsed as a KdsBakeResult array.
        VolleyRequests.addRequest(url, context, params, KdsBakeResult[].class, 10, callback);
    }

    public static void addKdsPrintInfo(Context context, List<KdsBakePrintInfo> printInfos, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/crossStorePrint/addCrossStorePrintInfo");
        Map params = new HashMap(ApiConfig.baseParams);
        // The print info list is put into the map as is, and the reply is not parsed into a type.
        params.put("printInfos", printInfos);
        VolleyRequests.addRequest(url, context, params, (Class)null, 11, callback);
    }
}
