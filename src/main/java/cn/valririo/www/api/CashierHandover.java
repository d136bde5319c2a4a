/*
 * Runs the end-of-shift handover for the logged-in cashier and logs the cashier out. handover
 * posts the shift to the server when the network is up and no tickets are waiting to be sent.
 * Otherwise, or when the request fails at the network level, it records the shift locally through
 * handoverOffline. Every outcome is reported as a LoadingEvent on the bus, keyed by the caller's
 * tag. All methods read and write the shared AppGlobals.cashierData. logoutCashier clears the
 * login state afterwards and is called separately.
 */
package cn.valririo.www.api;

import android.content.Context;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.HandoverDao;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.hardware.receipt.HandoverLogoutEvent;
import cn.valririo.www.hardware.receipt.LogoutEvent;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.res.R;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CashierInputAmount;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交班、登出，交班时可计算收银员应收金额
 */
public class CashierHandover {
    /**
     * Any inputAmount marks a blind handover: the counted cash is stored together with the
     * computed receivable amount. The outcome arrives asynchronously as a LoadingEvent carrying
     * the given tag: status 1 when the server accepts, 2 when it rejects, and 3 when the shift is
     * saved offline.
     */
    public static void handover(final Context context, String inputAmount, final String tag) {
        // The logout time is captured once, so the request body and the local record (online or
        // offline) carry the same end time.
        final String logoutDatetime = DateUtil.getDateTimeStr();
        Context ctx = ManagerApp.getInstance();
        List<CashierInputAmount> cashierInputAmountList = null;
        // An empty or null inputAmount leaves cashierInputAmountList null, so no
        // cashierInputAmount field is sent.
        if (StringUtil2.isNotEmpty(inputAmount)) {
            cashierInputAmountList = new ArrayList<>(1);
            AppGlobals.cashierData.setRealCash(NumberUtil2.parseDecimal(inputAmount));
            AppGlobals.cashierData.setBlindHandover(true);
            BigDecimal receivableAmount = calculateReceivableAmount();

            AppGlobals.cashierData.setReceivableAmount(receivableAmount);
            // The one list entry pairs type 1 with the counted amount and the receivable amount
            // computed just above.
            cashierInputAmountList.add(new CashierInputAmount(1, NumberUtil2.parseDecimal(inputAmount), receivableAmount));
        }

        if (NetworkUtil.isNetworkAvailable()) {
            // Tickets that are still unsent force an offline handover even when the network is up,
            // with a message that the receipts will be updated later.
            long count = ValririoDatabase.countUnsentTickets();
            if (count > 0) {
                handoverOffline(tag, logoutDatetime,
                        ctx.getString(R.string.receipt_update_next_time), AppGlobals.cashierData.getLoginCashier());
            } else {
                CashierData cashierData = AppGlobals.cashierData;
                final String url = ApiConfig.buildUrl("auth/pad/cashier/handover/");
                // The body starts as a new map filled from the shared base parameters, so the
                // fields added below don't change ApiConfig.baseParams.
                Map<String, Object> body = new HashMap<>(ApiConfig.baseParams);
                body.put("cashierUid", cashierData.getLoginCashier().getUid());
                body.put("revolvingAmount", cashierData.getRevolvingAmount());
                body.put("startDatetime", cashierData.getLoginDatetime());
                body.put("endDatetime", logoutDatetime);
                if (ListUtils.isNotEmpty(cashierInputAmountList)) {
                    body.put("cashierInputAmount", cashierInputAmountList);
                }
                // The callback uses this captured cashier for an offline fallback rather than
                // reading AppGlobals.cashierData when the response arrives.
                final SdkCashier cashier = cashierData.getLoginCashier().deepCopy();
                ServiceLogger.getInstance().log("交接班：", "auth/pad/cashier/handover/", "，请求参数：" + JsonUtil.getGson().toJson(body));
                VolleyRequests.addRequest(url, context, body, null, 0,
                        new ApiCallback() {
                            @Override
                            public void success(ApiRespondData data) {
                                if (data.isSuccess()) {
                                    // The handover is stored locally with flag 1, against 0 in
                                    // handoverOffline. Cashier data is saved only when the insert
                                    // returns an id of -1 or higher.
                                    long ret = HandoverDao.getInstance().insertHandover(1, logoutDatetime);
                                    if (ret > -1) {
                                        CashierData.saveCashierData(ret, 1);
                                    }

                                    LoadingEvent loadingEvent = new LoadingEvent();
                                    loadingEvent.setTag(tag);
                                    loadingEvent.setStatus(1);
                                    loadingEvent.setMsg(ManagerApp.getInstance().getString(R.string.handover_success));
                                    BusProvider.getInstance().post(loadingEvent);
                                } else {
                                    // A response without a VolleyError is a server-side rejection
                                    // and is shown with its error message. A VolleyError means the
                                    // request itself failed, so the shift falls back to an offline
                                    // handover.
                                    if (data.getVolleyError() == null) {
                                        LoadingEvent loadingEvent = new LoadingEvent();
                                        loadingEvent.setTag(tag);
                                        loadingEvent.setStatus(2);
                                        loadingEvent.setMsg(data.getAllErrorMessage());
                                        BusProvider.getInstance().post(loadingEvent);
                                    } else {
                                        handoverOffline(tag, logoutDatetime,
                                            ManagerApp.getInstance().getString(R.string.offline_handover_success), cashier);
                                    }
                                }
                            }

                            @Override
                            public void error(ApiRespondData data) {
                                // The same split as the failure branch of success: a server
                                // rejection gives status 2, and a transport error gives an offline
                                // handover.
                                if (data.getVolleyError() == null) {
                                    LoadingEvent loadingEvent = new LoadingEvent();
                                    loadingEvent.setTag(tag);
                                    loadingEvent.setStatus(2);
                                    loadingEvent.setMsg(data.getAllErrorMessage());
                                    BusProvider.getInstance().post(loadingEvent);
                                } else {
                                    handoverOffline(tag, logoutDatetime,
                                        ManagerApp.getInstance().getString(R.string.offline_handover_success), cashier);
                                }
                            }
                        });
            }
        } else {
            // 离线交接班
            handoverOffline(tag, logoutDatetime,
                ctx.getString(R.string.offline_handover_success), AppGlobals.cashierData.getLoginCashier());
        }
    }

    /**
     * 计算总应收
     */
    private static BigDecimal calculateReceivableAmount() {
        // Sums the cash the drawer should hold. Example: ticket cash 350, revolving amount 200, a
        // pay-method-1 recharge of 100 and two pay-method-1 prepayments of 30 and 20, with
        // everything else zero, gives 350+200+100+50 = 700. With no cashier data or no logged-in
        // cashier the result is zero.
        BigDecimal result = BigDecimal.ZERO;
        CashierData cashierData = AppGlobals.cashierData;
        if (cashierData == null || cashierData.getLoginCashier() == null) {
            return result;
        }

        result = result.add(OnlinePayRequests.getCashAmount(cashierData.getCashierTicketPayments()))
                .add(cashierData.getRevolvingAmount());//找零池

        BigDecimal totalRechargeCash = BigDecimal.ZERO;
        // Only the first recharge payment with pay method code 1 counts, and the loop stops there.
        // The recharge, prepaid card, gift package, upgrade and coupon loops all work this way.
        for (CashierTicketPayment itemPayment : AppGlobals.cashierData.getRechargePayments()) {
            if (itemPayment.getSdkCustomerPayMethod().getCode() == 1) {
                totalRechargeCash = itemPayment.getAmount();
                break;
            }
        }

        result = result.add(totalRechargeCash)//充值金额
                .add(cashierData.getBuyPassProductCashAmount())
                .add(cashierData.getIncomeExpenseAmount());//出入账

        BigDecimal totalPrepayCash = BigDecimal.ZERO;
        // Unlike the other loops, this one adds every prepayment with pay method code 1.
        for (CashierTicketPayment itemPayment : cashierData.getPrepayPayments()) {
            if (itemPayment.getSdkCustomerPayMethod().getCode() == 1) {
                totalPrepayCash = totalPrepayCash.add(itemPayment.getAmount());
            }
        }

        // The customer return amount is added as stored, so its sign decides whether it raises or
        // lowers the total.
        result = result.add(totalPrepayCash)//预付款
                //客户退款
                .add(cashierData.getCustomerReturnAmount());


        BigDecimal totalCardCash = BigDecimal.ZERO;
        for (CashierTicketPayment itemPayment : cashierData.getPrepaidCardPayments()) {
            if (itemPayment.getSdkCustomerPayMethod().getCode() == 1) {
                totalCardCash = itemPayment.getAmount();
                break;
            }
        }

        result = result.add(totalCardCash);
        BigDecimal totalPackageProduct = BigDecimal.ZERO;
        for (CashierTicketPayment itemPayment : cashierData.getBuyGiftPackagePayments()) {
            if (itemPayment.getSdkCustomerPayMethod().getCode() == 1) {
                totalPackageProduct = itemPayment.getAmount();
                break;
            }
        }

        result = result.add(totalPackageProduct);

        //会员等级升级
        BigDecimal totalMemberLevelUpgrade = BigDecimal.ZERO;
        for (CashierTicketPayment itemPayment : cashierData.getCustomerUpgradePayments()) {
            if (itemPayment.getSdkCustomerPayMethod().getCode() == 1) {
                totalMemberLevelUpgrade = itemPayment.getAmount();
                break;
            }
        }

        result = result.add(totalMemberLevelUpgrade);

        //优惠券
        BigDecimal totalJoinedCoupons = BigDecimal.ZERO;
        for (CashierTicketPayment itemPayment : cashierData.getBuyCouponPayments()) {
            if (itemPayment.getSdkCustomerPayMethod().getCode() == 1) {
                totalJoinedCoupons = itemPayment.getAmount();
                break;
            }
        }

        result = result.add(totalJoinedCoupons);

        return result;
    }

    /**
     * Writes an offline handover record for the given cashier, saves the cashier data with flag 0
     * when the insert returns an id of -1 or higher, and reports status 3 with msg.
     */
    private static void handoverOffline(final String tag, String logoutDatetime, final String msg, SdkCashier cashier) {
        ServiceLogger.getInstance().log("离线交接班,logoutDatetime = ", logoutDatetime, "，工号：", cashier.getJobNumber(), "，msg=", msg, "，cashierData = ", AppGlobals.cashierData.toString());
        long id = HandoverDao.getInstance().insertOfflineHandover(1, logoutDatetime, cashier);
        ServiceLogger.getInstance().log("离线交接班id = ", id);
        if (id > -1) {
            CashierData.saveCashierData(id, 0);
        }
        // The status 3 event goes out 500 ms later through the application handler instead of
        // directly from this call.
        ManagerApp.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(tag);
                loadingEvent.setStatus(3);
                loadingEvent.setMsg(msg);
                BusProvider.getInstance().post(loadingEvent);
            }
        }, 500);

    }

    /**
     * Hands a logout event to ServiceHub only for funMode 0, 1, 4 or 6 with isUuid set. Company
     * "ump" gets a LogoutEvent, and any other company gets a HandoverLogoutEvent.
     */
    public static void logoutCashier(boolean isUuid) {
        if ((AppConfig.funMode == 0 || AppConfig.funMode == 1 || AppConfig.funMode == 6 || AppConfig.funMode == 4) && isUuid) {
            if (AppConfig.company.equals("ump")) {
                // The event is built from AppGlobals.cashierData before the clearing steps below
                // run.
                LogoutEvent logoutEvent = new LogoutEvent(AppGlobals.cashierData);
                ServiceHub.getInstance().submit(logoutEvent);
            } else {
                HandoverLogoutEvent handoverLogoutEvent = new HandoverLogoutEvent(AppGlobals.cashierData);
                ServiceHub.getInstance().submit(handoverLogoutEvent);
            }
        }

        // Clears the login state, the saved login cashier and the device events, and blanks the
        // login time, whether or not an event was submitted.
        AppConfig.clearLoginState();
        AppSettings.clearLoginCashier();
        AppGlobals.deviceEvents.clear();
        AppGlobals.cashierData.setLoginDatetime("");
    }
}
