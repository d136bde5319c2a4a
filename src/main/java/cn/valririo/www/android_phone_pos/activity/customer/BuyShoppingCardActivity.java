/*
 * Lets a cashier pick a shopping-card charge rule for a customer, take payment and record the
 * recharge. Rules are read from the local database on first focus. A list tap selects a rule and
 * creates a fresh payment id, and the confirm button opens a payment-details screen whose result
 * sets the pay method, guiders and print choice. submitRecharge then hands off to an external
 * payment app, asks for a scanned auth code, or posts the recharge. Responses arrive on the event
 * bus and are matched by request tag; a successful recharge triggers a card query, receipt
 * printing and the return of the customer and cards to the caller, while cancelling an online
 * payment runs under its own tag through the shared OnlinePayResultHandler.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.Constants;
import cn.valririo.www.android_phone_pos.activity.OnlinePayResultHandler;
import cn.valririo.www.android_phone_pos.activity.checkout.ExtPayLauncher;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.api.OnlinePayRequests;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ChargeRuleDao;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.ShoppingCardRuleDao2;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.hardware.receipt.EmptyPrintJob;
import cn.valririo.www.hardware.receipt.RechargeReceipt;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.mo.CommissionRuleSourceType;
import cn.valririo.www.mo.SaleGuiderType;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkSchemeCommission;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkTicketPayment;

import com.android.volley.DefaultRetryPolicy;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class BuyShoppingCardActivity extends BaseActivity {

    ListView cardLs;
    ImageView leftIv;
    AutofitTextView titleTv;
    TextView rightTv;
    TextView amountTv;
    TextView buyTv;
    LinearLayout confirmLl;

    /**
     * Customer passed in by the caller under the sdkCustomer extra; its uid and category drive the
     * rule query and every request.
     */
    private SdkCustomer sdkCustomer;
    private List<ChargeRule> shoppingCards;
    /**
     * Currently chosen rule, or null when none is chosen or the last tap deselected it; onClick
     * will not continue while it is null.
     */
    private ChargeRule selectedRule;
    private RechargeRuleAdapter rechargeAdapter;

    /**
     * Customer's cards from the latest successful card query, filtered and sorted; returned to the
     * caller and printed on the receipt.
     */
    private List<SdkShoppingCard> shoppingCardList;
    /**
     * Payment id for the current attempt, sent as uid and paymentId. It is regenerated on each
     * rule tap and after failed or cancelled attempts, so a retry gets a new id.
     */
    private long uid;
    /**
     * Whether to print a receipt; taken from the payment-details result and true when that extra
     * is absent.
     */
    private boolean have2Print;
    private Integer customerRechargeToHeadquarter = AppGlobals.userOption.getCustomerRechargeToHeadquarter();
    /**
     * Guiders chosen on the payment-details screen, or null; sent with the recharge and attached
     * to the receipt.
     */
    private List<SdkGuider> sdkGuiders;

    /**
     * Auth code from the scan screen, or null for methods that need none; kept so onPaid can
     * resubmit with it.
     */
    private String scanCode = null;
    private OnlinePayResultHandler payHelper;
    /**
     * Time of the last submitted recharge, reused on the receipt so both show the same timestamp.
     */
    private String datetime = null;
    /**
     * Default until the payment screen returns a method; requires AppGlobals.sdkCustomerPayMethods to be
     * non-empty when the activity is constructed.
     */
    private SdkCustomerPayMethod sdkCustomerPayMethod = AppGlobals.sdkCustomerPayMethods.get(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_buy_shopping_card);
        ButterKnife.bind(this);
        this.registerBus();

        titleTv.setText(R.string.customer_detail_buy_shopping_card);

        sdkCustomer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");

        // Tapping a rule shows its amount and asks the adapter to toggle it; when toggleRule
        // returns false the rule counts as unselected and the amount is reset. Example: tapping a
        // 100 rule shows 100.00 and clears back to 0.00 if toggleRule returns false.
        cardLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedRule = shoppingCards.get(position);
                amountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatMoney(selectedRule.getRequireAmount()));

                if (!rechargeAdapter.toggleRule(selectedRule)) {
                    selectedRule = null;
                    amountTv.setText(CurrencyConfig.currencySymbol + "0.00");
                }

                // Every tap makes a new payment id, so a new selection never reuses an earlier
                // attempt's id.
                uid = NumberUtil2.generateUid();
            }
        });

        // onPaid clears polling and resubmits with the stored scan code; onPayProcessing queries
        // the customer's cards, and that query's success path completes the recharge.
        payHelper = new OnlinePayResultHandler(this) {

            @Override
            public void onPaid(String productName) {
                polling = false;

                submitRecharge(scanCode);
            }

            @Override
            public void onPayProcessing(String productName) {
                String tag = BuyShoppingCardActivity.this.tag + "getShoppingCard";
                CustomerRequests.queryAllShoppingCards(sdkCustomer.getUid(), tag);
                addTag(tag);
            }
        };
    }

    /**
     * Rules are loaded here rather than in onCreate; list taps index into shoppingCards, so they
     * rely on this having run.
     */
    @Override
    protected boolean initOnFirstFocus() {
        shoppingCards = getShoppingCards();
        rechargeAdapter = new RechargeRuleAdapter(shoppingCards, cardLs, currentActivity);
        cardLs.setAdapter(rechargeAdapter);

        return super.initOnFirstFocus();
    }

    /**
     * Passes the rule amount, the constant 2, whether only a single guider is used, and the
     * current guiders to the payment-details screen.
     */
    public void onClick() {
        if (selectedRule != null) {
            if (ClickGuard.isFastClick()) {
                return;
            }

            ActivityLauncher.openPayInfo(this, selectedRule.getRequireAmount(), 2, !AppConfig.multiGuider, sdkGuiders);
        } else {
            showToastResShort(R.string.select_shopping_card_first);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Result carrying the chosen pay method, guiders and print flag.
            case 39: {
                if (resultCode == Activity.RESULT_OK) {
                    sdkCustomerPayMethod = (SdkCustomerPayMethod) data.getSerializableExtra("payType");

                    // Multi-guider mode takes the whole list as returned; otherwise a single
                    // guider counts only when its uid is non-zero, giving a one-element list, else
                    // null.
                    if (AppConfig.multiGuider) {
                        sdkGuiders = (List<SdkGuider>) data.getSerializableExtra("sdkGuiders");
                    } else {
                        SdkGuider sdkGuider = (SdkGuider) data.getSerializableExtra("singleGuider");

                        if (sdkGuider != null && sdkGuider.getUid() != 0) {
                            sdkGuiders = new ArrayList<>(1);
                            sdkGuiders.add(sdkGuider);
                        } else {
                            sdkGuiders = null;
                        }
                    }

                    have2Print = data.getBooleanExtra("have2Print", true);

                    Integer code = sdkCustomerPayMethod.getCode();
                    // Since && binds tighter than ||, the branch is taken when either code 3 is
                    // used with a company setting other than the literal checked, or the code is
                    // in excludeRechargePayCodes, and Constants.alwaysTrueCopy also holds. Such
                    // methods go to the external payment launcher with uid as its id, only when
                    // the network check passes, and nothing is submitted here.
                    if ((code == 3 && !AppConfig.company.equals("sunmi") || AppGlobals.excludeRechargePayCodes.contains(code))
                            && Constants.alwaysTrueCopy) {
                        if (checkNetwork()) {
                            ExtPayLauncher.startPayment(this, "" + uid, selectedRule.getRequireAmount(), sdkCustomerPayMethod, null, null, null, null, 16845);
                        }

                        return;
                    }

                    // Other methods submit with no auth code; for scan-based ones submitRecharge
                    // opens the auto-checkout screen instead of sending.
                    scanCode = null;
                    payHelper.polling = true;
                    submitRecharge(scanCode);
                }
                break;
            }
            // Both codes carry a scanned auth code in the data extra, submitted with polling on so
            // the recharge dialog appears.
            case 220:
            case 221: {
                if (resultCode == Activity.RESULT_OK) {
                    // auth_code
                    scanCode = data.getStringExtra("data");

                    payHelper.polling = true;
                    submitRecharge(scanCode);
                }
                break;
            }
            // Outcome of an external payment; data may be null, so each extra read is guarded.
            case 16841: {
                AppLog.printLong("resultCode = " + resultCode);

                PayResultData payResultData = data == null ? null : (PayResultData) data.getSerializableExtra("payResultData");

                // On success the pay method is switched to match the returned ticket payment and
                // the recharge is submitted; on failure the error is shown and a new uid prepared
                // for the next try.
                if (Activity.RESULT_OK == resultCode) {
                    showToastResShort(R.string.pay_success);
                    SdkTicketPayment sdkTicketPayment = data == null ? null : (SdkTicketPayment) data.getSerializableExtra("pay_type");
                    updatePayMethod(sdkTicketPayment);

                    scanCode = null;
                    payHelper.polling = true;
                    submitRecharge(scanCode);
                } else {
                    if (payResultData != null) {
                        showToastTextShort(payResultData.getErrorMsg());
                    }
                    uid = NumberUtil2.generateUid();
                }

                break;
            }
        }
    }

    private List<ChargeRule> getShoppingCards() {
        List<ChargeRule> chargeRules = new ArrayList<>();
        ChargeRuleDao chargeRuleDao = ChargeRuleDao.getInstance();

        // Category uid prefers the category object, then the customer's own category uid field,
        // else 0.
        SdkCustomerCategory sdkCustomerCategory = sdkCustomer.getSdkCustomerCategory();
        long customerCategoryUid = 0;
        if (sdkCustomerCategory != null) {
            customerCategoryUid = sdkCustomer.getSdkCustomerCategory().getUid();
        } else if (sdkCustomer.getCustomerCategoryUid() != 0) {
            customerCategoryUid = sdkCustomer.getCustomerCategoryUid();
        }

        // Keeps enabled rules of charge type 1 with no expiry or an expiry not before now, that
        // apply to all categories (0) or to this one, largest requireAmount first. Example: a
        // customer in category 7 sees rules with category 0 or 7.
        Cursor cursor = ValririoDatabase.getDatabase().query("chargerule AS cr", null,
                "(expiredDate IS NULL OR expiredDate>=?) AND cr.enable=1 AND cr.chargeType=? AND (cr.customerCategoryUid=0 OR cr.customerCategoryUid=?)",
                new String[]{DateUtil.getDateTimeStr(), "1", customerCategoryUid + ""}, null, null, "requireAmount DESC");
        chargeRules = chargeRuleDao.readRules(cursor);
        return chargeRules;
    }

    private void showRechargeDialog(int payMethodCode) {
        int actionCode = 0;
        // Action code 1 for method codes 11 and 13 is what onLoadingEvent reads on this tag to run
        // the payment-cancel path.
        if (payMethodCode == 11 || payMethodCode == 13) {
            actionCode = 1;
        }

        String message = UiHelper.getString(R.string.customer_recharge);
        // Kept on payHelper so the pay handler and the error path can dismiss or replace this
        // dialog.
        payHelper.loadingDialog = LoadingDialog.newInstance(this.tag + "customerRecharge", message, actionCode, 10);
        payHelper.loadingDialog.showFromActivity(BuyShoppingCardActivity.this);
    }

    /**
     * Returns false without sending when a scan-based method has no auth code yet, after opening
     * the auto-checkout screen; otherwise sends one request tagged customerRecharge and returns
     * true.
     */
    private boolean submitRecharge(String authCode) {
        Integer payMethodCode = sdkCustomerPayMethod.getCode();

        // Scan-based pay methods need an auth code first
        if ((payMethodCode == 13 || payMethodCode == 11 || sdkCustomerPayMethod.isGeneralOpenPay()) && authCode == null) {
            ActivityLauncher.openCheckoutPayAuto(this, sdkCustomerPayMethod, selectedRule.getRequireAmount(), false);
            return false;
        }

        String tag = this.tag + "customerRecharge";

        // Copies the base parameters so the puts below leave the shared map unchanged.
        Map<String, Object> data = new HashMap(ApiConfig.baseParams);

        String requireAmount = NumberUtil2.formatMoney(selectedRule.getRequireAmount());
        String giftAmount = NumberUtil2.formatMoney(selectedRule.getGiftAmount());

        // Multi-guider mode sends saleGuiderList, each entry a RANDOM guider with one commission
        // scheme sourced from shopping-card recharge, or null when there are no guiders.
        // Single-guider mode sends only the first guider's uid, and nothing when there is none.
        if (AppConfig.multiGuider) {
            List<SdkSaleGuider> sdkSaleGuiders = null;
            if(ListUtils.isNotEmpty(sdkGuiders)){
                sdkSaleGuiders = new ArrayList<>(sdkGuiders.size());
                for(SdkGuider sdkGuider : sdkGuiders){
                    SdkSaleGuider sdkSaleGuider = new SdkSaleGuider();
                    sdkSaleGuider.setGuiderUid(sdkGuider.getUid());
                    sdkSaleGuider.setGuiderName(sdkGuider.getName());
                    sdkSaleGuider.setGuiderJobNumber(sdkGuider.getJobNumber());
                    sdkSaleGuider.setGuiderType(SaleGuiderType.RANDOM.toString());
                    sdkSaleGuider.setAppendMode(0);

                    SdkSchemeCommission sdkSchemeCommission = new SdkSchemeCommission();
                    sdkSchemeCommission.setGuiderType(SaleGuiderType.RANDOM.toString());
                    sdkSchemeCommission.setCommissionRuleSourceType(CommissionRuleSourceType.SHOPPINGCARD_RECHARGE.toString());

                    List<SdkSchemeCommission> sdkSchemeCommissions = new ArrayList<>(1);
                    sdkSchemeCommissions.add(sdkSchemeCommission);

                    sdkSaleGuider.setSdkSchemeCommissions(sdkSchemeCommissions);

                    sdkSaleGuiders.add(sdkSaleGuider);
                }
            }
            data.put("saleGuiderList", sdkSaleGuiders);
        } else if (ListUtils.isNotEmpty(sdkGuiders)) {
            data.put("guiderUid", sdkGuiders.get(0).getUid());
        }

        String payMethod = sdkCustomerPayMethod.getApiName();
        if (sdkCustomerPayMethod.getCode() == 13) {
            payMethod = "微信";
        }

        // Stored so the receipt printed after the card query carries the same time.
        datetime = DateUtil.getDateTimeStr();

        data.put("customerUid", sdkCustomer.getUid());
        data.put("rechargeMoney", requireAmount);
        data.put("giftMoney", giftAmount);
        data.put("cashierUid", AppGlobals.cashierData.getLoginCashier().getUid());
        data.put("payMethod", payMethod);
        data.put("datetime", datetime);
        data.put("chargeRuleUid", selectedRule == null ? 0 : selectedRule.getUid());
        data.put("uid", uid);

        data.put("payMethodCode", payMethodCode);
        data.put("rechargeChannelCode", SdkCustomerPayMethod.getRechargeChannelCode());

        // Scan-based methods go through a payment request that carries the whole recharge map as
        // extraData JSON with uid as payment id; other methods post the map to the recharge
        // endpoint.
        if (payMethodCode == 13 || payMethodCode == 11 || sdkCustomerPayMethod.isGeneralOpenPay()) {
            // Without the online-pay API, one request goes to the unified scan endpoint; the
            // cashier number is added only when a logged-in cashier exists.
            if (!AppConfig.useOnlinePayApi) {
                String paymethod = sdkCustomerPayMethod.getName();
                String uri = ApiConfig.buildUrl(ApiConfig.apiHost, "pos/v1/UnifiedPayment/PosScanClient");

                AppLog.printLong("DDDDDD url = " + uri);
                Map<String, Object> payParams = new HashMap(ApiConfig.baseParams);
                String paymentId = "" + uid;
                payParams.put("totalAmount", requireAmount);
                payParams.put("paymentId", paymentId);
                payParams.put("paymethod", paymethod);
                payParams.put("code", authCode);
                payParams.put("extraData", JsonUtil.getGson().toJson(data));
                payParams.put("businessType", "customerrecharge");
                if(AppGlobals.cashierData != null && AppGlobals.cashierData.getLoginCashier() != null){
                    payParams.put("cashierNumber", AppGlobals.cashierData.getLoginCashier().getJobNumber());
                }

                ApiRequest request = new ApiRequest(uri, payParams, null, tag);
                request.setRetryPolicy(ApiRequest.newRetryPolicy30sRetry5());
                ManagerApp.getRequestQueue().add(request);
            } else {
                String extraData = JsonUtil.getGson().toJson(data);
                DefaultRetryPolicy retryPolicy = ApiRequest.newRetryPolicy10sRetry17();

                // The payment title is prefixed with the company name, or the lower-cased account
                // when the company is empty; with no user it stays the plain recharge title.
                String title = getString(R.string.customer_recharge);
                if (AppGlobals.sdkUser != null) {
                    if (TextUtils.isEmpty(AppGlobals.sdkUser.getCompany())) {
                        title = AppGlobals.sdkUser.getAccount().toLowerCase() + " " + title;
                    } else {
                        title = AppGlobals.sdkUser.getCompany() + " " + title;
                    }
                }

                OnlinePayRequests.payOnline(uid, authCode, NumberUtil2.parseDecimal(requireAmount), payMethodCode, null, "customerrecharge", extraData, title, tag, retryPolicy);
            }
        } else {
            String uri = ApiConfig.buildUrl("auth/pad/customer/recharge/");

            AppLog.printLong("DDDDDD url = " + uri);
            ApiRequest request = new ApiRequest(uri, data, null, tag);
            request.setRetryPolicy(ApiRequest.newRetryPolicy60sRetry2());
            ManagerApp.getRequestQueue().add(request);
        }

        // Registering the tag lets onHttpRespond accept the response, since responses with unknown
        // tags are dropped.
        addTag(tag);

        // The loading dialog appears only while polling, so an onPaid resubmission, which clears
        // polling first, shows none.
        if (payHelper.polling) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showRechargeDialog(payMethodCode);
                }
            });
        }

        return true;
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        // Only tags this activity registered are handled.
        if (!tags.contains(tag)) {
            return;
        }

        if (apiRespondData.isSuccess()) {
            // A recharge success with the online-pay API and a scan-based method is a payment
            // result passed to payHelper; any other recharge success is followed by a card query
            // for the customer.
            if (tag.contains("customerRecharge")) {
                Integer payMethodCode = sdkCustomerPayMethod.getCode();

                if (AppConfig.useOnlinePayApi && (payMethodCode == 13 || payMethodCode == 11 || sdkCustomerPayMethod.isGeneralOpenPay())) {
                    payHelper.handlePayResult(apiRespondData, tag, 0);
                    return;
                }

                String tag_ = this.tag + "getShoppingCard";
                CustomerRequests.queryAllShoppingCards(sdkCustomer.getUid(), tag_);
                addTag(tag_);
            } else if (tag.contains("getShoppingCard")) {
                dismissLoading();

                SdkShoppingCard[] sdkShoppingCards = (SdkShoppingCard[]) apiRespondData.getResult();
                final List<SdkShoppingCard> cards;
                if (sdkShoppingCards != null && sdkShoppingCards.length > 0) {
                    cards = new ArrayList<>(sdkShoppingCards.length);
                    ShoppingCardRuleDao2 dao = ShoppingCardRuleDao2.getInstance();
                    for (SdkShoppingCard sdkShoppingCard : sdkShoppingCards) {
                        // Cards whose rule uid has no enabled row in the local rule table are
                        // dropped.
                        if (dao.query("uid=? AND enable=1", new String[]{"" + sdkShoppingCard.getShoppingCardRuleUid()}).size() > 0) {
                            cards.add(sdkShoppingCard);
                        }
                    }
                } else {
                    cards = new ArrayList<>(0);
                }

                CustomerRequests.sortShoppingCards(cards);
                shoppingCardList = cards;

                //Print Receipts

                BigDecimal requireAmount = selectedRule.getRequireAmount();
                BigDecimal giftAmount = selectedRule.getGiftAmount();
                // Credits the requested and gift amounts against the chosen method in the
                // cashier's running data.
                AppGlobals.cashierData.chargeCustomerMoney(requireAmount, giftAmount, sdkCustomerPayMethod);
                // With printing off, pay method code 1 still queues an empty print job; other
                // codes queue nothing.
                if (have2Print) {
                    RechargeReceipt rechargeReceipt = new RechargeReceipt(AppGlobals.cashierData, sdkCustomer, sdkCustomer.getMoney(), requireAmount, giftAmount, datetime);
                    rechargeReceipt.setSdkGuiders(sdkGuiders);
                    rechargeReceipt.setChargeRule(selectedRule);
                    rechargeReceipt.setSdkShoppingCards(shoppingCardList);
                    rechargeReceipt.setPayType(sdkCustomerPayMethod.getDisplayName());
                    ServiceHub.getInstance().addPrintJob(rechargeReceipt);
                } else if (sdkCustomerPayMethod.getCode() == 1) {
                    EmptyPrintJob emptyPrintJob = EmptyPrintJob.getInstance();
                    ServiceHub.getInstance().addPrintJob(emptyPrintJob);
                }

                CustomerRequests.callThirdPartyPay(selectedRule.getRequireAmount(), sdkCustomerPayMethod, uid, "购物卡购买");
                // Shown under the customerRecharge tag, which onLoadingEvent uses with callback
                // code 1 to return results and finish.
                payHelper.showSuccess(this.tag + "customerRecharge", R.string.customer_recharge_success);
            } else if (tag.equals(this.tag + "onlinePayCancel")) {
                // Removing the tag first makes any repeat response be ignored. With the online-pay
                // API payHelper reads the result; otherwise a paid result reports already paid,
                // and any other result, including none, reports the cancel as done.
                tags.remove(tag);

                if (AppConfig.useOnlinePayApi) {
                    payHelper.handlePayResult(apiRespondData, tag, 1);
                    return;
                }

                SdkOnlinePayCancelResult cancelResult = (SdkOnlinePayCancelResult) apiRespondData.getResult();
                AppLog.printLong("cancelResult = " + cancelResult);

                if (cancelResult != null) {
                    ServiceLogger.getInstance().log(this.tag, "取消支付的结果：", JsonUtil.getGson().toJson(cancelResult));
                    if (cancelResult.isPayed()) {   // 取消支付的时候已经支付了
                        payHelper.showAlreadyPaid(tag, UiHelper.getString(R.string.pay_success_already));
                    } else {        // 取消支付成功
                        payHelper.showSuccess(tag, R.string.pay_cancel_already);
                    }
                } else {
                    ServiceLogger.getInstance().log(this.tag, "取消支付的结果：", getString(R.string.pay_cancel_already));
                    payHelper.showSuccess(tag, R.string.pay_cancel_already);
                }
            }
        } else {
            // A transport failure dismisses both loading dialogs and shows a network warning, or a
            // toast when the activity is not active; the warning's callbacks do nothing.
            if (apiRespondData.getVolleyError() != null) {
                dismissLoading();
                payHelper.loadingDialog.dismissAllowingStateLoss();
                if (isActive) {
                    NetWarningDialogFragment dialogFragment = NetWarningDialogFragment.newInstance();
                    dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                        @Override
                        public void onResult(Intent resultData) {

                        }

                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialogFragment.showFromActivity(this);
                } else {
                    showToastResShort(R.string.net_error_warning);
                }
            } else {
                // Server failures of the card query are reported under the recharge tag so they
                // reach the recharge dialog; a new uid is prepared for the retry.
                if (tag.contains("getShoppingCard")) {
                    tag = this.tag + "customerRecharge";
                }

                uid = NumberUtil2.generateUid();
                payHelper.showFailure(tag, apiRespondData.getAllErrorMessage());
            }
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        String tag = event.getTag();

        if (tag.contains("customerRecharge")) {
            // Callback code 1 returns the customer and the latest card list with result -1, which
            // equals RESULT_OK, and closes the screen.
            if (event.getCallBackCode() == 1) {
                Intent data = new Intent();
                data.putExtra("sdkCustomer", sdkCustomer);
                data.putExtra("shoppingCard", (Serializable) shoppingCardList);
                setResult(-1, data);
                finish();
            }

            // Action code 1 cancels queued recharge requests, swaps in a cancel dialog and asks
            // payHelper to cancel by uid and method code; the added tag lets the cancel response
            // through.
            if (event.getActionCode() == 1) {      // 点击了取消按钮
                ManagerApp.getRequestQueue().cancelAll(this.tag + "customerRecharge");
                payHelper.loadingDialog = LoadingDialog.newInstance(this.tag + "onlinePayCancel", UiHelper.getString(R.string.cancel));
                payHelper.loadingDialog.showFromActivity(BuyShoppingCardActivity.this);

                payHelper.cancelPayment(this.uid, this.sdkCustomerPayMethod.getCode());

                addTag(this.tag + "onlinePayCancel");
            }
        } else if (tag.equals(this.tag + "onlinePayCancel")) {   // 取消支付的回调事件
            AppLog.printLong("TAG_ONLINE_PAY_CANCEL = " + event);

            // Callback 1 gives the next attempt a new uid, 2 changes nothing, and 4 reopens the
            // recharge dialog (code 1 gives it no cancel action) and runs the card query that
            // completes the recharge.
            int callBackCode = event.getCallBackCode();
            if (callBackCode == 1) {            // 取消成功
                uid = NumberUtil2.generateUid();
            } else if (callBackCode == 2) {       // 取消失败

            } else if (callBackCode == 4) {    // 取消支付的过程中已经支付成功
                showRechargeDialog(1);

                String tag_ = this.tag + "getShoppingCard";
                CustomerRequests.queryAllShoppingCards(sdkCustomer.getUid(), tag_);
                addTag(tag_);
            }
        }
    }

    private void updatePayMethod(SdkTicketPayment sdkTicketPayment) {
        // Switches to the configured method whose code matches the ticket payment's; a null ticket
        // or no match keeps the current method, and if several match the last wins.
        if (sdkTicketPayment == null) {
            return;
        }

        int payMethodCode = sdkTicketPayment.getPayMethodCode();
        for (SdkCustomerPayMethod payMethod : AppGlobals.sdkCustomerPayMethods) {
            if (payMethodCode == payMethod.getCode().intValue()) {
                sdkCustomerPayMethod = payMethod;
            }
        }
    }
}
