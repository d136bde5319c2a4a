/*
 * Starts the external payment screen for result, always with request code 16841, and passes an
 * "operation" extra that tells the calls apart: the caller's value for payment, 16843 for reverse,
 * 16844 for query, 16846 for refund, 16847 for the extra operation and 16848 for reprint. Reverse,
 * query, refund and reprint first read the recorded third-party payments whose sn equals the order
 * number. The first matching row supplies payUid and the two reserve fields, and the whole list is
 * attached to the request. When no row matches, nothing is launched, and only refund tells the
 * user with a toast.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.app.Activity;
import android.content.Intent;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.db.ThirdPartyPaymentDao;
import cn.valririo.www.hardware.payment_equipment.PayData;
import cn.valririo.www.hardware.payment_equipment.QueryData;
import cn.valririo.www.hardware.payment_equipment.RefundData;
import cn.valririo.www.hardware.payment_equipment.ReprintData;
import cn.valririo.www.hardware.payment_equipment.ReverseData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import hardware.my_payment_equipment.ExtPayActivity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 外接支付 模块入口
 */
public class ExtPayLauncher {

    /**
     * 启动外接支付界面
     */
    public static void startPayment(BaseActivity activity, String orderNo, BigDecimal amount, SdkCustomerPayMethod paymentType, SdkCustomerPayMethod paymentType2, BigDecimal amount2, String orderDesc, String orderInfo, int operation) {
        // The payment request carries the primary method and amount, plus an optional second
        // method and amount for a split payment, passed through unchanged.
        PayData payData = new PayData();
        payData.setAmount(amount);
        AppLog.printLong("payData.amount = " + payData.getAmount());
        payData.setOrderNo(orderNo);
        payData.setPaymentType(paymentType);
        payData.setPaymentType(paymentType);

        payData.setPaymentType2(paymentType2);
        payData.setAmount2(amount2);

        // Only a null description falls back to the fixed default label; an empty string is sent
        // as given.
        payData.setOrderDesc(orderDesc == null ? "云杉移动收银" : orderDesc);
        payData.setOrderInfo(orderInfo);

        Intent intent = new Intent(activity, ExtPayActivity.class);
        intent.putExtra("payData", payData);
        intent.putExtra("operation", operation);
        // Every launcher in this class uses this same request code, so the result is told apart by
        // the operation sent, not by the code.
        activity.startActivityForResult(intent, 16841);
    }

    /**
     * 启动撤销操作
     */
    public static void startReverse(BaseActivity activity, String orderNo, long orderId, BigDecimal amount, int reverseType) {
        AppLog.printLong("startReverse");
        // Only rows with status "0" for this sn count. The sn lookup uses orderNo, while the
        // request itself carries orderId as its order number.
        List<SdkThirdPartyPayment> thirdPartyPayments = ThirdPartyPaymentDao.getInstance().queryPayments("sn=? AND status=?", new String[]{orderNo, "0"});
        AppLog.printLong("thirdPartyPayments = " + thirdPartyPayments);
        if (thirdPartyPayments.size() > 0) {
            Intent intent = new Intent(activity, ExtPayActivity.class);
            ReverseData reverseData = new ReverseData();
            // The numeric id is sent in decimal text, for example 1024 becomes "1024".
            reverseData.setOrderNo("" + orderId);
            reverseData.setAmount(amount);
            reverseData.setPayUid(thirdPartyPayments.get(0).getPayUid());
            reverseData.setPackageName(ClickGuard.getPackageName());
            // The first row object itself is changed, and that same object goes into the request
            // list below, so the payment screen sees reverseType as its payCode.
            thirdPartyPayments.get(0).setPayCode(reverseType);

            reverseData.setSdkThirdPartyPayments(thirdPartyPayments);
            reverseData.setReserve1(thirdPartyPayments.get(0).getReserve1());
            reverseData.setReserve2(thirdPartyPayments.get(0).getReserve2());

            intent.putExtra("reverseData", reverseData);
            intent.putExtra("reverseType", reverseType);
            intent.putExtra("operation", 16843);
            activity.startActivityForResult(intent, 16841);
        }
    }

    /**
     * 启动查询操作
     */
    public static void startQuery(BaseActivity activity, String orderNo, long orderId) {
        // Same status "0" lookup as reverse, but a query carries no amount and sets no payCode.
        List<SdkThirdPartyPayment> thirdPartyPayments = ThirdPartyPaymentDao.getInstance().queryPayments("sn=? AND status=?", new String[]{orderNo, "0"});
        if (thirdPartyPayments.size() > 0) {
            Intent intent = new Intent(activity, ExtPayActivity.class);
            QueryData queryData = new QueryData();
            queryData.setPayUid(thirdPartyPayments.get(0).getPayUid());
            AppLog.error("chl", "pauUId === " + thirdPartyPayments.get(0).getPayUid());
            queryData.setPackageName(ClickGuard.getPackageName());
            queryData.setOrderNo("" + orderId);

            queryData.setSdkThirdPartyPayments(thirdPartyPayments);
            queryData.setReserve1(thirdPartyPayments.get(0).getReserve1());
            queryData.setReserve2(thirdPartyPayments.get(0).getReserve2());

            intent.putExtra("queryData", queryData);
            intent.putExtra("operation", 16844);
            activity.startActivityForResult(intent, 16841);
        }
    }

    /**
     * 启动退款操作
     */
    public static void startRefund(Activity activity, String orderNo, long orderId, BigDecimal amount, int refundType) {
        AppLog.printLong("startRefund");
        List<SdkThirdPartyPayment> thirdPartyPayments = ThirdPartyPaymentDao.getInstance().queryPayments("sn=? AND status=?", new String[]{orderNo, "0"});
        AppLog.printLong("thirdPartyPayments = " + thirdPartyPayments);
        // The else branch casts activity to BaseActivity to show its toast, so callers must pass a
        // BaseActivity even though the parameter type is Activity.
        if (thirdPartyPayments.size() > 0) {
            Intent intent = new Intent(activity, ExtPayActivity.class);
            RefundData refundData = new RefundData();
            refundData.setOrderNo("" + orderId);
            refundData.setAmount(amount);
            refundData.setPayUid(thirdPartyPayments.get(0).getPayUid());
            refundData.setPackageName(ClickGuard.getPackageName());
            // As in reverse, refundType is written onto the first row that travels with the
            // request.
            thirdPartyPayments.get(0).setPayCode(refundType);

            refundData.setSdkThirdPartyPayments(thirdPartyPayments);
            refundData.setReserve1(thirdPartyPayments.get(0).getReserve1());
            refundData.setReserve2(thirdPartyPayments.get(0).getReserve2());

            intent.putExtra("refundData", refundData);
            intent.putExtra("refundType", refundType);
            intent.putExtra("operation", 16846);
            activity.startActivityForResult(intent, 16841);
        } else {
            ((BaseActivity) activity).showToastTextShort(UiHelper.getString(R.string.online_refund_again_warn));
        }
    }

    /**
     * No order data is attached; only the operation code 16847 goes to the payment screen.
     */
    public static void startExtraPayOperation(Activity activity) {
        Intent intent = new Intent(activity, ExtPayActivity.class);
        intent.putExtra("operation", 16847);
        activity.startActivityForResult(intent, 16841);
    }

    public static void startReprint(Activity activity, String orderNo, long orderId, int reprintType) {
        // Unlike the other lookups, this one has no status filter, so rows of any status for the
        // order can be reprinted.
        List<SdkThirdPartyPayment> thirdPartyPayments = ThirdPartyPaymentDao.getInstance().queryPayments("sn=?", new String[]{orderNo});
        AppLog.printLong("thirdPartyPayments = " + thirdPartyPayments);
        if (thirdPartyPayments.size() > 0) {
            Intent intent = new Intent(activity, ExtPayActivity.class);
            ReprintData reprintData = new ReprintData();
            reprintData.setOrderNo("" + orderId);
            reprintData.setPayUid(thirdPartyPayments.get(0).getPayUid());
            reprintData.setPackageName(ClickGuard.getPackageName());

            reprintData.setSdkThirdPartyPayments(thirdPartyPayments);
            reprintData.setReserve1(thirdPartyPayments.get(0).getReserve1());
            reprintData.setReserve2(thirdPartyPayments.get(0).getReserve2());

            intent.putExtra("reprintData", reprintData);
            intent.putExtra("reprintType", reprintType);
            intent.putExtra("operation", 16848);
            activity.startActivityForResult(intent, 16841);
        }
    }
}
